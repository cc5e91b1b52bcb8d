// Stand-in for the Bukkit server, not the real one. Run in a server folder, it loads each jar in
// plugins/ by its plugin.yml, enables it, then reads console lines until "stop":
//   login NAME [op]            a player joins at world 0 64 0
//   quit NAME                  the player leaves the server
//   /LABEL ARGS...             the console runs a command
//   as NAME /LABEL ARGS...     the player runs a command
//   move NAME WORLD X Y Z      the player walks there
//   hit ATTACKER TARGET DAMAGE one player hurts another
//   hurt NAME DAMAGE           damage with no attacker, as from a fall
//   tag VIEWER SEEN            TagAPI's name-tag event
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final CommandSender console;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		for (String world : new String[] { "world", "world_nether", "world_the_end" })
			worlds.put(world, new World(world));
		console = message -> print("[to console] " + message);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.getPluginManager().load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		server.getPluginManager().enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.run(line);
		server.getPluginManager().disablePlugins();
	}

	public File getFolder() {
		return folder;
	}

	public void print(String line) {
		out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	// Runs one console line; an error in it is printed and the server goes on.
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "login" -> {
				Player player = new Player(this, words[1], words.length > 2 && words[2].equals("op"), new Location(getWorld("world"), 0, 64, 0, 0, 0));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "quit" -> players.remove(online(words[1]).getName());
			case "as" -> command(online(words[1]), Arrays.copyOfRange(words, 2, words.length));
			case "move" -> online(words[1]).setLocation(new Location(getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0));
			case "hit" -> damage(new EntityDamageByEntityEvent(online(words[1]), online(words[2]), Double.parseDouble(words[3])));
			case "hurt" -> damage(new EntityDamageEvent(online(words[1]), Double.parseDouble(words[2])));
			case "tag" -> {
				PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(online(words[1]), online(words[2]));
				pluginManager.callEvent(event);
				print(words[1] + " sees " + words[2] + " as " + event.getTag());
			}
			default -> command(console, words);
			}
		} catch (Exception e) {
			print("error: " + e);
		}
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void command(CommandSender sender, String[] words) {
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		JavaPlugin plugin = words[0].startsWith("/") ? pluginManager.commandOwner(label.toLowerCase()) : null;
		if (plugin == null)
			print("Unknown command: " + label);
		else
			plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length));
	}

	// Unless a handler cancelled it, the damage is dealt; at 0 health the player dies and comes back.
	private void damage(EntityDamageEvent event) {
		pluginManager.callEvent(event);
		Player target = (Player) event.getEntity();
		if (event.isCancelled()) {
			print("damage cancelled");
		} else if (target.getHealth() - event.getDamage() > 0) {
			target.setHealth(target.getHealth() - event.getDamage());
			print(target.getName() + " health " + target.getHealth());
		} else {
			target.setHealth(target.getMaxHealth());
			print(target.getName() + " died");
		}
	}
}
