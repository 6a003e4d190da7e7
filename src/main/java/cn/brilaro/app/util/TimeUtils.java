/*
 * Checks whether a saved time is more than one day old.
 */
package cn.brilaro.app.util;

/**
 * Time checks of the periodic downloads.
 */
public class TimeUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return true when more than 24 hours have passed since pastTimestamp (millis)
     */
    public static boolean getInterval(long pastTimestamp) {
        // The comparison is strict, so exactly 24 hours returns false.
        return System.currentTimeMillis() - pastTimestamp > DAY_MILLIS;
    }
}
