/*
 * Registers the operator-only title commands and carries out each one against a player's title
 * data. TitleCommandTree builds the command tree, and the lambda in register routes each action it
 * reports to one private handler. Handlers that change titles follow the same order: edit the
 * capability data, mark it dirty, then sync it to clients, and notify where needed. The two static
 * UUID sets are toggle state shared between the debug handlers and the public accessors that other
 * code can query.
 */
package com.pelnera.titlesystem.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.config.TitleConfigLoader;
import com.pelnera.titlesystem.handler.BuffHandler;
import com.pelnera.titlesystem.handler.TabListHandler;
import com.pelnera.titlesystem.handler.TitleSyncHandler;
import com.pelnera.titlesystem.handler.TitleUnlockNotifier;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.DebugTablistPacket;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TitleCommands {

    /**
     * Debug toggles are kept per player UUID in static in-memory sets, so they survive reconnects
     * but not a server restart. The debug tablist ends with the connection, as the client drops its
     * fake entries when it disconnects.
     */
    private static final Set<UUID> debugPlayers = new HashSet<>();
    /**
     * Holds the state last sent to each player's client, so a toggle can work out whether the next
     * packet should add or remove the fake entries.
     */
    private static final Set<UUID> debugTablistPlayers = new HashSet<>();

    /**
     * Returns false for any player who has not turned debug on with the debug command since the
     * server started.
     */
    public static boolean isDebugEnabled(UUID playerId) {
        return debugPlayers.contains(playerId);
    }

    /**
     * Only clears the server-side flag and sends no packet, so the player's next debug tablist
     * command turns the fake entries on again. Removing an absent UUID does nothing.
     */
    public static void endDebugTablist(UUID playerId) {
        debugTablistPlayers.remove(playerId);
    }
    /**
     * Passes a single-player argument type and a gamemaster permission check to TitleCommandTree.
     * Each action it reports is then mapped to its handler. The argument names "player" and
     * "titleId" must match the names the tree declares, because Brigadier's lookups throw when a
     * named argument is absent.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        TitleCommandTree.register(
                dispatcher,
                EntityArgument.player(),
                Commands.hasPermission(Commands.LEVEL_GAMEMASTERS),
                (action, ctx) -> {
                    CommandSourceStack src = ctx.getSource();
                    return switch (action) {
                        case HELP -> helpCommand(src);
                        case INFO -> infoCommand(src);
                        case RELOAD -> reloadCommand(src);
                        case GRANT -> grantCommand(src, EntityArgument.getPlayer(ctx, "player"), IntegerArgumentType.getInteger(ctx, "titleId"));
                        case REVOKE -> revokeCommand(src, EntityArgument.getPlayer(ctx, "player"), IntegerArgumentType.getInteger(ctx, "titleId"));
                        case GRANT_ALL -> grantAllCommand(src, EntityArgument.getPlayer(ctx, "player"));
                        case REVOKE_ALL -> revokeAllCommand(src, EntityArgument.getPlayer(ctx, "player"));
                        case CHECK -> checkCommand(src, EntityArgument.getPlayer(ctx, "player"));
                        case LIST -> listCommand(src);
                        case DEBUG -> debugCommand(src);
                        case DEBUG_TABLIST -> debugTablistCommand(src);
                        // An action constant with no case here compiles but fails when run, so
                        // each new action needs a branch added.
                        default -> throw new IllegalArgumentException("Unhandled title command: " + action);
                    };

                }
        );

        SolsTitleSystem.LOGGER.info("Title commands registered!");
    }


    /**
     * Reloads the config before anything is synced, so clients and buffs see the new titles. Then
     * for each online player, buffs are reconciled against the equipped id, because that title's
     * buffs may have changed. Any exception is reported to the caller, logged, and returns 0.
     * Steps that finished before the exception are not undone.
     */
    private static int reloadCommand(CommandSourceStack source) {
        try {
            TitleConfigLoader.reload();

            TabListHandler.refreshDisplayConfig(source.getServer());
            TitleSyncHandler.syncTitleRegistryToAll();
            // Reconcile buffs for all online players (title buffs may have changed)
            if (source.getServer() != null) {
                source.getServer().getPlayerList().getPlayers().forEach(player -> {
                    TitleCapability.get(player).ifPresent(data ->
                            BuffHandler.reconcileBuffs(player, data.getEquippedTitleId()));
                    TitleSyncHandler.syncPlayerData(player);
                    TitleSyncHandler.broadcastEquippedTitle(player);
                });
            }

            // Copied into a local so the message lambda captures the count taken after the reload.
            int count = TitleRegistry.getInstance().size();
            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.GREEN + "[Sol's Title System] " +
                            ChatFormatting.WHITE + "Config reloaded! " + count + " titles loaded and synced."),
                    true);
            // List every title with its buffs
            for (TitleDefinition t : TitleRegistry.getInstance().getAllTitlesSorted()) {
                // Builds a line such as foo->bar=2 for a buff whose type is named FOO, with target
                // bar and value 2. Buffs are joined with ", ".
                StringBuilder buffInfo = new StringBuilder();
                for (TitleBuff buff : t.getBuffs()) {
                    // Adds the separator only before the second and later entries, so the list has
                    // no leading comma.
                    if (!buffInfo.isEmpty()) buffInfo.append(", ");
                    buffInfo.append(buff.getType().name().toLowerCase());
                    if (buff.hasTarget()) buffInfo.append("->").append(buff.getTarget());
                    buffInfo.append("=").append(buff.getValue());
                }
                // A title with no buffs shows "none" rather than empty brackets.
                String buffs = !buffInfo.isEmpty() ? buffInfo.toString() : "none";
                // Per-title lines are not broadcast to other operators. Only the summary line
                // above is.
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.GRAY + "  #" + t.getId() + " " + ChatFormatting.WHITE + t.getName() + ChatFormatting.GRAY + " [" + buffs + "]"),
                        false);
            }
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal(ChatFormatting.RED + "[Sol's Title System] Failed to reload: " + e.getMessage()));
            SolsTitleSystem.LOGGER.error("Title configuration reload failed", e);
            return 0;
        }
    }

    /**
     * An id missing from the registry fails with 0. If the player has no capability data, nothing
     * happens but 1 is still returned.
     */
    private static int grantCommand(CommandSourceStack source, ServerPlayer target, int titleId) {
        TitleDefinition def = TitleRegistry.getInstance().getTitle(titleId);
        if (def == null) {
            source.sendFailure(Component.literal(ChatFormatting.RED + "Title ID " + titleId + " not found!"));
            return 0;
        }

        TitleCapability.get(target).ifPresent(data -> {
            // A title the player already owns only produces a note to the caller. No sync and no
            // unlock notice are sent.
            if (data.isTitleUnlocked(titleId)) {
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.YELLOW + target.getName().getString()
                                + " already owns title '" + ChatFormatting.GOLD + def.getName() + ChatFormatting.YELLOW + "'."),
                        false);
                return;
            }

            // The data is synced before the unlock notice, so the client already holds the new
            // title when the notice arrives.
            data.unlockTitle(titleId);
            data.markDirty();
            TitleSyncHandler.syncPlayerData(target);

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.GREEN + "Granted title '" +
                            ChatFormatting.GOLD + def.getName() + ChatFormatting.GREEN + "' to " + target.getName().getString()),
                    true);

            TitleUnlockNotifier.notifyUnlocked(target, def);
        });

        return 1;
    }

    /**
     * Does not require the id to be registered or owned. An unknown id is still passed to
     * revokeTitle and shown as "ID:" plus the number. The success and player messages are sent in
     * every case.
     */
    private static int revokeCommand(CommandSourceStack source, ServerPlayer target, int titleId) {
        TitleDefinition def = TitleRegistry.getInstance().getTitle(titleId);
        String titleName = def != null ? def.getName() : "ID:" + titleId;

        TitleCapability.get(target).ifPresent(data -> {
            // If this was the equipped title, unequip it
            if (data.getEquippedTitleId() == titleId) {
                data.setEquippedTitleId(-1);
                BuffHandler.reconcileBuffs(target, -1);  // Remove buffs
            }

            data.revokeTitle(titleId);
            // Broadcasts the equipped title even when it was not changed, so other clients resend
            // the current state.
            TitleSyncHandler.broadcastEquippedTitle(target);
            data.markDirty();
            TitleSyncHandler.syncPlayerData(target);

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.YELLOW + "Revoked title '" +
                            ChatFormatting.GOLD + titleName + ChatFormatting.YELLOW + "' from " + target.getName().getString()),
                    true);

            target.sendSystemMessage(
                    Component.literal(ChatFormatting.RED + "✖ Title revoked: " + titleName));
        });

        return 1;
    }

    /**
     * Walks the sorted registry and collects only titles that were not yet unlocked. For example,
     * a player owning 5 of 20 registered titles gets "Granted 15 titles ... (20 total)".
     */
    private static int grantAllCommand(CommandSourceStack source, ServerPlayer target) {
        TitleCapability.get(target).ifPresent(data -> {
            List<TitleDefinition> newlyUnlocked = new ArrayList<>();

            for (TitleDefinition tdef : TitleRegistry.getInstance().getAllTitlesSorted()) {
                if (!data.isTitleUnlocked(tdef.getId())) {
                    data.unlockTitle(tdef.getId());
                    newlyUnlocked.add(tdef);
                }
            }

            // Skips the dirty mark and the sync when nothing new was unlocked.
            if (!newlyUnlocked.isEmpty()) {
                data.markDirty();
                TitleSyncHandler.syncPlayerData(target);
            }

            int grantedCount = newlyUnlocked.size();
            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.GREEN + "Granted " +
                            ChatFormatting.GOLD + grantedCount + " titles" + ChatFormatting.GREEN +
                            " to " + target.getName().getString() + " (" +
                            TitleRegistry.getInstance().size() + " total)"),
                    true);

            // Called with the list even when it is empty.
            TitleUnlockNotifier.notifyUnlocked(target, newlyUnlocked);
        });

        return 1;
    }

    /**
     * Clears the equipped title and strips equip buffs, then revokes everything, broadcasts, marks
     * dirty and syncs.
     */
    private static int revokeAllCommand(CommandSourceStack source, ServerPlayer target) {
        TitleCapability.get(target).ifPresent(data -> {
            // Unequip current title first
            int eqId = data.getEquippedTitleId();
            if (eqId >= 0) {
                data.setEquippedTitleId(-1);
            }
            // Runs whether or not a title was equipped, so leftover equip buffs are removed in
            // every case.
            BuffHandler.reconcileBuffs(target, -1);  // Remove all equip buffs

            // Read before revokeAllTitles so the message reports how many titles were held.
            int count = data.getUnlockedTitles().size();
            data.revokeAllTitles();
            TitleSyncHandler.broadcastEquippedTitle(target);
            data.markDirty();
            TitleSyncHandler.syncPlayerData(target);

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.YELLOW + "Revoked " +
                            ChatFormatting.GOLD + count + " titles" + ChatFormatting.YELLOW +
                            " from " + target.getName().getString()),
                    true);

            target.sendSystemMessage(
                    Component.literal(ChatFormatting.RED + "✖ All titles have been revoked."));
        });

        return 1;
    }

    /**
     * Prints fixed mod details. The only live value is the registry size.
     */
    private static int infoCommand(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== Sol's Title System v1.4.6 ==="), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.WHITE + "Author: " + ChatFormatting.AQUA + "example_author"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.WHITE + "Titles loaded: " + ChatFormatting.GREEN + TitleRegistry.getInstance().size()), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.WHITE + "Use " + ChatFormatting.YELLOW + "/sol titlesystem help" + ChatFormatting.WHITE + " for commands."), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.WHITE + "Config: " + ChatFormatting.GRAY + "config/solstitlesystem/{vanilla_titles,custom_titles}.json + solstitlesystem-common.toml"), false);
        source.sendSuccess(() -> Component.literal(""), false);
        return 1;
    }

    /**
     * Lists each registered title in sorted order. A title with chroma and two buffs shows as "#3
     * Name" followed by its chroma type name and "[2 buff(s)]". Missing parts add nothing to the
     * line.
     */
    private static int listCommand(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== Registered Titles ==="), false);
        for (TitleDefinition tdef : TitleRegistry.getInstance().getAllTitlesSorted()) {
            String chromaStr = tdef.hasChroma() ? ChatFormatting.LIGHT_PURPLE + " [" + tdef.getChromaType().name() + "]" : "";
            String buffStr = !tdef.getBuffs().isEmpty() ? ChatFormatting.GREEN + " [" + tdef.getBuffs().size() + " buff(s)]" : "";
            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.GRAY + "#" + tdef.getId() + " " +
                            ChatFormatting.WHITE + tdef.getName() + chromaStr + buffStr),
                    false);
        }
        return 1;
    }

    /**
     * Prints the target's equipped title, unlocked set, alive minutes and a sample of kill counts.
     * The output is sent only to the caller.
     */
    private static int checkCommand(CommandSourceStack source, ServerPlayer target) {
        TitleCapability.get(target).ifPresent(data -> {
            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.GOLD + "=== Title Data: " + target.getName().getString() + " ==="),
                    false);

            int eqId = data.getEquippedTitleId();
            // A negative equipped id means none. An id that is set but absent from the registry
            // prints "Unknown".
            if (eqId >= 0) {
                TitleDefinition eq = TitleRegistry.getInstance().getTitle(eqId);
                String eqName = eq != null ? eq.getName() : "Unknown";
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.WHITE + "Equipped: " + ChatFormatting.GREEN + "#" + eqId + " " + eqName),
                        false);
            } else {
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.WHITE + "Equipped: " + ChatFormatting.GRAY + "None"),
                        false);
            }

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.WHITE + "Unlocked: " + ChatFormatting.AQUA + data.getUnlockedTitles().toString()),
                    false);

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.WHITE + "Alive minutes: " + ChatFormatting.YELLOW + data.getAliveMinutes()),
                    false);

            // Show some kill counts
            int shown = 0;
            for (Map.Entry<String, Integer> entry : data.getAllKillCounts().entrySet()) {
                if (shown >= 5) break;
                String line = ChatFormatting.GRAY + "  Kill: " + entry.getKey() + " x" + entry.getValue();
                source.sendSuccess(() -> Component.literal(line), false);
                shown++;
            }
            for (Map.Entry<String, Integer> entry : data.getAllUuidKillCounts().entrySet()) {
                if (shown >= 10) break;
                String line = ChatFormatting.GRAY + "  UUID Kill: " + entry.getKey() + " x" + entry.getValue();
                source.sendSuccess(() -> Component.literal(line), false);
                shown++;
            }
        });
        return 1;
    }

    /**
     * Usage text is hard-coded and not read from the dispatcher, so it must be edited by hand when
     * the command tree changes.
     */
    private static int helpCommand(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== Sol's Title System Commands ==="), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem reload" + ChatFormatting.WHITE + " - Reload config & sync"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem grant <player> <id>" + ChatFormatting.WHITE + " - Grant title"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem grantall <player>" + ChatFormatting.WHITE + " - Grant all titles"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem revoke <player> <id>" + ChatFormatting.WHITE + " - Revoke title"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem revokeall <player>" + ChatFormatting.WHITE + " - Revoke all titles"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem list" + ChatFormatting.WHITE + " - List all titles"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem check <player>" + ChatFormatting.WHITE + " - Check player data"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem debug" + ChatFormatting.WHITE + " - Toggle damage debug in chat"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem debug tablist" + ChatFormatting.WHITE + " - Toggle fake tablist entries"), false);
        source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + "/sol titlesystem info" + ChatFormatting.WHITE + " - Mod info"), false);
        source.sendSuccess(() -> Component.literal(""), false);
        return 1;
    }
    /**
     * getPlayerOrException throws for sources that are not players, such as the console. The catch
     * turns that into a failure returning 0, and no toggle takes place.
     */
    private static int debugCommand(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            UUID id = player.getUUID();

            if (debugPlayers.contains(id)) {
                debugPlayers.remove(id);
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.YELLOW + "[Sol's Title System] " +
                                ChatFormatting.WHITE + "Debug mode " + ChatFormatting.RED + "OFF"),
                        false);
            } else {
                debugPlayers.add(id);
                source.sendSuccess(
                        () -> Component.literal(ChatFormatting.YELLOW + "[Sol's Title System] " +
                                ChatFormatting.WHITE + "Debug mode " + ChatFormatting.GREEN + "ON\n" +
                                ChatFormatting.GRAY + "Hit any entity to see damage multiplier info in chat."),
                        false);
            }
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }
    }
    /**
     * Flips the flag, then sends the new state to the client. The client decides what to add or
     * remove. The player count in the message is fixed text and is not computed here.
     */
    private static int debugTablistCommand(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            UUID id = player.getUUID();

            // Toggle the debug tablist state
            boolean enabling = !debugTablistPlayers.contains(id);

            if (enabling) {
                debugTablistPlayers.add(id);
            } else {
                debugTablistPlayers.remove(id);
            }

            // Tell the client to add/remove the fake entries
            TitleNetwork.sendToPlayer(player, new DebugTablistPacket(enabling));

            source.sendSuccess(
                    () -> Component.literal(ChatFormatting.YELLOW + "[Sol's Title System] " +
                            ChatFormatting.WHITE + "Debug tablist " +
                            (enabling ? ChatFormatting.GREEN + "ON" : ChatFormatting.RED + "OFF") + "\n" +
                            ChatFormatting.GRAY + (enabling ? "15 fake players added to your tablist." : "Fake players removed.")),
                    false);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }
    }


}
