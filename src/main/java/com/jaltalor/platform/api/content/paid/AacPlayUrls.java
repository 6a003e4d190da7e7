/*
 * Picks an AAC play URL, preferring the 64 field over the 24 one. It yields an empty string when
 * both are null or empty.
 */
package com.jaltalor.platform.api.content.paid;

import android.text.TextUtils;

public class AacPlayUrls {

    private String play_url_64_aac;
    private String play_url_24_aac;

    public String getPlayUrl() {
        if (!TextUtils.isEmpty(play_url_64_aac)) {
            return play_url_64_aac;
        } else if (!TextUtils.isEmpty(play_url_24_aac)) {
            return play_url_24_aac;
        }
        return "";
    }

}
