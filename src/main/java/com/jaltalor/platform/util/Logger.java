/*
 * Static logging gate: each writing method checks one enabled flag and logs under the single tag
 * "JaltalorPlatformTAG". The varargs *All methods and logError join their arguments with a space
 * after each, and varargs logDebug puts them after the tag and " ===". setDebugHook ignores its
 * argument.
 */
package com.jaltalor.platform.util;

import android.util.Log;

public class Logger {

    /**
     * Starts false, so nothing is logged until setEnabled(true), e.g. from the debug dialog's "log
     * debug" row.
     */
    private static boolean enabled;

    public static void setDebugHook(boolean close) {
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static void logInfo(String tag, String msg, Throwable tr) {
        if(enabled){
            // Passing a Throwable makes Log append its stack trace; tr may be null.
            Log.i("JaltalorPlatformTAG", tag + " === " + msg, tr);
        }
    }

    public static void logWarn(String tag, String msg, Throwable tr) {
        if(enabled){
            Log.w("JaltalorPlatformTAG", tag + " === " + msg, tr);
        }
    }

    public static void logError(Object... msg) {
        if(enabled){
            StringBuilder sb = new StringBuilder();
            // e.g. logError("a", 1) writes "a 1 "; null elements appear as "null".
            for (Object m : msg) {
                sb.append(m).append(" ");
            }
            Log.e("JaltalorPlatformTAG", sb.toString());
        }
    }

    /** Debug line of a tag and any values, when logging is on. */
    public static void logDebug(String tag, Object... msg) {
        if(enabled) {
            // e.g. logDebug("Net", 1, "x") writes "Net === 1 x", with no trailing space, unlike
            // the *All methods.
            StringBuilder sb = new StringBuilder(tag).append(" ===");
            for (Object m : msg) {
                sb.append(' ').append(m);
            }
            Log.d("JaltalorPlatformTAG", sb.toString());
        }
    }

    public static void logDebug(String tag, String msg, Throwable tr) {
        if(enabled) {
            Log.d("JaltalorPlatformTAG", tag + " === " + msg, tr);
        }
    }

    // Writes nothing
    public static void logHook(Object... msg) {
    }

    // Writes nothing
    public static void logVerbose(String tag, String msg, Throwable tr) {
    }

    public static void logInfoAll(Object... msg) {
        if(enabled){
            StringBuilder sb = new StringBuilder();
            for (Object m : msg) {
                sb.append(m).append(" ");
            }
            Log.i("JaltalorPlatformTAG", sb.toString());
        }
    }

    public static void logWarnAll(Object... msg) {
        if(enabled){
            StringBuilder sb = new StringBuilder();
            for (Object m : msg) {
                sb.append(m).append(" ");
            }
            Log.w("JaltalorPlatformTAG", sb.toString());
        }
    }

    public static void logDebugAll(Object... msg) {
        if(enabled){
            StringBuilder sb = new StringBuilder();
            for (Object m : msg) {
                sb.append(m).append(" ");
            }
            Log.d("JaltalorPlatformTAG", sb.toString());
        }
    }

}
