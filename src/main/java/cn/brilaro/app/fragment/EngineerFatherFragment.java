/*
 * Shows a three-level browser for story content and plays its items on a connected device. At
 * level one, the category menu is loaded with id -1 when the view is created. A menu click loads
 * level two, a category list shown with age subtitles. A level-two click opens level three, a
 * paged programme list with a cover, "play all" and load-more. Every list request goes through
 * EngineerFatherApi, and its result comes back as a message to the single handler. That handler
 * uses the inSongListView and inProgramsView flags to decide which level the result belongs to. A
 * token fetched at start-up is appended to every play URL, and the back key or back buttons step
 * back one level at a time.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.request.EngineerFatherApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the device-status and player-status callbacks to keep the mini player and the
 * level-three list current. It also implements the gesture callbacks for the GestureDetector built
 * in onActivityCreated.
 */
public class EngineerFatherFragment extends BasicFragment implements View.OnClickListener, DevicePlayInfoListenerManager.DeviceStatusListener, GestureDetector.OnGestureListener, PlayerStatusCallback {
    private static final String TAG = "EngineerFatherFragment";
    /** 最近一次的播放状态 */
    private int playState;
    private List<EngineerFatherListInfo> listItems;
    private int pageIndex3;
    // 刷新的标记
    private final int refreshWhat = 107;
    /**
     * Together with pendingPlayState, this makes playStateChanged redraw the level-three list once
     * each time the state moves between 2 and 1 or 3.
     */
    private int lastPlayState = 0;
    private int pendingPlayState = 0;
    // 当前选中项的id
    private long songId;
    // 当前选中项的名称
    private String songTitle;
    // 三级列表加载成功的次数
    private int loadCount = 0;

    private SongAdapter songMenuAdapter;
    private SongAdapter secondAdapter;
    private SongListAdapter3 programsAdapter;
    private PullToRefreshListView pullToRefreshList;
    private LayoutInflater inflater;
    // 布局
    private LinearLayout mainContent;
    // 二级列表
    private ListView secondList;
    // 菜单列表
    private ListView songMenuList;
    // 二级标题
    private TextView secondTitle;
    private RelativeLayout secondMainContent;
    private ImageView secondBack;
    private ImageView programsBack;
    // 分页偏移量
    private int offset = 0;
    // 加载更多请求进行中
    private boolean isLoadingMore = false;
    private int fromFragmentPosition;
    private boolean isFragmentActive = true;
    /**
     * True from a menu click until back returns to level one. It stays true while level three is
     * open, so a back from level three lands on level two.
     */
    private boolean inSongListView = false;
    /**
     * While true, every list result is treated as a level-three page.
     */
    private boolean inProgramsView = false;
    /**
     * Set when a level-three list is first opened or retried. appendPrograms and
     * showProgramsLoadError then show the full-screen empty or error state, not only a toast.
     */
    private boolean isInitialLoad = false;
    /**
     * Gates the retry clicks on the three error labels; a click does nothing unless this is true.
     */
    private boolean hasLoadError = false;

    /**
     * One-shot flags that scroll a newly filled list to the top once, and are then cleared.
     */
    private boolean shouldScrollSongTop = false;
    private boolean shouldScrollProgramsTop = false;
    /**
     * True once a page shorter than pageSize arrives. The last-item listener then shows "fully
     * loaded" instead of requesting more.
     */
    private boolean isListEnd = false;
    private long playlistId;
    private LinearLayout secondViewContainer;
    private EngineerFatherApi dataRequester;
    private Handler handler;
    // 三级页面布局
    private View programsMainContent;
    // 三级页面列表
    private ListView programsList;
    // 三级列表的简介
    private TextView introText;
    // 三级页面标题
    private TextView programsTitle;
    // 网络错误
    private TextView programsNetworkError;
    // 三级页面封面图
    private ImageView coverPhoto;
    private View rootView;
    // 列表底部加载更多
    private View footerView;
    // 显示更多
    private TextView footerText;

    private ProgressBar footerProgress;
    // 一个页面内加载的Item个数
    private static final int pageSize = 30;
    // 一级错误提示
    private TextView programsErrorText;
    // 二级错误
    private TextView secondErrorText;
    // 用于三级页面播放全部功能
    private TextView playAllText;
    private boolean isWaitDialogShowing;
    /**
     * 等待框
     */
    private CommonWaitDialog waitDialog;
    // carry到三级页面的加载完的数据，用于播放全部
    private List<EngineerFatherListInfo> loadedItems = new ArrayList<EngineerFatherListInfo>();

    private View secondSubheading;
    private View secondTitleBar;

    /**
     * Appended as a query parameter to every play URL, both in the adapter items and in the
     * playlist sent to the device.
     */
    private String token;
    private final String songIdUrl = "http://localhost/cgi-bin/luci/api/contents/get_idaddy_url_by_songid?songid=";

    /**
     * Handler message codes for the token request result. The failure message carries an Integer
     * error code in obj.
     */
    private static final int GET_TOKEN_SUCCESS = 121;
    private static final int GET_TOKEN_FAILURE = 120;

    @SuppressLint({"NewApi", "ValidFragment"})
    public EngineerFatherFragment() {
    }

    /**
     * The position stored here is read back in onCreateView and onHiddenChanged. handleBack passes
     * it to loadFragment when leaving level one.
     */
    public static Bundle generateBundle(int position) {
        Bundle bundle = new Bundle();
        // 从那个Fragment里面跳进来的
        bundle.putInt("from_fragment_position", position);
        return bundle;
    }

    public static EngineerFatherFragment newInstance(Bundle bundle) {
        EngineerFatherFragment ri = new EngineerFatherFragment();
        ri.setArguments(bundle);
        return ri;
    }

    /**
     * Inflates the level-three layout into mainContent, filling its size; it does nothing if
     * mainContent has not been bound yet.
     */
    private void addProgramsView() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        if (mainContent == null) {
            return;
        }
        final View viewPlayer = inflater.inflate(R.layout.view_dragonfly_programs, null);
        mainContent.addView(viewPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Inflates the level-two layout into mainContent so that its views can be found through
     * rootView.
     */
    private void addSecondView() {
        LayoutInflater inflaterSecond = LayoutInflater.from(getActivity());
        final View viewFamliyTrack = inflaterSecond.inflate(R.layout.view_engineer_father_second, null);
        mainContent.addView(viewFamliyTrack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called from onDestroy to cancel the requester's queued requests.
     */
    private void cancelRequests() {
        if (dataRequester != null) {
            dataRequester.cancleRequestQueue();
        }
    }

    /**
     * Removes every pending message and callback so no list or token result runs after teardown.
     * Nulling the field lets initHandler build a new handler later.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    private void switchToMe() {
        if (titleText == null) {
        }
    }

    /**
     * Creates the handler at most once; later calls return early. It runs on the thread of the
     * Looper current at construction time, which is the UI thread in onCreateView.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // On success the result is shown before the wait dialog closes; on failure the
                    // dialog closes before the error is shown.
                    case EngineerFatherApi.MSG_GET_LIST_SUCCESS:
                        Logger.i(TAG, "### 获取列表成功");
                        handleListSuccess(msg);
                        dismissWaitDialog();
                        break;
                    case EngineerFatherApi.MSG_GET_LIST_FAILURE:
                        Logger.e(TAG, "### 获取列表失败");
                        dismissWaitDialog();
                        handleListFailure(msg);
                        break;
                    case refreshWhat:
                        // Load-more moves the offset forward one page of pageSize (0, 30, 60, ...) and
                        // requests the next page for the current songId.
                        if (isLoadingMore) {
                            break;
                        }
                        isLoadingMore = true;
                        offset = offset + pageSize;
                        requestList(songId, offset, 0);
                        break;
                    // obj is cast to Integer without a check, so the requester must post an
                    // Integer error code here.
                    case GET_TOKEN_FAILURE: {
                        int errorCode = (Integer) msg.obj;
                        CommonUtils.showTip(getActivity(), "获取token失败，code：" + errorCode);
                        break;
                    }
                    // After a successful token request, the token is read back from the requester
                    // instead of from the message.
                    case GET_TOKEN_SUCCESS: {
                        token = dataRequester.getToken(getActivity());
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void loadToken() {
        // A cached token is used if present; otherwise a token request is started, with its result
        // returned through the handler. The handler must already exist, so this runs after
        // initHandler.
        token = dataRequester.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            dataRequester.requestToken(getActivity(), handler);
        }
    }

    /**
     * Besides the shared base-class and mini-player updates, redraws the level-three list so its
     * rows reflect the new current song.
     */
    @Override
    public void changeSongInfo(MpdclientInfo entity) {
        basicChangeSongInfo(entity);
        updateMiniPlayerSongInfo(getActivity(), entity);
        refreshPrograms();
    }

    @Override
    public void playerInfo(MpdclientInfo arg) {
        basicMpdClientInfo(arg);
    }

    // 返回键处理：逐级退回上一级页面
    private void handleBack() {
        if (onBackInSquareArticle()) {
            return;
        }

        if (onBackInMeView()) {
            return;
        }

        if (!inSongListView && !inProgramsView
                && isFragmentActive && getActivity() != null) {
            // Passed unchanged to CategoryFragment.generateBundle; its meaning is defined there.
            Bundle bundle = CategoryFragment.generateBundle("", "", 7);
            ((ChannelActivity) getActivity()).loadFragment(bundle, fromFragmentPosition);
        }
        // Nothing past this point runs once the fragment has been marked inactive.
        if (!isFragmentActive) {
            return;
        }
        // Going back from level two to level one: the menu and title come back, and the level-two
        // items are cleared so the next category starts empty.
        if (inSongListView && !inProgramsView) {
            inSongListView = false;
            CommonUtils.setViewVisibilityState(secondViewContainer, View.VISIBLE);
            CommonUtils.setViewVisibilityState(contentView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(secondMainContent, View.GONE);

            if (secondAdapter != null) {
                secondAdapter.clear();
            }
        }

        // Going back from level three to level two: paging state and the accumulated items are
        // reset so the next opened list starts at offset 0.
        if (inProgramsView) {
            inProgramsView = false;
            CommonUtils.setViewVisibilityState(secondMainContent, View.VISIBLE);
            CommonUtils.setViewVisibilityState(programsMainContent, View.GONE);
            offset = 0;
            isLoadingMore = false;
            if (programsAdapter != null) {
                programsAdapter.clear();
            }
            //不清楚无法返回第一个二级，点击第一个二级时，开始就是首页数据
            if (loadedItems != null) {
                loadedItems.clear();
            }
        }
    }

    /**
     * Traced example: with states 2 then 3, the 2 sets lastPlayState to 2. The 3 sets
     * pendingPlayState to 3, sees lastPlayState 2, refreshes and resets lastPlayState to 0. A
     * following 2 sets lastPlayState again, sees pendingPlayState 3, refreshes and resets it to 0.
     * Each change between 2 and 1 or 3 gives one refresh.
     */
    @Override
    public void playStateChanged(final int state) {
        playState = state;
        if (state == 2) {
            lastPlayState = 2;
            if (pendingPlayState == 3) {
                refreshPrograms();
                pendingPlayState = 0;
            }
        }
        if (state == 3 || state == 1) {
            pendingPlayState = 3;
            if (lastPlayState == 2) {
                refreshPrograms();
                lastPlayState = 0;
            }
        }
    }

    /**
     * Packs the title, singer and state into an MpdConnectHintInfo for the connection hint bar,
     * then records the state as the last player status.
     */
    @Override
    public void playerStatusInfo(String arg, String arg1, int playerstate) {
        Logger.i(TAG, "Channel接口info信息： " + arg + "," + arg1 + "," + playerstate);
        MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
        mpdConnectHintInfo.setSongTitle(arg);
        mpdConnectHintInfo.setSinger(arg1);
        mpdConnectHintInfo.setPlayerState(playerstate);
        hintConnectState(getActivity(), mpdConnectHintInfo);
        setLastPlayerStatus(playerstate);
    }

    /**
     * The USB, playlist, failure and tag callbacks are left empty; this screen only reacts to
     * song, player-info and play-state changes.
     */
    @Override
    public void updateUsb(int what) {

    }

    @Override
    public void isUsbReady(boolean isUsbReady) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> list) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> list) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> list) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isTrue) {

    }

    @Override
    public void getCurrentSongTags(List<String> list) {

    }

    /**
     * Sets the base-class rootGroup to the floating player container inside this layout.
     */
    private void bindSuspendPlayer(View view) {
        rootGroup = (ViewGroup) view.findViewById(R.id.view_suspend_player);
    }

    /**
     * Converts level-three items into adapter rows, and returns null for a null list. Each play
     * URL gets the token appended; for example, play URL "x.mp3" with token "t" becomes
     * "x.mp3?token=t". The same fields, with type 12 and a fixed source label, are passed to
     * HomeFragment.getUrlBase64 to build the encoded URL stored on the row.
     */
    private List<SongListInfo> toSongListInfos(List<EngineerFatherListInfo> listInfos) {
        if (listInfos == null) {
            return null;
        }

        List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();

        for (int i = 0, c = listInfos.size(); i < c; i++) {
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setId(listInfos.get(i).getId());
            songListInfo.setCover_url(listInfos.get(i).getIcon());
            songListInfo.setTitle(listInfos.get(i).getName());
            songListInfo.setFrom("口袋故事");
            songListInfo.setUrl_default(listInfos.get(i).getPlay_url() + "?token=" + token);
            String base64 = HomeFragment.getUrlBase64(12,
                    "口袋故事", songListInfo.getId(), songListInfo.getCover_url(),
                    songListInfo.getTitle(), songListInfo.getUrl_default(), "", "", false);

            songListInfo.setUrl_base64(base64);
            songListInfos.add(songListInfo);
        }

        return songListInfos;
    }

    /**
     * Level-one error: shows the label in place of the menu. Codes of 500 or more show the "click
     * to reload" text. Lower codes show the server-failure text with the code, for example "text :
     * 404". Both branches set hasLoadError, so a click on the label retries.
     */
    private void showProgramsError(final int errorCode) {
        CommonUtils.setViewVisibilityState(programsErrorText, View.VISIBLE);
        CommonUtils.setViewVisibilityState(songMenuList, View.GONE);

        if (errorCode >= 500) {
            hasLoadError = true;
            CommonUtils.showTextViewContent(getActivity(), programsErrorText, R.string.network_exception_click_reload);
        } else {
            hasLoadError = true;
            String text = CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server);
            CommonUtils.showTextViewContent(programsErrorText, text + " : " + errorCode);
        }
    }

    /**
     * Level-two error: same display as level one. Here hasLoadError becomes true only for codes of
     * 500 or more, so a click on the label re-requests the category only in that case.
     */
    private void showSecondError(final int errorCode) {
        CommonUtils.setViewVisibilityState(secondErrorText, View.VISIBLE);
        CommonUtils.setViewVisibilityState(secondList, View.GONE);

        if (errorCode >= 500) {
            hasLoadError = true;
            CommonUtils.showTextViewContent(getActivity(), secondErrorText, R.string.network_exception_click_reload);
        } else {
            hasLoadError = false;
            String text = CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server);
            CommonUtils.showTextViewContent(secondErrorText, text + " : " + errorCode);
        }
    }

    // 获取列表失败，处理三级界面
    private void showProgramsLoadError(int errorCode) {
        if (errorCode >= 500) {
            hasLoadError = true;
            CommonUtils.showTextViewContent(getActivity(), programsNetworkError, R.string.network_exception_click_reload);
        } else {
            hasLoadError = false;
            String text = CommonUtils.getResourceString(getActivity(), R.string.failed_to_access_server);
            CommonUtils.showTextViewContent(programsNetworkError, text + " : " + errorCode);
        }

        // A failure on the first page shows the error label and greys out and disables "play all".
        // It also turns off pulling, and the later toast branch is used from then on. A failed
        // load-more only shows a toast and keeps the loaded rows.
        if (isInitialLoad) {
            Logger.w(TAG, "初始化列表失败");
            CommonUtils.setViewVisibilityState(programsNetworkError, View.VISIBLE);
            if (playAllText != null && getResources() != null) {
                playAllText.setTextColor(getResources().getColor(R.color.unable_play_all));
            }
            CommonUtils.setEnabled(programsNetworkError, true);
            CommonUtils.setEnabled(playAllText, false);

            if (pullToRefreshList != null) {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            isInitialLoad = false;
        } else {
            CommonUtils.showTip(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT);
        }
    }

    // 一级菜单点击逻辑
    private void onSongClicked(int position) {
        // Reads the SongInfo from the menu adapter at the clicked position. Its id was built from
        // cat_id and must parse as a long.
        if (songMenuList == null || songMenuList.getAdapter() == null) {
            Logger.w(TAG, "can't click lv_song_menu is null, or getAdapter is null");
            return;
        }
        final SongInfo songInfo = (SongInfo) songMenuList.getAdapter().getItem(position);
        if (songInfo == null) {
            Logger.w(TAG, "can't click item_EngineerFatherListInfo is null");
            return;
        }
        songId = Long.parseLong(songInfo.getId());
        songTitle = songInfo.getTitle();
        inSongListView = true;
        shouldScrollSongTop = true;

        // 一级界面隐藏；进入二级界面
        CommonUtils.setViewVisibilityState(secondViewContainer, View.GONE);
        CommonUtils.setViewVisibilityState(contentView, View.GONE);

        // Level-two views are inflated on the first click and then reused. Their title bar is
        // hidden and the category title is shown in the subheading.
        if (secondMainContent != null) {
            CommonUtils.setViewVisibilityState(secondTitleBar, View.GONE);
            CommonUtils.setViewVisibilityState(secondMainContent, View.VISIBLE);
            CommonUtils.showTextViewContent(secondTitle, songTitle);
        } else {
            initSecondViews();
            CommonUtils.showTextViewContent(secondTitle, songTitle);
        }
        showWaitDialog();// 弹出dialog
        // Always requests from start index 0, so a category reopened at level two is loaded from
        // the beginning.
        requestList(songId, 0, 0);
    }

    /**
     * Sets inProgramsView and isInitialLoad before requesting, so the result is routed to
     * appendPrograms and handled as a first page. offset is whatever handleBack last left, which
     * is 0 after a back from level three.
     */
    private void onSecondItemClicked(int position) {
        SongInfo songInfo = (SongInfo) secondList.getAdapter().getItem(position);
        if (songInfo == null) {
            return;
        }
        inProgramsView = true;
        isInitialLoad = true;// 判断新加载三级列表
        shouldScrollProgramsTop = true;
        isListEnd = false;
        songTitle = songInfo.getTitle();
        songId = Long.parseLong(songInfo.getId());
        // Turns on the adapter's contrast-photo mode before the list view is built or reused.
        enableContrastPhoto();
        if (programsMainContent == null) {
            // 三级页面View未初始化时执行inflate，否则直接显示
            initProgramsViews();
        }
        CommonUtils.setViewVisibilityState(secondMainContent, View.GONE);
        CommonUtils.setViewVisibilityState(programsMainContent, View.VISIBLE);
        CommonUtils.showTextViewContent(programsTitle, songTitle);

        // Shows the cover of the clicked level-two item in the level-three header; it is skipped
        // when the URL is empty.
        loadCoverImage(songInfo.getCover_url(), coverPhoto);
        showWaitDialog();
        requestList(songId, offset, 0);
    }

    /**
     * Routes a successful result by the current level. Example: after a menu click, inSongListView
     * is true and inProgramsView is false, so the list fills level two. With inProgramsView true
     * it is appended as a level-three page. With neither flag set it refills the level-one menu.
     */
    private void handleListSuccess(Message msg) {
        if (msg == null) {
            Logger.e(TAG, "### can't excute handler_get_list_success");
            return;
        }

        // The requester must put an ArrayList of EngineerFatherListInfo in obj; a null list is
        // ignored.
        final List<EngineerFatherListInfo> list_EngineerFatherListInfos = (ArrayList<EngineerFatherListInfo>) msg.obj;
        if (list_EngineerFatherListInfos == null) {
            Logger.e(TAG, "### can't excute handler_get_list_success list_EngineerFatherListInfos is null");
            return;
        }
        Logger.i(TAG, "getList Size : " + list_EngineerFatherListInfos.size());
        if (inSongListView && !inProgramsView) {
            showSecond(list_EngineerFatherListInfos);
        } else if (inProgramsView) {
            isLoadingMore = false;
            appendPrograms(list_EngineerFatherListInfos);
            loadCount += 1;
        } else {
            showPrograms(list_EngineerFatherListInfos);
        }
    }

    /**
     * Routes a failure by the same level rules as handleListSuccess; obj must hold an Integer
     * error code.
     */
    private void handleListFailure(Message msg) {
        if (msg == null) {
            Logger.e(TAG, "### can't excute handler_get_list_failure");
            return;
        }

        int errorCode = (Integer) msg.obj;
        if (inSongListView && !inProgramsView) {
            showSecondError(errorCode);
        } else if (inProgramsView) {
            isListEnd = false;
            // Undoes the page step of the failed load-more. For example, offset 60 goes back to
            // 30, so a retry asks for the same page again.
            if (isLoadingMore) {
                offset = offset - pageSize;
                isLoadingMore = false;
            }
            showProgramsLoadError(errorCode);
        } else {
            showProgramsError(errorCode);
        }
    }

    /**
     * Only pull-up is handled: it shows the refreshing indicator and sends the given code to the
     * handler. Pull-down does nothing. The listener is not attached if the list or the handler is
     * null.
     */
    private void setRefreshListener(final PullToRefreshListView pullToRefreshListView, final Handler handler, final int what) {
        if (pullToRefreshListView == null || handler == null) {
            Logger.e(TAG, "can't excute setOnRefreshListener");
            return;
        }
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullToRefreshListView.setRefreshing();
                CommonUtils.customSendEmptyMessage(handler, what);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }


    /**
     * Redraws the level-three rows without changing their data, for example so the current song
     * can be marked after a song or state change.
     */
    private void refreshPrograms() {
        BaseAdapter adapter = programsAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the dialog lazily, and shows it only while the hosting ChannelActivity reports it is
     * running. dismissWaitDialog nulls the field, so each show after a dismiss builds a new
     * dialog.
     */
    private void showWaitDialog() {
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null) {
            if (((ChannelActivity) getActivity()).isActivityRun()) {
                waitDialog.showWaitDialog(handler);
                isWaitDialogShowing = true;
            }
        }
    }

    /**
     * Fills the level-one menu, and returns early if the list, the adapter or the result is null.
     */
    private void showPrograms(List<EngineerFatherListInfo> list_EngineerFatherListInfos) {
        if (songMenuList == null || songMenuAdapter == null || list_EngineerFatherListInfos == null) {
            Logger.e(TAG, "can't excute handler_programs_list_success");
            return;
        }
        if (songMenuAdapter != null) {
            // Removes items in place whose cat_name matches one of five fixed category names.
            // After a removal, i is decremented so the item that moved into slot i is checked
            // next. Example: in [A, X, Y, B] with X and Y matching, X is removed at i=1, then Y,
            // now at index 1, is checked and removed too.
            for (int i = 0; i < list_EngineerFatherListInfos.size(); i++) {
                EngineerFatherListInfo mListItem = list_EngineerFatherListInfos.get(i);
                if (mListItem != null) {
                    String catName = mListItem.getCat_name();
                    if (!TextUtils.isEmpty(catName) && (catName.equals("课文") || catName.equals("名著") || catName.equals("系列") || catName.equals("广播剧") || catName.equals("宝贝秀"))) {
                        list_EngineerFatherListInfos.remove(i);
                        i--;
                    }
                }
            }

            // Passing true leaves subtitles unset for menu rows.
            songMenuAdapter.setItems(toSongInfos(list_EngineerFatherListInfos, true));
            songMenuAdapter.notifyDataSetChanged();
        }
        CommonUtils.setViewVisibilityState(songMenuList, View.VISIBLE);
        CommonUtils.setViewVisibilityState(programsErrorText, View.GONE);
    }

    /**
     * Fills level two with age-range subtitles. The list scrolls to the top only on the first
     * result after a menu click.
     */
    private void showSecond(List<EngineerFatherListInfo> list_EngineerFatherListInfos) {
        if (secondList == null || secondAdapter == null || list_EngineerFatherListInfos == null) {
            Logger.e(TAG, "can't excute handler_programs_list_success");
            return;
        }
        if (secondAdapter != null) {
            // 二级有副标题
            secondAdapter.setEngineerFatherSubTitle(true);
            secondAdapter.setItems(toSongInfos(list_EngineerFatherListInfos, false));
            secondAdapter.notifyDataSetChanged();
        }
        CommonUtils.setViewVisibilityState(secondList, View.VISIBLE);
        CommonUtils.setViewVisibilityState(secondErrorText, View.GONE);
        if (shouldScrollSongTop) {
            secondList.scrollTo(0, 0);
            secondList.setSelection(0);
            shouldScrollSongTop = false;
        }
    }

    // 三级列表数据追加显示
    private void appendPrograms(List<EngineerFatherListInfo> list_EngineerFatherListInfos) {
        if (programsList == null || programsAdapter == null || pullToRefreshList == null
                || list_EngineerFatherListInfos == null) {
            Logger.e(TAG, "can't excute handler_programs_list_success");
            return;
        }
        // Appends the new page to loadedItems and hands the adapter a fresh conversion of the
        // whole accumulated list, not just the new page.
        loadedItems.addAll(list_EngineerFatherListInfos);
        int size = list_EngineerFatherListInfos.size();
        if (programsAdapter != null) {
            programsAdapter.setItems(toSongListInfos(loadedItems), false);
            programsAdapter.notifyDataSetChanged();
        }
        if (isInitialLoad) {
            CommonUtils.setViewVisibilityState(programsList, View.VISIBLE);
            CommonUtils.setViewVisibilityState(pullToRefreshList, View.VISIBLE);
            // An empty first page shows the empty-list message, which cannot be clicked. It also
            // disables "play all" and pulling, then returns before the footer is shown.
            if (size == 0) {
                Logger.w(TAG, "初始化列表Size为0");
                if (playAllText != null && getResources() != null) {
                    playAllText.setTextColor(getResources().getColor(R.color.unable_play_all));
                }
                CommonUtils.setViewVisibilityState(programsNetworkError, View.VISIBLE);
                CommonUtils.showTextViewContent(getActivity(), programsNetworkError, R.string.list_is_empty);
                CommonUtils.setEnabled(programsNetworkError, false);
                CommonUtils.setEnabled(playAllText, false);
                pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                return;
            }
        }
        // Any non-empty page, or a later page, turns "play all" back on in its normal colour and
        // hides the error label.
        CommonUtils.setEnabled(programsNetworkError, true);
        CommonUtils.setEnabled(playAllText, true);
        if (playAllText != null && getResources() != null) {
            playAllText.setTextColor(getResources().getColor(R.color.gray));
        }
        CommonUtils.setViewVisibilityState(programsNetworkError, View.GONE);
        // Example with pageSize 30: a page of 30 rows keeps the footer hidden and allows more
        // requests. A page of 12 marks the end and shows "fully loaded". If a list has an exact
        // multiple of 30 rows, the end is found by a further request that returns an empty page.
        if (size < pageSize) {
            // 已加载完毕
            isListEnd = true;
            setViewVisibility(footerView, View.VISIBLE);
            showFullyLoaded();
        } else {
            setViewVisibility(footerView, View.INVISIBLE);
            isListEnd = false;
        }
        if (shouldScrollProgramsTop) {
            programsList.scrollTo(0, 0);
            programsList.setSelection(0);
            shouldScrollProgramsTop = false;
        }
        isInitialLoad = false;
    }

    /**
     * An id of -1 loads level one, and a category id loads its children. The results arrive later
     * as handler messages. No request is sent if the requester has not been created yet.
     */
    private void requestList(long id, int startIndex, int endIndex) {
        if (dataRequester != null) {
            dataRequester.getList(getActivity(), handler, id, startIndex, endIndex);
        }
    }

    /**
     * addSecondView must run first, because the level-two views can only be found in rootView
     * after they have been inflated.
     */
    private void initSecondViews() {
        addSecondView();
        secondAdapter = new SongAdapter(getActivity());
        secondMainContent = (RelativeLayout) rootView.findViewById(R.id.rlyt_second_main_content);
        secondSubheading = secondMainContent.findViewById(R.id.layout_subheading);
        CommonUtils.setViewVisibilityState(secondSubheading, View.VISIBLE);
        secondList = (ListView) rootView.findViewById(R.id.lv_second_music);
        secondBack = (ImageView) secondSubheading.findViewById(R.id.iv_second_back);
        secondErrorText = (TextView) rootView.findViewById(R.id.tv_second_network_error);
        secondTitle = (TextView) secondSubheading.findViewById(R.id.tv_title);
        secondList.setAdapter(secondAdapter);
        bindSecondClickListeners();
        setSecondItemClick();
    }


    private void setSecondItemClick() {
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSecondItemClicked(position);
            }
        });
    }

    /**
     * When the last row becomes visible, the footer shows either "fully loaded" or a spinner with
     * "loading" plus a load-more message. The handler ignores that message while another load is
     * in flight.
     */
    private void setLoadMoreListener(PullToRefreshListView pullToRefreshList, final int what) {
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isListEnd) {
                    // 已加载完毕
                    setViewVisibility(footerView, View.VISIBLE);
                    showFullyLoaded();
                } else {
                    setViewVisibility(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    CommonUtils.customSendEmptyMessage(handler, what);
                }
            }
        });
    }

    /**
     * Maps category items to rows, using cat_id as the string id, cat_name as the title and the
     * category icon as the cover. Passing false also sets the age-scope subtitle used at level
     * two. A null input returns null.
     */
    private List<SongInfo> toSongInfos(List<EngineerFatherListInfo> listInfos, boolean isrSongInfos) {
        if (listInfos == null) {
            return null;
        }
        int c = listInfos.size();
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        for (int i = 0; i < c; i++) {
            SongInfo songInfo = new SongInfo();
            EngineerFatherListInfo listInfo = listInfos.get(i);
            songInfo.setId("" + listInfo.getCat_id());
            songInfo.setTitle(listInfo.getCat_name());
            songInfo.setCover_url(listInfo.getCat_icon_url());
            if (!isrSongInfos) {
                songInfo.setSub_title(listInfo.getCat_group_age_scope());
            }
            songInfos.add(songInfo);
        }
        return songInfos;
    }

    /**
     * Builds the load-more footer and its text and progress views; it does nothing when there is
     * no context.
     */
    private void initFooter(Context context) {
        if (context != null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * Consumes only the back key's down event and steps back one level. Other keys, and the back
     * key's up event, pass on.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
            return false;
        }
    };

    /**
     * The root view must be focusable and focused to get key events; onHiddenChanged requests
     * focus again when the fragment is shown.
     */
    private void focusRootView(View view) {
        if (view == null) {
            return;
        }
        view.setOnKeyListener(keyListener);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Binds the level-one views and several base-class fields (stubs, contentView, titleText),
     * then runs the base-class set-up for the connection hint and bottom bar.
     */
    private void initViews(final View view) {
        mainContent = (LinearLayout) view.findViewById(R.id.layout_main_content);
        discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
        meStub = (ViewStub) view.findViewById(R.id.stub_me);
        // 加载二级节目
        secondViewContainer = (LinearLayout) view.findViewById(R.id.llyt_content_second_view);
        programsErrorText = (TextView) view.findViewById(R.id.tv_network_error_1);
        songMenuList = (ListView) view.findViewById(R.id.lv_song_menu);
        songMenuAdapter = new SongAdapter(getActivity());
        songMenuList.setAdapter(songMenuAdapter);
        contentView = view.findViewById(R.id.layout_title_content);

        ImageView backBtn = (ImageView) view.findViewById(R.id.iv_back_channel);
        backBtn.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.tv_home_title);
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.engineer_father));

        initConnectHintView();
        initConnectHintState();
        initBottomBar();
        switchToMe();
    }

    /**
     * The first two list positions are treated as headers and ignored. A row position is passed
     * minus one, and playList subtracts one more. Example: position 2 gives 1, then index 0 in
     * loadedItems.
     */
    private void setSquareItemClick(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) {// header
                    return;
                }
                playList(loadedItems, position - 1);
            }
        });
    }

    /**
     * Attaches the level-one click handler to the given list.
     */
    private void setProgramsItemClickListener(ListView listView) {
        if (listView == null) {
            Logger.e(TAG, "can't excute firstViewSetOnItemListener");
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSongClicked(position);
            }

        });
    }

    private void setClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
    }

    /**
     * Closes and drops the dialog only while the activity is running; otherwise the dialog and its
     * showing flag are left as they were.
     */
    @Override
    public void dismissWaitDialog() {
        if (waitDialog != null && getActivity() != null) {
            if (((ChannelActivity) getActivity()).isActivityRun()) {
                waitDialog.dismissWaitDialog();
                isWaitDialogShowing = false;
                waitDialog = null;
            }
        }
    }

    private void setViewVisibility(View view, int state) {
        if (view != null) {
            CommonUtils.setViewVisibilityState(view, state);
        }
    }

    /**
     * Builds the gesture detector with this fragment as its listener, and registers the base-class
     * touch callback with the hosting ChannelActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        gestureDetector = new GestureDetector(getActivity(), this);
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
        // Clears the shared base-class flag that allows music sharing while this screen is active.
        BasicFragment.isSelectCanShareMusic = false;
    }

    /**
     * Order matters here. The handler and requester must exist before loadToken, and before the
     * first level-one request with id -1, because both report back through the handler. The views
     * must be bound first so those results have somewhere to go.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
        }
        rootView = inflater.inflate(R.layout.fragment_engineer_father, container, false);
        bindSuspendPlayer(rootView);
        initViews(rootView);
        setProgramsErrorClick();
        focusRootView(rootView);
        initHandler();
        initDataRequester();
        setSongMenuItemClick();
        loadToken();
        showWaitDialog();// 弹出dialog
        requestList(-1, 0, 0);
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));//设备Mpd连接
        return rootView;
    }

    /**
     * Unregisters the touch callback and drops pending handler messages, so results arriving after
     * destroy are not delivered. It then cancels outstanding requests and removes both player
     * listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        releaseHandler();
        cancelRequests();
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    private void setProgramsErrorClick() {
        setClickListener(programsErrorText);
    }

    /**
     * Creates the requester at most once.
     */
    private void initDataRequester() {
        if (dataRequester == null) {
            dataRequester = new EngineerFatherApi();
        }
    }

    private void setSongMenuItemClick() {
        setProgramsItemClickListener(songMenuList);
    }

    // 初始化三级页面
    private void initProgramsViews() {
        initFooter(getActivity());
        final View mainLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_song_list_top, null);
        addProgramsView();

        rootView.findViewById(R.id.include_subhead).setVisibility(View.VISIBLE);

        if (programsAdapter == null) {
            programsAdapter = new SongListAdapter3(getActivity());
        }
        programsMainContent = rootView.findViewById(R.id.view_programs_main_content);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_programs);// 下拉刷新

        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        programsList = pullToRefreshList.getRefreshableView();

        programsList.addHeaderView(mainLayout);
        programsList.addFooterView(footerView, null, false);
        setLoadMoreListener(pullToRefreshList, refreshWhat);
        setViewVisibility(footerView, View.INVISIBLE);
        programsNetworkError = (TextView) rootView.findViewById(R.id.tv_dragonfly_programs_network_error);

        programsTitle = (TextView) programsMainContent.findViewById(R.id.tv_title);
        introText = (TextView) rootView.findViewById(R.id.tv_song_list_intro);
        playAllText = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
        programsBack = (ImageView) programsMainContent.findViewById(R.id.iv_second_back);
        coverPhoto = (ImageView) rootView.findViewById(R.id.iv_song_list_bg_photo);

        pullToRefreshList.setAdapter(programsAdapter);
        bindProgramsClickListeners();
        //设置三级界面跳转，点击Item播放音乐
        setSquareItemClick(programsList);
        setRefreshListener(pullToRefreshList, handler, refreshWhat);
    }

    private void bindProgramsClickListeners() {
        setClickListener(programsNetworkError);
        setClickListener(programsBack);
        setClickListener(playAllText);
    }

    private void bindSecondClickListeners() {
        setClickListener(secondBack);
        setClickListener(secondErrorText);
    }

    /**
     * Retry clicks run only while hasLoadError is set, and they clear it first so repeated clicks
     * do not send duplicate requests. The level-three retry sets isInitialLoad again and requests
     * the current offset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_channel:
            case R.id.iv_second_back:
                handleBack();
                break;
            case R.id.tv_network_error_1:
                // 重新刷新一级列表
                if (hasLoadError) {
                    hasLoadError = false;
                    CommonUtils.setViewVisibilityState(programsErrorText, View.GONE);
                    showWaitDialog();// 弹出dialog
                    requestList(-1, 0, 0);// 重新加载一级列表数据
                }
                break;
            case R.id.tv_second_network_error: {// 重新刷新二级列表
                if (hasLoadError) {
                    hasLoadError = false;
                    CommonUtils.setViewVisibilityState(secondErrorText, View.GONE);
                    showWaitDialog();// 弹出dialog
                    requestList(songId, 0, 0);
                }
                break;
            }
            case R.id.tv_dragonfly_programs_network_error:
                if (hasLoadError) {
                    hasLoadError = false;
                    isInitialLoad = true;// 三级列表初次加载
                    CommonUtils.setViewVisibilityState(programsNetworkError, View.GONE);
                    showWaitDialog();// 弹出dialog
                    requestList(songId, offset, 0);// 重新加载三级列表
                }
                break;
            case R.id.tv_song_list_play_all:
                playList(loadedItems, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the footer spinner and shows the "fully loaded" text.
     */
    private void showFullyLoaded() {
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    /**
     * Plays from the accumulated level-three items. It stops if the list is empty, no device is
     * connected, or the device cannot play this source. Position 0 is used as is, and any other
     * position is reduced by one. For example, 0 gives 0 and 5 gives 4.
     */
    private void playList(final List<EngineerFatherListInfo> list, final int position) {
        // 三级页面点击播放
        if (list == null || list.size() <= 0) {
            Logger.e(TAG, "can't excute list3Play");
            return;
        }
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        if (!ProtocolApi.isDeviceCanPlay(getActivity(), "口袋故事")) {
            return;
        }

        int c = list.size();
        final ArrayList songs = new ArrayList(c);

        // Every loaded item becomes a song object whose URL carries the token, so the device gets
        // the whole list and starts at finalPosition.
        for (int i = 0; i < c; i++) {
            EngineerFatherListInfo list3Info = list.get(i);
            songs.add(HomeFragment.getMpdSongObject("口袋故事", list3Info.getId(), list3Info.getIcon(), list3Info.getName(),
                    list3Info.getPlay_url() + "?token=" + token, "", "", ""));
        }

        int finalPosition = position == 0 ? position : position - 1;
        EngineerFatherListInfo list3Info = list.get(finalPosition);
        if (list3Info != null) {
            // This local title comes from the item's cat_name and hides the songTitle field.
            String songTitle = list3Info.getCat_name();
            List<String> urlList = MpdServiceHelper.getSongUrlList(12, songs, null, false);
            if (urlList == null) {
                return;
            }
            // If another playback task is in progress, a confirmation dialog gets the list and
            // position instead of replacing the playlist now.
            if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay",
                        programsAdapter, songTitle, urlList, finalPosition, true);
                return;
            }
            HomeFragment.sendBroadcastUpdateMiniPlayer(getActivity(), songTitle, "口袋故事");
            AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
            refreshPrograms();
            // The category id, current offset and page size are sent with the playlist alongside
            // the URLs and start index.
            DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), urlList, finalPosition, true,
                    "idaddy", String.valueOf(songId), offset, pageSize, "");
            logPlayEvents(list3Info.getCat_name());
        }
    }

    /**
     * Records three analytics events for the played item: source ranking, playlist ranking with
     * the item name and a screen-specific ranking.
     */
    private void logPlayEvents(final String name) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("allContentRanking_Name", "口袋故事");
        FlurryAgent.logEvent("allContentRanking", map);
        Logger.e("Flurry", "口袋故事:" + name);
        final Map<String, String> map1 = new HashMap<String, String>();
        map1.put("PlaylistName", "口袋故事-" + name);
        FlurryAgent.logEvent("allPlaylistRanking", map1);
        final HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("FMName", name);
        FlurryAgent.logEvent("engineerFatherRanking", params2);
    }

    /**
     * Ends page tracking and closes any wait dialog while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * 手势
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Loads the cover through the shared image loader with the default song-list cover as
     * placeholder; it is skipped for an empty URL or a missing view.
     */
    private void loadCoverImage(String url, ImageView coverPhoto) {
        if (!TextUtils.isEmpty(url) && coverPhoto != null) {
            ImageLoader.getInstance().displayImage(url, coverPhoto,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover, false));
        }
    }

    private void enableContrastPhoto() {
        if (programsAdapter != null) {
            programsAdapter.setNeedContrastPhoto(true);
        }
    }

    /**
     * While hidden, both player listeners are removed so updates stop. When shown again, they are
     * added back, the source position is re-read and the root view takes focus again for the back
     * key.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(this);
        } else {
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
            }
            if (rootView != null) {
                rootView.requestFocus();
            }
        }
    }

}
