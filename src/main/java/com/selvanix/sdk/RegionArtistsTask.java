/*
 * Fetches the artist book of one region through sdk.fetchArtistBookSync from run and reports only
 * its artists to callback.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineArtistsCallback;
import com.selvanix.sdk.entities.ArtistBook;
import com.selvanix.sdk.entities.ArtistRegion;

/**
 * Reads the artist book of a region (its first page of 100) and hands its artists to the caller:
 * code 0 with the list, or 1 with null on failure.
 */
class RegionArtistsTask implements Runnable {
    final XiamiSDK sdk;
    final ArtistRegion region;
    final OnlineArtistsCallback callback;

    RegionArtistsTask(XiamiSDK sdk, ArtistRegion region, OnlineArtistsCallback callback) {
        this.sdk = sdk;
        this.region = region;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 100 and 1 are fixed, so only the first page of up to 100 artists is ever returned for a
        // region.
        ArtistBook book = sdk.fetchArtistBookSync(region, 100, 1);
        if (book != null) {
            // book.getArtists() is forwarded as returned, with no null check.
            callback.onResponse(0, book.getArtists());
        } else {
            callback.onResponse(1, null);
        }
    }
}
