/*
 * Moves the local player back by the spoken number of seconds, 30 by default, using
 * FastForwardAction's slot parsing and phrasing.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class RewindAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent,
                           NluModels.NluResult result,
                           NluCallback callback) {
        callback.onActionStart();
        int seconds = FastForwardAction.getDurationSeconds(intent, result, 30);

        callback.onSpeech("倒退" + FastForwardAction.formatDuration(seconds), 2);

        final LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        int position = player.getProgress();
        // A zero duration means nothing is loaded, so the seek is skipped; the spoken amount has
        // already been sent.
        if (player.getDuration() == 0) {
            callback.onActionFailure("倒退失败");
            callback.onCompleted();
            return true;
        }
        // The target is clamped at the start: progress 20000 minus 30 s gives 0 rather than
        // -10000.
        position = Math.max(0, position - seconds * 1000);

        player.seekTo(position);
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
