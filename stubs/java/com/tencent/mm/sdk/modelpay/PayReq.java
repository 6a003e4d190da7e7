/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk); only the members the app calls.
 * No request reaches WeChat: sendReq answers false, so no login, share or payment completes.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
