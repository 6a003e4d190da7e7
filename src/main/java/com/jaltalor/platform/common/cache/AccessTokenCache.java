/*
 * Holds one login's access and refresh tokens, ids, scope and timing values, read from JSON
 * through Gson key names and passed between Android components as a Parcelable. writeToParcel and
 * readFromParcel share one fixed field order, and CREATOR rebuilds an instance by creating an
 * empty object and filling it through readFromParcel. Expiry is tracked two ways: expiresAtMillis
 * is an absolute time that is set directly or derived from seconds, while isExpired looks only at
 * loginTime.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 授权信息
 */
public class AccessTokenCache implements Parcelable {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("uid")
    private String uid;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("scope")
    private String scope;
    /**
     * expiresIn keeps the value as given and is not touched by setExpiresInSeconds; the next field
     * is read and written by Gson only under the key mExpiresAtMillis, not under its field name.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    //授权过期的系统时间戳（毫秒）
    @SerializedName("mExpiresAtMillis")
    private long expiresAtMillis;
    @SerializedName("loginTime")
    private long loginTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings and then three longs; readFromParcel must read the same types in exactly
        // this order, or every later field comes back shifted.
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(scope);
        dest.writeLong(expiresIn);
        dest.writeLong(expiresAtMillis);
        dest.writeLong(loginTime);
    }

    public static final Parcelable.Creator<AccessTokenCache> CREATOR = new Parcelable.Creator<AccessTokenCache>() {
        @Override
        public AccessTokenCache createFromParcel(Parcel source) {
            AccessTokenCache accessToken = new AccessTokenCache();
            accessToken.readFromParcel(source);
            return accessToken;
        }

        @Override
        public AccessTokenCache[] newArray(int size) {
            return new AccessTokenCache[size];
        }
    };

    public void readFromParcel(Parcel source) {
        accessToken = source.readString();
        refreshToken = source.readString();
        uid = source.readString();
        deviceId = source.readString();
        scope = source.readString();
        expiresIn = source.readLong();
        expiresAtMillis = source.readLong();
        loginTime = source.readLong();
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    public boolean isExpired() {
        // The 30L makes the product a long, because 30 days is 2,592,000,000 ms, which is above
        // the int maximum. If loginTime is left at 0, the difference is the whole current epoch
        // time, so an instance without setLoginTime counts as expired.
        return System.currentTimeMillis() - loginTime > 30L * 24 * 60 * 60 * 1000;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return scope;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setExpiresAtMillis(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    public void setExpiresInSeconds(long expiresInSeconds) {
        // Example: 7200 seconds gives now plus 7,200,000 ms.
        setExpiresAtMillis(System.currentTimeMillis() + expiresInSeconds * 1000);
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
