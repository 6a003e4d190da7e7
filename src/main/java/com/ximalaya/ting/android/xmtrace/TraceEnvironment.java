/*
 * Lets the host app supply what tracing needs from its environment: user agent, headers, and an
 * OkHttp client per business tag. It also provides the app key and version code, enable and debug
 * flags, timestamp storage, current time, and event reporting.
 */
package com.ximalaya.ting.android.xmtrace;

import java.util.Map;

import okhttp3.OkHttpClient;

public interface TraceEnvironment {
    String getUserAgent();

    Map<String, String> getHeaders();

    OkHttpClient getHttpClient(String bizTag);

    String getAppKey();

    int getVersionCode();

    boolean isEnabled();

    boolean isDebugMode();

    void saveTimestamp(long time, String bizTag);

    // 获取时间戳
    long getCurrentTime();

    void trackEvent(
            String category,
            String label,
            String value);

    void trackEventWithParams(
            String category,
            String type,
            Map<String, Object> params);
}
