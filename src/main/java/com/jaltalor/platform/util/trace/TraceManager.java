/*
 * Each init call builds and sends a new start-up record, so calling it twice records start-up
 * twice.
 */
package com.jaltalor.platform.util.trace;

/**
 * Records the platform's start-up with the trace SDK, once its configuration is set
 * (TrackingUtils.sendCustomEvent).
 */
public final class TraceManager {
    private TraceManager() {
    }

    /** The start-up state 6 is the trace SDK's cold start. */
    public static void init() {
        new com.ximalaya.ting.android.xmtrace.TraceManager.TraceBuilder().trackStartUp(6).send();
    }
}
