/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk); only the members the app calls.
 * No request reaches WeChat: sendReq answers false, so no login, share or payment completes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
