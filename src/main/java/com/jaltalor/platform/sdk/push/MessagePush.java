/*
 * Declares push setup (init with a Handler, onAppStart) and a Handler with page and URL callbacks.
 */
package com.jaltalor.platform.sdk.push;

import android.content.Context;
import android.support.annotation.Keep;

import com.jaltalor.reflect.ReflectUtil;

@Keep
public interface MessagePush {

    void init(Context context, MessagePush.Handler handler);

    void onAppStart(Context context);

    class MessagePushHolder {
        /**
         * Built reflectively from a class name when MessagePushHolder is first initialized.
         */
        public static final MessagePush instance = (MessagePush) ReflectUtil.createInstance("com.jaltalor.platform.push.umeng.UmengMessagePush");
    }

    @Keep
    interface Handler {

        void openPage(Context context, int linkType, String value, String extra);

        void openUrl(Context context, String url);
    }
}
