/*
 * Shows a headline track list that the parent's TopNewsPresenter loads page by page: the first
 * page replaces the adapter contents and later pages are appended. initContent subscribes to the
 * parent, builds the RecyclerView and adapter, loads the first page, and registers playerListener,
 * which is removed again in onDestroyView. onPageReady chooses where playback starts. It plays a
 * remembered track id if that id is in the list; otherwise it resumes the player or starts from
 * row 0. It then scrolls to that row and asks for more data when fewer than five rows remain below
 * it. Player events redraw every row, and TrackAdapter's PlayerInfoProvider marks the row whose id
 * matches the player's current playable. The same events also record that id as the selected
 * track.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TopNewsHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.holder.AlbumSubscribeViewHolder;
import com.jaltalor.platform.component.myfm.presenter.TopNewsPresenter;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.playerbinding.TrackEventAdapter;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlayableValidator;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;

/**
 * 头条模板Fragment
 */

public class MyFmTopNewsFragment extends BaseMyFmFragment<TopNewsHolder> {
    /**
     * Returned by the parent's subscribeNews with this fragment's callback; when it is null,
     * nothing else in initContent is set up.
     */
    private TopNewsPresenter presenter;
    private TrackAdapter adapter;
    /**
     * Built in setupRecyclerView; isCurrentChannelPlaying and TrackAdapter compare it with the
     * player id, so it must exist before they run.
     */
    private String playTag;
    /**
     * Last playable id seen while this list was playing; findSelectedIndex prefers it over the
     * "selectedTrackId" argument.
     */
    private String selectedTrackId;

    @Override
    protected int[] getPageIds() {
        return new int[]{1};
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        bindingView.loadingLayout.setLoadingView(R.layout.jaltalor_loading_layout_loading_white);
        return bindingView.loadingLayout;
    }

    @Override
    public void onDestroyView() {
        // Stops player callbacks, which touch bindingView and adapter, before the view is torn
        // down.
        LocalAudioPlayer.getDefaultInstance().removePlayerListener(playerListener);
        super.onDestroyView();
    }

    @Override
    protected void initContent() {
        if (getParentFragment() instanceof MyFmParentFragment) {
            presenter = ((MyFmParentFragment) getParentFragment()).subscribeNews(callback);
        }
        if (presenter == null) {
            // The failure is shown through the loading layout; the list, clicks and player
            // listener are not set up on this path.
            getLoadingLayout().showFailure();
            return;
        }

        // setupRecyclerView must run first because it creates playTag and adapter, which the load
        // callback and the player listener use.
        setupRecyclerView();
        bindClicks();
        presenter.loadFirstPage();

        // If something is already playing, onTrackStart syncs the icon and rows right away.
        LocalAudioPlayer.getDefaultInstance().addPlayerListener(playerListener);
        if (LocalAudioPlayer.getDefaultInstance().isPlaying())
            playerListener.onTrackStart();
    }

    @Override
    public void onPageReady() {
        int index = findSelectedIndex();
        if (index == -1) {
            if (isCurrentChannelPlaying()) {
                LocalAudioPlayer.getDefaultInstance().play();
            } else {
                startPlayback(0);
            }
            // Scrolls only when the player's index fits the loaded rows. Example: 20 rows and
            // playIndex 17 gives 20 - 17 = 3, which is under 5, so the next page is requested.
            int playIndex = LocalAudioPlayer.getDefaultInstance().getCurrentIndex();
            Logger.logDebugAll("MyFmFragment", "triggerAction() playIndex", playIndex, adapter.getItemCount());
            if (playIndex < 0 || playIndex >= adapter.getItemCount()) {
                return;
            }
            bindingView.recyclerView.scrollToPosition(playIndex);
            if (adapter.getItemCount() - playIndex < 5) {
                presenter.loadMore();
            }
        } else {//记忆点播放
            // Remembered track: noDetail is true, so if it is already the current item it only
            // resumes.
            playAtPosition(index, true);
            bindingView.recyclerView.scrollToPosition(index);
            if (adapter.getItemCount() - index < 5) {
                presenter.loadMore();
            }
        }
    }

    public boolean isCurrentChannelPlaying() {
        return playTag.equals(LocalAudioPlayer.getDefaultInstance().getPlayerId());
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_top_news;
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
                LocalAudioPlayer.getDefaultInstance().togglePlayPause();
            }
        });
    }

    private void setupRecyclerView() {
        // Uses the same fixed id string and byte 21 that startPlayback passes to PlayerExtra, so
        // the tag can match the player's id after playback starts here.
        playTag = PlayerExtra.getTag("12692228", (byte) 21);
        adapter = new TrackAdapter(getContext(), playTag);
        // Stable ids let the RecyclerView keep row identity across the frequent
        // notifyDataSetChanged calls.
        adapter.setHasStableIds(true);

        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets 12dp on both sides and 8dp above and below, so neighbouring rows
                // sit 16dp apart.
                outRect.left = outRect.right = DensityUtils.dp2px(12);
                outRect.top = DensityUtils.dp2px(8);
                outRect.bottom = DensityUtils.dp2px(8);
            }
        });
        // With no item animator, the full refreshes driven by player events redraw rows without
        // animating them.
        bindingView.recyclerView.setItemAnimator(null);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so the empty onRefresh is never needed; scrolling to the end
        // calls presenter.loadMore.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track track) {
                // Row taps pass noDetail false, so tapping the current row toggles play and pause.
                playAtPosition(position, false);
            }
        });
    }

    /**
     * 判断当前专辑是否与播放器队列里的专辑一致
     *
     * @return 是否
     */
    private boolean isPlayingListMatch() {
        // Only the first id and the size are compared. Example: the player holds 30 items, and
        // after loadMore the adapter has 40, so this returns false and playAtPosition rebuilds the
        // queue.
        List<Playable> list = LocalAudioPlayer.getDefaultInstance().getPlayList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        String id = list.get(0).getId();
        if (id == null) {
            return false;
        }
        if (list.size() != adapter.getItemCount()) {
            return false;
        }
        // The adapter has at least one row here because the sizes matched a non-empty list.
        return id.equals(String.valueOf(adapter.getItem(0).getDataId()));
    }

    private int findSelectedIndex() {
        String id = getArguments().getString("selectedTrackId");
        // A parsed id of 0 is treated as no selection, as is an adapter with no data list.
        long selectedId = PlayableValidator.toLong(selectedTrackId != null ? selectedTrackId : id);
        List<Track> items = adapter.getData();
        if (selectedId == 0 || items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDataId() == selectedId) {
                return i;
            }
        }
        return -1;
    }

    private TopNewsPresenter.TopNewsCallback callback = new TopNewsPresenter.TopNewsCallback() {
        @Override//第一页数据
        public void onFirstPageLoaded(List<Track> datas) {
            // The first page replaces every row, ends any load-more spinner and marks page 1 ready
            // for onPageReady.
            showContentView();
            adapter.clear();
            adapter.addAll(datas);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
            visibilityController.markReady(1);
        }

        @Override//加载完成
        public void onNextPageLoaded(List<Track> datas) {
            // Later pages are appended after the existing rows, which keeps the positions used for
            // playback stable.
            adapter.addAll(datas);
            adapter.notifyDataSetChanged();
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onNoMoreData() {//没有数据了
            // Tells the list to stop offering load-more.
            bindingView.recyclerView.setNoMoreData();
        }

        @Override//加载失败
        public void onLoadFailed(String error) {
            bindingView.recyclerView.loadMoreComplete();
            // A failed later page keeps the rows already shown; the error appears only when the
            // list is empty.
            if (adapter.getData().isEmpty()) {
                showError(error);
            }
        }
    };

    private PlayerListener playerListener = new TrackEventAdapter(new TrackEventAdapter.TrackStateCallback() {
        @Override
        public void onTrackActive() {
            if (!isCurrentChannelPlaying()) {
                bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            } else {
                bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
                // Redraws rows so the playing indicator follows the current item; adapter may not
                // exist yet when initContent exits early.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTrackInactive() {
            bindingView.playStateButton.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }) {

        @Override
        public void onLoadingChanged(boolean show) {
            super.onLoadingChanged(show);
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
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // Records the new track so a later onPageReady resumes from it.
            updateSelectedTrack(playable);
        }
    };

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        if (visible) {
            if (getParentFragment() instanceof MyFmParentFragment) {
                ((MyFmParentFragment) getParentFragment()).loadCover((String) null);
            }
        }
    }

    private void playAtPosition(int position, boolean noDetail) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // The existing queue is reused only when the player carries this list's tag and its list
        // matches the adapter; otherwise the queue is rebuilt from the loaded rows.
        if (playTag.equals(player.getPlayerId()) && isPlayingListMatch()) {
            if (player.getCurrentIndex() == position) {
                // noDetail comes from onPageReady, where tapping the current item must only
                // resume. A row tap toggles instead.
                if (noDetail) {
                    player.play();
                } else {
                    player.togglePlayPause();
                }
            } else {
                // Same queue, different row: jump straight to it.
                player.playAt(position, true);
            }
        } else {
            startPlayback(position);
        }
    }

    /**
     * Builds the queue from every loaded row, with the paging taken from the album presenter
     * (total count, page count, pages 1 through the current page). position indexes the same
     * adapter data, so a row's position is its index in the queue.
     */
    public void startPlayback(int position) {
        LocalAudioPlayer player = LocalAudioPlayer.getDefaultInstance();
        AlbumBrowsePresenter presenter1 = presenter.getAlbumPresenter();
        PlaylistPage page = new PlaylistPage(presenter1.getTotalCount(), presenter1.getPageCount())
                .setStartPageIndex(1).setEndPageIndex(presenter1.getCurrentPage())
                .setPageId(1, "12692228");
        player.setPlayList(CollectionUtils.mapNotNull(new PlaylistSource(null), adapter.getData())
                , new PlayerExtra(null,
                        page,
                        "12692228",
                        (byte) 21));
        player.playAt(position, true);
    }

    public void updateSelectedTrack(Playable playable) {
        if (isCurrentChannelPlaying() && playable != null) {
            // Written both to the arguments and to the field, so findSelectedIndex can still read
            // it from the arguments if the field no longer holds it.
            getArguments().putString("selectedTrackId", playable.getId());
            selectedTrackId = playable.getId();
        }
    }

    /**
     * findSelectedIndex reads "selectedTrackId", which may be null when no track is remembered.
     */
    public static MyFmTopNewsFragment newInstance(String selectedTrackId, int pageIndex) {
        MyFmTopNewsFragment fragment = new MyFmTopNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedTrackId", selectedTrackId);
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each row's play state comes from a single PlayerInfoProvider built for the list's tag.
     */
    public class TrackAdapter extends BaseRecyclerAdapter<Track> {

        private PlayerInfoProvider playingState;

        public TrackAdapter(Context context, final String playId) {
            super(context);
            playingState = new PlayerInfoProvider() {
                @Override
                public String getTag() {
                    // Returns the player's current playable id only while the player carries this
                    // list's tag, so no row is marked when another source plays.
                    return playId.equals(LocalAudioPlayer.getDefaultInstance().getPlayerId()) ? LocalAudioPlayer.getCurrentPlayableId() : null;
                }

                @Override
                public boolean isLocal() {
                    // Controls whether the matched row's animation runs or stays stopped.
                    return LocalAudioPlayer.isPlaying2();
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            // The provider is set before the base class binds the row, so bindPlayState already
            // sees it.
            if (itemView instanceof TrackViewHolder) {
                ((TrackViewHolder) itemView).setPlayingItem(playingState);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        protected ViewHolder createViewHolderFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int index) {
                    // Every row view is a TrackViewHolder, which is itself the item view.
                    return new TrackViewHolder(context);
                }
            };
        }
    }

    public class TrackViewHolder extends BaseItemView implements ItemBinder<Track> {

        protected TextView numberView;
        protected TextView titleView;
        protected PlayerInfoProvider playingState;
        private ImageView animView;

        public TrackViewHolder(Context context) {
            super(context);
        }

        public void setPlayingItem(PlayerInfoProvider playingState) {
            this.playingState = playingState;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_my_fm_top_news;
        }

        @Override
        protected void findViews() {
            numberView = (TextView) findViewById(R.id.tv_state_number);
            animView = (ImageView) findViewById(R.id.iv_playing_anim);
            titleView = (TextView) findViewById(R.id.tv_title);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        public void bind(int position, Track data) {
            // The numeric id is turned into a string so it can be compared with the provider's
            // tag.
            String id = String.valueOf(data.getDataId());
            bindPlayState(data.getUpdatedAt(), id);
            titleView.setText(data.getTrackTitle());
        }

        /**
         * 绑定节目播放对应播放及动画状态等
         *
         * @param updatedAt 节目更新时间
         * @param id        节目唯一ID
         */
        protected void bindPlayState(long updatedAt, String id) {
            PlayerInfoProvider provider = this.playingState;
            // Matching row: the number text becomes a space and the animation is shown. Other rows
            // show the relative update date and keep the animation hidden and stopped.
            if (provider != null && provider.getTag() != null && provider.getTag().equals(id)) {
                numberView.setText(" ");
                animView.setVisibility(View.VISIBLE);
                // Assumes the layout's playing image holds an AnimationDrawable; it is started
                // only while isLocal returns true.
                AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
                if (provider.isLocal()) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            } else {
                numberView.setText(AlbumSubscribeViewHolder.formatRelativeDate(updatedAt));
                animView.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
                animationDrawable.stop();
            }
        }
    }
}
