/*
 * Gson target that reads four strings, taking snake_case or camelCase keys for all of them except
 * sign.
 */
package com.jaltalor.platform.api.model.response.history.login;

import com.google.gson.annotations.SerializedName;

/**
 * What the platform's own app needs to log the user in for this app (app key and secret,
 * redirect URI and signature).
 */
public class QuickLoginParams {
    /**
     * If both app_key and appKey are present, the one that comes later in the JSON is kept; the
     * same holds for the other pairs.
     */
    @SerializedName(value = "app_key", alternate = "appKey")
    private String appKey;
    @SerializedName(value = "app_secret", alternate = "appSecret")
    private String appSecret;
    @SerializedName(value = "redirect_uri", alternate = "redirectUri")
    private String redirectUri;
    private String sign;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getSign() {
        return sign;
    }
}
