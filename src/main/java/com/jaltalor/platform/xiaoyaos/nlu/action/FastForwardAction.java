/*
 * Skips the local player forward by a spoken number of seconds, 30 when none is given, but never
 * past the end of the track. Its static helpers read that number from the intent slots and turn
 * seconds into a spoken phrase; RewindAction and SeekToAction reuse both.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.google.gson.JsonArray;

public class FastForwardAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {
        callback.onActionStart();
        int seconds = getDurationSeconds(intent, result, 30);
        callback.onSpeech("快进" + formatDuration(seconds), 2);

        final LocalAudioPlayer player = LocalAudioPlayer.getInstance(AppContextProvider.getContext());
        int position = player.getProgress();
        int duration = player.getDuration();
        // A duration of 0 means nothing is loaded, so the seek is skipped and a failure reported;
        // by then the speech has already been sent.
        if (duration == 0) {
            callback.onActionFailure("快进失败");
            callback.onCompleted();
            return true;
        }
        // Seconds become milliseconds, and the target is capped at the duration: progress 170000
        // plus 30 s on a 180000 track gives 180000.
        position = Math.min(duration, position + seconds * 1000);

        player.seekTo(position);
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }

    public static int getDurationSeconds(NluModels.NluIntent intent, NluModels.NluResult result, int defaultDuration) {
        int duration = defaultDuration;
        if (null != intent.getSlots()) {
            try {
                JsonArray durationObj = intent.getSlots().getAsJsonArray("duration");
                if (null != durationObj) {
                    // The slot value is taken first, and a positive duration in the first result
                    // item's entity overrides it. If the item or a field is missing, the exception
                    // is caught and the value read so far stays.
                    duration = durationObj.get(0).getAsJsonObject().get("value").getAsInt();
                    NluModels.NluResultItem item = result.getItems().get(0);
                    int secondDuration = item.getIntent().getEntity().getDuration();
                    if (secondDuration > 0) {// 结果中有时长时优先使用
                        duration = secondDuration;
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("NluTAG", "FastForwardAction execNlu()", e);
            }
        }
        return duration;
    }

    public static String formatDuration(int second) {
        if (second < 60) {
            return second + "秒";
        }
        // For example, 90 gives 1分钟30秒, and 120 gives 2分钟 with no seconds part.
        int minute = second / 60;
        second = second % 60;
        return String.valueOf(minute) + "分钟" + (second == 0 ? "" : second + "秒");
    }
}
