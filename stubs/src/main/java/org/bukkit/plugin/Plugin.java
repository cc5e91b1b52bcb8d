// Stand-in for the Bukkit API, not the real one: an enabled plug-in, known by its plugin.yml name.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
