/*
 * Passes log calls to android.util.Log only when their priority reaches one static threshold
 * shared by all callers; messages other than verbose are concatenated onto an empty string, so a
 * null message prints as "null".
 */
package com.ximalaya.ting.android.xmtrace.log;

import android.util.Log;

public class TraceLogger {

    /**
     * Starts above every Log priority, so nothing prints until setLevel lowers it.
     */
    private static int level = Integer.MAX_VALUE;

    public static void setLevel(int level){
        TraceLogger.level = level;
    }

    public static void debug(String tag,String data){
        if (isLoggable(Log.DEBUG)){
            Log.d(tag,""+data);
        }
    }

    public static void info(String tag,String data){
        if (isLoggable(Log.INFO)){
            Log.i(tag,""+data);
        }
    }

    public static void warn(String tag,String data){
        if (isLoggable(Log.WARN)){
            Log.w(tag,""+data);
        }
    }

    public static void error(String tag,String data){
        if (isLoggable(Log.ERROR)){
            Log.e(tag,""+data);
        }
    }

    public static void verbose(String tag,String data){
        if (isLoggable(Log.VERBOSE)){
            Log.v(tag,data);
        }
    }

    private static boolean isLoggable(int l){
        return level <= l;
    }

}
