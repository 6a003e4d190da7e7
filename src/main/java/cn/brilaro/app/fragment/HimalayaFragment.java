/*
 * Drives a four-level catalogue browser inside one fragment: categories, then tags, then albums,
 * then a song list that can be sent to the connected playback device. Every network call goes
 * through one HimalayaApi requester, and its replies come back as Message codes to the single
 * uiHandler, which routes each code to a handle method for its level. An access token is fetched
 * first in onCreateView, and its success reply starts the category request. Levels two to four are
 * inflated into firstContent on first entry and only shown or hidden afterwards, while
 * songMenuOpened, albumOpened and songOpened record the depth that handleBack unwinds. Album and
 * song paging share one footer view, and each page is requested by posting that level's load code
 * to the handler.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter3;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 喜马拉雅
 */
@SuppressWarnings({"unused", "unchecked"})
public class HimalayaFragment extends BasicFragment implements OnClickListener, OnItemClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener, OnGestureListener, PlayerStatusCallback,SongListAdapter3.MakeCardCallback {
    private static final String LOG_TAG = "HimalayaFragment";

    // UI线程Handler
    private Handler uiHandler;

    // 内容
    private LinearLayout firstContent;
    // Holds the level-one body; it is hidden when a category opens level two and shown again when
    // handleBack returns to level one, while the deeper level layouts themselves are added to
    // firstContent.
    private LinearLayout secondContent;

    // 主界面的 View
    private View rootView;

    // 刷新过程中
    private boolean songLoading;

    // 滚动到顶部标志
    private boolean scrollToTopPending = false;

    // Level-one error and retry text. Tapping it reissues requestCategoryList, and it is also
    // revealed when token retries run out while accessTokenRetryLevel is 1.
    private TextView firstNetworkError;
    // ===========================================第一层级=========================================
    private SongAdapter categoryAdapter;
    // 节目菜单
    private ListView songMenuList;
    // 菜单是否展开
    private boolean songMenuOpened = false;

    // 播放状态变化标记
    private int playingState = 0;
    // Works with playingState as a pair of flags (0 or 2, and 0 or 3) set by playStateChanged, so
    // the song rows are refreshed only when the reported state switches between 2 and 1 or 3, not
    // on every repeated report.
    private int stoppedState = 0;

    // ===========================================第二层级=========================================
    // 标签
    private ListView tagListView;

    // Root of the inflated level-two layout. It stays null until the first category tap, and
    // onItemClick uses that null to decide whether to inflate level two or just show it.
    private RelativeLayout secondMainContent;

    // Found by initTagViews through rootView after addSecondView has attached the level-two
    // layout; the subheading is made visible there once.
    private View secondSubheading;
    private ImageView secondBackButton;
    private TextView secondNetworkError;
    private TextView secondTitle;

    // Created in initTagViews and cleared by prepareTagLoad before every tag request, so a new
    // category never shows the previous category's tags.
    private SongAdapter tagAdapter;
    // Title of the tapped tag, written into the level-three title when the tag is opened and again
    // after every album page arrives.
    private String albumTitle;

    // 服务器协议Request
    private HimalayaApi himalayaRequester;

    // 菜单分类ID
    private String tagId;
    // Title of the tapped category, shown as the level-two heading.
    private String selectedCategoryTitle;

    // ===========================================第三层级=========================================
    // 专辑
    private PullToRefreshListView thirdlyPullList;
    // Pull mode is disabled in initAlbumViews, so more albums load only through the
    // last-item-visible listener, never by a pull gesture.
    private ListView albumListView;
    private View thirdlySubheading;
    // Root of the level-three layout and null until the first tag tap. Lookups for the subheading,
    // back button and title are scoped to it, so they find the level-three copies of ids that
    // level two also uses.
    private RelativeLayout thirdlyContent;
    private ImageView thirdlyBackButton;
    private TextView thirdlyNetworkError;
    private TextView thirdlyTitle;
    // True while level three or a deeper level is shown; set on a tag tap and cleared by
    // handleBack when returning to level two.
    private boolean albumOpened = false;

    // 专辑相关
    private SongAdapter albumAdapter;
    // Collects the free albums of every page loaded for the current tag; paid albums are removed
    // from each page before it is added here.
    private List<SongInfo> albumSongs = new ArrayList<>();

    // 方法回调 - 专辑(第三层级)
    private final int thirdlyLoadWhat = 2001;
    // Server offset for the next album page. It grows by the full page size before paid items are
    // removed, so the next request starts after the server's last returned item. Example: a page
    // of 20 with 3 paid albums adds 20 here but only 17 rows.
    private int albumOffset = 0;
    // True for the first request of a tag or a retry. prepareAlbumLoad then resets the offset,
    // clears the adapter and shows the wait dialog; handleAlbumList and the paging message set it
    // back to false.
    private boolean albumFirstPage = true;
    // Set once albumOffset reaches the server's total count; the load-more listener then only
    // shows the fully-loaded footer instead of requesting again.
    private boolean albumListEnd = false;

    // ===========================================第四层级=========================================
    // 歌单
    private PullToRefreshListView fourthlyPullList;
    private ListView songListView;

    // Root of the level-four layout and null until the first album tap; setAlbumItemClick uses
    // that null as its signal to inflate and wire level four.
    private LinearLayout fourthlyContent;
    private View fourthlySubheading;
    private ImageView fourthlyBackButton;
    private TextView fourthlyNetworkError;
    private TextView fourthlyTitle;

    // 方法回调 - 歌单(第四层级)
    private final int fourthlyLoadWhat = 2002;
    // True while the song list (level four) is shown; handleBack checks it first so one press
    // steps back only from level four to level three.
    private boolean songOpened = false;

    // 歌曲
    private SongListAdapter3 songAdapter;
    // Accumulated songs of the open list. Its size is the offset for the next page, and
    // playSongListAt builds the device playlist from every entry in it.
    private List<SongListInfo> songListInfos = new ArrayList<>();

    // 头部布局元素
    private ImageView songListCover;
    // Header and action views of the song list, assigned in initFourthlyViews.
    private TextView songListIntroView;
    private TextView playAllButton;
    private TextView collectionButton;
    private TextView sortingOrderView;
    // 排序规则
    private String sortOrder = HimalayaApi.SORT_ASC;
    // 是否升序
    private boolean sortAscending = true;
    // 是否排序了
    private boolean sortRequested;
    // 歌单介绍
    private String songListIntro;
    // 歌单Id
    private String songListId = null;
    // 歌单名称
    private String songListName;
    // 歌单封面URL
    private String songListCoverUrl = null;

    // 歌单收藏ID
    private String collectionId;
    // Chooses what the collection button does: true sends a create request, false sends a delete
    // request for collectionId. The exist-check, create and delete replies in uiHandler set it.
    private boolean collectionAdd = false;


    // True until the first token succeeds. While it is true a failed token reply retries, and the
    // success reply goes straight to the category request instead of replaying a level.
    private boolean needAccessToken = false;
    // Failed token replies counted while needAccessToken is true; up to 3 retries are made.
    // Example: the first request plus 3 retries means the fourth failure falls through to showing
    // the error.
    private int accessTokenRetryCount = 0;
    // Level (1 to 4) whose request failed with an invalid token, or 0 if none has; the token
    // replies use it to pick which request to replay or which error view to reveal.
    private int accessTokenRetryLevel = 0;
    // Tracks whether the wait dialog is open, so a DISMISS_WAITDIALOG message cancels requests
    // only while a dialog is actually showing.
    private boolean waitDialogShown;

    // Created lazily by showLoadingDialog and set to null by dismissWaitDialog, so each showing
    // uses a fresh dialog.
    private CommonWaitDialog waitDialog;

    // Read from the "from_fragment_position" argument in onCreateView and onHiddenChanged, and
    // handed to ChannelActivity.loadFragment when back leaves this fragment.
    private int fromFragmentPosition;

    /**
     * 是否需求停留在喜马拉雅页面
     */
    private boolean allowBackToChannel = true;

    // Takes no arguments; instances are built through newInstance, which attaches the argument
    // Bundle.
    @SuppressLint({"NewApi", "ValidFragment"})
    public HimalayaFragment() {
        // 构造函数
        super();
    }

    /**
     * 接入x-card
     */
    @Override
    public void makeCard(String title, String singer) {
        // Acts only when a device is connected and supports card writing. It shows the hint dialog
        // unless the KEY_HINT_MAKE_CARD_INFO preference is already true (a null prefs object skips
        // the hint), stops with a tip when the device id is empty, and otherwise asks the
        // requester to pre-write the card with the title, singer and fixed arguments.
        FragmentActivity activity = getActivity();
        if (DeviceConnectManager.isConnectDevice(activity) && ProtocolApi.isSupportMakeCard(activity)) {
            if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO",
                    false)) {
                showMakeCardDialog();// 提示制卡信息
            }
            String deviceID = ProtocolApi.getDeviceID();
            String tokenApplication = ProtocolApi.getTokenApplication(activity);
            if (TextUtils.isEmpty(deviceID)) {
                CommonUtils.showTip(activity, "设备id为空！");
                return;
            }
            himalayaRequester.volley_pre_write_nfc(activity, deviceID, tokenApplication, title, 1, "9", singer);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The detector is given this fragment as listener, but every gesture callback below
        // returns false, so it consumes no touches. The touch callback registered with
        // ChannelActivity is removed again in onDestroy, and the cast assumes that activity hosts
        // the fragment.
        gestureDetector = new GestureDetector(getActivity(), this);
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
        Logger.i(LOG_TAG, "onActivityCreated");
    }

    /**
     * 获取专辑列表
     */
    private void requestAlbumList() {
        // Only a first-page load resets the offset and clears the rows; a later page keeps both so
        // new rows are appended behind the footer progress.
        prepareAlbumLoad();

        if (himalayaRequester != null) {
            // Reply arrives as MSG_GET_ALBUMS_SUCCESS, MSG_GET_ALBUMS_FAILURE or
            // MSG_GET_ALBUMS_HTTP_FAILURE; the pair tagId and selectedTagTitle identifies the
            // album set and albumOffset picks the page.
            himalayaRequester.requesAlbumList(getActivity(), uiHandler, tagId, selectedTagTitle, albumOffset);// 重新获取
        }

    }

    private void prepareAlbumLoad() {
        // Paging requests after the first page skip this block, so the visible rows stay and only
        // the footer shows progress.
        if (albumFirstPage) {
            if (thirdlyNetworkError != null && thirdlyNetworkError.getVisibility() == View.VISIBLE) {
                thirdlyNetworkError.setVisibility(View.GONE);
            }
            showLoadingDialog(R.string.loading_please_wait);
            albumAdapter.clear();
            albumOffset = 0;
            // The list stays hidden until handleAlbumList reveals it, so the previous tag's rows
            // never flash under the dialog.
            thirdlyPullList.setVisibility(View.GONE);

        }
    }

    /**
     * 获取标签列表
     */
    private void requestTagList() {
        // tagId here holds the id of the tapped category; the reply arrives as
        // MSG_GET_TAGS_SUCCESS or one of the two tag failure codes.
        prepareTagLoad();
        himalayaRequester.requesTagList(getActivity(), uiHandler, tagId);

    }

    // Hides the error and the list and empties the adapter before each tag request; handleTagList
    // makes the list visible again once rows arrive.
    private void prepareTagLoad() {
        if (secondNetworkError != null && secondNetworkError.getVisibility() == View.VISIBLE) {
            secondNetworkError.setVisibility(View.GONE);
        }
        showLoadingDialog(R.string.loading_please_wait);
        tagAdapter.clear();
        CommonUtils.setViewVisibilityState(tagListView, View.GONE);
    }

    // Unlike the deeper levels, the menu list is not hidden while loading; only its adapter is
    // emptied.
    private void prepareCategoryLoad() {
        if (firstNetworkError != null && firstNetworkError.getVisibility() == View.VISIBLE) {
            firstNetworkError.setVisibility(View.GONE);
        }
        showLoadingDialog(R.string.loading_please_wait);
        categoryAdapter.clear();
    }

    // message.obj is read by showErrorText as an Integer status code, which decides whether the
    // error text becomes a tappable retry.
    private void handleTagError(Message handlerMessage) {
        showErrorText(handlerMessage, secondNetworkError);
        CommonUtils.setViewVisibilityState(tagListView, View.GONE);
        CommonUtils.setViewVisibilityState(secondNetworkError, View.VISIBLE);
        dismissWaitDialog();
    }

    // Must run after addSecondView, because every lookup here expects the level-two layout to be
    // attached under rootView already.
    private void initTagViews() {
        tagAdapter = new SongAdapter(getActivity());

        secondMainContent = (RelativeLayout) rootView.findViewById(R.id.rlyt_second_main_content);
        secondSubheading = rootView.findViewById(R.id.layout_subheading);
        tagListView = (ListView) rootView.findViewById(R.id.lv_second_music);
        secondBackButton = (ImageView) rootView.findViewById(R.id.iv_second_back);
        secondNetworkError = (TextView) rootView.findViewById(R.id.tv_second_network_error);
        secondTitle = (TextView) rootView.findViewById(R.id.tv_title);

        tagListView.setAdapter(tagAdapter);

        CommonUtils.setViewVisibilityState(secondSubheading, View.VISIBLE);
    }

    private void setTagButtonListeners() {
        // 回退按钮
        secondBackButton.setOnClickListener(this);
        // 重新获取标签列表
        secondNetworkError.setOnClickListener(this);
    }

    private void setTagItemClick() {
        // 获取专辑列表
        tagListView.setOnItemClickListener(this);
    }

    // A null list and an empty list are treated alike: both hide the list and reveal the error
    // view with a tip, and the dialog is closed in every case.
    private void handleTagList(Message handlerMessage) {
        List<SongInfo> songInfos = (List<SongInfo>) handlerMessage.obj;
        if (songInfos == null || songInfos.size() == 0) {
            CommonUtils.showTip(getActivity(), "没有获取到相应内容");
            tagListView.setVisibility(View.GONE);
            secondNetworkError.setVisibility(View.VISIBLE);

        } else {
            secondNetworkError.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);

            tagAdapter.setItems(songInfos);
            tagAdapter.notifyDataSetChanged();
        }
        dismissWaitDialog();
    }

    /**
     * 显示节目菜单列表
     *
     * @param handlerMessage
     */
    private void handleCategoryList(Message handlerMessage) {
        // A null list means the request produced nothing, so the error view is revealed. An empty
        // list only shows a tip and keeps the menu as it is.
        List<SongInfo> songInfos = (List<SongInfo>) handlerMessage.obj;
        if (songInfos == null) {
            dismissWaitDialog();
            firstNetworkError.setVisibility(View.VISIBLE);
            return;
        }
        if (songInfos.size() > 0) {
            firstNetworkError.setVisibility(View.GONE);
            categoryAdapter.setItems(songInfos);
            categoryAdapter.notifyDataSetChanged();
            dismissWaitDialog();
        } else {
            CommonUtils.showTip(getActivity(), "没有获取到相应内容");
        }
    }

    // One footer serves both the album and song lists. With a null context the footer fields stay
    // null, and setViewVisibility skips null views.
    private void initFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    // view_pull_to_refresh_footer.xml上所有控件
    private TextView footerText;
    private ProgressBar footerProgress;

    private View footerView;

    // Resets albumListEnd so that after a retry (which sets albumFirstPage) paging starts fresh;
    // the list is hidden behind the error view.
    private void handleAlbumError(Message handlerMessage) {
        showErrorText(handlerMessage, thirdlyNetworkError);
        setViewVisibility(footerView, View.INVISIBLE);
        albumListEnd = false;
        CommonUtils.setViewVisibilityState(thirdlyNetworkError, View.VISIBLE);
        CommonUtils.setViewVisibilityState(thirdlyPullList, View.GONE);
        dismissWaitDialog();
    }

    // Level 3 is passed so that an invalid-token status records accessTokenRetryLevel 3 and the
    // next token success replays requestAlbumList.
    private void handleAlbumHttpError(Message handlerMessage) {
        dismissWaitDialog();
        setViewVisibility(footerView, View.INVISIBLE);
        CommonUtils.setViewVisibilityState(thirdlyPullList, View.GONE);
        albumListEnd = false;
        handleLoadError(handlerMessage, 3, thirdlyNetworkError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(LOG_TAG, "onCreateView");
        // Arguments come from generateBundle; without them fromFragmentPosition stays 0.
        Bundle argument = getArguments();
        if (argument != null) {
            fromFragmentPosition = argument.getInt("from_fragment_position", 0);
        }
        rootView = inflater.inflate(R.layout.fragment_himalaya, container, false);

        // Finds the suspended player container before initViews so later player updates have their
        // view group.
        initPlayerGroup(rootView);

        // initViews creates himalayaRequester, which requestAccessToken needs below; the request
        // methods skip or fail without it.
        initViews(rootView);
        setFirstErrorClick();
        setMenuClickAndFocus();
        // needAccessToken is set after the listeners are bound and before the token request, so
        // the MSG_GET_TOKEN_SUCCESS reply is treated as the initial fetch.
        needAccessToken = true;
        // The handler must exist before the token request, because the requester posts the token
        // reply to uiHandler.
        initHandler();
        requestAccessToken();
        // The same two listeners are removed when the fragment is hidden and in
        // note2XmlyOnDestroy, and added back when it is shown.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);

        // Shows the current device connection state as soon as the view exists, before any player
        // callback arrives.
        MpdConnectHintInfo mpdConnectHintInfo = getMpdConnectHintInfo(getActivity());
        hintConnectState(getActivity(), mpdConnectHintInfo);


        return rootView;
    }

    // Set true by a tag tap so that only the first album page of the new tag scrolls the list to
    // the top; handleAlbumList clears it afterwards.
    private boolean isScrollToTopPending() {
        return scrollToTopPending;
    }

    private void setScrollToTop(boolean scrollToTop) {
        scrollToTopPending = scrollToTop;
    }

    // The reply arrives as MSG_GET_TOKEN_SUCCESS or MSG_GET_TOKEN_FAILURE; both close the wait
    // dialog in uiHandler.
    private void requestAccessToken() {
        if (himalayaRequester != null) {
            himalayaRequester.getAccessToken(getActivity(), uiHandler);// 获取访问令牌
        }

    }


    // Used for the first load after the token and for retries from the level-one error view or a
    // token replay at level 1.
    private void requestCategoryList() {
        prepareCategoryLoad();
        if (himalayaRequester != null) {
            himalayaRequester.requesCategoryList(getActivity(), uiHandler);
        }
    }

    // The footer is built first because addFooterView needs it, and it is added before setAdapter,
    // which older ListView versions require. Must run after addThirdlyView so the level-three
    // views exist under rootView.
    private void initAlbumViews() {

        initFooter(getActivity());
        // 初始化适配器
        albumAdapter = new SongAdapter(getActivity());
        thirdlyContent = (RelativeLayout) rootView.findViewById(R.id.rlyt_thirdly_main_content);
        thirdlyPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_thirdly);
        thirdlyPullList.setMode(Mode.DISABLED);
        albumListView = thirdlyPullList.getRefreshableView();
        // Added as a non-selectable footer with null data, so it never counts as a clickable item.
        albumListView.addFooterView(footerView, null, false);
        // Paging for this list posts thirdlyLoadWhat, which uiHandler turns into requestAlbumList
        // with albumFirstPage false.
        setLoadMoreListener(thirdlyPullList, thirdlyLoadWhat);

        thirdlySubheading = thirdlyContent.findViewById(R.id.layout_subheading);
        thirdlyBackButton = (ImageView) thirdlyContent.findViewById(R.id.iv_second_back);
        // This error id is unique to level three, so rootView can be searched directly.
        thirdlyNetworkError = (TextView) rootView.findViewById(R.id.tv_thirdly_network_error);
        thirdlyTitle = (TextView) thirdlyContent.findViewById(R.id.tv_title);

        thirdlyPullList.setAdapter(albumAdapter);
        CommonUtils.setViewVisibilityState(thirdlySubheading, View.VISIBLE);
    }

    private void setAlbumButtonListeners() {
        thirdlyBackButton.setOnClickListener(this);
        thirdlyNetworkError.setOnClickListener(this);
    }

    // Each call inflates and attaches a new copy of the layout, so callers invoke it only when
    // secondMainContent is still null.
    private void addSecondView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        firstContent.addView(inflater.inflate(R.layout.view_himalaya_second, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // Inflates level three into firstContent; callers guard it with the thirdlyContent null check
    // so it is attached once.
    private void addThirdlyView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        firstContent.addView(inflater.inflate(R.layout.view_himalaya_thirdly, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // Items come from the list's own adapter, which wraps albumAdapter with the footer, so the
    // position maps straight onto it and footer taps yield null and are ignored.
    private void setAlbumItemClick() {
        albumListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SongInfo info = (SongInfo) albumListView.getAdapter().getItem(position);
                if (info != null) {
                    // Resets paging for the newly chosen list; collectionId is emptied until the
                    // exist-check or create reply supplies one.
                    songOpened = true;
                    songFirstPage = true;
                    songListEnd = false;
                    songListId = info.getId();
                    songListCoverUrl = info.getCover_url_large();
                    songListName = info.getTitle();
                    collectionId = "";
                    // Has effect only from the second song list opened onward, because songAdapter
                    // is created in initFourthlyViews.
                    enableContrastPhoto();
                    if (sortingOrderView != null) {
                        sortingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                                ViewUtils.getDrawable(getActivity(), R.drawable.ic_positive_sequence), null, null,
                                null);
                    }

                    // Every newly opened list starts in ascending order, and the sort button icon
                    // above is reset to match.
                    sortOrder = HimalayaApi.SORT_ASC;
                    // The fourth level is inflated once, and initFourthlyViews must run
                    // before setFourthlyListeners and setSongItemClick, since those bind to the views it
                    // creates.
                    if (fourthlyContent != null) {
                        thirdlyContent.setVisibility(View.GONE);
                        fourthlyContent.setVisibility(View.VISIBLE);
                        requestSongList(sortOrder);
                    } else {
                        thirdlyContent.setVisibility(View.GONE);
                        addFourthlyView();

                        initFourthlyViews();
                        setFourthlyListeners();
                        setSongItemClick();
                        requestSongList(sortOrder);
                    }

                    // Runs after the branch so that on first entry fourthlyTitle has already been
                    // found by initFourthlyViews.
                    CommonUtils.showTextViewContent(fourthlyTitle, songListName);
                }
            }
        });
    }

    // Inflated once into firstContent, guarded by the fourthlyContent null check in
    // setAlbumItemClick.
    private void addFourthlyView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        firstContent.addView(inflater.inflate(R.layout.view_himalaya_fourthly_bottom, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void enableContrastPhoto() {
        if (songAdapter != null) {
            songAdapter.setNeedContrastPhoto(true);
        }
    }

    /**
     * 显示歌单介绍
     */
    private void showSongListIntro() {
        // The intro is hidden when it is empty or is the four-letter text null, which the
        // requester's intro value can hold.
        if (TextUtils.isEmpty(songListIntro) || TextUtils.equals("null", songListIntro)) {
            CommonUtils.setViewVisibilityState(songListIntroView, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(songListIntroView, View.VISIBLE);
            CommonUtils.showTextViewContent(songListIntroView, songListIntro);
        }
    }

    // The root view must be focusable in touch mode and hold focus, or backKeyListener never
    // receives the back key.
    private void setMenuClickAndFocus() {
        // 菜单列表点击事件
        songMenuList.setOnItemClickListener(this);
        // 监听返回键
        rootView.setOnKeyListener(backKeyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    private void setFirstErrorClick() {
        // 重试
        firstNetworkError.setOnClickListener(this);
    }

    // 歌单上拉加载
    private void setSongPagingListener(PullToRefreshListView pullListView, final int loadWhat) {
        // Works like setLoadMoreListener but reads songListEnd. Posting loadWhat makes uiHandler
        // set songFirstPage false and call requestSongList, which drops the call while another
        // song request is still running.
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (songListEnd) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(uiHandler, loadWhat);// 发送分页信息
                }
            }
        });
    }

    // Skips null views, so callers can use it on footerView even when initFooter had no context.
    private void setViewVisibility(View view, int visibilityState) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, visibilityState);
        }
    }

    // Used for both lists because they share footerProgress and footerText.
    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    private void initPlayerGroup(View rootView) {
        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);
    }

    // Must run after initFourthlyViews, since every view bound here is assigned there.
    private void setFourthlyListeners() {
        // 返回按钮
        fourthlyBackButton.setOnClickListener(this);
        // 重试
        fourthlyNetworkError.setOnClickListener(this);
        // 歌单介绍
        songListIntroView.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
    }

    // Example with a server total of 45 and pages of 20: albumOffset goes 20, 40, 45, and at 45
    // albumListEnd is set and the footer shows fully loaded.
    private void handleAlbumList(Message handlerMessage) {
        // A null list from the success reply is shown like a failure: the dialog closes and the
        // error view replaces the list.
        List<SongInfo> songInfos = (List<SongInfo>) handlerMessage.obj;
        if (songInfos == null) {
            dismissWaitDialog();
            CommonUtils.setViewVisibilityState(thirdlyPullList, View.GONE);
            CommonUtils.setViewVisibilityState(thirdlyNetworkError, View.VISIBLE);
            return;
        }
        albumOffset += songInfos.size();
        // Removes paid albums in place, and i-- re-checks the item that shifts into the same
        // index. Example: for [paid, paid, free] both paid entries are removed and only the free
        // one stays.
        for (int i = 0; i < songInfos.size(); i++) {
            if (songInfos.get(i).getIs_paid()) {
                songInfos.remove(i);
                i--;
            }
        }
        albumSongs.addAll(songInfos);
        // The dialog is opened only for the first page in prepareAlbumLoad, so only that page
        // closes it here.
        if (albumFirstPage) {
            dismissWaitDialog();
        }
        albumFirstPage = false;

        if (albumSongs.size() == 0) {
            CommonUtils.showTip(getActivity(), "没有获取到相应内容");
            CommonUtils.setViewVisibilityState(thirdlyNetworkError, View.VISIBLE);
            CommonUtils.setViewVisibilityState(thirdlyPullList, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(thirdlyNetworkError, View.GONE);
            if (albumAdapter != null) {
                albumAdapter.setItems(albumSongs);
                albumAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(thirdlyPullList, View.VISIBLE);
        }
        // The requester keeps the total from its latest album response, so it is compared against
        // the offset counting every returned item, paid ones included.
        int total_results = himalayaRequester.getAlbumTotalCount();
        if (albumOffset >= total_results) {
            albumListEnd = true;
            setViewVisibility(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            albumListEnd = false;
        }
        CommonUtils.showTextViewContent(thirdlyTitle, albumTitle);
        // Scrolls to the top only for the first reply after a tag tap, then clears the flag so
        // later pages keep the scroll position.
        if (isScrollToTopPending()) {
            if (albumListView != null) {
                albumListView.setSelection(0);
            }
        }

        setScrollToTop(false);
    }

    // 获取专辑 - 上拉加载
    private void setLoadMoreListener(PullToRefreshListView pullListView, final int loadWhat) {
        // The listener fires whenever the last row, which is the footer, comes into view; repeated
        // firings after the end only redraw the fully-loaded text.
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (albumListEnd) {
                    setViewVisibility(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(uiHandler, loadWhat);// 发送分页信息
                }
            }
        });
    }

    // Sets up level one only; levels two to four are built later by the item click handlers.
    // himalayaRequester is created here, and onCreateView relies on it existing before the token
    // request.
    private void initViews(View rootView) {
        // 加载初始化视图
        firstContent = (LinearLayout) rootView.findViewById(R.id.llyt_content_first_view);
        secondContent = (LinearLayout) rootView.findViewById(R.id.llyt_content_second_view);
        discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) rootView.findViewById(R.id.stub_me);

        // 请求网络错误
        firstNetworkError = (TextView) rootView.findViewById(R.id.tv_himalaya_first_network_error);

        songMenuList = (ListView) rootView.findViewById(R.id.lv_song_menu);
        // 标题布局
        contentView = rootView.findViewById(R.id.layout_title_content);
        titleText = (TextView) rootView.findViewById(R.id.tv_home_title);
        // 设置bottomtext的值
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.himalaya));
        // 返回按钮
        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_back_channel);
        backButton.setOnClickListener(this);

        // 初始化适配器
        categoryAdapter = new SongAdapter(getActivity());

        // 绑定适配器
        songMenuList.setAdapter(categoryAdapter);
        // 请求服务器协议Request的实现类
        himalayaRequester = new HimalayaApi();

        // Prepares the connection hint and bottom bar shared with other screens before the first
        // player callback.
        initConnectHintView();
        initConnectHintState();
        initBottomBar();
        switchToRecord();
    }


    private void switchToRecord() {
        if (titleText == null) {
            return;
        }
    }

    /**
     * 播放歌单中指定位置的歌曲
     *
     * @param position
     */
    private void playSongListAt(int position) {
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        // 构建歌曲列表
        ArrayList<MpdSong> mpdSongs = new ArrayList<>(songListInfos.size());

        for (int i = 0; i < songListInfos.size(); i++) {
            SongListInfo song = songListInfos.get(i);
            MpdSong mpdSong = HomeFragment.getMpdSongObject(songListName, song.getId(), song.getCover_url_large(), song.getTitle(), song
                    .getUrl_default(), "", "", "");
            mpdSongs.add(mpdSong);
        }
        SongListInfo iflySong = songListInfos.get(position);
        // 歌曲名称
        String songName = "";
        if (iflySong != null) {
            songName = iflySong.getTitle();
        }
        // Converts the songs into the URL list sent to the device; the same list and fixed
        // arguments go to both the confirm dialog path and the direct play path below.
        List<String> songUrls = MpdServiceHelper.getSongUrlList(2, mpdSongs,
                null, false);
        // While an influence task is playing, the decision goes to a confirm dialog with the same
        // playlist arguments; otherwise the title is broadcast, stored and the list is sent at
        // once.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", songAdapter, songName, songUrls, position,
                    true, "xmly", songListId, 0, 30, sortOrder);
        } else {
            broadcastNowPlaying(songName);
            AppStateHelper.setSongTitleForApplication(getActivity(), songName);
            refreshSongAdapter();
            if (songUrls != null) {
                DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), songUrls, position, true, "xmly",
                        songListId, 0, 30, sortOrder);
            }
            logPlayEvents();

        }

    }

    // The handler is released before requests are cancelled, and removing its queued messages also
    // drops replies that arrived but were not yet handled.
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, "onDestroy");
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        releaseHandler();
        cancelRequests();

        note2XmlyOnDestroy();
    }

    // Cancels every request queued by the requester, used on destroy and when the wait dialog is
    // dismissed by the user.
    private void cancelRequests() {
        if (himalayaRequester != null) {
            himalayaRequester.cancleRequestQueue();
        }
    }


    // Clears every queued message and sets uiHandler to null; requests made afterwards are given a
    // null handler.
    private void releaseHandler() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    // One callback serves every reply code; each branch returns true so no message falls back to
    // the Handler's own handleMessage.
    private void initHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        case HimalayaApi.MSG_GET_CATEGORY_FAILURE:
                            Logger.e(LOG_TAG, "=====第一层：获取数据失败=====");
                            handleCategoryError(message);
                            break;
                        case HimalayaApi.MSG_GET_CATEGORY_SUCCESS:
                            handleCategoryList(message);
                            break;
                        case HimalayaApi.MSG_GET_CATEGORY_HTTP_FAILURE:
                            Logger.e(LOG_TAG, "=====第一层：获取数据失败HTTP_RESPONSE_ENTITY=====");
                            handleCategoryHttpError(message);
                            break;
                        // Message DISMISS_WAITDIALOG is handled only while the wait dialog is
                        // shown; it cancels the pending requests and closes the dialog.
                        case CommonWaitDialog.DISMISS_WAITDIALOG:
                            // 取消请求并关闭等待框
                            if (waitDialogShown) {
                                cancelRequests();
                                songLoading = false;
                                dismissWaitDialog();
                            }
                            break;
                        case HimalayaApi.MSG_GET_TOKEN_FAILURE:
                            Logger.w(LOG_TAG, "获取 access_token 失败");
                            dismissWaitDialog();
                            // Retries happen only while the first token is still pending. Example:
                            // the initial failure and two more retry, and the fourth failure
                            // (count already 3) reveals the recorded level's error view or, at
                            // level 0, a long toast.
                            if (needAccessToken && accessTokenRetryCount < 3) {
                                accessTokenRetryCount++;
                                requestAccessToken();
                            } else {
                                switch (accessTokenRetryLevel) {
                                    case 1:
                                        CommonUtils.setEnabled(firstNetworkError, true);
                                        CommonUtils.setViewVisibilityState(firstNetworkError, View.VISIBLE);
                                        break;
                                    case 2:
                                        CommonUtils.setEnabled(secondNetworkError, true);
                                        CommonUtils.setViewVisibilityState(secondNetworkError, View.VISIBLE);
                                        break;
                                    case 3:
                                        CommonUtils.setEnabled(thirdlyNetworkError, true);
                                        CommonUtils.setViewVisibilityState(thirdlyNetworkError, View.VISIBLE);
                                        break;
                                    case 4:
                                        CommonUtils.setEnabled(fourthlyNetworkError, true);
                                        CommonUtils.setViewVisibilityState(fourthlyNetworkError, View.VISIBLE);
                                        break;
                                    default:
                                        CommonUtils.showTip(getActivity(),
                                                R.string.failed_to_initialize_please_open_to_try_again, Toast.LENGTH_LONG);
                                        break;
                                }
                            }
                            break;
                        // After the songs are shown, the collection state of this list is checked
                        // for the member. When songListExistForMember returns false the dialog
                        // closes here; otherwise it stays until one of the MSG_SONG_LIST_EXIST
                        // replies closes it.
                        case HimalayaApi.MSG_GET_SONGS_SUCCESS:
                            songLoading = false;
                            handleSongList(message);
                            loadMemberPhone();
                            // 检查歌单是否已收藏
                            if (!songListExistForMember(uiHandler, "xmly", songListId, memberPhone,
                                    memberInfo.getMemberAccessToken(), "")) {
                                dismissWaitDialog();
                            }
                            break;
                        // Paging codes posted by the last-item listeners; clearing the first-page
                        // flag makes the load keep existing rows and offsets.
                        case thirdlyLoadWhat:
                            albumFirstPage = false;
                            requestAlbumList();
                            break;
                        case fourthlyLoadWhat:
                            songFirstPage = false;
                            requestSongList(sortOrder);
                            break;
                        case HimalayaApi.MSG_GET_TAGS_FAILURE:
                            Logger.e(LOG_TAG, "=====第二层：获取数据失败=====");
                            handleTagError(message);
                            break;
                        case HimalayaApi.MSG_GET_TAGS_SUCCESS:
                            handleTagList(message);
                            break;
                        case HimalayaApi.MSG_GET_ALBUMS_FAILURE:
                            Logger.e(LOG_TAG, "=====第三层：获取数据失败=====");
                            handleAlbumError(message);
                            break;
                        case HimalayaApi.MSG_GET_ALBUMS_SUCCESS:
                            handleAlbumList(message);
                            break;
                        case HimalayaApi.MSG_GET_SONGS_FAILURE:
                            Logger.e(LOG_TAG, "=====第四层：获取数据失败=====");
                            songLoading = false;
                            handleSongListError(message);
                            break;
                        case HimalayaApi.MSG_GET_TOKEN_SUCCESS:
                            Logger.i(LOG_TAG, "获取 access_token 成功");
                            dismissWaitDialog();
                            // The first success after start goes straight to categories and resets
                            // the retry count; later successes replay the request of the level
                            // stored by handleLoadError.
                            if (needAccessToken) {
                                needAccessToken = false;
                                accessTokenRetryCount = 0;
                                requestCategoryList();
                                break;
                            }
                            switch (accessTokenRetryLevel) {
                                case 1:
                                    requestCategoryList();
                                    break;
                                case 2:
                                    requestTagList();
                                    break;
                                case 3:
                                    requestAlbumList();
                                    break;
                                case 4:
                                    requestSongList(sortOrder);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case HimalayaApi.MSG_GET_TAGS_HTTP_FAILURE:
                            Logger.e(LOG_TAG, "=====第二层：获取数据失败HTTP_RESPONSE_ENTITY=====");
                            handleTagHttpError(message);
                            break;
                        case HimalayaApi.MSG_GET_ALBUMS_HTTP_FAILURE:
                            Logger.e(LOG_TAG, "=====第三层：获取数据失败HTTP_RESPONSE_ENTITY=====");
                            handleAlbumHttpError(message);
                            break;
                        case HimalayaApi.MSG_GET_SONGS_HTTP_FAILURE:
                            Logger.e(LOG_TAG, "=====第四层：获取数据失败HTTP_RESPONSE_ENTITY=====");
                            songLoading = false;
                            handleSongListHttpError(message);
                            break;
                        // A reply containing 41002 is handled as already collected, so the icon
                        // turns filled and the next tap deletes; one containing 41001 is handled
                        // as over the limit and the next tap still adds.
                        case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE: {
                            Logger.e(LOG_TAG, "收藏歌单失败 ");
                            String result = (String) message.obj;
                            if (!TextUtils.isEmpty(result) && result.contains("41002")) {
                                ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_existed, Toast.LENGTH_SHORT);
                                BasicFragment.setCollectionSongListState(getActivity(), collectionButton,
                                        R.drawable.ic_favorites_p);
                                collectionAdd = false;
                            } else if (!TextUtils.isEmpty(result) && result.contains("41001")) {
                                ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_of_out_of_limit, Toast.LENGTH_SHORT);
                                collectionAdd = true;
                            } else {
                                ViewUtils.showCenterToast_String(getActivity(),
                                        CommonUtils.getResourceString(getActivity(),
                                                R.string.collection_song_list_failure) + result, Toast.LENGTH_SHORT);
                                collectionAdd = true;
                            }
                            dismissWaitDialog();
                            break;
                        }
                        // The returned id is kept in collectionId because the delete request needs
                        // it.
                        case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
                            Logger.i(LOG_TAG, "收藏歌单成功");
                            if (message != null) {
                                collectionId = (String) message.obj;
                            }
                            ViewUtils.showCenterToast_Int(getActivity(), R.string.collection_song_list_success, Toast.LENGTH_SHORT);
                            BasicFragment.setCollectionSongListState(getActivity(), collectionButton,
                                    R.drawable.ic_favorites_p);
                            collectionAdd = false;
                            dismissWaitDialog();
                            break;
                        // A failed delete leaves the list collected, so collectionAdd stays false
                        // and the next tap tries to delete again.
                        case CollectionApi.MSG_DEL_COLLECTION_FAILURE:
                            Logger.e(LOG_TAG, "取消收藏列表失败");
                            ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_failure,
                                    Toast.LENGTH_SHORT);
                            collectionAdd = false;
                            dismissWaitDialog();
                            break;
                        case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:
                            Logger.i(LOG_TAG, "取消收藏列表成功");
                            ViewUtils.showCenterToast_Int(getActivity(), R.string.cancel_collection_song_list_success,
                                    Toast.LENGTH_SHORT);
                            BasicFragment.setCollectionSongListState(getActivity(), collectionButton,
                                    R.drawable.ic_favorites_n);
                            collectionAdd = true;
                            dismissWaitDialog();
                            break;
                        // When the check fails, the list is treated as not collected so the button
                        // offers to add.
                        case CollectionApi.MSG_SONG_LIST_EXIST_FAILURE:
                            Logger.e(LOG_TAG, "检测歌单是否存在失败");
                            collectionAdd = true;
                            dismissWaitDialog();
                            break;
                        case CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION:
                            Logger.i(LOG_TAG, "此歌单已收藏过");
                            if (message != null) {
                                collectionId = (String) message.obj;
                            }
                            BasicFragment.setCollectionSongListState(getActivity(), collectionButton,
                                    R.drawable.ic_favorites_p);
                            collectionAdd = false;
                            dismissWaitDialog();
                            break;
                        case CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION:
                            Logger.i(LOG_TAG, "此歌单未被收藏过");
                            BasicFragment.setCollectionSongListState(getActivity(), collectionButton,
                                    R.drawable.ic_favorites_n);
                            collectionAdd = true;
                            dismissWaitDialog();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }


    // Clears the static play-control state and drops both status listeners so no callback reaches
    // the destroyed fragment.
    private void note2XmlyOnDestroy() {
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back buttons of levels two to four share the id iv_second_back, so all of them and
        // the channel back arrow go through handleBack. The level three and four retries set the
        // first-page flag so offsets and adapters are reset.
        switch (v.getId()) {
            case R.id.tv_song_list_intro:
                HomeFragment.enterSongListIntroduction(getActivity(), songListName, songListIntro, songListCoverUrl);
                break;
            case R.id.iv_song_list_play_all:
            case R.id.tv_song_list_play_all:
                playSongListAt(0);
                break;
            case R.id.iv_back_channel:
            case R.id.iv_second_back:
                handleBack();
                break;
            case R.id.tv_himalaya_first_network_error:// 再重新获取一次
                requestCategoryList();
                break;
            case R.id.tv_second_network_error:// 重新获取标签列表
                requestTagList();
                break;
            case R.id.tv_thirdly_network_error:// 再重新获取一次
                albumFirstPage = true;
                requestAlbumList();
                break;
            case R.id.tv_himalaya_fourthly_network_error:// 再重新获取一次
                songFirstPage = true;
                requestSongList(sortOrder);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Listener registration follows visibility, so a hidden fragment gets no device or player
        // callbacks.
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);

            // Arguments are read again because the fragment is shown again instead of being
            // recreated.
            Bundle argument = getArguments();
            if (argument != null) {
                fromFragmentPosition = argument.getInt("from_fragment_position", 0);
            }

            // Refocusing the root view lets backKeyListener receive the back key again after
            // another screen held focus.
            if (rootView != null) {
                rootView.requestFocus();
            }
            // Retries the first token only when it never succeeded, no level had an invalid token,
            // and at least one failure happened.
            if (needAccessToken && accessTokenRetryLevel == 0 && accessTokenRetryCount > 0) {
                requestAccessToken();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on which list was tapped: the tag list opens level three, the category menu
        // opens level two.
        switch (parent.getId()) {
            case R.id.lv_second_music:
                SongInfo albumSongInfo = (SongInfo) tagListView.getAdapter().getItem(position);
                if (albumSongInfo != null) {
                    albumOpened = true;
                    albumFirstPage = true;
                    albumListEnd = false;
                    albumTitle = albumSongInfo.getTitle();
                    // The tag title is kept twice: albumTitle heads level three and
                    // selectedTagTitle goes into each album request.
                    selectedTagTitle = albumSongInfo.getTitle();
                    // Later levels are inflated only on first entry; afterwards the existing views
                    // are toggled. initAlbumViews must run before setAlbumButtonListeners and setAlbumItemClick
                    // because they bind listeners to views it creates.
                    if (thirdlyContent != null) {
                        CommonUtils.setViewVisibilityState(secondMainContent, View.GONE);
                        CommonUtils.setViewVisibilityState(thirdlyContent, View.VISIBLE);
                        setScrollToTop(true);
                        requestAlbumList();
                    } else {
                        CommonUtils.setViewVisibilityState(secondMainContent, View.GONE);
                        addThirdlyView();
                        initAlbumViews();
                        setAlbumButtonListeners();
                        setAlbumItemClick();
                        setScrollToTop(true);
                        requestAlbumList();
                    }
                    CommonUtils.showTextViewContent(thirdlyTitle, albumTitle);
                }
                break;
            case R.id.lv_song_menu:

                SongInfo info = (SongInfo) songMenuList.getAdapter().getItem(position);
                if (info != null) {
                    songMenuOpened = true;
                    // The category id is stored in tagId and used by requestTagList and
                    // requestAlbumList.
                    tagId = info.getId();
                    selectedCategoryTitle = info.getTitle();
                    // A non-null secondMainContent means level two was inflated before, so it only
                    // needs showing; otherwise it is inflated and wired in the required order.
                    if (secondMainContent != null) {
                        CommonUtils.setViewVisibilityState(secondContent, View.GONE);
                        CommonUtils.setViewVisibilityState(contentView, View.GONE);
                        CommonUtils.setViewVisibilityState(secondMainContent, View.VISIBLE);
                        requestTagList();
                    } else {
                        CommonUtils.setViewVisibilityState(secondContent, View.GONE);
                        CommonUtils.setViewVisibilityState(contentView, View.GONE);

                        addSecondView();
                        initTagViews();
                        setTagButtonListeners();
                        setTagItemClick();
                        requestTagList();
                    }

                    CommonUtils.showTextViewContent(secondTitle, selectedCategoryTitle);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // The page end pairs with the page start in onResume, and the dialog is closed so it does
        // not outlive the visible screen.
        super.onPause();
        MobclickAgent.onPageEnd("XimalayaFragment");
        dismissWaitDialog();
        Logger.i(LOG_TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("XimalayaFragment");
        Logger.i(LOG_TAG, "onResume");
    }

    // True for the first request of a song list, a retry or a re-sort; prepareSongListLoad then
    // clears the rows and shows the dialog.
    private boolean songFirstPage = true;
    // Set when the loaded count reaches the server total; the song paging listener then stops
    // requesting.
    private boolean songListEnd = false;

    /**
     * 显示歌曲列表
     *
     * @param handlerMessage
     */
    private void handleSongList(Message handlerMessage) {
        // A null list from the success reply shows the error view in place of the list and stops.
        List<SongListInfo> songs = (List<SongListInfo>) handlerMessage.obj;
        /**
         * 获取歌曲列表失败
         */
        if (songs == null) {
            dismissWaitDialog();
            fourthlyPullList.onRefreshComplete();
            songListView.setVisibility(View.GONE);
            fourthlyNetworkError.setVisibility(View.VISIBLE);
            return;
        }
        // Each page is appended to the accumulated list, and the next request uses
        // songListInfos.size() as its offset. A new song list or a re-sort therefore relies on the
        // adapter clear in prepareSongListLoad; songListInfos itself is not cleared here.
        songListInfos.addAll(songs);

        // The first-page flag is captured before it is cleared at the end, so only the first page
        // scrolls to the top.
        boolean currentSongFirstPage = songFirstPage;
        int size = songListInfos.size();
        if (size == 0) {
            CommonUtils.showTip(getActivity(), "没有获取到相应内容");
            CommonUtils.setViewVisibilityState(fourthlyNetworkError, View.VISIBLE);
            CommonUtils.setViewVisibilityState(fourthlyPullList, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(fourthlyNetworkError, View.GONE);
            if (songAdapter != null) {
                songAdapter.setItems(songListInfos, false);
                songAdapter.notifyDataSetChanged();
            }
            CommonUtils.setViewVisibilityState(fourthlyPullList, View.VISIBLE);
        }
        // The total and intro come from the requester's latest song response. Example: with a
        // total of 40, reaching 40 loaded songs sets songListEnd and shows fully loaded; 30 of 40
        // keeps the footer hidden for more paging.
        int total_results = himalayaRequester.getSongTotalCount();
        songListIntro = himalayaRequester.getSong_list_intro();
        showSongListIntro();
        if (size >= total_results) {
            songListEnd = true;
            setViewVisibility(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            songListEnd = false;
        }
        CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
        if (currentSongFirstPage) {
            if (songListView != null) {
                songListView.scrollTo(0, 0);
                songListView.setSelection(0);
            }
        }
        // The cover is loaded on every page, using the URL saved when the album was tapped.
        showSongListCover();
        songFirstPage = false;
        // The sort flag set by the sort button is cleared once any page has been shown.
        sortRequested = false;// 消除排序标记
    }

    // 第四层显示加载中
    private void prepareSongListLoad() {
        // Later pages skip the clearing and dialog so the accumulated rows stay visible while the
        // footer shows progress.
        if (songFirstPage) {
            if (fourthlyNetworkError != null && fourthlyNetworkError.getVisibility() == View.VISIBLE) {
                fourthlyNetworkError.setVisibility(View.GONE);
            }
            showLoadingDialog(R.string.loading_please_wait);
            songAdapter.clear();
            CommonUtils.setViewVisibilityState(fourthlyPullList, View.GONE);
        }
    }

    // Rebinds the visible song rows after a play-state or song change, doing nothing before level
    // four exists.
    private void refreshSongAdapter() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    // Builds the argument Bundle whose "from_fragment_position" key onCreateView and
    // onHiddenChanged read back.
    public static Bundle generateBundle(int fromPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_fragment_position", fromPosition);
        return bundle;
    }

    // Creates the fragment with the given arguments, to be used together with generateBundle.
    public static HimalayaFragment newInstance(Bundle args) {
        HimalayaFragment myFragment = new HimalayaFragment();
        myFragment.setArguments(args);
        return myFragment;
    }


    // songListEnd is reset and the list hidden, so a retry from the error view starts paging again
    // from the first page.
    private void handleSongListError(Message handlerMessage) {
        showErrorText(handlerMessage, fourthlyNetworkError);
        setViewVisibility(footerView, View.INVISIBLE);
        songListEnd = false;
        CommonUtils.setViewVisibilityState(fourthlyNetworkError, View.VISIBLE);
        CommonUtils.setViewVisibilityState(fourthlyPullList, View.GONE);
        dismissWaitDialog();
    }

    // Level 4 is passed so an invalid token records accessTokenRetryLevel 4 and the next token
    // success replays requestSongList.
    private void handleSongListHttpError(Message handlerMessage) {
        dismissWaitDialog();
        setViewVisibility(footerView, View.INVISIBLE);
        CommonUtils.setViewVisibilityState(fourthlyPullList, View.GONE);
        songListEnd = false;
        handleLoadError(handlerMessage, 4, fourthlyNetworkError);
    }

    // 歌曲列表点击播放
    private void setSongItemClick() {
        songListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header rows, and the code treats positions 0 and 1 as
                // headers. Example: position 2 plays songListInfos index 0.
                int listPosition = position;
                // 跳过列表头部
                if (listPosition < 2) {
                    return;
                }
                // 点击选中的歌曲，播放
                playSongListAt(listPosition - 2);
            }
        });
    }

    // 会员手机号
    private String memberPhone;

    // 初始化第四层歌单视图
    private void initFourthlyViews() {
        // Must run after addFourthlyView. The adapter reports card-write requests back through
        // makeCard.
        songAdapter = new SongListAdapter3(getActivity());
        songAdapter.setShowNFC(true);
        songAdapter.setICallBackSongListAdapterMakeCard(this);
        fourthlyContent = (LinearLayout) rootView.findViewById(R.id.llyt_himalaya_fourthly_main_content);
        fourthlyPullList = (PullToRefreshListView) rootView.findViewById(R.id.pullListView_fourthly);
        // Pull mode is disabled, so only the last-item listener pages the song list.
        fourthlyPullList.setMode(Mode.DISABLED);
        songListView = fourthlyPullList.getRefreshableView();
        // The shared footer view created in initFooter is also added to the album list, so
        // both levels show it and toggle its visibility.
        songListView.addFooterView(footerView, null, false);
        // Song paging posts fourthlyLoadWhat, which uiHandler turns into requestSongList with
        // songFirstPage false.
        setSongPagingListener(fourthlyPullList, fourthlyLoadWhat);

        // 在列表添加头部
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_song_list_top, null);
        // The header is added before setAdapter is called further down, which older ListView
        // versions require.
        songListView.addHeaderView(headerView);
        songListCover = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);
        fourthlySubheading = fourthlyContent.findViewById(R.id.layout_subheading);
        fourthlyBackButton = (ImageView) fourthlyContent.findViewById(R.id.iv_second_back);
        fourthlyNetworkError = (TextView) rootView.findViewById(R.id.tv_himalaya_fourthly_network_error);
        fourthlyTitle = (TextView) fourthlyContent.findViewById(R.id.tv_title);
        songListIntroView = (TextView) rootView.findViewById(R.id.tv_song_list_intro);
        playAllButton = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
        collectionButton = (TextView) rootView.findViewById(R.id.tv_song_list_collection);
        sortingOrderView = (TextView) rootView.findViewById(R.id.tv_song_list_sorting_order);

        // 加上喜马拉雅标签
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_xmly_flag);
        CommonUtils.setViewVisibilityState(imageView, View.VISIBLE);
        CommonUtils.showTextViewContent(getActivity(), sortingOrderView, R.string.sorting_order);

        CommonUtils.setViewVisibilityState(collectionButton, View.VISIBLE);
        CommonUtils.setViewVisibilityState(sortingOrderView, View.VISIBLE);
        // Each tap flips between ascending and descending, swaps the icon, clears the visible rows
        // and requests the list in the new order.
        sortingOrderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // sortRequested stays true until handleSongList clears it after the next page.
                sortRequested = true;
                showLoadingDialog(R.string.loading_please_wait);
                if (songAdapter != null) {
                    songAdapter.clear();
                    songAdapter.notifyDataSetChanged();
                }
                if (sortAscending) {
                    if (sortingOrderView != null) {
                        sortingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                                ViewUtils.getDrawable(getActivity(), R.drawable.ic_negative_sequence), null, null,
                                null);
                    }

                    sortOrder = HimalayaApi.SORT_DESC;
                    sortAscending = false;
                    requestSongList(sortOrder);
                } else {
                    if (sortingOrderView != null) {
                        sortingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                                ViewUtils.getDrawable(getActivity(), R.drawable.ic_positive_sequence), null, null, null);
                    }

                    sortOrder = HimalayaApi.SORT_ASC;
                    sortAscending = true;
                    requestSongList(sortOrder);
                }
            }
        });
        // 设置收藏的歌单列表
        collectionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The member phone is reloaded on each tap so a login made after the list opened
                // is picked up; without a phone a login hint is shown and nothing is sent.
                loadMemberPhone();
                // 检查登录
                if (TextUtils.isEmpty(memberPhone)) {
                    ViewUtils.showCenterToast_Int(getActivity(), R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
                    return;
                }
                Logger.e(LOG_TAG, "can't excute createCollectionList");
                showLoadingDialog(R.string.being_processed_please_wait);
                // collectionAdd decides between adding and deleting. The add request sends the
                // requester's song total as text; the delete request needs collectionId from an
                // earlier create or exist reply.
                if (collectionAdd) {// 标记为添加
                    Logger.i(LOG_TAG, "收藏歌单");
                    int albumTotalCount = 0;
                    if (himalayaRequester != null) {
                        albumTotalCount = himalayaRequester.getSongTotalCount();
                    }

                    CollectionApi.createCollectionListForMember(getActivity(), uiHandler, memberPhone,
                            memberInfo.getMemberAccessToken(), "list", songListName, "xmly", songListId,
                            songListCoverUrl, albumTotalCount + "");
                } else {
                    Logger.i(LOG_TAG, "取消收藏歌单");
                    loadMemberPhone();
                    CollectionApi.delCollectListForMember(getActivity(), uiHandler, memberPhone,
                            memberInfo.getMemberAccessToken(), collectionId);
                }
            }
        });
        // 显示副标题栏
        CommonUtils.setViewVisibilityState(fourthlySubheading, View.VISIBLE);
        fourthlyPullList.setAdapter(songAdapter);

        // 显示歌单介绍
        showSongListIntro();
    }

    // Creates the member store on first use and re-reads the phone on every call, so callers
    // always see the current login.
    private void loadMemberPhone() {
        if (memberInfo == null) {
            memberInfo = new MemberInfoStore(getActivity());
        }
        memberPhone = memberInfo.getMemberPhone();

    }

    // 获取歌单 - 正常请求service
    private void requestSongList(String order) {
        // The songLoading guard drops overlapping song-list requests. It is cleared on the
        // MSG_GET_SONGS_SUCCESS, MSG_GET_SONGS_FAILURE and MSG_GET_SONGS_HTTP_FAILURE replies and
        // when the wait dialog cancels the requests.
        if (songLoading) {
            return;
        }
        // Set before prepareSongListLoad so a second call during the same load returns at the
        // guard above.
        songLoading = true;

        prepareSongListLoad();

        if (himalayaRequester != null) {
            // The offset is the number of songs already held. Example: after 30 songs the next
            // request asks from offset 30.
            himalayaRequester.requesAlbumSongList(getActivity(), uiHandler, songListId, songListInfos.size(), order);// 重新获取
        }

    }

    // Set from the tapped tag's title and sent with tagId in every album request.
    private String selectedTagTitle = "";


    /**
     * 回退
     */
    private void handleBack() {

        // Overlays from the base class are closed first, and each consumes the back press on its
        // own.
        if (onBackInSquareArticle()) {
            return;
        }

        if (onBackInMeView()) {
            return;
        }

        // 返回频道页
        if (!songMenuOpened && !albumOpened && allowBackToChannel) {
            if (getActivity() != null) {
                Bundle argument = CategoryFragment.generateBundle("", "", 6);
                ((ChannelActivity) getActivity()).loadFragment(argument, fromFragmentPosition);
            }
        }

        // When allowBackToChannel is false, none of the level steps below run.
        if (!allowBackToChannel) {
            return;
        }

        // The three checks run in order, and each changes only the flag that the later checks do
        // not test, so one press moves up exactly one level. Example at level three: the first
        // check fails, the second hides level three and clears albumOpened, the third fails.
        if (songMenuOpened && !albumOpened) {
            // 第二层回退到第一层
            CommonUtils.setViewVisibilityState(secondContent, View.VISIBLE);
            CommonUtils.setViewVisibilityState(contentView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(secondMainContent, View.GONE);
            songMenuOpened = false;
        }

        if (albumOpened && !songOpened) {
            // 第三层回退到第二层
            secondMainContent.setVisibility(View.VISIBLE);
            if (thirdlyContent != null) {
                thirdlyContent.setVisibility(View.GONE);
            }
            albumOpened = false;
        }

        // Level four is checked last, and with songOpened true the level-three check above is
        // already false, so only this step runs.
        if (songOpened) {// 第四层回退到第三层
            thirdlyContent.setVisibility(View.VISIBLE);
            fourthlyContent.setVisibility(View.GONE);
            songOpened = false;
        }

    }

    // The status code in message.obj decides whether the level-one error text offers a retry.
    private void handleCategoryError(Message handlerMessage) {
        showErrorText(handlerMessage, firstNetworkError);
        CommonUtils.setViewVisibilityState(firstNetworkError, View.VISIBLE);
        dismissWaitDialog();
    }

    // Level 1 is passed so an invalid token makes the next token success call requestCategoryList.
    private void handleCategoryHttpError(Message handlerMessage) {
        dismissWaitDialog();
        handleLoadError(handlerMessage, 1, firstNetworkError);
    }

    // Level 2 is passed so an invalid token makes the next token success call requestTagList.
    private void handleTagHttpError(Message handlerMessage) {
        dismissWaitDialog();
        handleLoadError(handlerMessage, 2, secondNetworkError);
    }

    /**
     * 显示錯誤訊息
     *
     * @param handlerMessage
     * @param textView
     */
    private void showErrorText(Message handlerMessage, TextView textView) {
        if (handlerMessage != null) {
            int statusCode = (Integer) handlerMessage.obj;
            /**
             * 错误码大于等于500时显示网络异常，可点击重试
             */
            if (statusCode >= 500) {
                CommonUtils.setEnabled(textView, true);
                CommonUtils.showTextViewContent(getActivity(), textView, R.string.network_exception_click_reload);
            } else {// 其他错误码显示访问服务器失败 + 错误码
                CommonUtils.setEnabled(textView, false);
                CommonUtils.showTextViewContent(
                        textView,
                        CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server) + " : "
                                + statusCode);
            }
        }
    }

    /**
     * 显示wait dialog
     *
     * @param resId
     */
    private void showLoadingDialog(int resId) {
        // The dialog is given uiHandler, so its DISMISS_WAITDIALOG message reaches the handler
        // case that cancels requests. It is shown only while the host activity reports it is
        // running.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.showWaitDialog(uiHandler, resId);
            waitDialogShown = true;
        }
    }

    /**
     * 销毁wait dialog
     */
    @Override
    public void dismissWaitDialog() {
        // When the activity is not running the dialog and waitDialogShown are left as they are;
        // otherwise the dialog is released so the next show builds a new one.
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            waitDialogShown = false;
            waitDialog = null;
        }
    }

    // The accessToken parameter is the level number 1 to 4. Example: an invalid-token status at
    // level 3 stores 3 and requests a new token, and that token's success calls requestAlbumList.
    // Any other status shows the code on a disabled error view.
    private void handleLoadError(Message handlerMessage, int accessToken, TextView textView) {
        int statusCode = 0;
        if (handlerMessage != null) {
            statusCode = (Integer) handlerMessage.obj;
        }
        // Status 5003 means the access token is invalid or expired. The level (1 to 4) is stored
        // so that the MSG_GET_TOKEN_SUCCESS handler can repeat the request for that level after a
        // new token arrives.
        if (statusCode == HimalayaApi.ERROR_TOKEN_INVALID) {
            // access_token无效或者过期，重新获取
            Logger.w(LOG_TAG, "access_token无效或者已过期，开始重新获取");
            // accessTokenRetryLevel selects which level's request the MSG_GET_TOKEN_SUCCESS handler
            // reissues, and which level's error view the MSG_GET_TOKEN_FAILURE handler shows.
            accessTokenRetryLevel = accessToken;
            requestAccessToken();
        } else {
            CommonUtils.showTextViewContent(textView,
                    CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server) + " : "
                            + statusCode);
            CommonUtils.setViewVisibilityState(textView, View.VISIBLE);
            CommonUtils.setEnabled(textView, false);
        }
    }

    /**
     * 显示歌单封面
     */
    private void showSongListCover() {
        // The default cover drawable is shown while loading and when the URL is null.
        ImageLoader.getInstance().displayImage(songListCoverUrl, songListCover,
                DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
    }

    @Override
    public void playStateChanged(int state) {
        // Only state 2 versus states 1 and 3 matter here. Example: reports 2, 2, 3 refresh once,
        // at the 3, because the first 2 finds stoppedState 0 and the second 2 changes nothing.
        this.lastReportedPlayState = state;
        if (state == 2) {
            playingState = 2;
            if (stoppedState == 3) {
                refreshSongAdapter();
                stoppedState = 0;
            }
        }
        if (state == 3 || state == 1) {
            stoppedState = 3;

            if (playingState == 2) {
                refreshSongAdapter();
                playingState = 0;
            }
        }
    }

    @Override
    public void playerInfo(MpdclientInfo mpdclientConnect) {
        basicMpdClientInfo(mpdclientConnect);
    }


    @Override
    public void playerStatusInfo(String songName, String title, int stateType) {
        // The callback's title goes into the singer field of the hint, and the state is kept as
        // the last player status.
        Logger.i(LOG_TAG, "Channel接口info信息： " + songName + "," + title + "," + stateType);
        MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
        mpdConnectHintInfo.setSongTitle(songName);
        mpdConnectHintInfo.setSinger(title);
        mpdConnectHintInfo.setPlayerState(stateType);
        hintConnectState(getActivity(), mpdConnectHintInfo);
        setLastPlayerStatus(stateType);
    }

    // 广播当前播放信息
    private void broadcastNowPlaying(String title) {
        // Empty titles are skipped; otherwise a broadcast with action NOW_PLAYING_INFO_UPDATE
        // carries the title and a fixed artist.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Title", title);
        intent.putExtra("Artist", "喜马拉雅");
        intent.setAction("NOW_PLAYING_INFO_UPDATE");
        getActivity().sendBroadcast(intent);
    }

    private void logPlayEvents() {
        // Three Flurry events are logged for every direct play: the content source, the playlist
        // with a source prefix, and the song list name alone.
        Map<String, String> allContentRankingParams = new HashMap<String, String>();
        allContentRankingParams.put("allContentRanking_Name", "喜马拉雅");
        FlurryAgent.logEvent("allContentRanking", allContentRankingParams);
        Logger.e("Flurry", "喜马拉雅歌单名称:" + songListName);
        // 歌单
        Map<String, String> allPlaylistRankingParams = new HashMap<String, String>();
        allPlaylistRankingParams.put("PlaylistName", "喜马拉雅-" + songListName);
        FlurryAgent.logEvent("allPlaylistRanking", allPlaylistRankingParams);
        // 喜马拉雅歌单
        Map<String, String> ximalayaPlaylistRankingParams = new HashMap<String, String>();
        ximalayaPlaylistRankingParams.put("SonglistName", songListName);
        FlurryAgent.logEvent("xmlySonglistRanking", ximalayaPlaylistRankingParams);
    }

    // The USB, playlist and connection-failure callbacks have no effect here; this fragment reacts
    // only to play state, player info, status text and song changes.
    @Override
    public void isUsbReady(boolean isUsesbReady) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songs) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> entities) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> listplaylists) {

    }

    @Override
    public void updateUsb(int updateUsbMessage) {

    }

    @Override
    public void getCurrentSongTags(List<String> listSongTag) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean excuteConncetMpdFailureState) {

    }


    // -----------------------------------------手势判断的接口方法-------------------------------------------

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Every gesture callback returns false, so the detector built in onActivityCreated never
        // consumes a touch.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    // ===========================监听按键按下========================
    private OnKeyListener backKeyListener = new OnKeyListener() {

        // Only the back key's down event is consumed and passed to handleBack; the up event and
        // all other keys return false and go on to normal handling.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {// 只过滤action_down
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        handleBack();
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // Updates the shared song info and the mini player, then rebinds the song rows so they
        // reflect the new current song.
        basicChangeSongInfo(mpdclientInfo);
        updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);
        refreshSongAdapter();
    }

}
