/*
 * Starts playback on the local player after asking it to load the current playable. execute
 * returns true at once, and the outcome reaches the callback later from the load callback.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;

public class PlayAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, final NluCallback callback) {
        callback.onActionStart();
        final LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        player.loadCurrentPlayable(new PlayableCallback() {
            @Override
            public void onSuccess(Playable playable) {
                // A null playable counts as nothing to play, so the user is asked to choose
                // content instead of playback starting.
                if (null != playable) {
                    player.play();
                    callback.onActionSuccess();
                    callback.onSpeech("开始播放", 2);
                } else {
                    callback.onActionFailure("播放失败");
                    callback.onSpeech("请选择播放内容", 2);
                }
                // Completion is sent once on both branches, after the speech.
                callback.onCompleted();
            }

            @Override
            public void onFailure(Exception e) {
                // The base handling runs first, then the same failure reply as for a null
                // playable.
                super.onFailure(e);
                callback.onActionFailure("播放失败");
                callback.onSpeech("请选择播放内容", 2);
                callback.onCompleted();
            }
        });
        return true;
    }
}
