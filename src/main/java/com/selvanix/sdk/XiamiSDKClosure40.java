package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns a rank answer into the song list for the caller, as XiamiSDKClosure38.
 */
class XiamiSDKClosure40 extends XiamiSDKClosure38 {

    XiamiSDKClosure40(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
