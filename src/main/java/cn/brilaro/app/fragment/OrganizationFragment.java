/*
 * Shows an organization's albums in a pull-to-refresh list, and when one is tapped, switches to a
 * song-list layout with a cover, a collapsing header and a two-page pager for songs and
 * description. Albums are requested through BeebaDataRequester, and the results come back as
 * messages to the fragment's Handler, which fills or refreshes the album adapter. The album and
 * song layouts share one screen and are swapped by visibility; isSongListShown records which one
 * is showing, so the back key and back icons know whether to return to the albums or leave the
 * fragment. Playback goes through DeviceConnectManager with a playlist path built from the
 * organization id and the selected album. The fragment listens to device play state while it is
 * visible, so that the playing row in the song list is redrawn.
 */
package cn.brilaro.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.BaseRecyclerAdapter;
import cn.brilaro.app.adapter.OrganizationAlbumAdapter;
import cn.brilaro.app.adapter.SongListAdapter;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mycache.ViewPagerAdapter;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.OrganizationAlbumInfo;
import cn.brilaro.app.view.viewpager.HeaderViewPager;

import cn.brilaro.app.adapter.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends BasicFragment implements
        View.OnClickListener,DevicePlayInfoListenerManager.DeviceStatusListener {

    private static final String TAG = "OrganizationFragment";

    private View rootView;
    private View layoutAlbum;
    private ImageView backIcon;//专辑布局返回按钮
    private TextView titleText;
    private HeaderViewPager headerViewPager;
    private LRecyclerView albumRecycler;

    private View layoutSong;
    private View titleBackground;//顶部背景
    private View statusBarFixBottom;//状态栏填充
    private ImageView backIconWhite;//顶部返回按钮
    private TextView albumTitle;//顶部标题
    private RadioButton musicRadio;//音乐按钮
    private RadioButton detailsRadio;//详情按钮

    private ViewPager contentViewPager;
    private View pagerHeader;
    private ImageView coverImage;//封面
    private TextView songListTitle;//专辑标题
    private RecyclerView songRecycler;//歌曲recycler

    private View introduceView;//专辑介绍view
    private ScrollView introduceScrollView;
    private WebView introduceWebView;

    private ImageView backIconDark;//顶部返回按钮
    private TextView topTitle;//顶部标题
    private ImageView placeholderImage;
    private ImageView blurBackground;//模糊背景
    private TextView networkErrorText;

    /**
     * Set only at the end of an album click; playSong reads its list id to build the playlist
     * path.
     */
    private OrganizationAlbumInfo selectedAlbum;
    private OrganizationAlbumAdapter albumAdapter;
    private SongListAdapter songAdapter;

    private BeebaDataRequester organizationApi;
    private Handler handler;
    private String organizationId;//组织id

    private CommonWaitDialog waitDialog;
    /**
     * Prevents a second show while a request is pending, such as a pull-to-refresh during the
     * first load, and lets dismissWaitDialog skip when nothing is showing.
     */
    private boolean isWaitDialogShowing;

    private List<String> currentSongTags;

    private List<OrganizationAlbumInfo> albumList;
    private List<OrganizationAlbumInfo.SongDataBean> songList;

    /**
     * True means white status bar with dark font; the scroll listener and goBack flip it and then
     * call initImmersionBar to apply it.
     */
    private boolean isDarkStatusBar = true;
    /**
     * Decides what back does: true returns to the album list, false leaves the fragment.
     */
    private boolean isSongListShown;

    /**
     * 返回键监听
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Only the ACTION_DOWN of the back key is consumed and acted on; other events, including
        // the back key's ACTION_UP, return false and pass through.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
                return true;
            }
            return false;
        }
    };

    //初始化消息处理
    private void initHandler() {
        //消息队列
        if (handler == null) {
            // Created once; after releaseHandler sets it to null, a later initHandler creates a
            // new one. It is passed to requestAlbums and to the wait dialog.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        //请求专辑成功
                        case BeebaDataRequester.MSG_GET_ORGANIZATION_ALBUMS_SUCCESS: {
                            dismissWaitDialog();
                            // Ends the pull-to-refresh animation both for the first load and for a
                            // refresh started by the listener in setListeners.
                            if (albumRecycler != null) {
                                albumRecycler.refreshComplete(0);
                            }
                            Object obj = msg.obj;
                            if (obj != null) {
                                // The success message carries the album list in msg.obj; a null
                                // obj shows an empty-content tip and leaves any old list on
                                // screen.
                                albumList = (List<OrganizationAlbumInfo>) obj;
                                // The first successful result builds the adapter and wraps it so
                                // that item taps reach albumClickListener; later results only swap
                                // the data into the existing adapter.
                                if (albumAdapter == null) {
                                    albumAdapter = new OrganizationAlbumAdapter(getActivity(), albumList, R.layout.item_organization_album);
                                    LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(albumAdapter);
                                    lRecyclerViewAdapter.setOnItemClickListener(albumClickListener);
                                    albumRecycler.setAdapter(lRecyclerViewAdapter);
                                    albumRecycler.setLoadMoreEnabled(false);
                                } else {
                                    albumAdapter.setData(albumList);
                                    albumAdapter.notifyDataSetChanged();
                                }
                            } else {
                                CommonUtils.showTip(getActivity(), "内容为空");
                            }
                            break;
                        }
                        //请求专辑失败
                        case BeebaDataRequester.MSG_GET_ORGANIZATION_ALBUMS_FAILURE:{
                            dismissWaitDialog();
                            if (albumRecycler != null) {
                                albumRecycler.refreshComplete(0);
                            }
                            // The failure message carries a String in msg.obj, which is shown to
                            // the user as is.
                            String errorCode = (String) msg.obj;
                            CommonUtils.showTip(getActivity(), errorCode);
                            break;
                        }
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    private void releaseHandler() {
        //消息队列
        if (handler != null) {
            // Passing null drops every pending message and callback, so no queued album result
            // runs after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 初始化数据
     */
    private void loadFromArguments() {
        // The keys read here must match those written by generateBundle. Albums are requested even
        // when there are no arguments, in which case organizationId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String titleStr = bundle.getString("title");
            organizationId = bundle.getString("organization_id");
            //显示名称
            CommonUtils.showTextViewContent(titleText, titleStr);
        }
        //请求专辑
        requestAlbums();
    }

    /**
     * 封装数据
     */
    public static Bundle generateBundle(String person, String organizationId) {
        // Writes the same "title" and "organization_id" keys that loadFromArguments reads back.
        Bundle bundle = new Bundle();
        bundle.putString("title", person);
        bundle.putString("organization_id", organizationId);
        return bundle;
    }

    public static OrganizationFragment newInstance(Bundle bundle) {
        OrganizationFragment fragment = new OrganizationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void changeSongInfo(MpdclientInfo mpdClientInfo) {
        Logger.i(TAG, "changeSongInfo");

        // The base class and the mini player are updated first; the full list redraw then moves
        // the playing mark to the new song.
        basicChangeSongInfo(mpdClientInfo);
        updateMiniPlayerSongInfo(getActivity(), mpdClientInfo);

        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();//更新歌单列表某条歌曲的播放状态
        }
    }

    /**
     * 返回上一级
     */
    private void goBack() {
        // With the song list open, back returns to the album layout and restores the white status
        // bar. Otherwise the host, which must be a ChannelActivity, switches to fragment 0.
        if (isSongListShown) {
            //隐藏歌单显示专辑
            isSongListShown = false;
            isDarkStatusBar = true;
            initImmersionBar();

            CommonUtils.setViewVisibilityState(layoutAlbum, View.VISIBLE);
            CommonUtils.setViewVisibilityState(layoutSong, View.GONE);
        } else {
            ((ChannelActivity) getActivity()).loadFragment(0);
        }
    }

    /**
     * 隐藏dialog
     */
    @Override
    public void dismissWaitDialog() {
        // All four checks must pass; waitDialog is set to null afterwards, so the next
        // showWaitDialog builds a fresh dialog.
        if (waitDialog != null && getActivity() != null && isWaitDialogShowing && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            isWaitDialogShowing = false;
            waitDialog = null;
        }
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    public void initImmersionBar() {
        // Dark font on white for the album list and for a collapsed header; white font on a
        // transparent bar while the cover shows through.
        if (isDarkStatusBar) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.black)
                    .statusBarColor(R.color.white)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .flymeOSStatusBarFontColor(R.color.white)
                    .statusBarColor(R.color.transparent)
                    .init();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回发现
            case R.id.iv_album_back:
            case R.id.iv_back:
            case R.id.iv_back_white: {
                goBack();
                break;
            }
            //播放全部歌曲
            case R.id.tv_play_all: {
                // Starts the album's playlist at index 0; playSong returns without doing anything
                // if there are no songs.
                playSong(0);
                break;
            }
            //跳转音乐
            case R.id.rb_music: {
                // Page indexes follow the order in which initViews adds views: 0 is the song list,
                // 1 is the description.
                contentViewPager.setCurrentItem(0);
                break;
            }
            //跳转详情
            case R.id.rb_details: {
                contentViewPager.setCurrentItem(1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must exist before listeners are set, and the handler must
        // exist before loadFromArguments, because requestAlbums passes it to the requester and the
        // wait dialog.
        rootView = inflater.inflate(R.layout.fragment_organization, container, false);

        //初始化控件
        initViews();
        //初始化消息处理
        initHandler();
        //设置点击和刷新监听
        setListeners();
        //按键处理
        focusRootView();
        //设备状态监听
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        //请求数据
        loadFromArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cleanup order matters. The dialog shares handler and is closed first, then the queue
        // is cleared, then pending requests are cancelled, so no late result touches the views.
        super.onDestroy();

        //隐藏dialog
        dismissWaitDialog();
        //清除消息队列
        releaseHandler();

        // The requester exists only after a first requestAlbums, so it may still be null here.
        if (organizationApi != null) {
            organizationApi.cancleRequestQueue();
        }
        //移除设备状态监听
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, device updates are ignored. On showing again, the listener is
        // re-registered and the albums are requested again, so the list is refreshed each time the
        // fragment reappears.
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            loadFromArguments();//初始化数据
        }
    }
    //根据当前所在设备，动态更新播放信息
    @Override
    public void playerInfo(MpdclientInfo mpdClientInfo) {
        // Play info only goes to the base class; the song list is redrawn in changeSongInfo
        // instead.
        basicMpdClientInfo(mpdClientInfo);
    }
    /**
     * This and the following DeviceStatusListener callbacks are left empty; playlist, USB, tag and
     * connection events do not affect this screen.
     */
    @Override
    public void lsPlaylist(List<MpdclientEntity> mpdClientEntities) {

    }

    @Override
    public void isUsbReady(boolean flag) {

    }

    @Override
    public void updateUsb(int state) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> mpdClientEntities) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> mpdClientEntities) {

    }

    @Override
    public void getCurrentSongTags(List<String> tagList) {

    }

    @Override
    public void playStateChanged(int state) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean state) {

    }

    /**
     * Binds all views and sizes the status-bar spacers. It sets up both the
     * album layout and the song layout of this fragment.
     */
    private void initViews() {
        // Both layouts are bound at once, and later code toggles between them with visibility
        // alone.
        layoutAlbum = rootView.findViewById(R.id.layout_album);
        View statusBarFix = rootView.findViewById(R.id.status_bar_fix1);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_album_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_album_title);
        albumRecycler = (LRecyclerView) rootView.findViewById(R.id.lrv_album);

        layoutSong = rootView.findViewById(R.id.layout_song);
        FragmentActivity activity = getActivity();

        titleBackground = rootView.findViewById(R.id.bg_title);
        statusBarFixBottom = rootView.findViewById(R.id.status_bar_fix);
        backIconWhite = (ImageView) rootView.findViewById(R.id.iv_back_white);
        backIconWhite.setOnClickListener(this);

        albumTitle = (TextView) rootView.findViewById(R.id.tv_album);

        // One status bar height is used four times: for both spacer heights, for the top padding
        // of the header area and in the header scroll offset.
        int height = CommonUtils.getStatusBarHeight(activity);//获取状态栏高度
        //状态栏占位view的高度设为状态栏高度
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        statusBarFixBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The title background and the spacers start fully transparent, and the scroll listener
        // fades them in as the header collapses.
        titleBackground.setAlpha(0);
        statusBarFix.setAlpha(0);
        statusBarFixBottom.setAlpha(0);

        View viewPagerLayout = rootView.findViewById(R.id.layout_album_info);
        // Pushes the cover area below the transparent status bar so content does not sit under it.
        viewPagerLayout.setPadding(0, height, 0, 0);//设置顶部内边距为状态栏高度

        backIconDark = (ImageView) rootView.findViewById(R.id.iv_back);
        topTitle = (TextView) rootView.findViewById(R.id.tv_top_title);

        backIconDark.setOnClickListener(this);

        // Example: with a 72 px status bar and 100dp converting to 300 px, the header stops
        // collapsing 372 px from the top.
        headerViewPager = (HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);
        //设置headerViewPager滚动偏移量：状态栏高度 + 100dp
        headerViewPager.setTopOffset(ViewUtils.dip2px(activity, 100F) + height);

        pagerHeader = rootView.findViewById(R.id.pagerHeader);
        contentViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);//专辑封面
        blurBackground = (ImageView) rootView.findViewById(R.id.iv_blur_bg);//专辑封面模糊背景

        songListTitle = (TextView) rootView.findViewById(R.id.tv_title);

        musicRadio = (RadioButton) rootView.findViewById(R.id.rb_music);
        musicRadio.setOnClickListener(this);

        detailsRadio = (RadioButton) rootView.findViewById(R.id.rb_details);
        detailsRadio.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(activity);

        //创建viewPage要显示的view
        final ArrayList<View> views = new ArrayList<View>();
        //歌曲单列表
        View songListView = inflater.inflate(R.layout.view_organization_songs_list, null, false);
        // Pages are inflated without a parent, because the ViewPagerAdapter attaches them itself.
        songRecycler = (RecyclerView) songListView.findViewById(R.id.lrv_song);
        networkErrorText = (TextView) songListView.findViewById(R.id.tv_network_error);

        TextView playAllText = (TextView) songListView.findViewById(R.id.tv_play_all);
        playAllText.setOnClickListener(this);

        //专辑介绍view
        introduceView = inflater.inflate(R.layout.view_albums_introduce, null, false);
        introduceScrollView = (ScrollView) introduceView.findViewById(R.id.scrollView);
        introduceWebView = (WebView) introduceView.findViewById(R.id.web_introduce);

        views.add(songListView);
        views.add(introduceView);

        //设置适配器
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(views);
        // The header tracks the song list first, matching page 0 selected below.
        contentViewPager.setAdapter(mAdapter);
        headerViewPager.setCurrentScrollableView(songRecycler);

        //viewPager滑动监听
        contentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages points the header at that page's scrolling view, so the collapse
                // follows whichever list the user scrolls, and keeps the radio buttons in step
                // when the user swipes.
                switch (position) {
                    case 0: {
                        headerViewPager.setCurrentScrollableView(songRecycler);
                        musicRadio.setChecked(true);
                        detailsRadio.setChecked(false);
                        break;
                    }
                    case 1: {
                        headerViewPager.setCurrentScrollableView(introduceScrollView);
                        musicRadio.setChecked(false);
                        detailsRadio.setChecked(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //计算透明度变化
                float alpha = currentY * 4.2f / maxY;
                // Example: with maxY 1000, currentY 190 gives 0.798 and keeps the transparent
                // style, while currentY 200 gives 0.84 and switches to the white bar. The switch
                // happens at about 19% of the scroll range, and the flag check makes the UI change
                // only once per crossing.
                if (alpha >= 0.8f) {
                    //判断是否需要修改状态栏和部分UI
                    if (!isDarkStatusBar) {
                        isDarkStatusBar = true;
                        initImmersionBar();
                        CommonUtils.setViewVisibilityState(topTitle, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(backIconDark, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(albumTitle, View.INVISIBLE);
                        CommonUtils.setViewVisibilityState(backIconWhite, View.INVISIBLE);
                    }
                } else {
                    //判断是否需要修改状态栏和部分UI
                    if (isDarkStatusBar) {
                        isDarkStatusBar = false;
                        initImmersionBar();
                        CommonUtils.setViewVisibilityState(topTitle, View.INVISIBLE);
                        CommonUtils.setViewVisibilityState(backIconDark, View.INVISIBLE);
                        CommonUtils.setViewVisibilityState(albumTitle, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(backIconWhite, View.VISIBLE);
                    }
                }
                // Applied on every scroll event so the fade follows the finger, even when the
                // style does not change.
                titleBackground.setAlpha(alpha);
                statusBarFixBottom.setAlpha(alpha);
            }
        });

        // Does not fire onPageSelected when page 0 is already current, which is why the header was
        // pointed at the song list above.
        contentViewPager.setCurrentItem(0);//将页面切换到第一页
        //播放按钮
        CircleImageView playerIcon = (CircleImageView) rootView.findViewById(R.id.iv_player);
        setPlayerViewAndListener(playerIcon);

        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());//线性布局，从头到尾
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置布局为竖向

        // A separate manager is needed because a RecyclerView LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager layoutSongManager = new LinearLayoutManager(getActivity());//线性布局，从头到尾
        layoutSongManager.setOrientation(LinearLayoutManager.VERTICAL);//设置布局为竖向

        albumRecycler.setLayoutManager(layoutManager);
        songRecycler.setLayoutManager(layoutSongManager);
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        // backIconDark and backIconWhite already got this listener in initViews. Setting it again
        // just replaces it.
        backIconDark.setOnClickListener(this);
        backIconWhite.setOnClickListener(this);
        //刷新
        albumRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromArguments();
            }
        });
    }

    private void focusRootView() {
        // The root view must be focusable and take focus for the key listener to receive the back
        // key.
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }
    /**
     * 请求组织专辑
     */
    private void requestAlbums() {
        // The requester is created lazily and reused for later loads; onDestroy cancels its queue.
        // The result arrives later as a message to handler.
        if (organizationApi == null) {
            organizationApi = new BeebaDataRequester();
        }

        //显示dialog
        showWaitDialog(R.string.loading_please_wait);
        //请求专辑列表
        organizationApi.getOrganizationAlbums(getActivity(),handler);
    }

    private void showWaitDialog(int messageId) {
        // A new dialog is built only when the last one was dismissed, since dismissWaitDialog sets
        // waitDialog to null.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }

        // The host must be a running ChannelActivity; otherwise nothing is shown and the flag
        // stays false.
        if (waitDialog != null && getActivity() != null && !isWaitDialogShowing && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.showWaitDialog(handler, messageId);
            isWaitDialogShowing = true;
        }
    }
    /**
     * 播放指定歌曲
     */
    private void playSong(int position) {
        // Without a connected device nothing happens, including no list redraw.
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }

        if (songList != null && songList.size() > 0) {
            // position indexes songList and is also sent as the start index of the playlist, so
            // the list must be in playlist order.
            String songName = songList.get(position).getName();
            //规则：前缀 + 组织id + /playlist/ + 歌单id + .m3u
            String playListPath = "https://api.audio.example/m3us/agency/" + organizationId +
                    "/playlist/" + selectedAlbum.getList_id() +".m3u";

            // While an influence task is playing, the path and index go to a confirm dialog
            // instead, and the title is not recorded here.
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", null, "", playListPath, position);
            } else {
                // The title is recorded before the redraw so the adapter can mark the new row as
                // playing.
                DeviceConnectManager.loadPlayListAndPlay(getActivity(), playListPath, position);
                //记录正在播放的歌曲
                AppStateHelper.setSongTitleForApplication(getActivity(), songName);
                //更新歌单列表某条歌曲的播放状态
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //加载封面及模糊背景
    private void showCover(String url) {
        // The cover URL is loaded twice: once into the background, which is then blurred, and once
        // into the sharp cover image.
        ImageLoader.getInstance().displayImage(url, blurBackground, DisplayOptionsFactory.
                getDisplayImageOptions2(R.drawable.songlist_def_cover), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // The blur runs asynchronously from the loaded bitmap into the same view,
                    // replacing the unblurred image; nothing is blurred on failure, so the default
                    // cover stays.
                    Blurry.with(getActivity())
                            .radius(25)
                            .sampling(3)
                            .async()
                            .from(bitmap).into(blurBackground);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        // Both loads use the same default drawable, so a missing URL shows the default cover in
        // both places.
        ImageLoader.getInstance().displayImage(url, coverImage, DisplayOptionsFactory.
                getDisplayImageOptions2(R.drawable.songlist_def_cover));
    }
    /**
     * 专辑列表点击显示歌单
     */
    private OnItemClickListener albumClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The song layout is shown before the data is set; the error text is hidden first and
            // shown again below only if this album has no songs.
            isSongListShown = true;
            CommonUtils.setViewVisibilityState(networkErrorText, View.GONE);
            CommonUtils.setViewVisibilityState(layoutAlbum, View.GONE);
            CommonUtils.setViewVisibilityState(layoutSong, View.VISIBLE);
            // position indexes albumList, the list that the album adapter was last given.
            OrganizationAlbumInfo albumEntity = albumList.get(position);
            songList = albumEntity.getSong_data();

            String title = albumEntity.getName();

            CommonUtils.showTextViewContent(songListTitle, title);
            CommonUtils.showTextViewContent(topTitle, title);
            CommonUtils.showTextViewContent(musicRadio, String.format("声音(%s)",albumEntity.getSong_count()));
            String intro = albumEntity.getDescription();
            if (!TextUtils.isEmpty(intro)) {
                //限制图片宽度
                intro = intro.replace("<img","<img style=\"display:        ;max-width:100%;\"");
                // The description is loaded as HTML with no base URL; img tags get an inline style
                // that limits their width to the page.
                introduceWebView.loadDataWithBaseURL(null, intro, "text/html", "UTF-8", null);
            } else {
                // An empty page is loaded so an earlier album's description does not stay visible.
                introduceWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            }

            showCover(albumEntity.getPic_path());
            // The first album opened builds the song adapter and sets the transparent status bar.
            // Later albums reuse it, return to page 0 and scroll the header to the top before
            // swapping the data.
            if (songAdapter == null) {
                isDarkStatusBar = false;
                initImmersionBar();

                songAdapter = new SongListAdapter(getActivity(), songList, R.layout.item_organization_song);
                songAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrganizationAlbumInfo.SongDataBean>() {
                    @Override
                    public void onItemLongClick(View view, OrganizationAlbumInfo.SongDataBean itemData) {
                    }

                    @Override
                    public void onItemClick(View view, OrganizationAlbumInfo.SongDataBean itemData, int position) {
                        playSong(position);
                    }
                });
                songRecycler.setAdapter(songAdapter);
            } else {
                if (contentViewPager != null) {
                    contentViewPager.setCurrentItem(0);
                }
                if (headerViewPager != null) {
                    headerViewPager.scrollTo(0, 0);
                }
                songAdapter.setData(songList);
                songAdapter.notifyDataSetChanged();
            }
            // Covers both a null and an empty song list; the no-content text reuses the network
            // error view.
            if (songList == null || songList.size() <= 0) {
                CommonUtils.setViewVisibilityState(networkErrorText, View.VISIBLE);
                CommonUtils.showTextViewContent(networkErrorText, CommonUtils.getResourceString(getActivity(), R.string.no_content));
            }
            // Assigned last, yet before any song tap can call playSong, so playback uses the list
            // id of the album on screen.
            selectedAlbum = albumEntity;
        }
    };
}
