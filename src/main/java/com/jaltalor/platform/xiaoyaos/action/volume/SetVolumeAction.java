/*
 * Sets the music stream volume to a level spoken in an NLU request. readVolumeValue pulls the
 * number from the intent's volume slot, toVolumeFraction maps it to a fraction of the stream's
 * maximum, and execute rounds the product up before applying it, then reports success and a fixed
 * spoken confirmation. setContext must run first to provide the Android Context.
 */
package com.jaltalor.platform.xiaoyaos.action.volume;

import static android.media.AudioManager.STREAM_MUSIC;

import android.app.Service;
import android.media.AudioManager;

import com.jaltalor.platform.api.response.nlu.NluModels.NluIntent;
import com.jaltalor.platform.api.response.nlu.NluModels.NluResult;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction.ActionContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * description: 按比例设置音量
 */

public class SetVolumeAction implements NluAction {

    private ActionContext context;

    @Override
    public void setContext(ActionContext context) {
        this.context = context;
    }

    @Override
    public boolean execute(NluIntent intent, NluResult result, NluCallback callback) {
        callback.onActionStart();
        final AudioManager audioManager = (AudioManager) context.context.getSystemService(Service.AUDIO_SERVICE);
        int volumeValue = readVolumeValue(intent);
        // With a maximum of 15, a value of 5 gives 0.5 and 7.5, rounded up to 8; a value of 25
        // gives 0.25 and 3.75, so 4; a value of 200 is capped at 1.0 and gives 15.
        audioManager.setStreamVolume(STREAM_MUSIC, (int) (Math.ceil(audioManager.getStreamMaxVolume(STREAM_MUSIC) * toVolumeFraction(volumeValue))), AudioManager.FLAG_SHOW_UI);
        callback.onActionSuccess();
        callback.onSpeech("调整成功", 2);
        callback.onCompleted();
        return true;
    }

    // 不大于10时按十分制处理，否则按百分制处理，上限为1
    private float toVolumeFraction(int volumeValue) {
        // 10 itself means full volume, while 11 means 11 percent.
        if (volumeValue <= 10) {
            return volumeValue / 10.0f;
        } else {
            return Math.min(1.0f, volumeValue / 100.0f);
        }
    }

    private int readVolumeValue(NluIntent intent) {
        try {
            final JsonArray volumeArray = intent.getSlots().getAsJsonArray("volume");
            final JsonElement element = volumeArray.get(0);
            return element.getAsJsonObject().get("value").getAsInt();
        } catch (Exception e) {
            Logger.logWarn("NluTAG", "SetVolumeAction", e);
            return 0;
        }
    }
}
