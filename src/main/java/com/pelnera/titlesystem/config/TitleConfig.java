/*
 * Defines two NeoForge config specs and the typed value handles the rest of the mod reads settings
 * through. Each static block runs a fresh ModConfigSpec.Builder through a holder constructor,
 * which declares its entries inside push/pop sections, and configure returns the filled holder
 * paired with the finished spec. The ServerConfig holder's spec is stored as COMMON_SPEC, which
 * CommonConfigReloader matches on load, validates staged TOML against through isCorrect, and
 * notifies through afterReload. The ClientConfig holder's spec is CLIENT_SPEC. The handle fields
 * are final and stay the same across reloads while the data beneath them is replaced.
 */
package com.pelnera.titlesystem.config;

import java.util.Arrays;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class TitleConfig {
    /**
     * Every entry of this holder sits under the top-level server table of COMMON_SPEC, as in
     * server.combat.combatLockSeconds.
     */
    public static final ServerConfig SERVER;
    public static final ModConfigSpec COMMON_SPEC;

    static {
        // configure calls ServerConfig::new with the builder before building the spec, so every
        // define in that constructor has run by the time COMMON_SPEC exists; a separate builder
        // keeps these keys apart from the client ones.
        final Pair<ServerConfig, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(ServerConfig::new);
        SERVER = pair.getLeft();
        COMMON_SPEC = pair.getRight();
    }

    public static final ClientConfig CLIENT;
    public static final ModConfigSpec CLIENT_SPEC;
    static {
        // Same pattern with its own builder, so CLIENT_SPEC holds only the display entries
        // declared by ClientConfig.
        final Pair<ClientConfig, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(ClientConfig::new);
        CLIENT = pair.getLeft();
        CLIENT_SPEC = pair.getRight();
    }

    public static class ClientConfig {

        // ========== Display Settings ==========
        public final ModConfigSpec.BooleanValue enableCustomTablist;
        /**
         * Empty by default, and define has no validator here, so any string passes; turning it
         * into a zone is left to the code that reads the value.
         */
        public final ModConfigSpec.ConfigValue<String> tablistTimezone;

        public ClientConfig(ModConfigSpec.Builder builder) {
            // The push opens the display table, so the keys become display.enableCustomTablist and
            // display.tablistTimezone, and the pop at the end must match it.
            builder.comment("Sol's Title System - Client Display Preferences").push("display");

            enableCustomTablist = builder.comment(
                            "Enable the custom tablist revamp on your client.",
                            "Set to false to use the vanilla tab list instead.",
                            "This only works when the server also has the tablist revamp enabled.")
                    .define("enableCustomTablist", true);

            tablistTimezone = builder.comment(
                            "Timezone for the tablist time display.",
                            "Leave empty to use the connected server's system timezone.",
                            "Examples: America/New_York, Europe/London, Asia/Manila, UTC")
                    .define("tablistTimezone", "");

            builder.pop();
        }
    }

    public static class ServerConfig {

        // ========== Combat Settings ==========
        public final ModConfigSpec.IntValue combatLockSeconds;
        public final ModConfigSpec.BooleanValue adminBypassCombatLock;

        // ========== Tracking and Sync Settings ==========
        public final ModConfigSpec.IntValue survivalTickInterval;
        public final ModConfigSpec.IntValue syncIntervalTicks;
        public final ModConfigSpec.IntValue progressCheckIntervalTicks;

        // ========== Display and Broadcast Settings ==========
        public final ModConfigSpec.BooleanValue showTitleInNameplate;
        public final ModConfigSpec.BooleanValue showTitleInChat;
        public final ModConfigSpec.IntValue titlesPerPage;
        public final ModConfigSpec.ConfigValue<String> lockedTitleHintLevel;
        public final ModConfigSpec.ConfigValue<String> defaultTitleSort;
        public final ModConfigSpec.BooleanValue broadcastTitleUnlocks;
        public final ModConfigSpec.ConfigValue<String> broadcastMinimumRarity;

        // ========== Tablist Settings ==========
        public final ModConfigSpec.BooleanValue enableTablistRevamp;
        public final ModConfigSpec.ConfigValue<String> tablistHeaderTitle;
        public final ModConfigSpec.ConfigValue<String> tablistHeaderSubtitle;
        public final ModConfigSpec.BooleanValue tablistShowPlayerHeads;
        public final ModConfigSpec.BooleanValue tablistShowRealTime;
        public final ModConfigSpec.IntValue tablistUpdateIntervalTicks;

        // ========== Join/Leave Message Settings ==========
        public final ModConfigSpec.BooleanValue enableCustomJoinLeaveMessages;
        public final ModConfigSpec.BooleanValue enableJoinLeaveSound;
        public final ModConfigSpec.ConfigValue<String> joinMessageText;
        public final ModConfigSpec.ConfigValue<String> leaveMessageText;

        public ServerConfig(ModConfigSpec.Builder builder) {
            // This push is closed by the final pop of the constructor; each section push in
            // between needs its own pop, or later keys land in the wrong table.
            builder.comment("Sol's Title System - Server Configuration").push("server");

            // Combat settings
            builder.comment("Combat Settings").push("combat");

            // defineInRange attaches a 5 to 120 check, so a reload through COMMON_SPEC.isCorrect
            // rejects a file holding, say, 200, and the running values stay as they were.
            combatLockSeconds = builder
                    .comment("Seconds after combat before title swapping is allowed (5-120)")
                    .defineInRange("combatLockSeconds", 15, 5, 120);

            adminBypassCombatLock = builder
                    .comment("Allow OP players (permission level 2+) to bypass combat lock when switching titles")
                    .define("adminBypassCombatLock", false);

            builder.pop();

            // Tracking settings
            builder.comment("Tracking Settings").push("tracking");

            // At 20 ticks per second the allowed 1 to 100 spans 0.05 to 5 seconds; the default 20
            // checks once a second.
            survivalTickInterval = builder
                    .comment("Ticks between survival time checks (default 20 = 1 second)")
                    .defineInRange("survivalTickInterval", 20, 1, 100);

            // The range 20 to 600 allows checks from every 1 second to every 30 seconds; the
            // default 100 is every 5 seconds.
            progressCheckIntervalTicks = builder
                    .comment("Ticks between progress condition checks (default 100 = 5 seconds)")
                    .defineInRange("progressCheckIntervalTicks", 100, 20, 600);

            builder.pop();

            // Sync settings
            builder.comment("Sync Settings").push("sync");

            // This key is declared in the sync table, not in tracking, so its path is
            // server.sync.syncIntervalTicks; 10 to 200 ticks is half a second to ten seconds.
            syncIntervalTicks = builder
                    .comment("Ticks between capability sync to client (default 40 = 2 seconds)")
                    .defineInRange("syncIntervalTicks", 40, 10, 200);

            builder.pop();

            // Display settings
            builder.comment("Display Settings").push("display");

            showTitleInNameplate = builder
                    .comment("Show equipped title above player nameplate")
                    .define("showTitleInNameplate", true);

            showTitleInChat = builder
                    .comment("Show equipped title in chat messages")
                    .define("showTitleInChat", true);

            titlesPerPage = builder
                    .comment("Number of titles per page in GUI (4-12)")
                    .defineInRange("titlesPerPage", 8, 4, 12);

            // A plain define with no allowed list, so any string, including a misspelled level,
            // passes validation; NONE, PARTIAL and FULL are held only by the code that reads the
            // value.
            lockedTitleHintLevel = builder
                    .comment(
                            "How much info to show for locked titles in the GUI.",
                            "NONE = Just 'Title Locked' (no hints)",
                            "PARTIAL = Show condition types with progress bars, but hide target numbers (e.g., 'Kill hostile mobs: 50/???')",
                            "FULL = Show full condition details with exact progress (e.g., 'Kill 100 hostile mobs: 50/100')")
                    .define("lockedTitleHintLevel", "PARTIAL");

            // defineInList limits the value to ID or RARITY, so unlike lockedTitleHintLevel a file
            // with another value fails validation and a reload is refused.
            defaultTitleSort = builder
                    .comment(
                            "Default title collection sort for players when they join.",
                            "Options: ID, RARITY. Players may switch it in the title GUI for their session.")
                    .defineInList("defaultTitleSort", "ID", Arrays.asList("ID", "RARITY"));

            builder.pop();

            // Broadcast settings
            builder.comment("Broadcast Settings").push("broadcast");

            broadcastTitleUnlocks = builder
                    .comment("Broadcast a server-wide message when a player unlocks a title at or above the minimum rarity")
                    .define("broadcastTitleUnlocks", true);

            // Also a plain define: the listed tiers are not enforced, and any text passes
            // validation.
            broadcastMinimumRarity = builder
                    .comment(
                            "Minimum rarity tier for unlock broadcasts.",
                            "Options: COMMON, UNCOMMON, RARE, EPIC, LEGENDARY, MYTHICAL, SUPREME, APEX, ULTIMATE")
                    .define("broadcastMinimumRarity", "LEGENDARY");

            builder.pop();

            // ========== Tablist Settings ==========
            builder.comment(
                            "Tablist Revamp Settings",
                            "A full visual overhaul of the player tab list with title integration.",
                            "Players see a styled header, title-colored names, player heads, ping, time and date.")
                    .push("tablist");

            enableTablistRevamp = builder
                    .comment("Enable the custom tablist revamp. Set to false to use vanilla tab list.")
                    .define("enableTablistRevamp", true);

            // Stored as raw text with its & codes; turning them into formatting is left to the
            // code that reads it.
            tablistHeaderTitle = builder
                    .comment(
                            "The main header title displayed at the top of the tab list.",
                            "Supports Minecraft formatting codes with & (e.g. &6 for gold, &l for bold)."
                    )
                    .define("tablistHeaderTitle", "Minecraft Server");

            tablistHeaderSubtitle = builder
                    .comment(
                            "A subtitle displayed below the header title.",
                            "Leave empty to hide. Supports & color codes.")
                    .define("tablistHeaderSubtitle", "");

            tablistShowPlayerHeads = builder
                    .comment("Show player head avatars in the tab list instead of vanilla ping bars.")
                    .define("tablistShowPlayerHeads", true);

            tablistShowRealTime = builder
                    .comment("Show the connected server's local time, timezone, and date in the tab list footer.")
                    .define("tablistShowRealTime", true);

            // Ticks again: 5 to 200 is a quarter second to ten seconds, and the default 20 updates
            // once a second.
            tablistUpdateIntervalTicks = builder
                    .comment("How often to update the tablist header/footer (in ticks). Lower = more frequent updates.")
                    .defineInRange("tablistUpdateIntervalTicks", 20, 5, 200);

            builder.pop();

            // ========== Join/Leave Message Settings ==========
            builder.comment(
                            "Join/Leave Message Settings",
                            "Enhanced player join and leave messages with title integration, player heads, and sounds.",
                            "Note: Vanilla join/leave messages are automatically suppressed when custom messages are enabled.")
                    .push("joinleave");

            enableCustomJoinLeaveMessages = builder
                    .comment("Enable custom styled join/leave messages with title, player head, and colored name.")
                    .define("enableCustomJoinLeaveMessages", true);

            enableJoinLeaveSound = builder
                    .comment("Play a notification sound to all players when someone joins or leaves.")
                    .define("enableJoinLeaveSound", true);

            // Only the trailing phrase is stored; going by the example, the title and player name
            // are placed in front of it when the message is built.
            joinMessageText = builder
                    .comment(
                            "The text shown after the player name when they join.",
                            "Example: 'joined the game' results in 'TitleName | PlayerName joined the game'")
                    .define("joinMessageText", "joined the game");

            leaveMessageText = builder
                    .comment(
                            "The text shown after the player name when they leave.",
                            "Example: 'left the game' results in 'TitleName | PlayerName left the game'")
                    .define("leaveMessageText", "left the game");

            // Closes the joinleave table.
            builder.pop();

            // Closes the server table opened at the start of the constructor, leaving the builder
            // at the root before configure builds the spec.
            builder.pop();
        }
    }

}
