package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns an album's detail into the list of its songs for the caller, as XiamiSDKClosure38.
 */
class XiamiSDKClosure5 extends XiamiSDKClosure38 {

    XiamiSDKClosure5(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
