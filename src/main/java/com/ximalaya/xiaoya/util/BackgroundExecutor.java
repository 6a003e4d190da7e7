/*
 * Routes runnables between the Android main thread and a shared cached thread pool, depending on
 * which thread the caller is on. Both routes ignore a null runnable.
 */
package com.ximalaya.xiaoya.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    public static Executor backgroundExecutor = Executors.newCachedThreadPool();

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable inline when already on the main thread; otherwise it is posted to the main
     * Looper's queue to run later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The form the player and the observers call: runs the runnable as runInBackground does.
     */
    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, so it counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Only main-thread callers are handed to the cached pool. A call from any other thread runs
     * the runnable inline and blocks until it finishes.
     */
    public static void runInBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            backgroundExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

}
