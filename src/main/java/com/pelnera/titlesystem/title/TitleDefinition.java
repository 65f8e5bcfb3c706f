package com.pelnera.titlesystem.title;

import com.pelnera.titlesystem.color.ChromaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a title definition with its conditions and buffs
 */
public class TitleDefinition {
    
    private final int id;
    private final String name;
    private final int displayOrder;
    private final int color; // RGB color (e.g., 0xFF5555 for red)
    private final ChromaType chromaType; // Animation type (NONE for regular titles)
    private final List<TitleCondition> conditions;
    private final List<TitleBuff> buffs; // Stat improvements granted by this title
    private final String description;
    private final String category; // Category, defaults to "vanilla"
    private final String auraEffect; // AuraType id, e.g. "lightning_mythical" (null = no aura)
    
    /**
     * Constructor using collections
     * @param id The title ID
     * @param name The title display name
     * @param displayOrder The order in which titles are displayed (lower = first, higher = later)
     * @param color The RGB color for the title (e.g., 0xFF5555 for red)
     * @param chromaType The chroma animation type
     * @param conditions List of conditions to obtain this title
     * @param buffs List of buffs granted by this title
     * @param description Optional description
     * @param category The category this title belongs to
     * @param auraEffect Optional AuraType id, e.g. "lightning_mythical" (null = no aura)
     */
    public TitleDefinition(int id, String name, int displayOrder, int color, ChromaType chromaType,
                          List<TitleCondition> conditions, List<TitleBuff> buffs, String description, 
                          String category, String auraEffect) {
        this.id = id;
        this.name = name;
        this.displayOrder = displayOrder;
        this.color = color;
        this.chromaType = chromaType;
        // The lists are copied, so later changes to the caller's lists do not change this
        // definition. The getters still return these internal lists, so they can be changed
        // through them.
        this.conditions = conditions != null ? new ArrayList<>(conditions) : new ArrayList<>();
        this.buffs = buffs != null ? new ArrayList<>(buffs) : new ArrayList<>();
        this.description = description != null ? description : "";
        // A null category becomes "vanilla", the same default the shorter constructor uses.
        this.category = category != null ? category : "vanilla";
        // The aura is kept as given, so it may be null; hasAura treats null and empty alike.
        this.auraEffect = auraEffect;
    }
    
    /**
     * Constructor without auraEffect
     */
    public TitleDefinition(int id, String name, int displayOrder, int color, ChromaType chromaType,
                          List<TitleCondition> conditions, List<TitleBuff> buffs, String description, String category) {
        this(id, name, displayOrder, color, chromaType, conditions, buffs, description, category, null);
    }
    
    /**
     * Constructor without category
     * Defaults to "vanilla" category
     */
    public TitleDefinition(int id, String name, int displayOrder, int color, ChromaType chromaType,
                          List<TitleCondition> conditions, List<TitleBuff> buffs, String description) {
        this(id, name, displayOrder, color, chromaType, conditions, buffs, description, "vanilla", null);
    }
    
    // Getters
    public int getId() { return id; }
    public String getName() { return name; }
    public int getDisplayOrder() { return displayOrder; }
    public int getColor() { return color; }
    public ChromaType getChromaType() { return chromaType; }
    public List<TitleCondition> getConditions() { return conditions; }
    public List<TitleBuff> getBuffs() { return buffs; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getAuraEffect() { return auraEffect; }
    
    /**
     * Check if this title has a visual aura effect
     */
    public boolean hasAura() { return auraEffect != null && !auraEffect.isEmpty(); }
    
    /**
     * Check if this title has chroma animation
     */
    public boolean hasChroma() { return chromaType != null && chromaType.hasChroma(); }
    
    /**
     * Check if ALL conditions are met
     */
    public boolean areAllConditionsMet(Map<String, Integer> killCounts, 
                                       Map<String, Integer> uuidKillCounts,
                                       Map<String, Integer> advancementCompletions,
                                       Map<String, Integer> itemAcquiredCounts,
                                       Map<String, Integer> itemCraftCounts,
                                       int aliveMinutes,
                                       long bounty,
                                       long totalDamageDealt,
                                       long totalDamageTaken,
                                       int highestHitDamage) {
        for (TitleCondition condition : conditions) {
            if (!condition.isMet(killCounts, uuidKillCounts, advancementCompletions, itemAcquiredCounts, 
                                 itemCraftCounts, aliveMinutes, bounty, totalDamageDealt, totalDamageTaken, highestHitDamage)) {
                return false;
            }
        }
        // A title with no conditions always returns false here, so it can never be earned
        // automatically.
        return !conditions.isEmpty(); // Must have at least one condition
    }
}
