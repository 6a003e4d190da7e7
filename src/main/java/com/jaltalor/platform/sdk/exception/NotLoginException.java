/*
 * JaltalorException whose code is always CODE_NOT_LOGIN; the message is either the default one or
 * one supplied by the caller.
 */
package com.jaltalor.platform.sdk.exception;

import android.support.annotation.Keep;

/**
 * 功能：用户尚未登录的异常情况
 */
@Keep
public class NotLoginException extends JaltalorException{
    public NotLoginException() {
        super(CODE_NOT_LOGIN, "用户未登录");
    }

    public NotLoginException(String errorMsg) {
        super(CODE_NOT_LOGIN, errorMsg);
    }
}
