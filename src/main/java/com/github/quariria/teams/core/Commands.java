/*
 * Handles the three chat commands that Main routes in, one method each for the blue team, the red
 * team and team management. Each handler treats the first argument as a subcommand, compared
 * case-insensitively. Player-only subcommands run inside a Player check, the same words from any
 * other sender are refused afterwards, and shared subcommands and then help follow. All team state
 * lives in the Main instance and is reached by name through getTeam. Settings decides the join,
 * switch and teleport behaviour, and Messages supplies the configurable reply text. Main builds a
 * fresh instance for every command, so nothing carries over between calls.
 */
package com.github.quariria.teams.core;

import com.github.quariria.teams.settings.Messages;
import com.github.quariria.teams.settings.Settings;
import com.github.quariria.teams.update.UpdateChecker;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands {

	/**
	 * Plugin instance that owns the red, blue and lobby Team objects and the config-updated flag;
	 * every team lookup below goes through it.
	 */
	private Main st;
	private Messages messages;
	private ChatColor Red = ChatColor.RED;
	private ChatColor Green = ChatColor.GREEN;
	private ChatColor Grey = ChatColor.DARK_GRAY;
	private ChatColor Blue = ChatColor.DARK_BLUE;
	private ChatColor Purple = ChatColor.DARK_PURPLE;
	private ChatColor Pink = ChatColor.LIGHT_PURPLE;
	/**
	 * sectionDiv frames whole help pages and single-team listings, while itemDiv frames each
	 * team's block inside the combined listing.
	 */
	private String sectionDiv = Purple + "=====================================================";
	private String itemDiv = Pink + "-----------------------------------------------------";
	private Settings settings;

	public Commands(Main main)
	{
		/*
		 * This class is called when a command is called
		 */

		st = main;
		// Settings and Messages are built from the plugin when this object is created and are read
		// on every join, switch and leave.
		this.settings = new Settings(st);
		this.messages = new Messages(st);
	}

	/*
	 * The commands are handled by the following methods:
	 * 
	 * blueCommand		~/blue
 	 * redCommand 		~/red
	 * teamCommand		~/teams
	 */

	public void blueCommand(CommandSender sender, String[] args)
	{
		// if no args given, print help
		if(args.length < 1)
		{
			sender.sendMessage(Red + "Too few arguments provided!");
			sendBlueHelp(sender);
			return;
		}

		// Only the first argument picks the subcommand, and any further arguments are ignored by
		// the team commands.
		String Key = args[0];

		// isPlayer picks the block that runs: a player's join, leave or spawn always returns
		// inside it, so the console check further down only ever sees non-player senders.
		boolean isPlayer = sender instanceof Player;

		Player player = null;

		if(isPlayer)
		{
			player = (Player) sender;
			String playerName = player.getName();

			if(Key.equalsIgnoreCase("join"))
			{
				if(!player.hasPermission("teams.join.blue"))
				{
					sender.sendMessage(Red + "You do not have permission to do that");
					return;
				}

				// The full check comes before the membership test, so a red member trying to
				// switch into a full blue team gets the full-team message and not the switch
				// logic.
				if(st.getTeam("blue").isFull())
				{
					sender.sendMessage(messages.joinFullTeamAttempt());
					return;
				}

				// A player on neither red nor blue is added at once. Base teleport takes
				// precedence over lobby teleport, and with both settings off the player is not
				// moved at all.
				if(!hasTeam(playerName))
				{
					st.getTeam("blue").addMember(playerName);
					// When base teleport is on, the lobby setting is never consulted. The early
					// return keeps the join message and memberJoined from running a second time
					// below.
					if(settings.goToBase())
					{
						st.getTeam("blue").goToBase(player);
						sender.sendMessage(messages.joinTeam());
						// The reply goes out before memberJoined in every join path.
						st.getTeam("blue").memberJoined(playerName);
						return;
					}
					else if(settings.goToLobby())
					{
						st.getTeam("lobby").goToBase(player);
					}

					sender.sendMessage(messages.joinTeam());
					st.getTeam("blue").memberJoined(playerName);
					return;
				}
				else
				{
					// hasTeam was true, so the player is on red or blue; if not red, they must
					// already be on blue and fall through to that message.
					if(st.getTeam("red").isMember(playerName))
					{
						if(settings.switchTeams())
						{
							// Red membership is removed before blue is added, so the player is
							// never counted by hasTeam as a member of both teams.
							st.getTeam("red").removeMember(playerName);
							st.getTeam("blue").addMember(playerName);

							if(settings.goToBase())
							{
								st.getTeam("blue").goToBase(player);
								sender.sendMessage(messages.joinTeam());
								st.getTeam("blue").memberJoined(playerName);
								return;
							}
							else if(settings.goToLobby())
							{
								st.getTeam("lobby").goToBase(player);
							}

							sender.sendMessage(messages.joinTeam());
							st.getTeam("blue").memberJoined(playerName);
							return;
						}
						else
						{
							// With switching disabled in settings, the player keeps their red
							// membership unchanged.
							sender.sendMessage(messages.teamSwitchFailed());
							return;
						}
					}
					sender.sendMessage(Red + "You are already on blue team");
					return;
				}
			}

			// Leave and spawn check only membership, not any permission.
			if(Key.equalsIgnoreCase("leave"))
			{
				if(!st.getTeam("blue").isMember(playerName))
				{
					sender.sendMessage(Red + "You must be on blue team to do that");
					return;
				}

				st.getTeam("blue").removeMember(playerName);
				sender.sendMessage(messages.leaveTeam());
				// memberLeft is called only after the member has been removed.
				st.getTeam("blue").memberLeft(playerName);
				return;
			}

			if(Key.equalsIgnoreCase("spawn"))
			{
				if(!st.getTeam("blue").isMember(playerName))
				{
					sender.sendMessage(Red + "You must be on blue team to do that");
					return;
				}
				st.getTeam("blue").goToBase(player);
				return;
			}
		}

		// Players never reach this point with these words, because each of those branches returns
		// above.
		if(!isPlayer && (Key.equalsIgnoreCase("join") || Key.equalsIgnoreCase("leave") || Key.equalsIgnoreCase("spawn")))
		{
			sender.sendMessage(Red + "You must be a player to use that command");
			return;
		}

		// List and help work for any sender, including the console.
		if(Key.equalsIgnoreCase("list"))
		{
			sender.sendMessage(listTeamMembers("blue"));
			return;
		}

		if(Key.equalsIgnoreCase("help"))
		{
			sendBlueHelp(sender);
			return;
		}

		// "?" has no case, so a plain equals is enough here.
		if(Key.equals("?"))
		{
			sendBlueHelp(sender);
			return;
		}

		// Any other word is echoed back in red and followed by the help page.
		sender.sendMessage(Grey + "Strange argument given: " + Red + Key);
		sendBlueHelp(sender);
	}

	/**
	 * Mirrors blueCommand with the teams swapped: the permission is teams.join.red, and switching
	 * pulls the player out of blue.
	 */
	public void redCommand(CommandSender sender, String[] args)
	{
		// if no args given, print help
		if(args.length < 1)
		{
			sender.sendMessage(Red + "Too few arguments provided!");
			sendRedHelp(sender);
			return;
		}

		String Key = args[0];

		boolean isPlayer = sender instanceof Player;

		Player player = null;

		if(isPlayer)
		{
			player = (Player) sender;
			String playerName = player.getName();

			if(Key.equalsIgnoreCase("join"))
			{
				if(!player.hasPermission("teams.join.red"))
				{
					sender.sendMessage(Red + "You do not have permission to do that");
					return;
				}

				if(st.getTeam("red").isFull())
				{
					sender.sendMessage(messages.joinFullTeamAttempt());
					return;
				}

				if(!hasTeam(playerName))
				{
					st.getTeam("red").addMember(playerName);
					if(settings.goToBase())
					{
						st.getTeam("red").goToBase(player);
						sender.sendMessage(messages.joinTeam());
						st.getTeam("red").memberJoined(playerName);
						return;
					}
					else if(settings.goToLobby())
					{
						st.getTeam("lobby").goToBase(player);
					}

					sender.sendMessage(messages.joinTeam());
					st.getTeam("red").memberJoined(playerName);
					return;
				}
				else
				{
					if(st.getTeam("blue").isMember(playerName))
					{
						if(settings.switchTeams())
						{
							st.getTeam("blue").removeMember(playerName);
							st.getTeam("red").addMember(playerName);

							if(settings.goToBase())
							{
								st.getTeam("red").goToBase(player);
								sender.sendMessage(messages.joinTeam());
								st.getTeam("red").memberJoined(playerName);
								return;
							}
							else if(settings.goToLobby())
							{
								st.getTeam("lobby").goToBase(player);
							}

							sender.sendMessage(messages.joinTeam());
							st.getTeam("red").memberJoined(playerName);
							return;
						}
						else
						{
							sender.sendMessage(messages.teamSwitchFailed());
							return;
						}
					}
					sender.sendMessage(Red + "You are already on red team");
					return;
				}
			}

			if(Key.equalsIgnoreCase("leave"))
			{
				if(!st.getTeam("red").isMember(playerName))
				{
					sender.sendMessage(Red + "You must be on red team to do that");
					return;
				}

				st.getTeam("red").removeMember(playerName);
				sender.sendMessage(messages.leaveTeam());
				st.getTeam("red").memberLeft(playerName);
				return;
			}

			if(Key.equalsIgnoreCase("spawn"))
			{
				if(!st.getTeam("red").isMember(playerName))
				{
					sender.sendMessage(Red + "You must be on red team to do that");
					return;
				}
				st.getTeam("red").goToBase(player);
				return;
			}
		}

		if(!isPlayer && (Key.equalsIgnoreCase("join") || Key.equalsIgnoreCase("leave") || Key.equalsIgnoreCase("spawn")))
		{
			sender.sendMessage(Red + "You must be a player to use that command");
			return;
		}

		if(Key.equalsIgnoreCase("list"))
		{
			sender.sendMessage(listTeamMembers("red"));
			return;
		}

		if(Key.equalsIgnoreCase("help"))
		{
			sendRedHelp(sender);
			return;
		}

		if(Key.equals("?"))
		{
			sendRedHelp(sender);
			return;
		}

		sender.sendMessage(Grey + "Strange argument given: " + Red + Key);
		sendRedHelp(sender);

	}

	/**
	 * Management subcommands; the spawn setters and the lobby teleport need a player for their
	 * location, while list, check and confirm accept any sender.
	 */
	public void teamCommand(CommandSender sender, String[] args)
	{
		if(args.length < 1)
		{
			sender.sendMessage(Red + "Too few arguments provided!");
			sendTeamHelp(sender);
			return;
		}

		String Key = args[0];

		boolean isPlayer = sender instanceof Player;

		Player player = null;

		if(isPlayer)
		{
			player = (Player) sender;

			if(Key.equalsIgnoreCase("SetRedSpawn"))
			{
				// The sender's current location becomes the base of the named team; the lobby is
				// stored the same way as a Team.
				st.getTeam("red").setBase(player.getLocation());
				sender.sendMessage(Green + "Red spawn set!");
				return;
			}

			if(Key.equalsIgnoreCase("SetBlueSpawn"))
			{
				st.getTeam("blue").setBase(player.getLocation());
				sender.sendMessage(Green + "Blue spawn set!");
				return;
			}

			if(Key.equalsIgnoreCase("SetLobbySpawn"))
			{
				st.getTeam("lobby").setBase(player.getLocation());
				sender.sendMessage(Green + "Lobby spawn set!");
				return;
			}
			
			// The lobby is a Team entry, but hasTeam ignores it, so standing in the lobby does not
			// count as having a team.
			if(Key.equalsIgnoreCase("Lobby"))
			{
				st.getTeam("lobby").goToBase(player);
				return;
			}
		}

		// Uses the same case-insensitive words as the player block, so "Lobby" from the console is
		// refused here.
		if(!isPlayer && (Key.equalsIgnoreCase("SetRedSpawn") || Key.equalsIgnoreCase("SetBlueSpawn") || Key.equalsIgnoreCase("SetLobbySpawn") || Key.equalsIgnoreCase("lobby")))
		{
			sender.sendMessage(Red + "You must be a player to do that!");
			return;
		}

		if(Key.equalsIgnoreCase("list"))
		{
			String team;
			try
			{
				// The team name is optional. For example, "/teams list" has args length 1, so
				// args[1] throws and the name becomes "both", while "/teams list Red" lists red
				// only.
				team = args[1];
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				team = "both";
			}

			// The match is case-insensitive, so "RED" or "Both" work, and listTeamMembers compares
			// the same way.
			if(team.equalsIgnoreCase("red") || team.equalsIgnoreCase("blue") || team.equalsIgnoreCase("both"))
			{
				sender.sendMessage(listTeamMembers(team));
				return;
			}
			else
			{
				sender.sendMessage(Red + team + Grey + " is not a valid team! please choose either Red or Blue");
				return;
			}
		}

		if(Key.equalsIgnoreCase("check"))
		{
			checkUpdate(sender);
			return;
		}

		if(Key.equalsIgnoreCase("confirm"))
		{
			// The flag is cleared only when it is set; clearing it also stops the config notice
			// that Listeners sends to joining players.
			if(!st.isConfigUpdated())
			{
				sender.sendMessage(Red + "You have nothing to confirm!");
				return;
			}
			else
			{
				st.setConfigUpdated(false);
				sender.sendMessage(Green + "Confirmed!");
				return;
			}
		}

		if(Key.equalsIgnoreCase("help"))
		{
			sendTeamHelp(sender);
			return;
		}

		if(Key.equals("?"))
		{
			sendTeamHelp(sender);
			return;
		}

		sender.sendMessage(Grey + "Strange argument given: " + Red + Key);
		sendTeamHelp(sender);
	}

	/*
	 * Below are utility methods
	 * which are called by the three main command methods.
	 * 
	 * Their names make them self-explanatory
	 */

	private boolean hasTeam(String playerName) {
		// Only red and blue count as a team here; lobby membership is never checked.
		if(st.getTeam("blue").isMember(playerName))
			return true;

		if(st.getTeam("red").isMember(playerName))
			return true;

		return false;
	}

	/**
	 * Builds coloured chat lines for "blue", "red" or "both", compared case-insensitively. Any
	 * other name matches no block and yields an empty array. With both teams empty, "both" gives
	 * 10 lines: header, section divider, blank, blue header, two item dividers, blank, red header
	 * and two item dividers.
	 */
	public String[] listTeamMembers(String team)
	{
		ArrayList<String> list = new ArrayList<String>();

		if(team.equalsIgnoreCase("blue"))
		{
			list.add(Blue + "Blue " + Grey + "Team:");
			list.add(sectionDiv);
			String[] members = st.getTeam("blue").listMembers();
			// A null or empty member array is skipped, leaving only the header and dividers.
			if(members != null && members.length > 0)
			{
				for(String member : members)
				{
					list.add(member);
				}
			}
			list.add(sectionDiv);
		}

		if(team.equalsIgnoreCase("red"))
		{
			list.add(Red + "Red " + Grey + "Team:");
			list.add(sectionDiv);
			String[] members = st.getTeam("red").listMembers();
			if(members != null && members.length > 0)
			{
				for(String member : members)
				{
					list.add(member);
				}
			}
			list.add(sectionDiv);
		}

		// The combined view uses itemDiv around each team and has no closing sectionDiv.
		if(team.equalsIgnoreCase("both"))
		{
			list.add(Green + "All " + Grey + "Teams:");
			list.add(sectionDiv);

			list.add("");
			list.add(Blue + "Blue " + Grey + "Team:");
			list.add(itemDiv);
			String[] members = st.getTeam("blue").listMembers();
			if(members != null && members.length > 0)
			{
				for(String member : members)
				{
					list.add(member);
				}
			}
			list.add(itemDiv);

			list.add("");
			list.add(Red + "Red " + Grey + "Team:");
			list.add(itemDiv);
			members = st.getTeam("red").listMembers();
			if(members != null && members.length > 0)
			{
				for(String member : members)
				{
					list.add(member);
				}
			}
			list.add(itemDiv);
		}

		// Converting to String[] lets sendMessage send every entry as its own chat line.
		return list.toArray(new String[0]);
	}

	public void checkUpdate(CommandSender sender)
	{
		// A new UpdateChecker is built on each call with the plugin's version, and its boolean
		// alone picks the reply.
		boolean updateAvailable = new UpdateChecker(st, st.getVersion()).Check();

		if(updateAvailable)
		{
			sender.sendMessage(st.getUpdateMessage());
		}
		else
		{
			sender.sendMessage("SimpleTeams is up to date!");
		}

	}

	/**
	 * Help lines alternate: each command in blue, then its description in green, framed by
	 * sectionDiv.
	 */
	public void sendTeamHelp(CommandSender sender)
	{
		ArrayList<String> help = new ArrayList<String>();

		help.add(Grey + "Team Management Help: ");
		help.add(sectionDiv);
		help.add(Blue + "/teams lobby");
		help.add(Green + "- brings you to SimpleTeams lobby");
		help.add(Blue + "/teams SetBlueSpawn");
		help.add(Green + "- sets blue team spawn point");
		help.add(Blue + "/teams SetRedSpawn");
		help.add(Green + "- sets red team spawn point");
		help.add(Blue + "/teams SetLobbySpawn");
		help.add(Green + "- sets lobby spawn point");
		help.add(Blue + "/teams list [Red|Blue]");
		help.add(Green + "- lists players on a team (if red/blue not specified, shows both)");
		help.add(Blue + "/teams check");
		help.add(Green + "- Checks if an update is available for download");
		help.add(Blue + "/teams help");
		help.add(Green + "- shows help for team management (this)");
		help.add(Blue + "/teams ?");
		help.add(Green + "- shows help for team management (this)");
		help.add(sectionDiv);

		// Sent as one multi-line message, just as in the two team help methods.
		sender.sendMessage(help.toArray(new String[0]));
	}

	public void sendBlueHelp(CommandSender sender)
	{
		ArrayList<String> help = new ArrayList<String>();

		help.add(Grey + "Blue Team Help: ");
		help.add(sectionDiv);
		help.add(Blue + "/blue join");
		help.add(Green + "- join blue team");
		help.add(Blue + "/blue leave");
		help.add(Green + "- leave blue team");
		help.add(Blue + "/blue spawn");
		help.add(Green + "- go to blue team spawn");
		help.add(Blue + "/blue list");
		help.add(Green + "- list blue team members");
		help.add(Blue + "/blue help");
		help.add(Green + "- view blue team help (this)");
		help.add(Blue + "/blue ?");
		help.add(Green + "- view blue team help (this)");
		help.add(sectionDiv);

		sender.sendMessage(help.toArray(new String[0]));
	}

	public void sendRedHelp(CommandSender sender)
	{
		ArrayList<String> help = new ArrayList<String>();

		help.add(Grey + "Red Team Help: ");
		help.add(sectionDiv);
		help.add(Blue + "/red join");
		help.add(Green + "- join red team");
		help.add(Blue + "/red leave");
		help.add(Green + "- leave red team");
		help.add(Blue + "/red spawn");
		help.add(Green + "- go to red team spawn");
		help.add(Blue + "/red list");
		help.add(Green + "- list red team members");
		help.add(Blue + "/red help");
		help.add(Green + "- view red team help (this)");
		help.add(Blue + "/red ?");
		help.add(Green + "- view red team help (this)");
		help.add(sectionDiv);

		sender.sendMessage(help.toArray(new String[0]));
	}
}
