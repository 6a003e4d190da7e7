/*
 * Keeps named stopwatches in a process-wide map and reports runs longer than three whole seconds.
 * getStopwatch creates a watch on first use of a name and returns that same watch afterwards.
 * start records the time only when the watch is idle, and stop passes the elapsed seconds to
 * reportSlowCall.
 */
package com.jaltalor.platform.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

//统计
public class TimingRegistry {
    private Map<String, Stopwatch> timers = new HashMap<>();

    public static Stopwatch getStopwatch(String name) {
        TimingRegistry holder = getInstance();
        Stopwatch watcher = holder.timers.get(name);

        if (null == watcher) {
            watcher = new Stopwatch(name);
            holder.timers.put(name, watcher);
        }

        return watcher;
    }

    public static void reportSlowCall(String name, int time) {
        if (time == 0) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
        }
    }

    private static TimingRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final TimingRegistry instance = new TimingRegistry();
    }


    public static class Stopwatch {
        private long startTime = 0;
        private String name;

        public Stopwatch(String name) {
            this.name = name;
        }

        public void start() {
            // A start while the watch is already running is ignored, so the earliest start time is
            // kept.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        }

        public void stop() {
            long time = System.currentTimeMillis();
            // Integer division truncates: 3.9 s gives 3, which is not reported, while 4.2 s gives
            // 4, which is.
            int seconds = (int) ((time - startTime) / 1000);

            // startTime is reset only when a run is reported. After a short run it stays set, so
            // the next start is ignored and timing continues from the first start.
            if (startTime > 0 && seconds > 3) {
                startTime = 0;
                reportSlowCall(name, seconds);
            }
        }
    }
}
