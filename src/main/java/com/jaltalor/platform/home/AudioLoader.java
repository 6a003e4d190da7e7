/*
 * Fetches one album's detail through the channel service and turns its single audio entry into a
 * Playable that is handed to an AudioListView. loadAudio starts the request, the anonymous
 * observer checks the response, and the inner AudioConverter maps the fields; the subscription
 * goes into the caller's holder.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.model.albumdetail.AlbumDetailResponse;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AudioLoader {
    private AudioListView view;
    private final SubscriptionEnable subscriptions;

    public AudioLoader(SubscriptionEnable subscriptions, AudioListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Each call starts a separate request, and on success the view receives a list of exactly one
     * playable.
     */
    public void loadAudio(String albumId) {
        Subscription subscription = ApiServices.ServiceFactory.getChannelService().getAudio(albumId)
                .subscribeOnMainUI(new Observer<AlbumDetailResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFailure();
                    }

                    @Override
                    public void onNext(AlbumDetailResponse response) {
                        // A response marked unsuccessful is reported as a failure, just like a
                        // transport error, so the view has a single failure path.
                        if (!response.isSuccess()) {
                            view.onFailure();
                            return;
                        }
                        AlbumDetailResponse.AudioDetail detail = response.getResult().getAudio();
                        List<Playable> playables = new ArrayList<>();
                        playables.add(new AudioConverter().convert(detail));
                        view.onLoaded(playables);
                    }
                });
        // Registered with the caller's holder, which is the only handle kept to this request.
        subscriptions.addSubscription(subscription);
    }

    public class AudioConverter implements Converter<AlbumDetailResponse.AudioDetail, Playable> {

        @Override
        public Playable convert(AlbumDetailResponse.AudioDetail original) {
            Playable playable = new Playable();
            // The id prefers originId and falls back to id only when originId is null.
            playable.setId(original.getOriginId() == null ? original.getId() : original.getOriginId());
            playable.setTitle(original.getName());
            playable.setDuration(original.getDuration());
            // The detail carries no size or order number, so both are set to 0.
            playable.setSize(0);
            playable.setArtist(original.getArtist());
            playable.setUrl(original.getAudioUrl());
            playable.setImgUrl(original.getImgUrl());
            playable.setPlayCount(original.getPlaysCount());
            playable.setOrderNum(0);
            return playable;
        }
    }
}
