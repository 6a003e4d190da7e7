/*
 * Resolves play addresses for paid and restricted audio before playback and wires that logic into
 * the player. PayInterceptor receives each playable and, based on its type and url, either passes
 * it through or fetches a real address through loadTrackUrl or loadPlayUrl. It writes the result
 * back into the playable before calling the loader callback. loadPlayUrl dispatches by type to a
 * batch paid-track lookup or an authenticated play-info request, and every network reply is
 * delivered through subscribeOnMainUI. initInterceptors registers the interceptor, the
 * stream-error listener and PlayRecordableImpl by class, then starts PlaylistObserver's event
 * subscriptions.
 */
package com.jaltalor.platform.common.player;

import android.text.TextUtils;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.content.paid.AacPlayUrls;
import com.jaltalor.platform.player.audio.core.PlayerListenerAdapter;
import com.jaltalor.platform.player.audio.core.loader.PlayableLoadCallback;
import com.jaltalor.platform.player.audio.core.loader.PlayableLoader;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.channel.ChannelNavigator;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 播放器相关操作
 */
public class Player {

    /**
     * Used by every lookup below: onSuccess receives a play address, and onFailure is called, with
     * no reason attached, on network errors, empty or mismatched replies and unsupported types.
     */
    public interface UrlLoadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    public static class PayInterceptor implements PlayableLoader {

        /**
         * Besides the AutoFill case, any type other than 0 and 8192 whose url is null or does not
         * start with http (compared case-insensitively) is resolved through loadPlayUrl, with the
         * url passed as the track id. Type 0 with another url, type 8192 and http urls pass
         * through unchanged. Example: type 4100 with url "123" calls loadPlayUrl(4100, "123"),
         * which is the shape PlaylistObserver creates by copying ids into urls.
         */
        @Override
        public void load(final Playable playable, final PlayableLoadCallback callback) {
            //类型为0且地址为AutoFill时,需先加载播放地址
            if (playable.getType() == 0
                    && "AutoFill".equals(playable.getUrl())) {
                loadTrackUrl(playable.getId(), new UrlLoadCallback() {

                    @Override
                    public void onSuccess(String url) {
                        // An exception from setUrl or from the loader's own onSuccess is turned
                        // into a failure reported to the same callback.
                        try {
                            Logger.logHook("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                            playable.setUrl(url);
                            callback.onSuccess(playable);
                        } catch (Exception e) {
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure(new RuntimeException("URL load failure..."));
                    }
                });
            } else if (playable.getType() != 0
                    && playable.getType() != 8192) {
                if (playable.getUrl() == null
                        || !playable.getUrl().toLowerCase().startsWith("http")) {
                    loadPlayUrl(playable.getType(), playable.getUrl(), new UrlLoadCallback() {

                        @Override
                        public void onSuccess(String url) {
                            try {
                                Logger.logHook("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                                playable.setUrl(url);
                                callback.onSuccess(playable);
                            } catch (Exception e) {
                                onFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            callback.onFailure(new RuntimeException("URL load failure..."));
                        }
                    });
                } else {
                    callback.onSuccess(playable);
                }
            } else {
                callback.onSuccess(playable);
            }
        }
    }

    public static class TrackErrorPlayer extends PlayerListenerAdapter {

        @Override
        public void onTrackStreamError(int what, int extra) {
            // Only this exact what/extra pair opens the pay dialog; this listener ignores every
            // other stream error.
            if (-202002
                    == what
                    && 4097
                    == extra) {

                ChannelNavigator.ChannelNavigatorHolder.INSTANCE.showPayDialog(AppContextProvider.getContext());
            }
        }
    }

    public static void loadPlayUrl(int type, String trackId, UrlLoadCallback callback) {
        // Example: type 4098 goes to the batch paid-track lookup, types 4096, 4099 and 4100 go to
        // the play-info request, and any other type fails at once without a network call.
        if (type == 4098) {
            loadLimited(trackId, callback);
        } else if (type == 4096
                || type == 4100
                || type == 4099) {
            loadPlayInfo(type, trackId, callback);
        } else {
            callback.onFailure();
        }
    }

    private static void loadLimited(String trackId, UrlLoadCallback callback) {
        ApiServices.ServiceFactory.getOpenApiService()
                .openPayBatchGetPaidTracks(String.valueOf(trackId))
                .subscribeOnMainUI(new CommonObserver<List<Track>>() {

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(List<Track> object) {
                        handleTracks(object);
                    }

                    private void handleTracks(List<Track> result) {
                        // Only the first returned track is used, and it must match: its data id,
                        // turned into a string, has to equal trackId exactly, so 123 matches "123"
                        // but not "0123".
                        if (null == result || result.isEmpty()
                                || !trackId.equals(String.valueOf(result.get(0).getDataId()))) {
                            callback.onFailure();
                            return;
                        }
                        Track track = result.get(0);
                        callback.onSuccess(track.getPlayUrl());
                    }
                });
    }

    private static void loadPlayInfo(int type, String trackId, UrlLoadCallback callback) {
        // The play-info request is made only after credentials arrive, because flatMap chains it
        // onto the credential observable.
        AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<AacPlayUrls>>() {

                    @Override
                    public Observable<AacPlayUrls> call(AuthCredentials credentials) {
                        return requestPlayInfo(credentials);
                    }

                    Observable<AacPlayUrls> requestPlayInfo(AuthCredentials credentials) {
                        // Only type 4100 asks for a signed address; types 4096 and 4099 do not.
                        boolean needSignature = type == 4100;
                        return ApiServices.ServiceFactory.getOpenApiService()
                                .openPayGetPlayInfo(trackId
                                        , credentials.accessToken
                                        , credentials.refreshToken
                                        , needSignature);
                    }
                }).subscribeOnMainUI(new CommonObserver<AacPlayUrls>() {

            @Override
            public void onNext(AacPlayUrls object) {
                handlePlayUrl(object);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onFailure();
            }

            private void handlePlayUrl(AacPlayUrls info) {
                String playPath = info.getPlayUrl();
                // A null or empty play url counts as failure, so callers never receive an empty
                // address from this path.
                if (!TextUtils.isEmpty(playPath)) {
                    callback.onSuccess(playPath);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void loadTrackUrl(String trackId, UrlLoadCallback callback) {
        // Applies the same single-track id check as loadLimited, but against the album service's
        // batch track endpoint, with no credentials and no type.
        ApiServices.ServiceFactory.getAlbumService().tracksGetBatch(trackId)
                .subscribeOnMainUI(new CommonObserver<List<Track>>() {

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(List<Track> object) {
                        handleTracks(object);
                    }

                    private void handleTracks(List<Track> result) {
                        if (null == result || result.isEmpty()
                                || !trackId.equals(String.valueOf(result.get(0).getDataId()))) {
                            callback.onFailure();
                            return;
                        }
                        Track track = result.get(0);
                        callback.onSuccess(track.getPlayUrl());
                    }
                });
    }

    /**
     * 注册SDK内部需要实现的扩展开放接口
     */
    public static void initInterceptors() {
        //播放请求Url拦截器
        LocalAudioPlayer.setInterceptorClass(PayInterceptor.class);

        // Listener and record classes are assigned to static class fields, so calling this again
        // reassigns them, but each call also runs observeRxMessages and subscribes again.
        LocalAudioPlayer.listenerClass = TrackErrorPlayer.class;

        PlayerService.corePlayerClass = PlayRecordableImpl.class;

        PlaylistObserver.observeRxMessages();
    }
}
