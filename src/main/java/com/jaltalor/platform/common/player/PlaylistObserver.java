/*
 * Keeps the current album playlist in step with login, purchase and VIP changes by listening on
 * three EventBus channels. Each update first checks that the player is in play state 6 with an
 * Album as its extra. It then rewrites the affected playables' type and sets each url to its id,
 * which makes Player.PayInterceptor fetch a fresh play address for them. updatePlaylist swaps the
 * rewritten list in and resumes at the current index. loadProfile refreshes the stored user
 * profile and, when it changed, posts to the VIP channel that feeds back into this class.
 */
package com.jaltalor.platform.common.player;

import android.util.LongSparseArray;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumPriceItem;
import com.jaltalor.platform.pay.PurchaseStatusPresenter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 播放列表观察
 */
public class PlaylistObserver {

    public static void observeRxMessages() {
        EventBus.getInstance()
                .toObservable(1, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.logHook("PlaylistObserver LOGIN_STATE_CHANGE rxMessage = ",
                                rxMessage.getCode());
                        // The VIP rewrite is tried first, and the purchase check runs only when
                        // nothing was rewritten; forceUpdate is false here, so playback is forced
                        // only in loop mode.
                        if (1 == rxMessage.getCode()) {
                            //登录后刷新VIP数据源
                            if (updatePlaylistVip2(false)) {
                                return;
                            }
                            //登录后刷新付费数据源
                            updatePlaylistBought2(false, null);
                        }
                    }
                });

        EventBus.getInstance()
                .toObservable(7, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.logHook("PlaylistObserver XIMALAYA_PAY_DONE rxMessage = ",
                                rxMessage.getCode()
                                , rxMessage.getObject());
                        if (!(rxMessage.getObject() instanceof String)) {
                            return;
                        }
                        String object = (String) rxMessage.getObject();
                        //支付完成后刷新付费数据源
                        if (object.startsWith("confirmPayAlbum_") ||
                                object.startsWith("confirmPayTrack_")) {
                            // The matched prefix is removed with replace, and the rest is passed
                            // as payAlbumId, which must equal the current album id. Example:
                            // "confirmPayAlbum_42" calls updatePlaylistBought2(true, "42").
                            updatePlaylistBought2(true, object.replace(
                                    object.startsWith("confirmPayAlbum_") ?
                                            "confirmPayAlbum_" :
                                            "confirmPayTrack_", ""));
                        } else if (object.startsWith("confirmPayVIP_")) {
                            // The reload posts back on channel 513 with enableAutoPlay only if the
                            // fetched profile differs from the stored one.
                            loadProfile(true);
                        }
                    }
                });

        EventBus.getInstance()
                .toObservable(513, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.logHook("PlaylistObserver USER_VIP_CHANGE rxMessage = "
                                , rxMessage.getCode(), rxMessage.getObject());
                        // Only the exact payload enableAutoPlay forces playback; the return value
                        // is ignored, so no purchase check follows here.
                        updatePlaylistVip2("enableAutoPlay".equals(rxMessage.getObject()));
                    }
                });
    }

    /**
     * Returns true only when it rewrote the playlist. This needs playlist type 6, an album source,
     * a VIP album, an active VIP and a channel that lets VIPs play VIP albums free.
     */
    private static boolean updatePlaylistVip2(boolean checkAutoPlay) {
        final LocalAudioPlayer player = LocalAudioPlayer.getDefaultInstance();
        // Play state 6 is required; in any other state the playlist is left alone, and returning
        // false lets the login handler try the purchase path.
        if (6 != player.getPlayState()) {
            return false;
        }
        if (!(player.getExtra() instanceof Album)) {
            Logger.logWarnAll("PlaylistObserver", "updatePlaylistVip() "
                    , player.getExtra());
            return false;
        }
        Album album = (Album) player.getExtra();
        if (!album.isVipAlbum() || !UserSession.isVipActive()
                || !SettingsManager.getInstance(
                AppContextProvider.getContext()).isAuthVipFree()) {
            return false;
        }
        final List<Playable> list = player.getPlayList();
        for (Playable playable : list) {
            // Type 4100 with the id as url makes PayInterceptor call loadPlayUrl(4100, id), which
            // is a signed play-info request. The items are changed in place in the list the player
            // already holds.
            playable.setType(4100);
            playable.setUrl(playable.getId());
        }
        updatePlaylist(list, checkAutoPlay);
        return true;
    }

    private static void updatePlaylistBought2(final boolean forceUpdate, final String payAlbumId) {
        final LocalAudioPlayer player = LocalAudioPlayer.getDefaultInstance();
        if (6 != player.getPlayState()) {
            return;
        }
        if (!(player.getExtra() instanceof Album)) {
            Logger.logWarnAll("PlaylistObserver", "updatePlaylistBought() "
                    , player.getExtra());
            return;
        }
        final Album album = (Album) player.getExtra();
        // A null payAlbumId, as on login, accepts whatever album is playing; otherwise a payment
        // for a different album is ignored.
        if (null != payAlbumId && !payAlbumId.equals(String.valueOf(album.getId()))) {
            Logger.logWarnAll("PlaylistObserver", "updatePlaylistBought() payAlbumId "
                    , payAlbumId);
            return;
        }

        (isPaidAlbum(album) ? toObservable(false)
                : PurchaseStatusPresenter.checkAlbumBought(String.valueOf(album.getId())))
                .flatMap(new Func1<Boolean, Observable<LongSparseArray<Boolean>>>() {
                    // An album that isPaidAlbum accepts skips the album purchase query and starts
                    // as not bought, so only per-track status is checked; for other albums
                    // PurchaseStatusPresenter answers first.
                    @Override
                    public Observable<LongSparseArray<Boolean>> call(Boolean isAlbumBought) {
                        if (isAlbumBought) {
                            LongSparseArray<Boolean> purchaseStatus = new LongSparseArray<>();
                            // The key -1 marks an album-wide purchase, so no per-track request is
                            // made; handleBoughtStatus reads the same key.
                            purchaseStatus.put(-1L, true);
                            return toObservable(purchaseStatus);
                        }
                        final List<Playable> list = player.getPlayList();
                        StringBuilder ids = new StringBuilder();
                        for (Playable playable : list) {
                            // Only type 4097 tracks are queried. Example: ids 11 and 12 build
                            // "11,12," and the trailing comma is removed to give "11,12".
                            if (4097 != playable.getType()) {
                                continue;
                            }
                            ids.append(playable.getId()).append(",");
                        }
                        if (0 == ids.length()) {
                            // With no type 4097 tracks there is nothing to look up, so this throws
                            // and no status request is made.
                            throw new JaltalorException("ids is empty.");
                        }
                        ids.deleteCharAt(ids.length() - 1);
                        return PurchaseStatusPresenter.getTracksBoughtStatus(ids.toString());
                    }
                })
                .subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {
                    @Override
                    public void onNext(LongSparseArray<Boolean> object) {
                        handleBoughtStatus(object);
                    }

                    private void handleBoughtStatus(LongSparseArray<Boolean> purchaseStatus) {
                        // Checked for null first because a per-track map has no -1 entry, and
                        // unboxing null would throw.
                        boolean albumBought = null != purchaseStatus.get(-1L)
                                && purchaseStatus.get(-1L);
                        boolean updateList = false;
                        List<Playable> list = player.getPlayList();
                        for (Playable playable : list) {
                            // An album-wide purchase converts every track to type 4096 with its id
                            // as url. Otherwise only type 4097 tracks whose parsed id maps to true
                            // are converted, and the rest keep their type.
                            if (albumBought) {
                                playable.setType(4096);
                                playable.setUrl(playable.getId());
                                updateList = true;
                            } else if (4097 == playable.getType()) {
                                Boolean purchaseResult = purchaseStatus
                                        .get(DensityUtils.parseId(playable.getId()));
                                if (null != purchaseResult && purchaseResult) {
                                    playable.setType(4096);
                                    playable.setUrl(playable.getId());
                                    updateList = true;
                                }
                            }
                        }
                        // The player is reloaded only when at least one track changed.
                        if (updateList) {
                            updatePlaylist(list, forceUpdate);
                        }
                    }

                    // Errors are dropped and the playlist stays as it was.
                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    public static void updatePlaylist(List<Playable> list, boolean forceUpdate) {
        final LocalAudioPlayer player = LocalAudioPlayer.getDefaultInstance();
        // Read before setPlaylist and reused, so playback continues at the same position. Both
        // callers pass the player's own list with its items changed in place, so the positions
        // line up.
        int currentIndex = player.getCurrentIndex();
        // Playback is forced in loop mode or when the caller asks; otherwise playAt gets false.
        boolean shouldForcePlay = player.isLoopMode() || forceUpdate;
        player.setPlaylist(list);
        player.playAt(currentIndex, shouldForcePlay);
        // Posted after the list is replaced, so listeners on channel 257 run once the new playlist
        // is set.
        EventBus.getInstance().post(257
                , new RxMessage(0, ""));
    }

    public static void loadProfile(final boolean autoPlay) {
        AccountService.AccountServiceHolder.getInstance().fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(String accessToken) {
                        return ApiServices.ServiceFactory.getOpenApiChannelService()
                                .queryProfile(accessToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile object) {
                        handleProfile(object);
                    }

                    private void handleProfile(UserProfile result) {
                        //保存会员信息
                        UserProfile profile = UserSession.getInstance().getProfile();
                        // An equal profile stops here with no save and no event, so a VIP payment
                        // that changed nothing does not trigger a playlist rewrite.
                        if (null != profile && profile.equals(result)) {
                            return;
                        }
                        UserSession.getInstance().saveProfile(result);
                        EventBus.getInstance().post(513
                                , new RxMessage(0
                                        , autoPlay ? "enableAutoPlay" : ""));
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    public static void refreshProfile() {
        loadProfile(false);
    }

    /**
     * Lets a known value start the same flatMap chain as a network check, as the false result for
     * a paid album does above.
     */
    public static <T> Observable<T> toObservable(final T value) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void param) {
                return value;
            }
        });
    }

    public static boolean isPaidAlbum(Album album) {
        List<AlbumPriceItem> list = album.getPriceItems();
        // Only the first price item is examined; a null or empty list means not paid.
        return null != list && !list.isEmpty()
                && 1 == list.get(0).getPriceType();
    }
}
