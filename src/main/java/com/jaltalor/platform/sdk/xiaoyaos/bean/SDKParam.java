/*
 * An immutable holder of the four strings the engine was set up with. The constructor sets them
 * once and they are only read through getters, so a changed value needs a new SDKParam.
 */
package com.jaltalor.platform.sdk.xiaoyaos.bean;

/** The parameters the voice engine was set up with, kept so that it can be set up again. */
public class SDKParam {
    private final String appKey;
    private final String appSecret;
    private final String sn;
    private final String deviceId;

    public SDKParam(String appKey, String appSecret, String sn, String deviceId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.sn = sn;
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSn() {
        return sn;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
