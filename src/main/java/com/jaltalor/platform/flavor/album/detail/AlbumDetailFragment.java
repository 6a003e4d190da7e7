/*
 * Shows one album's header and its paged track list. onActivityCreated reads "albumId", creates an
 * AlbumBrowsePresenter and a LocalPlayerHolder for it, builds the TrackAdapter and asks the
 * presenter to load. Results come back through the AlbumBrowseView callbacks: showAlbums replaces
 * the rows and fills the header through showAlbum, appendAlbums adds a page, and onLastPage and
 * showError6 end the load-more state. The album field written by showAlbum is shared by the intro
 * click, togglePlay, getHeaderImageUrl and playAt. Row taps either push the album through
 * AlbumPusher (playAt) or play it on the device through LocalAudioPlayer (togglePlay).
 */
package com.jaltalor.platform.flavor.album.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.albumdetail.AlbumHeaderHolder;
import com.jaltalor.platform.flavor.impl.push.AlbumPusher;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.TrackAdapter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.album.AlbumDetailRouter;
import com.jaltalor.platform.ui.album.AudioListFragments;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DrawableUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.playable.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情二级界面
 */
public class AlbumDetailFragment extends BaseHeaderFragment<AlbumHeaderHolder> implements AlbumDetailUi, AlbumBrowseView {
    /**
     * Null until showAlbum stores the first converted response; the intro click and togglePlay
     * return early while it is null.
     */
    private Album album;
    /**
     * Created on the first playAt call and reused for later pushes.
     */
    private AlbumPusher albumLoader;
    /**
     * Last URL handed to setHeadBg2; it lets repeated URLs be skipped and limits the blurred
     * background to the first load.
     */
    private String headImageUrl = null;

    private AlbumBrowsePresenter presenter;

    private TrackAdapter adapter;
    /**
     * Created in onActivityCreated; onDestroyView unregisters its observer.
     */
    private LocalPlayerHolder playSession;

    /**
     * Listens for event bus messages with code 2, which the log calls a download add, and redraws
     * every row with fresh download state. The subscription is handed to addSubscription rather
     * than kept in a field.
     */
    private void showLoadingEnd() {
        addSubscription(EventBus.getInstance().toObservable(2, EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage eventMessage) {
                Logger.logHook("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                if (adapter != null) {
                    adapter.updateDownloadState();
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Converts every loaded track into a Playable through a PlaylistSource built from the album
     * cover URL. It dereferences album, and togglePlay, its caller, checks album for null first.
     */
    private List<Playable> buildPlayableList() {
        return CollectionUtils.mapNotNull(new PlaylistSource(album.getCoverUrl()), adapter.getData());
    }

    @Override
    protected View attachSwipe(View header) {
        return createSwipeLayout(header);
    }

    /**
     * The cast requires the image layout's params to be MarginLayoutParams; only the top margin is
     * set, to the status bar height.
     */
    public void showLoadingStart() {
        // 顶部留出状态栏高度
        ((ViewGroup.MarginLayoutParams) headerBinding.imageLayout.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String albumId = getArguments().getString("albumId");

        // The presenter gets this fragment as both of its first two arguments, and its results
        // arrive through the AlbumBrowseView methods below.
        presenter = new AlbumBrowsePresenter(this, this);
        presenter.setCategoryId(albumId);

        playSession = new LocalPlayerHolder(albumId, PlayerExtra.TYPE_ALBUM);

        // Must follow the playSession line, because setupList registers the adapter as that
        // holder's listener. It must also precede reload, so the adapter exists when results
        // arrive.
        setupList(albumId);
        presenter.reload();
        showLoadingStart();

        bindSortToggle(headerBinding.orderText);// 正序/倒序
        AudioListFragments.bindSubscribeView(albumId, titleBar.titleView, getActivity(), this);

        headerBinding.pushAllText.setOnClickListener(new View.OnClickListener() {// 播放全部
            @Override
            public void onClick(View view) {
                // Passes -1 instead of a row index for "play all"; AlbumPusher decides what -1
                // means.
                playAt(-1);
            }
        });

        // INVISIBLE keeps the space in the layout until showAlbum fills these views in.
        headerBinding.announcerText.setVisibility(View.INVISIBLE);
        headerBinding.briefIntroText.setVisibility(View.INVISIBLE);

        headerBinding.briefIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动专辑详情页面
                if (album == null) return;

                // With no announcer the nickname passed on is null rather than the click failing.
                String avatarA = (album.getAnnouncer() == null) ? null : album.getAnnouncer().getNickname();
                AlbumDetailRouter.AlbumDetailArgs args = new AlbumDetailRouter.AlbumDetailArgs(
                        album.getTitle(), avatarA,
                        album.getCoverUrl(), album.getLargeCoverUrl(), album.getIntro());

                NavigationHelper.forActivity(getActivity()).startFragment2(AlbumDetailRouter.createFragment(args));
                // 专辑详情
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_DETAIL, null);
            }
        });

        showLoadingEnd();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the shared LocalAudioPlayer before the base class tears down; a later
        // getInstance call in togglePlay obtains a player again.
        LocalAudioPlayer.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer registered through playSession is removed after the base view teardown,
        // each time the view is destroyed.
        playSession.unregisterObserver();
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 服务统计
        TimingRegistry.getStopwatch("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 服务统计
        TimingRegistry.getStopwatch("4").stop();
    }

    /**
     * Returns true when the tapped row should show the stop icon. Example: if the album's list is
     * already the current play list and position equals the player's current index, nothing is
     * played and the result is !isPrepared(). Any other position, or another current list,
     * replaces the play list with every loaded track and starts at that position, returning true.
     */
    @Override
    public boolean togglePlay(int position) {
        if (album == null) return false;

        playSession.enableLocalMode();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(album, String.valueOf(album.getAlbumId()), PlayerExtra.TYPE_ALBUM);
        // The list counts as current when the PlayerExtra tag built from this album equals the
        // player's current playable name.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {// 列表是当前播放列表
            if (player.getCurrentIndex() == position) {// 曲目是当前播放的曲目
                // 暂停-播放
                return !player.isPrepared();
            } else {
                // 播放新的曲目
                player.setPlayList(buildPlayableList(), extra);
                player.playAt(position, true);
            }
        } else {
            // 播放新的列表
            player.setPlayList(buildPlayableList(), extra);
            player.playAt(position, true);
        }
        return true;
    }

    @Override
    protected String getHeaderImageUrl() {
        // Uses the loaded album's large cover first. Before any album arrives it falls back to the
        // "albumImg" argument, which newInstance stores and which may itself be null.
        Album data3 = album;
        if (data3 != null) {
            return data3.getLargeCoverUrl();
        }
        String albumImg = getArguments().getString("albumImg");
        if (albumImg != null) return albumImg;

        return null;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return headerBinding.headerRoot;
    }

    /**
     * Only load-more drives paging here, because pull refresh is disabled; onRefresh's reload
     * therefore only runs if the widget calls it anyway. Item clicks and iv_push child clicks both
     * go to playAt, while iv_play is handled inside each row through togglePlay.
     */
    private void setupList(final String albumId) {
        adapter = new TrackAdapter(getContext(), albumId, this);
        playSession.setListener(adapter);

        adapter.setPresenter(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.reload();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {// 列表点击
            @Override
            public void onItemClick(int position, View view, Track item) {
                playAt(position);
            }
        });
        //监听播放按钮进行播放
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {// 按钮点击
            @Override
            public void onItemChildClick(View v, int pos) {
                if (v.getId() == R.id.iv_push) {
                    playAt(pos);
                }
            }
        });
    }

    /**
     * Example: the first call with URL a loads the rounded cover and the blurred background. A
     * second call with a returns at once. A call with b reloads only the cover, because
     * headImageUrl is no longer empty, so the background stays blurred from a.
     */
    private void setHeadBg2(final String url) {
        if (headImageUrl != null && headImageUrl.equals(url)) {
            Logger.logDebugAll("AlbumDetailFragment", "setHeadBg() is equal.", url);
            return;
        }
        ImageUtils.loadRoundedImage(headerBinding.coverImage, url, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);

        // The blur is loaded asynchronously, and the target only replaces headerRoot's background
        // once the drawable is ready.
        if (TextUtils.isEmpty(headImageUrl)) {
            ImageLoader.with(getActivity()).load(url).bitmapTransform(ImageUtils.blurTransformation())
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            headerBinding.headerRoot.setBackground(resource);
                        }
                    });
        }

        headImageUrl = url;
    }

    /**
     * Runs on every full reload, including a sort flip, so the header is rebuilt each time.
     */
    public void showAlbum(AlbumBrowseResponse dataBody) {
        Album data = new AudioListFragments.AlbumInfoConverter().convert(dataBody);
        this.album = data;// 状态保存

        getLoadingLayout().showContent();

        // Runs after album is assigned, so getHeaderImageUrl returns the large cover rather than
        // the argument image.
        loadHeader(getHeaderImageUrl(), getScrollTarget());// 加载头部

        headerBinding.titleText.setText(data.getTitle());
        headerBinding.announcerText.setVisibility(View.VISIBLE);
        headerBinding.announcerText.setText(data.getAnnouncer().getNickname());
        // Example: a track count of 12 renders as （共12首）.
        headerBinding.episodeCountText.setText(String.format("（共%d首）", data.getTrackCount()));
        headerBinding.playCountText.setText(String.format("播放量 %s", CountFormatter.formatCount(data.getPlayCount())));
        // 隐藏专辑介绍
        if (TextUtils.isEmpty(data.getIntro())) {
            headerBinding.briefIntroText.setVisibility(View.INVISIBLE);
        } else {
            headerBinding.briefIntroText.setVisibility(View.VISIBLE);
            headerBinding.briefIntroText.setText(data.getIntro());
        }
        // 标题
        titleBar.titleView.setTitle(data.getTitle());
        titleBar.titleView.setTitleAlpha(0);

        // The small cover feeds the rounded thumbnail and blur, while loadHeader above uses the
        // large cover.
        setHeadBg2(data.getCoverUrl());
    }

    public void playAt(int position) {
        if (albumLoader == null)
            albumLoader = new AlbumPusher();
        // Sends the album, all tracks loaded so far and the chosen position; rows from pages not
        // yet loaded are not included.
        albumLoader.pushAlbum(album, adapter.getData(), position);
    }

    /**
     * Each click sets the order to the negation of presenter.isActive() and reloads from the first
     * page, then shows the daoxu icon for descending and the shunxu icon otherwise. The icon
     * starts as shunxu before any click.
     */
    private void bindSortToggle(final TextView sortToggle) {
        final Drawable daoxuDrawble = DrawableUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawble = DrawableUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean descending = !presenter.isActive();
                presenter.setDescending(descending);
                presenter.reload();
                sortToggle.setCompoundDrawables(descending ? daoxuDrawble : shunxuDrawble, null, null, null);
            }
        });
        sortToggle.setCompoundDrawables(shunxuDrawble, null, null, null);
    }

    @Override
    public void appendAlbums(AlbumBrowseResponse data) {
        recyclerView.loadComplete();
        // The new page goes after the existing rows, and the whole list is redrawn.
        adapter.addAll(data.getTracks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAlbums(AlbumBrowseResponse data) {
        showLoading();
        showAlbum(data);
        // Clears the old rows first, so a reload after a sort flip doesn't keep tracks from the
        // previous order.
        adapter.clear();
        adapter.addAll(data.getTracks());
        adapter.notifyDataSetChanged();
        recyclerView.loadComplete();
    }

    @Override
    public void onLastPage() {
        recyclerView.showNoMore();
    }

    @Override
    public void showError6(String msg) {
        recyclerView.loadComplete();
        // Shows the error page only when no rows are loaded; a failed next page just ends the
        // loading footer and keeps the existing rows.
        if (adapter.getData().isEmpty()) {
            showLoadError(msg);
        }
    }

    /**
     * Unlike newInstance2 it sets no "albumTitle", and the title shown here comes from the loaded
     * album.
     */
    public static AlbumDetailFragment newInstance(String albumId, String albumImg) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        fragment.setArguments(bundle);
        return fragment;
    }
}
