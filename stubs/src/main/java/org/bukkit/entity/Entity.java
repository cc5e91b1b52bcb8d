// Stand-in for the Bukkit API, not the real one: what can be hurt or hurt another.
package org.bukkit.entity;

public interface Entity {
}
