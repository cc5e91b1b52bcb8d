/*
 * Turns the plugin's configured chat texts into strings ready to send to players. Each public
 * method reads one string from the Messages section of Main's config. When that string holds the
 * ampersand marker, the method passes it through Bukkit's alternate colour code translation. The
 * methods share only the main reference and the marker and keep no state between calls, so every
 * call reads the current config.
 */
package com.github.quariria.teams.settings;

import com.github.quariria.teams.core.Main;

import org.bukkit.ChatColor;

public class Messages {
	private Main main;
	/**
	 * Only the first character is handed to the translator; keeping it as a CharSequence lets
	 * contains test a message for it directly.
	 */
	private CharSequence key="&";
	public Messages(Main main){
		this.main=main;
	}
	/**
	 * Example: a configured value of "&cTeam is full" contains the marker, so "&c" becomes the
	 * section sign followed by "c" and the text shows red; a value with no '&' comes back exactly
	 * as read.
	 */
	public String joinFullTeamAttempt(){
		String message=main.getConfig().getString("Messages.JoinFullTeamAttempt");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String hurtTeamMemberAttempt(){
		String message=main.getConfig().getString("Messages.HurtTeamMemberAttempt");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String attackPlayerWithoutTeam(){
		String message=main.getConfig().getString("Messages.AttackPlayerWithoutTeam");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String attackPlayerNotOnTeam(){
		String message=main.getConfig().getString("Messages.AttackPlayerNotOnTeam");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	/**
	 * The method name and the config key differ: this reads PlayerSwitchTeams, and
	 * teamSwitchFailed below reads PlayerSwitchTeamsFailed.
	 */
	public String teamSwitch(){
		String message=main.getConfig().getString("Messages.PlayerSwitchTeams");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String teamSwitchFailed(){
		String message=main.getConfig().getString("Messages.PlayerSwitchTeamsFailed");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String playerJoinTeam(){
		String message=main.getConfig().getString("Messages.PlayerJoinTeam");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	/**
	 * Reads TeamJoined, which is a separate entry from PlayerJoinTeam above, so the two texts can
	 * be set independently.
	 */
	public String joinTeam(){
		String message=main.getConfig().getString("Messages.TeamJoined");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	public String playerLeaveTeam(){
		String message=main.getConfig().getString("Messages.PlayerLeaveTeam");
		if(!message.contains(key))
			return message;
		message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
	/**
	 * Same result as the other methods, written as a single conditional: translate when the marker
	 * is present, otherwise return the text unchanged.
	 */
	public String leaveTeam(){
		String message=main.getConfig().getString("Messages.TeamLeft");
		if(message.contains(key))
			message=ChatColor.translateAlternateColorCodes(key.charAt(0), message);
		return message;
	}
}
