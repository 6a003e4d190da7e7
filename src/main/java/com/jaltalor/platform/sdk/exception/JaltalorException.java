/*
 * Unchecked base exception for the SDK that carries an integer error code along with its message.
 * The constructor that takes only a message uses CODE_DEFAULT, and subclasses fix a specific code.
 * toString prints both the code and the message.
 */
package com.jaltalor.platform.sdk.exception;

import android.support.annotation.Keep;

/**
 * 功能：FMX OS SDK的异常封装
 */
@Keep
public class JaltalorException extends RuntimeException {
    public static final int CODE_DEFAULT = 610304;//返回默认的异常编码
    public static final int CODE_NOT_LOGIN = 610305;//尚未登录的异常编码
    public static final int CODE_SUBSCRIBE_TOO_MANY_ALBUMS = 610306;//订阅太多的异常编码
    public static final int CODE_SERVER = 610561;//服务器异常
    private final int errorCode;
    /**
     * Holds the same string that is passed to the superclass as the exception message.
     */
    private final String errorMsg;

    public JaltalorException(String errorMsg) {
        super(errorMsg);
        this.errorCode = CODE_DEFAULT;
        this.errorMsg = errorMsg;
    }

    public JaltalorException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "JaltalorException{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
