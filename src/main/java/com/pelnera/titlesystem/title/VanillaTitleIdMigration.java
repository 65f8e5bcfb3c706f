package com.pelnera.titlesystem.title;

/**
 * Remaps vanilla title ids stored in player saves to the rarity-ordered vanilla numbering.
 */
public final class VanillaTitleIdMigration {

    /**
     * Current on-disk player data version.
     */
    public static final int PLAYER_DATA_VERSION = 1;

    /**
     * {@code OLD_TO_RARITY[oldVanillaId]} = id in the sorted (rarity-first) vanilla list.
     * Index {@code 0} is unused.
     */
    private static final int[] OLD_TO_RARITY = {
        0,
        1, 2, 13, 14, 15, 16, 25, 26, 27, 28, 37, 38, 39, 40, 41,
        50, 51, 52, 53, 61, 62, 67,
        3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 19, 20, 21, 29, 30, 31, 32, 33, 42, 43, 44,
        54, 55, 56, 63, 64, 68, 69, 70, 71, 72, 75, 76, 77, 78, 79, 80,
        11, 12, 22, 23, 34, 35, 45, 46, 47, 57, 58, 65, 73,
        24, 36, 48, 59, 49, 60, 66, 74
    };

    private VanillaTitleIdMigration() {
    }

    /**
     * @param oldId id read from player save
     * @return remapped vanilla id, or {@code oldId} if out of range
     */
    public static int remap(int oldId) {
        // Ids of 0 or less, and ids beyond the table, are returned unchanged, so ids outside the
        // old vanilla range keep their values.
        if (oldId <= 0 || oldId >= OLD_TO_RARITY.length) {
            return oldId;
        }
        // The table must stay aligned with the old vanilla ids. Each position maps exactly one old
        // id, so adding or removing an entry shifts every remap after it.
        return OLD_TO_RARITY[oldId];
    }
}
