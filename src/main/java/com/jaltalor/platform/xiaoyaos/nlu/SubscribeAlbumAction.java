/*
 * Subscribes to or unsubscribes from the album of the item the local player currently holds.
 * execute checks for a playable with a valid album and a numeric album ID, then asks the shared
 * AlbumSubscriptionManager to confirm login. Only after login succeeds does updateSubscription
 * choose subscribe or unsubscribe from the intent name. Every path answers through the callback
 * with onCompleted, and execute always returns true. setContext must be called first, because
 * execute reads context on every call.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager;
import com.jaltalor.platform.xiaoyaos.AlbumUtils;
import com.jaltalor.platform.xiaoyaos.NluStarter;

public class SubscribeAlbumAction implements NluAction {

    /**
     * Set by setContext and null until then, while execute dereferences it on its first line.
     */
    private ActionContext context;

    @Override
    public void setContext(ActionContext actionContext) {
        this.context = actionContext;
    }

    @Override
    public boolean execute(final NluModels.NluIntent intent, NluModels.NluResult result, final NluCallback callback) {
        Playable playable = LocalAudioPlayer.getInstance(context.context).getCurrentPlayable();
        if (null != playable && !playable.invalidAlbum()) {

            // 专辑ID无法解析时不可订阅
            final String albumId = playable.getAlbumId();
            // Because -1 is the fallback passed to the parser, an ID that parses to -1 is treated
            // the same as one that cannot be parsed.
            if (AlbumUtils.parseLongOrDefault(albumId, -1L) == -1L) {
                callback.onSpeech("无可订阅专辑", 1);
                callback.onCompleted();
                return true;
            }

            AlbumSubscriptionManager manager = NluStarter.ActionHolder.instance.getAlbumSubscriptionManager();
            // Login is checked asynchronously: execute returns true at once, and speech and
            // completion arrive later from the manager's callbacks.
            manager.checkLogin(context.context, context.subscriptionEnable, new AlbumSubscriptionManager.SubscriptionCallback() {
                @Override
                public void onSuccess() {
                    updateSubscription(intent, callback, albumId);
                }

                @Override
                public void onFailure() {
                    callback.onSpeech("请先登录，正在跳转", 1);
                    callback.onCompleted();
                }
            });
            return true;
        }
        callback.onSpeech("无可订阅专辑", 1);
        callback.onCompleted();
        return true;
    }


    private void updateSubscription(NluModels.NluIntent intent, final NluCallback callback, String albumId) {
        callback.onActionStart();
        // Any intent name containing "delete" unsubscribes; every other name subscribes.
        if (intent.getName().contains("delete")) {
            NluStarter.ActionHolder.instance.getAlbumSubscriptionManager().unsubscribeAlbum(albumId, context.subscriptionEnable, new AlbumSubscriptionManager.SubscriptionCallback() {
                @Override
                public void onSuccess() {
                    callback.onActionSuccess();
                    callback.onSpeech("已取消订阅", 1);
                    callback.onCompleted();
                }

                @Override
                public void onFailure() {
                    // On failure only the failure message and completion are sent, with no speech.
                    callback.onActionFailure("取消订阅失败");
                    callback.onCompleted();
                }
            });
        } else {
            NluStarter.ActionHolder.instance.getAlbumSubscriptionManager().subscribeAlbum(albumId, context.subscriptionEnable, new AlbumSubscriptionManager.SubscriptionCallback() {
                @Override
                public void onSuccess() {
                    callback.onActionSuccess();
                    callback.onSpeech("订阅成功", 1);
                    callback.onCompleted();
                }

                @Override
                public void onFailure() {
                    callback.onActionFailure("订阅失败");
                    callback.onCompleted();
                }
            });
        }
    }
}
