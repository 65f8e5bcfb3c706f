/*
 * Plays one long integrated-server session once, in play, and has each test read a slice of its
 * output: Session.after returns what followed a step's echo up to the next echo, and its count
 * argument picks a repeated step by occurrence. Steps depend on what came earlier, such as titles
 * granted, kills counted or a title equipped, so inserting or reordering a step can change what
 * later slices show or which occurrence a count picks. Runnables in the list edit the config or
 * record client state at the moment the launcher asks for the next line.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.client.ClientTitleData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every job of the mod, driven through the launcher as a user would: Dev with a client on an
 * integrated server, and Alex, another player.
 */
class IntegratedJobsTest {
    /**
     * Resolved under run by Session.read and write, so it is the config file of the fresh game
     * directory made for this session.
     */
    private static final String TOML = "config/solstitlesystem-common.toml";
    /**
     * Filled by the Runnable that follows leave Dev and checked by disconnectLeavesNoClientState;
     * it holds the client's title registry size and sync flag at that moment.
     */
    private static final List<String> AFTER_DISCONNECT = new ArrayList<>();
    private static Session session;

    /**
     * The edit is a plain text replace, so if from is not in the file exactly as written nothing
     * changes and the following reload keeps the old setting; the edit runs only when the launcher
     * reads the next step, just before the reload after it.
     */
    private static Runnable setting(String from, String to) {
        return () -> Session.write(TOML, Session.read(TOML).replace(from, to));
    }

    @BeforeAll
    static void play() throws Exception {
        // The false argument selects the integrated server with Dev's client rather than a
        // dedicated one.
        session = Session.play(false,
                "join Alex",
                // commands
                "/sol titlesystem", "/sol titlesystem info", "/sol titlesystem list",
                "/sol titlesystem grant Alex 99", "/sol titlesystem grant Alex 0", "/sol titlesystem grant Alex 4",
                "/sol titlesystem check Alex", "/sol titlesystem revoke Alex 4", "/sol titlesystem grantall Alex",
                "/sol titlesystem revokeall Alex", "/sol titlesystem grant Alex 8", "console /sol titlesystem debug",
                "/sol titlesystem debug",
                // unlocks from progress
                "kill Dev minecraft:zombie", "kill Dev minecraft:skeleton", "kill Dev minecraft:zombie", "kill Dev minecraft:zombie",
                "kill Dev minecraft:zombie", "kill Dev minecraft:zombie", "kill Dev minecraft:zombie", "kill Dev minecraft:zombie",
                "kill Dev minecraft:cow", "kill Dev minecraft:zombie", "kill Dev minecraft:zombie Herobrine",
                "frame toast.png",
                "pickup Dev minecraft:diamond 16", "craft Dev minecraft:diamond_sword 1",
                "advance Dev minecraft:end/kill_dragon", "tick 1200", "/sol titlesystem check Dev",
                // the title screen
                "screen inventory", "frame inventory.png", "click 166 22", "frame titles.png",
                "click 50 224", "frame sorted.png", "click 190 224", "frame sorted-page2.png",
                "click 50 224", "click 190 224", "frame page2.png",
                "click 50 44", "click 300 186", "attributes Dev",
                "click 50 32", "click 300 186", "attributes Dev", "frame equipped.png",
                "click 50 44", "click 300 166", "frame vanity.png",
                "click 250 224", "frame aura-off.png", "click 250 224", "click 334 224", "frame dark.png",
                "screen close", "screen creative", "frame creative.png", "screen close",
                // buffs in a fight, then the combat lock
                "hurt Dev minecraft:ender_dragon 10", "hurt Dev minecraft:zombie 10",
                "screen inventory", "click 166 22", "click 120 224", "click 50 32", "click 300 186", "screen close",
                // chat, join and leave, other players' titles
                "say hello there", "chat Alex hi Dev", "equip Alex 3", "equip Alex 8", "leave Alex", "join Alex",
                "/sol titlesystem check Alex", "tick 20", "camera third", "frame world-third.png", "camera first",
                "frame world-first.png", "hold tab", "frame tab.png", "/sol titlesystem debug tablist",
                "frame tab-debug.png", "/sol titlesystem debug tablist", "release tab",
                // hint levels and the vanilla tab list, from edited settings
                setting("lockedTitleHintLevel = \"PARTIAL\"", "lockedTitleHintLevel = \"NONE\""),
                "/sol titlesystem reload", "screen inventory", "click 166 22", "click 50 68", "frame hint-none.png",
                setting("lockedTitleHintLevel = \"NONE\"", "lockedTitleHintLevel = \"FULL\""),
                "/sol titlesystem reload", "frame hint-full.png",
                setting("lockedTitleHintLevel = \"FULL\"", "lockedTitleHintLevel = \"PARTIAL\""),
                "/sol titlesystem reload", "frame hint-partial.png", "screen close",
                setting("enableTablistRevamp = true", "enableTablistRevamp = false"),
                "/sol titlesystem reload", "hold tab", "frame tab-vanilla.png", "release tab",
                // death and data kept
                "hurt minecraft:zombie Dev 300", "tick 100", "/sol titlesystem check Dev",
                "/sol titlesystem debug tablist", "leave Dev",
                (Runnable) () -> {
                    // Runs after leave Dev has been handled and before join Dev is read, so it
                    // sees the client between the two sessions.
                    AFTER_DISCONNECT.add(String.valueOf(ClientTitleData.getTitleRegistry().size()));
                    AFTER_DISCONNECT.add(String.valueOf(ClientServerSettings.isSynced()));
                },
                "join Dev", "/sol titlesystem check Dev", "/sol titlesystem debug tablist",
                // survival time at an interval that does not divide a minute
                setting("survivalTickInterval = 20", "survivalTickInterval = 71"), "/sol titlesystem reload",
                "join Sam", "tick 2450", "/sol titlesystem check Sam");
    }

    private static void shows(String text, String output) {
        // The message supplier builds the full output text only when the check fails.
        assertTrue(output.contains(text), () -> "Expected " + text + " in:\n" + output);
    }

    @Test
    void loadsTitlesAndWritesDefaults() {
        shows("Title config loaded. 10 titles registered.", session.output());
        // Both default title files are written into the config folder of the fresh run directory.
        assertTrue(Files.exists(Path.of("run/config/solstitlesystem/vanilla_titles.json")));
        assertTrue(Files.exists(Path.of("run/config/solstitlesystem/custom_titles.json")));
    }

    @Test
    void adminCommandsAnswer() {
        shows("=== Sol's Title System Commands ===", session.after("/sol titlesystem"));
        shows("Titles loaded: 10", session.after("/sol titlesystem info"));
        shows("#10 Kingslayer [GOLD_BLACK] [2 buff(s)]", session.after("/sol titlesystem list"));
        shows("[CHAT Dev] Title ID 99 not found!", session.after("/sol titlesystem grant Alex 99"));
        // The value 0 is refused by the command's argument range before any title lookup, so the
        // reply is the parser's error, not the not-found message.
        shows("Integer must not be less than 1, found 0", session.after("/sol titlesystem grant Alex 0"));
        shows("Granted title 'Zombie Slayer' to Alex", session.after("/sol titlesystem grant Alex 4"));
        shows("Unlocked: [4]", session.after("/sol titlesystem check Alex"));
        shows("[CHAT Alex] \u2716 Title revoked: Zombie Slayer", session.after("/sol titlesystem revoke Alex 4"));
        // Granting all right after the revoke leaves 10 of 10, one per loaded title.
        shows("Granted 10 titles to Alex (10 total)", session.after("/sol titlesystem grantall Alex"));
        shows("Revoked 10 titles from Alex", session.after("/sol titlesystem revokeall Alex"));
        // Debug needs a player, so the console gets a refusal while Dev's own run of it turns
        // debug on.
        shows("[Console] This command must be run by a player.", session.after("console /sol titlesystem debug"));
        shows("Debug mode ON", session.after("/sol titlesystem debug"));
        shows("Debug tablist ON", session.after("/sol titlesystem debug tablist"));
        shows("Config reloaded! 10 titles loaded and synced.", session.after("/sol titlesystem reload"));
    }

    @Test
    void progressUnlocksTitlesWithAToastAndABroadcast() {
        // The zombie named Herobrine is Dev's ninth zombie and tenth hostile kill, the cow before
        // it not being hostile; its unlocks also set off the broadcast to Alex.
        String kills = session.after("kill Dev minecraft:zombie Herobrine");
        shows("Player Dev unlocked title: Monster Hunter", kills);
        shows("[CHAT Alex] \u2726 Dev unlocked the ULTIMATE title Kingslayer!", kills);
        // The toast frame comes right after the two unlocks from that kill, hence the count of 2
        // new titles.
        shows("text \"TITLES UNLOCKED\"", session.after("frame toast.png"));
        shows("text \"2 new titles\"", session.after("frame toast.png"));
        String pickup = session.after("pickup Dev minecraft:diamond 16");
        shows("Player Dev unlocked title: Collector", pickup);
        // Epic is below the default minimum rarity for a broadcast.
        assertFalse(pickup.contains("\u2726"), pickup);
        shows("\u2726 Dev unlocked the LEGENDARY title Artisan!", session.after("craft Dev minecraft:diamond_sword 1"));
        // 1200 ticks is one minute at 20 ticks a second.
        String minute = session.after("tick 1200");
        shows("Player Dev unlocked title: Dragonbane", minute);
        shows("Player Dev unlocked title: Newcomer", minute);
        // The only tick 100 step comes after Dev is hurt for 300, so this unlock follows the
        // death.
        shows("Player Dev unlocked title: Unbreakable", session.after("tick 100"));
        // The cow kill leaves no trace in Dev's check.
        assertFalse(session.after("/sol titlesystem check Dev").contains("cow"));
        // Every tick counts whatever the interval: 2450 ticks hold 34 checks of 71, past 2 minutes.
        shows("Alive minutes: 2", session.after("/sol titlesystem check Sam"));
    }

    @Test
    void titleScreenListsSortsPagesEquipsAndSetsVanity() {
        String list = session.after("frame titles.png");
        // Ten titles need two pages, shown as 1/2.
        shows("text \"1/2\"", list);
        shows("text \"Locked\" at 161,40", list);
        // Each of these frames reads the entry in the top row at 13,28 after the sort click at
        // 50,224 and the page click at 190,224.
        shows("text \"Kingslayer\" at 13,28", session.after("frame sorted.png"));
        shows("text \"Newcomer\" at 13,28", session.after("frame sorted-page2.png"));
        shows("text \"Dragonbane\" at 13,28", session.after("frame page2.png"));
        // Selecting the row at 50,44 and then clicking 300,186 equips Kingslayer.
        shows("[CHAT Dev] Title equipped: Kingslayer", session.after("click 300 186"));
        String equipped = session.after("frame equipped.png");
        shows("text \"Equipped\" at 149,28", equipped);
        shows("text \"Unequip\"", equipped);
        // The click at 300,166 makes the selected title a cosmetic vanity title without equipping
        // it.
        shows("Vanity title set (cosmetic only): Kingslayer", session.after("click 300 166"));
        shows("text \"Vanity\" at 161,40", session.after("frame vanity.png"));
        shows("text \"Aura: Off\"", session.after("frame aura-off.png"));
        shows("text \"Style: Dark\"", session.after("frame dark.png"));
    }

    @Test
    void lockedTitlesShowWhatTheHintLevelAllows() {
        // The three frames come after reloads with the hint level set to NONE, FULL and PARTIAL in
        // that order; the 9 is Dev's zombie kills from the kill steps, and only FULL reveals the
        // requirement of 25.
        String none = session.after("frame hint-none.png");
        shows("text \"Title Locked\"", none);
        assertFalse(none.contains("Zombie:"), none);
        shows("text \"Kill Zombie: 9/???\"", session.after("frame hint-partial.png"));
        shows("text \"Kill 25 Zombie: 9/25\"", session.after("frame hint-full.png"));
    }

    @Test
    void buffsChangeAttributesAndScaleMatchingHits() {
        // The first reading follows equipping Kingslayer, with 30 max health and 5.00 attack
        // damage; the second follows equipping the row at 50,32 and shows the base 20 and 1.00
        // again.
        shows("health 20.0/30.0, attack damage 5.00", session.after("attributes Dev", 1));
        shows("health 20.0/20.0, attack damage 1.00", session.after("attributes Dev", 2));
        // With Kingslayer equipped, 10 sent to the ender dragon lands as 20 while the same 10 to a
        // zombie stays 10, so the multiplier reaches only its target.
        shows("Dev hit Ender dragon for 20.0 (sent 10.0)", session.after("hurt Dev minecraft:ender_dragon 10"));
        shows("Dev hit Zombie for 10.0 (sent 10.0)", session.after("hurt Dev minecraft:zombie 10"));
    }

    @Test
    void equippingRefusesLockedTitlesAndFightingPlayers() {
        // Alex lost title 3 in revokeall and only 8 was granted back, so equipping 3 is refused
        // while 8 succeeds.
        shows("[CHAT Alex] You haven't unlocked this title!", session.after("equip Alex 3"));
        // The third click at 300,186 comes right after Dev's hits, so the combat lock turns it
        // away.
        shows("You cannot change titles during combat!", session.after("click 300 186", 3));
    }

    @Test
    void chatAndJoinLeaveLinesCarryTheDisplayedTitle() {
        // Dev has Kingslayer equipped when speaking, while Alex has no title equipped yet when
        // chatting, so Alex's line has no prefix.
        shows("[CHAT Alex]     Kingslayer | Dev > hello there", session.after("say hello there"));
        shows("[CHAT Dev]     Alex > hi Dev", session.after("chat Alex hi Dev"));
        // Alex's Unbreakable comes from equip Alex 8 just before leaving.
        shows("[CHAT Dev]     Unbreakable | Alex left the game", session.after("leave Alex"));
        // The second join is the rejoin after leaving, and the title survives it.
        String join = session.after("join Alex", 2);
        shows("[CHAT Dev]     Unbreakable | Alex joined the game", join);
        // Dev's client hides the vanilla line while the custom lines are on.
        assertFalse(join.contains("[CHAT Dev] Alex joined the game"), join);
    }

    @Test
    void nameplatesShowTitlesAboveOthersAndAboveDevInThirdPerson() {
        // In third person Dev's own Kingslayer plate shows alongside Alex's; in first person only
        // Alex's remains.
        String third = session.after("frame world-third.png");
        shows("text \" [ Kingslayer ] \"", third);
        shows("text \" [ Unbreakable ] \"", third);
        String first = session.after("frame world-first.png");
        shows("text \" [ Unbreakable ] \"", first);
        assertFalse(first.contains("Kingslayer ]"), first);
    }

    @Test
    void lightningAuraIsDrawnAroundTitledPlayers() {
        String third = session.after("frame world-third.png");
        // Both aura passes appear in the third-person frame where titled players are in view.
        shows("draw solstitlesystem_lightning_aura_additive", third);
        shows("draw solstitlesystem_lightning_aura_dark_core", third);
    }

    @Test
    void tabListsShowTitlesPingsTimeAndDebugEntries() {
        String tab = session.after("frame tab.png");
        // These texts come from the revamped tab list, which is still enabled at this frame.
        shows("text \"Minecraft Server\"", tab);
        shows("text \"55ms\"", tab);
        shows("text \"Time: \"", tab);
        shows("text \"   Date: \"", tab);
        shows("text \"Unbreakable\"", tab);
        shows("  head ", tab);
        // After the first debug tablist toggle, extra test entries and the debug marker join the
        // list.
        String debug = session.after("frame tab-debug.png");
        shows("text \"TestPlayer_01\"", debug);
        shows("[DEBUG MODE]", debug);
        // The client dropped its entries on leaving while they were on, so the first toggle after joining adds them.
        shows("Debug tablist ON", session.after("/sol titlesystem debug tablist", 4));
        // Once enableTablistRevamp is false and reloaded, the vanilla list shows the title before
        // the name.
        shows("text \"Unbreakable Alex\"", session.after("frame tab-vanilla.png"));
    }

    @Test
    void chatHeadsSitBesideChatLines() {
        String frame = session.after("frame tab.png");
        // The chat line is drawn at x 4, beside a player head taken from the player skin textures.
        shows("text \"    Kingslayer | Dev > hello there\" at 4,", frame);
        shows("  head minecraft:entity/player/", frame);
    }

    @Test
    void inventoryButtonsOpenTheTitleScreenAndReserveJeiSpace() {
        String survival = session.after("frame inventory.png");
        // The emblem lies inside the area reserved for JEI, and the creative inventory places both
        // elsewhere; clicking the emblem at 166,22 opens the title screen.
        shows("texture solstitlesystem:textures/gui/title_emblem.png at 158,17 16x16", survival);
        shows("[JEI] extra area 151,7 30x32", survival);
        shows("[SCREEN] TitleScreen", session.after("click 166 22"));
        String creative = session.after("frame creative.png");
        shows("texture solstitlesystem:textures/gui/title_emblem.png", creative);
        shows("[JEI] extra area 285,140 24x22", creative);
    }

    @Test
    void dataIsKeptAcrossLeaveJoinAndDeath() {
        // The second check of Alex comes after a leave and rejoin, so the equipped title survived
        // the reconnect.
        shows("Equipped: #8 Unbreakable", session.after("/sol titlesystem check Alex", 2));
        // The second check of Dev follows the death: unlocked titles stay while alive minutes
        // reset to 0; the third, after rejoining, still shows them along with the equipped
        // Dragonbane.
        String afterDeath = session.after("/sol titlesystem check Dev", 2);
        shows("Unlocked: [1, 3, 5, 6, 8, 9, 10]", afterDeath);
        shows("Alive minutes: 0", afterDeath);
        String rejoined = session.after("/sol titlesystem check Dev", 3);
        shows("Equipped: #9 Dragonbane", rejoined);
        shows("Unlocked: [1, 3, 5, 6, 8, 9, 10]", rejoined);
    }

    @Test
    void disconnectLeavesNoClientState() {
        // After leaving, the client's title registry is empty and its server settings are no
        // longer marked as synced.
        assertEquals(List.of("0", "false"), AFTER_DISCONNECT);
    }
}
