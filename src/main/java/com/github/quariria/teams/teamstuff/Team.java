/*
 * Tracks one team's membership in memory by player name and links the team to a base location
 * stored through Main's per-name file. The membership methods change only the map. The joined and
 * left notices go to whichever members are online when they run, so who receives them depends on
 * whether the caller updates membership before or after calling them. isFull compares the member
 * count with the configured maximum.
 */
package com.github.quariria.teams.teamstuff;

import com.github.quariria.teams.core.Main;
import com.github.quariria.teams.settings.Messages;
import com.github.quariria.teams.settings.Settings;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Team {
	private Main main;
	private Settings settings;
	private Messages messages;
	private String name;
	/**
	 * Keys are player names; every add stores true and the value is never read, so only whether a
	 * key is present matters.
	 */
	private HashMap<String, Boolean> members=new HashMap<String, Boolean>();
	public Team(Main main,String teamName){
		this.main=main;
		settings=new Settings(main);
		messages=new Messages(main);
		name=teamName;
	}
	public void addMember(String playerName){
		members.put(playerName, true);
	}
	public void removeMember(String playerName){
		if(members.containsKey(playerName))
			members.remove(playerName);	
	}
	/**
	 * Returns null rather than an empty array when there are no members; the order follows the
	 * HashMap and is not sorted.
	 */
	public String[] listMembers(){
		if(members.isEmpty())
			return null;
		ArrayList<String> mems=new ArrayList<String>();
		for(String mem:members.keySet()){
			mems.add(mem);
		}
		return mems.toArray(new String[0]);
	}
	public boolean isMember(String playerName){
		if(members.containsKey(playerName))
			return true;
		return false;
	}
	/**
	 * The base is written to the file Main returns for this team's name rather than kept in this
	 * object.
	 */
	public void setBase(Location location){
		main.getFile(name).setLocation(location);
		return;
	}
	public void goToBase(Player player){
		Location base = main.getFile(name).getLocation();
		// With no base set, the player stays where they are.
		if(base==null)
			return;
		player.teleport(base);
		return;
	}
	public void memberLeft(String playerName){
		// Messages every current member who is online; getPlayer returns null for one who is not.
		for(String member: members.keySet()){
			Player online=main.getServer().getPlayer(member);
			if(online!=null)
				online.sendMessage(messages.playerLeaveTeam());
		}
		return;
	}
	/**
	 * Sends the configured PlayerJoinTeam text to each online member; the joining player receives
	 * it only if addMember ran first.
	 */
	public void memberJoined(String playerName){
		for(String member: members.keySet()){
			Player online=main.getServer().getPlayer(member);
			if(online!=null)
				online.sendMessage(messages.playerJoinTeam());
		}
		return;
	}
	/**
	 * An empty team is never full, even when the maximum is 0. Example: with MaxTeamSize 3, two
	 * members give false and three give true.
	 */
	public boolean isFull(){
		if(members.isEmpty())
			return false;
		// A team at or over the limit is full.
		if(members.size()>=settings.maxTeamSize())
			return true;
		return false;
	}
}
