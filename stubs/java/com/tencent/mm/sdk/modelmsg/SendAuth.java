/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk); only the members the app calls.
 * No request reaches WeChat: sendReq answers false, so no login, share or payment completes.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
