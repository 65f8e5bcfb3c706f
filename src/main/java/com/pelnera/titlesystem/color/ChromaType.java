package com.pelnera.titlesystem.color;

/**
 * Title colour animations in rarity order. Each constant names its two colours (RAINBOW runs
 * through every hue instead) and carries the rarity tier it stands for; NONE is tier 0 and has no
 * chroma.
 */
public enum ChromaType {
    /**
     * The tier numbers follow declaration order, 0 to 9.
     */
    NONE(0, "NONE", 0xFFFFFF, 0xFFFFFF, 0xFFFFFF),
    WHITE_GRAY(1, "COMMON", 0xFFFFFF, 0x8A8A8A, 0xBBBBBB),
    GREEN_WHITE(2, "UNCOMMON", 0x55FF55, 0xFFFFFF, 0x55FF55),
    CYAN_WHITE(3, "RARE", 0x55FFFF, 0xFFFFFF, 0x55FFFF),
    BLUE_WHITE(4, "EPIC", 0x5555FF, 0xFFFFFF, 0x7777FF),
    /**
     * buildChromaText cycles hues for RAINBOW and never reads these two colours; the
     * representative colour is still used.
     */
    RAINBOW(5, "LEGENDARY", 0xFF5555, 0x5555FF, 0xFFCC00),
    BLACK_WHITE(6, "MYTHICAL", 0x202020, 0xFFFFFF, 0xAA55AA),
    RED_BLACK(7, "SUPREME", 0xFF2222, 0x1A0000, 0xFF4444),
    DARK_RED_PURPLE(8, "APEX", 0x8B0000, 0x9B30FF, 0xCC3366),
    GOLD_BLACK(9, "ULTIMATE", 0xFFD700, 0x1A1400, 0xFFCC00);

    private final int rarityTier;
    private final String rarityKey;
    private final int primaryColor;
    private final int secondaryColor;
    private final int representativeColor;

    ChromaType(int rarityTier, String rarityKey, int primaryColor, int secondaryColor, int representativeColor) {
        this.rarityTier = rarityTier;
        this.rarityKey = rarityKey;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.representativeColor = representativeColor;
    }

    public boolean hasChroma() { return this != NONE; }
    public int getRarityTier() { return rarityTier; }
    /** The rarity name, e.g. "LEGENDARY"; fromRarity reads it back. */
    public String getRarityKey() { return rarityKey; }
    public int getPrimaryColor() { return primaryColor; }
    public int getSecondaryColor() { return secondaryColor; }
    /** The single colour shown where the animation is not drawn, such as title lists. */
    public int getRepresentativeColor() { return representativeColor; }

    /** Rarity name, any case; unknown or null gives NONE. */
    public static ChromaType fromRarity(String rarity) {
        if (rarity == null) return NONE;
        for (ChromaType type : values()) {
            // The input is trimmed but the key is not, so " epic " matches EPIC.
            if (type.rarityKey.equalsIgnoreCase(rarity.trim())) return type;
        }
        return NONE;
    }

    /** Constant name, any case; unknown or null gives NONE. */
    public static ChromaType fromString(String name) {
        if (name == null) return NONE;
        for (ChromaType type : values()) {
            // Matches constant names such as "gold_black", not rarity names; "LEGENDARY" gives
            // NONE here.
            if (type.name().equalsIgnoreCase(name.trim())) return type;
        }
        return NONE;
    }
}
