package com.pelnera.titlesystem.title;

import com.pelnera.titlesystem.SolsTitleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Static registry for all dynamically loaded titles
 * Singleton pattern for global access
 */
public class TitleRegistry {
    
    private static final TitleRegistry INSTANCE = new TitleRegistry();
    
    private final Map<Integer, TitleDefinition> titlesById = new ConcurrentHashMap<>();
    /**
     * volatile makes readers see a fully built list after each rebuild, because the reference is
     * replaced, never changed in place.
     */
    private volatile List<TitleDefinition> sortedTitles = new ArrayList<>(); // Cached sorted list
    
    private TitleRegistry() {}
    
    public static TitleRegistry getInstance() {
        return INSTANCE;
    }
    
    /**
     * Register a new title definition
     * @param title The title to register
     */
    public void register(TitleDefinition title) {
        titlesById.put(title.getId(), title);
        // Every register call re-sorts all titles; loadAll avoids doing this once per title.
        rebuildSortedCache();
    }
    
    /**
     * Clear all registered titles
     */
    public void clear() {
        titlesById.clear();
        // The cache is replaced with a new list, not cleared, so callers still holding the old
        // list are not changed under them.
        sortedTitles = new ArrayList<>();
    }
    
    /**
     * Load multiple titles and rebuild the sorted cache once
     * More efficient than registering titles one by one
     */
    public void loadAll(List<TitleDefinition> titles) {
        // loadAll replaces the whole registry, so titles that are not in the new list are dropped.
        titlesById.clear();
        for (TitleDefinition title : titles) {
            titlesById.put(title.getId(), title);
        }
        rebuildSortedCache();
        SolsTitleSystem.LOGGER.info("Loaded {} title definitions", titlesById.size());
    }
    
    /**
     * Get a title by ID
     * @param id The title ID
     * @return The title definition, or null if not found
     */
    public TitleDefinition getTitle(int id) {
        return titlesById.get(id);
    }
    
    /**
     * Get all registered titles sorted by rarity tier, then ID
     * Uses cached list - no allocation per call
     * @return Cached list of titles
     */
    public List<TitleDefinition> getAllTitlesSorted() {
        return sortedTitles;
    }
    
    /**
     * Get all registered title IDs
     * @return Set of all title IDs
     */
    public Set<Integer> getAllTitleIds() {
        // This view is backed by the map, so it reflects later register and remove calls.
        return Collections.unmodifiableSet(titlesById.keySet());
    }
    
    /**
     * Get the total number of registered titles
     */
    public int size() {
        return titlesById.size();
    }
    
    /**
     * Check if a title exists
     */
    public boolean hasTitle(int id) {
        return titlesById.containsKey(id);
    }
    
    /**
     * Remove a title from the registry
     * @param id The ID of the title to remove
     * @return true if the title was removed, false if it didn't exist
     */
    public boolean remove(int id) {
        boolean removed = titlesById.remove(id) != null;
        if (removed) {
            rebuildSortedCache();
        }
        return removed;
    }
    
    /**
     * Rebuild the sorted cache from the current titlesById map
     * Called whenever titles are added or removed
     * Sorting: chroma titles by rarity tier, non-chroma titles as tier 1; ties by ID
     */
    private void rebuildSortedCache() {
        // The sorted order is by rarity tier first, then by id; a title without chroma counts as
        // tier 1. For example, a non-chroma title with id 5 sorts before a tier 2 title with id 1.
        sortedTitles = titlesById.values().stream()
            .sorted(Comparator
                .comparingInt((TitleDefinition t) -> {
                    if (t.getChromaType() != null && t.getChromaType().hasChroma()) {
                        // Chroma titles use their rarity tier for ordering
                        return t.getChromaType().getRarityTier();
                    }
                    // Non-chroma titles use tier 1
                    return 1;
                })
                .thenComparingInt(TitleDefinition::getId))
            .collect(Collectors.toList());
    }
}
