/*
 * Migrates the plugin's config.yml when its stored Version differs from the plugin's own version.
 * check asks updateNeeded, then doUpdate copies the user's settings into fields, overwrites the
 * file with the bundled default, reloads it, writes the copied settings back and saves. The fields
 * carry values from getValues to restoreValues, so those steps must run in that order around
 * replaceFile.
 */
package com.github.quariria.teams.update;

import com.github.quariria.teams.core.Main;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigUpdater {
	private Main plugin;
	private Integer maxTeamSize;
	private String lobbyOnTeamJoin;
	private String canHurtTeam;
	private String onlyPlayersWithTeam;
	private String returnToLobby;
	private String removeFromTeam;
	public ConfigUpdater(Main main){
		plugin = main;
	}
	public void check(){
		if(updateNeeded()){
			doUpdate();
		}
	}
	/**
	 * A missing Version key counts as needing an update, and the comparison uses exact double
	 * equality.
	 */
	public boolean updateNeeded(){
		if(plugin.getConfig().isSet("Version")){
			if(plugin.getConfig().getDouble("Version") == plugin.getVersion()){
				return false;
			}
		}
		return true;
	}
	public void doUpdate(){
		getValues();
		replaceFile();
		restoreValues();
		plugin.setConfigUpdated(true);
	}
	public void getValues(){
		FileConfiguration config = plugin.getConfig();
		// getInt yields 0 for a missing key, so an absent MaxTeamSize is restored as 0.
		maxTeamSize = config.getInt("MaxTeamSize");
		lobbyOnTeamJoin = config.getString("SendToLobbyOnTeamJoin");
		if(lobbyOnTeamJoin == null)
			lobbyOnTeamJoin = config.getString("OnTeamJoin.SendToLobby");
		canHurtTeam = config.getString("CanHurtTeam");
		onlyPlayersWithTeam = config.getString("CanOnlyHurtPlayersWithTeam");
		returnToLobby = config.getString("OnDeath.ReturnToLobby");
		removeFromTeam = config.getString("OnDeath.RemoveFromTeam");
	}
	public void replaceFile(){
		plugin.saveResource("config.yml", true);
		// load the freshly written default file instead of the cached old one
		plugin.reloadConfig();
	}
	public void restoreValues(){
		FileConfiguration config = plugin.getConfig();
		config.set("MaxTeamSize", maxTeamSize);
		// The value read from top-level SendToLobbyOnTeamJoin, or else from this path, is written here.
		config.set("OnTeamJoin.SendToLobby", lobbyOnTeamJoin);
		config.set("CanHurtTeam", canHurtTeam);
		config.set("CanOnlyHurtPlayersWithTeam", onlyPlayersWithTeam);
		config.set("OnDeath.ReturnToLobby", returnToLobby);
		config.set("OnDeath.RemoveFromTeam", removeFromTeam);
		// Persists the reloaded defaults together with the restored values to disk.
		plugin.saveConfig();
	}
}
