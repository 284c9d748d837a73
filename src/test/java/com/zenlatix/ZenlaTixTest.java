/*
 * Each test starts a fresh server in a temporary folder, enables the plug-in through it and joins
 * the op Admin before anything else runs. A test then types lines as players and the console would
 * and checks the printed chat, action bar, title, sound and log lines. Time passes only through
 * wait lines, so countdowns are traced in whole seconds from enable. edit rewrites a data file and
 * reloads as Admin, so its settings apply before the test's later lines.
 */
package com.zenlatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Enables the plug-in through the stand-in server's loading path and drives it with typed lines,
 * as its players and console do.
 */
class ZenlaTixTest {

    /**
     * JUnit gives each test a new folder, so files written by edit never reach the next test.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private ZenlaTix plugin;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (ZenlaTix) server.start();
        // Admin is an op, so it passes every permission check; Bob, joined by some tests, passes
        // none.
        server.handle("join Admin op");
    }

    /** Types the lines and returns what the server printed for them. */
    private String type(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Writes a file of the data folder; keys it lacks come from the bundled one. */
    private String edit(String file, String yaml) throws IOException {
        Files.writeString(new File(folder, "plugins/ZenlaTix/" + file).toPath(), yaml);
        return type("Admin /zenlatix reload");
    }

    private static void assertHas(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "no '" + part + "' in:\n" + out);
        }
    }

    @Test
    void enableWritesTheFilesAndLogs() {
        for (String file : new String[] {"config.yml", "messages.yml", "sounds.yml"}) {
            assertTrue(new File(folder, "plugins/ZenlaTix/" + file).isFile(), file);
        }
        assertHas(output.toString(StandardCharsets.UTF_8), "[INFO] [ZenlaTix] ZenlaTix v1.0.0 enabled!");
    }

    @Test
    void countdownWarnsAtListedSecondsThenCleansAndRestarts() {
        // The interval is 300 seconds, as status shows below, so after 239 seconds 61 remain and
        // no warning has fired.
        String out = type("spawn zombie 2", "wait 239");
        assertFalse(out.contains("cleared in"), out);
        // One more second leaves 60, shown as 1m in chat and action bar.
        out = type("wait 1");
        assertHas(out, "Admin chat: ", "§7Entities will be cleared in §e1m§7.",
                "Admin actionbar: §7Entities will be cleared in §e1m", "Admin sound: BLOCK_NOTE_BLOCK_PLING 1.0 1.0");
        // At 299 seconds the 1s warning fires, and at 300 both zombies go. Counts print in
        // EntityType declaration order.
        assertHas(type("wait 60", "entities"), "§e1s", "Cleared §e2 entities", "world: {PLAYER=1}");
        // Back at 5m, so the timer restarted with the full 300 seconds after the clean.
        assertHas(type("Admin /zenlatix status"), "Time Until Clean: §e5m", "Total Cleared: §e2");
    }

    @Test
    void nonNumberCountdownIntervalIsLoggedAndSkipped() throws IOException {
        assertHas(edit("config.yml", "clear-interval: 10\ncountdown-intervals: [soon, 4]\n"),
                "[WARNING] [ZenlaTix] Invalid countdown interval: soon");
        // With a 10 second interval, 6 seconds leave 4, so the entry after the dropped one still
        // fires.
        assertHas(type("wait 6"), "cleared in §e4s");
    }

    @Test
    void defaultCleanRemovesMobsItemsFallingBlocksAndOrbsOnly() {
        // Of the eleven spawned, two zombies, the skeleton, three items, the falling block and the
        // orb make the eight removed.
        type("join Bob", "spawn zombie 2", "spawn skeleton", "spawn item 3", "spawn falling_block",
                "spawn experience_orb", "spawn cow", "spawn minecart", "spawn boat");
        assertHas(type("Admin /zenlatix clean", "entities"), "Cleared §e8 entities",
                "world: {PLAYER=2, MINECART=1, BOAT=1, COW=1}");
    }

    @Test
    void whitelistBeatsMobsAndSwitchesAndOccupiedVehiclesStay() throws IOException {
        edit("config.yml", """
                entities:
                  mobs: [zombie, cow]
                  whitelist: [COW, EXPERIENCE_ORB]
                  clear-items: false
                  clear-falling-blocks: false
                  clear-vehicles: true
                """);
        type("spawn zombie", "spawn cow", "spawn item", "spawn falling_block", "spawn experience_orb",
                "spawn minecart 2", "spawn boat");
        World world = Bukkit.getWorlds().get(0);
        // Only the first minecart gets a rider; the Entity constructor also puts the skeleton in
        // the world, so it is counted.
        Entity cart = world.getEntities().stream().filter(e -> e.getType() == EntityType.MINECART).findFirst().get();
        cart.getPassengers().add(new Entity(EntityType.SKELETON, world));
        // Three go: the zombie, the empty minecart and the boat. The cow is a listed mob but
        // whitelisted, items and falling blocks are off, and the skeleton is not listed.
        assertHas(type("Admin /zenlatix clean", "entities"), "Cleared §e3 entities",
                "world: {PLAYER=1, ITEM=1, FALLING_BLOCK=1, EXPERIENCE_ORB=1, MINECART=1, SKELETON=1, COW=1}");
    }

    @Test
    void cleanCommandCleansAtOnceAndTellsEveryone() {
        String out = type("join Bob", "spawn creeper 3", "Admin /zenlatix clean");
        assertHas(out, "Bob chat: ", "§f» §7Cleared §e3 entities§7.", "Bob subtitle: §73 entities removed",
                "Bob title: §x§f§f§1§f§0§0§lC", "Admin sound: ENTITY_EXPERIENCE_ORB_PICKUP 1.0 2.0",
                "Bob sound: ENTITY_EXPERIENCE_ORB_PICKUP 1.0 2.0");
        // Unlike the countdown warning, the clean message sends no action bar line.
        assertFalse(out.contains("actionbar"), out);
    }

    @Test
    void statusShowsFourLines() {
        // 300 seconds less the 5 waited leave 295, shown as 4m 55s.
        String out = type("wait 5", "Admin /zenlatix status");
        assertEquals(4, out.lines().count(), out);
        assertHas(out, "§f » §fAuto Clean: §e300s", "Time Until Clean: §e4m 55s", "Total Cleared: §e0",
                "Broadcast: §eON");
    }

    @Test
    void reloadRereadsTheThreeFilesAndRestartsTheTimer() throws IOException {
        // These two files are written without a reload; only the reload done by edit below reads
        // them, with config.yml.
        Files.writeString(new File(folder, "plugins/ZenlaTix/messages.yml").toPath(),
                "messages:\n  COMMAND_RELOAD:\n    chatMessage:\n      content: ['&aDone in {0} ms']\n");
        Files.writeString(new File(folder, "plugins/ZenlaTix/sounds.yml").toPath(),
                "sounds:\n  COMMAND_RELOAD:\n    sound: UI_BUTTON_CLICK\n    pitch: 0.5\n");
        String out = edit("config.yml", "clear-interval: 90\n");
        // The whole reply is these two lines; volume, left out of sounds.yml, comes back as 1.0
        // and pitch as the 0.5 given.
        assertTrue(out.matches("Admin chat: §aDone in \\d+ ms\\RAdmin sound: UI_BUTTON_CLICK 1.0 0.5\\R"), out);
        assertHas(type("wait 30", "Admin /zenlatix status"), "Auto Clean: §e90s", "Time Until Clean: §e1m");
    }

    @Test
    void toggleTurnsBroadcastOffAndOn() {
        assertHas(type("Admin /zenlatix toggle"), "Broadcast is now: §eOFF");
        // With broadcast off, neither the manual clean nor any warning up to second 299 prints,
        // yet the total still rises.
        String out = type("spawn zombie", "Admin /zenlatix clean", "wait 299", "Admin /zenlatix status");
        assertFalse(out.contains("Cleared §e") || out.contains("cleared in"), out);
        assertHas(out, "Total Cleared: §e1", "Broadcast: §eOFF");
        // Back on at second 299, the clean at 300 is announced with 0, as the zombie went in the
        // manual clean.
        assertHas(type("Admin /zenlatix toggle", "wait 1"), "Broadcast is now: §eON", "Cleared §e0 entities");
    }

    @Test
    void refusalsGetTheConsoleReplyOrNoPermission() {
        // Carriage returns are dropped because println ends each line with the system line
        // separator.
        assertEquals("console: [ZenlaTix] Console support coming soon.\n".repeat(2),
                type("/zenlatix status", "/cleartime").replace("\r", ""));
        type("join Bob");
        // A bare /zenlatix and an unknown sub-command get the no-permission reply even from the op
        // Admin.
        for (String line : new String[] {"Admin /zenlatix", "Bob /zenlatix clean", "Admin /zenlatix purge"}) {
            String who = line.substring(0, line.indexOf(' '));
            assertHas(type(line), who + " chat: ", "§cYou do not have permission to do that.",
                    who + " sound: ENTITY_VILLAGER_NO 1.0 1.0");
        }
        assertHas(type("spawn zombie", "Bob /zenlatix clean", "entities"), "ZOMBIE=1");
    }

    @Test
    void tabCompletesTheFirstArgumentByPrefixInAnyCase() {
        // Matching ignores case, an empty first word lists all four in this order, and a second
        // word gets none. A trailing space gives an empty last word, as the server splits with
        // limit -1.
        assertEquals("tab: [reload]\ntab: [reload, status, clean, toggle]\ntab: [toggle]\ntab: []\n",
                type("tab Admin /zenlatix rE", "tab Admin /zenlatix ", "tab Admin /zenlatix TO",
                        "tab Admin /zenlatix clean ").replace("\r", ""));
    }

    @Test
    void cleartimeTellsAnyPlayerTheTimeLeft() {
        // 300 minus 175 leaves 125 seconds, shown as 2m 5s, to a non-op.
        String out = type("join Bob", "wait 175", "Bob /cleartime");
        assertHas(out, "Bob chat: ", "§f» §7Next clean in §e2m 5s§7.", "Bob sound: BLOCK_NOTE_BLOCK_BELL 1.0 1.0");
    }

    @Test
    void eachMessagePartFollowsItsSwitch() throws IOException {
        edit("messages.yml", """
                messages:
                  prefix: "&6P"
                  COMMAND_USER_VIEWINTERVAL:
                    chatMessage: {enabled: false}
                    actionbar: {enabled: true, content: "{PREFIX} <bold>{0}"}
                    titles: {enabled: true, titleContent: "&l{0}", subtitleContent: "sub"}
                """);
        // No time has passed, so {0} is 5m; &6 and <bold> become §6 and §l, and the untouched
        // sound stays the bell.
        assertEquals("Admin actionbar: §6P §l5m\nAdmin title: §l5m\nAdmin subtitle: sub\n"
                + "Admin sound: BLOCK_NOTE_BLOCK_BELL 1.0 1.0\n", type("Admin /cleartime").replace("\r", ""));
    }

    @Test
    void parseTurnsGradientsTagsAndCodesIntoSectionText() {
        var messages = plugin.getMessageManager();
        // A, B and C each get a colour stepped evenly from FF0000 to 0000FF, so B in the middle
        // gets 7F007F, 127 being half of 255 rounded down.
        assertEquals("§x§f§f§0§0§0§0§lA§x§7§f§0§0§7§f§lB§x§0§0§0§0§f§f§lC!",
                messages.parse("<gradient:FF0000:0000FF><bold>AB</bold>C</gradient>!"));
        assertEquals("§x§1§2§3§4§5§6Z", messages.parse("<gradient:123456:ABCDEF>Z</gradient>"));
        assertEquals("§la§ob§nc§rd§Ae&zf", messages.parse("<bold>a</bold><italic>b</italic><underline>c</underline><reset>d&Ae&zf"));
        // A gradient with one colour, or with no closing tag, is left as written.
        assertEquals("<gradient:FF0000>x</gradient>", messages.parse("<gradient:FF0000>x</gradient>"));
        assertEquals("<gradient:FF0000:00FF00>x", messages.parse("<gradient:FF0000:00FF00>x"));
    }

    @Test
    void disabledAndUnknownSoundsAreSilentAndNamesTakeAnyCase() throws IOException {
        String out = edit("sounds.yml", """
                sounds:
                  COMMAND_NOPERMISSION: {enabled: false}
                  COMMAND_RELOAD: {sound: not_a_sound}
                  COMMAND_USER_VIEWINTERVAL: {sound: entity_item_pickup}
                """);
        assertHas(out, "[WARNING] [ZenlaTix] Invalid sound: not_a_sound at sounds.COMMAND_RELOAD");
        // The reload reply plays nothing, its sound name being invalid.
        assertFalse(out.contains("Admin sound"), out);
        assertFalse(type("Admin /zenlatix").contains("Admin sound"));
        // A lower-case name still finds the matching Sound.
        assertHas(type("Admin /cleartime"), "Admin sound: ENTITY_ITEM_PICKUP 1.0 1.0");
    }

    @Test
    void disableStopsTheTimer() {
        server.stop();
        assertHas(output.toString(StandardCharsets.UTF_8), "[INFO] [ZenlaTix] ZenlaTix disabled!");
        // Two full 300 second intervals pass after disable with no clean.
        assertHas(type("spawn zombie", "wait 600", "entities"), "ZOMBIE=1");
    }
}
