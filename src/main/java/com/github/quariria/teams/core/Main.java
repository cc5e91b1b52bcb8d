/*
 * Plugin entry point. On enable it writes the default config, runs the config updater, writes out
 * the readme, warns if TagAPI is missing, registers the event listener, optionally checks for
 * updates and, last of all, creates the lobby, blue and red location files. It owns the three Team
 * objects that Commands and Listeners reach through getTeam, and the configUpdated flag that is
 * read on enable and by the join listener and cleared by the confirm subcommand. Each red, blue or
 * teams command is handed to a new Commands instance.
 */
package com.github.quariria.teams.core;

import com.github.quariria.teams.settings.Settings;
import com.github.quariria.teams.teamstuff.LocationFile;
import com.github.quariria.teams.teamstuff.Team;
import com.github.quariria.teams.update.ConfigUpdater;
import com.github.quariria.teams.update.UpdateChecker;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Passed to UpdateChecker as the running version.
	 */
	private Double version = 1.1;
	private LocationFile red;
	private LocationFile blue;
	private LocationFile lobby;
	/**
	 * Teams are created during field initialisation, before onEnable, so getTeam works even before
	 * the data files exist.
	 */
	private Team blueTeam = new Team(this, "blue");
	private Team redTeam = new Team(this, "red");
	private Team lobbyTeam = new Team(this, "lobby");
	private Settings settings = new Settings(this);

	private String README = "README.txt";

	private String updateMessage = "A new update is available for SimpleTeams! Grab it here: ";
	private String bukkitPageUrl = "http://dev.bukkit.org/server-mods/simple-teams/";

	private boolean configUpdated = false;

	@Override
	public void onEnable() {
		// The default config is saved before the updater inspects it; passing true to saveResource
		// overwrites the readme on every start.
		saveDefaultConfig();
		updateConfig();
		saveResource(README, true);

		checkTAG(); // Check that the TAGAPI is installed

		registerListeners();

		if (settings.allowedUpdateCheck("OnStart"))
			checkUpdate();
		
		// The flag is read only after updateConfig has run.
		if (configUpdated)
			getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Your config file was updated! check it out to set your preferences!");
		
		// Runs last, so getFile returns null for every name until onEnable reaches this line.
		makeDataFiles();
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Command listeners are in a seperate class
		if (cmd.getName().equalsIgnoreCase("red")) {
			// Returning true for a handled name stops Bukkit from printing the command's usage
			// text; any other name returns false.
			new Commands(this).redCommand(sender, args);
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("blue")) {
			new Commands(this).blueCommand(sender, args);
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("teams")) {
			new Commands(this).teamCommand(sender, args);
			return true;
		}

		return false;
	}
	
	public void updateConfig()
	{
		new ConfigUpdater(this).check();
	}

	public void checkTAG() {
		/*
		 * This method is used to check if the TAGAPI is installed, if it is not
		 * it will print a warning message
		 */

		Plugin plugin = getServer().getPluginManager().getPlugin("TagAPI");

		if (plugin == null) {
			getLogger()
					.warning(
							"SimpleTeams has detected that TagAPI is not installed, this may cause SimpleTeams to misbehave. If you know for a fact it is, you may ignore this message");
		} else {
			getLogger().info("TagAPI installed! good to go!");
		}
	}

	public void checkUpdate() {
		boolean updateAvailable = new UpdateChecker(this, version).Check();

		if (updateAvailable) {
			getServer().getConsoleSender()
					.sendMessage(getUpdateMessage());
		}
	}

	public String getUpdateMessage() {
		return ChatColor.GREEN + updateMessage + ChatColor.DARK_GRAY
				+ bukkitPageUrl;
	}

	public void makeDataFiles() {
		lobby = new LocationFile(this, "lobby");
		blue = new LocationFile(this, "blue");
		red = new LocationFile(this, "red");
	}

	/**
	 * Matches case-insensitively and returns null for any name other than red, blue or lobby.
	 */
	public LocationFile getFile(String name) {
		if (name.equalsIgnoreCase("red"))
			return red;
		else if (name.equalsIgnoreCase("blue"))
			return blue;
		else if (name.equalsIgnoreCase("lobby"))
			return lobby;
		else
			return null;
	}

	public Double getVersion() {
		return version;
	}

	public void registerListeners() {
		this.getServer().getPluginManager()
				.registerEvents(new Listeners(this), this);
	}

	/**
	 * Case-insensitive like getFile; an unknown name returns null, so callers pass fixed literals.
	 */
	public Team getTeam(String teamName) {
		if (teamName.equalsIgnoreCase("blue"))
			return blueTeam;
		else if (teamName.equalsIgnoreCase("red"))
			return redTeam;
		else if (teamName.equalsIgnoreCase("lobby"))
			return lobbyTeam;
		else
			return null;
	}
	
	/**
	 * Blue is checked first, and null means the player is on neither team, since the lobby is not
	 * considered.
	 */
	public String getPlayerTeam(String playerName)
	{
		if (getTeam("blue").isMember(playerName))
			return "blue";
		
		else if (getTeam("red").isMember(playerName))
			return "red";
		
		return null;
	}
	
	public boolean isConfigUpdated()
	{
		return configUpdated;
	}
	
	public void setConfigUpdated(boolean value)
	{
		this.configUpdated = value;
	}
}
