/*
 * Shows the playlists cached on the connected device and the songs inside the one the user opens.
 * Creating the view asks the device for disk capacity, and either result of that request goes on
 * to fetch the cache list. Tapping a list row opens an in-page detail view that loads that
 * playlist's songs. Every request goes through CacheNetworkDataHandle, whose results come back to
 * the volley_* callbacks, while timeouts and dialog events arrive as messages on messageHandler.
 * One wait dialog is shown before each request and closed by the result callback, and pending
 * flags carry the user's choice from opening a dialog to its confirm callback.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dslv.TestBedDSLV;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheIngAdapter;
import cn.brilaro.app.mycache.CacheListAdapter;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.mycache.ClearAllCacheDialog;
import cn.brilaro.app.mycache.ViewPagerAdapter;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.MyCollectionSongList;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.MyViewPagerForCache;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 缓存页面
 */
public class MyCacheFragment extends BasicFragment implements View.OnClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener, GestureDetector.OnGestureListener, PlayerStatusCallback,
        ClearAllCacheDialog.ClearAllCacheCallback, CacheNetworkDataHandle.NetworkDataCallback,
        CacheNetworkDataHandle.RmDirxCallback, CacheIngAdapter.CacheIngCallback,
        StandardEditDialog.StandardEditCallback, CacheListAdapter.CacheListCallback,
        CacheNetworkDataHandle.ListCallback {
    private static final String TAG = "MyCacheFragment";

    /**
     * Message code that messageHandler handles by closing the wait dialog.
     */
    private static final int MSG_AUTO_CLOSE_DIALOG = 5;

    /**
     * Prefix of device song URIs whose next path segment names a cache folder; changeSongInfo cuts
     * the folder name out after it.
     */
    public static final String CACHE_BASIC_PATH = "internal" + File.separator + "music";
    /**
     * Folder removed through volley_rm_dirx_file once all cached files are deleted while
     * removingCacheDir is set.
     */
    private static final String PRESET_PATH = "internal" + File.separator + "music" + File.separator + "downloads" + File.separator + "preset";

    /**
     * Path of the playlist opened in the detail view, taken from the tapped entity.
     * Pull-to-refresh, play all, song clicks, onResume and the clear-all re-create step all read
     * it.
     */
    public static String mClickListPath = "";

    /**
     * True while the song sub-view of one playlist is showing. goBack uses it to choose between
     * leaving the page and returning to the list, and confirm_StandardSelectDialog2 uses it to
     * decide what a confirmed delete removes.
     */
    private boolean isDetailView;
    private View rootView;
    private CommonWaitDialog waitDialog;
    protected ClearAllCacheDialog clearAllDialog;
    private StandardSelectDialog2 confirmDeleteDialog;
    private MyViewPagerForCache viewPager;
    private TextView emptyHintText;
    private ProgressBar memoryProgress;
    private ListView cacheListView;
    private View topBarMemoryLayout;
    private CacheListAdapter cacheListAdapter;
    private CacheIngAdapter songListAdapter;
    private CacheNetworkDataHandle cacheManager;
    private TextView createCacheListButton;
    private StandardEditDialog editDialog;
    /**
     * Path of the playlist being renamed; read in confirm_standardEditDialog when pendingAction is
     * 2.
     */
    private String pendingEditPath;
    /**
     * Set by a row's delete action, so the next delete confirmation removes pendingDeletePath
     * rather than the opened playlist.
     */
    private boolean pendingDelete;
    private String pendingDeletePath;
    /**
     * Set when the clear-all icon is tapped. After the opened playlist is deleted,
     * volley_list_del_success sees this flag and re-creates the playlist under the same name
     * instead of reloading the list.
     */
    private boolean clearingAll;
    /**
     * Name of the cache folder holding the song now playing, or empty when that song is not under
     * CACHE_BASIC_PATH. Before a playlist with this name is deleted or renamed, the player's
     * playlist is cleared.
     */
    private String currentCacheDir;
    /**
     * Set after a song is deleted so that leaving the detail view reloads the cache list and its
     * counts.
     */
    private boolean songCountChanged;
    private ImageView backButton;
    private DeviceErrorHandler requestHandler;
    private ImageView moreButton;
    private Dialog moreMenuDialog;
    private StandardSelectDialog rescanDialog;
    private View subView;
    private ImageView secondBackButton;
    private TextView titleText;
    private TextView memorySpaceText;
    private PullToRefreshListView pullRefreshList;
    private ListView songListView;
    private MpdclientEntity selectedEntity;
    private List<MpdclientEntity> playListSongs;
    /**
     * While true, a successful delete of all cached files goes on to remove PRESET_PATH instead of
     * just emptying the song list; exitDetailView resets it.
     */
    private boolean removingCacheDir;
    /**
     * playStateChanged stores state 2 here and stores 3 in stoppedState for states 1 or 3. Each of
     * the two clears the other, so after any call at most one of them is non-zero.
     */
    private int pausedState = 0;
    private int stoppedState = 0;
    /**
     * Guards the shared wait dialog: showWaitDialog does nothing while it is true, and
     * dismissWaitDialog acts only when it is true.
     */
    private boolean waitDialogShowing = false;
    /**
     * Edit dialog purpose: 1 creates a playlist, 2 renames pendingEditPath, and 0 means none.
     */
    private int pendingAction = 0;
    /**
     * Counts silent retries after cache-list timeouts; volley_list_get_success resets it to 0.
     */
    private int retryCount = 0;
    private boolean retrying = false;
    /**
     * Created with the fragment, so it runs on the looper of the thread that builds the fragment.
     * releaseHandler sets it to null in onDestroy, and requests issued after that pass a null
     * handler.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_CLOSE_DIALOG:
                    Logger.i(TAG, "自动关闭对话框");
                    dismissWaitDialog();
                    break;

                // Message DISMISS_WAITDIALOG abandons the task in progress: queued cache requests
                // are cleared and any device error handler is shut down before the wait dialog
                // closes.
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    if (cacheManager != null) {
                        cacheManager.clearTask();
                    }
                    if (requestHandler != null) {
                        requestHandler.exit();
                    }
                    dismissWaitDialog();
                    break;

                case DeviceErrorHandler.MSG_CHECK_COMPLETE:
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), R.string.hint_device_api_timeout);
                    break;

                // showWaitDialog does nothing while the rescan dialog is still up, so that same
                // dialog stays open until the reloaded list arrives.
                case CacheNetworkDataHandle.MSG_RESCAN_SDCARD_SUCCESS:
                    requestCacheList();
                    break;

                case CacheNetworkDataHandle.MSG_RESCAN_SDCARD_FAILURE:
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), "扫描缓存：" + msg.obj);
                    break;

                // Message MSG_GET_CACHE_LIST_TIMEOUT retries the cache-list request silently up to
                // three times. On the fourth failure the counter resets and DeviceErrorHandler
                // takes over, which posts MSG_RETRY_GET_CACHE_LIST back to this handler to retry
                // once more.
                case CacheNetworkDataHandle.MSG_GET_CACHE_LIST_TIMEOUT:
                    retrying = true;
                    if (retryCount < 3) {
                        retryCount++;
                        // 自动重连，不告知用户
                        requestCacheList();
                    } else {
                        retryCount = 0;
                        requestHandler = new DeviceErrorHandler(getActivity(), MyCacheFragment.this.messageHandler);
                        requestHandler.errorHandler("cache_list_get", CacheNetworkDataHandle.MSG_RETRY_GET_CACHE_LIST);
                    }
                    break;

                case CacheNetworkDataHandle.MSG_RETRY_GET_CACHE_LIST:
                    requestCacheList();
                    break;
            }

            // Returning true marks every message as handled, including codes with no case.
            return true;
        }
    });

    /**
     * Attached to rootView, which takes focus in setupKeyListener. Only the key-down of BACK is
     * consumed and sent to goBack; the matching key-up returns false.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
            }
            return false;
        }
    };

    @SuppressLint({"NewApi", "ValidFragment"})
    public MyCacheFragment() {
        super();
    }

    private void clickListeners() {
        backButton.setOnClickListener(this);
        createCacheListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Drops every queued message and callback before releasing the handler, so a delayed timeout
     * cannot reach a destroyed fragment.
     */
    private void releaseHandler() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    private void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    /**
     * Returns from a playlist's songs to the cache list and empties the held song list. Every
     * successful cache-list load also calls this, so a reload always shows the list page.
     * songCountChanged is cleared right after the request is issued, so the reload it triggers
     * does not start another one.
     */
    private void exitDetailView() {
        isDetailView = false;
        removingCacheDir = false;

        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }
        CommonUtils.setViewVisibilityState(subView, View.GONE);

        CommonUtils.setViewVisibilityState(contentView, View.VISIBLE);
        CommonUtils.setViewVisibilityState(topBarMemoryLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(cacheListView, View.VISIBLE);

        if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }
        if (playListSongs != null) {
            playListSongs.clear();
            if (songListAdapter != null) {
                songListAdapter.notifyDataSetChanged();
            }
        }

        if (songCountChanged) {
            Logger.i(TAG, "isSongCountChange");
            requestCacheList();
            songCountChanged = false;
        }
    }

    /**
     * The base class gets the first chance at back presses for its Me view and square article
     * pages. Otherwise, back from the list replaces this page with the home fragment for index 3,
     * and back from the detail view returns to the list.
     */
    private void goBack() {
        if (onBackInMeView()) {
            return;
        }
        if (onBackInSquareArticle()) {
            return;
        }

        if (!isDetailView) {
            ((ChannelActivity) getActivity()).replaceFragment(HomeFragment2.getInstance(3), 0, "");
        } else {
            // back to cache list
            exitDetailView();
        }
    }

    /**
     * Shows the empty hint and turns pull-to-refresh off, since an emptied playlist has nothing to
     * refresh.
     */
    private void clearSongList() {
        if (songListAdapter != null) {
            songListAdapter.clearData();
            songListAdapter.notifyDataSetChanged();
            setEmptyViewVisible(true);
        }
        if (pullRefreshList != null) {
            pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * The first call finds and wires the detail widgets, using a null secondBackButton as the sign
     * they are not set up yet; later calls only show the sub-view and set the title. From then on
     * titleText points at the detail title rather than the page title set in initView.
     */
    private void showDetailView() {
        isDetailView = true;
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }

        if (secondBackButton == null) {
            secondBackButton = (ImageView) rootView.findViewById(R.id.iv_second_back);
            TextView sortText = (TextView) rootView.findViewById(R.id.tv_sort);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            TextView playAllText = (TextView) rootView.findViewById(R.id.tv_song_list_play_all);
            ImageView clearAllCacheImage = (ImageView) rootView.findViewById(R.id.iv_clear_all_cache);
            emptyHintText = (TextView) rootView.findViewById(R.id.tv_has_cache_list_null);
            pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_has_cache_2);

            pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulling down reloads the songs of the opened playlist; the result reaches
                    // volley_play_list_get_success, which ends the refresh.
                    pullRefreshList.setRefreshing();
                    requestPlayList(mClickListPath);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });

            songListView = pullRefreshList.getRefreshableView();
            if (songListAdapter == null) {
                songListAdapter = new CacheIngAdapter(getActivity());
                songListAdapter.setIHasCacheSongList(this);
                pullRefreshList.setAdapter(songListAdapter);
            }

            secondBackButton.setOnClickListener(this);
            playAllText.setOnClickListener(this);
            clearAllCacheImage.setOnClickListener(this);
            sortText.setOnClickListener(this);
        }
        CommonUtils.setViewVisibilityState(subView, View.VISIBLE);
        if (selectedEntity != null) {
            titleText.setText(CacheListAdapter.transformation_name(getActivity(), selectedEntity.getName()));
        }

        // Set again on every call, so the handler always reads the current mClickListPath. getItem
        // goes through the list view's adapter, which counts a header row before the songs, so
        // position - 1 is the song's index in the playlist file.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MpdclientEntity songInfo = (MpdclientEntity) songListView.getAdapter().getItem(position);
                if (songInfo == null) {
                    Logger.w(TAG, "can't click lv is null");
                    return;
                }

                String songTitle = songInfo.getTitle();

                // While another playback task is running, the user is asked to confirm first, and
                // the dialog receives the same playlist path and index that would be played.
                if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                    PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", songListAdapter, songInfo.getTitle(), getPlaylistPath(mClickListPath), position - 1);
                    return;
                }

                AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
                DeviceConnectManager.loadPlayListAndPlay(getActivity(), getPlaylistPath(mClickListPath), position - 1, true);
            }
        });
    }

    private void initViews() {
        if (rootView == null) {
            return;
        }
        initView();
        // 缓存页面
        initViewPager();
        clickListeners();
    }

    /**
     * 显示缓存页
     */
    private void initViewPager() {
        // 缓存
        View viewHasCache = LayoutInflater.from(getActivity()).inflate(R.layout.view_has_cache, null);
        ArrayList<View> views = new ArrayList<View>();
        views.add(viewHasCache);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        initCacheListView(viewHasCache);
    }

    /**
     * Result arrives in volley_list_get_success. A timeout arrives as MSG_GET_CACHE_LIST_TIMEOUT
     * on messageHandler, which drives the retry logic. Nothing is sent before cacheManager exists
     * in onCreateView.
     */
    private void requestCacheList() {
        if (cacheManager != null) {
            showWaitDialog(R.string.loading_please_wait);
            cacheManager.volley_list_get(getActivity(), messageHandler, ProtocolApi.getDeviceIP());
        }
    }

    /**
     * A view receives key events only while it has focus, so rootView is made focusable in touch
     * mode and asked for focus to let keyListener see BACK.
     */
    private void setupKeyListener() {
        // 为rootview设置监听
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    private void initView() {
        topBarMemoryLayout = rootView.findViewById(R.id.layout_top_bar_memory_space);
        memorySpaceText = (TextView) rootView.findViewById(R.id.tv_memory_space);
        memoryProgress = (ProgressBar) rootView.findViewById(R.id.pb_memory_space);
        viewPager = (MyViewPagerForCache) rootView.findViewById(R.id.vp_main);
        contentView = rootView.findViewById(R.id.layout_title_content);
        titleText = (TextView) rootView.findViewById(R.id.tv_home_title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back_channel);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.cache));
    }

    /**
     * A new full-width dialog is built on every call. Its vertical offset is set to the display
     * height, and the rescan and cancel buttons report to onClick.
     */
    private void showMoreMenuDialog() {
        Activity context = getActivity();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cache_more, null);
        moreMenuDialog = new Dialog(context, R.style.transparentFavoritesFrameWindowStyle);
        moreMenuDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = moreMenuDialog.getWindow();
        //设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        //设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //设置对话框大小
        moreMenuDialog.onWindowAttributesChanged(wl);
        moreMenuDialog.setCanceledOnTouchOutside(true);
        moreMenuDialog.show();

        view.findViewById(R.id.btn_rescan).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Setting the field to null makes the next showConfirmDeleteDialog build a fresh dialog.
     * Without that, the prompt chosen for the first mode would stick.
     */
    protected void dismissConfirmDeleteDialog() {
        if (confirmDeleteDialog != null) {
            confirmDeleteDialog.dismiss();
            confirmDeleteDialog = null;
        }
    }

    /**
     * Called by the cache-list adapter for a row's delete action; the actual removal waits for
     * confirm_StandardSelectDialog2.
     */
    @Override
    public void cacheListDelete(MpdclientEntity song) {
        clearingAll = false;
        pendingDelete = true;
        pendingDeletePath = song.getPath();
        showConfirmDeleteDialog(false);
    }

    @Override
    public void cacheListEdit(MpdclientEntity song) {
        // 2: 重命名
        pendingAction = 2;
        showEditDialog(song.getName());
        pendingEditPath = song.getPath();
    }

    /**
     * Cancelling clears both delete intents so a later confirmation cannot act on them.
     */
    @Override
    public void cancel_StandardSelectDialog2() {
        dismissConfirmDeleteDialog();
        pendingDelete = false;
        clearingAll = false;
    }

    @Override
    public void cancel_standardEditDialog() {
        dismissEditDialog();
    }

    @Override
    public void changeSongInfo(MpdclientInfo info) {
        if (info != null) {
            currentCacheDir = "";
            String uri = info.getUri();
            if (uri.startsWith(CACHE_BASIC_PATH + "/")) {
                int firstSlash = CACHE_BASIC_PATH.length() + 1;
                // If the URI has no further slash after the directory name, the file lies directly
                // in the base folder and no cache directory is recorded.
                int secondSlash = uri.indexOf("/", firstSlash);
                if (secondSlash >= 0) {
                    currentCacheDir = uri.substring(firstSlash, secondSlash);
                }
                Logger.i(TAG, "缓存目录:" + currentCacheDir);
            }
        }

        basicChangeSongInfo(info);
        updateMiniPlayerSongInfo(getActivity(), info);

        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached from ClearAllCacheDialog; clearingAll was already set when the clear-all icon was
     * tapped.
     */
    @Override
    public void clearAllCache() {
        showConfirmDeleteDialog(true);
    }

    @Override
    public void confirm_StandardSelectDialog2() {
        dismissConfirmDeleteDialog();

        if (cacheManager != null) {
            showWaitDialog(R.string.loading_please_wait);
            if (pendingDelete) {
                if (pendingDeletePath != null && pendingDeletePath.equals(currentCacheDir)) {
                    MpdServiceHelper.clearPlaylist(getActivity());
                }
                cacheManager.volley_list_del(getActivity(), ProtocolApi.getDeviceIP(), pendingDeletePath);
                pendingDelete = false;
            } else {
                if (isDetailView) {
                    if (mClickListPath != null && mClickListPath.equals(currentCacheDir)) {
                        MpdServiceHelper.clearPlaylist(getActivity());
                    }
                    cacheManager.volley_list_del(getActivity(), ProtocolApi.getDeviceIP(), mClickListPath);
                } else {
                    cacheManager.volley_delete_all_cache_ing_file(getActivity(), ProtocolApi.getDeviceIP());
                }
            }
        }
    }

    @Override
    public void confirm_standardEditDialog(String content) {
        dismissEditDialog();

        // 只支持数字、字母和中文
        String regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
        if (!Pattern.compile(regex).matcher(content).matches()) {
            CommonUtils.showTip(getActivity(), "只支持数字、字母和中文");
            return;
        } else {
            try {
                // In GBK a Chinese character takes two bytes and a letter or digit one. For
                // example, two Chinese characters plus "abc" make 7 bytes, while 9 Chinese
                // characters make 18 and are refused. If GBK is not available, the length check is
                // skipped.
                if (content.getBytes("GBK").length > 16) {
                    CommonUtils.showTip(getActivity(), "名字太长了，最多8个中文字哦");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // These are the built-in folder names that isCacheNameExists maps to display labels.
            if (content.equals("downloads") || content.equals("english")
                    || content.equals("habits") || content.equals("rhymes")
                    || content.equals("stories") || content.equals("records")) {
                CommonUtils.showTip(getActivity(), "不支持该命名，请换个名字吧!");
                return;
            } else if (isCacheNameExists(content)) {
                CommonUtils.showTip(getActivity(), "该命名已存在，请换个名字吧!");
                return;
            }
        }
        if (cacheManager != null) {
            showWaitDialog(R.string.loading_please_wait);
            // A rename of the folder holding the playing song clears the player's playlist first.
            if (pendingAction == 1) {
                cacheManager.volley_list_add(getActivity(), ProtocolApi.getDeviceIP(), content);
            } else if (pendingAction == 2) {
                if (pendingEditPath != null && pendingEditPath.equals(currentCacheDir)) {
                    MpdServiceHelper.clearPlaylist(getActivity());
                }
                cacheManager.volley_list_rename(getActivity(), ProtocolApi.getDeviceIP(), pendingEditPath, content);
            }
        }
        pendingAction = 0;
        pendingEditPath = "";
    }

    @Override
    public void del_song_failure(int status, String description) {
        volley_list_error(status, description);
    }

    @Override
    public void del_song_success() {
        volley_play_list_del_success();
    }

    @Override
    public void dismissWaitDialog() {
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun() && waitDialogShowing) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public void hasCacheSongListIsNull() {
        clearSongList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        gestureDetector = new GestureDetector(getActivity(), this);
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
        isSelectCanShareMusic = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                break;

            // Rescanning asks for confirmation first. Its result comes back as an
            // MSG_RESCAN_SDCARD_* message, and success reloads the cache list.
            case R.id.btn_rescan:
                if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                    moreMenuDialog.dismiss();
                }
                String scanPromptContent = "重新扫描会使您之前的排序失效，确定要重新扫描吗？";
                rescanDialog = new StandardSelectDialog(getActivity(), R.style.CustomDialog,
                        scanPromptContent, "确定", "取消");
                rescanDialog.setIcallBackStandardSelect(new StandardSelectDialog.StandardSelectCallback() {
                    @Override
                    public void cancel_StandardSelectDialog() {
                        if (rescanDialog != null) {
                            rescanDialog.dismiss();
                        }
                    }

                    @Override
                    public void confirm_StandardSelectDialog() {
                        if (rescanDialog != null) {
                            rescanDialog.dismiss();
                        }
                        showWaitDialog(R.string.being_processed_please_wait);
                        cacheManager.volley_rescan_cache(getActivity(), messageHandler, ProtocolApi.getDeviceIP());
                    }
                });
                rescanDialog.show();
                break;

            case R.id.iv_back_channel:
            case R.id.iv_second_back:
                goBack();
                break;

            case R.id.iv_clear_all_cache:
                // The flag is set before the dialog opens, and cancelling the confirm dialog
                // clears it again.
                clearingAll = true;
                if (clearAllDialog == null) {
                    clearAllDialog = new ClearAllCacheDialog(getActivity());
                    clearAllDialog.setIClearAllCache(this);
                }
                clearAllDialog.showClearAllCacheDialog(getActivity(),
                        CommonUtils.getResourceString(getActivity(), R.string.clear_cache_playlist));
                break;

            case R.id.iv_more:
                showMoreMenuDialog();
                break;

            case R.id.tv_create_cache_list:
                // The count comes from the adapter's items with "records" already removed, so at
                // most 15 visible playlists are allowed.
                List<MpdclientEntity> entityList = cacheListAdapter.getItems();
                if (entityList != null && entityList.size() >= 15) {
                    CommonUtils.showTip(getActivity(), "无法创建更多歌单！");
                    return;
                }
                // 1: 新建
                pendingAction = 1;
                showEditDialog("");
                break;

            case R.id.tv_song_list_play_all:
                // Play the whole list from the first song
                if (songListAdapter != null) {
                    if (songListAdapter.getCount() == 0) {
                        Logger.w(TAG, "没有歌曲列表");
                        return;
                    }
                    MpdclientEntity songInfo = songListAdapter.getItem(0);

                    if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                        PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "loadPlayListAndPlay", songListAdapter, songInfo.getTitle(), getPlaylistPath(mClickListPath), 0);
                        return;
                    }

                    DeviceConnectManager.loadPlayListAndPlay(getActivity(), getPlaylistPath(mClickListPath), 0, true);
                }
                break;

            case R.id.tv_sort:
                // Builds title, index and name entries for the reorder screen. When that screen
                // reports edits through TestBedDSLV.alreadyEditData, onResume reloads the
                // playlist.
                if (playListSongs == null) {
                    return;
                }
                ArrayList<MyCollectionSongList> songLists = new ArrayList<MyCollectionSongList>();
                for (int i = 0; i < playListSongs.size(); i++) {
                    MyCollectionSongList myCollectionSongList = new MyCollectionSongList();
                    myCollectionSongList.setTitle(playListSongs.get(i).getTitle());
                    myCollectionSongList.setSort(i + "");
                    myCollectionSongList.setUrl(playListSongs.get(i).getName());
                    songLists.add(myCollectionSongList);
                }

                Intent intent1 = new Intent(getActivity(), TestBedDSLV.class);
                Bundle mBundle1 = new Bundle();
                mBundle1.putSerializable("CUSTOM_SONG_LIST_DATA", songLists);
                mBundle1.putBoolean("local_collection", false);
                mBundle1.putBoolean("is_cache", true);
                intent1.putExtras(mBundle1);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cache, container, false);
        initSuspendPlayer(rootView);
        initStubs(rootView);
        setupKeyListener();

        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);

        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        cacheManager = new CacheNetworkDataHandle();
        cacheManager.setICacheNetworkDataHandle(this);
        cacheManager.setICacheRmDirxFile(this);
        cacheManager.setICacheCallBack(this);
        showWaitDialog(R.string.loading_please_wait);
        cacheManager.volley_check_disk_capacity_info(getActivity(), ProtocolApi.getDeviceIP());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
        }
        dismissWaitDialog();
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }

        releaseHandler();
        if (songListAdapter != null) {
            songListAdapter.clearHandler();
            songListAdapter.clearTask();
        }

        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);

        if (requestHandler != null) {
            requestHandler.exit();
            requestHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCacheFragment");
        dismissWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCacheFragment");

        if (TestBedDSLV.alreadyEditData) {
            requestPlayList(mClickListPath);
            TestBedDSLV.alreadyEditData = false;
        }
    }

    @Override
    public void playStateChanged(int state) {
        lastReportedPlayState = state;
        if (state == 2) {
            pausedState = state;
            if (stoppedState == 3) {
                stoppedState = 0;
            }
        }
        if (state == 3 || state == 1) {
            stoppedState = 3;
            if (pausedState == 2) {
                pausedState = 0;
            }
        }
    }

    @Override
    public void playerInfo(MpdclientInfo info) {
        basicMpdClientInfo(info);
    }

    @Override
    public void playerStatusInfo(String lableName, String title, int streamState) {
        Logger.i(TAG, "Channel接口info信息： " + lableName + "," + title + "," + streamState);

        MpdConnectHintInfo info = new MpdConnectHintInfo();
        info.setSongTitle(lableName);
        info.setSinger(title);
        info.setPlayerState(streamState);
        hintConnectState(getActivity(), info);
        setLastPlayerStatus(streamState);
    }

    @Override
    public void volley_check_disk_capacity_info_error(int status) {
        if (status != -204) {
            CommonUtils.showTip(getActivity(), "获取磁盘容量信息失败,code:" + status);
        }
        requestCacheList();
    }

    @Override
    public void volley_check_disk_capacity_info_success(String disk, String used, String valid, String available) {
        CacheUtils.memorySpaceDataShow(memorySpaceText, memoryProgress, disk, used, available);
        requestCacheList();
    }

    @Override
    public void volley_create_cache_file_error(int status) {
        CommonUtils.showTip(getActivity(), "创建缓存文件失败, code:" + status);
    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int status) {
        dismissWaitDialog();
        String errorContent = CommonUtils.getResourceString(getActivity(), R.string.delete_failed);
        ViewUtils.showCenterToast_String(getActivity(), errorContent + ":" + status, Toast.LENGTH_SHORT);
    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {
        dismissWaitDialog();
    }

    @Override
    public void volley_delete_all_has_cache_file_error(int status) {
        dismissWaitDialog();
        String errorContent = CommonUtils.getResourceString(getActivity(), R.string.delete_failed);
        ViewUtils.showCenterToast_String(getActivity(), errorContent + ":" + status, Toast.LENGTH_SHORT);
    }

    @Override
    public void volley_delete_all_has_cache_file_success() {
        if (removingCacheDir) {
            if (cacheManager != null) {
                cacheManager.volley_rm_dirx_file(getActivity(), ProtocolApi.getDeviceIP(), PRESET_PATH);
            }
        } else {
            dismissWaitDialog();
            clearSongList();
        }
    }

    @Override
    public void volley_delete_cache_ing_file_error(int status) {
        CommonUtils.showTip(getActivity(), "删除正在缓存文件失败, code:" + status);
    }

    @Override
    public void volley_delete_has_cache_file_error(int status) {
        CommonUtils.showTip(getActivity(), "删除缓存文件失败, code:" + status);
    }

    @Override
    public void volley_list_add_success() {
        requestCacheList();
    }

    @Override
    public void volley_list_del_success() {
        if (clearingAll && cacheManager != null) {
            showWaitDialog(R.string.loading_please_wait);
            // 重新创建歌单
            cacheManager.volley_list_add(getActivity(), ProtocolApi.getDeviceIP(), mClickListPath);
            clearingAll = false;
        } else {
            requestCacheList();
        }
    }

    @Override
    public void volley_list_error(int status, String description) {
        dismissWaitDialog();
        String errorDescription = description;
        if (status != 0) {
            if (!TextUtils.isEmpty(errorDescription)) {
                CommonUtils.showTip(getActivity(), "code:" + status + ", " + errorDescription);
            } else {
                CommonUtils.showTip(getActivity(), "code:" + status);
            }
        } else {
            CommonUtils.showTip(getActivity(), errorDescription);
        }
    }

    @Override
    public void volley_list_get_success(ArrayList<MpdclientEntity> cacheLists) {
        dismissWaitDialog();

        exitDetailView();

        if (cacheLists != null && cacheLists.size() > 0) {
            for (int i = 0; i < cacheLists.size(); i++) {
                String name = cacheLists.get(i).getName();
                // Stepping i back after a removal keeps the next entry from being skipped. For
                // example, in [a, records, records, b], both "records" entries are removed and [a,
                // b] remains.
                if (name != null && name.equals("records")) {
                    cacheLists.remove(i);
                    i--;
                }
            }

            cacheListAdapter.setItems(cacheLists);
            cacheListAdapter.notifyDataSetChanged();
        } else {
            // On an empty or null result the adapter keeps whatever items it already had.
            CommonUtils.showTip(getActivity(), "没有找到缓存列表");
        }

        retryCount = 0;
        if (retrying) {
            retrying = false;
        }
    }

    @Override
    public void volley_list_rename_success() {
        MpdServiceHelper.updateUsb(getActivity());
        requestCacheList();
    }

    @Override
    public void volley_play_list_del_success() {
        songCountChanged = true;
        requestPlayList(mClickListPath);
    }

    @Override
    public void volley_play_list_get_success(ArrayList<MpdclientEntity> playListSongs) {
        dismissWaitDialog();
        this.playListSongs = playListSongs;
        setPlayListSongs(playListSongs, true);
    }

    @Override
    public void volley_rm_dirx_file_error(int status) {
        dismissWaitDialog();
        String errorContent = CommonUtils.getResourceString(getActivity(), R.string.delete_failed);
        ViewUtils.showCenterToast_String(getActivity(), errorContent + ":" + status, Toast.LENGTH_SHORT);
    }

    @Override
    public void volley_rm_dirx_file_success() {
        clearSongList();
        dismissWaitDialog();
    }

    /**
     * 初始化缓存列表
     */
    private void initCacheListView(View v) {
        if (v == null) {
            return;
        }

        cacheListView = (ListView) v.findViewById(R.id.lv_has_cache_1);
        View viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.view_create_cache_list_head, null);
        createCacheListButton = (TextView) viewFooter.findViewById(R.id.tv_create_cache_list);
        cacheListView.addHeaderView(viewFooter);
        subView = v.findViewById(R.id.view_has_cache_sub_view);
        CommonUtils.setViewVisibilityState(subView, View.GONE);

        if (cacheListAdapter == null) {
            cacheListAdapter = new CacheListAdapter(getActivity());
            cacheListAdapter.setCallBackCacheAdapter(this);
            if (cacheListView != null) {
                cacheListView.setAdapter(cacheListAdapter);
            }
        }

        cacheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // 判断是否连上设备后才能操作
                    if (!DeviceConnectManager.isConnectDevice(getActivity())) {
                        return;
                    }

                    CommonUtils.setViewVisibilityState(contentView, View.GONE);
                    selectCacheItem(cacheListView, position);
                    showDetailView();
                    if (selectedEntity != null) {
                        mClickListPath = selectedEntity.getPath();
                        requestPlayList(mClickListPath);
                    }
                }
            }
        });
    }

    private void initSuspendPlayer(View v) {
        rootGroup = (ViewGroup) v.findViewById(R.id.view_suspend_player);
    }

    /**
     * Sets the base-class stubs, then builds this page's views and the shared connection hint and
     * bottom bar.
     */
    private void initStubs(View v) {
        discoverStub = (ViewStub) v.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) v.findViewById(R.id.stub_recording);
        meStub = (ViewStub) v.findViewById(R.id.stub_me);

        initViews();
        initConnectHintView();
        initConnectHintState();
        initBottomBar();

        setInMeView(true);
    }

    /**
     * For example, "stories" gives "internal/music/stories/playlist.m3u"; the entity path is used
     * as the folder name.
     */
    private String getPlaylistPath(String listName) {
        return "internal/music/" + listName + "/playlist.m3u";
    }

    /**
     * Result arrives in volley_play_list_get_success.
     */
    private void requestPlayList(String path) {
        if (cacheManager != null) {
            showWaitDialog(R.string.loading_please_wait);
            cacheManager.volley_play_list_get(getActivity(), ProtocolApi.getDeviceIP(), path);
        }
    }

    /**
     * 创建命名对话框
     */
    private void createEditDialog(String title) {
        if (getActivity() == null) {
            return;
        }

        String content = getActivity().getResources().getString(R.string.please_enter_a_name);
        if (editDialog == null) {
            editDialog = new StandardEditDialog(getActivity(), R.style.CustomDialog, content, title, 20);
        }

        editDialog.setIcallBackStandardEdit(this);
    }

    private void showEditDialog(String title) {
        if (editDialog == null) {
            createEditDialog(title);
        }
        editDialog.setEt_hint(title);
        editDialog.show();
    }

    /**
     * The flag chooses between the empty hint and the song list; the two are never both visible.
     */
    private void setEmptyViewVisible(boolean clear) {
        if (clear) {
            CommonUtils.setViewVisibilityState(emptyHintText, View.VISIBLE);
            CommonUtils.setViewVisibilityState(songListView, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(emptyHintText, View.GONE);
            CommonUtils.setViewVisibilityState(songListView, View.VISIBLE);
        }
    }

    /**
     * The list view's adapter counts the create header, so getItem(position) returns the tapped
     * playlist. selectedEntity is stored even when it is null, and only a found entity hides the
     * memory bar and the list.
     */
    private void selectCacheItem(ListView listView, int position) {
        if (listView != null && listView.getAdapter() != null) {
            if ((selectedEntity = (MpdclientEntity) listView.getAdapter().getItem(position)) == null) {
                Logger.w(TAG, "can't click onItemClick_HasCache1 is null");
                return;
            }
            CommonUtils.setViewVisibilityState(topBarMemoryLayout, View.GONE);
            CommonUtils.setViewVisibilityState(listView, View.GONE);
            return;
        }
        Logger.w(TAG, "can't click lv_has_cache_1 is null, or getAdapter is null");
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog(int state) {
        if (getActivity() == null) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && !waitDialogShowing) {
            if (((ChannelActivity) getActivity()).isActivityRun()) {
                waitDialog.showWaitDialog(messageHandler, state);
                waitDialogShowing = true;
            }
        }
    }

    /**
     * mode true shows the clear prompt and false the delete prompt. The prompt is fixed when the
     * dialog is built, which is why dismissConfirmDeleteDialog drops it.
     */
    protected void showConfirmDeleteDialog(boolean mode) {
        if (getActivity() == null) {
            return;
        }

        if (confirmDeleteDialog == null) {
            int promptId = mode ? R.string.determine_clear : R.string.determine_delete;
            confirmDeleteDialog = new StandardSelectDialog2(getActivity(), R.style.CustomDialog,
                    CommonUtils.getResourceString(getActivity(), promptId),
                    CommonUtils.getResourceString(getActivity(), R.string.confirm_3),
                    CommonUtils.getResourceString(getActivity(), R.string.cancel_2));
            confirmDeleteDialog.setIcallBackStandardSelect(this);
        }
        if (confirmDeleteDialog != null) {
            confirmDeleteDialog.show();
        }
    }

    /**
     * Ends any pull-to-refresh first. An empty list shows only the empty hint, and any other list
     * is shown in the adapter.
     */
    private void setPlayListSongs(List<MpdclientEntity> list, boolean isFirst) {
        if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }

        if (songListAdapter != null) {
            if (isFirst) {
                songListAdapter.clearData();
            }
            if (list != null && list.size() == 0) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
                songListAdapter.setItems(list);
                songListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Built-in folders are compared by their display labels and other playlists by their raw
     * names. Typing the shown label of a built-in folder is therefore refused as a duplicate.
     */
    private boolean isCacheNameExists(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (cacheListAdapter == null) {
            return false;
        }

        List<MpdclientEntity> cacheLists = cacheListAdapter.getItems();
        if (cacheLists != null && cacheLists.size() > 0) {
            for (MpdclientEntity entity : cacheLists) {
                String cacheName = entity.getName();
                if (cacheName.equals("downloads")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_downloads);
                } else if (cacheName.equals("english")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_english);
                } else if (cacheName.equals("habits")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_habits);
                } else if (cacheName.equals("rhymes")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_rhymes);
                } else if (cacheName.equals("stories")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_stories);
                } else if (cacheName.equals("records")) {
                    cacheName = CommonUtils.getResourceString(getActivity(), R.string.cache_records);
                }

                if (TextUtils.equals(cacheName, name)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void cacheListMakeCard(MpdclientEntity song) {

    }

    @Override
    public void getCurrentSongTags(List<String> tags) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isExecuteConnectfailure) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> list) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> ls) {

    }

    @Override
    public void isUsbReady(boolean isUsbReady) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> lsPlaylists) {

    }

    /**
     * The gesture callbacks return false and do nothing, so no gesture is consumed here.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void updateUsb(int state) {

    }

    @Override
    public void volley_check_download_ing_file_list_error(int status) {
    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> list) {
    }

    @Override
    public void volley_create_cache_file_success() {

    }

    @Override
    public void volley_delete_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_has_cache_file_success() {

    }
}
