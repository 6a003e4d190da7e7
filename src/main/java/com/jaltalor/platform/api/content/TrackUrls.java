/*
 * Holds several play and download URLs for one track and chooses a single one to play. getPlayUrl
 * tries the 64 variants and the download URL first, then falls back to pickLowBitrateUrl.
 */
package com.jaltalor.platform.api.content;

import android.text.TextUtils;

public class TrackUrls {

    private String id;
    private String play_url_32;
    private String play_url_64;
    private String play_url_24_m4a;
    private String play_url_64_m4a;
    private String download_url;

    /**
     * Last-resort lookup. TextUtils.isEmpty treats null and "" alike, so missing fields are
     * skipped, and the method returns "" when nothing is set.
     */
    private String pickLowBitrateUrl() {
        if (!TextUtils.isEmpty(play_url_32)) {
            return play_url_32;
        } else if (!TextUtils.isEmpty(play_url_24_m4a)) {
            return play_url_24_m4a;
        } else if (!TextUtils.isEmpty(download_url)) {
            return download_url;
        }
        return "";
    }

    public String getId() {
        return id;
    }

    /**
     * Checks play_url_64, play_url_64_m4a, download_url, play_url_32 and play_url_24_m4a in that
     * order. For example, with only play_url_24_m4a set the result is that URL, and with none set
     * it is an empty string, never null.
     */
    public final String getPlayUrl() {
        if (!TextUtils.isEmpty(play_url_64)) {
            return play_url_64;
        } else if (!TextUtils.isEmpty(play_url_64_m4a)) {
            return play_url_64_m4a;
        } else if (!TextUtils.isEmpty(download_url)) {
            return download_url;
        }
        return pickLowBitrateUrl();
    }

}
