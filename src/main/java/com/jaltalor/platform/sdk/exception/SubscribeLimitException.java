/*
 * JaltalorException that always carries CODE_SUBSCRIBE_TOO_MANY_ALBUMS and a fixed message.
 */
package com.jaltalor.platform.sdk.exception;

public class SubscribeLimitException extends JaltalorException {
    public SubscribeLimitException() {
        super(CODE_SUBSCRIBE_TOO_MANY_ALBUMS, "订阅太多，无法再订阅了~");
    }
}
