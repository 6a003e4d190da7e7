/*
 * Main-looper handler that turns the delayed message startListening posts into a "pick_timeout"
 * error for each non-null state listener in ObserverHub; stopListening and cancelListening remove
 * that message when called in time. Other message codes are ignored.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltalor.platform.sdk.xiaoyaos.util.NluUtils;

import java.util.List;

public class TimeoutHandler extends Handler {
    public TimeoutHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // 2：本轮识别超时
        if (2 == msg.what) {
            NluUtils.logError("TimeOutHandler", new Object[]{"本轮拾音+识别的时间到了"});
            ObserverHub localObserver = ObserverHub.getInstance();
            if (localObserver == null) {
                return;
            }
            // If no state listener was ever added the list is null and the timeout passes
            // silently.
            List<com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback> list = localObserver.stateListeners;
            if (list != null && list.size() > 0) {
                for (com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback errorCallback : localObserver.stateListeners) {
                    if (errorCallback != null) {
                        errorCallback.onError("pick_timeout");
                    }
                }
            }
        }
    }
}
