/*
 * Moves the shared local player to the previous item and reports start, success, speech and
 * completion to the callback. It claims every intent it receives.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class PreviousAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        player.previous();
        callback.onActionSuccess();
        // The announcement comes after the switch, the reverse of NextAction's order.
        callback.onSpeech("上一首", 2);
        callback.onCompleted();
        return true;
    }
}
