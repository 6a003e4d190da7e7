/*
 * A static logging hook that takes a tag, a failure name and a throwable; its body does nothing.
 */
package com.jaltalor.platform.playlist.config;

public class ErrorLogger {
    public static void log(String tag, String failName, Throwable t) {
    }
}
