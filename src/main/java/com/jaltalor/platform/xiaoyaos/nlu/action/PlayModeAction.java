/*
 * Sets the local player's playback mode from the intent's play_mode slot and always reports
 * success. parsePlayMode maps the slot's first value to a PlaybackMode and falls back to NORMAL,
 * so execute has no failure path.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.google.gson.JsonArray;

public class PlayModeAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        player.setPlaybackMode(parsePlayMode(intent));

        callback.onActionSuccess();
        // Success is reported even when parsing fell back to NORMAL.
        callback.onSpeech("设置成功", 2);
        callback.onCompleted();
        return true;
    }

    private PlaybackMode parsePlayMode(NluModels.NluIntent intent) {
        PlaybackMode playMode = PlaybackMode.NORMAL;
        // Without slots, the default NORMAL is returned unchanged.
        if (null != intent.getSlots()) {
            try {
                JsonArray playModeObj = intent.getSlots().getAsJsonArray("play_mode");
                if (null != playModeObj) {
                    String s = playModeObj.get(0).getAsJsonObject().get("value").getAsString();
                    // Only "random" and "single" change the mode; any other value, such as "loop",
                    // keeps NORMAL.
                    switch (s) {
                        case "random":
                            playMode = PlaybackMode.SHUFFLE;
                            break;
                        case "single":
                            playMode = PlaybackMode.SINGLE_REPEAT;
                            break;
                    }
                }
            } catch (Exception e) {
                // A malformed slot, such as an empty array or a value that is not a string, ends
                // up here and resets the mode to NORMAL.
                playMode = PlaybackMode.NORMAL;
                Logger.logDebug("NluTAG", "PlayModeAction execNlu()", e);
            }
        }
        return playMode;
    }
}
