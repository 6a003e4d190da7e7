/*
 * Announces the next item, then moves the shared local player to it, reporting start, success and
 * completion in that order. It claims every intent it receives.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class NextAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {
    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();
        // The speech is issued before the player moves, whereas PreviousAction speaks after
        // switching.
        callback.onSpeech("下一首", 2);
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        player.next();
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
