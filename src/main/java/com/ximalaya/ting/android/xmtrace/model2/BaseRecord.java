/*
 * Unchecked exception whose key is both the message and a protected field, so subclasses can read
 * it directly.
 */
package com.ximalaya.ting.android.xmtrace.model2;

/**
 * A record of a config value under a key. It is unchecked, so config readers may catch it
 * around parsing.
 */
public class BaseRecord extends RuntimeException {
    protected final String key;

    public BaseRecord(String key) {
        super(key);
        this.key = key;
    }
}
