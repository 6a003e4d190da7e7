/*
 * A single counter, raised on each start and lowered on each stop, drives both callbacks; the
 * other lifecycle events are ignored.
 */
package com.ximalaya.xiaoya.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app and tells the listener when the app goes to the
 * foreground (the first one starts) or to the background (the last one stops).
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private int startedCount;
    private ForegroundListener foregroundListener;

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public void setForegroundListener(ForegroundListener listener) {
        this.foregroundListener = listener;
    }

    public void release() {
        foregroundListener = null;
        // After release, the next start counts as 1 and fires onForeground again once a listener
        // is set.
        startedCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before stopping the previous one, so moving between
        // screens keeps the count above 0 and fires nothing.
        startedCount++;
        if (startedCount == 1 && foregroundListener != null) {
            foregroundListener.onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // After release resets the count, stops of activities started earlier would push it below
        // 0; the guard keeps it at 0.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0 && foregroundListener != null) {
                foregroundListener.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
