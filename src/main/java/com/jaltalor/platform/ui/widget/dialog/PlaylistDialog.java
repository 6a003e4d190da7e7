/*
 * Shows a bottom dialog listing the local audio player's playlist, with paging, play-on-tap and a
 * toggle that reverses the order. The constructor inflates the layout, sizes the window and fills
 * the adapter from the player's current list. It also wires a PlaylistLoader, so pulling down or
 * up loads earlier or later pages and then reloads the adapter from the player. While the dialog
 * is visible, a player listener refreshes the rows on playback changes; it is added on show and
 * removed on dismiss. The dialog is also each row's PlaybackState, reporting the reversed flag
 * through isActive.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.playlist.PlaylistItemView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.player.audio.b.PlayerStateListener;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistDialog extends Dialog implements PlaybackState {

    /**
     * This is the shared instance fetched in setupList; every list read in the dialog goes through
     * it.
     */
    private LocalAudioPlayer player;
    /**
     * This is true after an odd number of taps on the sort label; it is exposed to rows through
     * isActive.
     */
    private boolean reversed = false;
    private PlaylistAdapter adapter;
    private TextView sortLabel;
    private XRecyclerView recyclerView;
    /**
     * Rows refresh from playback events only between onShow and onDismiss, where this listener is
     * added and removed.
     */
    private PlayerListener playerListener;

    public PlaylistDialog(@NonNull Context context) {
        super(context, R.style.jaltalor_bottom_dialog);
        initView(context);
    }

    /**
     * This runs from initView after recyclerView has been looked up, because it configures the
     * list directly.
     */
    private void setupList() {
        player = LocalAudioPlayer.getInstance(getContext());
        playerListener = new PlayerStateListener(new PlayerStateListener.PlaybackCallback() {
            @Override
            public void onPlaybackChanged() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter = new PlaylistAdapter(getContext(), this);

        adapter.setData(player.getPlayList());
        final PlaylistLoader loader = player.getPlaylistLoader();
        if (null != loader) {
            loader.setCallback(new PlaylistLoader.PageCallback() {
                @Override
                public void onLoadFailure() {
                    recyclerView.refreshComplete();
                }

                @Override
                public void onLoadSuccess(int page, List<Playable> resp) {
                    recyclerView.refreshComplete();
                    // Once no earlier page remains, pull-to-refresh is turned off so onRefresh is
                    // not triggered again.
                    if (!loader.hasPreviousPage()) {
                        recyclerView.setPullRefreshEnabled(false);
                    }
                    if (!loader.hasNextPage()) {
                        recyclerView.setNoMoreData();
                    }

                    // The adapter is rebuilt from the player's whole current list, not from the
                    // page items in resp.
                    List<Playable> list = player.getPlayList();
                    adapter.clear();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each gesture starts enabled only when a loader exists and reports a page in that
        // direction.
        recyclerView.setPullRefreshEnabled(null != loader && loader.hasPreviousPage());
        recyclerView.setLoadingMoreEnabled(null != loader && loader.hasNextPage());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loader.loadPreviousPage();
            }

            @Override
            public void onLoadMore() {
                loader.loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Playable>() {
            @Override
            public void onItemClick(int position, View view, Playable o) {
                // The adapter position goes straight to the player. The two stay aligned because
                // the sort toggle also hands the reversed list to the player.
                player.seekToPosition(position);
            }
        });

        TextView countView = (TextView) findViewById(R.id.tv_episode_count);
        // With no loader, the count starts at 0 and so falls back to the player's playlist size.
        int count = null == loader ? 0 : loader.getTotalCount();
        //如果播放列表总数大于回调中的总数，用前者
        count = Math.max(count, player.getPlaylistSize());
        countView.setText(String.format("（共%d首）", count));

    }

    @Override
    public int getProgress() {
        // Reports the number of items in the player's playlist, or 0 when the player returns no
        // list.
        return null == player.getPlayList() ? 0 : player.getPlayList().size();
    }

    /**
     * Resyncs the rows with the player's current list; this does nothing until setupList has
     * created the adapter.
     */
    public void refreshList() {
        if (null != adapter) {
            adapter.clear();
            adapter.setData(player.getPlayList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_music_player_list, null, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);//覆盖Dialog默认的动画
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.heightFraction(getContext(), 0.618f);
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // setupList needs the content view and recyclerView, so it runs after both are set.
        setupList();
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final Drawable descDrawable = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable ascDrawable = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);

        sortLabel = (TextView) view.findViewById(R.id.tv_list_sort);
        sortLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and icon are chosen from the flag before it flips. The first tap shows
                // "倒序" with the descending icon, and the next shows "正序" with the ascending one.
                sortLabel.setText(reversed ? "正序" : "倒序");
                sortLabel.setCompoundDrawables(reversed ? ascDrawable : descDrawable, null, null, null);
                reversed = !reversed;

                // The adapter's list is reversed in place and then handed to the player, so the
                // player's order follows the displayed order.
                Collections.reverse(adapter.getData());
                adapter.notifyDataSetChanged();
                // This maps the playing index into the reversed list: with 10 items and index 2
                // playing, the same track is now at 10 - 2 - 1 = 7.
                int position = adapter.getData().size() - LocalAudioPlayer.getPlayMode() - 1;
                playAt(adapter.getData(), position);
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.logHook("MusicPlayerListDialog", "setOnDismissListener onShow()...");
                // The listener is registered only while visible, and the list jumps to the item
                // LocalAudioPlayer reports as playing.
                player.addPlayerListener(playerListener);
                scrollToPlaying(LocalAudioPlayer.getPlayMode());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                player.removePlayerListener(playerListener);
                Logger.logHook("MusicPlayerListDialog", "setOnDismissListener onDismiss()...");
            }
        });
    }

    /**
     * The current play/pause state is kept: the list is replaced, and the item at position starts
     * playing only if playback was already running.
     */
    public void playAt(List<Playable> data, int position) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        boolean playing = player.isPlaying();
        player.setPlaylist(data);
        player.playAt(position, playing);
    }


    /**
     * If the player's list size has changed since the adapter was filled, the rows are rebuilt
     * first. The +1 offset then turns player index 4 into adapter row 5.
     */
    public void scrollToPlaying(int position) {
        if (null != adapter) {
            if (adapter.getItemCount() != player.getPlaylistSize()) {
                Logger.logHook("notifySelectChange() playlist change...", position, adapter.getItemCount());
                adapter.clear();
                adapter.setData(player.getPlayList());
            }
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position + 1);//列表如果添加headview了，索引要+1
        }
    }

    /**
     * Each row receives the dialog as its order source, so rows read the reversed flag from here.
     */
    @Override
    public boolean isActive() {
        return reversed;
    }

    /**
     * 加载的列表
     */
    public static class PlaylistAdapter extends BaseRecyclerAdapter<Playable> implements ListMarker {

        private Map<String, Boolean> selectionMap = new HashMap<>();
        final int typeNormal = 1;
        final int typeLocked = 2;
        /**
         * 对话框
         */
        private final PlaylistDialog dialog;

        public PlaylistAdapter(Context context, PlaylistDialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        @Override
        public int getItemViewType(int position) {
            Playable item = getItem(position);
            // Items whose type code equals 4097 get the locked row; every other item gets the
            // normal row.
            return item.getType() == 4097 ? typeLocked : typeNormal;
        }

        @Override
        protected ViewHolder createViewHolderFactory() {
            return new ViewFactory() {

                @Override
                public View createView(int viewType) {
                    PlaylistItemView view;
                    view = viewType == typeLocked ? new LockedItemView(context) : new PlaylistItemView(context);
                    // Each row reads the playing index and the playing flag from LocalAudioPlayer
                    // when asked, so notifyDataSetChanged is enough to move the highlight.
                    view.setPlayingItem(new PlayingState() {

                        @Override
                        public int getPlayingIndex() {
                            return LocalAudioPlayer.getPlayMode();
                        }

                        @Override
                        public boolean isPlaying() {
                            return LocalAudioPlayer.isPlaying2();
                        }
                    });

                    view.setDownloadedItem(PlaylistAdapter.this);
                    view.setMusicAdapter(PlaylistAdapter.this);
                    // The dialog is given to the row as its order source through the PlaybackState
                    // it implements.
                    view.setOrderItem(dialog);
                    return view;
                }
            };
        }

        /**
         * This row is a PlaylistItemView that also shows iv_lock. super.initViews runs first so
         * the lock view already exists when it is made visible.
         */
        class LockedItemView extends PlaylistItemView {

            public LockedItemView(Context context) {
                super(context);
            }

            @Override
            protected void initViews() {
                super.initViews();
                this.findViewById(R.id.iv_lock).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives a row the two playback facts it needs to highlight itself: which index is playing and
     * whether playback is running.
     */
    public interface PlayingState {
        /**
         * 获取播放项。
         *
         * @return 播放项。{@link LocalAudioPlayer#getPlayMode()}
         */
        int getPlayingIndex();

        boolean isPlaying();
    }
}
