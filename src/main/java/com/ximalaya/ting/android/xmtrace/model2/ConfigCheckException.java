/*
 * Unchecked, so it can leave download code without throws clauses; its message is the only detail
 * it carries.
 */
package com.ximalaya.ting.android.xmtrace.model2;

/**
 * Thrown when a config download is not needed or its answer fails the check.
 */
public class ConfigCheckException extends RuntimeException {
    public ConfigCheckException(String message) {
        super(message);
    }
}
