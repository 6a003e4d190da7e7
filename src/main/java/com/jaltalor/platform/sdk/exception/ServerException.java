/*
 * JaltalorException whose code is always CODE_SERVER; ChannelListLoader raises it for an empty
 * refreshed channel list.
 */
package com.jaltalor.platform.sdk.exception;

import android.support.annotation.Keep;

/**
 * 功能：服务器异常
 */
@Keep
public class ServerException extends JaltalorException{
    public ServerException(String errorMsg) {
        super(CODE_SERVER, errorMsg);
    }
}
