/*
 * Acts on the device's music stream through AudioManager and then signals start, success, a fixed
 * spoken confirmation of type 2 and completion to the callback in that order. setContext must come
 * first, since the AudioManager is obtained from the stored Android Context.
 */
package com.jaltalor.platform.xiaoyaos.action.volume;

import static android.media.AudioManager.STREAM_MUSIC;

import android.app.Service;
import android.media.AudioManager;

import com.jaltalor.platform.api.response.nlu.NluModels.NluIntent;
import com.jaltalor.platform.api.response.nlu.NluModels.NluResult;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction.ActionContext;

/**
 * description: 音量调至最小
 */

public class VolumeDownFullAction implements NluAction {
    private ActionContext context;

    @Override
    public void setContext(ActionContext context) {
        this.context = context;
    }

    /**
     * Mutes the music stream with ADJUST_MUTE (the "mute" intent). Success is
     * reported unconditionally and synchronously.
     */
    @Override
    public boolean execute(NluIntent nluIntent, NluResult nluResult, NluCallback callback) {
        callback.onActionStart();
        final AudioManager audioManager = (AudioManager) context.context.getSystemService(Service.AUDIO_SERVICE);
        // ADJUST_MUTE exists from API level 23; FLAG_SHOW_UI brings up the system volume panel.
        audioManager.adjustStreamVolume(STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
        callback.onActionSuccess();
        callback.onSpeech("调整成功", 2);
        callback.onCompleted();
        return true;
    }
}
