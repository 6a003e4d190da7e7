/*
 * The parsed answer of the token request. It exposes only getters, so its fields are filled
 * without a constructor or setters. Callers must check that getCode() is 1 before using getData(),
 * which can be null.
 */
package com.jaltalor.platform.sdk.xiaoyaos.bean;

import android.content.Context;

import com.ximalaya.xiaoya.XiaoyaSDK;

/**
 * Answer of the voice skill's getToken: code 1 is success; its data holds the product the engine
 * runs as, its licence and the credential the engine logs in with.
 */
public class XiaoyaosToken {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String productId;
        private String productSecret;
        private String platformId;
        private String license;
        private String credential;

        /**
         * Only the credential is read out directly; the other fields leave only through
         * transformationOSConfig.
         */
        public String getCredential() {
            return credential;
        }

        /** The engine's set-up for this device; the licence is bound to the app's package. */
        public XiaoyaSDK.Config transformationOSConfig(Context context, String deviceId) {
            // Each call builds a new Config. deviceId comes from the caller rather than from the
            // answer, and the package name is read from context, so the licence is tied to the
            // running app.
            return new XiaoyaSDK.Config()
                    .setProductID(productId)
                    .setProductSecret(productSecret)
                    .setPlatformID(platformId)
                    .setPackageForLicense(context.getPackageName())
                    .setDeviceId(deviceId)
                    .setLicenseData(license);
        }
    }
}
