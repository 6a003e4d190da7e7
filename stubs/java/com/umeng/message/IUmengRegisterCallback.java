/*
 * Stand-in for the Umeng push SDK (com.umeng.message); only the members the app calls. The served
 * AAR (com.umeng.umsdk:push) cannot be loaded on a JVM (its classes fail bytecode verification),
 * and no push server is reached: register answers onFailure, no message ever arrives.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
