// Stand-in for the Bukkit API, not the real one: the base of a plug-in's main class. Its data
// folder is plugins/<name>/, and its resources come from its own jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Imitates Bukkit's plug-in base class: init supplies the server, a description map and the data
 * folder, and the logger passes each record to the server prefixed with the plug-in's name.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private Map<String, Object> description;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	public void init(Server server, Map<String, Object> description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				server.print("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public String getName() {
		return (String) description.get("name");
	}

	/**
	 * Bukkit returns a PluginDescriptionFile here, while this stub returns the map given to init.
	 */
	public Map<String, Object> getDescription() {
		return description;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	// The data folder's config.yml, falling back to the jar's config.yml.
	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = FileConfiguration.load(new File(dataFolder, "config.yml"), getClass().getClassLoader().getResource("config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists())
			saveResource("config.yml", false);
	}

	// Copies a resource out of the jar into the data folder; a file already there stays unless replace.
	public void saveResource(String path, boolean replace) {
		URL resource = getClass().getClassLoader().getResource(path);
		if (resource == null)
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		File file = new File(dataFolder, path);
		// This stub skips an existing file silently, where Bukkit logs a warning.
		if (file.exists() && !replace)
			return;
		file.getParentFile().mkdirs();
		try (InputStream in = resource.openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.severe("Could not save " + path + ": " + e);
		}
	}
}
