/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize); only the members the app calls. There
 * is no share platform behind it: a share ends in UMShareListener.onError.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
