/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk); only the members the app calls.
 * No request reaches WeChat: sendReq answers false, so no login, share or payment completes.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
