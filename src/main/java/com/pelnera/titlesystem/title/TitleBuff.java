package com.pelnera.titlesystem.title;

/**
 * Represents a buff granted by a title
 */
public class TitleBuff {
    
    /**
     * Types of buffs that can be granted
     */
    public enum BuffType {
        ATTACK_DAMAGE,    // Flat attack damage increase
        DAMAGE_MULTIPLIER, // Multiplier for damage to specific targets (with target)
        MAX_HEALTH,       // Flat max health increase
        SPEED,            // Movement speed multiplier
        ARMOR,            // Flat armor increase
        ARMOR_TOUGHNESS,  // Flat armor toughness increase
        LUCK              // Luck increase
    }
    
    private final BuffType type;
    private final double value;
    private final String target; // Optional target for buffs that apply to specific entity types/UUIDs
    
    /**
     * Create a new title buff
     * @param type The type of buff
     * @param value The value of the buff (e.g., 5.0 for +5 attack damage, 0.1 for +10% speed, 1.5 for 1.5x damage multiplier)
     * @param target Optional target entity registry name or UUID (null for no target)
     *               Only used for buffs like DAMAGE_MULTIPLIER
     *               Examples: "minecraft:zombie", "mymod:boss_mob"
     *               Use "!player" to target all non-player entities
     */
    public TitleBuff(BuffType type, double value, String target) {
        this.type = type;
        this.value = value;
        // A null target is stored as an empty string, so target is never null afterwards and
        // hasTarget() only has to test for emptiness.
        this.target = target != null ? target : "";
    }
    
    /**
     * Create a new title buff with no target
     * @param type The type of buff
     * @param value The value of the buff
     */
    public TitleBuff(BuffType type, double value) {
        this(type, value, "");
    }
    
    /**
     * Get the buff type
     */
    public BuffType getType() {
        return type;
    }
    
    /**
     * Get the buff value
     * For most buffs, this is the absolute increase
     * For SPEED, this is the multiplier (e.g., 0.1 = +10% speed)
     * For DAMAGE_MULTIPLIER, this is the damage multiplier (e.g., 1.5 = 1.5x damage, 2.0 = double damage)
     */
    public double getValue() {
        return value;
    }
    
    /**
     * Get the target (entity registry name or UUID)
     * Returns empty string if no target is specified
     * Special values:
     *   "!player" = all non-player entities (used with DAMAGE_MULTIPLIER)
     *   "minecraft:zombie" = specific entity type
     *   "<UUID>" = specific entity by UUID
     */
    public String getTarget() {
        return target;
    }
    
    /**
     * Check if this buff has a specific target
     */
    public boolean hasTarget() {
        return target != null && !target.isEmpty();
    }
    
    /**
     * Check if this buff applies to a specific entity type or UUID
     * @param entityRegistryName The registry name of the entity (e.g., "minecraft:zombie")
     * @param entityUUID The UUID of the entity as a string
     * @return true if this buff applies to the given entity
     */
    public boolean appliesToTarget(String entityRegistryName, String entityUUID) {
        if (!hasTarget()) {
            return true; // No target means buff applies to everything
        }
        
        // Matching ignores case on both sides, so "Minecraft:Zombie" and "minecraft:zombie" are
        // the same target.
        String targetLower = target.toLowerCase();
        
        // Check for special "!player" target (all non-player entities)
        if (targetLower.equals("!player")) {
            // A null registry name counts as a non-player here, so "!player" applies when the
            // entity type is unknown.
            return entityRegistryName == null || !entityRegistryName.toLowerCase().equals("minecraft:player");
        }
        
        // Check if target matches entity type (case-insensitive)
        if (entityRegistryName != null) {
            String entityRegLower = entityRegistryName.toLowerCase();
            if (entityRegLower.equals(targetLower)) {
                return true;
            }
            // A target without namespace matches every entity of that namespace (e.g., "mymod" matches "mymod:boss_mob")
            if (!targetLower.contains(":") && entityRegLower.startsWith(targetLower + ":")) {
                return true;
            }
        }
        
        // Check if target matches entity UUID (case-insensitive)
        if (entityUUID != null && entityUUID.toLowerCase().equals(targetLower)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Get a human-readable description of this buff
     */
    public String getDisplayText() {
        switch (type) {
            case ATTACK_DAMAGE:
                return String.format("Increases Attack Damage by +%.1f", value);
            case DAMAGE_MULTIPLIER:
                if (hasTarget()) {
                    if (target.equalsIgnoreCase("!player")) {
                        return String.format("Increases Damage by %.1fx to Non-Players", value);
                    } else {
                        return String.format("Increases Damage by %.1fx to %s", value, formatTargetName(target));
                    }
                } else {
                    return String.format("Increases Damage by %.1fx", value);
                }
            case MAX_HEALTH:
                return String.format("Increases Max Health by +%.1f", value);
            case SPEED:
                // SPEED is stored as a fraction and shown as a percentage, so 0.1 displays as
                // "+10%".
                return String.format("Increases Speed by +%.0f%%", value * 100);
            case ARMOR:
                return String.format("Increases Armor by +%.1f", value);
            case ARMOR_TOUGHNESS:
                return String.format("Increases Armor Toughness by +%.1f", value);
            case LUCK:
                return String.format("Increases Luck by +%.1f", value);
            default:
                return "Unknown buff";
        }
    }
    
    /**
     * Format a target name for display
     * Handles entity registry names, UUIDs, special values
     */
    private static String formatTargetName(String target) {
        if (target == null || target.isEmpty()) {
            return "All";
        }
        
        // Check if it's a UUID (36 characters, hyphenated)
        if (isUUID(target)) {
            return "Specific Entity";
        }
        
        // Check if it's a registry name (e.g., "minecraft:zombie")
        if (target.contains(":")) {
            // Only the text after the first colon is kept, so "minecraft:zombie" displays as
            // "Zombie".
            String name = target.substring(target.indexOf(':') + 1);
            return toTitleCase(name.replace('_', ' '));
        }
        
        // Fallback - capitalize first letter of each word
        return toTitleCase(target) + " Mobs";
    }
    
    /**
     * Check if a string is a UUID format
     */
    private static boolean isUUID(String str) {
        if (str == null || str.length() != 36) {
            return false;
        }
        // Check for hyphens in correct positions
        if (str.charAt(8) != '-' || str.charAt(13) != '-' || 
            str.charAt(18) != '-' || str.charAt(23) != '-') {
            return false;
        }
        // Basic format check (hex chars)
        for (int i = 0; i < str.length(); i++) {
            // The four hyphen positions were already checked, so they are skipped in the hex scan.
            if (i == 8 || i == 13 || i == 18 || i == 23) continue;
            char c = str.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Convert string to Title Case (capitalize first letter of each word)
     */
    private static String toTitleCase(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        
        for (char c : input.toCharArray()) {
            if (Character.isWhitespace(c)) {
                capitalizeNext = true;
                result.append(c);
            } else if (capitalizeNext) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                // Letters after the first in each word are lowercased, so "BOSS mob" becomes "Boss
                // Mob".
                result.append(Character.toLowerCase(c));
            }
        }
        
        return result.toString();
    }
    
    /**
     * Convert BuffType to string for serialization
     */
    public static String typeToString(BuffType type) {
        // Serialized names are the lowercase enum constants, for example "damage_multiplier";
        // typeFromString reverses this without regard to case.
        return type.name().toLowerCase();
    }
    
    /**
     * Convert string to BuffType for deserialization
     */
    public static BuffType typeFromString(String str) {
        if (str == null || str.isEmpty()) {
            // A missing or unknown type becomes ATTACK_DAMAGE instead of failing, so a bad config
            // entry still loads as a flat damage buff.
            return BuffType.ATTACK_DAMAGE; // Default
        }
        
        try {
            return BuffType.valueOf(str.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Invalid type - return default
            return BuffType.ATTACK_DAMAGE;
        }
    }
}
