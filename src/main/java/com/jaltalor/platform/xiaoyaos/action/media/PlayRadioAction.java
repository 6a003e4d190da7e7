/*
 * Starts a radio schedule from an NLU result. execute takes two numeric ids and a name from the
 * first item's media info, speaks the result's speech text, and passes the ids as longs to the
 * manager's playSchedule; the callback hears success or failure, each followed by onCompleted,
 * only when the manager's SubscriptionCallback fires. setContext must run before execute.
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
 * description: 播放电台
 */

public class PlayRadioAction implements NluAction {
    private ActionContext context;

    @Override
    public void setContext(ActionContext context) {
        this.context = context;
    }

    @Override
    public boolean execute(NluIntent intent, NluResult result, final NluCallback callback) {
        final long albumId, trackId;
        String name;
        try {
            final NluMediaInfo album = result.getItems().get(0).getData().getMediaInfo();
            albumId = Long.valueOf(album.getFirstId());
            trackId = Long.valueOf(album.getSecondId());
            // The name is read without a check; only a missing item, null data or an id
            // Long.valueOf cannot parse makes the action decline.
            name = album.getName();
        } catch (Exception e) {
            Logger.logWarn("NluTAG", "PlayRadioAction", e);
            return false;
        }
        callback.onActionStart();
        callback.onSpeech(result.getSpeech().getText(), 3);
        NluStarter.Holder.INSTANCE.getManager().playSchedule(albumId, trackId, name, context.context, context.subscriptionEnable, new AlbumSubscriptionManager.SubscriptionCallback() {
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
        // true only means the request was accepted; the outcome arrives asynchronously.
        return true;
    }
}
