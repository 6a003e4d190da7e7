/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk); only the members the app calls.
 * No request reaches WeChat: sendReq answers false, so no login, share or payment completes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
