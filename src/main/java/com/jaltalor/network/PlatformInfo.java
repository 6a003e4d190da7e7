/*
 * One getter per value, so the network layer can read app, device, channel and user data without
 * knowing where it is stored.
 */
package com.jaltalor.network;

/**
 * What the network layer needs to know of the app: version, device, channel credentials and user.
 */
public interface PlatformInfo {
    String getVersionName();

    int getVersionCode();

    String getDeviceId();

    String getChannelKey();

    String getChannelSecret();

    String getChannelId();

    String getUserId();

    int getPlatformType();
}
