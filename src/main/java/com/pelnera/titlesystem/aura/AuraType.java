/*
 * Defines the four lightning aura tiers as constants. Each carries an id, display and rarity
 * names, three RGB colour layers as 0–1 floats, bolt and branch limits, a dramatic-effect
 * interval, and flags for ground ring, orbs and pulse field. An aura is resolved either from a
 * case-insensitive id string, with a bare "lightning" alias, or from a ChromaType, and the lookups
 * return null when nothing matches. getPrimaryColor packs the glow layer into one RGB integer.
 */
package com.pelnera.titlesystem.aura;

import com.pelnera.titlesystem.color.ChromaType;

public enum AuraType {

    LIGHTNING_MYTHICAL(
            "lightning_mythical", "Lightning (Mythical)", "Mythical",
            1.0f, 1.0f, 1.0f,
            0.75f, 0.75f, 0.85f,
            0.6f, 0.65f, 0.75f,
            15, 3, 12, 3,
            false, false, false
    ),

    LIGHTNING_SUPREME(
            "lightning_supreme", "Lightning (Supreme)", "Supreme",
            1.0f, 0.85f, 0.85f,
            0.95f, 0.15f, 0.1f,
            0.5f, 0.05f, 0.02f,
            20, 4, 9, 4,
            false, false, false
    ),

    LIGHTNING_APEX(
            "lightning_apex", "Lightning (Apex)", "Apex",
            0.9f, 0.75f, 1.0f,
            0.6f, 0.1f, 0.95f,
            0.35f, 0.0f, 0.55f,
            28, 5, 6, 5,
            false, true, false
    ),

    LIGHTNING_ULTIMATE(
            "lightning_ultimate", "Lightning (Ultimate)", "Ultimate",
            1.0f, 0.95f, 0.75f,
            1.0f, 0.78f, 0.0f,
            0.6f, 0.45f, 0.0f,
            40, 6, 4, 6,
            false, true, true
    );

    private final String id;
    private final String displayName;
    private final String rarityName;
    private final float coreR, coreG, coreB;
    private final float glowR, glowG, glowB;
    private final float outerR, outerG, outerB;
    /**
     * Counts grow with tier from Mythical to Ultimate: maxBolts goes 15, 20, 28, 40 and
     * maxBranches goes 3 to 6, while dramaticInterval falls 12, 9, 6, 4.
     */
    private final int maxBolts;
    private final int maxBranches;
    private final int dramaticInterval;
    private final int dramaticBranches;
    /**
     * hasGroundRing is false for every constant, hasOrbs is true for Apex and Ultimate, and
     * hasPulseField is true only for Ultimate.
     */
    private final boolean hasGroundRing;
    private final boolean hasOrbs;
    private final boolean hasPulseField;

    AuraType(String id, String displayName, String rarityName,
             float coreR, float coreG, float coreB,
             float glowR, float glowG, float glowB,
             float outerR, float outerG, float outerB,
             int maxBolts, int maxBranches, int dramaticInterval, int dramaticBranches,
             boolean hasGroundRing, boolean hasOrbs, boolean hasPulseField) {
        this.id = id;
        this.displayName = displayName;
        this.rarityName = rarityName;
        this.coreR = coreR;
        this.coreG = coreG;
        this.coreB = coreB;
        this.glowR = glowR;
        this.glowG = glowG;
        this.glowB = glowB;
        this.outerR = outerR;
        this.outerG = outerG;
        this.outerB = outerB;
        this.maxBolts = maxBolts;
        this.maxBranches = maxBranches;
        this.dramaticInterval = dramaticInterval;
        this.dramaticBranches = dramaticBranches;
        this.hasGroundRing = hasGroundRing;
        this.hasOrbs = hasOrbs;
        this.hasPulseField = hasPulseField;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getRarityName() { return rarityName; }

    public String getDescription() {
        // The switch expression has no default branch, so Java refuses to compile until every new
        // constant gets its own description.
        return switch (this) {
            case LIGHTNING_MYTHICAL -> "Mythical-tier lightning aura (white/silver bolts)";
            case LIGHTNING_SUPREME -> "Supreme-tier lightning aura (crimson bolts + ground ring)";
            case LIGHTNING_APEX -> "Apex-tier lightning aura (purple bolts + energy orbs + double ring)";
            case LIGHTNING_ULTIMATE -> "Ultimate-tier lightning aura (golden bolts + arcs + triple ring + pulse field)";
        };
    }

    public float getCoreR() { return coreR; }
    public float getCoreG() { return coreG; }
    public float getCoreB() { return coreB; }
    public float getGlowR() { return glowR; }
    public float getGlowG() { return glowG; }
    public float getGlowB() { return glowB; }
    public float getOuterR() { return outerR; }
    public float getOuterG() { return outerG; }
    public float getOuterB() { return outerB; }
    public int getMaxBolts() { return maxBolts; }
    public int getMaxBranches() { return maxBranches; }
    public int getDramaticInterval() { return dramaticInterval; }
    public int getDramaticBranches() { return dramaticBranches; }
    public boolean hasGroundRing() { return hasGroundRing; }
    public boolean hasOrbs() { return hasOrbs; }
    public boolean hasPulseField() { return hasPulseField; }

    /**
     * Each glow channel is scaled to 0–255 and truncated, not rounded, then packed as 0xRRGGBB
     * with zero alpha bits. For LIGHTNING_SUPREME, 0.95, 0.15 and 0.1 become 242, 38 and 25,
     * giving 0xF22619.
     */
    public int getPrimaryColor() {
        return ((int)(glowR * 255) << 16) |
               ((int)(glowG * 255) << 8) |
               ((int)(glowB * 255));
    }

    /**
     * Exact ids are compared case-insensitively first, and only then is the bare "lightning" alias
     * checked, which maps to the Mythical tier. Null, empty or unknown ids yield null.
     */
    public static AuraType fromString(String id) {
        if (id == null || id.isEmpty()) return null;

        for (AuraType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }

        if ("lightning".equalsIgnoreCase(id)) return LIGHTNING_MYTHICAL;

        return null;
    }

    /**
     * Exactly four chroma types map to an aura, one per tier. Any other ChromaType yields null, as
     * does null input.
     */
    public static AuraType fromChromaType(ChromaType chroma) {
        if (chroma == null) return null;
        return switch (chroma) {
            case BLACK_WHITE    -> LIGHTNING_MYTHICAL;
            case RED_BLACK      -> LIGHTNING_SUPREME;
            case DARK_RED_PURPLE -> LIGHTNING_APEX;
            case GOLD_BLACK     -> LIGHTNING_ULTIMATE;
            default             -> null;
        };
    }

    /**
     * An id is valid if it resolves to an aura or is the keyword "auto". fromString returns null
     * for "auto", so callers that accept it must handle it before resolving. A null id is invalid.
     */
    public static boolean isValid(String id) {
        return fromString(id) != null || "auto".equalsIgnoreCase(id);
    }

    /**
     * values() returns a new array on every call, so callers can change the result without
     * affecting the enum.
     */
    public static AuraType[] getAll() {
        return values();
    }
}
