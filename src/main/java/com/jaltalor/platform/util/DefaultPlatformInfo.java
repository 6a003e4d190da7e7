/*
 * Supplies the network layer's PlatformInfo from platform-wide sources. The version comes from
 * JaltalorPlatform, the device id from DeviceIdentity, channel key, secret and id from AppConfig
 * through the application context, and the user id from UserSession. Each getter reads its source
 * again on every call.
 */
package com.jaltalor.platform.util;

import com.jaltalor.network.PlatformInfo;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.UserSession;

public class DefaultPlatformInfo implements PlatformInfo {

    /**
     * Holds the last value returned by getUserId; protected, so subclasses can read it.
     */
    protected String userId;

    @Override
    public String getVersionName() {
        return JaltalorPlatform.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return JaltalorPlatform.getVersionCode();
    }

    @Override
    public String getDeviceId() {
        // The first call in a process can create the identity files; see DeviceIdentity.
        return DeviceIdentity.getInstallationId(AppContextProvider.getContext());
    }

    @Override
    public String getChannelKey() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getAppKey();
    }

    @Override
    public String getChannelSecret() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getSecret();
    }

    @Override
    public String getChannelId() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getSn();
    }

    @Override
    public String getUserId() {
        // The session is asked on every call, so a later login or logout is seen
        userId = UserSession.getAccessToken();
        return userId;
    }

    @Override
    public int getPlatformType() {
        return 2;
    }

}
