/*
 * Stand-in for the Umeng push SDK (com.umeng.message); only the members the app calls. The served
 * AAR (com.umeng.umsdk:push) cannot be loaded on a JVM (its classes fail bytecode verification),
 * and no push server is reached: register answers onFailure, no message ever arrives.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** A push message: its custom text and extra key/values. */
public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
