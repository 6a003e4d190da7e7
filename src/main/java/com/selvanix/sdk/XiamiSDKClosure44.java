package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns a radio's detail into the song list for the caller, as XiamiSDKClosure38.
 */
class XiamiSDKClosure44 extends XiamiSDKClosure38 {

    XiamiSDKClosure44(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
