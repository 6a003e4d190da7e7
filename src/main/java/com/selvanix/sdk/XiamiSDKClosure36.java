package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineAlbumsCallback;

/**
 * Turns a page of an artist's albums into the album list for the caller, as XiamiSDKClosure3.
 */
class XiamiSDKClosure36 extends XiamiSDKClosure3 {

    XiamiSDKClosure36(XiamiSDK sdk, OnlineAlbumsCallback callback) {
        super(sdk, callback);
    }
}
