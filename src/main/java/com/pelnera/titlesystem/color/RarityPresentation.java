/*
 * Maps a rarity tier to a display name and to accent and secondary colours. Every lookup goes
 * through clampTier, so tiers outside 1 to 9 snap to the nearest end. tierOf turns a title's
 * chroma type into a tier.
 */
package com.pelnera.titlesystem.color;

import com.pelnera.titlesystem.title.TitleDefinition;

public final class RarityPresentation {
    /**
     * Indexed by tier minus one; the nine entries match the 1 to 9 clamp range.
     */
    private static final String[] RARITY_NAMES = {
        "Common", "Uncommon", "Rare", "Epic", "Legendary", "Mythical", "Supreme", "Apex", "Ultimate"
    };

    private RarityPresentation() {
    }

    /** The rarity's name, e.g. tier 5 gives "Legendary"; tiers are clamped like the colours. */
    public static String getRarityName(int tier) {
        return RARITY_NAMES[clampTier(tier) - 1];
    }

    public static int clampTier(int tier) {
        // For example, 0 or -3 gives 1 and 12 gives 9.
        return Math.max(1, Math.min(9, tier));
    }

    /** A title's rarity tier; a title without chroma counts as the lowest tier. */
    public static int tierOf(TitleDefinition title) {
        // The clamp also catches a chroma type whose tier falls outside 1 to 9.
        return clampTier(title.hasChroma() ? title.getChromaType().getRarityTier() : 1);
    }

    public static int getAccentColor(int tier) {
        return switch (clampTier(tier)) {
            case 2 -> 0x55DD77;
            case 3 -> 0x44DDEE;
            case 4 -> 0x7777FF;
            case 5 -> 0xFFB72B;
            case 6 -> 0xF4F4FF;
            case 7 -> 0xFF4B4B;
            case 8 -> 0xD13B8C;
            case 9 -> 0xFFD34D;
            // After clamping, the default arm is reached only by tier 1.
            default -> 0xB8B8C0;
        };
    }

    public static int getSecondaryColor(int tier) {
        return switch (clampTier(tier)) {
            case 2 -> 0xC8FFD2;
            case 3 -> 0xC8FFFF;
            case 4 -> 0xC5C5FF;
            case 5 -> 0x55E7FF;
            case 6 -> 0xB36BFF;
            case 7 -> 0xFF9A9A;
            case 8 -> 0xE58AC0;
            case 9 -> 0xFFF1A6;
            // As with the accent colours, only tier 1 reaches this default.
            default -> 0x70707A;
        };
    }
}
