/*
 * Keeps one string value under a fixed key, with a lifetime in seconds counted from the wall-clock
 * moment store is called.
 */
package com.jaltalor.platform.sdk;

import android.text.TextUtils;

import java.io.Serializable;

public final class ExpiringValue implements Serializable {
    private int durationSeconds;
    private final String key;
    private long storedAt;
    private String value;

    public ExpiringValue(String key) {
        this.key = key;
    }

    public void store(String value, int durationSeconds) {
        this.value = value;
        this.durationSeconds = durationSeconds;
        this.storedAt = System.currentTimeMillis();
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isValid() {
        // True only for a non-empty value, a positive duration and less elapsed time than the
        // duration: stored at t with 60 seconds, it holds until just before t + 60000 ms.
        return !TextUtils.isEmpty(this.value) && this.durationSeconds > 0 && System.currentTimeMillis() - this.durationSeconds * 1000L < this.storedAt;
    }
}
