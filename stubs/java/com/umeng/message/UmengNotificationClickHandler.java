/*
 * Stand-in for the Umeng push SDK (com.umeng.message); only the members the app calls. The served
 * AAR (com.umeng.umsdk:push) cannot be loaded on a JVM (its classes fail bytecode verification),
 * and no push server is reached: register answers onFailure, no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles a tap on a push notification; the app overrides the custom-action case. */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
