/*
 * Gives the trace library a fixed environment. Every getter returns a constant (zero, true or
 * null), and the event and timestamp callbacks do nothing. TrackingUtils passes a new instance of
 * this class to TraceConfig.Builder when it initializes the trace manager.
 */
package com.jaltalor.platform.tracking;

import java.util.Map;

import com.ximalaya.ting.android.xmtrace.TraceEnvironment;

import okhttp3.OkHttpClient;

public class NoopTrackingConfig implements TraceEnvironment {
    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Any event the trace library reports through this callback or through trackEventWithParams is
     * dropped.
     */
    @Override
    public void trackEvent(String category, String action, String label) {
    }

    @Override
    public void trackEventWithParams(String category, String action, Map<String, Object> params) {

    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public OkHttpClient getHttpClient(String deviceId) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void saveTimestamp(long timestamp, String deviceId) {

    }
}
