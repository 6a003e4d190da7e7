/*
 * Loads the channel list once per process and replays it afterwards. A successful, non-empty
 * response is kept in a static field shared by every ChannelLoader. Later calls to loadChannels
 * deliver that cached response on the main thread instead of calling the service. Results reach
 * the caller only through Callback2: onSuccess receives the channel items, and onFailure receives
 * the server message or the error text.
 */
package com.jaltalor.platform.album.load;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.model.channel.ChannelListResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class ChannelLoader {
    /**
     * Static, so the cache outlives any single loader. It is set only when the response succeeded
     * and held at least one channel, so failed or empty responses are fetched again on the next
     * call.
     */
    private static ChannelListResponse cachedResponse;
    private final SubscriptionEnable subscriptionEnable;
    private final Callback2 callback;

    public ChannelLoader(SubscriptionEnable subscriptionEnable, Callback2 callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }


    public void loadChannels() {
        // One observer serves both the cached path and the network path, so both report under the
        // same success and failure rules.
        CommonObserver<ChannelListResponse> observable = new CommonObserver<ChannelListResponse>() {
            @Override
            public void onNext(ChannelListResponse channelListResponse) {
                // A response flagged as successful but carrying an empty channel list goes to
                // onFailure with the server message and is not cached.
                if (channelListResponse.isSuccess() && !DensityUtils.isEmpty(channelListResponse.getChannels())) {
                    cachedResponse = channelListResponse;
                    callback.onSuccess(channelListResponse.getChannels());
                } else {
                    callback.onFailure(channelListResponse.getMsg());
                }
            }

            @Override
            public void onError(String e) {
                callback.onFailure(e);
            }

        };
        // Only the network request is registered with subscriptionEnable; the cached replay is not
        // added to it.
        if (cachedResponse != null) {
            // 已有缓存时直接回调缓存的频道列表
            Observable.create(new Func1<Void, ChannelListResponse>() {
                @Override
                public ChannelListResponse call(Void unused) {
                    return cachedResponse;
                }
            }).subscribeOnMainUI(observable);
        } else {
            Subscription subscription = ServiceFactory.getFmService()
                    .getFmChannelList(AppConfig.getInstance(AppContextProvider.getApplication()).getAppKey())
                    .subscribeOnMainUI(observable);
            subscriptionEnable.addSubscription(subscription);
        }
    }

    public interface Callback2 {

        void onSuccess(List<ChannelListResponse.ChannelItem> channels);

        void onFailure(String errorMessage);
    }

}
