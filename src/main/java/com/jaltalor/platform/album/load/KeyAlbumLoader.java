/*
 * Fetches the track list for a keyword with a caller-chosen sort field and order, and reports it
 * through Callback2. setKeyword must be called before loadKeyAlbum, because the request reads the
 * keyword field at call time. The installation id from DeviceIdentity is sent with the request,
 * and the subscription is handed to subscriptionEnable.
 */
package com.jaltalor.platform.album.load;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.model.channel.ChannelTrackList;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class KeyAlbumLoader {
    private final SubscriptionEnable subscriptionEnable;
    private Callback2 callback;
    private String keyword;

    public KeyAlbumLoader(SubscriptionEnable subscriptionEnable, Callback2 callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Each call starts and registers a new request; earlier requests are not cancelled here.
     */
    public void loadKeyAlbum(String sortBy, String sortOrder) {
        Subscription subscription = ServiceFactory.getFmService().getKeyAlbum(keyword
                , DeviceIdentity.getInstallationId(AppContextProvider.getApplication())
                , sortBy, sortOrder)
                .subscribeOnMainUI(new CommonObserver<ChannelTrackList>() {
                    @Override
                    public void onNext(ChannelTrackList channelTrackList) {
                        // An empty track list is reported through onFailure with a fixed message
                        // rather than as an empty success.
                        if (DensityUtils.isEmpty(channelTrackList.getTracks())) {
                            callback.onFailure("tracks is empty!");
                        } else {
                            callback.onSuccess(channelTrackList.getTracks());
                        }
                    }

                    @Override
                    public void onError(String e) {
                        callback.onFailure(e);
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    public interface Callback2 {

        void onSuccess(List<Track> tracks);

        void onFailure(String errorMessage);
    }
}
