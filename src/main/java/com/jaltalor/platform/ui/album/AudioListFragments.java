/*
 * Shows an album's detail page: a header with cover, background, title, host, track and play
 * counts and a short intro, above a paged track list. AlbumBrowsePresenter loads pages and calls
 * back through the AlbumBrowseView methods. showAlbums binds the header through AlbumInfoConverter
 * and replaces the list, while appendAlbums adds later pages. The album field stays null until the
 * first response, and the click handlers return early until then. Tapping a track hands the loaded
 * tracks to the local player, the download button queues one track, and static helpers add a
 * title-bar subscribe button whose text, icon and Boolean tag follow subscription results and bus
 * events.
 */
package com.jaltalor.platform.ui.album;

import android.app.Activity;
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
import com.jaltalor.platform.albumdetail.AlbumHeaderSimpleHolder;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.subscribe.AlbumSubscriber;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.sdk.exception.SubscribeLimitException;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.util.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.playlist.convert.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情页面
 */
public class AudioListFragments extends BaseHeaderFragment<AlbumHeaderSimpleHolder> implements AlbumBrowseView {
    private AlbumBrowsePresenter presenter;

    /**
     * Set by bindAlbum from each full response. It is null before the first load, which the intro
     * and track click handlers check.
     */
    private Album album;
    private AlbumAdapter trackAdapter;
    /**
     * Created in onActivityCreated before initRecyclerView, which sets the adapter as its
     * listener; onDestroyView calls unregisterObserver on it.
     */
    private LocalPlayerHolder downloadHelper;

    /**
     * Last URL passed to loadHeadBackground, used both to skip repeat loads and to load the header
     * background only once.
     */
    private String headBgUrl = null;

    /**
     * Maps every adapter item to a Playable through a PlaylistSource that carries the album cover
     * URL; mapNotNull leaves out any item that converts to null. Requires album to be set.
     */
    private List<Playable> getPlayables() {
        return CollectionUtils.mapNotNull(new PlaylistSource(album.getCoverUrl()), trackAdapter.getItems());
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        // Once a response has been bound, the album's background URL wins. Before that, the
        // albumImg argument from newInstance is used, and it may be null.
        if (album != null) {
            return album.getBackgroundUrl();
        }
        String url = getArguments().getString("albumImg");
        return url == null ? null : url;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return headerBinding.headerRoot;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String albumId = getArguments().getString("albumId");
        // The presenter must exist before initRecyclerView, which hands it to the adapter and the
        // loading listener, and before reload requests the first page.
        presenter = new AlbumBrowsePresenter(this, AudioListFragments.this);
        presenter.setCategoryId(albumId);
        // Created before initRecyclerView because that method registers the adapter with it.
        downloadHelper = new LocalPlayerHolder(albumId, PlayerExtra.TYPE_ALBUM);

        initRecyclerView(albumId);
        presenter.reload();
        // Pushes the header image layout down by the status bar height.
        showLoadingStart();
        bindSortToggle(headerBinding.orderText); // 绑定切换顺序事件
        bindSubscribeView(albumId, titleBar.titleView, getActivity(), this); // 绑定订阅事件
        headerBinding.announcerText.setVisibility(View.INVISIBLE); // 主播文本,主播文本暂时隐藏
        headerBinding.briefIntroText.setVisibility(View.INVISIBLE); // 专辑简介,专辑简介文本暂时隐藏
        headerBinding.briefIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first response arrives there is no album data to pass on, so the tap
                // is ignored.
                if (album == null) {
                    return;
                }
                // A missing announcer gives a null host, which the intro page handles by hiding
                // its author line.
                String host = album.getAnnouncer() == null ? null : album.getAnnouncer().getName();
                AlbumDetailRouter.AlbumDetailArgs args = new AlbumDetailRouter.AlbumDetailArgs(album.getTitle(), host,
                        album.getCoverUrl(), album.getBackgroundUrl(), album.getIntro());
                NavigationHelper.forActivity(getActivity()).startFragment2(AlbumDetailRouter.newInstance(args));
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_DETAIL, null);
            }
        });
        // Subscribes to bus events of type 2 so the track list is redrawn when they arrive.
        showLoadingEnd();
    }

    /**
     * 监听下载添加事件,刷新列表
     */
    private void showLoadingEnd() {
        // The subscription goes through addSubscription, so its lifetime follows the fragment's
        // subscription handling. Each event clears the adapter's cache before
        // notifyDataSetChanged, dropping entries set by markCached.
        addSubscription(EventBus.getInstance()
                .toObservable(2, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage message) {
                        Logger.logHook("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                        if (trackAdapter != null) {
                            trackAdapter.clearCache();
                            trackAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the registration made through setListener in initRecyclerView.
        downloadHelper.unregisterObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stopwatch "4" is started here and stopped in onStop, so each visible period is timed
        // alongside the page enter and leave tracking.
        TimingRegistry.getStopwatch("4").start();
        TrackingUtils.trackPageEnter(PageInfo.ALBUM_DETAIL_PAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("4").stop();
        TrackingUtils.trackPageLeave(PageInfo.ALBUM_DETAIL_PAGE);
    }

    /**
     * 绑定切换顺序
     */
    private void bindSortToggle(final TextView sortToggle) {
        final Drawable descIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable ascIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new direction is the inverse of presenter.isActive(). It is set before
                // reload so the reloaded list uses that order, and then the icon is switched to
                // match.
                boolean orderByDesc = !presenter.isActive();
                presenter.setDescending(orderByDesc);
                presenter.reload();
                sortToggle.setCompoundDrawables(orderByDesc ? descIcon : ascIcon, null, null, null);
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_LIST, null);
            }
        });
        sortToggle.setCompoundDrawables(ascIcon, null, null, null); // 默认升序
    }

    /**
     * 转发订阅结果的回调
     */
    public static class SubscribeActionCallback implements AlbumSubscriber.AlbumCallback {
        /**
         * Wrapped callback that every call is passed to. Subclasses override both methods and call
         * super to choose which state the button ends in.
         */
        private AlbumSubscriber.AlbumCallback callback;

        public SubscribeActionCallback(AlbumSubscriber.AlbumCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onFailure(Exception e) {
            callback.onFailure(e);
        }
    }

    private void initRecyclerView(final String albumId) {
        trackAdapter = new AlbumAdapter(getContext(), albumId);
        downloadHelper.setListener(trackAdapter); // 注册观察者
        // The adapter receives the presenter as its order item, so the presenter must already
        // exist here.
        trackAdapter.setOrderItem(presenter);
        recyclerView.setAdapter(trackAdapter);
        // Only load-more is enabled, and it asks the presenter for the next page.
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
        trackAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track track) { // 播放声音
                if (album == null) {
                    return;
                }
                // Local mode is enabled on downloadHelper before the playlist is handed to the
                // player.
                downloadHelper.enableLocalMode();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // The playlist page describes what is loaded: the presenter's total and page
                // counts, pages 1 through the current page, and page 1 keyed by the album id. For
                // example, with 3 pages loaded the end page index is 3.
                PlaylistPage playlistPage = new PlaylistPage(presenter.getTotalCount(),
                        presenter.getPageCount()).setStartPageIndex(1).setEndPageIndex(presenter.getCurrentPage()).setPageId(1, String.valueOf(album.getAlbumId()));
                player.setPlayList(getPlayables(), new PlayerExtra(album,
                        playlistPage, String.valueOf(album.getAlbumId()), PlayerExtra.TYPE_ALBUM));
                // Playback starts at the tapped row's position within the list passed to
                // setPlayList.
                player.seekToPosition(position);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
            }
        });
        trackAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View holder, int itemPos) {
                // Only the download button is handled; other child clicks do nothing.
                int childId = holder.getId();
                if (childId == R.id.iv_download) {
                    // The row stores its Track in the view tag. Without one there is nothing to
                    // download.
                    Track track = (Track) holder.getTag(); // 下载按钮的数据
                    if (track == null) {
                        return;
                    }
                    Playable playable = new PlaylistSource(album.getCoverUrl()).convert(track); // 从Track 到 Playable
                    // An already cached track is skipped, so repeated taps do not queue it twice.
                    if (trackAdapter.queryCached(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // The track is marked cached, the list redrawn and the toast shown only when
                    // the download manager returns true.
                    if (DownloadManager.getInstance().download(playable, album)) {
                        trackAdapter.markCached(playable.getId());
                        trackAdapter.notifyDataSetChanged();
                        ToastUtils.showResToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    /**
     * 加载封面和背景
     */
    private void loadHeadBackground(final String url) {
        // Repeat calls with the same URL return early. For example, a first call with "a" loads
        // cover and background; a second with "a" returns at once; a third with "b" loads only the
        // new cover and keeps the background from "a".
        if (headBgUrl != null && headBgUrl.equals(url)) {
            Logger.logDebugAll("AlbumDetailFragment", "setHeadBg() is equal.", url);
            return;
        }
        // 加载封面图片
        ImageUtils.loadImage(headerBinding.coverImage, url, R.mipmap.jaltalor_loading_img_1_to_1,
                8, 130, 130);
        // The background is loaded only while no URL has been recorded, so it comes from the first
        // URL given.
        if (TextUtils.isEmpty(headBgUrl)) { // 加载背景图片
            ImageLoader.with(getActivity()).load(url).bitmapTransform(ImageUtils.getDefaultTransforms())
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            headerBinding.headerRoot.setBackground(drawable);
                        }
                    });
        }
        headBgUrl = url;
    }

    /**
     * 顶部布局留出状态栏的高度
     */
    public void showLoadingStart() {
        // The cast requires imageLayout's layout params to be MarginLayoutParams; only the top
        // margin is set, and it becomes the status bar height.
        ViewGroup.MarginLayoutParams ll_layout = (ViewGroup.MarginLayoutParams) headerBinding.imageLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        ll_layout.setMargins(0, statusBarHeight, 0, 0);
    }

    /**
     * Copies the fields the page needs from a response into a new Album. The title is set twice
     * and ends as getAlbumTitle(). The announcer comes from getAnnouncer(), while setHost receives
     * a new AlbumAnnouncer holding only getAnnouncerName().
     */
    public static class AlbumInfoConverter implements Converter<AlbumBrowseResponse, Album> {
        @Override
        public Album convert(AlbumBrowseResponse albumDetail) {
            Album album = new Album();
            album.setAlbumId(albumDetail.getAlbumId());
            album.setCoverUrl(albumDetail.getCoverUrl());
            album.setTitle(albumDetail.getTitle());
            album.setAnnouncer(albumDetail.getAnnouncer());
            album.setTitle(albumDetail.getAlbumTitle());
            AlbumAnnouncer albumAnnouncer = new AlbumAnnouncer();
            albumAnnouncer.setName(albumDetail.getAnnouncerName());
            album.setHost(albumAnnouncer);
            album.setTrackCount(albumDetail.getTrackCount());
            album.setPlayCount(albumDetail.getPlayCount());
            album.setBackgroundUrl(albumDetail.getBackgroundUrl());
            album.setIntro(albumDetail.getIntro());
            return album;
        }
    }

    // 下面是AlbumBrowseView的接口实现

    @Override
    public void showAlbums(AlbumBrowseResponse response) {
        // A full response replaces the list. The header is bound first, then the items are cleared
        // and refilled, and loadComplete ends the list's loading state.
        showLoading();
        bindAlbum(response);
        trackAdapter.clearData();
        trackAdapter.addItems(response.getTracks());
        trackAdapter.notifyDataSetChanged();
        recyclerView.loadComplete();
    }

    @Override
    public void appendAlbums(AlbumBrowseResponse response) {
        // Later pages are added after the existing items without clearing them.
        recyclerView.loadComplete();
        trackAdapter.addItems(response.getTracks());
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLastPage() {
        recyclerView.showNoMore();
    }

    @Override
    public void showError(String msg) {
        recyclerView.loadComplete();
        // Errors replace the page only when nothing has loaded; a failed later page leaves the
        // loaded tracks visible.
        if (trackAdapter.getItems().isEmpty()) {
            showLoadError(msg);
        }
    }

    /**
     * 绑定专辑详情DTO数据
     */
    public void bindAlbum(AlbumBrowseResponse response) {
        final Album album = new AlbumInfoConverter().convert(response);
        // album is assigned before loadHeader, so getHeaderImageUrl returns the album's background
        // URL rather than the albumImg argument.
        this.album = album;
        getLoadingLayout().showContent();
        loadHeader(getHeaderImageUrl(), getScrollTarget());
        // Both the header cover and, on the first bind, the header background come from the cover
        // URL.
        loadHeadBackground(album.getCoverUrl());
        headerBinding.titleText.setText(album.getTitle());
        headerBinding.announcerText.setVisibility(View.VISIBLE); // 显示主播名称
        // Expects the converted album to carry an announcer, which comes from the response's
        // getAnnouncer().
        headerBinding.announcerText.setText(album.getAnnouncer().getName()); // 主播名称
        // For example, a track count of 12 shows as （共12首）.
        headerBinding.episodeCountText.setText(String.format("（共%d首）", album.getTrackCount())); // 共多少集
        headerBinding.playCountText.setText(String.format("播放量 %s", CountFormatter.formatCount(album.getPlayCount())));
        if (TextUtils.isEmpty(album.getIntro())) {
            headerBinding.briefIntroText.setVisibility(View.INVISIBLE);
        } else {
            headerBinding.briefIntroText.setVisibility(View.VISIBLE);
            headerBinding.briefIntroText.setText(album.getIntro());
        }
        titleBar.titleView.setTitle(album.getTitle());
        // The title bar gets the album title but starts fully transparent at alpha 0.
        titleBar.titleView.setTitleAlpha(0);
    }

    /**
     * 加载并添加专辑订阅数据
     */
    public static void bindSubscribeView(final String albumId, CommonTitleView titleView, final Activity activity, final SubscriptionEnable subscription) {
        // Without an album id, no subscribe button is added and no bus listeners are registered.
        if (albumId == null) {
            return;
        }
        View customView = LayoutInflater.from(activity).inflate(R.layout.jaltalor_patch_album_detail_subscribe, null);
        final TextView subscribeButton = (TextView) customView.findViewById(R.id.btn_subscription);
        titleView.addOptionView(customView);
        // Sets the button's initial state and click handling before the bus listeners are
        // attached.
        initSubscribeButton(albumId, subscribeButton, subscription, activity);

        // 注册到订阅者,登录事件
        subscription.addSubscription(EventBus.getInstance()
                .toObservable(1, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage eventMessage) {
                        // Only code 1 on this bus type rebuilds the button, which checks the
                        // subscribed state again and replaces its click listener.
                        if (eventMessage.getCode() == 1) {
                            initSubscribeButton(albumId, subscribeButton, subscription, activity);
                        }
                    }
                }));

        final Drawable subscribeIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable subscribedIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);
        // Makes the same display changes as initSubscribeButton's callback, but is driven by bus
        // events rather than request results.
        final AlbumSubscriber.AlbumCallback callback = new AlbumSubscriber.AlbumCallback() {
            @Override
            public void onSuccess() {
                subscribeButton.setTag(true);
                subscribeButton.setText("已订");
                subscribeButton.setCompoundDrawables(subscribedIcon, null, null, null);
            }

            @Override
            public void onFailure(Exception e) {
                subscribeButton.setTag(false);
                subscribeButton.setText("订阅");
                subscribeButton.setCompoundDrawables(subscribeIcon, null, null, null);
            }
        };
        // Type 5 events carry an album id as their object, and events for other albums are
        // ignored. Code 1 shows the subscribed state, and any other code shows the unsubscribed
        // state.
        subscription.addSubscription(EventBus.getInstance()
                .toObservable(5, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage eventMessage) {
                        if (!albumId.equals(eventMessage.getObject())) {
                            return; // 不是当前专辑的
                        }
                        if (eventMessage.getCode() == 1) {
                            // 订阅成功
                            callback.onSuccess();
                        } else { // 订阅失败
                            callback.onFailure(null);
                        }
                    }
                }));
    }

    /**
     * 初始化订阅按钮
     */
    public static void initSubscribeButton(final String albumId, final TextView subscribeButton, final SubscriptionEnable subscription, final Activity activity) {
        final Drawable subscribeIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable subscribedIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);
        // The tag holds the button's Boolean subscribed state, which is read on click. It starts
        // false until checkSubscribed reports.
        subscribeButton.setTag(false); // 初始化订阅
        final AlbumSubscriber.AlbumCallback callback = new AlbumSubscriber.AlbumCallback() {
            @Override
            public void onSuccess() {
                subscribeButton.setTag(true);
                subscribeButton.setText("已订");
                subscribeButton.setCompoundDrawables(subscribedIcon, null, null, null);
            }

            @Override
            public void onFailure(Exception e) {
                subscribeButton.setTag(false);
                subscribeButton.setText("订阅");
                subscribeButton.setCompoundDrawables(subscribeIcon, null, null, null);
            }
        };
        // checkSubscribed reports through callback: success shows the subscribed state and failure
        // shows the unsubscribed one.
        AlbumSubscriber.checkSubscribed(albumId, subscription, callback);
        subscribeButton.setOnClickListener(new View.OnClickListener() { // 订阅按钮,点击回调
            @Override
            public void onClick(View v) {
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_SUBSCRIBE, "login");
                        NavigationHelper.forActivity(activity).startLogin();
                    }

                    @Override
                    public void onLoginSuccess(String accountId) {
                        // A missing tag counts as not subscribed.
                        Object o = subscribeButton.getTag();
                        boolean subscribed = o != null && (boolean) o;
                        TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_SUBSCRIBE, subscribed ? "unsubscribe" : "subscribe");
                        // The button flips at once, before the request returns, and the callback
                        // then settles its final state.
                        if (subscribed) { // subscribed
                            subscribeButton.setText("订阅");
                            subscribeButton.setCompoundDrawables(subscribeIcon, null, null, null);
                            // For unsubscribe the outcomes are swapped. Success calls
                            // super.onFailure to show the unsubscribed state, and failure calls
                            // super.onSuccess to restore the subscribed state.
                            AlbumSubscriber.unsubscribe(albumId, subscription, new SubscribeActionCallback(callback) {
                                @Override
                                public void onSuccess() {
                                    super.onFailure(null);
                                    ToastUtils.showShortToast("已取消订阅");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    super.onSuccess();
                                    ToastUtils.showShortToast("取消订阅失败");
                                }
                            });
                        } else { // not subscribe
                            subscribeButton.setText("已订");
                            subscribeButton.setCompoundDrawables(subscribedIcon, null, null, null);
                            // Subscribe passes the outcomes straight through. On failure the
                            // button reverts to unsubscribed, and the toast shows the exception's
                            // message when it is a SubscribeLimitException.
                            AlbumSubscriber.subscribe(albumId, subscription, new SubscribeActionCallback(callback) {
                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    ToastUtils.showShortToast("已订阅");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    super.onFailure(e);
                                    if (e instanceof SubscribeLimitException) {
                                        ToastUtils.showShortToast(((SubscribeLimitException) e).getErrorMsg());
                                    } else {
                                        ToastUtils.showShortToast("订阅失败");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建专辑详情页面
     */
    public static AudioListFragments newInstance(String albumId, String albumImg) {
        // The albumId and albumImg keys are read back by onActivityCreated and getHeaderImageUrl;
        // albumImg may be null.
        AudioListFragments fragment = new AudioListFragments();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", albumImg);
        fragment.setArguments(args);
        return fragment;
    }
}
