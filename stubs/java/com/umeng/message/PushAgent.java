/*
 * Stand-in for the Umeng push SDK (com.umeng.message); only the members the app calls. The served
 * AAR (com.umeng.umsdk:push) cannot be loaded on a JVM (its classes fail bytecode verification),
 * and no push server is reached: register answers onFailure, no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private int notificationPlaySound;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Does nothing here; Umeng's PushAgent records the app launch for its push statistics.
     */
    public void onAppStart() {
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** There is no push server: the callback gets onFailure on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("-1", "no push service");
                }
            });
        }
    }
}
