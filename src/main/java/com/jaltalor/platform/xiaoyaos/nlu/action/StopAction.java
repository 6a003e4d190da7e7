/*
 * Stops the shared local player and reports start, success, the spoken confirmation and completion
 * to the callback in that order. Every intent it receives is claimed by returning true.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class StopAction implements NluAction {

    /**
     * No context is needed, because the player is reached through the application context.
     */
    @Override
    public void setContext(ActionContext actionContext) {
    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        player.stop();
        callback.onActionSuccess();
        callback.onSpeech("停止播放", 2);
        callback.onCompleted();
        return true;
    }
}
