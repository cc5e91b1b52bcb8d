// Stand-in for the Bukkit API, not the real one: an online player; what happens to it is printed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
	private final Server server;
	private final String name;
	private final boolean op;
	private Location location;
	private double health = 20;

	public Player(Server server, String name, boolean op, Location location) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}

	// An op has every permission, any other player those that a plugin.yml gives by default.
	public boolean hasPermission(String permission) {
		return op || server.getPluginManager().givesByDefault(permission);
	}

	public Location getLocation() {
		return location;
	}

	// Walking: no teleport is printed.
	public void setLocation(Location location) {
		this.location = location;
	}

	public void teleport(Location location) {
		this.location = location;
		server.print(name + " teleported to " + location);
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return 20;
	}

	public void setHealth(double health) {
		this.health = health;
	}
}
