/*
 * Stand-in for the Umeng push SDK (com.umeng.message); only the members the app calls. The served
 * AAR (com.umeng.umsdk:push) cannot be loaded on a JVM (its classes fail bytecode verification),
 * and no push server is reached: register answers onFailure, no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /**
     * Reports nothing here, whereas Umeng sends the click to its statistics.
     */
    public void trackMsgClick(UMessage msg) {
    }
}
