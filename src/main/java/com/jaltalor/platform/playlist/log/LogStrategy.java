/*
 * The constructor is private, so Builder.build is the only way to get one; the Builder takes no
 * settings, and every build returns a new object without state.
 */
package com.jaltalor.platform.playlist.log;

/**
 * How the playlist code logs; built with newBuilder().build().
 */
public class LogStrategy {
    private LogStrategy() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public LogStrategy build() {
            return new LogStrategy();
        }
    }
}
