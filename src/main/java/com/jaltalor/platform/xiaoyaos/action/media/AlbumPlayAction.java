/*
 * Plays a track from an album named in an NLU result. execute reads both ids from the first result
 * item's media info, speaks the result's speech text, then hands playback to the manager held by
 * NluStarter; success or failure, each followed by completion, reaches the callback later through
 * the SubscriptionCallback. setContext must be called first.
 */
package com.jaltalor.platform.xiaoyaos.action.media;

import com.jaltalor.platform.api.response.nlu.NluModels.NluIntent;
import com.jaltalor.platform.api.response.nlu.NluModels.NluMediaInfo;
import com.jaltalor.platform.api.response.nlu.NluModels.NluResult;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager;
import com.jaltalor.platform.xiaoyaos.NluStarter;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction.ActionContext;

/**
 * description: 播放专辑
 */

public class AlbumPlayAction implements NluAction {
    private ActionContext context;

    @Override
    public void setContext(ActionContext context) {
        this.context = context;
    }

    @Override
    public boolean execute(NluIntent intent, NluResult result, final NluCallback callback) {
        final long albumId, trackId;
        try {
            final NluMediaInfo album = result.getItems().get(0).getData().getMediaInfo();
            albumId = Long.valueOf(album.getFirstId());
            trackId = Long.valueOf(album.getSecondId());
        } catch (Exception e) {
            // A missing item, null data or media info, or an id Long.valueOf cannot parse lands
            // here, so the action declines with false before any callback fires.
            Logger.logWarn("NluTAG", "AlbumPlayAction", e);
            return false;
        }
        callback.onActionStart();
        callback.onSpeech(result.getSpeech().getText(), 3);
        // Round-tripping through long normalizes the ids, so "007" is passed on as "7".
        NluStarter.Holder.INSTANCE.getManager().playPageTrack(String.valueOf(albumId), String.valueOf(trackId), context.context, context.subscriptionEnable, new AlbumSubscriptionManager.SubscriptionCallback() {
            @Override
            public void onSuccess() {
                callback.onActionSuccess();
                callback.onCompleted();
            }

            @Override
            public void onFailure() {
                callback.onActionFailure("播放失败");
                callback.onCompleted();
            }
        });
        return true;
    }
}
