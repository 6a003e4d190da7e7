/*
 * Gives pages PaidPlaylistLoader's id parsing and paid item converter under other names,
 * forwarding every call unchanged.
 */
package com.jaltalor.platform.util.track;

import com.jaltalor.platform.playlist.loader.PaidPlaylistLoader;

import java.util.Set;

/**
 * Names under which pages reach the paid track rules of PaidPlaylistLoader.
 */
public final class PaidTrackUtils {
    private PaidTrackUtils() {
    }

    public static Set<Long> toLongSet(String ids) {
        // Returns whatever PaidPlaylistLoader.parseIds makes of the comma-separated ids.
        return PaidPlaylistLoader.parseIds(ids);
    }

    /** PaidPlaylistLoader.PaidItemConverter: cover, paid track ids, whether the album is bought. */
    public static class PlayableMapper extends PaidPlaylistLoader.PaidItemConverter {
        public PlayableMapper(String imgUrl, String paidIds, boolean hasPaid) {
            super(imgUrl, paidIds, hasPaid);
        }
    }
}
