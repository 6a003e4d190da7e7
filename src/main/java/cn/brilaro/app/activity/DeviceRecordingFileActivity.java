/*
 * Lists the recordings in the user record folder on the connected device, plays them, and deletes
 * the whole folder on request. On create and on pull-down it asks the device to rescan USB
 * storage. It then uses playerInfo reports to wait for the scan to finish before fetching the
 * folder listing. That listing arrives in getUsbContents, which fills the adapter. Clearing goes
 * through two dialogs, then a remote directory removal, then a local emptying of the adapter. One
 * shared wait dialog covers loading and deletion; it is closed by results, failures or
 * dialogHandler's timeout message.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheIngAdapter;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.mycache.ClearAllCacheDialog;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;

/**
 * 设备端 录音界面
 */
public class DeviceRecordingFileActivity extends BasicActivity implements DevicePlayInfoListenerManager.DeviceStatusListener, GestureDetector.OnGestureListener,
        PlayerStatusCallback, CacheNetworkDataHandle.NetworkDataCallback, CacheNetworkDataHandle.RmDirxCallback, ClearAllCacheDialog.ClearAllCacheCallback, StandardSelectDialog2.StandardSelectCallback2 {

    private final static String TAG = "DeviceRecordingFileActivity";


    private ImageButton backButton; //返回按钮

    private TextView titleText; // 列表标题
    private TextView memorySpaceText; // 内存空间显示
    private TextView playAllText; // 全部播放

    private TextView emptyRecordTip; // 空录音列表提示
    private ImageView clearAllImage; //清空全部录音

    private ProgressBar memorySpaceProgress;

    private PullToRefreshListView recordListView; // 录音下拉列表

    private ListView listView; // 录音列表

    protected TextView backToTopView; //回到顶部按钮

    private List<MpdclientEntity> recordEntities; // 音频实体
    private CacheIngAdapter listAdapter; // 录音列表适配器

    /**
     * Counts idle playerInfo reports (updateId 0) during a refresh; the listing is fetched on the
     * second idle report, when this is 1. Reset to 0 on pull-down.
     */
    private int updateCount = 0; // 更新usb计数器
    /**
     * True until the first idle report of a refresh, which sends one extra USB update and clears
     * it; set again on pull-down.
     */
    private boolean needsUsbUpdate = true;   // 是否需要Usb更新
    /**
     * Gates playerInfo: idle reports are counted only while this is true. It is cleared once the
     * listing request is sent, so later reports are ignored until the next refresh.
     */
    private boolean usbRefreshPending = false; // usb更新标记


    public static String RECORD_CACHE_BASIC_PATH = "internal" +
            File.separator + "music" + File.separator + "records"; // 在Usb设备上面缓存录音根目录
    /**
     * Device-side folder used both for the listing in playerInfo and for the removal in
     * confirm_StandardSelectDialog2, so clearing deletes the same folder that is shown.
     */
    private final static String USER_RECORD_PATH = "internal" + File.separator + "music" + File.separator + "records"
            + File.separator + "user"; // 用户录音目录

    // 播放状态记录
    private int playingState = 0;
    /**
     * Becomes 3 on a pause or stop report. Together with playingState it lets playStateChanged
     * redraw the list only when the state switches between playing and paused/stopped, not on each
     * repeated report.
     */
    private int pendingState = 0;

    /**
     * Message code dialogHandler reacts to; the handler is handed to the wait dialog in
     * createLoadingDialog.
     */
    private final int MSG_DISMISS_WAIT_DIALOG = 10990;// 清除等待对话框

    /**
     * Created in onCreate and nulled in onDestroy; its results come back through this activity's
     * NetworkDataCallback and RmDirxCallback methods, hence the null checks before each use.
     */
    private CacheNetworkDataHandle cacheManager; //Volley网络数据请求管理器

    // ========================提示框=============================
    private StandardSelectDialog2 confirmDialog; // 确认取消提示框
    /**
     * Created on the first tap of the clear icon and reused afterwards; its clearAllCache callback
     * opens the confirm dialog.
     */
    protected ClearAllCacheDialog clearCacheDialog;//  清理所有缓存对话框
    // ========================提示框=============================


    // ===============公共消息提示框==================
    private CommonWaitDialog waitDialog;

    /**
     * 等待对话框超时处理
     */
    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_DISMISS_WAIT_DIALOG:
                    // On timeout, pending requests are cleared as well as the dialog being closed,
                    // the same request clean-up onDestroy performs.
                    if (cacheManager != null) {
                        cacheManager.clearTask(); //清除Volley请求任务
                    }

                    dismissWaitDialog(); //取消等待对话框
                    break;

            }

        }
    };

    /**
     * 清理Handler
     */
    private void clearHandler() {
        if (dialogHandler != null) {
            // Removing every queued message keeps a pending timeout from reaching handleMessage
            // after the screen is destroyed.
            dialogHandler.removeCallbacksAndMessages(null);
            dialogHandler = null;
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.btn_back_my_information);
        titleText = (TextView) findViewById(R.id.tv_title);
        memorySpaceText = (TextView) findViewById(R.id.tv_memory_space);
        playAllText = (TextView) findViewById(R.id.tv_song_list_play_all);
        emptyRecordTip = (TextView) findViewById(R.id.tv_record_list_null);
        clearAllImage = (ImageView) findViewById(R.id.iv_clear_all_record);
        memorySpaceProgress = (ProgressBar) findViewById(R.id.pb_memory_space);
        recordListView = (PullToRefreshListView) findViewById(R.id.plv_records_list);

        //设置下拉列表只能顶部下拉刷新
        recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This inner ListView is the one used for item clicks and back-to-top scrolling.
        listView = recordListView.getRefreshableView();

        listAdapter = new CacheIngAdapter(DeviceRecordingFileActivity.this); //录音列表数据适配器
        listAdapter.setCanDelete(true);

        recordListView.setAdapter(listAdapter); //设置录音列表适配器

        CommonUtils.showTextViewContent(DeviceRecordingFileActivity.this, titleText, R.string.recording_on_device);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts the same update-then-list sequence as onCreate by resetting
                // the three refresh fields; the spinner is stopped in getUsbContents.
                recordListView.setRefreshing();

                usbRefreshPending = true; // 标记usb更新
                updateCount = 0;
                needsUsbUpdate = true;

                MpdServiceHelper.updateUsb(DeviceRecordingFileActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });


        playAllText.setOnClickListener(new View.OnClickListener() { // 播放功能入口

            @Override
            public void onClick(View v) {
                /** 检查列表是否为空 **/
                if (listAdapter != null && listAdapter.getCount() == 0) {
                    Logger.w(TAG, "没有歌曲列表");
                } else {
                    // Plays recordEntities from index 0. The adapter is only filled together with
                    // recordEntities in getUsbContents, so a non-empty adapter means this list is
                    // set.
                    CacheUtils.playSong(DeviceRecordingFileActivity.this, recordEntities, 0);
                }
            }
        });

        clearAllImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Built once and kept, with this activity as its callback, so its clearAllCache
                // leads on to the confirm dialog.
                if (clearCacheDialog == null) {
                    clearCacheDialog = new ClearAllCacheDialog(DeviceRecordingFileActivity.this);
                    clearCacheDialog.setIClearAllCache(DeviceRecordingFileActivity.this);
                }
                clearCacheDialog.showClearAllCacheDialog(DeviceRecordingFileActivity.this,
                        CommonUtils.getResourceString(DeviceRecordingFileActivity.this, R.string.clear_all_on_device_records));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CacheUtils.clickCacheItem(DeviceRecordingFileActivity.this, listView, recordEntities, position);
            }
        });
    }

    /**
     * 绑定ToTop按钮事件
     */
    private void bindBackToTop() {
        // backToTopView is not set in this class; while it is null no listener is bound.
        if (backToTopView == null) return;

        backToTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * 初始化UI界面
     */
    private void initViews() {
        initView();
        bindBackToTop();
    }

    /**
     * The gesture callbacks all return false or do nothing, so this screen consumes no gesture.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_recording_file);
        // Views and the adapter must exist before the callbacks registered below, since
        // getUsbContents and the play-state callbacks write to the adapter.
        initViews();

        // 监听设备播放信息
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        // 添加播放状态监听
        ChannelActivity.addPlayerStatusChangeListener(this);

        // 初始化网络请求管理者
        cacheManager = new CacheNetworkDataHandle();
        cacheManager.setICacheNetworkDataHandle(this);
        cacheManager.setICacheRmDirxFile(this);

        // The capacity result arrives in volley_check_disk_capacity_info_success; an error leaves
        // the memory views unchanged.
        cacheManager.volley_check_disk_capacity_info(this, ProtocolApi.getDeviceIP()); // 获取Usb内存空间使用情况

        // needsUsbUpdate is true and updateCount is 0 from their initializers, so this starts the
        // update-then-list sequence in playerInfo. The loading dialog shown next is closed when
        // getUsbContents runs.
        usbRefreshPending = true; //标记usb更新

        createLoadingDialog(R.string.loading); //显示加载动画
        // 更新USB
        MpdServiceHelper.updateUsb(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes onCreate's setup: queued dialog messages first, then pending requests, then the
        // two status listeners registered there.
        clearHandler();

        if (cacheManager != null) {
            cacheManager.clearTask();
            cacheManager = null;
        }

        ControlPlayStaicPojo.clearControlPlayStaicPojo();


        // 删除播放状态监听
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);

    }

    @Override
    public void getCurrentSongTags(List<String> arg0) {

    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean arg0) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> arg0) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> entity) {

        // A null result only shows the empty tip. The adapter and recordEntities keep
        // whatever they held before. An empty result clears both and shows the empty tip.
        // The refresh spinner and wait dialog are closed in every case.
        if (entity != null) {
            if (entity.size() == 0) {
                Logger.i(TAG, "录音列表为空1");
                recordEntities = entity;
                listAdapter.setItems(entity);
                listAdapter.notifyDataSetChanged();
                // setEmptyViewVisible takes "list has data", so false is what shows the tip.
                setEmptyViewVisible(false);
            } else {
                recordEntities = entity;
                listAdapter.setItems(entity);
                listAdapter.notifyDataSetChanged();
                setEmptyViewVisible(true);
            }
        } else {

            Logger.i(TAG, "录音列表为空2");
            setEmptyViewVisible(false);
        }

        if (recordListView != null) recordListView.onRefreshComplete();
        dismissWaitDialog();
    }

    @Override
    public void isUsbReady(boolean arg0) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> arg0) {
    }

    @Override
    public void changeSongInfo(MpdclientInfo arg0) {

        // 改变播放状态
        DeviceConnectManager.setPlayerState(DeviceConnectManager.PLAY_STATE_PLAYING);

        // Each reported song change marks the shared player state as playing and redraws the rows.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void playerInfo(MpdclientInfo mpdinfo) {
        // Only reports during a refresh matter, and updateId 0 is taken as no scan running. Trace
        // from onCreate: the first idle report sends a second updateUsb and moves the count to 1.
        // The second idle report, seeing count 1, requests USER_RECORD_PATH and ends the refresh.
        // Reports with a non-zero updateId are not counted, so the listing waits for the scan to
        // finish.
        if (mpdinfo != null && usbRefreshPending) {

            if (mpdinfo.getUpdateId() == 0) {// 没有正在进行的USB更新
                if (needsUsbUpdate) {
                    MpdServiceHelper.updateUsb(this);
                    Logger.i(TAG, "再次更新Usb");
                    needsUsbUpdate = false;
                }

                if (updateCount == 1) {
                    MpdServiceHelper.getUsbContents(DeviceRecordingFileActivity.this, USER_RECORD_PATH);
                    usbRefreshPending = false;
                }
                updateCount++;
            }
        }
    }

    @Override
    public void updateUsb(int type) {
    }


    @Override
    public void playStateChanged(int state) {

        // Trace: 2 then 3 redraws once, on the 3, because playingState was 2. A repeated 3 does
        // nothing. A following 2 redraws again because pendingState is 3. The very first 2 after
        // opening does not redraw.
        if (state == 2) {

            // 播放状态
            playingState = 2;

            if (pendingState == 3) {

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                pendingState = 0;
            }
        }

        // 音乐暂停或停止状态
        if (state == 3 || state == 1) {

            //暂停状态
            pendingState = 3;

            if (playingState == 2) {

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                playingState = 0;
            }
        }
    }

    @Override
    public void playerStatusInfo(String songTitle, String singer, int playerStaic) {
        Logger.i(TAG, "Channel接口info信息： " + songTitle + "," + singer + "," + playerStaic);

        MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
        mpdConnectHintInfo.setSongTitle(songTitle);
        mpdConnectHintInfo.setSinger(singer);
        mpdConnectHintInfo.setPlayerState(playerStaic);

    }


    /**
     * 取消等待对话框
     */
    public void dismissWaitDialog() {
        // Does nothing when no dialog exists; the field is nulled so the next createLoadingDialog
        // builds a new one.
        if (waitDialog != null) {
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    /**
     * 解散确认对话框
     */
    protected void dismissConfirmDialog() {
        // Nulling makes showClearDialog build a new dialog next time, so its message follows that
        // call's isClearAll flag.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void clearAllCache() {
        // true selects the clear-all wording in showClearDialog.
        showClearDialog(true); // 清空所有提示
    }

    @Override
    public void confirm_StandardSelectDialog2() {
        dismissConfirmDialog();

        createLoadingDialog(R.string.are_being_dealt_with);

        if (cacheManager != null) {
            // Removes the whole USER_RECORD_PATH folder on the device. The outcome returns in
            // volley_rm_dirx_file_success or volley_rm_dirx_file_error, and both close the
            // processing dialog.
            cacheManager.volley_rm_dirx_file(DeviceRecordingFileActivity.this, ProtocolApi.getDeviceIP(), USER_RECORD_PATH);
        }
    }

    @Override
    public void cancel_StandardSelectDialog2() {
        dismissConfirmDialog();
    }

    @Override
    public void volley_check_disk_capacity_info_success(String memoryCardTotalSize,
                                                        String usedSize, String memoryCardResidueSize, String memorySpaceRate) {
        // Only total, used and rate feed the display; memoryCardResidueSize is not passed on.
        CacheUtils.memorySpaceDataShow(memorySpaceText, memorySpaceProgress, memoryCardTotalSize, usedSize, memorySpaceRate);
    }

    /**
     * Capacity errors and the other NetworkDataCallback results below are not used on this screen
     * and are left empty.
     */
    @Override
    public void volley_check_disk_capacity_info_error(int errorEventType) {
    }

    @Override
    public void volley_delete_all_has_cache_file_success() {
    }

    @Override
    public void volley_delete_all_has_cache_file_error(int errorEventType) {
    }

    @Override
    public void volley_delete_has_cache_file_success() {
    }

    @Override
    public void volley_delete_has_cache_file_error(int errorEventType) {
    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int errorEventType) {
    }

    @Override
    public void volley_delete_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_cache_ing_file_error(int errorEventType) {
    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> cacheFileList) {
    }

    @Override
    public void volley_check_download_ing_file_list_error(int errorEventType) {
    }

    @Override
    public void volley_create_cache_file_success() {
    }

    @Override
    public void volley_create_cache_file_error(int errorEventType) {
    }

    /**
     * 生成等待对话框
     * <p>
     *
     * @param resId
     */
    private void createLoadingDialog(int resId) {

        // Reuses an existing dialog rather than creating a second one; dismissWaitDialog nulls it
        // again.
        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(DeviceRecordingFileActivity.this, true);
        }

        if (waitDialog != null) {
            // dialogHandler goes with the dialog for its timeout, which is handled as
            // MSG_DISMISS_WAIT_DIALOG.
            waitDialog.showWaitDialog(dialogHandler, resId);
        }
    }

    /**
     * 弹出清空提示框
     *
     * @param isClearAll true表示清空提示 false表示删除提示
     */
    protected void showClearDialog(boolean isClearAll) {
        if (confirmDialog == null) {

            // The flag only matters when a new dialog is built here; a kept dialog shows its
            // earlier text. clearAllCache, the caller in this class, passes true.
            int tipMessageResId = isClearAll ? R.string.determine_clear : R.string.determine_delete;

            // ===========显示对话框========================
            confirmDialog = new StandardSelectDialog2(DeviceRecordingFileActivity.this,
                    R.style.CustomDialog, CommonUtils.getResourceString(DeviceRecordingFileActivity.this, tipMessageResId),
                    CommonUtils.getResourceString(DeviceRecordingFileActivity.this, R.string.confirm_3), CommonUtils.getResourceString(DeviceRecordingFileActivity.this, R.string.cancel_2));
            // Confirm and cancel come back to confirm_StandardSelectDialog2 and
            // cancel_StandardSelectDialog2.
            confirmDialog.setIcallBackStandardSelect(this);
            // ===========显示对话框========================
        }

        if (confirmDialog != null) {
            confirmDialog.show();
        }
    }

    /**
     * 设置录音列表空提示的显示状态
     * <p>
     *
     * @param visible true：列表有数据，隐藏空提示 false：显示空提示
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) { // 隐藏空提示
            CommonUtils.setViewVisibilityState(emptyRecordTip, View.GONE);
        } else { // 显示空提示
            CommonUtils.setViewVisibilityState(emptyRecordTip, View.VISIBLE);
        }
    }

    /**
     * 删除设备中的录音文件回调
     */
    @Override
    public void volley_rm_dirx_file_error(int errorEventType) {
        dismissWaitDialog();

        // The failure text is followed by a colon and the raw errorEventType, so the numeric code
        // is shown to the user.
        ViewUtils.showCenterToast_String(DeviceRecordingFileActivity.this, CommonUtils.getResourceString(DeviceRecordingFileActivity.this, R.string.delete_failed) + ":" + errorEventType, Toast.LENGTH_SHORT);
    }

    /**
     * 删除设备中的录音文件回调
     */
    @Override
    public void volley_rm_dirx_file_success() {
        dismissWaitDialog();

        if (listAdapter != null) {
            // Empties the shown list locally instead of fetching the folder again.
            listAdapter.clearData();
            listAdapter.notifyDataSetChanged();
        }
    }
}
