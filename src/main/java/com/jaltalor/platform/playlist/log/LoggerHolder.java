/*
 * Holds one LogStrategy, built with default builder settings when the class loads; init does
 * nothing.
 */
package com.jaltalor.platform.playlist.log;

public class LoggerHolder {
    private static LogStrategy instance = LogStrategy.newBuilder().build();

    public static void init() {
    }

}
