/*
 * Exposes PaidPlaylistLoader's id parsing and paid item converter under the names pages use; every
 * member only forwards to it.
 */
package com.jaltalor.platform.util.playlist;

import com.jaltalor.platform.playlist.loader.PaidPlaylistLoader;

import java.util.Set;

/**
 * Names under which pages reach the paid playlist rules of PaidPlaylistLoader.
 */
public final class PlaylistUtils {
    private PlaylistUtils() {
    }

    /** The ids of a comma-separated list; entries that are no number are left out. */
    public static Set<Long> parseIds(String ids) {
        return PaidPlaylistLoader.parseIds(ids);
    }

    /** PaidPlaylistLoader.PaidItemConverter: cover, paid track ids, whether the album is bought. */
    public static class Params extends PaidPlaylistLoader.PaidItemConverter {
        public Params(String imgUrl, String paidIds, boolean hasPaid) {
            // All three values go straight to the PaidItemConverter constructor.
            super(imgUrl, paidIds, hasPaid);
        }
    }
}
