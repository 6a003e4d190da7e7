/*
 * Lets the user browse and play the music on a USB device attached to the player that
 * MpdServiceHelper talks to. onCreateView sets firstLoad and asks whether the USB device is ready.
 * isUsbReady then shows either a found state with a scan button or a not-found state with a
 * refresh button. Tapping scan sets pendingScan and requests an update; once playerInfo reports
 * update id 0, all songs are fetched. getUsbAllSongs then requests the root listing, and the first
 * getUsbContents answer builds the two-entry path list (all songs and folders); later answers show
 * the folder list. inAllMusicList, inFolderList and currentFolderPath hold the navigation level,
 * and handleBack unwinds them one step at a time.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.UsbMusicAdapter;
import cn.brilaro.app.adapter.UsbMusicAllMusicAdapter;
import cn.brilaro.app.adapter.UsbMusicFileAdapter;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.UsbMusicFilePathInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * USB音乐
 * 
 */
public class UsbMusicFragment extends BasicFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlayerStatusCallback,
        DevicePlayInfoListenerManager.DeviceStatusListener {

    private static final String TAG = "UsbMusicFragment";
    /** 最近一次的播放状态 */
    private int playerStaticStatus;
    
    // 全部歌曲
    public static final String ALL_MUSIC = "全部歌曲";
    
    // 文件夹
    public static final String FOLDER = "文件夹";
    
    // 屏幕最顶层的View
    private View rootView;

    // USB音乐
    private View usbStatusView;

    // 文件路径列表所在的视图
    private View filePathContainer;
    
    // 小标题栏
    private View subheadingLayout;

    // 全部歌曲数目
    private int allSongCount = 0;

    // 文件夹数目
    private int folderCount = 0;

    // 文件夹路径列表
    private ListView filePathList;

    // 全部歌曲列表
    private ListView allMusicList;

    // 文件夹列表
    private ListView folderList;

    // 小标题文字
    private TextView titleText;

    // USB状态提示信息，显示发现，没找到和正在扫描
    private TextView statusHintText;
    
    // USB图标
    private ImageView usbLogoView;
    
    // 刷新USB信息
    private Button refreshButton;
    
    // 发现设备
    private Button startScanButton;
    
    // 取消发现设备
    private Button cancelScanButton;

    // USB文字
    private TextView usbTitleText;

    // 扫描等待图标
    private View scanWaitView;

    // 头返回
    private ImageView secondBackButton;

    // USB音乐文件夹路径适配器
    private UsbMusicFileAdapter filePathAdapter;

    // USB音乐全部歌曲适配器
    private UsbMusicAllMusicAdapter allMusicAdapter;

    // USB音乐文件夹适配器
    private UsbMusicAdapter folderAdapter;

    // USB音乐文件夹路径信息类
    private UsbMusicFilePathInfo currentFilePathInfo;

    // 上一次暂停播放
    private int wasPaused = 0;

    // 上一次播放
    private int wasPlaying = 0;
    
    // 标记：是否在全部歌曲表
    private boolean inAllMusicList = false;
    
    // 标记：是否在文件夹列表
    private boolean inFolderList = false;

    // 标记：界面已启动
    private boolean started = false;

    // 标记：首次加载
    private boolean firstLoad = false;

    // 标记：需要启动扫描
    private boolean pendingScan = false;
    
    // 标记：刷新USB
    private boolean refreshRequested = false;
    
    // 记录：当前文件夹路径
    private String currentFolderPath = null;

    // 等待对话框
    private CommonWaitDialog waitDialog;

    // 定时器
    public Timer timer = new Timer();

    /**
     * Rebuilt by refreshFilePathItems as exactly two entries, ALL_MUSIC then FOLDER, and cleared
     * when the all-songs entry is opened; it is handed to filePathAdapter.
     */
    private List<UsbMusicFilePathInfo> filePathItems = new ArrayList<UsbMusicFilePathInfo>();

    // 全部歌曲列表
    private List<MpdclientEntity> allSongEntries;

    // 文件夹列表
    private List<MpdclientEntity> folderEntries;

    /**
     * onDestroy removes its pending callbacks and sets it to null, so it must not be used after
     * destruction.
     */
    private Handler handler = new Handler();

    /**
     * The platform recreates fragments through this public no-arg constructor.
     */
    @SuppressLint({ "NewApi", "ValidFragment" })
    public UsbMusicFragment() {
    }

    /**
     * 清除Handler中的消息
     */
    private void releaseHandler() {
        // Once the field is null, repeated calls do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 显示文件路径列表，隐藏USB状态界面
     *
     */
    private void showUsbContent() {
        // 显示内容，隐藏状态栏提示
        usbStatusView.setVisibility(View.GONE);
        // The status panel and the content panel are swapped, never shown together, by this pair
        // of calls.
        filePathContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 发现设备
     */
    private void showUsbFound() {
        // started is set in onStart, so a readiness answer that arrives before then leaves the
        // status panel unchanged.
        if (started) {
            if (getActivity() != null) {
                statusHintText.setText(getActivity().getResources().getString(
                        R.string.usb_music_find_device));
            }
            // The title colour and the logo drawable change with the state; showUsbNotFound uses a
            // different pair.
            usbTitleText.setTextColor(Color.parseColor("#51D6BC"));
            statusHintText.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            startScanButton.setVisibility(View.VISIBLE);
            cancelScanButton.setVisibility(View.GONE);
            usbLogoView.setVisibility(View.VISIBLE);
            CommonUtils.setImageResource(usbLogoView, R.drawable.usb_01);
            // INVISIBLE keeps the wait icon's layout space, unlike GONE, so the panel does not
            // shift between states.
            scanWaitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回键处理：逐级返回文件夹、路径列表或上一界面
     */
    private void handleBack() {
        // The two inherited back checks run first, and either can consume the press; the folder
        // logic below runs only when both return false.
        if (onBackInMeView()) {
            return;
        }
        if (onBackInSquareArticle()) {
            return;
        }
        // At path-list level, where neither flag is set, back leaves this screen and replaces it
        // with another fragment.
        if (!inAllMusicList && !inFolderList) {
            ((ChannelActivity) getActivity()).replaceFragment(HomeFragment2.getInstance(3), 0, "");
            return;
        }
        // Opening the FOLDER entry also sets inAllMusicList, so back from the top-level folder
        // list lands here too and returns to the path list.
        if (inAllMusicList && !inFolderList) {
            showFilePathList();
        } else if (isFirstLevelPath(currentFolderPath)) {
            // 已经是第一级目录，返回根目录
            inFolderList = false;
            // For a path such as "Music", which has no '/', the flag is cleared and the root
            // listing is requested. Its answer reaches getUsbContents with firstLoad false, which
            // shows the folder list at the root again.
            MpdServiceHelper.getUsbContents(getActivity(), File.separator);
        } else {
            // For "Music/Pop/2000", currentFolderPath becomes "Music/Pop" and the contents of
            // "Music/Pop" are requested.
            currentFolderPath = getParentPath(currentFolderPath);
            titleText.setText(getParentPath(currentFolderPath));
            MpdServiceHelper.getUsbContents(getActivity(), currentFolderPath);
        }
    }
    
    /**
     * 没找到设备
     */
    private void showUsbNotFound() {
        if (started) {
            if (getActivity() != null) {
                statusHintText.setText(getActivity().getResources().getString(
                        R.string.usb_music_no_find));
            }
            usbTitleText.setTextColor(Color.parseColor("#CCCCCC"));
            statusHintText.setVisibility(View.VISIBLE);
            // Only the refresh button is offered here; its click requests an update and asks for
            // readiness again, which comes back through isUsbReady.
            refreshButton.setVisibility(View.VISIBLE);
            startScanButton.setVisibility(View.GONE);
            cancelScanButton.setVisibility(View.GONE);
            usbLogoView.setVisibility(View.VISIBLE);
            CommonUtils.setImageResource(usbLogoView, R.drawable.usb_02);
            scanWaitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新当前显示列表的适配器
     * 
     */
    private void refreshShownList() {
        // Only the adapters of the lists currently flagged are notified, whereas refreshAdapters
        // notifies both whatever is shown.
        if (inFolderList && folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }

        if (inAllMusicList && allMusicAdapter != null) {
            allMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示文件夹列表
     */
    private void showFolderList() {
        // 隐藏其他列表，显示文件夹列表
        allMusicList.setVisibility(View.GONE);
        filePathList.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
        
        // The list takes folderEntries from the latest getUsbContents answer.
        folderAdapter.setItems(folderEntries);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * 返回文件路径列表
     */
    private void showFilePathList() {
        // 隐藏小标题
        subheadingLayout.setVisibility(View.GONE);
        // 刷新全部歌曲和文件夹数目
        refreshFilePathItems(allSongCount, folderCount);
        // 记录全部歌曲的标记
        inAllMusicList = false;
        // 除了路径列表，其他的隐藏，所以这里要隐藏全部歌曲音乐组件和文件夹列表
        allMusicList.setVisibility(View.GONE);
        folderList.setVisibility(View.GONE);
        filePathList.setVisibility(View.VISIBLE);
        
        // This restores the header that onItemClick hides when a path entry is opened.
        CommonUtils.setViewVisibilityState(contentView, View.VISIBLE);
    }

    /**
     * 显示正在扫描界面
     */
    private void showScanning() {
        // A detached fragment keeps the old hint text, but the buttons and wait icon below still
        // switch.
        if (getActivity() != null) {
            statusHintText.setText(getActivity().getResources().getString(
                    R.string.scan_ing_please_wait));
        }
        // While scanning, only the cancel button is visible.
        refreshButton.setVisibility(View.GONE);
        startScanButton.setVisibility(View.GONE);
        cancelScanButton.setVisibility(View.VISIBLE);
        scanWaitView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮点击监听
     */
    private void setButtonListeners() {
        // All four buttons go to the single onClick, which switches on the view id.
        refreshButton.setOnClickListener(this);
        startScanButton.setOnClickListener(this);
        cancelScanButton.setOnClickListener(this);
        secondBackButton.setOnClickListener(this);
    }

    /**
     * 设置列表项点击监听
     */
    private void setListItemListeners() {
        // The three lists share onItemClick, which tells them apart by list id.
        filePathList.setOnItemClickListener(this);
        allMusicList.setOnItemClickListener(this);
        folderList.setOnItemClickListener(this);
    }

    /**
     * 加载进度条
     */
    private void showWaitDialog() {
        // 创建对象
        if (getActivity() != null && waitDialog == null) {
            // The dialog is created once, lazily, and then reused.
            waitDialog = new CommonWaitDialog(getActivity(), false);
        }
        if (waitDialog != null && getActivity() != null
                && ((ChannelActivity) getActivity()).isActivityRun()) {
            // The dialog is shown only while the hosting activity reports itself running.
            waitDialog.showWaitDialog(null);
        }
    }

    /**
     * 更新UI
     */
    private void refreshAdapters() {
        // 刷新数据适配器
        if (allMusicAdapter != null) {
            // Both adapters are notified whatever list is visible, so every row re-binds after a
            // song or state change.
            allMusicAdapter.notifyDataSetChanged();
        }

        // 刷新数据适配器
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * USB音乐点播统计
     */
    private void reportUsbPlay() {
        // Each song started from this screen logs one Flurry "allContentRanking" event with a
        // fixed name parameter.
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("allContentRanking_Name", "USB音乐");
        FlurryAgent.logEvent("allContentRanking", parameter);
    }

    // 点击物理键返回
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN of BACK is consumed. Its ACTION_UP and all other keys return
            // false, so handleBack runs once per press.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBack();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 设置键盘消息监听
     * 
     * @param rootView
     *            最顶层视图
     */
    private void focusRootView(View rootView) {
        // A view's OnKeyListener gets key events only while the view has focus, hence the focus
        // settings and requestFocus.
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }
    

    /**
     * 初始化播放器
     * 
     * @param view
     *            最顶层视图
     */
    private void initSuspendView(View view) {
        rootGroup = (ViewGroup) view.findViewById(R.id.view_suspend_player);
    }

    /**
     * 初始化界面数据
     * 
     * @param view
     *            最顶层视图
     */
    private void initViews(View view) {
        // The stubs are only looked up here, not inflated.
        discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
        meStub = (ViewStub) view.findViewById(R.id.stub_me);

        contentView = view.findViewById(R.id.layout_title_content);
        titleText = (TextView) view.findViewById(R.id.tv_home_title);
        ImageView backChannelImageView = (ImageView) view.findViewById(R.id.iv_back_channel);
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.usb_music));
        backChannelImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // init main view panel
        usbStatusView = view.findViewById(R.id.include_view_usb_music_1);
        filePathContainer = view.findViewById(R.id.include_view_usb_music_file_path);
        subheadingLayout = view.findViewById(R.id.layout_subheading);
        filePathList = (ListView) view.findViewById(R.id.lv_file_path);
        allMusicList = (ListView) view.findViewById(R.id.lv_all_music);
        folderList = (ListView) view.findViewById(R.id.lv_folder);
        statusHintText = (TextView) view.findViewById(R.id.tv_usb_status_hint);
        // From here on titleText refers to tv_title, so the setText calls in handleBack and
        // onItemClick update that view, not tv_home_title.
        titleText = (TextView) view.findViewById(R.id.tv_title);
        usbLogoView = (ImageView) view.findViewById(R.id.iv_usb_logo);
        usbTitleText = (TextView) view.findViewById(R.id.tv_usb);
        scanWaitView = view.findViewById(R.id.iv_wait_scan);
        secondBackButton = (ImageView) view.findViewById(R.id.iv_second_back);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        startScanButton = (Button) view.findViewById(R.id.btn_start_scan);
        cancelScanButton = (Button) view.findViewById(R.id.btn_cancel_scan);
        
        // The subheading stays hidden until an entry in the path list is tapped.
        subheadingLayout.setVisibility(View.GONE);

        // The adapters start empty; the data comes later through setItems.
        filePathAdapter = new UsbMusicFileAdapter(getActivity());
        filePathList.setAdapter(filePathAdapter);

        allMusicAdapter = new UsbMusicAllMusicAdapter(getActivity());
        allMusicList.setAdapter(allMusicAdapter);

        folderAdapter = new UsbMusicAdapter(getActivity());
        folderList.setAdapter(folderAdapter);
        
        initConnectHintView();
        
        initConnectHintState();
        
        initBottomBar();
        
        setInMeView(true);
        
    }
 
    /**
     * 去除路径最后一级
     * 
     * @param url
     * @return
     */
    private String getParentPath(String url) {
        // "a/b/c" gives "a/b", "a" is returned unchanged, "/a" gives "", and null or "" come back
        // as they are.
        String result = url;
        if (url != null && url.length() > 0) {
            if (url.contains("/")) {
                int indexEnd = url.lastIndexOf('/');
                result = url.substring(0, indexEnd);
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     * 判断是否第一级路径（不含"/"）
     *
     */
    private boolean isFirstLevelPath(String result) {
        // The length check repeats what TextUtils.isEmpty already covers. "Music" gives true,
        // while "Music/Pop", "" and null give false.
        return !TextUtils.isEmpty(result) && result.length()>0 && !result.contains("/");
    }

    private void broadcastNowPlaying(String songTitle) {
        // Unlike the HomeFragment broadcast helpers, only "Title" is sent and an empty title is
        // not filtered out; only an attached activity is required.
        Intent intent = new Intent();
        intent.putExtra("Title", songTitle);
        intent.setAction("NOW_PLAYING_INFO_UPDATE");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }
    
    /**
     * 获取文件路径最后一级
     * 
     * @param url
     * @return
     */
    private String getLastPathSegment(String url) {
        // "a/b/c" gives "c", "a/" gives "", and strings without '/', null and "" are returned
        // unchanged.
        String result = url;
        if (url != null && url.length() > 0) {
            if (url.contains("/")) {
                result = url.substring(url.lastIndexOf('/') + 1, url.length());
            }
        } else {
            result = url;
        }
        return result;
    }
    
    /**
     * 歌曲信息改变时更新UI
     * 
     * @param mpdclientInfo
     *            推送歌曲信息
     */
    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // 修改UI界面
        basicChangeSongInfo(mpdclientInfo);
        
        // The base-class update runs first, then the mini player, then the lists re-bind.
        updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);
        
        refreshAdapters();
    }
    
    /**
     * 关闭等待对话框
     */
    @Override
    public void dismissWaitDialog() {
        // Dismissal is skipped when there is no dialog, no activity, or the activity is not
        // running.
        if (waitDialog != null && getActivity() != null
                && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
        }
    }
    
    
    /**
     * 拿到点播推送所有歌曲的列表
     */
    @Override
    public void getUsbAllSongs(List<MpdclientEntity> currentDatas) {

        // 获取点播推送所有歌曲数目
        if (currentDatas != null) {
            // A null list is ignored entirely, so the root listing below is not requested and the
            // first-load sequence stops here.
            allSongCount = currentDatas.size();

            // After the songs are stored, the root folder is requested with File.separator ("/"),
            // and its answer arrives in getUsbContents.
            this.allSongEntries = currentDatas;

            // 获取根目录下的文件夹列表
            MpdServiceHelper.getUsbContents(getActivity(), File.separator);
        }
    }

    /**
     * 拿到文件夹列表
     * 
     * @param paths
     *            文件夹路径列表
     */
    @Override
    public void getUsbContents(List<MpdclientEntity> paths) {
        
        Logger.i(TAG, "getUsbContents");

        // 文件夹数目
        if (paths != null) {

            // Every returned entry counts, whatever its type.
            folderCount = paths.size();

            this.folderEntries = paths;

            // firstLoad is true only from onCreateView until the first non-null contents answer.
            // Every later answer, whether going into a folder or back out, replaces folderEntries
            // and shows the folder list.
            if (firstLoad) {
                refreshFilePathItems(allSongCount, folderCount);
                showUsbContent();
                firstLoad = false;
            } else {
                // 显示文件夹列表
                showFolderList();
            }
        }
    }
    
    
    @Override
    public void getExcuteConncetMpdFailureState(boolean errorState) {

    }
    
    @Override
    public void getCurrentSongTags(List<String> songList) {

    }
    
    @Override
    public void lsPlaylist(List<MpdclientEntity> songList) {
        
    }
    
    @Override
    public void updateUsb(int state) {

    }
    
    /**
     * 是否已经连接上USB
     */
    @Override
    public void isUsbReady(boolean ready) {
        // 关闭等待对话框
        dismissWaitDialog();

        // The wait dialog is closed before either state is drawn.
        if (ready) {
            showUsbFound();
            Logger.i(TAG, "开始扫描界面!!!!!");
        } else {
            showUsbNotFound();
            Logger.i(TAG, "刷新界面!!!!!");
        }
    }

    /**
     * 点击事件 控制列表数据切换与刷新
     * 
     * @param v
     *            控件对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // refreshRequested makes the next scan tap skip its own updateUsb, because one was
            // just issued here; readiness comes back through isUsbReady.
            case R.id.btn_refresh:
                // 刷新
                refreshRequested = true;
                MpdServiceHelper.updateUsb(getActivity());

                MpdServiceHelper.isUsbReady(getActivity());
                break;

            case R.id.btn_start_scan:
                // 发现，连接USB
                showScanning();
                // pendingScan lets playerInfo fetch all songs once the update finishes.
                pendingScan = true;

                // Refresh followed by scan issues one updateUsb in total. The flag is cleared
                // either way, so a second scan issues its own.
                if (!refreshRequested) {
                    MpdServiceHelper.updateUsb(getActivity());
                }

                refreshRequested = false;
                break;

            // Only the view changes; pendingScan keeps its value.
            case R.id.btn_cancel_scan:
                // 发现，取消连接USB
                showUsbFound();
                break;

            case R.id.iv_second_back:
                handleBack();
                break;


            default:
                break;
        }
    }

    /**
     * 创建界面并注册监听
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views must be found before listeners are attached, and focusRootView comes after so that
        // back presses reach keyListener.
        rootView = inflater.inflate(R.layout.fragment_usb_music, container, false);
        initSuspendView(rootView);
        initViews(rootView);
        setButtonListeners();
        setListItemListeners();
        focusRootView(rootView);
        
        // 标记首次加载
        firstLoad = true;

        BasicFragment.isSelectCanShareMusic = false;
        
        // 查询USB是否就绪
        MpdServiceHelper.isUsbReady(getActivity());
        
        // This listener and the player-status listener below are removed in onDestroy, so
        // registration and removal must stay paired.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        
        // 添加监听列表，更新播放器信息
        ChannelActivity.addPlayerStatusChangeListener(this);
        
        // The connection hint starts from the current connection info; later updates come through
        // playerStatusInfo.
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        return rootView;
    }

    /**
     * 销毁view
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁点击事件
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }

        releaseHandler();

        // The timer is cancelled and cleared so that no scheduled task outlives the fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        // Clears shared static play state when this screen is destroyed.
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        
        // 删除监听列表
        ChannelActivity.deletePlayerStatusChangeListener(this);
        
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    /**
     * 普通的列表ItemClick事件
     * 
     * @param listView
     *            当前的ListView
     * @param view
     *            当前View
     * @param position
     *            当前ListView中的位置
     * @param id
     *            列表项ID
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        MpdclientEntity paths = null;
        String songTitle = null;
        List<String> currentData = null;
        switch (listView.getId()) {
            case R.id.lv_file_path:
                currentFilePathInfo = (UsbMusicFilePathInfo) filePathList.getAdapter().getItem(
                        position);
                if (currentFilePathInfo != null) {
                    // 显示文件夹路径信息 ,获取路径最后一级
                    titleText.setText(getLastPathSegment(currentFilePathInfo.getName()));
                    // 头部信息显示
                    CommonUtils.setViewVisibilityState(contentView, View.GONE);
                    CommonUtils.setViewVisibilityState(subheadingLayout, View.VISIBLE);
                    
                    // Entries are told apart by their label text, which must match the constants
                    // that refreshFilePathItems uses.
                    if (currentFilePathInfo.getName().equals(ALL_MUSIC)) {
                        // 用于点击全部歌曲
                        inAllMusicList = true;
                        // 清空数据
                        filePathItems.clear();
                        // 其他的隐藏，就显示全部歌曲的列表
                        filePathList.setVisibility(View.GONE);
                        allMusicList.setVisibility(View.VISIBLE);
                        
                        // The tip appears only for a non-null empty list; a null list is passed to
                        // the adapter without it.
                        if (allSongEntries != null && allSongEntries.size() <= 0) {
                            CommonUtils.showTip(getActivity(), "列表内容为空");
                        }
                        
                        // 更新全部歌曲数据适配器
                        allMusicAdapter.setItems(allSongEntries);
                        allMusicAdapter.notifyDataSetChanged();
                       
                    } else if (currentFilePathInfo.getName().equals(FOLDER)) {
                        // 点击文件夹
                        inAllMusicList = true;
                        currentFilePathInfo.setRootPath(false);
                        showFolderList();
                    }
                }
                break;
            case R.id.lv_all_music:
                MpdclientEntity all = (MpdclientEntity) allMusicList.getAdapter().getItem(position);
                if (all != null) {
                    // 初始化
                    songTitle = all.getName();
                    // 初始化
                    currentData = new ArrayList<String>();
                    // Every song's path is collected, and the tapped position indexes into that
                    // list, which works because the adapter was given allSongEntries.
                    for (int i = 0; i < allSongEntries.size(); i++) {
                        // 从所有歌曲集合中提取出路径放入最终歌曲集合
                        currentData.add(allSongEntries.get(i).getPath());
                    }
                    
                    // 播放歌曲时，弹出是否放弃当前的影响任务
                    if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                        // The confirm dialog receives the same arguments and takes over; the
                        // return skips the broadcast, the playback call and the stats call here.
                        PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", allMusicAdapter, songTitle, currentData, position, true);
                        return;
                    }
                    /*
                     * 歌曲名称显示在播放界面，
                     * 参数position是歌曲在路径中的位置
                     */
                    broadcastNowPlaying(songTitle);
                    
                    // The title is broadcast and stored before playback starts, and the stats
                    // event is logged after it.
                    AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);

                    // 更新UI
                    refreshAdapters();
                    // 加入歌曲列表并播放
                    DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), currentData, position, true);
                    // 调用统计数据
                    reportUsbPlay();
                } 
                
                break;
            case R.id.lv_folder:
                paths = (MpdclientEntity) folderList.getAdapter().getItem(position);
                if (paths != null) {
                    // 类型2：歌曲
                    if (paths.getType() == 2) {
                        songTitle = paths.getName();
                        currentData = new ArrayList<String>();
                        // Every entry's path is added whatever its type, so position stays aligned
                        // with the tapped row even when folders are mixed in.
                        for (int i = 0; i < folderEntries.size(); i++) {
                            // 从所有歌曲集合中提取出路径放入最终歌曲集合
                            currentData.add(folderEntries.get(i).getPath());
                        }
                        
                        // 播放歌曲时，弹出是否放弃当前的影响任务
                        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
                            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(), "addSongsListToPlayListAndPlay", folderAdapter, songTitle, currentData, position, true);
                            return;
                        }
                        
                        broadcastNowPlaying(songTitle);
                        
                        AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);

                        // 更新UI
                        refreshAdapters();
                        // 从文件夹浏览中输入歌曲,并播放
                        DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), currentData, position, true);
                        // 调用统计数据
                        reportUsbPlay();
                        
                    } else if (paths.getType() == 1) {
                        // 类型1：文件夹
                        // Only opening a folder puts back navigation inside a folder; a song
                        // tapped in the top-level list leaves back returning to the path list.
                        inFolderList = true;
                        titleText.setText(paths.getName());
                        // The listing arrives later through getUsbContents, which shows the folder
                        // list.
                        MpdServiceHelper.getUsbContents(getActivity(), paths.getPath());

                        // 记录当前文件夹路径
                        currentFolderPath = paths.getPath();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The wait dialog is closed so that it does not stay up while the screen is paused.
        super.onPause();

        dismissWaitDialog();
    }

    @Override
    public void onStart() {
        // started is never reset here, so after the first onStart the status methods always update
        // their views.
        super.onStart();
        // 标记：界面已启动
        started = true;
    }

    /**
     * 点播推送播放状态监听回调方法
     * 
     * @param state
     *            点播推送播放状态
     */
    @Override
    public void playStateChanged(int state) {
        playerStaticStatus = state;
        
        // 播放状态切换时刷新列表
        if (state == 2) {
            wasPaused = 2;
            if (wasPlaying == 3) {
                refreshAdapters();
                wasPlaying = 0;
            }
        }

        if (state == 3 || state == 1) {
            wasPlaying = 3;
            if (wasPaused == 2) {
                refreshAdapters();
                wasPaused = 0;
            }
        }
    }
    
    
    /**
     * 点播推送信息监听回调方法
     * 
     * @param state
     *            点播推送信息类
     */
    @Override
    public void playerInfo(MpdclientInfo state) {
        // 当点播推送信息发生改变时，更新UI
        if (state != null && pendingScan ) {
            // This is checked only while a scan is pending. Update id 0 clears the flag, so each
            // scan fetches the songs once. basicMpdClientInfo below runs on every call, even with
            // a null state.
            if (state.getUpdateId() == 0) {
                // 更新完成
                pendingScan = false;
                // 获取点播推送所有歌曲
                MpdServiceHelper.getUsbAllSongs(getActivity());
            }
        }
        basicMpdClientInfo(state);
    }

    /**
     * 播放器状态信息回调
     */
    @Override
    public void playerStatusInfo(String songName, String songSinger, int songState) {
        Logger.i(TAG, "Channel接口info信息： " + songName + "," + songSinger + "," + songState);
        
        // The hint is built from the callback arguments rather than from stored connection info.
        MpdConnectHintInfo info = new MpdConnectHintInfo();
        info.setSongTitle(songName);
        info.setSinger(songSinger);
        info.setPlayerState(songState);
        hintConnectState(getActivity(), info);
        
        setLastPlayerStatus(songState);
       
    }
    
    /**
     * 更新列表项（主要是文件夹显示信息）
     * 
     * @param count
     *            所有歌曲数目
     * @param folderCount
     */
    private void refreshFilePathItems(int count, int folderCount) {
        // 清空数据
        filePathItems.clear();

        // 添加到filePathItems数组
        filePathItems.add(new UsbMusicFilePathInfo(true, false, ALL_MUSIC, count));
        filePathItems.add(new UsbMusicFilePathInfo(true, true, FOLDER, folderCount));

        // 更新数据适配器
        filePathAdapter.setItems(filePathItems);
        filePathAdapter.notifyDataSetChanged();
    }
}
