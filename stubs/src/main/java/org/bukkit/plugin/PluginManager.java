// Stand-in for the Bukkit API, not the real one: loads and enables plug-ins, and hands events to
// their handlers. It plays TagAPI's part, so "TagAPI" is found as an enabled plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private static final Plugin TAG_API = () -> "TagAPI";

	private record Handler(EventPriority priority, Listener listener, Method method) {
	}

	private final Server server;
	private final List<JavaPlugin> loaded = new ArrayList<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	// Reads plugin.yml from the loader and makes its main class.
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(server.getFolder(), "plugins/" + description.get("name")));
		loaded.add(plugin);
	}

	public void enablePlugins() {
		for (JavaPlugin plugin : loaded) {
			enabled.add(plugin);
			plugin.onEnable();
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : loaded)
			plugin.onDisable();
		enabled.clear();
	}

	public Plugin getPlugin(String name) {
		if (name.equals(TAG_API.getName()))
			return TAG_API;
		for (JavaPlugin plugin : enabled)
			if (plugin.getName().equals(name))
				return plugin;
		return null;
	}

	// The enabled plug-in whose plugin.yml names the command, or null.
	public JavaPlugin commandOwner(String command) {
		for (JavaPlugin plugin : enabled)
			if (section(plugin, "commands").containsKey(command))
				return plugin;
		return null;
	}

	public boolean givesByDefault(String permission) {
		for (JavaPlugin plugin : enabled) {
			Object node = section(plugin, "permissions").get(permission);
			// Only a YAML default of boolean true counts in this stub; Bukkit also reads values
			// such as op or not op.
			if (node instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) node).get("default")))
				return true;
		}
		return false;
	}

	private static Map<?, ?> section(JavaPlugin plugin, String key) {
		Object section = plugin.getDescription().get(key);
		return section instanceof Map ? (Map<?, ?>) section : Map.of();
	}

	/**
	 * Only public methods are scanned and the plugin argument is ignored in this stub; Bukkit also
	 * registers the listener class's own non-public handlers and ties them to that plug-in.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		Method[] methods = listener.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1)
				handlers.add(new Handler(handler.priority(), listener, method));
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	// Hands the event to every handler that takes its type, in priority order.
	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (!handler.method().getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException e) {
				server.print("error: " + e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
