/*
 * Shows one radio channel page: the channel's first track title and album, previous, next and play
 * buttons, and a buffering bar. initContent takes the ChannelPresenter from the parent
 * MyFmParentFragment. If the default player is already on this channel, it skips loading;
 * otherwise it asks the presenter for tracks. onPageReady then resumes the player, starts the
 * loaded tracks as a new playlist, or retries the load. visibilityController page 1 is marked
 * pending before each load started from a click or from onPageReady, and marked ready in
 * channelCallback. playerListener is added in initContent and removed in onDestroyView, and keeps
 * the button icon, buffering bar and labels in step with the player.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.MyFmItemHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.playerbinding.TrackEventAdapter;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道模板Fragment
 */

public class MyFmChannelFragment extends BaseMyFmFragment<MyFmItemHolder> {
    /**
     * Presenter is taken from the parent MyFmParentFragment; it stays null when the parent is of
     * another type, and initContent then shows the error state and returns early.
     */
    private ChannelPresenter presenter;
    /**
     * Read from the "channelId" argument in initContent; it is used for loading and, through
     * String.valueOf, for the player tag and playlist id.
     */
    private String channelId;
    /**
     * Set in initContent from the channel id and byte 20; isCurrentChannelPlaying dereferences it,
     * so it must be set before any click or player callback reaches that method.
     */
    private String playTag;
    /**
     * Stays null until a load delivers a list, and is also set to null on the already-playing
     * path; click and onPageReady use null to decide whether to start another load.
     */
    private List<Track> tracks;
    /**
     * Counts load attempts made from onPageReady while tracks is null; after the third attempt
     * no further load is started until initContent or a visibility change resets it.
     */
    private int retryCount = 0;
    /**
     * Both branches complete task 1, so every visibilityController.markPending(1) is matched whether loading
     * succeeds or fails.
     */
    private ChannelPresenter.ChannelCallback channelCallback = new ChannelPresenter.ChannelCallback() {
        @Override
        public void onTracksLoaded(List<Track> datas) {
            // May be null when initContent calls this directly because the channel is already
            // playing; refreshInfo then reads the player instead of this list.
            tracks = datas;
            refreshInfo();
            getLoadingLayout().showContent();
            visibilityController.markReady(1);
        }

        @Override
        public void onLoadFailed(String error) {
            showError(null);
            visibilityController.markReady(1);
        }
    };
    @Override
    protected int[] getPageIds() {
        // The single page id 1 is the one passed to every markPending and markReady call in this
        // fragment.
        return new int[]{1};
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.holderView);
        loadingLayout.setLoadingView(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addPlayerListener in initContent, so the default player stops calling into
        // this fragment's views after they are gone.
        LocalAudioPlayer.getDefaultInstance().removePlayerListener(playerListener);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_my_fm_item;
    }

    @Override
    public void showError(String error) {
        // The failure text is written into the normal content views, so the content view is shown
        // first instead of a separate error page.
        showContentView();
        if (bindingView != null) {
            bindingView.titleText.setText("加载失败~");
            bindingView.albumText.setText("");
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (bindingView != null) {
            // Clears the previous title and album so old text does not stay on screen during a
            // reload.
            bindingView.titleText.setText("");
            bindingView.albumText.setText("");
        }
    }

    private void bindClicks() {
        bindingView.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getDefaultInstance().previous();
            }
        });
        bindingView.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalAudioPlayer.getDefaultInstance().next();
            }
        });
        bindingView.playStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A load starts only when nothing has been loaded and the player is not on this
                // channel. When tracks exist but another channel is playing, togglePlayPause acts
                // on that other playback.
                if (tracks == null && !isCurrentChannelPlaying()) {
                    // Marked pending before the load so the markReady(1) in either callback branch
                    // has a matching start.
                    visibilityController.markPending(1);
                    showLoading();
                    presenter.loadTracks(channelId, channelCallback);
                } else {
                    LocalAudioPlayer.getDefaultInstance().togglePlayPause();
                }
            }
        });
    }

    private boolean isCurrentChannelPlaying() {
        // The player id is passed as the argument, so a null id from the player gives false rather
        // than an exception.
        return playTag.equals(LocalAudioPlayer.getDefaultInstance().getPlayerId());
    }

    @Override
    protected void initContent() {
        channelId = getArguments().getString("channelId");
        // Uses the same channel id and byte 20 that onPageReady passes to PlayerExtra.
        playTag = PlayerExtra.getTag(String.valueOf(channelId), (byte) 20);
        if (getParentFragment() instanceof MyFmParentFragment) {
            presenter = ((MyFmParentFragment) getParentFragment()).getTrackListController();
        }
        if (presenter == null) {
            showError(null);
            return;
        }

        retryCount = 0;
        // Already on this channel: no load is made, and calling the callback directly still
        // updates the labels, shows content and marks page 1 ready.
        if (isCurrentChannelPlaying()) {
            channelCallback.onTracksLoaded((List<Track>) null);
        } else {
            presenter.loadTracks(channelId, channelCallback);
        }
        // Click listeners are bound only after the presenter check, because the play button's load
        // path calls presenter.
        bindClicks();

        LocalAudioPlayer.getDefaultInstance().addPlayerListener(playerListener);
        // If something is already playing, onTrackStart is sent now so the icon is correct without
        // waiting for the next player event.
        if (LocalAudioPlayer.getDefaultInstance().isPlaying())
            playerListener.onTrackStart();
    }

    @Override
    public void onPageReady() {
        if (isCurrentChannelPlaying()) {
            LocalAudioPlayer.getDefaultInstance().play();
        } else {
            if (tracks == null) {
                Logger.logDebugAll("MyFmTAG", "triggerAction() mTracks is Null.");
                // Pausing happens before the retry limit check, so any other playback is paused
                // even when no load is started.
                LocalAudioPlayer.getDefaultInstance().pause();
                // Trace from 0: the first two calls raise retryCount to 1 and 2 and each start a
                // load; the third raises it to 3 and returns.
                if (++retryCount > 2) {
                    return;
                }
                visibilityController.markPending(1);
                showLoading();
                presenter.loadTracks(channelId, channelCallback);
            } else {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // Every loaded track goes through PlaylistSource into the playlist; both page
                // counts are Integer.MAX_VALUE, with start and end page index 1 and page id type
                // 10.
                ArrayList<Playable> playables = CollectionUtils.mapNotNull(new PlaylistSource(null), tracks);
                PlaylistPage page = new PlaylistPage(Integer.MAX_VALUE, Integer.MAX_VALUE)
                        .setStartPageIndex(1).setEndPageIndex(1)
                        .setPageId(10, String.valueOf(channelId));
                player.setPlayList(playables, new PlayerExtra(null, page, String.valueOf(channelId), (byte) 20));
                // Always starts from the first track of the list.
                player.playAt(0, true);
                // Hides the loading state in case a retry showed it.
                getLoadingLayout().showContent();
            }
        }
    }

    /**
     * 刷新信息
     */
    public void refreshInfo() {
        // A null binding means the view is not created or is already destroyed, so there is
        // nothing to update.
        if (bindingView == null) {
            return;
        }
        if (!isCurrentChannelPlaying()) {
            if (tracks != null && !tracks.isEmpty()) {
                Track track = tracks.get(0);
                bindingView.titleText.setText(track.getTrackTitle());
                // With no album the text becomes just the "专辑：" prefix followed by an empty
                // string.
                bindingView.albumText.setText(String.format("专辑：%s", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : ""));
            } else {
                bindingView.titleText.setText("");
                bindingView.albumText.setText("");
            }
        } else {
            Playable playable = LocalAudioPlayer.getDefaultInstance().getCurrentPlayable();
            // With no current playable the previous text stays on screen.
            if (playable != null) {
                bindingView.titleText.setText(playable.getTitle());
                bindingView.albumText.setText(String.format("专辑：%s", playable.getAlbumTitle()));
            }
        }
    }

    private PlayerListener playerListener = new TrackEventAdapter(new TrackEventAdapter.TrackStateCallback() {
        @Override
        public void onTrackActive() {
            if (!isCurrentChannelPlaying()) {
                // The stop icon appears only while this channel is the one playing; active
                // playback of any other source still shows the play icon.
                bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            } else {
                bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
            }
        }

        @Override
        public void onTrackInactive() {
            bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
        }
    }) {

        @Override
        public void onLoadingChanged(boolean show) {
            super.onLoadingChanged(show);
            // The buffering bar replaces the button only while this channel is loading; any other
            // case restores the button.
            if (show && isCurrentChannelPlaying()) {
                bindingView.playStateButton.setVisibility(View.INVISIBLE);
                bindingView.bufferingBar.setVisibility(View.VISIBLE);
            } else {
                bindingView.playStateButton.setVisibility(View.VISIBLE);
                bindingView.bufferingBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isRTL) {
            super.onTrackChanged(playable, isRTL);
            refreshInfo();
        }
    };

    /**
     * 是否可见
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Each time visibility changes, onPageReady gets three fresh load attempts.
        retryCount = 0;
        if (visible) {
            if (getParentFragment() instanceof MyFmParentFragment) {
                // Missing argument gives -1; the parent maps the index to a channel id for
                // loadCover.
                int pageIndex = getArguments().getInt("pageIndex", -1);
                ((MyFmParentFragment) getParentFragment()).loadCover(((MyFmParentFragment) getParentFragment()).getChannelIdAt(pageIndex));
            }
        }
    }

    /**
     * initContent and setVisibleToUser read the "channelId" and "pageIndex" arguments written
     * here.
     */
    public static MyFmChannelFragment newInstance(String channelId, int pageIndex) {
        MyFmChannelFragment fragment = new MyFmChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }
}
