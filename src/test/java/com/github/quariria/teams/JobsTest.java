/*
 * Drives the SimpleTeams plug-in end to end through the stub Server. Each test may write
 * config.yml settings, starts a fresh server in a JUnit temporary folder, feeds it console lines
 * and checks the text the server printed. start, run and feed share the printed buffer, the server
 * field and the folder, so start must come before any run. Each start or run clears the buffer, so
 * its result holds only what that call printed. Assertions either match a whole output exactly or,
 * with assertPrinted, only require certain lines to appear. Update checks read a local RSS file
 * that feed writes.
 */
package com.github.quariria.teams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in's jobs, run through the stand-in server with the console lines a user types.
 */
class JobsTest {
	/**
	 * The exact line expected when the feed names a newer version; checkTellsOfANewerVersionOnly
	 * shows that a title with 1.2 counts as newer and one with 1.1 does not.
	 */
	private static final String UPDATE = "§aA new update is available for SimpleTeams! Grab it here: §8http://dev.bukkit.org/server-mods/simple-teams/";

	/**
	 * JUnit gives each test its own empty folder, used as the server folder, so config.yml and
	 * saved spawns start absent and carry over only between start calls within one test.
	 */
	@TempDir
	File folder;
	/**
	 * Collects everything the server prints; start and run reset it first, so what they return
	 * covers only their own lines.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Replaced on each start; every server in one test works on the same folder, so what one saves
	 * the next one reads.
	 */
	private Server server;

	// Starts a server on the folder; settings are config.yml paths and values set before the start.
	private String start(Object... settings) throws Exception {
		File config = new File(folder, "plugins/SimpleTeams/config.yml");
		// With no settings the file is left alone, so the plug-in writes its own config on a first
		// start or keeps the one already there.
		if (settings.length > 0) {
			// The packaged /config.yml is copied first so only the named keys differ from the
			// defaults; loading a missing file would give an empty map and the saved file would
			// hold just the settings.
			if (!config.exists()) {
				config.getParentFile().mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), config.toPath());
			}
			// Loaded with no defaults so that save writes back only the file's own values.
			FileConfiguration values = FileConfiguration.load(config, null);
			// Settings come in path and value pairs, so start("MaxTeamSize", 1, "CanHurtTeam",
			// true) sets two keys; an odd count throws ArrayIndexOutOfBoundsException on the last
			// path.
			for (int i = 0; i < settings.length; i += 2)
				values.set((String) settings[i], settings[i + 1]);
			values.save(config);
		}
		printed.reset();
		// Autoflush with UTF-8 keeps the section-sign colour codes intact when the buffer is
		// decoded below.
		server = new Server(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
		// The test class loader finds the project's plugin.yml and main class on the classpath;
		// the text returned is whatever loading and onEnable printed.
		server.getPluginManager().load(getClass().getClassLoader());
		server.getPluginManager().enablePlugins();
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Runs lines in order against the last started server; an error inside a line is printed by
	 * Server.run as an error line, not thrown here.
	 */
	private String run(String... lines) {
		printed.reset();
		for (String line : lines)
			server.run(line);
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Writes a one-item RSS 2.0 feed whose title carries the version and returns its file: URI for
	 * CheckForUpdate.Feed. The title goes in unescaped, so it must hold no XML markup. A second
	 * call rewrites the same file, which a running server reads again on its next check.
	 */
	private String feed(String title) throws Exception {
		File feed = new File(folder, "feed.rss");
		Files.writeString(feed.toPath(), "<rss version=\"2.0\"><channel><item><title>" + title + "</title></item></channel></rss>");
		return feed.toURI().toString();
	}

	/**
	 * Passes when some printed line ends with each expected text; order and any other lines are
	 * not checked.
	 */
	private static void assertPrinted(String printed, String... lines) {
		for (String line : lines)
			assertTrue(printed.contains(line + "\n"), () -> "no \"" + line + "\" in:\n" + printed);
	}

	@Test
	void startWritesItsFilesFindsTagApiAndTellsOfAnUpdate() throws Exception {
		// The first start has no config, so the plug-in writes its default config.yml and
		// README.txt and must not report an updated config.
		String out = start();
		assertPrinted(out, "[SimpleTeams] INFO: TagAPI installed! good to go!");
		assertFalse(out.contains("config file was updated"), out);
		assertTrue(new File(folder, "plugins/SimpleTeams/config.yml").isFile());
		assertTrue(new File(folder, "plugins/SimpleTeams/README.txt").isFile());
		// The second start in the same folder turns on the start-up check against a feed naming
		// 1.2.
		assertPrinted(start("CheckForUpdate.OnStart", true, "CheckForUpdate.Feed", feed("SimpleTeams v1.2")), "[to console] " + UPDATE);
	}

	@Test
	void joinSendsThePlayerToTheSpawnAndTellsTheTeam() throws Exception {
		start();
		// Login puts every player at world 0 64 0, so the blue spawn is set from the first
		// player's walked spot at 5 70 5.
		run("login alice", "login bob", "move alice world 5 70 5", "as alice /teams SetBlueSpawn");
		// SendToBase is on by default, so each join teleports to the blue spawn; the joiner gets
		// both messages and the member already there also hears of the second join.
		assertEquals("alice teleported to world 5.0 70.0 5.0\n[to alice] §aYou joined the team!\n[to alice] §aA player joined your team!\n"
				+ "bob teleported to world 5.0 70.0 5.0\n[to bob] §aYou joined the team!\n[to bob] §aA player joined your team!\n[to alice] §aA player joined your team!\n",
				run("as alice /blue join", "as bob /blue join"));
	}

	@Test
	void joinIsRefusedByAFullTeamAndGoesToTheLobbyWithoutSendToBase() throws Exception {
		// With MaxTeamSize 1 the second join is refused; the lobby teleport shows SendToLobby
		// acting while SendToBase is off.
		start("MaxTeamSize", 1, "OnTeamJoin.SendToBase", false, "OnTeamJoin.SendToLobby", true);
		run("login alice", "login bob", "move alice world 1 2 3", "as alice /teams SetLobbySpawn");
		assertEquals("alice teleported to world 1.0 2.0 3.0\n[to alice] §aYou joined the team!\n[to alice] §aA player joined your team!\n[to bob] §cThat team is full!\n",
				run("as alice /red join", "as bob /red join"));
	}

	@Test
	void switchMovesThePlayerOnlyWithCanSwitchDirectly() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "as alice /blue join");
		// With CanSwitchDirectly at its default, joining red moves the player, and a console list
		// of red shows them.
		assertPrinted(run("as alice /red join", "/teams list red"), "[to alice] §aYou joined the team!", "[to console] alice");
		assertFalse(run("/blue list").contains("alice"));
		start("OnTeamJoin.SendToBase", false, "CanSwitchDirectly", false);
		// A new server has nobody online, so the player logs in again before joining.
		run("login alice", "as alice /blue join");
		assertEquals("[to alice] §cLeave your team before you join another!\n", run("as alice /red join"));
	}

	@Test
	void leaveTellsTheTeamAndRefusesOneNotOnIt() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "login bob", "as alice /blue join", "as bob /blue join");
		// The second leave shows a player off the team is refused; only the member still on it
		// hears of the first leave.
		assertEquals("[to alice] §cYou left the team!\n[to bob] §cA player left your team!\n[to alice] §cYou must be on blue team to do that\n",
				run("as alice /blue leave", "as alice /blue leave"));
		// With the other member gone, joining and leaving alone tells nobody else.
		assertEquals("[to alice] §aYou joined the team!\n[to alice] §aA player joined your team!\n[to alice] §cYou left the team!\n",
				run("quit bob", "as alice /blue join", "as alice /blue leave"));
	}

	@Test
	void spawnTakesAMemberToTheTeamSpawn() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "login bob", "as bob /red join");
		// With no red spawn set, spawn prints nothing at all.
		assertEquals("", run("as bob /red spawn"));
		run("move alice world 7 8 9", "as alice /teams SetRedSpawn", "move alice world 0 64 0");
		assertEquals("[to alice] §cYou must be on red team to do that\n", run("as alice /red spawn"));
		// The join prints three lines, two to the joiner and one to the red member already there,
		// so splitting into at most four parts leaves the spawn teleport as the last.
		assertEquals("alice teleported to world 7.0 8.0 9.0\n", run("as alice /red join", "as alice /red spawn").split("\n", 4)[3]);
	}

	@Test
	void spawnsAreKeptAcrossARestart() throws Exception {
		start();
		// Each spawn is set in a different world, so each teleport after the restart proves its
		// own saved location, world included.
		run("login alice", "move alice world 1 1 1", "as alice /teams SetRedSpawn", "move alice world_nether 2 2 2",
				"as alice /teams SetBlueSpawn", "move alice world_the_end 3 3 3", "as alice /teams SetLobbySpawn");
		// Restart in the same folder: players log in again and the plug-in reloads the spawns from
		// disk.
		start();
		run("login alice", "login bob");
		assertPrinted(run("as alice /red join", "as bob /blue join", "as alice /teams lobby"),
				"alice teleported to world 1.0 1.0 1.0", "bob teleported to world_nether 2.0 2.0 2.0", "alice teleported to world_the_end 3.0 3.0 3.0");
	}

	@Test
	void lobbyTakesThePlayerToTheLobby() throws Exception {
		start();
		run("login alice", "move alice world 4 5 6", "as alice /teams SetLobbySpawn", "move alice world 0 64 0");
		assertEquals("alice teleported to world 4.0 5.0 6.0\n", run("as alice /teams lobby"));
	}

	@Test
	void listShowsOneTeamOrBothAndRefusesAnother() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "as alice /blue join");
		// Divider printed above and below the member list.
		String div = "§5=====================================================";
		assertEquals("[to console] §1Blue §8Team:\n[to console] " + div + "\n[to console] alice\n[to console] " + div + "\n", run("/blue list"));
		// With no team named, both teams are listed.
		assertPrinted(run("/teams list"), "[to console] §aAll §8Teams:", "[to console] alice", "[to console] §cRed §8Team:");
		// A team other than red or blue is refused and echoed back.
		assertEquals("[to console] §cgreen§8 is not a valid team! please choose either Red or Blue\n", run("/teams list green"));
	}

	@Test
	void helpAnswersTooFewStrangeAndConsoleArguments() throws Exception {
		start();
		run("login alice");
		// A bare /teams reports too few arguments, then the help.
		assertPrinted(run("/teams"), "[to console] §cToo few arguments provided!", "[to console] §8Team Management Help: ");
		assertPrinted(run("as alice /red ?"), "[to alice] §8Red Team Help: ");
		assertPrinted(run("/blue what"), "[to console] §8Strange argument given: §cwhat", "[to console] §8Blue Team Help: ");
		// The console may not join or set spawns, and the two commands word their refusal
		// differently.
		assertEquals("[to console] §cYou must be a player to use that command\n[to console] §cYou must be a player to do that!\n",
				run("/blue join", "/teams SetRedSpawn"));
	}

	@Test
	void checkTellsOfANewerVersionOnly() throws Exception {
		// The feed names 1.2, newer than the plug-in's version, so check prints the update line.
		start("CheckForUpdate.Feed", feed("SimpleTeams v1.2"));
		assertEquals("[to console] " + UPDATE + "\n", run("/teams check"));
		// Rewriting the feed with 1.1 makes the same running server report up to date on its next
		// check.
		feed("SimpleTeams v1.1");
		assertEquals("[to console] SimpleTeams is up to date!\n", run("/teams check"));
		// With the feed file gone the check still answers up to date, after a warning from
		// UpdateChecker.
		new File(folder, "feed.rss").delete();
		assertPrinted(run("/teams check"), "[to console] SimpleTeams is up to date!");
		// printed still holds the last run's output, so this checks the warning came before the
		// answer.
		assertTrue(printed.toString(StandardCharsets.UTF_8).startsWith("[SimpleTeams] WARNING: Could not read the update feed"));
	}

	@Test
	void anOldConfigIsUpdatedKeepingTheUsersValues() throws Exception {
		File config = new File(folder, "plugins/SimpleTeams/config.yml");
		config.getParentFile().mkdirs();
		// An old layout with no Version key and SendToLobbyOnTeamJoin at the top level.
		Files.writeString(config.toPath(), "MaxTeamSize: 3\nCanHurtTeam: true\nSendToLobbyOnTeamJoin: true\n");
		assertPrinted(start(), "[to console] §aYour config file was updated! check it out to set your preferences!");
		FileConfiguration updated = FileConfiguration.load(config, null);
		// The updated file carries Version 1.1, keeps the user's values and moves
		// SendToLobbyOnTeamJoin to OnTeamJoin.SendToLobby; getString turns the saved booleans into
		// "true".
		assertEquals(1.1, updated.getDouble("Version"));
		assertEquals(3, updated.getInt("MaxTeamSize"));
		assertEquals("true", updated.getString("CanHurtTeam"));
		assertEquals("true", updated.getString("OnTeamJoin.SendToLobby"));
		// A file that already uses the nested key but has no Version is updated again without
		// losing the value.
		Files.writeString(config.toPath(), "OnTeamJoin:\n  SendToLobby: true\n");
		start();
		assertEquals("true", FileConfiguration.load(config, null).getString("OnTeamJoin.SendToLobby"));
		// The next player to log in is told of the update, can confirm it once, and a second
		// confirm is refused.
		assertEquals("[to alice] §a[SimpleTeams] Your config file was updated! check it out to set your preferences!\n[to alice] §aConfirmed!\n[to alice] §cYou have nothing to confirm!\n",
				run("login alice", "as alice /teams confirm", "as alice /teams confirm"));
	}

	@Test
	void anAdminWhoJoinsIsToldOfAnUpdate() throws Exception {
		start("CheckForUpdate.OnAdminJoin", true, "CheckForUpdate.Feed", feed("SimpleTeams v1.2"));
		// With OnAdminJoin on, an op logging in is told of the newer version, while the non-op
		// below gets nothing.
		assertEquals("[to alice] " + UPDATE + "\n", run("login alice op"));
		assertEquals("", run("login bob"));
	}

	@Test
	void teammatesCantHurtEachOtherUnlessCanHurtTeam() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "login bob", "as alice /blue join", "as bob /blue join");
		// By default teammates can't hurt each other: the attacker is told so and the event is
		// cancelled.
		assertPrinted(run("hit bob alice 5"), "[to bob] You cannot attack teammates!", "damage cancelled");
		start("OnTeamJoin.SendToBase", false, "CanHurtTeam", true);
		run("login alice", "login bob", "as alice /blue join", "as bob /blue join");
		// With CanHurtTeam the same hit lands: 20 health minus 5 leaves 15.0.
		assertPrinted(run("hit bob alice 5"), "alice health 15.0");
	}

	@Test
	void teamAndTeamlessCantHurtEachOtherOnlyWithCanOnlyHurtPlayersWithTeam() throws Exception {
		start("OnTeamJoin.SendToBase", false, "CanOnlyHurtPlayersWithTeam", true);
		run("login alice", "login bob", "as alice /blue join");
		// With CanOnlyHurtPlayersWithTeam, hits both ways between a member and a teamless player
		// are cancelled, each with its own message to the attacker.
		assertPrinted(run("hit alice bob 5"), "[to alice] You cannot attack players that do not have a team!", "damage cancelled");
		assertPrinted(run("hit bob alice 5"), "[to bob] You cannot attack players if you are not on a team!", "damage cancelled");
		start("OnTeamJoin.SendToBase", false, "CanOnlyHurtPlayersWithTeam", false);
		run("login alice", "login bob", "as alice /blue join");
		// With it off, the member's hit on the teamless player lands.
		assertPrinted(run("hit alice bob 5"), "bob health 15.0");
	}

	@Test
	void aKillingBlowSendsAMemberToTheLobbyOrOffTheTeam() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "login bob", "move alice world 1 2 3", "as alice /teams SetLobbySpawn", "as alice /blue join");
		// 25 damage on a member at 20 health would kill, so the plug-in cancels it and sends them
		// to the lobby.
		assertPrinted(run("hurt alice 25"), "alice teleported to world 1.0 2.0 3.0", "damage cancelled");
		// Smaller damage still lands, and a teamless player takes the killing blow and dies.
		assertPrinted(run("hurt alice 5", "hurt bob 25"), "alice health 15.0", "bob died");
		start("OnTeamJoin.SendToBase", false, "OnDeath.ReturnToLobby", false, "OnDeath.RemoveFromTeam", true);
		run("login alice", "login bob", "as alice /blue join", "as bob /blue join");
		// A killing hit from a teammate is cancelled as team damage, so the victim stays on blue.
		assertPrinted(run("hit bob alice 25", "/blue list"), "damage cancelled", "[to console] alice");
		// A killing fall now lets the player die and takes them off the team.
		assertPrinted(run("hurt alice 25"), "alice died");
		assertFalse(run("/blue list").contains("alice"));
	}

	@Test
	void nameTagsShowTheTeamColourToViewersWithATeam() throws Exception {
		start("OnTeamJoin.SendToBase", false);
		run("login alice", "login bob", "as alice /blue join");
		// The viewer has no team yet, so the tag is unchanged.
		assertEquals("bob sees alice as alice\n", run("tag bob alice"));
		run("as bob /red join");
		// Once both have a team, each sees the other's name in its team colour, §9 for blue and §c
		// for red.
		assertEquals("bob sees alice as §9alice\nalice sees bob as §cbob\n", run("tag bob alice", "tag alice bob"));
	}
}
