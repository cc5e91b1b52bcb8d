/*
 * Answers gameplay questions from the plugin config, reading Main's config afresh on every call
 * with nothing cached. Each boolean method accepts either a real YAML boolean or a text value
 * equal to "true" in any letter case. maxTeamSize reads a plain integer.
 */
package com.github.quariria.teams.settings;

import com.github.quariria.teams.core.Main;

public class Settings {
	private Main main;
	public Settings(Main main){
		this.main=main;
	}
	/**
	 * event is appended to "CheckForUpdate.", so passing "Startup" reads CheckForUpdate.Startup;
	 * the string check catches values stored as text such as "TRUE", for which getBoolean gives
	 * false.
	 */
	public boolean allowedUpdateCheck(String event){
		if(main.getConfig().getBoolean("CheckForUpdate."+event))
			return true;
		if(main.getConfig().getString("CheckForUpdate."+event).equalsIgnoreCase("true"))
			return true;
		return false;
	}
	public boolean shouldReturnToLobby(){
		if(main.getConfig().getBoolean("OnDeath.ReturnToLobby"))
			return true;
		if(main.getConfig().getString("OnDeath.ReturnToLobby").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	public boolean shouldRemoveFromTeam(){
		if(main.getConfig().getBoolean("OnDeath.RemoveFromTeam"))
			return true;
		if(main.getConfig().getString("OnDeath.RemoveFromTeam").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	public boolean switchTeams(){
		if(main.getConfig().getBoolean("CanSwitchDirectly"))
			return true;
		if(main.getConfig().getString("CanSwitchDirectly").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	public boolean canHurtTeam(){
		if(main.getConfig().getBoolean("CanHurtTeam"))
			return true;
		if(main.getConfig().getString("CanHurtTeam").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	/**
	 * The sense is inverted: either form of true in CanOnlyHurtPlayersWithTeam makes this return
	 * false.
	 */
	public boolean hurtAny(){
		// True when the CanOnlyHurtPlayersWithTeam flag is off.
		if(main.getConfig().getBoolean("CanOnlyHurtPlayersWithTeam"))
			return false;
		if(main.getConfig().getString("CanOnlyHurtPlayersWithTeam").equalsIgnoreCase("true"))
			return false;
		return true;
	}
	/**
	 * goToBase and goToLobby read separate OnTeamJoin keys, so nothing here stops both from being
	 * true at once.
	 */
	public boolean goToBase(){
		if(main.getConfig().getBoolean("OnTeamJoin.SendToBase"))
			return true;
		if(main.getConfig().getString("OnTeamJoin.SendToBase").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	public boolean goToLobby(){
		if(main.getConfig().getBoolean("OnTeamJoin.SendToLobby"))
			return true;
		if(main.getConfig().getString("OnTeamJoin.SendToLobby").equalsIgnoreCase("true"))
			return true;
		return false;
	}
	/**
	 * getInt gives 0 for a missing or non-numeric key; Team.isFull compares the member count with
	 * this using >=, so a 0 makes any non-empty team full.
	 */
	public Integer maxTeamSize(){
		return main.getConfig().getInt("MaxTeamSize");
	}
}
