/*
 * Gives a player the stat buffs of one title as transient attribute modifiers and takes them off
 * again. Each modifier gets the id solstitlesystem:title_<titleId>_<buffIndex>, so removal finds
 * them by namespace and path prefix alone, without asking the registry which buffs a title had.
 * applyBuffs, reconcileBuffs and removeBuffs each strip the matching modifiers first and end with
 * clampHealth, so a lowered max health never leaves the player above it.
 */
package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.ArrayList;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BuffHandler {

    /**
     * The index is the buff's position in the title's buff list, so an id only means the same buff
     * while that order holds; title 3's second buff gets title_3_1.
     */
    private static Identifier getModifierId(int titleId, int buffIndex) {
        return Identifier.fromNamespaceAndPath("solstitlesystem", "title_" + titleId + "_" + buffIndex);
    }

    public static void applyBuffs(ServerPlayer player, int titleId) {
        // Stripping first also drops modifiers for buffs the title no longer defines, which
        // re-adding alone would leave behind.
        removeAllPossibleBuffs(player, titleId);
        applyCurrentBuffs(player, titleId);
        clampHealth(player);
    }

    private static void applyCurrentBuffs(ServerPlayer player, int titleId) {
        TitleDefinition title = TitleRegistry.getInstance().getTitle(titleId);
        if (title == null) return;

        for (int i = 0; i < title.getBuffs().size(); i++) {
            TitleBuff buff = title.getBuffs().get(i);
            applyBuff(player, titleId, i, buff);
        }
    }

    public static void reconcileBuffs(ServerPlayer player, int equippedTitleId) {
        // The -1 is ignored because allTitles is true: every title_ modifier in this namespace
        // goes, whichever title set it, and only the equipped title's buffs come back. A negative
        // equipped id leaves the player with none.
        removeOwnedModifiers(player, -1, true);

        if (equippedTitleId >= 0) {
            applyCurrentBuffs(player, equippedTitleId);
        }
        clampHealth(player);
    }

    public static void removeBuffs(ServerPlayer player, int titleId) {
        removeAllPossibleBuffs(player, titleId);
        clampHealth(player);
    }

    private static void applyBuff(ServerPlayer player, int titleId, int buffIndex, TitleBuff buff) {
        Identifier modifierId = getModifierId(titleId, buffIndex);

        var attribute = getAttributeForBuff(player, buff.getType());
        if (attribute == null) return;

        // Removing by id first keeps a repeat call from adding a second modifier with the same id,
        // which the attribute instance rejects.
        attribute.removeModifier(modifierId);

        // SPEED values count as a fraction of base speed, so 0.1 adds a tenth of it; every other
        // type adds the value as is.
        var modifier = new AttributeModifier(modifierId, buff.getValue(), getOperation(buff.getType()));
        attribute.addTransientModifier(modifier);

        SolsTitleSystem.LOGGER.debug("Applied buff {} to player {}", buff.getDisplayText(), player.getName().getString());
    }

    public static void removeAllPossibleBuffs(ServerPlayer player, int titleId) {
        removeOwnedModifiers(player, titleId, false);
    }

    private static void removeOwnedModifiers(ServerPlayer player, int titleId, boolean allTitles) {
        removeModifiersFromAttribute(player, Attributes.ATTACK_DAMAGE, titleId, allTitles);
        removeModifiersFromAttribute(player, Attributes.MAX_HEALTH, titleId, allTitles);
        removeModifiersFromAttribute(player, Attributes.MOVEMENT_SPEED, titleId, allTitles);
        removeModifiersFromAttribute(player, Attributes.ARMOR, titleId, allTitles);
        removeModifiersFromAttribute(player, Attributes.ARMOR_TOUGHNESS, titleId, allTitles);
        removeModifiersFromAttribute(player, Attributes.LUCK, titleId, allTitles);
    }

    private static void removeModifiersFromAttribute(ServerPlayer player, Holder<Attribute> attr, int titleId, boolean allTitles) {
        AttributeInstance instance = player.getAttribute(attr);
        if (instance == null) return;

        // The trailing underscore keeps title 1's prefix title_1_ from matching title_10_0 when
        // only title 1 is removed.
        String titlePrefix = "title_" + titleId + "_";

        // Iterates a copy because removeModifier changes the instance's own modifier collection
        // during the loop.
        for (AttributeModifier modifier : new ArrayList<>(instance.getModifiers())) {
            Identifier id = modifier.id();
            if (!"solstitlesystem".equals(id.getNamespace())) {
                continue;
            }

            boolean shouldRemove = allTitles
                    ? id.getPath().startsWith("title_")
                    : id.getPath().startsWith(titlePrefix);

            if (shouldRemove) {
                instance.removeModifier(modifier);
            }
        }
    }

    private static AttributeInstance getAttributeForBuff(ServerPlayer player, TitleBuff.BuffType type) {
        return switch (type) {
            case ATTACK_DAMAGE -> player.getAttribute(Attributes.ATTACK_DAMAGE);
            case MAX_HEALTH -> player.getAttribute(Attributes.MAX_HEALTH);
            case SPEED -> player.getAttribute(Attributes.MOVEMENT_SPEED);
            case ARMOR -> player.getAttribute(Attributes.ARMOR);
            case ARMOR_TOUGHNESS -> player.getAttribute(Attributes.ARMOR_TOUGHNESS);
            case LUCK -> player.getAttribute(Attributes.LUCK);
            // No attribute backs this type here, so applyBuff skips such buffs.
            case DAMAGE_MULTIPLIER -> null;
            default -> null;
        };
    }

    private static AttributeModifier.Operation getOperation(TitleBuff.BuffType type) {
        return switch (type) {
            case SPEED -> AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
            default -> AttributeModifier.Operation.ADD_VALUE;
        };
    }

    /**
     * Runs after any change to MAX_HEALTH; e.g. health 24 with max dropping from 24 to 20 is cut
     * to 20, while health at or below max is left alone.
     */
    private static void clampHealth(ServerPlayer player) {
        float maxHealth = player.getMaxHealth();
        if (player.getHealth() > maxHealth) {
            player.setHealth(maxHealth);
        }
    }
}
