/*
 * Starts local audio playback from three kinds of source: a browsed album or category, a batch of
 * track ids, and a paged play history. Each entry point starts an asynchronous load tied to the
 * caller's SubscriptionEnable. When results arrive, it converts the tracks to Playable items with
 * PlaylistSource and hands them, with a PlayerExtra, to the LocalAudioPlayer singleton. It then
 * calls playAt, requests the player screen through openMusicPlayer, and only then reports
 * onSuccess. A load error reports onFailure instead and plays nothing. PlaylistItemConverter
 * rebuilds an Album from the browse response so the player extra carries album metadata.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.content.paid.PlayHistoryResponse;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.presenter.album.PlayHistoryPresenter;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.playlist.convert.PlaylistSource;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager.SubscriptionCallback;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class MusicPlayback {

    /**
     * The category is set before reload is called, and the anonymous view's callbacks then drive
     * playback from the loaded response.
     */
    public static void playPlaylist(String subjectId, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        AlbumBrowsePresenter presenter = new AlbumBrowsePresenter(subscriptionEnable, new AlbumBrowseView() {

            @Override
            public void showAlbums(AlbumBrowseResponse response) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                List<Playable> mPlayables = CollectionUtils.mapNotNull(new PlaylistSource(null), response.getTracks());
                Album album = new PlaylistItemConverter().convert(response);
                // The page descriptor marks only page 1 as loaded, with start and end index both
                // 1, and keys page 1 to the album id; totals come from the response. For example,
                // 45 tracks over 3 pages gives PlaylistPage(45, 3) with just page 1 present.
                PlaylistPage pagePlaylist = new PlaylistPage(response.getTotalCount(), response.getTotalPage()).setStartPageIndex(1).setEndPageIndex(1).setPageId(1, String.valueOf(album.getId()));
                PlayerExtra playerExtra = new PlayerExtra(album, pagePlaylist, String.valueOf(album.getId()), PlayerExtra.TYPE_ALBUM);
                // The list must be set before playAt(0, true) so that playback starts at the first
                // converted track.
                player.setPlayList(mPlayables, playerExtra);
                player.playAt(0, true);
                openMusicPlayer(context);
                callback.onSuccess();
            }

            @Override
            public void appendAlbums(AlbumBrowseResponse response) {
                // A further page is handled exactly like the first: the playlist is replaced by
                // that page's tracks, playback restarts at index 0, and the callback receives
                // onSuccess again.
                showAlbums(response);
            }

            @Override
            public void showError(String msg) {
                callback.onFailure();
            }

            // Reaching the last page triggers nothing here.
            @Override
            public void onLastPage() {

            }
        });
        presenter.setCategoryId(subjectId);
        presenter.reload();
    }

    public static void playTracks(String trackIds, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        subscriptionEnable.addSubscription(ApiServices.ServiceFactory.getAlbumService().tracksGetBatch(trackIds).subscribeOnMainUI(new CommonObserver<List<Track>>() {

            @Override
            public void onNext(List<Track> tracks) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                List<Playable> mPlayables = CollectionUtils.mapNotNull(new PlaylistSource(null), tracks);
                // This PlayerExtra carries no album and no PlaylistPage, and uses "-1" as its id.
                PlayerExtra playerExtra = new PlayerExtra(null, String.valueOf(-1), PlayerExtra.TYPE_ALBUM);
                player.setPlayList(mPlayables, playerExtra);
                player.playAt(0, true);
                openMusicPlayer(context);
                callback.onSuccess();
            }

            @Override
            public void onError(String msg) {
                callback.onFailure();
            }

        }));
    }

    public static void playPageTrack(String pageId, String trackId, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        PlayHistoryPresenter presenter = new PlayHistoryPresenter(subscriptionEnable, new PlayHistoryPresenter.PlayHistoryView() {

            @Override
            public void showHistory(PlayHistoryResponse history) {
                // A null or empty track list is treated as a failed load, which also keeps the
                // get(0) below from running on an empty list.
                if (null == history.getTracks() || history.getTracks().isEmpty()) {
                    onLoadFailed();
                    return;
                }
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(context);
                // Start and end page are both the response's current page, so only that one page
                // counts as loaded. For example, page 3 of 7 gives start 3 and end 3, with page 1
                // keyed to pageId.
                PlaylistPage pagePlaylist = new PlaylistPage(history.getTotalCount(), history.getTotalPage()).setStartPageIndex(history.getCurrentPage()).setEndPageIndex(history.getCurrentPage()).setPageId(1, String.valueOf(pageId));
                List<Playable> mPlayables = CollectionUtils.mapNotNull(new PlaylistSource(null), history.getTracks());
                // The album of the first track stands for the whole list.
                PlayerExtra playerExtra = new PlayerExtra(history.getTracks().get(0).getAlbum(), pagePlaylist, String.valueOf(pageId), PlayerExtra.TYPE_ALBUM);
                player.setPlayList(mPlayables, playerExtra);
                // trackId must parse as a long; a non-numeric value throws here, after the
                // playlist has already been replaced.
                int indexPlay = findTrackIndex(history.getTracks(), Long.valueOf(trackId).longValue());
                player.playAt(indexPlay, true);
                openMusicPlayer(context);
                callback.onSuccess();
            }

            @Override
            public void onLoadFailed() {
                callback.onFailure();
            }

            // Linear scan that returns the first track whose data id matches, falling back to 0
            // when none does. For example, ids [5, 9, 12] with trackId 9 give 1, and trackId 7
            // gives 0.
            private int findTrackIndex(List<Track> trackList, long trackId) {
                for (int i = 0, size = trackList.size(); i < size; i++) {
                    if (trackList.get(i).getDataId() == trackId) {
                        return i;
                    }
                }
                return 0;
            }
        });
        // pageId is passed to the presenter as its user id and trackId as its device id, both
        // before the load is started.
        presenter.setUserId(pageId);
        presenter.setDeviceId(trackId);
        presenter.loadPlayHistory();
    }

    /**
     * Only an Activity context can start the player activity. Any other context, including null,
     * just logs a warning, and the callers above still report success afterwards.
     */
    public static void openMusicPlayer(Context context) {
        if (context instanceof Activity)
            JaltalorPlatform.startMusicPlayerActivity((Activity) context);
        else Logger.logWarnAll("openMusicPlayer failure...", context);
    }

    /**
     * Copies the id, title, intro, total count, update time, three cover URLs and tags from the
     * browse response into a new Album; the announcer object carries only a nickname.
     */
    public static class PlaylistItemConverter implements Converter<AlbumBrowseResponse, Album> {

        @Override
        public Album convert(AlbumBrowseResponse item) {
            Album album = new Album();
            album.setId(item.getId());
            album.setAlbumTitle(item.getAlbumTitle());
            album.setAlbumIntro(item.getAlbumIntro());
            album.setTotalCount(item.getTotalCount());
            album.setUpdatedAt(item.getUpdatedAt());

            AlbumAnnouncer announcer = new AlbumAnnouncer();
            announcer.setNickname(item.getAnnouncerNickname());
            album.setAnnouncer(announcer);

            album.setCoverUrlSmall(item.getCoverUrlSmall());
            album.setCoverUrlLarge(item.getCoverUrlLarge());
            album.setCoverUrlMiddle(item.getCoverUrlMiddle());
            album.setAlbumTags(item.getAlbumTags());
            return album;
        }
    }
}
