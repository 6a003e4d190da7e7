/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize); only the members the app calls. There
 * is no share platform behind it: a share ends in UMShareListener.onError.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
