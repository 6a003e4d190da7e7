/*
 * Jumps the local player to an absolute position taken from the intent's duration slot, capped at
 * the track length. When no value is given it defaults to 0, the start.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class SeekToAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();
        int seconds = FastForwardAction.getDurationSeconds(intent, result, 0);
        callback.onSpeech("快进到" + FastForwardAction.formatDuration(seconds), 2);

        final LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        int position = player.getProgress();
        int duration = player.getDuration();
        // The same zero-duration guard as in the other seek actions; the speech has already been
        // sent.
        if (duration == 0) {
            callback.onActionFailure("快进失败");
            callback.onCompleted();
            return true;
        }
        // The target is absolute: 90 s on a 60000 track gives 60000, and the default of 0 seeks to
        // the beginning.
        position = Math.min(duration, seconds * 1000);

        player.seekTo(position);
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
