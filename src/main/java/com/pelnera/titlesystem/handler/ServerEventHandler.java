/*
 * Records each player's title statistics from server-side game events: hostile and custom-named
 * kills, damage dealt and taken, and items picked up or crafted. After each change it checks
 * whether any locked title's conditions are now met. onServerTick drives the periodic work from
 * one shared counter: adding up survival time, a progress sweep, syncing dirty data to clients and
 * combat-tracker cleanup. A HIGH-priority damage handler scales player damage by the equipped
 * title's multiplier buffs, and the LOWEST-priority handlers then see the final amount.
 * checkTitleProgress is the common path that refreshes derived counts, unlocks titles, syncs and
 * notifies.
 */
package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.capability.IPlayerTitleData;
import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.combat.CombatTracker;
import com.pelnera.titlesystem.command.TitleCommands;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleCondition;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ServerEventHandler {
    
    /**
     * Shared by every periodic task in onServerTick and never reset, so each task runs whenever
     * the count is a multiple of its own interval.
     */
    private static int tickCounter = 0;
    
    /**
     * Credits a kill only to a server player. A hostile (Enemy) victim adds to a count keyed by
     * its registry id string, such as "minecraft:zombie", and any custom-named victim, hostile or
     * not, adds to a count keyed by its UUID. Progress is checked only if one of these changed, so
     * killing an unnamed passive animal does nothing.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity source = event.getSource().getEntity();
        
        // getEntity is the responsible entity rather than the direct one, so an arrow shot by a
        // player still credits that player.
        if (!(source instanceof ServerPlayer player)) return;
        
        LivingEntity killed = event.getEntity();
        
        TitleCapability.get(player).ifPresent(data -> {
            boolean changed = false;
            boolean isHostile = killed instanceof Enemy;
            
            Identifier regName = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
            if (regName != null && isHostile) {
                data.addKill(regName.toString());
                changed = true;
            }
            
            if (shouldTrackUuid(killed)) {
                data.addUuidKill(killed.getUUID().toString());
                changed = true;
            }
            
            if (changed) {
                data.markDirty();
                checkTitleProgress(player, data);
            }
        });
    }

    /**
     * Runs at LOWEST priority, after onLivingHurtDamage has applied title multipliers, so the
     * recorded amount is the scaled one. Cancelled hits are skipped. The amount is rounded to the
     * nearest integer: 2.4 records 2, and 0.4 rounds to 0 and is dropped. No progress check
     * happens here, so damage totals are judged at the next kill, pickup, craft or periodic sweep.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurtStats(LivingIncomingDamageEvent event) {
        if (event.isCanceled()) return;

        int damageAmount = Math.max(0, Math.round(event.getAmount()));
        if (damageAmount <= 0) return;

        Entity source = event.getSource().getEntity();
        if (source instanceof ServerPlayer player) {
            TitleCapability.get(player).ifPresent(data -> data.addDamageDealt(damageAmount));
        }

        // A player hurting another player adds to the attacker's dealt total and the victim's
        // taken total. Self-inflicted damage adds to both totals of the same player.
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer victim = (ServerPlayer) event.getEntity();
            TitleCapability.get(victim).ifPresent(data -> data.addDamageTaken(damageAmount));
        }
    }
    

    
    /**
     * Counts only the amount actually taken. For example, an original stack of 64 with 40 left on
     * the ground records 24. A full pickup leaves the ground count at 0, so the whole stack
     * counts.
     */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getPlayer();
        
        // What was taken: the stack before the pickup less what is still on the ground.
        ItemStack stack = event.getOriginalStack().copy();
        stack.shrink(event.getItemEntity().getItem().getCount());
        // Nothing was taken, such as when the inventory was full, so no count is recorded.
        if (stack.isEmpty()) return;
        
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) return;
        
        TitleCapability.get(player).ifPresent(data -> {
            data.addItemAcquired(itemId.toString(), stack.getCount());
            checkTitleProgress(player, data);
        });
    }
    
    /**
     * A crafted stack counts toward both crafted and acquired conditions. Its count is the result
     * stack's count at the time the event fires.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        ItemStack crafted = event.getCrafting();
        if (crafted.isEmpty()) return;
        
        Identifier itemId = BuiltInRegistries.ITEM.getKey(crafted.getItem());
        if (itemId == null) return;
        
        TitleCapability.get(player).ifPresent(data -> {
            data.addItemCrafted(itemId.toString(), crafted.getCount());
            data.addItemAcquired(itemId.toString(), crafted.getCount());
            checkTitleProgress(player, data);
        });
    }
    
    /**
     * Only entities with a custom name get per-UUID kill counts, which lets a condition target one
     * specific named mob. Every other entity, players included, returns false.
     */
    private static boolean shouldTrackUuid(LivingEntity entity) {
        if (entity.hasCustomName()) {
            return true;
        }
        
        if (entity instanceof ServerPlayer) {
            return false;
        }
        
        return false;
    }
    
    /**
     * Marks both the attacking player and a player victim as in combat. Unlike onLivingHurtStats,
     * it does not check for cancellation or a zero amount.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurtCombat(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        if (source instanceof ServerPlayer) {
            CombatTracker.markCombat(source.getUUID());
        }
        if (event.getEntity() instanceof ServerPlayer) {
            CombatTracker.markCombat(event.getEntity().getUUID());
        }
    }

    /**
     * HIGH priority makes the multiplier apply before the LOWEST handlers read the amount. Each
     * matching DAMAGE_MULTIPLIER buff multiplies the running product: buffs of 1.5 and 2.0 both
     * matching give 3.0, so a 10-damage hit becomes 30.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurtDamage(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        if (!(source instanceof ServerPlayer player)) return;

        LivingEntity target = event.getEntity();
        
        TitleCapability.get(player).ifPresent(data -> {
            int titleId = data.getEquippedTitleId();
            // A negative id means no title is equipped.
            if (titleId < 0) return;

            TitleDefinition title = TitleRegistry.getInstance().getTitle(titleId);
            if (title == null) return;

            boolean debugOn = TitleCommands.isDebugEnabled(player.getUUID());
            float multiplier = 1.0f;

            Identifier targetRegLoc = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
            // An unregistered type yields an empty name, so appliesToTarget can still match on the
            // UUID.
            String targetRegName = targetRegLoc != null ? targetRegLoc.toString() : "";
            String targetUUID = target.getUUID().toString();
            
            for (TitleBuff buff : title.getBuffs()) {
                if (buff.getType() != TitleBuff.BuffType.DAMAGE_MULTIPLIER) continue;
                
                boolean applies = buff.appliesToTarget(targetRegName, targetUUID);
                
                if (debugOn) {
                    String matchColor = applies ? ChatFormatting.GREEN.toString() : ChatFormatting.RED.toString();
                    player.sendSystemMessage(Component.literal(
                        ChatFormatting.GRAY + "[Debug] " + ChatFormatting.WHITE + "Buff target: " 
                        + ChatFormatting.AQUA + buff.getTarget() + ChatFormatting.WHITE + " | Hit entity: " 
                        + ChatFormatting.AQUA + targetRegName + ChatFormatting.WHITE + " | Match: " + matchColor + applies
                    ));
                }
                
                if (applies) {
                    multiplier *= (float) buff.getValue();
                }
            }
            
            // The comparison is exact. A product of exactly 1.0, such as matching buffs of 2.0 and
            // 0.5, leaves the amount unchanged and falls into the else branch.
            if (multiplier != 1.0f) {
                float oldAmount = event.getAmount();
                event.setAmount(oldAmount * multiplier);
                if (debugOn) {
                    player.sendSystemMessage(Component.literal(
                        ChatFormatting.GRAY + "[Debug] " + ChatFormatting.GREEN 
                        + String.format("%.1fx multiplier applied: %.1f -> %.1f", multiplier, oldAmount, event.getAmount())
                    ));
                }
            } else if (debugOn && title.getBuffs().stream().anyMatch(b -> b.getType() == TitleBuff.BuffType.DAMAGE_MULTIPLIER)) {
                player.sendSystemMessage(Component.literal(
                    ChatFormatting.GRAY + "[Debug] " + ChatFormatting.YELLOW + "No multiplier applied (no target match)"
                ));
            }
        });
    }

    
    /**
     * tickCounter rises by one per server tick, and each task fires when the counter is a multiple
     * of its configured interval. Each interval must be positive, because a zero makes the modulo
     * throw ArithmeticException.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        
        if (server == null) return;
        
        tickCounter++;
        
        int survivalInterval = TitleConfig.SERVER.survivalTickInterval.get();
        int progressInterval = TitleConfig.SERVER.progressCheckIntervalTicks.get();
        int syncInterval = TitleConfig.SERVER.syncIntervalTicks.get();
        
        if (tickCounter % survivalInterval == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                TitleCapability.get(player).ifPresent(data -> {
                    // Leftover ticks carry over between runs. With a 100-tick interval, a stored
                    // 1150 becomes 1250, which adds one minute and keeps 50. A 2500-tick interval
                    // adds 2 minutes and keeps 100.
                    int ticks = data.getAliveTicks() + survivalInterval;
                    if (ticks >= 1200) {
                        data.setAliveMinutes(data.getAliveMinutes() + (ticks / 1200));
                        ticks = ticks % 1200;
                    }
                    data.setAliveTicks(ticks);
                });
            }
        }
        
        if (tickCounter % progressInterval == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                TitleCapability.get(player).ifPresent(data -> checkTitleProgress(player, data));
            }
        }
        
        if (tickCounter % syncInterval == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                TitleCapability.get(player).ifPresent(data -> {
                    // Only data flagged by markDirty is sent, which keeps unchanged players off
                    // the network.
                    if (data.isDirty()) {
                        TitleSyncHandler.syncPlayerData(player);
                    }
                });
            }
        }
        
        // Combat cleanup runs once every 1200 ticks.
        if (tickCounter % 1200 == 0) {
            CombatTracker.cleanup();
        }
    }
    
    /**
     * Sends the title registry first, then the player's own data, then the equipped titles of
     * players to this player, then broadcasts this player's equipped title. Buffs are reconciled
     * afterwards for the equipped id.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        TitleSyncHandler.syncTitleRegistry(player);
        TitleSyncHandler.syncPlayerData(player);
        TitleSyncHandler.syncAllEquippedTitlesToPlayer(player);
        TitleSyncHandler.broadcastEquippedTitle(player);
        
        TitleCapability.get(player).ifPresent(data -> {
            BuffHandler.reconcileBuffs(player, data.getEquippedTitleId());
        });
        
        SolsTitleSystem.LOGGER.debug("Synced title data for {}", player.getName().getString());
    }
    
    /**
     * Carries title data from the old player entity to its replacement. getOrThrow throws if
     * either entity lacks the data. Only a death resets the survival timer, so other clones keep
     * the accumulated time.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (!(event.getOriginal() instanceof ServerPlayer)) return;
        ServerPlayer original = (ServerPlayer) event.getOriginal();
        ServerPlayer newPlayer = (ServerPlayer) event.getEntity();
        
        IPlayerTitleData oldData = TitleCapability.getOrThrow(original);
        IPlayerTitleData newData = TitleCapability.getOrThrow(newPlayer);
        
        newData.copyFrom(oldData);
        
        if (event.isWasDeath()) {
            newData.resetSurvivalTimer();
        }
        
        // Flags the copy so the next sync interval sends it to the client.
        newData.markDirty();
    }
    
    /**
     * Re-applies the equipped title's buffs to the respawned entity and sends data at once rather
     * than waiting for the sync interval.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        TitleCapability.get(player).ifPresent(data -> {
            BuffHandler.reconcileBuffs(player, data.getEquippedTitleId());
            TitleSyncHandler.syncPlayerData(player);
            TitleSyncHandler.broadcastEquippedTitle(player);
        });
    }
    
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        TitleCapability.get(player).ifPresent(data -> {
            BuffHandler.reconcileBuffs(player, data.getEquippedTitleId());
        });
    }
    
    /**
     * Visits every ADVANCEMENT condition of every title, including unlocked ones, and stores a
     * false result as well as a true one. A target shared by several titles is queried once per
     * occurrence.
     */
    private static void updateAdvancementProgress(ServerPlayer player, IPlayerTitleData data) {
        for (TitleDefinition title : TitleRegistry.getInstance().getAllTitlesSorted()) {
            for (TitleCondition condition : title.getConditions()) {
                if (condition.getType() != TitleCondition.ConditionType.ADVANCEMENT) continue;
                
                String target = condition.getTarget();
                if (target == null || target.isEmpty()) continue;
                
                boolean completed = isAdvancementCompleted(player, target);
                data.setAdvancementCompleted(target, completed);
            }
        }
    }
    
    /**
     * Raises the recorded crafted count to the vanilla ITEM_CRAFTED statistic when the statistic
     * is higher. For example, a statistic of 12 and a record of 9 adds 3. The record is never
     * lowered. The id is lowercased for lookup, but the count is stored under the target exactly
     * as written. Unparsable ids and unknown items are skipped.
     */
    private static void updateItemCraftingProgress(ServerPlayer player, IPlayerTitleData data) {
        for (TitleDefinition title : TitleRegistry.getInstance().getAllTitlesSorted()) {
            for (TitleCondition condition : title.getConditions()) {
                if (condition.getType() != TitleCondition.ConditionType.ITEM_CRAFTED) continue;
                
                String target = condition.getTarget();
                if (target == null || target.isEmpty()) continue;
                
                Identifier itemId;
                try {
                    itemId = Identifier.parse(target.toLowerCase(Locale.ROOT));
                } catch (Exception ignored) {
                    continue;
                }
                
                var item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
                if (item == null) continue;
                
                int craftedTotal = player.getStats().getValue(Stats.ITEM_CRAFTED.get(item));
                int recordedTotal = data.getItemCraftedCount(target);
                
                if (craftedTotal > recordedTotal) {
                    int delta = craftedTotal - recordedTotal;
                    data.addItemCrafted(target, delta);
                }
            }
        }
    }
    
    /**
     * Returns false for an empty, unparsable or unknown advancement id. getOrStartProgress creates
     * a progress entry for the player if none exists yet.
     */
    private static boolean isAdvancementCompleted(ServerPlayer player, String advancementId) {
        MinecraftServer server = player.level().getServer();
        if (server == null || advancementId == null || advancementId.isEmpty()) return false;
        
        Identifier id = Identifier.tryParse(
            advancementId.toLowerCase(Locale.ROOT)
        );
        if (id == null) return false;
        
        AdvancementHolder advancement = server.getAdvancements().get(id);
        if (advancement == null) return false;
        
        return player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * Refreshes advancement and crafting data before evaluating conditions, so those are judged on
     * current values. Only locked titles with at least one condition are checked, so a title with
     * no conditions is never unlocked here. The statistic maps are read once and shared by every
     * title in the pass.
     */
    private static void checkTitleProgress(ServerPlayer player, IPlayerTitleData data) {
        updateAdvancementProgress(player, data);
        updateItemCraftingProgress(player, data);
        
        Set<Integer> unlockedTitles = data.getUnlockedTitles();
        List<TitleDefinition> titlesToCheck = new ArrayList<>();
        
        for (TitleDefinition title : TitleRegistry.getInstance().getAllTitlesSorted()) {
            int id = title.getId();
            if (unlockedTitles.contains(id) || title.getConditions().isEmpty()) continue;
            titlesToCheck.add(title);
        }

        // When every title is unlocked or has no conditions, the method returns before reading any
        // statistics.
        if (titlesToCheck.isEmpty()) return;
        
        Map<String, Integer> killCounts = data.getAllKillCounts();
        Map<String, Integer> uuidKillCounts = data.getAllUuidKillCounts();
        Map<String, Integer> advancementCompletions = data.getAllAdvancementCompletions();
        Map<String, Integer> itemAcquiredCounts = data.getAllItemAcquiredCounts();
        Map<String, Integer> itemCraftedCounts = data.getAllItemCraftedCounts();
        int aliveMinutes = data.getAliveMinutes();
        long totalDamageDealt = data.getTotalDamageDealt();
        long totalDamageTaken = data.getTotalDamageTaken();
        int highestHitDamage = data.getHighestHitDamage();
        
        List<TitleDefinition> newlyUnlocked = new ArrayList<>();
        
        for (TitleDefinition title : titlesToCheck) {
            int id = title.getId();
            if (title.areAllConditionsMet(killCounts, uuidKillCounts, advancementCompletions,
                    itemAcquiredCounts, itemCraftedCounts, aliveMinutes, 0L, totalDamageDealt, totalDamageTaken, highestHitDamage)) {
                data.unlockTitle(id);
                newlyUnlocked.add(title);
                SolsTitleSystem.LOGGER.info("Player {} unlocked title: {} (ID: {})", 
                    player.getName().getString(), title.getName(), id);
            }
        }

        // All titles unlocked in one pass are synced once and announced together in a single
        // notification call.
        if (!newlyUnlocked.isEmpty()) {
            data.markDirty();
            TitleSyncHandler.syncPlayerData(player);
            TitleUnlockNotifier.notifyUnlocked(player, newlyUnlocked);
        }
    }
}
