package com.pelnera.titlesystem.title;

import java.util.Map;

/**
 * Represents a single condition that must be met to obtain a title
 */
public class TitleCondition {
    
    /**
     * Types of conditions that can be checked
     */
    public enum ConditionType {
        KILL_ANY_HOSTILE,      // Kill X total hostile mobs
        KILL_MOB,              // Kill X of specific mob type
        KILL_UUID,             // Kill X of a specific entity by UUID
        SURVIVAL_TIME,         // Survive for X consecutive minutes
        ADVANCEMENT,           // Complete a specific advancement
        ITEM_ACQUIRED,         // Obtain a specific item (by count)
        ITEM_CRAFTED,          // Craft an item multiple times
        DAMAGE_DEALT,          // Deal X total damage
        DAMAGE_TAKEN,          // Take X total damage
        HIGHEST_HIT,           // Deal one hit with X or more damage
        BOUNTY                 // Reach a total bounty value
    }
    
    private final ConditionType type;
    private final String target;
    private final int requiredCount;
    
    /**
     * Create a new title condition
     * @param type The condition type to check
     * @param target The specific target (mob type for KILL_MOB, advancement ID for ADVANCEMENT, 
     *               UUID for KILL_UUID, item registry name for ITEM_ACQUIRED/ITEM_CRAFTED, 
     *               empty for others)
     * @param requiredCount The count/minutes/damage required
     */
    public TitleCondition(ConditionType type, String target, int requiredCount) {
        this.type = type;
        // A null target is stored as an empty string, so the toLowerCase calls in isMet and
        // getCurrentProgress never see null.
        this.target = target != null ? target : "";
        this.requiredCount = requiredCount;
    }
    
    /**
     * Get the condition type
     */
    public ConditionType getType() {
        return type;
    }
    
    /**
     * Get the target (mob type, advancement ID, or UUID)
     */
    public String getTarget() {
        return target;
    }
    
    /**
     * Get the required count
     */
    public int getRequiredCount() {
        return requiredCount;
    }
    
    /**
     * Check if this condition is met based on player data
     * @param killCounts Map of mob type -> kill count
     * @param uuidKillCounts Map of UUID string -> kill count
     * @param advancementCompletions Map of advancement ID -> completion count
     * @param itemAcquiredCounts Map of item registry name -> acquired count
     * @param itemCraftCounts Map of item registry name -> craft count
     * @param aliveMinutes Current alive minutes
     * @param bounty Current total bounty value
     * @param totalDamageDealt Current total damage dealt
     * @param totalDamageTaken Current total damage taken
     * @param highestHitDamage Highest single hit damage
     * @return true if the condition is met
     */
    public boolean isMet(Map<String, Integer> killCounts, 
                         Map<String, Integer> uuidKillCounts,
                         Map<String, Integer> advancementCompletions,
                         Map<String, Integer> itemAcquiredCounts,
                         Map<String, Integer> itemCraftCounts,
                         int aliveMinutes,
                         long bounty,
                         long totalDamageDealt,
                         long totalDamageTaken,
                         int highestHitDamage) {
        switch (type) {
            case KILL_ANY_HOSTILE:
                // Sum all kills
                int totalHostile = 0;
                // killCounts only records kills of Enemy mobs, so the sum is the total of hostile
                // kills. An int sum can overflow if the counts are very large.
                for (int count : killCounts.values()) {
                    totalHostile += count;
                }
                return totalHostile >= requiredCount;
                
            case KILL_MOB:
                // Check specific mob type
                int mobKills = killCounts.getOrDefault(target.toLowerCase(), 0);
                return mobKills >= requiredCount;
            
            case KILL_UUID:
                // Check specific entity UUID
                int uuidKills = uuidKillCounts.getOrDefault(target.toLowerCase(), 0);
                return uuidKills >= requiredCount;
                
            case SURVIVAL_TIME:
                return aliveMinutes >= requiredCount;
            
            case ADVANCEMENT:
                // Check if advancement has been completed at least once
                // A requiredCount of 0 or less is treated as 1
                int advancementCount = advancementCompletions.getOrDefault(target.toLowerCase(), 0);
                // Because of Math.max, a count of 0 or less still needs at least one completion,
                // while getCurrentProgress reports the raw count.
                return advancementCount >= Math.max(1, requiredCount);
            
            case ITEM_ACQUIRED:
                // Check if player has obtained the item at least the required number of times
                return itemAcquiredCounts.getOrDefault(target.toLowerCase(), 0) >= requiredCount;
            
            case ITEM_CRAFTED:
                // Check if player has crafted the item at least the required number of times
                return itemCraftCounts.getOrDefault(target.toLowerCase(), 0) >= requiredCount;
            
            case DAMAGE_DEALT:
                // The long totals are compared against an int requirement, so a requirement cannot
                // go above Integer.MAX_VALUE.
                return totalDamageDealt >= requiredCount;
            
            case DAMAGE_TAKEN:
                return totalDamageTaken >= requiredCount;
            
            case HIGHEST_HIT:
                // This compares the single largest hit, not a sum, so many small hits never meet
                // it.
                return highestHitDamage >= requiredCount;
            
            case BOUNTY:
                return bounty >= requiredCount;
                
            default:
                // Any type not handled above is never met, so a title that uses it cannot be
                // earned.
                return false;
        }
    }
    
    /**
     * Get the current progress value for this condition
     */
    public int getCurrentProgress(Map<String, Integer> killCounts, 
                                   Map<String, Integer> uuidKillCounts,
                                   Map<String, Integer> advancementCompletions,
                                   Map<String, Integer> itemAcquiredCounts,
                                   Map<String, Integer> itemCraftCounts,
                                   int aliveMinutes,
                                   long bounty,
                                   long totalDamageDealt,
                                   long totalDamageTaken,
                                   int highestHitDamage) {
        switch (type) {
            case KILL_ANY_HOSTILE:
                int total = 0;
                for (int count : killCounts.values()) {
                    total += count;
                }
                return total;
                
            case KILL_MOB:
                return killCounts.getOrDefault(target.toLowerCase(), 0);
            
            case KILL_UUID:
                return uuidKillCounts.getOrDefault(target.toLowerCase(), 0);
                
            case SURVIVAL_TIME:
                return aliveMinutes;
            
            case ADVANCEMENT:
                return advancementCompletions.getOrDefault(target.toLowerCase(), 0);
            
            case ITEM_ACQUIRED:
                return itemAcquiredCounts.getOrDefault(target.toLowerCase(), 0);
            
            case ITEM_CRAFTED:
                return itemCraftCounts.getOrDefault(target.toLowerCase(), 0);
            
            case DAMAGE_DEALT:
                // The long total is clamped before the cast; without Math.min a total past
                // Integer.MAX_VALUE would wrap to a negative value.
                return (int) Math.min(totalDamageDealt, Integer.MAX_VALUE); // Cap for display
            
            case DAMAGE_TAKEN:
                return (int) Math.min(totalDamageTaken, Integer.MAX_VALUE); // Cap for display
            
            case HIGHEST_HIT:
                return highestHitDamage;
            
            case BOUNTY:
                return (int) Math.min(bounty, Integer.MAX_VALUE); // Cap for display
                
            default:
                return 0;
        }
    }
    
    /**
     * Get a human-readable description of this condition
     */
    public String getDisplayText() {
        switch (type) {
            case KILL_ANY_HOSTILE:
                return "Kill " + requiredCount + " hostile mobs";
            case KILL_MOB:
                return "Kill " + requiredCount + " " + formatRegistryName(target);
            case KILL_UUID:
                return "Kill " + requiredCount + " [UUID NPC]";
            case SURVIVAL_TIME:
                return "Survive " + requiredCount + " consecutive minutes";
            case ADVANCEMENT:
                return "Complete advancement: " + formatAdvancementName(target);
            case ITEM_ACQUIRED:
                return "Obtain " + requiredCount + " " + formatRegistryName(target);
            case ITEM_CRAFTED:
                return "Craft " + requiredCount + " " + formatRegistryName(target);
            case DAMAGE_DEALT:
                // Large requirements are shortened, so 1500 shows as "1.5K" and 2500000 as "2.5M".
                return "Deal " + formatNumber(requiredCount) + " total damage";
            case DAMAGE_TAKEN:
                return "Take " + formatNumber(requiredCount) + " total damage";
            case HIGHEST_HIT:
                return "Land a single hit of " + requiredCount + " damage";
            case BOUNTY:
                return "Reach " + formatNumber(requiredCount) + " bounty";
            default:
                return "Unknown condition";
        }
    }
    
    /**
     * Get a shorter description of this condition without the required count
     */
    public String getPartialDisplayText() {
        switch (type) {
            case KILL_ANY_HOSTILE:
                return "Kill hostile mobs";
            case KILL_MOB:
                return "Kill " + formatRegistryName(target);
            case KILL_UUID:
                return "Kill [UUID NPC]";
            case SURVIVAL_TIME:
                return "Survive consecutive minutes";
            case ADVANCEMENT:
                return "Complete advancement";
            case ITEM_ACQUIRED:
                return "Obtain item";
            case ITEM_CRAFTED:
                return "Craft " + formatRegistryName(target);
            case DAMAGE_DEALT:
                return "Deal total damage";
            case DAMAGE_TAKEN:
                return "Take total damage";
            case HIGHEST_HIT:
                return "Land a high-damage hit";
            case BOUNTY:
                return "Reach bounty";
            default:
                return "Unknown condition";
        }
    }
    
    /**
     * Format a registry name into a human-readable format
     * e.g., "minecraft:iron_sword" -> "Iron Sword"
     */
    private String formatRegistryName(String registryName) {
        if (registryName == null || registryName.isEmpty()) {
            return registryName;
        }
        
        int colonIdx = registryName.indexOf(':');
        // The namespace is dropped when present, so "minecraft:iron_sword" becomes "iron_sword"
        // before formatting.
        String path = colonIdx >= 0 ? registryName.substring(colonIdx + 1) : registryName;
        
        // Convert underscores to spaces and capitalize
        String[] words = path.split("_");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                result.append(' ');
            }
            // Consecutive underscores produce empty words, which add only a space, so "a__b"
            // becomes "A  B".
            if (!words[i].isEmpty()) {
                result.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    // The rest of each word keeps its case, unlike TitleBuff.toTitleCase, which
                    // lowercases it.
                    result.append(words[i].substring(1));
                }
            }
        }
        return result.toString();
    }
    
    /**
     * Format an advancement ID into a human-readable format
     * e.g., "minecraft:end/root" -> "Root"
     */
    private String formatAdvancementName(String advancementId) {
        if (advancementId == null || advancementId.isEmpty()) {
            return advancementId;
        }
        
        // Strip the namespace
        int colonIdx = advancementId.indexOf(':');
        String path = colonIdx >= 0 ? advancementId.substring(colonIdx + 1) : advancementId;
        
        // Get the last component after the last slash
        int slashIdx = path.lastIndexOf('/');
        // Only the last path segment is kept, so "minecraft:story/mine_stone" shows as "Mine
        // Stone".
        String lastPart = slashIdx >= 0 ? path.substring(slashIdx + 1) : path;
        
        // Format like an item name
        return formatRegistryName(lastPart);
    }
    
    /**
     * Format a large number with K/M suffix for readability
     */
    private String formatNumber(int num) {
        if (num >= 1_000_000) {
            // One decimal place is shown, rounded half up, so 2500000 shows as "2.5M" and 1250 as
            // "1.3K".
            return String.format("%.1fM", num / 1_000_000.0);
        } else if (num >= 1_000) {
            return String.format("%.1fK", num / 1_000.0);
        }
        return String.valueOf(num);
    }
    
    /**
     * Convert condition type to string for serialization
     */
    public static String typeToString(ConditionType type) {
        return type.name().toLowerCase();
    }
    
    /**
     * Convert string to condition type for deserialization
     */
    public static ConditionType typeFromString(String str) {
        if (str == null || str.isEmpty()) {
            // A missing or unknown type becomes KILL_ANY_HOSTILE instead of failing.
            return ConditionType.KILL_ANY_HOSTILE;
        }
        
        try {
            return ConditionType.valueOf(str.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Invalid type - return default
            return ConditionType.KILL_ANY_HOSTILE;
        }
    }
}
