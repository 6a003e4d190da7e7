/*
 * Holds the values for the login hand-off and flattens them into a Bundle under fixed string keys;
 * the package name is read from the context when the object is built, not passed in.
 */
package com.jaltalor.platform.login.oauth;

import android.content.Context;
import android.os.Bundle;

/**
 * What the platform's own app is handed to log the user in for this app.
 */
public class LoginParams {
    private final String packageName;
    private final String appKey;
    private final String appSecret;
    private final String redirectUri;
    private final String sign;
    private String responseType;
    private String version;

    public LoginParams(Context context, String appKey, String appSecret, String redirectUri, String sign) {
        this.packageName = context.getPackageName();
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUri = redirectUri;
        this.sign = sign;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * responseType and version stay null unless their setters ran before this call, and their keys
     * are still written, with null values; each call builds a new Bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("app_secret", appSecret);
        bundle.putString("redirect_uri", redirectUri);
        bundle.putString("sign", sign);
        bundle.putString("response_type", responseType);
        bundle.putString("version", version);
        bundle.putString("package_id", packageName);
        return bundle;
    }
}
