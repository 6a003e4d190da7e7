/*
 * Shows one free album from JaltalorPlatform as a blurred cover header, a paged track list and an
 * HTML introduction, with play-all, per-track play, collect and uncollect, and NFC card actions.
 * onCreateView builds the views, then loadArguments reads the AlbumCore and calls loadAlbumDetail.
 * That method fetches one page of album detail, then a batch of play URLs, and turns each matched
 * track into a SongListInfo row plus an encoded play URL at the same index. Reaching the end of
 * the list posts MSG_LOAD_MORE to messageHandler, which asks the current XmlyPage for the next
 * page; the same handler also receives collection results and the wait-dialog timeout. Tapping a
 * row sends the whole playUrls list and the tapped index to DeviceConnectManager, and device and
 * player callbacks redraw the adapter.
 */
package cn.brilaro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.PageProxyActivity;
import cn.brilaro.app.adapter.AlbumSongsAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.member.MemberTokenRefresher;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.viewpager.HeaderViewPager;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mycache.ViewPagerAdapter;

import com.flurry.android.FlurryAgent;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;
import jp.wasabeef.blurry.Blurry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 喜马拉雅免费音频专辑详情页
 **/
public class XmlyFreeAlbumFragment extends BasicFragment implements
        View.OnClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener,
        PlayerStatusCallback,
        MemberRequestHandler.RefreshTokenListener {

    private static final String TAG = "XmlyFreeAlbumFragment";

    /** 最近一次的播放状态 */
    private int playState;
    /**
     * ******************************************************* 常量、变量定义区 *********************************************************
     */
    // Fragment间传值参数Key
    public static final String ALBUMCORE = "albumcore"; // 专辑数据

    // handler所携带的消息：加载更多
    private static final int MSG_LOAD_MORE = 1000;
    // 一页加载数据个数
    public static final int PAGE_LIMIT = 20;

    // 一、View变量
    private View rootView;

    /**
     * Two back buttons exist: backWhiteImage sits over the transparent header and backImage sits
     * in the solid title bar, and the scroll listener shows only one of them at a time.
     */
    private ImageView
            backImage,
            backWhiteImage,// 返回
            coverImage,// 专辑封面图
            blurBgImage; // 高斯模糊背景图
    /**
     * networkErrorText belongs to the track-list page and doubles as a retry button;
     * refreshDataText belongs to the list footer.
     */
    private TextView
            titleText, // 标题
            topTitleText, // 顶部标题
            albumTitleText,// 专辑标题
            subtitleText, // 副标题
            playNumText, // 播放数
            collectionButton, // 收藏按钮
            networkErrorText, // 网络错误
            refreshDataText;
    /**
     * The tabs and viewPager are kept in sync both ways: tab clicks set the page, and
     * onPageSelected sets the checked tab.
     */
    private RadioButton
            musicTab, // tab1
            detailsTab;     // tab2

    /**
     * titleBgView and statusBarFixView start transparent, and the header scroll listener sets
     * their alpha.
     */
    private View
            playerLayout, // 播放器
            titleBgView, // 标题背景
            statusBarFixView; // 状态栏占位

    /**
     * Receives the active page's scrollable view, which is swapped in onPageSelected.
     */
    private HeaderViewPager headerViewPager;
    private View pagerHeader;

    private PullToRefreshListView pullListView; // 列表控件
    private ListView songListView;// 专辑列表
    private AlbumSongsAdapter adapter;
    private ProgressBar footerProgress; // 刷新进度条
    private View footerView; // 加载更多

    /**
     * Created lazily and set back to null on every dismiss, so each show after a dismiss builds a
     * new dialog.
     */
    private CommonWaitDialog waitDialog;
    private WebView introWebView; // 专辑详情
    /**
     * Page 0 is the track list and page 1 is the introduction.
     */
    private ViewPager viewPager;  // 专辑列表与专辑介绍页
    private ScrollView introScrollView; // 让WebView装载在ScrollView中


    // 二、数据变量
    private XmlyRequest albumRequest; // 喜马拉雅请求

    /**
     * Arrives through the ALBUMCORE argument; its album id drives the detail query, the collection
     * check, playback and NFC writes.
     */
    private AlbumCore albumCore;  // 喜马拉雅查询参数
    /**
     * Starts empty and is filled from msg.obj when the check finds the album already collected or
     * a create succeeds; toggleCollection passes it to the delete call.
     */
    private String collectionListId = ""; // 收藏所对应的id，删除收藏的参数
    /**
     * Last album returned by onPageSuccess; loadArguments nulls it, and toggleCollection does
     * nothing while it is null.
     */
    private XmlyAlbum album;
    /**
     * Tracks of the most recent page only; onBatchAudioUrlSuccess reads it by the same index as
     * the returned URL list.
     */
    private List<XmlyTrack> tracks;
    /**
     * Grows across pages, and each row has its play entry at the same index in playUrls; a fresh
     * load, as opposed to load-more, clears both lists.
     */
    private List<SongListInfo> songInfos; // 歌单实体列表（最终传递给adapter）
    private List<String> playUrls; // 播放地址（base64编码）
    /**
     * Paging state from the SDK: MSG_LOAD_MORE calls loadNextPage on it, and updateSongListViews
     * compares its current page with its total.
     */
    private XmlyPage albumPage;
    /**
     * Built on the first successful page and reused after that; it reads album and tracks from the
     * fields, so each call sees the newest page.
     */
    private GetBurl.BatchAudioUrlCallback batchAudioUrlCallback;
    /**
     * Cancelled when the wait dialog times out and in onDestroy.
     */
    private BeebaDataRequester requestQueue;// 请求队列
    private HimalayaApi nfcWriter; // 刷卡实例
    /**
     * Reports ranking play counts, logs the member off and refreshes tokens; onCreateView
     * registers this fragment as its token listener.
     */
    private MemberRequestHandler memberManager; // token刷新实体
    /**
     * An empty value means no member is signed in, and that blocks collecting.
     */
    private String memberPhone; // 用户手机号
    /**
     * Read by loadArguments with 0 as the default, and handed back to the host activity's
     * loadFragment on exit.
     */
    private int fragmentPosition; // 返回时要加载的渠道位置
    /**
     * Set when the wait dialog is shown and cleared when it is dismissed; the timeout message
     * cancels requests only while it is true.
     */
    private boolean isWaitDialogShowing; // 当前是否有等待动画显示
    /**
     * Stops MSG_LOAD_MORE from starting a second next-page request. It is cleared when the page or
     * its play URLs fail, or when the URLs arrive.
     */
    private boolean isPageLoading;
    /**
     * While true, loadAlbumDetail keeps the existing rows, an empty result is not reported as
     * empty, and the list is not scrolled back to the top.
     */
    private boolean isLoadingMore; // 是否正在加载更多
    /**
     * Decides between create and delete in toggleCollection; every collection result handled in
     * messageHandler updates it.
     */
    private boolean isNotCollected = true; // 标识歌单是否未被收藏
    /**
     * Set by updateSongListViews once the current page reaches the total; after that, the list-end
     * listener only shows the fully loaded footer.
     */
    private boolean isLastPage = false; // 判断是否是最后一页

    // 播放状态
    private int currentPlayState;
    /**
     * Together with currentPlayState, decides in playStateChanged when to redraw the list.
     */
    private int lastPlayState;

    /**
     * ***************************************************************** 初始化相关函数分割线 *****************************************************************
     */
    /**
     * 初使化界面控件
     */
    private void initViews() {
        // 播放器
        playerLayout = rootView.findViewById(R.id.layout_player);
        // 初始化参数
        CircleImageView playerView = (CircleImageView) rootView.findViewById(R.id.iv_player);
        setPlayerViewAndListener(playerView);

        titleBgView = rootView.findViewById(R.id.bg_title);
        statusBarFixView = rootView.findViewById(R.id.status_bar_fix);
        backWhiteImage = (ImageView) rootView.findViewById(R.id.iv_back_white); // 中间透明时出现的返回键
        backWhiteImage.setOnClickListener(this);
        albumTitleText = (TextView) rootView.findViewById(R.id.tv_album); // 中间透明时出现的标题
        FragmentActivity activity = getActivity();
        // The status bar height sizes statusBarFixView and pads the album info block, so the
        // content starts below the transparent status bar.
        int statusBarHeight = CommonUtils.getStatusBarHeight(activity);
        statusBarFixView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        // 初始化背景透明
        titleBgView.setAlpha(0);
        // Both views start fully transparent; the scroll listener raises their alpha as the header
        // scrolls.
        statusBarFixView.setAlpha(0);
        View layoutAlbumInfo = rootView.findViewById(R.id.layout_album_info);
        layoutAlbumInfo.setPadding(0, statusBarHeight, 0, 0);

        backImage = (ImageView) rootView.findViewById(R.id.iv_back); // 顶部返回键（原本有的返回键）
        topTitleText = (TextView) rootView.findViewById(R.id.tv_top_title);
        backImage.setOnClickListener(this);
        headerViewPager = (HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);
        // The top offset given to headerViewPager is 100 dp converted to pixels, plus the status
        // bar height.
        int headerOffset = ViewUtils.dip2px(activity, 100);
        headerViewPager.setTopOffset(headerOffset + statusBarHeight);

        pagerHeader = rootView.findViewById(R.id.pagerHeader);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        blurBgImage = (ImageView) rootView.findViewById(R.id.iv_blur_bg);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        subtitleText = (TextView) rootView.findViewById(R.id.tv_subtitle);
        playNumText = (TextView) rootView.findViewById(R.id.tv_play_num);

        collectionButton = (TextView) rootView.findViewById(R.id.tv_collection);
        collectionButton.setOnClickListener(this);

        musicTab = (RadioButton) rootView.findViewById(R.id.rb_music);
        musicTab.setOnClickListener(this);

        detailsTab = (RadioButton) rootView.findViewById(R.id.rb_details);
        detailsTab.setOnClickListener(this);

        initFooter(activity); // 初始化列表脚部

        LayoutInflater inflater = LayoutInflater.from(activity);
        /*两个页面--专辑列表与专辑介绍*/
        ArrayList<View> views = new ArrayList<View>();
        // Inflated without a parent; the pager adapter attaches it as page 0.
        View musicContainer = inflater.inflate(R.layout.view_songs_list, null, false);
        networkErrorText = (TextView) musicContainer.findViewById(R.id.tv_network_error);
        networkErrorText.setOnClickListener(this);
        pullListView = (PullToRefreshListView) musicContainer.findViewById(R.id.pullListView);
        // Pull gestures are disabled, so more data is fetched only through the last-item listener
        // set in setLoadMoreListener.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView = pullListView.getRefreshableView();

        TextView playAllText = (TextView) musicContainer.findViewById(R.id.tv_play_all);
        playAllText.setOnClickListener(this);
        // 专辑界面不要排序
        TextView sortText = (TextView) musicContainer.findViewById(R.id.tv_sort);
        CommonUtils.setViewVisibilityState(sortText, View.GONE);

        // 专辑介绍界面
        View contentContainer = inflater.inflate(R.layout.view_albums_introduce, null, false);
        introScrollView = (ScrollView) contentContainer.findViewById(R.id.scrollView);
        introWebView = (WebView) contentContainer.findViewById(R.id.web_introduce);
        // The order of adding fixes the page indexes: 0 is the tracks and 1 is the introduction,
        // matching onPageSelected and the tab clicks.
        views.add(musicContainer);
        views.add(contentContainer);
        ViewPagerAdapter adapter2 = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter2);
        // The list is the first scrollable view because the pager opens on page 0.
        headerViewPager.setCurrentScrollableView(songListView);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // 滑动Viewpager时，TabIndicator(即tab1和tab2）跟着响应
            @Override
            public void onPageSelected(int position) {
                // Swapping the scrollable view keeps header scrolling tied to the page that is
                // visible.
                switch (position) {
                    case 0:
                        headerViewPager.setCurrentScrollableView(songListView);
                        musicTab.setChecked(true);
                        detailsTab.setChecked(false);
                        break;
                    case 1:
                        // 注意，切换时需要调ScrollView跟着切换
                        headerViewPager.setCurrentScrollableView(introScrollView);
                        musicTab.setChecked(false);
                        detailsTab.setChecked(true);
                        break;
                }

            }
        });

        // 頂部滑動監聽
        headerViewPager.setOnScrollListener((currentY, range) -> {
            // pro grows with the scroll position and reaches 1 at about a quarter of the range.
            // For example, range 500 and currentY 96 give 96 × 4.2 / 500 ≈ 0.81, which passes the
            // 0.8 threshold.
            float pro = (float) currentY * 4.2f / range;
            if (pro >= 0.8f) {
                // isTitleVisible makes the status bar and button swap run once per crossing of the
                // threshold, not on every scroll event.
                if (!isTitleVisible) {
                    isTitleVisible = true;
                    // 黑色字體狀態欄
                    setDarkStatusBar();

                    // 狀態欄顯示，白色返回鍵不顯示
                    CommonUtils.setViewVisibilityState(topTitleText,View.VISIBLE);
                    CommonUtils.setViewVisibilityState(backImage,View.VISIBLE);
                    CommonUtils.setViewVisibilityState(albumTitleText,View.INVISIBLE);
                    CommonUtils.setViewVisibilityState(backWhiteImage,View.INVISIBLE);
                }
            } else {
                if (isTitleVisible) {
                    isTitleVisible = false;
                    // 恢復透明狀態欄
                    initImmersionBar();
                    // 狀態欄消失，白色返回鍵顯示
                    CommonUtils.setViewVisibilityState(topTitleText,View.INVISIBLE);
                    CommonUtils.setViewVisibilityState(backImage, View.INVISIBLE);
                    CommonUtils.setViewVisibilityState(albumTitleText, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(backWhiteImage, View.VISIBLE);
                }
            }
            // Alpha follows pro on every event, so the title background fades in gradually even
            // below the threshold.
            titleBgView.setAlpha(pro);
            statusBarFixView.setAlpha(pro);

        });
        viewPager.setCurrentItem(0);

        // 专辑列表
        adapter = new AlbumSongsAdapter(activity);
        adapter.setShowNFC(true); // 显示nfc刷卡
        adapter.setClickCallBack(new AlbumSongsAdapter.ItemActionListener() {
            @Override
            public void audition(int position) {
                // 试听，当做audition:position这条信息处理
                showAuditionToast(position);
            }

            @Override
            public void makeCard(String songTitle, String albumId) {
                // NFC电波刷卡
                FragmentActivity activity = getActivity();
                // Writing a card needs a connected device; without one, nothing is written.
                if (!DeviceConnectManager.isConnectDevice(activity)) {
                    return;
                }

                // makeCardPrefs comes from the base class. The hint dialog appears while the
                // stored flag is false, and the write still goes ahead.
                if (makeCardPrefs != null) {
                    boolean hintMakeCard = makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false);
                    if (!hintMakeCard) {
                        showMakeCardDialog();
                    }
                }

                // The device id and application token go into the write request; an empty device
                // id stops it with a tip.
                String deviceid = ProtocolApi.getDeviceID();
                String token = ProtocolApi.getTokenApplication(activity);
                if (TextUtils.isEmpty(deviceid)) {
                    CommonUtils.showTip(activity, "设备id为空！");
                } else {
                    // HimalayaApi is created on first use and reused for later cards.
                    if (nfcWriter == null) {
                        nfcWriter = new HimalayaApi();
                    }

                    nfcWriter.volley_new_pre_write_nfc(activity, deviceid, token, songTitle, 1, "9", albumId);
                }
            }
        });

        // Both lists are created here, before loadArguments runs, because loadAlbumDetail clears
        // and fills them.
        songInfos = new ArrayList<SongListInfo>();
        playUrls = new ArrayList<>();
        // The footer is added before setAdapter and marked not selectable; it shows loading
        // progress or the fully loaded text.
        songListView.addFooterView(footerView, null, false);
        songListView.setAdapter(adapter);
        // MSG_LOAD_MORE is the message the list-end listener posts to messageHandler.
        setLoadMoreListener(pullListView, MSG_LOAD_MORE);
        setItemClickListener();

    }

    /**
     * 设置列表中item点击事件（播放）
     */
    private void setItemClickListener() {
        songListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is skipped and the other positions shift down by one, so tapping position
            // 3 plays songInfos index 2.
            if (position < 1) {
                return;
            }
            playSongAt(position - 1);
        });
    }

    /**
     * 加载传递的参数
     */
    private void loadArguments() {
        // Missing arguments leave albumCore as it was. Clearing album, tracks and albumPage and
        // resetting isLoadingMore sends loadAlbumDetail down its full-reload path, which clears
        // rows and rechecks collection state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumCore = bundle.getParcelable(ALBUMCORE);
            fragmentPosition = bundle.getInt("from_fragment_position", 0);
        }
        album = null;
        tracks = null;
        albumPage = null;
        isLoadingMore = false;
        loadAlbumDetail();
    }

    /**
     * ***************************************************************** 自定义函数分割线 *******************************************************************
     */
    // 通用消息处理类
    private Handler messageHandler = new Handler(new Handler.Callback() {
        // Receives CollectionApi results, the load-more trigger and the wait-dialog timeout. Every
        // message is consumed here, and releaseHandler nulls this field in onDestroy.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                    // 取消收藏列表成功
                    Logger.i(TAG, "取消收藏列表成功");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_success, Toast.LENGTH_SHORT);
                    // Deleting returns the button to the not-collected icon and tells other
                    // screens through the CANCEL_COLLECTION broadcast.
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_xmly_not_collect);
                    isNotCollected = true;
                    // 发送取消收藏广播事件
                    CommonUtils.customSendBroadcast(getActivity(), "CANCEL_COLLECTION");
                    break;
                case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                    // 取消收藏列表失败
                    Logger.e(TAG, "取消收藏列表失败");
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_failure, Toast.LENGTH_SHORT);
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                    // 歌单已经收藏过了
                    Logger.i(TAG, "此歌单已收藏过");
                    // The existing collection's id is kept so that a later tap can delete it.
                    collectionListId = (String) msg.obj; // 获取歌单ID
                    dismissWaitDialog();
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_xmly_collect);
                    isNotCollected = false;
                    break;
                case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                    // 歌单未被收藏过
                    Logger.i(TAG, "此歌单未被收藏过");
                    dismissWaitDialog();
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_xmly_not_collect);
                    isNotCollected = true;
                    break;
                // A failed check is treated as not collected, so the next tap tries to create.
                case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                    Logger.e(TAG, "检测歌单是否存在失败");
                    isNotCollected = true;
                    dismissWaitDialog();
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                    // 收藏歌单成功
                    Logger.i(TAG, "收藏歌单成功");
                    collectionListId = (String) msg.obj; // 歌单ID
                    dismissWaitDialog();
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                    setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_xmly_collect);
                    isNotCollected = false;
                    break;
                case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
                    // 歌单收藏失败
                    Logger.e(TAG, "收藏歌单失败 ");
                    dismissWaitDialog();
                    String errorMsg = (String) msg.obj;
                    // The failure text is matched by content. Text containing 41002 is shown as
                    // already collected and sets the state to collected; 41001 shows the limit
                    // message; any other text is appended to the generic failure string.
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41002")) {
                        // 歌单已收藏
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_existed, Toast.LENGTH_SHORT);
                        setCollectionSongListState(getActivity(), collectionButton, R.drawable.ic_xmly_collect);
                        // 标志对应到已收藏状态点击
                        isNotCollected = false;
                    } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("41001")) {
                        // 超限
                        ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    } else {
                        // 其他失败
                        errorMsg = CommonUtils.getResourceString(getActivity(), R.string.collection_song_list_failure) + errorMsg;
                        ViewUtils.showCenterToast_String(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                        isNotCollected = true;
                    }

                    break;
                case MSG_LOAD_MORE:
                    // A request already in flight drops this trigger, so repeated list-end events
                    // cannot start overlapping page loads.
                    if (isPageLoading) {
                        break;
                    }
                    // Without a page object, whether nothing has loaded yet or loadArguments has
                    // just reset it, the footer only shows fully loaded.
                    if (albumPage != null) {
                        isPageLoading = true;
                        isLoadingMore = true;
                        // Both flags are set before the next page is requested, so
                        // updateSongListViews keeps the existing rows and the scroll position.
                        albumPage.loadNextPage();
                    } else {
                        showFullyLoaded();
                    }
                    break;
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // 等待对话框超时
                    if (isWaitDialogShowing) {
                        cancelRequests();
                        dismissWaitDialog();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * 取消请求队列
     */
    private void cancelRequests() {
        // requestQueue stays null until onCreateView creates it.
        if (requestQueue != null) {
            requestQueue.cancleRequestQueue();
        }
    }

    /**
     * 销毁handler 防止内存泄漏
     */
    private void releaseHandler() {
        if (messageHandler != null) {
            // A null token removes every pending message and callback; the field is then nulled.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }


    /**
     * 初使化用户信息（因为需要用户刷新token时，需要下面的参数）
     */
    private void initMemberPhone() {
        // memberInfo belongs to the base class and is created here if needed; the phone stored in
        // it is the member id used by the collection and token calls.
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }

        String memberId = memberInfo.getMemberPhone();
        memberPhone = memberId;
    }


    /**
     * 点击返回键，退出到所在的渠道界面
     */
    private void exitToChannel() {
        FragmentActivity activity = getActivity();
        // Only ChannelActivity and PageProxyActivity are handled; under any other host, the back
        // action does nothing.
        if (activity instanceof ChannelActivity) {
            ((ChannelActivity) activity).loadFragment(fragmentPosition);
        } else if (activity instanceof PageProxyActivity) {
            ((PageProxyActivity) activity).loadFragment(fragmentPosition);
        }
    }

    /**
     * 刷新歌曲列表数据
     */
    private void updateSongListViews() {
        // Runs after each batch of play URLs arrives; it closes the dialog and shows the list
        // again.
        dismissWaitDialog();
        CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
        // An empty result is reported only on a fresh load; during load-more, an empty page leaves
        // the existing rows as they are.
        if (isLoadingMore || songInfos.size() != 0) {
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
        } else {
            CommonUtils.showTip(getActivity(), "数据为空");
            CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
            CommonUtils.showTextViewContent(networkErrorText, CommonUtils.getResourceString(getActivity(), R.string.no_content_click_retry));
        }

        // On page 3 of 3, the footer stays visible with the fully loaded text, and later list-end
        // events stop requesting. On page 1 of 3, the footer is hidden until the next list-end
        // event.
        if (albumPage.getCurrentPage() >= albumPage.getTotalPage()) {
            // 最后一页就去掉加载进度条
            isLastPage = true;
            setViewVisibility(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            isLastPage = false;
        }

        refreshAlbumAdapter();
        // Only a fresh load jumps back to the first row; load-more keeps the user's position.
        if (!isLoadingMore && songListView != null) {
            songListView.setSelection(0);// 返回顶部
        }
    }

    // 刷新adapter 的封装
    private void refreshAlbumAdapter() {
        if (adapter != null) {
            // Authority type 0 is passed on every refresh, together with the same songInfos list
            // object.
            adapter.setItems(songInfos);
            adapter.setAuthority_type(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载专辑详情（免费）
     */
    private void loadAlbumDetail() {
        // A fresh load shows the wait dialog, clears rows and URLs, hides the list and the error
        // text, and rechecks collection state. Load-more skips all of that and only requests data.
        if (!isLoadingMore) {
            // 显示等待对话框
            showLoadingDialog(R.string.loading_please_wait);
            if (songInfos != null) {
                songInfos.clear();
            }
            if (playUrls != null) {
                playUrls.clear();
            }
            // 隐藏错误提示文本
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
            CommonUtils.setViewVisibilityState(songListView, View.GONE);
            // The collection check needs the member's access token, so memberInfo is created here
            // if it does not exist yet.
            if (memberInfo == null) {
                memberInfo = new MemberInfoStore(getActivity());
            }

            // 检测歌单是否已收藏
            CollectionApi.songListExistForMember(getActivity().getApplicationContext(), messageHandler, memberPhone, memberInfo.getMemberAccessToken(), "xmly", albumCore.getAlbumId(), "");
        }
        /**
         * 请求喜马拉雅专辑详情
         */
        albumRequest = JaltalorPlatform.queryAlbumDetail(albumCore, new XmlyResource.AlbumDetailPage() {

            @Override
            public void onPageFailure(Exception e) {
                // A detail failure shows the error on the list page and clears isPageLoading, so a
                // later list-end event or a retry can request again.
                Logger.i(TAG, "获取喜马拉雅专辑详情失败：" + e);
                isPageLoading = false;
                showLoadError(e.getMessage());
            }

            @Override
            public void onPageSuccess(XmlyAlbum xmlyAlbum, List<XmlyTrack> list, XmlyPage xmlyPage) {
                Logger.i(TAG, "加载歌单第" + xmlyPage.getCurrentPage() + "页成功");
                // A null track list only closes the dialog; the earlier album, tracks and page
                // stay as they were.
                if (list == null) {
                    dismissWaitDialog();
                    return;
                }
                // These fields are replaced for every page, including load-more pages.
                album = xmlyAlbum;
                tracks = list;
                albumPage = xmlyPage;

                //显示音频专辑详情
                CommonUtils.showTextViewContent(titleText, album.getAlbumName());
                CommonUtils.showTextViewContent(subtitleText, album.getAnnouncerName());
                CommonUtils.showTextViewContent(topTitleText, album.getAlbumName());
                // Shows the play count in units of ten thousand with one decimal, so 123456
                // becomes 12.3万次播放.
                CommonUtils.showTextViewContent(playNumText, String.format(Locale.CHINA, "%.1f万次播放", album.getPlayCount() / 10000.0));
                introWebView.loadDataWithBaseURL(null, album.getAlbumIntro(), "text/html", "UTF-8", null);
                // The tab label shows the album's total track count, not the number of tracks
                // loaded so far.
                CommonUtils.showTextViewContent(musicTab, String.format(Locale.CHINA, "声音(%d)", albumPage.getTotalCount()));
                loadCoverImage(album.getAlbumImgUrl());
                // 填充专辑列表-对应逻辑
                String[] trackIds = new String[list.size()];
                // Ids are collected in track order, and the batch response is later matched
                // against tracks at the same index.
                for (int i = 0; i < list.size(); i++) {
                    trackIds[i] = list.get(i).getId();
                }

                // 批量获取音频链接-对应逻辑
                if (batchAudioUrlCallback == null) {
                    batchAudioUrlCallback = new GetBurl.BatchAudioUrlCallback() {

                        @Override
                        public void onBatchAudioUrlFailure(Exception e) {
                            Logger.i(TAG, "获取喜马拉雅播放链接失败：" + e);
                            isPageLoading = false;
                            showLoadError(e.getMessage());
                        }

                        /**
                         * 用获取到的播放链接填充歌单列表
                         * @param playUrls 播放链接
                         */

                        @Override
                        public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> playUrls) {
                            // Clearing isPageLoading here allows MSG_LOAD_MORE to request again.
                            isPageLoading = false;
                            Logger.i(TAG, "获取喜马拉雅播放链接成功：" + playUrls.size());
                            isPageLoading = false;
                            // An empty URL list returns early, leaving the wait dialog and the
                            // footer state unchanged.
                            if (playUrls.size() <= 0) {
                                return;
                            }
                            for (int i = 0; i < playUrls.size(); i++) {
                                XmlyAudioUrl audioUrl = playUrls.get(i);
                                XmlyTrack track = tracks.get(i);

                                String playUrl = audioUrl.getPlayUrl();
                                // A play URL is recorded only when the ids match and the URL is
                                // non-empty. Entries without one get no row either, so playUrls
                                // and songInfos stay the same length.
                                if (TextUtils.equals(track.getId(), String.valueOf(audioUrl.getId())) && !TextUtils.isEmpty(playUrl)) {
                                    String cover_url = album.getAlbumImgUrl();
                                    try {
                                        // The cover URL is URL-encoded as UTF-8 before it goes
                                        // into the entry. Every Java platform must support UTF-8,
                                        // so this catch does not run in practice.
                                        cover_url = URLEncoder.encode(cover_url, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The encoded entry combines the album name, audio id, encoded
                                    // cover, title, play URL and artist. It is stored on the track
                                    // and appended to playUrls, which is the list that playback
                                    // sends to the device.
                                    String url_base64 = HomeFragment.getUrlBase64(2, album.getAlbumName(), String.valueOf(audioUrl.getId()), cover_url, track.getTitle(), playUrl, track.getArtist(), "", false);
                                    track.setUrl(url_base64);
                                    XmlyFreeAlbumFragment.this.playUrls.add(url_base64);

                                } else {
                                    continue;
                                }

                                // The row uses the track's own image as its cover, while the
                                // encoded entry uses the album cover.
                                SongListInfo songListInfo = new SongListInfo();
                                songListInfo.setId(track.getId());
                                songListInfo.setUrl_base64(track.getUrl());
                                songListInfo.setCover_url(track.getImgUrl());
                                songListInfo.setTitle(track.getTitle());
                                songListInfo.setFrom("喜马拉雅"); // 歌单来源为喜马拉雅
                                songInfos.add(songListInfo);
                            }
                            // Runs once per batch, after every row of this page has been appended.
                            updateSongListViews();
                        }
                    };
                }


                // 获取播放设备信息
                String deviceId = ProtocolApi.getDeviceID();
                // The product id picks the device type and brand sent with the URL request. The
                // checks run in order, so ids starting with B, C or D match by prefix before the
                // exact M10, M11, M12 and M11P checks; "C3" gives Rtos with the C brand. An
                // unmatched id keeps the Rtos default and the first brand value.
                String productId = ProtocolApi.getProductIDOrEmpty();
                GetBurl.PlayDeviceType deviceType = GetBurl.PlayDeviceType.Rtos;
                String deviceBrand = "1158_00_10058";
                if (productId.startsWith("B")) {
                    // B系列
                    deviceType = GetBurl.PlayDeviceType.Linux;
                    deviceBrand = "1162_00_10062";
                } else if (productId.startsWith("C")) {
                    // C系列
                    deviceType = GetBurl.PlayDeviceType.Rtos;
                    deviceBrand = "1160_00_10060";
                } else if (productId.startsWith("D")) {
                    // D系列
                    deviceType = GetBurl.PlayDeviceType.Rtos;
                    deviceBrand = "1163_00_10063";
                } else if (TextUtils.equals("M10", productId) || TextUtils.equals("M11", productId) || TextUtils.equals("M12", productId)) {
                    // M10、M11、M12为linux
                    deviceType = GetBurl.PlayDeviceType.Linux;
                    deviceBrand = "1161_00_10061";
                } else if (TextUtils.equals("M11P", productId)) {
                    // M11P
                    deviceType = GetBurl.PlayDeviceType.Rtos;
                    deviceBrand = "1159_00_10059";
                }

                // albumRequest now holds the URL request, so onDestroy cancels whichever request
                // was started last.
                albumRequest = JaltalorPlatform.getBatchAudioUrl(trackIds, album.isShouldPaid(), deviceType, deviceId, deviceBrand, batchAudioUrlCallback);
            }
        });
    }

    /**
     * Records which header state is showing, so the scroll listener switches state only when pro
     * crosses 0.8.
     */
    private boolean isTitleVisible; // 标题栏是否显示

    /**
     * 沉浸式状态栏-黑色字体
     */
    private void setDarkStatusBar() {
        // Used once the header scrolls past the threshold: a white status bar with dark text over
        // the solid title bar. initImmersionBar restores the transparent bar.
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).statusBarColor(R.color.white).init();
    }

    /**
     * 设置对于按键事件的监听
     */
    private void setupKeyListener() {
        // The root view must be focusable and focused to receive the back key through this
        // listener.
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the down event of the back key is consumed and leads to exitToChannel; every
            // other key goes on to default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                exitToChannel();
                return true;
            }
            return false;
        }
    };

    /***
     * 展示已完全加载过
     */
    private void showFullyLoaded() {
        // Hides the footer spinner and shows the fully loaded text; callers set the footer's own
        // visibility.
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), refreshDataText, R.string.has_been_fully_loaded);
    }

    /**
     * 切换歌单收藏状态
     */
    private void toggleCollection() {
        // A member who is not signed in gets a toast. A signed-in member gets nothing at all until
        // a page has loaded.
        Activity activity = getActivity();

        // 未登录用户
        if (TextUtils.isEmpty(memberPhone)) {
            // 显示错误信息提示
            ViewUtils.showCenterToast_Int(activity, R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
        } else {
            // Collecting needs the loaded album name, cover and total track count, so both actions
            // wait for a loaded page. The result arrives in messageHandler, which closes the
            // dialog.
            if (album != null && albumCore != null && albumPage != null) {
                showLoadingDialog(R.string.being_processed_please_wait);
                if (isNotCollected) {
                    // 收藏
                    Logger.i(TAG, "收藏歌单");
                    CollectionApi.createCollectionListForMember(activity.getApplicationContext(), messageHandler, memberPhone, memberInfo.getMemberAccessToken(), "list", album.getAlbumName(), "xmly", albumCore.getAlbumId(), album.getAlbumImgUrl(), String.valueOf(albumPage.getTotalCount()));
                } else {
                    // 取消收藏
                    Logger.i(TAG, "取消收藏歌单");
                    CollectionApi.delCollectListForMember(activity.getApplicationContext(), messageHandler, memberPhone, memberInfo.getMemberAccessToken(), collectionListId);
                }
            }
        }
    }


    /**
     * 展示加载错误
     */
    private void showLoadError(String errorMessage) {
        // Used by both the detail failure path and the play-URL failure path. The footer is hidden
        // and isLastPage is cleared, so a later list-end event tries again.
        dismissWaitDialog();
        setViewVisibility(footerView, View.INVISIBLE);
        isLastPage = false;
        CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
        // e.getMessage() can be null, and the literal text null is treated the same way, falling
        // back to the reload hint.
        if (TextUtils.isEmpty(errorMessage) || TextUtils.equals(errorMessage, "null")) {
            CommonUtils.showTextViewContent(getActivity(), networkErrorText, R.string.network_exception_click_reload);
        } else {
            CommonUtils.showTextViewContent(networkErrorText, errorMessage);
        }

        // 置空参数
        CommonUtils.showTextViewContent(titleText, "");
        CommonUtils.showTextViewContent(subtitleText, "");
        CommonUtils.showTextViewContent(topTitleText, "");
        CommonUtils.showTextViewContent(playNumText, String.format(Locale.CHINA, "%.1f万次播放", 0d));
        introWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        CommonUtils.showTextViewContent(musicTab, String.format(Locale.CHINA, "声音(%d)", 0));
        // An empty URL makes loadCoverImage show the fallback blur image and the cover's default
        // image, so no stale album stays on screen.
        loadCoverImage("");

    }

    /****
     *  更新排行榜播放数量
     */
    private void reportRankingPlay(String id) {
        // The ranking count is reported only when memberManager exists; the Flurry event is logged
        // every time.
        if (memberManager != null) {
            memberManager.volley_statistics_ranking_list_play_count(getActivity(), "list", id);
        }

        // 上报 FlurryAgent 统计
        Map<String, String> params = new HashMap<>();
        params.put("allContentRanking_Name", "喜马拉雅");
        FlurryAgent.logEvent("allContentRanking", params);
    }

    private void playSongAt(int position) {
        FragmentActivity activity = getActivity();
        // Playback needs a connected device; without one, the tap does nothing.
        if (!DeviceConnectManager.isConnectDevice(activity)) {
            return;
        }

        // Guards against an index past the loaded rows; for example, play-all before any row has
        // loaded gives position 0 with size 0.
        if (position >= songInfos.size()) {
            return; // 注意下标越界
        }

        SongListInfo s = songInfos.get(position);
        String title = s != null ? s.getTitle() : "";

        String albumId = albumCore.getAlbumId();

        // Authority type 1, combined with the row's is_listen flag, shows the audition toast
        // instead of playing.
        int authorityType = ProtocolApi.getAlbumAuthorityType(1, albumId);
        if (authorityType == 1 && s.getIs_listen()) {
            // 试听提示
            showAuditionToast(position);
        } else {
            // 操作-添加到播放列表中
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                // When PlayInfluenceHelper reports a running task, the user confirms first, and
                // the same play arguments go through the dialog.
                PlayInfluenceHelper.showComfirmPlayDialog(activity, "addSongsListToPlayListAndPlay", adapter, title, playUrls, position, true, "xmly", albumId, 0, XmlyFreeAlbumFragment.PAGE_LIMIT, HimalayaApi.SORT_ASC);
            } else {
                // The whole playUrls list is sent with the start index, so every loaded track is
                // queued. Offset 0, page size PAGE_LIMIT and ascending sort go along with the
                // source xmly and the album id.
                DeviceConnectManager.addSongsToPlayListAndPlay(activity, playUrls, position, true, "xmly", albumId, 0, XmlyFreeAlbumFragment.PAGE_LIMIT, HimalayaApi.SORT_ASC);
                // 操作-设置当前歌名
                AppStateHelper.setSongTitleForApplication(activity, title);
                // 操作-刷新列表（会变色）
                notifyAdapterChanged();
                // 操作-上报排行榜播放量
                reportRankingPlay(albumId);
            }
        }
    }


    /**
     * 显示等待对话框
     *
     * @param id 提示文字资源ID
     */
    private void showLoadingDialog(int id) {
        // A dialog is created only when none exists and the activity is attached; showing it also
        // requires that the activity is not finishing.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }

        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            // The handler is passed in so the dialog can post its timeout message,
            // DISMISS_WAITDIALOG, back here.
            waitDialog.showWaitDialog(messageHandler, id);
            isWaitDialogShowing = true;
        }
    }

    /**
     * **************************************************************** View初使化及相关函数分割线 *****************************************************************
     */
    /**
     * 初使化列表Footer
     *
     * @param context 上下文
     */
    private void initFooter(Context context) {
        // A null context leaves footerView, refreshDataText and footerProgress null;
        // setViewVisibility checks for null.
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer_3, null);
            refreshDataText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * 试听提示
     *
     * @param position 索引
     */
    private void showAuditionToast(int position) {
        // 试听，当做audition:position这条信息处理
        CommonUtils.showTip(getActivity(), "播放试听：" + position);
    }


    /**
     * 加载高斯模糊及专辑图片
     *
     * @param albumImgUrl 专辑图片地址
     */
    private void loadCoverImage(String albumImgUrl) {
        // The blur uses a fixed drawable URI when the URL is empty, while the cover falls back to
        // the default image in its display options.
        String blurImageUrl = albumImgUrl;
        if (TextUtils.isEmpty(albumImgUrl)) {
            blurImageUrl = "drawable://2131231983"; // 地址为空时使用默认图片
        }
        // 获取图片设置高斯
        ImageLoader.getInstance().loadImage(blurImageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Activity activity = getActivity();
                // The activity can be gone by the time loading completes, so the blur is applied
                // only while attached and only for a non-null bitmap.
                if (loadedImage != null && activity != null) {
                    // Blurs asynchronously with radius 25 and sampling 3, writing the result into
                    // blurBgImage.
                    Blurry.with(activity).radius(25).sampling(3).async().from(loadedImage).into(blurBgImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // 获取cover
        ImageLoader.getInstance().displayImage(albumImgUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.songlist_def_cover));
    }

    /**
     * 设置某个view的可视化属性
     *
     * @param view            控件
     * @param visibilityState 可视化属性
     */
    private void setViewVisibility(View view, int visibilityState) {
        // Null views are ignored, which covers a footer that initFooter never inflated.
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibilityState);
        }
    }

    /**
     * 设置加载更多监听，注意监听内容
     */
    private void setLoadMoreListener(PullToRefreshListView pullListView, int msgWhat) {
        // Runs each time the last item becomes visible. While pages remain, it shows the spinner
        // and posts msgWhat, and isPageLoading filters out repeated posts.
        pullListView.setOnLastItemVisibleListener(() -> {
            // 加载更多
            if (!isLastPage) {
                // 非最后一页
                setViewVisibility(footerView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                CommonUtils.showTextViewContent(getActivity(), refreshDataText, R.string.loading);
                CommonUtils.customSendEmptyMessage(messageHandler, msgWhat);
            } else {
                // 加载到最后一页
                setViewVisibility(footerView, View.VISIBLE);
                showFullyLoaded();
            }
        });
    }

    /**
     * ****************************************************************** 系统函数分割线 ********************************************************************
     */
    /**
     * 界面创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: member data first, then the views, then loadArguments, because loading
        // uses the member phone, the lists and the view fields built before it.
        rootView = inflater.inflate(R.layout.fragment_xmly_free_album, container, false);

        initMemberPhone(); // 初始化用户手机号
        memberManager = new MemberRequestHandler(getActivity());
        memberManager.setIMemberAccessToken(this);
        requestQueue = new BeebaDataRequester();

        initViews();
        setupKeyListener();

        // Listeners are registered here, removed when the fragment is hidden or destroyed, and
        // registered again when it is shown.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);
        loadArguments();//配置默认参数,并加载数据

        return rootView;
    }

    /**
     * 初始化沉浸式
     */
    @Override
    public void initImmersionBar() {
        // A transparent status bar with light text, used for the expanded header state.
        ImmersionBar.with(this).statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white).statusBarColor(R.color.transparent).init();
    }


    /**
     * 销毁时释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed before the queued requests are cancelled.
        releaseHandler();
        cancelRequests();
        // albumRequest holds the last detail or play-URL request that was started.
        if (albumRequest != null) {
            albumRequest.cancel();
        }

        if (rootView != null) {
            rootView.setOnKeyListener(null);
            keyListener = null;
        }

        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
        dismissWaitDialog();
    }

    /**
     * FragmentManager中切换生命周期
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters both listeners. Showing again registers them, returns to the track
        // page, scrolls the header to the top and reloads from the arguments.
        if (hidden) {
            // 取消注册数据并置空变量
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            // 取消注册监听器
            ChannelActivity.deletePlayerStatusChangeListener(this);

        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            if (headerViewPager != null) {
                headerViewPager.scrollTo(0, 0);
            }
            loadArguments();
        }
    }

    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("XmlyFreeAlbumFragment");
        // Page analytics end and the wait dialog closes whenever the fragment pauses.
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("XmlyFreeAlbumFragment");
    }

    /**
     * 系统方法分割线-其他
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back buttons fall through to exitToChannel.
            case R.id.iv_back_white:
                // 顶部透明时的白色返回键
            case R.id.iv_back:
                // 标题栏显示时的返回键
                exitToChannel();
                break;
            case R.id.rb_music:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_details:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_collection:
                // 歌单收藏
                toggleCollection();
                break;
            // The error text works as a retry button, running loadAlbumDetail again with the
            // current flags.
            case R.id.tv_network_error:
                // 网络错误时重新请求
                loadAlbumDetail();
                break;
            // Play all starts from the first row, with the whole list queued.
            case R.id.tv_play_all:
                // 点击全部播放
                playSongAt(0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ************************************************************** DeviceStatusListener接口方法分割线 *******************************************************************
     */
    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // On a song change, the mini player is updated and the list is redrawn so the rows reflect
        // the current song.
        basicChangeSongInfo(mpdclientInfo);
        FragmentActivity activity = getActivity();
        updateMiniPlayerSongInfo(activity, mpdclientInfo);
        notifyAdapterChanged();
    }

    @Override
    public void updateUsb(int insertVolumn) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> list) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> list) {

    }

    @Override
    public void isUsbReady(boolean isUsbReady) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> list) {

    }

    @Override
    public void getCurrentSongTags(List<String> list) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean b) {

    }

    @Override
    public void playStateChanged(int b) {
        // Trace: 3 sets currentPlayState to 3 but does not redraw while lastPlayState is still 0.
        // A following 2 sets lastPlayState to 2 and redraws, because currentPlayState is 3. From
        // then on, every 1, 2 or 3 redraws the list.
        playState = b;
        if (b == 2) {
            lastPlayState = 2;
            if (currentPlayState == 3) {
                notifyAdapterChanged();
            }
        }
        if (b == 3 || b == 1) {
            currentPlayState = 3;
            if (lastPlayState == 2) {
                notifyAdapterChanged();
            }
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ************************************************************* 参数传递分割线 *******************************************************************
     */
    public static Bundle generateBundle(AlbumCore albumCore, int fragmentPosition) {
        // The keys match what loadArguments reads: ALBUMCORE and from_fragment_position.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ALBUMCORE, albumCore);
        bundle.putInt("from_fragment_position", fragmentPosition);
        return bundle;
    }

    public static XmlyFreeAlbumFragment newInstance(Bundle arguments) {
        // The arguments set here are read again each time the fragment is shown after being
        // hidden.
        XmlyFreeAlbumFragment fragment = new XmlyFreeAlbumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * ************************************************************* Token相关代码分割线 *******************************************************************
     */
    /**
     * 关闭等待对话框
     */
    @Override
    public void dismissWaitDialog() {
        // Dismissal happens only while the activity is alive; the dialog reference is then
        // dropped, so the next show creates a new dialog.
        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            waitDialog.dismissWaitDialog();
            isWaitDialogShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public void volley_logged_off_success() {
        super.volley_logged_off_success();
    }

    /**
     * token过期，刷新token
     */
    @Override
    public void access_token_error() {
        // An expired token triggers a refresh through MemberTokenRefresher, using this fragment's
        // manager and member data.
        MemberTokenRefresher.refreshToken(getActivity(), memberManager, memberInfo);
    }

    // 刷新token成功
    @Override
    public void volley_refresh_token_success() {
        Logger.i(TAG, "刷新token成功");
    }

    /**
     * 刷新token失败
     */
    @Override
    public void volley_refresh_token_error() {
        Logger.e(TAG, "刷新token失败");
        // A failed refresh logs the member off with the stored phone and token.
        if (memberManager != null && memberInfo != null) {
            memberManager.volley_logged_off(getActivity(), memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken());
        }
    }

    @Override
    public void volley_refresh_token_exception() {
        Logger.e(TAG, "刷新token网络异常");
    }

    /**
     * ***************************************************************** 接收PlayerService回调数据 *******************************************************************
     */
    @Override
    public void playerInfo(MpdclientInfo mpdclientInfo) {
        // Null player info is ignored.
        if (mpdclientInfo != null) {
            basicMpdClientInfo(mpdclientInfo);
        }
    }

    @Override
    public void playerStatusInfo(String title, String info, int status) {
        Logger.i(TAG, "Channel接口info信息： " + title + "," + info + "," + status);
        // The title, the info (as singer) and the status are packed into MpdConnectHintInfo for
        // the connection hint, and the status is also stored as the last player status.
        MpdConnectHintInfo connectHintInfo = new MpdConnectHintInfo();
        connectHintInfo.setSongTitle(title);
        connectHintInfo.setSinger(info);
        connectHintInfo.setPlayerState(status);

        FragmentActivity activity = getActivity();
        hintConnectState(activity, connectHintInfo);
        setLastPlayerStatus(status);
    }

}
