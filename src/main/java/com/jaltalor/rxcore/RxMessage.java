/*
 * Pairs the code and the payload of one bus post; the empty constructor leaves the code at 0 and
 * the payload null.
 */
package com.jaltalor.rxcore;

/**
 * A bus message: a code and its payload.
 */
public class RxMessage {
    private int code;
    private Object object;

    public RxMessage() {
    }

    public RxMessage(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
