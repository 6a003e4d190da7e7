/*
 * Lists playback devices the user can connect to and connects the chosen one, either locally over
 * MPD or remotely through a cloud selection request. Devices come from DLNA search callbacks, a
 * Bonjour browse subscription, cloud discovery and the account's bound-device request. All of them
 * are merged into the shared devices list, which is de-duplicated, sorted and handed to the
 * adapter. Every asynchronous reply, retry and timeout goes through the one Handler built in
 * initHandler, so onCreate builds it before starting any request. The last connected device is
 * kept in lastBoxPrefs, and its UUID decides whether a discovered device is reconnected or only
 * listed.
 */
package cn.brilaro.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.adapter.DeviceListAdapter2;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.NetworkSettingSecondDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.wifi.WifiHelper;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * SearchAndChooseDeviceActivity<br/>
 * 搜索并选择可连接的设备
 */
public class SearchAndChooseDeviceActivity extends BasicActivity implements View.OnClickListener,
        DLNASearchListener, ConnectNewDeviceHelper.ConnectListener, NetworkSettingSecondDialog.NetworkSettingSecondCallback,
        ConnectNewDeviceHelper.TryMpdListener, DevicePlayInfoListenerManager.DeviceStatusListener {

    /**
     * Tag passed to every Logger call in this activity.
     */
    protected static final String LOG_TAG = "SearchAndChooseDeviceActivity";

    /**
     * Shown during connect and unbind requests; its cancel listener, set in initView, tears down
     * connectHelper.
     */
    private CommonWaitDialog connectDialog;
    /**
     * Shown from onCreate until the first device appears, the search timeout fires or the
     * bound-list retries run out.
     */
    private CommonWaitDialog searchDialog;
    /**
     * Created on the first successful new-device connection and reused afterwards, with only its
     * text replaced.
     */
    private NetworkSettingSecondDialog networkDialog;
    /**
     * Service type and domain passed to rxDnssd.browse in startBonjourBrowse.
     */
    public static final String BONJOUR_REGTYPE = "_BeebaDeviceInfo._tcp.";
    public static final String BONJOUR_DOMAIN = "local.";

    private LRecyclerView lv_device;
    private View ll_no_device;
    private TextView tv_refresh;
    private View ll_device_list;
    private StandardSelectDialog2 dialog_unbind;
    // 点击了某个需要删除的设备
    private DevicesInfo connectUnbindVIPDevice;
    /**
     * Adapter row index captured together with connectUnbindVIPDevice when delete is tapped. The
     * unbind-success handler removes the row at this index, so the adapter order must not change
     * between the tap and the reply.
     */
    private int deviceItemPostion;

    /**
     * Views of the current-device card, all filled by refreshCurrentDeviceView from the saved
     * preferences.
     */
    private ImageView iv_connect_type;
    private TextView tv_title;
    private View ll_current_device;
    private TextView tv_device_name;
    private ImageView iv_device_type;
    private TextView tv_device_type;
    private TextView tv_device_ip;

    /**
     * Non-null only while a new-device connection runs; every completion path calls
     * exitConnectNewDeviceHelper and then sets it back to null.
     */
    private ConnectNewDeviceHelper connectHelper;

    /**
     * Merged device list from all discovery sources. It is passed to adapter.setItems each time
     * updateDeviceAdapter runs. The saved device is removed from it by updateLastBoxIp because
     * that device is shown in the current-device card instead.
     */
    private List<DevicesInfo> devices;
    private DeviceListAdapter2 adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Recreated each time discovery restarts and stopped with exitService when discovery is torn
     * down.
     */
    private DLNAManager dlnaSearcher;
    /**
     * Device of the connection in progress. The MPD status check and the choose-device success and
     * failure handlers read it when their messages arrive, so setting it again mid-connect sends
     * those replies to the new device.
     */
    private DevicesInfo targetDevice;
    /**
     * Read again from the preferences by refreshCurrentDeviceView; empty when no device has been
     * saved, which the comparisons then treat as "no saved device".
     */
    private String savedDeviceUUID;
    /**
     * Created by initMemberAccount on first use and read for the phone number and access token of
     * every account request.
     */
    private MemberInfoStore memberAccount;
    /**
     * Created on first use by requestBindDevices, bindDeviceToAccount or updateChooseDevice; each
     * request posts its reply to handler.
     */
    private RemoteControlApi deviceBindingApi;
    private SharedPreferences lastBoxPrefs;
    /**
     * Set from ConnectNewDeviceHelper through getExcuteConncetMpdFailureState. While true, the
     * next MPD status check that fails issues one more MpdServiceHelper.connect and clears the
     * flag, so each time the flag is set there is at most one extra connect.
     */
    private boolean mpd_tryConnect = true; //mpd连接开关

    /**
     * Taken from DMCApplication on the first browse and kept; browseSubscription holds only the
     * most recent browse.
     */
    private RxDnssd rxDnssd;
    private Subscription browseSubscription;
    /**
     * MSG_UPDATE_DEVICE_LIST expects a List<DevicesInfo> in msg.obj, and MSG_START_REMOTE_CONTROL
     * expects a single DevicesInfo.
     */
    public static final int MSG_UPDATE_DEVICE_LIST = 16000;
    public static final int MSG_START_REMOTE_CONTROL = 16001;
    public static final int MSG_CHECK_CONNECT_MPD_STATUS = 16002;
    /**
     * Posted 30 s after each search start to switch from the waiting dialog to either the list or
     * the empty screen.
     */
    public static final int MSG_SEARCH_DEVICE_TIMEOUT = 16003;

    /**
     * Retry counter for the choose-device request: up to 3 resends, then reset to 0 and the
     * failure is shown.
     */
    private int switchDeviceFailedShowTimes = 0; // 远程切换失败的次数
    /**
     * Retry counter for the bound-device request: up to 3 repeats, then reset to 0 and the error
     * is shown.
     */
    private int getBindDevicesFailedShowTimes = 0; // 获取已绑定设备列表出错的次数
    /**
     * Reset to 0 before each MPD attempt. The status check posts itself again while the count is
     * below 3, so a failing attempt is checked at about 3, 6, 9 and 12 s and is given up after the
     * fourth check.
     */
    private int tryConnectMpdTime = 0;// 尝试连接的次数
    /**
     * Set when a device click starts and cleared at the end of onDeviceClicked, by
     * MSG_START_REMOTE_CONTROL, and by the final choose-device failure.
     */
    private boolean isConnecting = false;
    WifiHelper boxStatusHelper = null;
    /**
     * Orders devices by priority, highest first.
     */
    Comparator<DevicesInfo> priorityComparator = new Comparator<DevicesInfo>() {

        @Override
        public int compare(DevicesInfo lhs, DevicesInfo rhs) {
            // Example: priorities 1 and 5 give 5 - 1 = 4 > 0, so the priority-5 device sorts
            // ahead.
            return rhs.getpriority() - lhs.getpriority();
        }
    };

    /**
     * 广播接收器
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Logger.i(LOG_TAG, "Wifi连接上了");
                        // Discovery starts here only when no DLNAManager exists yet, so a connect
                        // event after onCreate has already begun discovery does not start a second
                        // search.
                        if (dlnaSearcher == null) {
                            // Asks the handler for cloud discovery at once, unlike the 2 s delay
                            // used in onCreate.
                            CommonUtils.customSendEmptyMessage(handler, 109);  // 云发现
                            dlnaSearcher = new DLNAManager(getApplicationContext());
                            dlnaSearcher.registerSearchListener(SearchAndChooseDeviceActivity.this);
                            startBonjourBrowse();
                        }
                    } else {
                        NetworkInfo.State wifiState = networkInfo.getState();
                        // Only a fully DISCONNECTED state tears discovery down; intermediate
                        // states are ignored.
                        if (wifiState == NetworkInfo.State.DISCONNECTED) {
                            Logger.i(LOG_TAG, "Wifi断开了");
                            stopBonjourBrowse();//关掉bonjour
                            CommonUtils.cancleCloudFindRequestQueue(SearchAndChooseDeviceActivity.this);
                            if (dlnaSearcher != null) {
                                dlnaSearcher.exitService(SearchAndChooseDeviceActivity.this);
                            }
                        }
                    }
                }
            }

            if ("FINISH_APP".equals(action)) {
                finish();
            }
            // The icon follows DeviceConnectManager's connect type; any type other than MPD or
            // remote leaves the icon as it is.
            if ("CONECT_DEVICE_SUCCESS".equals(action) || "MPD_CONNECT_SUCCESS".equals(action)) {
                int connectType = DeviceConnectManager.getConnectType();
                if (connectType == DeviceConnectManager.CONNECT_TYPE_MPD) {   // 本地连接状态展示本地连接提示
                    CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_local_mark_2);
                } else if (connectType == DeviceConnectManager.CONNECT_TYPE_REMOTE) {   // 云端连接状态展示远程连接提示
                    CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_remote_mark_2);
                }
            }
        }
    };

    /**
     * The dialog is built once. Its confirm callback reads connectUnbindVIPDevice when it runs, so
     * the same dialog serves whichever row was tapped last.
     */
    private void showUnbindDialog() {
        if (dialog_unbind == null) {
            dialog_unbind = new StandardSelectDialog2(this, R.style.CustomDialog, "确定要解绑该设备吗？", "确认", "取消");
            dialog_unbind.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
                @Override
                public void cancel_StandardSelectDialog2() {
                    dismissUnbindDialog();

                }

                @Override
                public void confirm_StandardSelectDialog2() {
                    dismissUnbindDialog();
                    initMemberAccount();
                    String acountPhone = memberAccount.getMemberPhone();
                    String token = memberAccount.getMemberAccessToken();
                    // Unbinding needs both a phone number and a token; without them only a
                    // re-login tip is shown and no request is sent.
                    if (!TextUtils.isEmpty(acountPhone) && !TextUtils.isEmpty(token)) {
                        ViewUtils.showWaitDlg(SearchAndChooseDeviceActivity.this, connectDialog, null, R.string.being_processed_please_wait);
                        // The reply comes back on handler as MSG_UNBIND_DEVICE_SUCCESS or
                        // MSG_UNBIND_DEVICE_FAILURE, and both dismiss connectDialog.
                        deviceBindingApi.volleyUnbindDevice(SearchAndChooseDeviceActivity.this, handler, acountPhone, connectUnbindVIPDevice.getUuid(), acountPhone, token);
                    } else {
                        CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "请重新登录后再试");
                    }
                }
            });
        }
        dialog_unbind.show();

    }

    /**
     * Created in initHandler and set to null in clearHandler on destroy, which is why several
     * callers check it before posting.
     */
    private Handler handler;

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message and runnable, so
     * delayed retries, timeouts and the receiver registration do not run after destroy.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @SuppressLint("HandlerLeak")
    private void initView() {

        searchDialog = new CommonWaitDialog(this, true);
        connectDialog = new CommonWaitDialog(this, true);
        // Cancelling the connect dialog ends the running new-device helper, so its listeners no
        // longer report back.
        connectDialog.setICancelDialogListener(new CommonWaitDialog.WaitDialogCancelListener() {

            @Override
            public void dismissWaitDialog() {
                if (connectHelper != null) {
                    connectHelper.exitConnectNewDeviceHelper();
                    connectHelper = null;
                }
            }

        });

        ImageView iv_back = (ImageView) findViewById(R.id.iv_device_manager_back);
        tv_title = (TextView) findViewById(R.id.tv_device_manager_title);
        lv_device = (LRecyclerView) findViewById(R.id.rv_device);
        ll_no_device = findViewById(R.id.layout_no_device);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        Button btn_how_to_bind = (Button) findViewById(R.id.btn_how_to_bind);

        ll_device_list = findViewById(R.id.layout_device_list);
        ll_current_device = findViewById(R.id.layout_current_device);
        iv_device_type = (ImageView) findViewById(R.id.iv_device_type);
        iv_connect_type = (ImageView) findViewById(R.id.iv_connect_type);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_ip = (TextView) findViewById(R.id.tv_device_ip);

        iv_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        btn_how_to_bind.setOnClickListener(this);

        // Created here rather than at declaration, so initView must run before discovery starts,
        // as onCreate arranges.
        devices = new ArrayList<DevicesInfo>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_device.setLayoutManager(layoutManager);
        adapter = new DeviceListAdapter2(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        lv_device.setAdapter(wrapperAdapter);
        // Load-more is off and pull-to-refresh reruns the whole search; the device-list handlers
        // call refreshComplete(0) to close the indicator.
        lv_device.setLoadMoreEnabled(false);
        lv_device.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchDevicesAgain();
            }
        });

        // Delete stores the row and its position before asking for confirmation, a tap starts a
        // connection and a long press only shows a tip.
        adapter.setItemListener(new DeviceListAdapter2.DeviceItemListener() {
            @Override
            public void delete(DevicesInfo info, int postion) {
                connectUnbindVIPDevice = info;
                deviceItemPostion = postion;
                showUnbindDialog();

            }

            @Override
            public void onItemClick(DevicesInfo info) {
                onDeviceClicked(info);

            }

            @Override
            public void onItemLongClick(DevicesInfo info) {

                CommonUtils.showTip(SearchAndChooseDeviceActivity.this, info.getName() + " 长按");

            }
        });
    }


    @Override
    public void confirmSecond() {
        if (networkDialog != null) {
            networkDialog.dismiss();
        }
    }

    @Override
    public void connectFailure() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        if (targetDevice != null) {
            tryConnectMpdTime = 0;
            MpdServiceHelper.connect(this, this.targetDevice.getIp(), 10);
            CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
        } else {
            ViewUtils.dismissWaitDlg(connectDialog);
        }
    }

    @Override
    public void connectSuccess() {
        if (connectHelper != null) {// 释放连接辅助类的资源
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        ViewUtils.dismissWaitDlg(connectDialog);
        StringBuilder tip = new StringBuilder("");
        String name = ProtocolApi.getDeviceName();
        Logger.i(LOG_TAG, "已绑定设备2：" + name);
        tip.append("已绑定设备").append("【").append(name).append("】，").append(CommonUtils.getResourceString(this, R.string.bind_new_device_success));
        if (networkDialog == null) {
            networkDialog = new NetworkSettingSecondDialog(this, R.style.CustomDialog, tip.toString());
            networkDialog.setIcallBackNetWorkSettingSecondListener(this);
        } else {
            networkDialog.setTextViewContent(tip.toString());
        }
        networkDialog.show();
        refreshCurrentDeviceView();
        updateLastBoxIp();
        updateDeviceAdapter();
        // Restarting discovery rebuilds the list now that the saved device may have changed.
        searchDevicesAgain();
        CommonUtils.customSendBroadcast(this, "SWITCH_DEVICE");
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean excuteState) {
        mpd_tryConnect = excuteState;
    }

    /**
     * 需要系统恢复
     */
    @Override
    public void needSystemRecovery() {
        // Opens the recovery screen and closes this one.
        startActivity(new Intent(SearchAndChooseDeviceActivity.this, SystemRecoveryActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_how_to_bind:
                startActivity(new Intent(SearchAndChooseDeviceActivity.this, BindDeviceHelpActivity.class));
                break;
            case R.id.iv_device_manager_back:
                finish();
                break;
            case R.id.tv_refresh:
                searchDevicesAgain();
                break;
            default:

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_and_choose_device);
        boxStatusHelper = new WifiHelper(this);
        // Private preferences holding the last connected device's name, product ID, UUID, IP, MAC
        // and WiFi.
        lastBoxPrefs = getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
        // Registers for device status callbacks; onDestroy removes the registration.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        initHandler();
        initView();
        initPlaceholder();
        requestBindDevices();
        if (CommonUtils.isWiFiAvailable(this)) {
            // Cloud discovery (message 109) waits 2 s, while DLNA and Bonjour start at once.
            CommonUtils.customSendEmptyMessageDelayed(handler, 109, 2000);
            dlnaSearcher = new DLNAManager(getApplicationContext());
            dlnaSearcher.registerSearchListener(this);
            startBonjourBrowse();
        }
        refreshCurrentDeviceView();
        showSearchingDialog();
        // The WiFi receiver is registered after 5 s, and the search timeout is armed for 30 s.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerNetworkReceiver();
                }
            }, 5000);
            handler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_TIMEOUT, 30000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearHandler();
        ViewUtils.dismissWaitDlg(searchDialog);
        ViewUtils.dismissWaitDlg(connectDialog);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens if the activity is destroyed within the 5 s registration
        // delay.
        try {
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unRegisterReceiverBasicActivity();
        CommonUtils.cancleCloudFindRequestQueue(this);
        if (dlnaSearcher != null) {
            dlnaSearcher.exitService(this);
        }
        stopBonjourBrowse();
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewDeviceArrived(DLNADevice newDevice) {

        showDeviceListView();
        DevicesInfo device = DLNAManager.transformDLNADeviceToDevicesInfo(newDevice);
        device.setLocal(true);
        String ip = device.getIp();
        if (ip.startsWith("http://")) {
            ip = ip.substring(ip.indexOf("http://") + 7);
            ip = ip.split("[:/]")[0];
            device.setIp(ip);
        }
        Logger.i(LOG_TAG, "DLNA find device: " + device.getName());
        // The saved device is not added to the list here; connectKnownDevice refreshes its stored
        // IP and may reconnect it.
        if (!TextUtils.equals(savedDeviceUUID, device.getUuid())) {
            addOrUpdateDevice(device);
        } else {
            connectKnownDevice(device);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void tryMpdConnect(DevicesInfo deviceresult) {

        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        if (deviceresult != null) {
            tryConnectMpdTime = 0;
            this.targetDevice = deviceresult;
            Logger.i(LOG_TAG, "5." + targetDevice.toString());
            MpdServiceHelper.connect(this, this.targetDevice.getIp(), 10);
            CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerNetworkReceiver() {
        // Listens for WiFi state changes, a DLNA error action, connect success and app finish;
        // onReceive acts on all of these except the DLNA error.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi的连接状态
        filter.addAction("DLNA_SEARCH_ERROR");
        filter.addAction("CONECT_DEVICE_SUCCESS");
        filter.addAction("FINISH_APP");
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * 如果最后连接的设备IP有纠错，更新
     */
    private void updateLastBoxIp() {
        String lastBoxIpInStore = lastBoxPrefs.getString("beeba_last_box_info_ip", "");
        for (int i = 0; i < devices.size(); i++) {
            DevicesInfo deviceInfo = devices.get(i);
            if (!TextUtils.isEmpty(savedDeviceUUID) && TextUtils.equals(savedDeviceUUID, deviceInfo.getUuid())) {
                String ip = deviceInfo.getIp();
                if (!TextUtils.equals(lastBoxIpInStore, ip) && !TextUtils.isEmpty(ip) && !TextUtils.equals("null", ip)) {
                    ProtocolApi.updateIP(ip);//更新IP
                    lastBoxPrefs.edit().putString("beeba_last_box_info_ip", ip).apply();//更新IP
                    Logger.i(LOG_TAG, "保存IP：" + ip);
                    CommonUtils.showTextViewContent(tv_device_ip, String.format("IP地址：%s", ip));
                }
                // Stepping i back after the removal keeps the element that shifted into slot i
                // from being skipped. Example: removing index 1 of [A,S,B] leaves [A,B], and i
                // returns to 1 so B is still checked.
                devices.remove(i);// 如果最后连接的设备存在，则删除
                i--;
            }
        }
    }

    /**
     * 取消搜索盒子的对话框
     */
    private void showDeviceListView() {
        // Hides the empty screen and refresh link, shows the list and closes the search dialog;
        // every discovery result calls it.
        ViewUtils.dismissWaitDlg(searchDialog);
        CommonUtils.setViewVisibilityState(ll_no_device, View.GONE);
        CommonUtils.setViewVisibilityState(tv_refresh, View.GONE);
        CommonUtils.setViewVisibilityState(ll_device_list, View.VISIBLE);
    }

    /**
     * 显示搜索盒子的对话框
     */
    private void showSearchingDialog() {
        // Starts the searching wait dialog; showDeviceListView, showNoDeviceView and the
        // bound-list failure handler close it.
        ViewUtils.showWaitDlg(this, searchDialog, null, R.string.searching);
    }

    /**
     * 展示当前连接设备信息
     */
    private void refreshCurrentDeviceView() {
        // Reads the saved device and paints the card. It counts as connected only when
        // DeviceConnectManager reports a device and the stored player state is 1; otherwise the
        // card shows an offline mark and half-transparent text.
        String savedDeviceName = lastBoxPrefs.getString("beeba_last_box_info_name", "");
        String savedDeviceProductID = lastBoxPrefs.getString("beeba_last_box_info_product_id", "");
        savedDeviceUUID = lastBoxPrefs.getString("beeba_last_box_info_device_id", "");
        String savedDeviceIP = lastBoxPrefs.getString("beeba_last_box_info_ip", "");
        boolean isConnectDevice = DeviceConnectManager.isConnectDevice();// 有设备连接
        if (isConnectDevice && AppStateHelper.getPlayerState(this) == 1) {
            if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {   // 本地连接状态展示本地连接提示
                CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_local_mark_2);
            } else {
                CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_remote_mark_2);
            }
            CommonUtils.setTextViewColor(this, tv_device_name, R.color.white);
            CommonUtils.setTextViewColor(this, tv_device_ip, R.color.white);
            CommonUtils.setTextViewColor(this, tv_device_type, R.color.white);
        } else {
            CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_offline_mark_2);
            CommonUtils.setTextViewColor(this, tv_device_name, R.color.half_transparent);
            CommonUtils.setTextViewColor(this, tv_device_ip, R.color.half_transparent);
            CommonUtils.setTextViewColor(this, tv_device_type, R.color.half_transparent);
        }
        Logger.i(LOG_TAG, "设备信息：" + savedDeviceName + "，" + savedDeviceProductID + "，" + savedDeviceIP + "，\n" + savedDeviceUUID);
        // With no saved UUID the card is hidden and the title asks the user to choose; otherwise
        // the card is shown under a change-device title.
        if (TextUtils.isEmpty(savedDeviceUUID)) {//未连接过设备
            CommonUtils.setViewVisibilityState(ll_current_device, View.GONE);
            CommonUtils.showTextViewContent(this, tv_title, R.string.choose_your_device);
        } else {//连接过设备
            CommonUtils.setViewVisibilityState(ll_current_device, View.VISIBLE);
            CommonUtils.showTextViewContent(this, tv_title, R.string.change_device);
        }
        CommonUtils.showTextViewContent(tv_device_name, savedDeviceName);
        CommonUtils.showTextViewContent(tv_device_ip, String.format("IP地址:%s", savedDeviceIP));
        if (!TextUtils.isEmpty(savedDeviceProductID)) {
            String displayProductID = savedDeviceProductID;
            // The displayed model remaps two saved IDs, but a non-empty product_id in
            // ProtocolApi's box info replaces whatever the saved ID produced.
            if (TextUtils.equals(savedDeviceProductID, "M10")) {
                displayProductID = "M1X";
            } else if (TextUtils.equals(savedDeviceProductID, "B01")) {
                displayProductID = "B1X";
            }
            JSONObject bootBoxInfo = ProtocolApi.getResponseBoxInfo();
            if (bootBoxInfo != null) {
                String productID = bootBoxInfo.optString("product_id");
                if (!TextUtils.isEmpty(productID)) {
                    displayProductID = productID;
                }
            }
            CommonUtils.showTextViewContent(tv_device_type, String.format("型号：%s", displayProductID));
            // The icon follows the first letter of the saved ID, not the displayed one, and only
            // isConnectDevice picks its online or offline form. Any other letter keeps the default
            // icon.
            int resId = R.drawable.ic_m_pick;
            if (savedDeviceProductID.startsWith("B")) {
                resId = isConnectDevice ? R.drawable.ic_b_pick : R.drawable.ic_b_offline_cur;
            } else if (savedDeviceProductID.startsWith("M")) {
                resId = isConnectDevice ? R.drawable.ic_m_pick : R.drawable.ic_m_offline_cur;
            } else if (savedDeviceProductID.startsWith("C")) {
                resId = isConnectDevice ? R.drawable.ic_c_pick : R.drawable.ic_c_offline_cur;
            } else if (savedDeviceProductID.startsWith("D")) {
                resId = isConnectDevice ? R.drawable.ic_d_pick : R.drawable.ic_d_offline_cur;
            }
            CommonUtils.setImageResource(iv_device_type, resId);
        } else {
            CommonUtils.showTextViewContent(tv_device_type, "型号:未知");
        }
    }


    /**
     * 创建处理搜索、连接、绑定结果的Handler
     */
    private void initHandler() {
        // Callback for every async result in this screen; it returns true for every message.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // Polls the MPD result of the last connect. On success it saves the target,
                    // binds it to the account and broadcasts CONECT_DEVICE_SUCCESS; on failure it
                    // repeats every 3 s until the count reaches 3.
                    case MSG_CHECK_CONNECT_MPD_STATUS:
                        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
                            tryConnectMpdTime = 0;
                            ViewUtils.dismissWaitDlg(connectDialog);
                            Logger.i(LOG_TAG, "离线设备使用Mpd连接成功！");
                            CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_local_mark_2);   // 本地连接状态展示本地连接提示
                            // rssi is cleared and the target becomes lastConnectDevice before
                            // saveConnectedDevice runs, because that method refreshes the card and
                            // restarts discovery.
                            DeviceStatus.rssi = "";
                            DeviceStatus.lastConnectDevice = targetDevice;
                            saveConnectedDevice(targetDevice);
                            bindDeviceToAccount(targetDevice);
                            CommonUtils.customSendBroadcast(SearchAndChooseDeviceActivity.this, "CONECT_DEVICE_SUCCESS");
                        } else {
                            if (tryConnectMpdTime < 3) {
                                Logger.i(LOG_TAG, "重新监测Mpd连接状态中...");
                                tryConnectMpdTime++;
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
                                if (mpd_tryConnect) {
                                    mpd_tryConnect = false;
                                    MpdServiceHelper.connect(SearchAndChooseDeviceActivity.this, targetDevice.getIp(), 10);
                                }
                            } else {
                                // On giving up, the MPD service is stopped so it does not keep
                                // retrying in the background.
                                tryConnectMpdTime = 0;
                                MpdServiceHelper.stopMpdService(SearchAndChooseDeviceActivity.this);
                                ViewUtils.dismissWaitDlg(connectDialog);
                                // 当前已连接的设备不再提示连接失败
                                if (!DeviceConnectManager.isConnectDevice() || !TextUtils.equals(targetDevice.getUuid(), savedDeviceUUID)) {
                                    ViewUtils.showCenterToast_String(SearchAndChooseDeviceActivity.this, "本地连接 " + targetDevice.getName() + " 失败(" + MpdServiceHelper.getMpdConnectErrorInfo() + ")\n" + targetDevice.getIp() + "，" + CommonUtils.getPhoneIPAddress(SearchAndChooseDeviceActivity.this) + "\n重启设备后再试一下吧！", 1);
                                }
                            }
                        }
                        break;
                    // msg.obj must be a DevicesInfo; it is connected and saved only if
                    // RemoteControlOrderHelper accepts it.
                    case MSG_START_REMOTE_CONTROL:
                        ViewUtils.dismissWaitDlg(connectDialog);
                        isConnecting = false;
                        DevicesInfo device = (DevicesInfo) msg.obj;
                        connectAndSave(device);
                        break;
                    // Message 109 triggers cloud discovery. The reply arrives as
                    // CommonUtils.MSG_CLOUD_FIND_RESULT, the value of MSG_UPDATE_DEVICE_LIST.
                    case 109: // 云发现
                        // The wait dialog constant closes both the connect and the search dialogs.
                        CommonUtils.cloudFind(SearchAndChooseDeviceActivity.this, handler);
                        break;
                    case CommonWaitDialog.DISMISS_WAITDIALOG:
                        ViewUtils.dismissWaitDlg(connectDialog);
                        ViewUtils.dismissWaitDlg(searchDialog);
                        break;
                    // msg.obj is the account's bound-device list. A non-empty list is merged like
                    // any other discovery result.
                    case RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS: // 云发现的设备列表
                        List<DevicesInfo> cloudFindDevices = (List<DevicesInfo>) msg.obj;
                        if (lv_device != null)
                            lv_device.refreshComplete(0); //关闭下拉刷新
                        // Cloud results are appended and then de-duplicated by
                        // reconnectAndFixDeviceList. An empty result with no devices and no WiFi shows
                        // the empty screen.
                        if (cloudFindDevices != null && cloudFindDevices.size() > 0) {
                            showDeviceListView();
                            devices.addAll(cloudFindDevices);
                            reconnectAndFixDeviceList(); //修正设备列表
                            if (devices.size() > 0) {
                                updateDeviceAdapter();
                            }
                        } else {
                            if (devices.size() <= 0 && !CommonUtils.isWiFiAvailable(SearchAndChooseDeviceActivity.this)) {
                                showNoDeviceView();
                                CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "WiFi未连接");
                            }
                        }
                        break;
                    // A non-empty result is merged and fixed up. An empty one with an empty list
                    // schedules cloud discovery again in 8 s, so each empty reply arms another
                    // retry until a device appears.
                    case MSG_UPDATE_DEVICE_LIST: // 更新设备列表
                        List<DevicesInfo> deviceList = (List<DevicesInfo>) msg.obj;
                        if (lv_device != null)
                            lv_device.refreshComplete(0); //关闭下拉刷新
                        if (deviceList != null && deviceList.size() > 0) {
                            showDeviceListView();
                            devices.addAll(deviceList);
                            reconnectAndFixDeviceList(); //修正设备列表
                            if (devices.size() > 0) {
                                updateDeviceAdapter();
                            }
                        } else {
                            if (devices.size() <= 0) {
                                // 没有找到设备，8秒后重新云发现
                                Logger.i(LOG_TAG, "### 8秒后重新执行云发现");
                                CommonUtils.customSendEmptyMessageDelayed(handler, 109, 8000);
                            }
                        }
                        break;
                    // Shows the empty screen only when no device is connected and nothing was
                    // found; otherwise the list stays visible.
                    case MSG_SEARCH_DEVICE_TIMEOUT:
                        if (!DeviceConnectManager.isConnectDevice() && devices.size() <= 0) {
                            showNoDeviceView();
                        } else {
                            showDeviceListView();
                        }
                        break;
                    // Removes the unbound row from the adapter's items at the saved position and
                    // announces the shift of later rows.
                    case RemoteControlApi.MSG_UNBIND_DEVICE_SUCCESS: //解绑成功
                        ViewUtils.dismissWaitDlg(connectDialog);
                        CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "解绑设备 " + connectUnbindVIPDevice.getName() + " 成功");
                        if (adapter != null) {
                            adapter.getItems().remove(deviceItemPostion);
                            adapter.notifyItemRemoved(deviceItemPostion);
                            // 刷新被删除数据，以及其后面的数据
                            if (deviceItemPostion != (adapter.getItemCount())) {// 如果删除的是最后一条数据则不需要调用该方法
                                adapter.notifyItemRangeChanged(deviceItemPostion, adapter.getItemCount() - deviceItemPostion);
                            }
                        }
                        // For a local device discovery is run again.
                        if (connectUnbindVIPDevice.isLocal()) {
                            searchDevicesAgain();
                        }
                        break;
                    // Requests the bound list again up to 3 times; after that the list view is
                    // shown anyway with the error from msg.obj.
                    case RemoteControlApi.MSG_GET_BINDED_DEVICES_FAILURE: //获取已绑定设备列表失败后，继续调用
                        if (getBindDevicesFailedShowTimes < 3) {
                            getBindDevicesFailedShowTimes++;
                            requestBindDevices();
                        } else {
                            getBindDevicesFailedShowTimes = 0;
                            showDeviceListView();
                            ViewUtils.dismissWaitDlg(searchDialog);
                            CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "已绑定设备列表获取失败，" + msg.obj);
                        }
                        break;
                    case RemoteControlApi.MSG_UNBIND_DEVICE_FAILURE: //解绑失败
                        ViewUtils.dismissWaitDlg(connectDialog);
                        CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "解绑设备失败，" + msg.obj);
                        break;
                    // The cloud accepted the selection, so the remote connection to targetDevice
                    // starts with a 1500 ms argument.
                    case RemoteControlApi.MSG_UPDATE_CHOOSE_DEVICE_SUCCESS: // 选择设备提交成功，开始远程连接
                        DeviceConnectManager.selectRemoteConnect(SearchAndChooseDeviceActivity.this, handler, targetDevice, 1500);
                        break;
                    // Resends the selection for the same targetDevice up to 3 times before giving
                    // up and unlocking clicks.
                    case RemoteControlApi.MSG_UPDATE_CHOOSE_DEVICE_FAILURE: // 选择设备提交失败，继续调用
                        if (switchDeviceFailedShowTimes < 3) {
                            switchDeviceFailedShowTimes++;
                            updateChooseDevice(targetDevice);
                        } else {
                            switchDeviceFailedShowTimes = 0;
                            isConnecting = false;
                            ViewUtils.dismissWaitDlg(connectDialog);
                            CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "切换远程设备失败：" + msg.obj);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 关闭解绑确认对话框
     */
    private void dismissUnbindDialog() {
        if (dialog_unbind != null && dialog_unbind.isShowing()) {
            dialog_unbind.dismiss();
        }
    }

    /**
     * 重连当前设备并整理设备列表
     */
    private void reconnectAndFixDeviceList() {
        for (int i = 0; i < devices.size(); i++) {
            DevicesInfo deviceInfo = devices.get(i);
            if (!TextUtils.isEmpty(savedDeviceUUID) && TextUtils.equals(savedDeviceUUID, deviceInfo.getUuid())) {
                if (deviceInfo.isOnline()) {
                    // A remote reconnect is started only when nothing is connected; an MPD
                    // reconnect only when the current connection is not MPD and the device has an
                    // IP.
                    if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_NONE) {
                        Logger.i(LOG_TAG, "重新远程连接当前设备");
                        CommonUtils.setImageResource(iv_connect_type, R.drawable.ic_remote_mark_2);   // 云端连接状态展示远程连接提示
                        targetDevice = deviceInfo;
                        Logger.i(LOG_TAG, "2." + targetDevice.toString());
                        RemoteControlOrderHelper.connect(this, deviceInfo);
                        updateChooseDevice(deviceInfo); // 当前设备在线，则提交给云端，进行远程连接
                    }
                } else {
                    if (deviceInfo.isLocal()) {
                        if (!TextUtils.isEmpty(deviceInfo.getIp()) && DeviceConnectManager.getConnectType() != DeviceConnectManager.CONNECT_TYPE_MPD) {
                            Logger.i(LOG_TAG, "重新mpd连接当前设备");
                            targetDevice = deviceInfo;
                            Logger.i(LOG_TAG, "3." + targetDevice.toString());
                            MpdServiceHelper.connect(this, deviceInfo.getIp(), 10);
                            CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
                        }
                    }

                }
            }
        }
        updateLastBoxIp();
        // Sorting by type, highest first, puts the entry with the larger type ahead, so
        // de-duplication keeps it. Example: a type-4 bound entry survives over a type-3 Bonjour
        // entry for the same device.
        Collections.sort(devices, new Comparator<DevicesInfo>() {
            @Override
            public int compare(DevicesInfo v1, DevicesInfo v2) {
                return v2.getType() - v1.getType();
            }
        });
        // Scans j from the end down to i+1, so removing index j only shifts elements that have
        // already been compared. Empty fields of the kept entry at i are filled from each
        // duplicate.
        for (int i = 0; i < devices.size() - 1; i++) {
            for (int j = devices.size() - 1; j > i; j--) {
                DevicesInfo tmp = devices.get(j);
                DevicesInfo old = devices.get(i);
                if (tmp.equals(old)) {
                    if (TextUtils.isEmpty(old.getProduct_id()) && !TextUtils.isEmpty(tmp.getProduct_id())) {
                        old.setProduct_id(tmp.getProduct_id());
                        Logger.i(LOG_TAG, "替换设备型号");
                    }
                    if (TextUtils.isEmpty(old.getSn()) && !TextUtils.isEmpty(tmp.getSn())) {
                        old.setSn(tmp.getSn());
                        Logger.i(LOG_TAG, "替换设备sn");
                    }
                    // An IP that is empty or the text "null" is replaced by the duplicate's
                    // non-empty IP.
                    if (TextUtils.isEmpty(old.getIp()) || TextUtils.equals(old.getIp(), "null")) {
                        if (!TextUtils.isEmpty(tmp.getIp())) {
                            old.setIp(tmp.getIp());
                            Logger.i(LOG_TAG, "替换设备ip: " + old.getIp());
                        }
                    }
                    if (TextUtils.isEmpty(old.getWifi()) && !TextUtils.isEmpty(tmp.getWifi())) {
                        old.setWifi(tmp.getWifi());
                    }
                    // The kept entry takes the duplicate's local flag whether it is true or false.
                    old.setLocal(tmp.isLocal());
                    devices.remove(j);
                }
            }
        }
        Collections.sort(devices, priorityComparator);
        updateDeviceAdapter();
    }

    /**
     * 获取已绑定的设备列表
     */
    private void requestBindDevices() {
        initMemberAccount();
        String phoneNumber = memberAccount.getMemberPhone();
        String token = memberAccount.getMemberAccessToken();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(token)) {
            if (deviceBindingApi == null) {
                deviceBindingApi = new RemoteControlApi();
            }

            deviceBindingApi.volleyGetBindDevices(this, handler, phoneNumber, token);
        }


    }

    /**
     * 初始化账号信息
     */
    private void initMemberAccount() {
        if (memberAccount == null) {
            memberAccount = new MemberInfoStore(this);
        }


    }

    /**
     * 重新搜索设备
     */
    private void searchDevicesAgain() {
        if (CommonUtils.isWiFiAvailable(this)) {
            CommonUtils.cancleCloudFindRequestQueue(this);// 取消云发现请求
            stopBonjourBrowse();// 关闭dnssd多播服务发现
            if (dlnaSearcher != null) {
                dlnaSearcher.exitService(this);
            }
            // Discovery is restarted 1 s after the old cloud queue, Bonjour subscription and DLNA
            // service are torn down. handler is used without a null check here.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.cloudFind(SearchAndChooseDeviceActivity.this, handler);
                    dlnaSearcher = new DLNAManager(getApplicationContext());
                    dlnaSearcher.registerSearchListener(SearchAndChooseDeviceActivity.this);
                    startBonjourBrowse();
                }
            }, 1000);
        }
        requestBindDevices();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_TIMEOUT, 30000);
        }
    }

    /**
     * 显示没有设备的界面
     */
    private void showNoDeviceView() {
        // Closes the search dialog and swaps the list for the empty screen with its refresh link.
        ViewUtils.dismissWaitDlg(searchDialog);
        CommonUtils.setViewVisibilityState(ll_no_device, View.VISIBLE);
        CommonUtils.setViewVisibilityState(tv_refresh, View.VISIBLE);
        CommonUtils.setViewVisibilityState(ll_device_list, View.GONE);
    }

    /**
     * 更新Adapter
     */
    private void updateDeviceAdapter() {
        // Hands the current list to the adapter and redraws it through the wrapper, which owns the
        // displayed rows.
        if (adapter != null && wrapperAdapter != null) {
            adapter.setItems(devices);
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 新Bonjour服务发现处理
     */
    protected void startBonjourBrowse() {
        // Browses the service type, resolves each service and reads its TXT records on the io
        // scheduler, then handles results on the main thread.
        if (rxDnssd == null) {
            rxDnssd = DMCApplication.getRxDnssd(this);
        }
        browseSubscription = rxDnssd.browse(BONJOUR_REGTYPE, BONJOUR_DOMAIN)
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        showDeviceListView();
                        // A service resolved without an IPv4 address has no address to use.
                        if (bonjourService.getInet4Address() == null) {
                            return;
                        }
                        DevicesInfo newDeivceInfo = new DevicesInfo();
                        String ip = bonjourService.getInet4Address().getHostAddress();
                        newDeivceInfo.setIp(ip);
                        newDeivceInfo.setName(bonjourService.getServiceName());
                        // Bonjour devices get type 3 and the local flag. Their product ID comes
                        // from the "PID" TXT record, and the UUID is the hostname's first label;
                        // for example "abc123.local." gives "abc123".
                        newDeivceInfo.setType(3);
                        newDeivceInfo.setLocal(true);
                        newDeivceInfo.setProduct_id(bonjourService.getTxtRecords().get("PID"));
                        String hostname = bonjourService.getHostname();
                        if (hostname != null) {
                            newDeivceInfo.setUuid(hostname.split("\\.", 2)[0]);
                        }
                        // A lost service is not removed from the list; it is just not added again.
                        if (!bonjourService.isLost()) {
                            Logger.i(LOG_TAG, "Bonjour find device: " + newDeivceInfo.getName());
                            if (!TextUtils.equals(savedDeviceUUID, newDeivceInfo.getUuid())) {
                                addOrUpdateDevice(newDeivceInfo);
                            } else {
                                connectKnownDevice(newDeivceInfo);
                            }
                        }
                        updateDeviceAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("DNSSD", "Error: ", throwable);
                    }
                });
    }


    /**
     * 取消Bonjour订阅
     */
    protected void stopBonjourBrowse() {
        // Ends the current browse subscription.
        if (browseSubscription != null) {
            browseSubscription.unsubscribe();
        }
    }


    /**
     * 保存最后已连接设备信息
     */
    private void saveConnectedDevice(DevicesInfo device) {
        // Marks the player state as 1 and writes the device to the preferences. It then refreshes
        // the card, the stored IP and the list, restarts discovery and broadcasts SWITCH_DEVICE.
        Logger.i(LOG_TAG, "保存设备信息：" + device.toString());
        AppStateHelper.setPlayerState(this, 1);
        SharedPreferences.Editor editor = lastBoxPrefs.edit();
        String ip = device.getIp();
        String mac = device.getSn();
        String uuid = device.getUuid();
        // A missing IP is taken from the list entry with the same UUID, and the last match wins.
        // With no match the stored IP becomes an empty string.
        if (TextUtils.isEmpty(ip) || TextUtils.equals(ip, "null")) {
            for (DevicesInfo deviceInfos : devices) {
                String tempUUID = uuid;
                if (TextUtils.equals(tempUUID, deviceInfos.getUuid())) {
                    Logger.i(LOG_TAG, "更新正确的当前设备IP：" + ip);
                    ip = deviceInfos.getIp();
                }
            }
        }
        if (!TextUtils.isEmpty(ip) && !TextUtils.equals(ip, "null")) {
            editor.putString("beeba_last_box_info_ip", ip);
        } else {
            editor.putString("beeba_last_box_info_ip", "");
        }
        editor.putString("beeba_last_box_info_mac", mac);
        editor.putString("beeba_last_box_info_name", device.getName());
        editor.putString("beeba_last_box_info_wifi", device.getWifi());
        editor.putString("beeba_last_box_info_device_id", uuid);
        editor.putString("beeba_last_box_info_product_id", device.getProduct_id());
        // commit writes synchronously and returns false on failure. In that case the error is
        // reported and the write is tried once more.
        if (!editor.commit()) {
            DeviceErrorHandler.uploadErrorMsg(this, "saveConnectedDeviceInfo", "保存连接的设备信息出错：" + device.toString());
            editor.commit();
        }
        ProtocolApi.updateIP(ip); //重新设置IP
        refreshCurrentDeviceView();
        updateLastBoxIp();
        updateDeviceAdapter();
        searchDevicesAgain();
        CommonUtils.showTip(this, "已连接设备：" + device.getName());
        CommonUtils.customSendBroadcast(this, "SWITCH_DEVICE");
    }


    /**
     * 连接并保存
     */
    private void connectAndSave(DevicesInfo device) {
        // Saves the device only when RemoteControlOrderHelper.connect returns true.
        if (RemoteControlOrderHelper.connect(SearchAndChooseDeviceActivity.this, device)) {
            saveConnectedDevice(device);
        }
    }

    /**
     * 绑定设备
     */
    private void bindDeviceToAccount(DevicesInfo device) {
        // Sends the device UUID to the account's bind request, and the reply is posted to handler.
        if (device == null) return;
        String deviceid = device.getUuid();
        if (deviceBindingApi == null) {
            deviceBindingApi = new RemoteControlApi();
        }
        initMemberAccount();
        String phoneNumber = memberAccount.getMemberPhone();
        String token = memberAccount.getMemberAccessToken();
        Logger.i(LOG_TAG, "绑定设备");
        deviceBindingApi.volleyBindDevice(this, handler, phoneNumber, deviceid, token);
    }

    /**
     * 更新选择设备 - 选中渲染设备
     */
    private void updateChooseDevice(DevicesInfo device) {
        // Submits the chosen device to the cloud; the result arrives as
        // MSG_UPDATE_CHOOSE_DEVICE_SUCCESS or FAILURE.
        String deviceid = device.getUuid();
        if (deviceBindingApi == null) {
            deviceBindingApi = new RemoteControlApi();
        }
        initMemberAccount();
        String phoneNumber = memberAccount.getMemberPhone();
        String token = memberAccount.getMemberAccessToken();
        deviceBindingApi.volleyUpdateChooseDevice(this, handler, phoneNumber, deviceid, token);
    }

    private void connectKnownDevice(DevicesInfo device) {
        // Stores a newly discovered IP for the saved device under the same checks as
        // updateLastBoxIp. It then starts MPD only when nothing is connected, so a device that is
        // already connected is left alone.
        String lastBoxIpInStore = lastBoxPrefs.getString("beeba_last_box_info_ip", "");
        String ip = device.getIp();
        if (!TextUtils.equals(lastBoxIpInStore, ip) && !TextUtils.isEmpty(ip) && !TextUtils.equals("null", ip)) {
            ProtocolApi.updateIP(ip);//更新IP
            lastBoxPrefs.edit().putString("beeba_last_box_info_ip", ip).apply();//更新IP
            Logger.i(LOG_TAG, "保存IP：" + ip);
            CommonUtils.showTextViewContent(tv_device_ip, String.format("IP地址:%s", ip));
        }
        //如果当前设备未连接，Mpd连接一次
        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_NONE) {
            this.targetDevice = device;
            Logger.i(LOG_TAG, "4." + targetDevice.toString());
            DeviceStatus.lastConnectDevice = device;
            MpdServiceHelper.connect(this, ip, 10);
            CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
        }

    }

    /**
     * 启动连接设备辅助类（连接新的设备）
     */
    private void startConnectHelper(DevicesInfo device) {
        // The helper gets the device's IP, its UUID and a 30000 argument. It reports back through
        // connectSuccess, connectFailure and tryMpdConnect.
        connectHelper = new ConnectNewDeviceHelper(this, device.getIp(), device.getUuid(), 30000);
        connectHelper.setListener(this);
        connectHelper.setTryMpdListener(this);
    }

    private void onDeviceClicked(DevicesInfo device) {
        // Only one click is handled at a time while a previous one is still running.
        if (isConnecting) return;//多次点击连接一次
        isConnecting = true;
        targetDevice = device;
        Logger.i(LOG_TAG, "1." + targetDevice.toString());
        // Type 4 devices go remote when online and over MPD when offline but local. Other types go
        // through the new-device helper, after an IP clean-up and a recovery check for type 2.
        if (targetDevice.getType() == 4) {//已绑定的设备
            if (targetDevice.isOnline()) {//在线的设备
                // The remote path replies through handler, so without it the click is dropped.
                if (handler == null) {
                    isConnecting = false;
                    return;
                }
                switchDeviceFailedShowTimes = 0;
                updateChooseDevice(targetDevice);   // 使用远程连接
                ViewUtils.showWaitDlg(this, connectDialog, null, R.string.connecting2);
            } else {//离线的设备
                if (targetDevice.isLocal()) {
                    ViewUtils.showWaitDlg(this, connectDialog, null, R.string.connecting2);
                    tryConnectMpdTime = 0;
                    MpdServiceHelper.connect(this, this.targetDevice.getIp(), 10);
                    CommonUtils.customSendEmptyMessageDelayed(handler, MSG_CHECK_CONNECT_MPD_STATUS, 3000);
                    isConnecting = false;
                } else {
                    CommonUtils.showTip(this, R.string.can_not_switch_offline_device);
                }
            }
        } else {
            ViewUtils.showWaitDlg(this, connectDialog, null, R.string.connecting2);
            if (targetDevice.getType() == 2) {
                String ip = targetDevice.getIp();
                String xmlLocation = ip;
                // Strips a URL down to the host in the same way as onNewDeviceArrived before
                // recovery is checked or the helper starts.
                if (ip.contains("http://")) {
                    ip = ip.substring(ip.indexOf("http://") + 7);
                    ip = ip.split("[:/]")[0];
                    targetDevice.setIp(ip);
                    Logger.i(LOG_TAG, "解析出来的ip地址是:" + ip + ",xmlLocation:" + xmlLocation);
                }
                // A device needing recovery opens the recovery screen only when nothing is
                // connected, with ServerConfig.ip set to the device IP; otherwise the user is told
                // to unbind first.
                if (ConnectBasicActivity.needSystemRecovery(targetDevice.getUuid())) {
                    if (DeviceConnectManager.isConnectDevice()) {
                        CommonUtils.showTip(SearchAndChooseDeviceActivity.this, "请先解绑当前设备再进行系统恢复");
                        ViewUtils.dismissWaitDlg(connectDialog);
                        isConnecting = false;
                    } else {
                        ServerConfig.ip = targetDevice.getIp();
                        startActivity(new Intent(SearchAndChooseDeviceActivity.this, SystemRecoveryActivity.class));
                        finish();
                        isConnecting = false;
                    }
                    return;
                }
            }
            startConnectHelper(targetDevice);
        }
        isConnecting = false;
    }

    /**
     * Replaces a list entry with the same UUID by the new device. The new device takes the old
     * entry's bind, online and WiFi values, fills an empty product ID or SN, and keeps the larger
     * type. For example, an old type 4 over a new type 3 stays 4.
     */
    private void addOrUpdateDevice(DevicesInfo newBox) {
        boolean isFound = false;
        for (int i = 0; i < devices.size(); i++) {
            DevicesInfo deviceInfo = devices.get(i);
            if (TextUtils.equals(deviceInfo.getUuid(), newBox.getUuid())) {
                newBox.setBind(deviceInfo.isBind());
                boolean isOnline = deviceInfo.isOnline();
                newBox.setOnline(isOnline);
                if (TextUtils.isEmpty(newBox.getProduct_id())) {
                    newBox.setProduct_id(deviceInfo.getProduct_id());
                }
                if (TextUtils.isEmpty(newBox.getSn())) {
                    newBox.setSn(deviceInfo.getSn());
                }
                if (deviceInfo.getType() > newBox.getType()) {
                    newBox.setType(deviceInfo.getType());
                }
                newBox.setWifi(deviceInfo.getWifi());
                devices.set(i, newBox);
                // The list is re-sorted on update only when the old entry was offline; new devices
                // are always added and then sorted.
                if (!isOnline) {
                    Collections.sort(devices, priorityComparator);
                }
                updateDeviceAdapter();
                isFound = true;
            }
        }
        if (!isFound) {
            devices.add(newBox);
            Collections.sort(devices, priorityComparator);
            updateDeviceAdapter();
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Playback and USB callbacks from the status listener are accepted and ignored on this screen.
     */
    @Override
    public void changeSongInfo(MpdclientInfo info) {

    }

    @Override
    public void getCurrentSongTags(List<String> list) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> list) {

    }

    @Override
    public void getUsbContents(List<MpdclientEntity> list) {

    }

    @Override
    public void isUsbReady(boolean ready) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> list) {

    }

    @Override
    public void playStateChanged(int state) {

    }

    @Override
    public void playerInfo(MpdclientInfo info) {

    }

    @Override
    public void updateUsb(int usbnum) {

    }

}
