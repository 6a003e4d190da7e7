/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize); only the members the app calls. There
 * is no share platform behind it: a share ends in UMShareListener.onError.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
