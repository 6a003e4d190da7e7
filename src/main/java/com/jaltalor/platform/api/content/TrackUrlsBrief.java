/*
 * Chooses one playable URL for a track by trying play_url_64, then play_url_24_m4a, then
 * download_url. It returns an empty string, not null, when all three are null or empty.
 */
package com.jaltalor.platform.api.content;

import android.text.TextUtils;

public class TrackUrlsBrief {

    private String id;
    private String play_url_64;
    private String play_url_24_m4a;
    private String download_url;

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        if (!TextUtils.isEmpty(play_url_64)) {
            return play_url_64;
        } else if (!TextUtils.isEmpty(play_url_24_m4a)) {
            return play_url_24_m4a;
        } else if (!TextUtils.isEmpty(download_url)) {
            return download_url;
        }
        return "";
    }

}
