package com.github.quariria.teams.core;

import com.github.quariria.teams.settings.Settings;
import com.github.quariria.teams.update.UpdateChecker;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class Listeners implements Listener {

	private Main st;
	private Settings settings;

	public Listeners(Main main) {
		/*
		 * This class is used for player events and updating
		 */

		this.st = main;
		this.settings = new Settings(st);
	}

	/*
	 * The following EventHandlers are used:
	 * 
	 * @EventHandler onPlayerJoin			tells the player about a config update and checks for plugin updates if the player is an admin
	 * @EventHandler onEntityDamage			checks damage amount, if damage is killing, sends the player to the lobby and/or removes them from their team
	 * @EventHandler onEntityDamageByEntity	checks if the 'target' and the 'attacker' have the same team, if setting == false, cancels damage event
	 * @EventHandler onNameTagAssign		assigns a player a name tag (using TagAPI) colored by their team (blue/red)
	 * 
	 * 
	 * The following methods are used:
	 * 
	 * isSameTeam(player1, player2)			returns if two players are on the same team
	 * hasTeam(playerName)					checks if a player is on any team
	 */

	// When a player joins, send them updates if they are admin etc
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent event) {

		Player player = event.getPlayer();

		if (st.isConfigUpdated()) {
			player.sendMessage(ChatColor.GREEN
					+ "[SimpleTeams] Your config file was updated! check it out to set your preferences!");
		}

		if (!settings.allowedUpdateCheck("OnAdminJoin"))
			return;

		if (player.hasPermission("teams.admin"))
			checkUpdate(player);

	}

	// When a player is going to take damage, check if the should die!
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamage(EntityDamageEvent event) {
		if (event.isCancelled())
			return; // damage another handler stopped kills no one
		if (!(event.getEntity() instanceof Player))
			return;

		Player target = (Player) event.getEntity();
		st.getLogger().info("Checking target health");
		if (target.getHealth() - event.getDamage() <= 0) {
			st.getLogger().info("Killing blow!");

			if (!hasTeam(target.getName())) {
				st.getLogger().info("target has no team");
				return; // if target not on team, dont do anything
			}

			// if option is enabled, the death is cancelled and the target is sent to the lobby
			if (settings.shouldReturnToLobby()) {
				st.getLogger().info("cancelling event");
				event.setCancelled(true);
				st.getTeam("lobby").goToBase(target);
				st.getLogger().info("player sent to lobby");
				target.setHealth(target.getMaxHealth());
			}

			// if option is enabled, remove target from team!
			if (settings.shouldRemoveFromTeam()) {
				st.getLogger().info("target removed from team");
				st.getTeam(st.getPlayerTeam(target.getName())).removeMember(
						target.getName());
			}
		}
	}

	// when a player is hurt by another player, check if they should be allowed (before onEntityDamage)
	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		Entity entity = event.getEntity();

		if (!(entity instanceof Player))
			return;
		if (!(damager instanceof Player))
			return;

		Player target = (Player) entity;
		Player attacker = (Player) damager;

		if (isSameTeam(target.getName(), attacker.getName())) {
			if (settings.canHurtTeam()) {
				return;
			} else {
				event.setCancelled(true);
				attacker.sendMessage("You cannot attack teammates!");
			}
		} else {
			// if attacker isnt allowed to hurt players without teams
			/*
			 * How this works:
			 * It checks if the attacker has a team, and if they don't
			 * It checks if the target has a team, if they do not
			 * Then it cancels the event, if that check passes
			 * 
			 * the reverse is also done: it checks:
			 * if the attacker does not have a team
			 * if the target DOES have a team
			 * and if this check is passed it cancels the event
			 */
			if (!settings.hurtAny()) {
				if (hasTeam(attacker.getName()) && !hasTeam(target.getName())) {
					event.setCancelled(true);
					attacker.sendMessage("You cannot attack players that do not have a team!");
				} else if (!hasTeam(attacker.getName())
						&& hasTeam(target.getName())) {
					event.setCancelled(true);
					attacker.sendMessage("You cannot attack players if you are not on a team!");
				}
			}
		}
	}

	// when the TagAPI sends name tag, check if we should modify it
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onNameTagAssign(PlayerReceiveNameTagEvent event) {
		Player viewer = event.getPlayer();
		Player seen = event.getNamedPlayer();

		if (hasTeam(viewer.getName()) && hasTeam(seen.getName())) {
			if (st.getTeam("blue").isMember(seen.getName()))
				event.setTag(ChatColor.BLUE + seen.getName());
			if (st.getTeam("red").isMember(seen.getName()))
				event.setTag(ChatColor.RED + seen.getName());
		}
	}

	private boolean isSameTeam(String playerOne, String playerTwo) {
		if (st.getTeam("blue").isMember(playerOne)
				&& st.getTeam("blue").isMember(playerTwo))
			return true;

		if (st.getTeam("red").isMember(playerOne)
				&& st.getTeam("red").isMember(playerTwo))
			return true;

		return false;
	}

	private boolean hasTeam(String playerName) {
		if (st.getTeam("blue").isMember(playerName))
			return true;

		if (st.getTeam("red").isMember(playerName))
			return true;

		return false;
	}

	public void checkUpdate(Player player) {
		boolean updateAvailable = new UpdateChecker(st, st.getVersion()).Check();

		if (updateAvailable) {
			player.sendMessage(st.getUpdateMessage());
		}
	}

}
