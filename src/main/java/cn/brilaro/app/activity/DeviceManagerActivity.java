/*
 * Shows the saved device's name, Wi-Fi, model, IPs, serial, Baidu UUID, firmware version and app
 * version, and lets the user rename the device, power it off, unbind it, manage users, check for
 * upgrades or switch device. Two handlers carry the work. The instance eventHandler receives the
 * results of device requests (box info, Wi-Fi signal, power-off, unbind) and drives their retries.
 * The static devMngHandler runs the firmware upgrade query and reacts to app-version results, so
 * other classes can start a check through setCheckUpgradeInfo. On each resume, refreshDeviceInfo
 * reloads values from the "beeba_last_box_info" preferences and, when connected over Wi-Fi, sends
 * requests whose replies later fill or overwrite those fields. The static version flags drive the
 * badge views in updateNewVersionViews.
 */
package cn.brilaro.app.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.SetDeviceNameDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.VolleyRequests;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.UpgradeNewInfo;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理界面
 * */
public class DeviceManagerActivity extends BasicActivity implements View.OnClickListener,
        SetDeviceNameDialog.SetDeviceNameListener,StandardSelectDialog2.StandardSelectCallback2 {
    /**
     * Log tag shared by the instance code and the static devMngHandler.
     */
    private static final String TAG = "DeviceManagerActivity";

    /**
     * Handled by eventHandler, which calls requestBoxInfo only when Wi-Fi is available. It is also
     * the delayed retry message after a box-info failure, and it is passed to DeviceErrorHandler
     * as the message to resend.
     */
    public static final int MSG_GET_DEVICE_INFO  	= 104;	//获取设备信息
    /**
     * Sent to devMngHandler by setCheckUpgradeInfo; its handler clears the previous result and
     * starts the HTTP upgrade query against the device.
     */
    private static final int MSG_CHECK_FIRMWARE_UPGRADE = 101;	//检测固件升级
    /**
     * Posted to devMngHandler once a status-200 reply has stored its "result" object in
     * upgradeInfo.
     */
    private static final int MSG_FIRMWARE_UPGRADE_INFO = 102;	//固件升级信息
    /**
     * Sent to eventHandler by the edit-name click; the handler builds and shows a fresh rename
     * dialog.
     */
    public static final int MSG_SET_DEVICE_NAME		= 103;	//设置设备名

    /**
     * Set true in onCreate and false in onDestroy, and overwritten by setCheckUpgradeInfo. Every
     * tip shown by devMngHandler is gated on it, so a check started with false runs without any
     * toast.
     */
    private static boolean isShowUpgradeHint;//是否显示升级提示
    /**
     * Within this class it is only read, by updateNewVersionViews, to choose between the new-app
     * badge and the plain check text.
     */
    public static boolean isHaveNewApp = false;//是否有新的APP版本
    /**
     * Reset to false at the start of every firmware check, then set from the reply's "upgrade"
     * boolean; updateNewVersionViews reads it on resume.
     */
    public static boolean isHaveNewFirmware = false;//是否有新的固件版本
    public static String newAPPVersion = "";
    /**
     * Assigned only when the upgrade reply reports a new firmware, from its "new_version" field.
     */
    public static String newFirmwareVersion = "";
    /**
     * Created by initDevMngHandler and nulled by clearHandler. Volley callbacks check it for null
     * because a reply can arrive after the activity is destroyed, and setCheckUpgradeInfo
     * recreates it when it is missing.
     */
    static Handler devMngHandler;
    /**
     * 版本升级的相关参数
     * */
    static JSONObject upgradeInfo;//读取固件版本升级相关信息
    /**
     * Static, but rebuilt in every initViews with the current activity and dropped in onDestroy.
     * The static devMngHandler dismisses it after upgrade and app-version results.
     */
    private static CommonWaitDialog waitDialog;

    private ImageView backImage;//返回按钮
    private TextView howToBindText;//如何绑定
    private ImageView deviceTypeImage;//设备类型图标
    private TextView deviceNameText;//设备名字
    private ImageView editNameImage;//编辑名字的按钮
    private TextView deviceTypeText;//设备类型文本
    private ImageView connectTypeImage;//连接方式图标
    private TextView deviceSignalText;//设备信号文本
    private TextView wifiNameText;//wifi网络文本
    private ImageView powerOffImage;//远程关机按钮
    private TextView deviceIpText;//设备ip
    private TextView phoneIpText;//手机ip
    private TextView deviceSnText;//设备sn。
    private View baiduUuidLayout;//百度uuid
    private TextView baiduUuidText;//百度uuid
    private View checkFirmwareLayout;//检测固件按钮（布局）
    private TextView firmwareVersionText;//固件版本
    private TextView checkFirmwareText; //检测固件文本
    private ImageView newFirmwareImage;//有新固件的标志
    private View checkAppLayout;//检测APP升级的按钮
    private TextView appVersionText;//APP版本
    private TextView checkAppText; //检测APP文本
    private ImageView newAppImage;//有新APP的标志
    private TextView manageUserText;// 管理用户文本
    private TextView switchDeviceText;// 切换设备文本
    private TextView unbindText;//解除绑定文本
    /**
     * Exactly one of this layout and noDeviceLayout is made visible by refreshDeviceInfo,
     * according to the connect type.
     */
    private View deviceInfoLayout;//有设备信息的布局
    private View noDeviceLayout; //无在线设备的布局
    private TextView noDeviceText; //无在线设备的布局中的换设备的文本

    /**
     * 解绑请求
     * */
    private RemoteControlApi unbindRequester;

    /**
     * 用户信息
     */
    private MemberInfoStore memberInfo;

    /**
     * 消息处理，UI线程
     */
    private Handler eventHandler;


    /**
     * 获取到的设备相关信息
     */
    private String lastDeviceName;//上次连接设备名称
    private String lastWifiName;//上次连接设备wifi
    /**
     * Loaded from preferences on each resume and replaced by a non-empty "product_id" from box
     * info. onClick checks it for null and for its prefix before allowing power-off.
     */
    private String productId;// 具体设备型号
    /**
     * Loaded from preferences. A box-info reply fills it only while it is empty, so a saved serial
     * is never replaced by a reply.
     */
    private String mac;//设备序列号
    private String lastDeviceIp;// 上次连接设备ip
    /**
     * Taken from ProtocolApi.getFirmwareVersion() on every refresh. A box-info reply fills it only
     * when that value is empty.
     */
    private String firmwareVersion; //固件版本号

    /**
     * 编辑设备名称弹框
     */
    private SetDeviceNameDialog editNameDialog;

    /**
     * 请求指定设备Controller
     */
    private ProtocolApi deviceController;

    //未获取到设备信息时的重复获取次数
    private int boxInfoRetryCount = 0;
    //重复获取无线信号信息的次数
    private int wifiRetryCount = 0;
    /**
     * Counts timeout retries of the rename request. It is reset on any response and when retries
     * run out.
     */
    private int renameRetryCount = 0;//重命名的失败重试次数

    /**
     * Opened in initViews. onUnbindSucceeded clears the same preferences file, so after an unbind
     * every key read by refreshDeviceInfo falls back to "".
     */
    private SharedPreferences lastBoxPrefs;//当前箱子的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both handlers are created before the views and listeners. A click can therefore post to
        // eventHandler, or start a check through devMngHandler, as soon as the layout is live.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        // Manual checks started from this screen should report their outcome, so tips are enabled
        // until onDestroy.
        isShowUpgradeHint = true;
        initDevMngHandler(DeviceManagerActivity.this);
        initHandler();
        initViews();
        bindClickListeners();
        // The receiver is registered before phoneIpUpdater is assigned. onReceive checks it for
        // null, so a broadcast that arrives at once simply skips the delayed IP refresh.
        registerDeviceReceiver(this,networkReceiver);
        //实时改变手机ip的runnable
        phoneIpUpdater = new PhoneIpUpdater();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Silences devMngHandler tips until some caller of setCheckUpgradeInfo turns them on
        // again.
        isShowUpgradeHint = false;
        // Drops pending retries and delayed IP refreshes and nulls both handlers. Later Volley
        // callbacks find devMngHandler null and post nothing.
        clearHandler();
        resetUpgradeInfo();
        unRegisterReceiverBasicActivity();
        // Runs after clearHandler on the same thread, so no broadcast can post to the now-null
        // eventHandler in between.
        unregisterReceiverSafely(this,networkReceiver);
        // The static field would otherwise keep a dialog bound to this destroyed activity.
        if (waitDialog != null) {
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    /**
     * [清理消息Handler]
     */
    private void clearHandler() {
        // Passing null removes every pending message and runnable, including the 5-second box-info
        // retry and the 2-second PhoneIpUpdater posts.
        if (null != devMngHandler) {
            devMngHandler.removeCallbacksAndMessages(null);
            devMngHandler = null;
        }
        if (null != eventHandler) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a wait dialog from staying on screen while another activity, such
        // as UpgradeActivity, is in front.
        if (null != waitDialog) {
            waitDialog.dismissWaitDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any wait dialog left from an action that opened another screen before its result
        // arrived.
        if(null != waitDialog)
        waitDialog.dismissWaitDialog();
        // The refresh runs first, then the badges are redrawn from the static flags, which other
        // screens or a finished check may have changed.
        refreshDeviceInfo();
        updateNewVersionViews();
    }

    /**
     * 绑定View
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_device_manager_back);
        howToBindText = (TextView) findViewById(R.id.tv_how_to_bind);
        deviceTypeImage = (ImageView) findViewById(R.id.iv_device_type);
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        editNameImage = (ImageView) findViewById(R.id.iv_edit_device_name);
        deviceTypeText = (TextView) findViewById(R.id.tv_device_type);
        connectTypeImage = (ImageView) findViewById(R.id.iv_connect_type);
        deviceSignalText = (TextView) findViewById(R.id.tv_device_signal);
        wifiNameText = (TextView) findViewById(R.id.tv_wifi_name);
        powerOffImage = (ImageView) findViewById(R.id.iv_power_off);
        deviceIpText = (TextView) findViewById(R.id.tv_device_ip);
        phoneIpText = (TextView) findViewById(R.id.tv_phone_ip);
        deviceSnText = (TextView) findViewById(R.id.tv_device_sn);
        baiduUuidLayout = findViewById(R.id.layout_baidu_uuid);
        baiduUuidText = (TextView) findViewById(R.id.tv_device_baidu_uuid);
        checkFirmwareLayout = findViewById(R.id.layout_check_firmware);
        firmwareVersionText = (TextView) findViewById(R.id.tv_firmware_version);
        checkFirmwareText = (TextView) findViewById(R.id.tv_check_firmware);
        newFirmwareImage = (ImageView) findViewById(R.id.iv_new_firmware);
        checkAppLayout = findViewById(R.id.layout_check_app);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        checkAppText = (TextView) findViewById(R.id.tv_check_app);
        newAppImage = (ImageView) findViewById(R.id.iv_new_app);
        unbindText = (TextView) findViewById(R.id.tv_unbind);
        manageUserText = (TextView) findViewById(R.id.tv_manager_user);
        switchDeviceText = (TextView) findViewById(R.id.tv_switch_device);
        deviceInfoLayout = findViewById(R.id.layout_device_info);
        noDeviceLayout = findViewById(R.id.layout_no_device);
        noDeviceText = (TextView) findViewById(R.id.tv_no_device);
        // Replaces any static waitDialog left by an earlier instance with one bound to this
        // activity.
        waitDialog = new CommonWaitDialog(this, false);
        // The file name must match the one cleared in onUnbindSucceeded.
        lastBoxPrefs = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE);
    }

    /**
     * [绑定点击事件]
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        howToBindText.setOnClickListener(this);
        editNameImage.setOnClickListener(this);
        checkFirmwareLayout.setOnClickListener(this);
        checkAppLayout.setOnClickListener(this);
        unbindText.setOnClickListener(this);
        manageUserText.setOnClickListener(this);
        powerOffImage.setOnClickListener(this);
        switchDeviceText.setOnClickListener(this);
        noDeviceText.setOnClickListener(this);
    }

    /**
     * [初始化接收消息]
     */
    private void initHandler() {
        // Guards against building a second handler, which would leave earlier messages going to a
        // handler that no longer updates the views.
        if (null != eventHandler) return;
        eventHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case BoxConstants.MSG_GET_BOX_WIFI_INFO_SUCCESS: //获取设备信号强度成功
                        try {
                            // msg.obj must be an Integer; a failed cast is caught and only logged.
                            // An rssi of 72 is shown as "72%".
                            int rssi = (int) msg.obj;
                            CommonUtils.showTextViewContent(deviceSignalText, String.format(Locale.CHINESE, "%d%%", rssi));
                        } catch (Exception e) {
                            Logger.e(TAG, e.toString());
                        }
                        break;

                    case BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE: //获取设备信号强度失败
                        // A failure re-requests the signal at once, with no delay, from the saved
                        // device IP. Trace from a count of 0: three failures raise it to 3 with a
                        // new request each time, and the fourth failure only resets it. The count
                        // is not reset on success, so failures in a later round continue from
                        // where it stopped.
                        if(wifiRetryCount < 3){
                            if(null == deviceController) deviceController = new ProtocolApi();
                            deviceController.getBoxWiFi(getApplicationContext(), lastDeviceIp, eventHandler);
                            wifiRetryCount++;
                        }else{
                            wifiRetryCount = 0;
                        }
                        break;

                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS: //获取设备信息成功
                        Logger.i(TAG, "获取设备信息成功");
                        // The reply body is read from ProtocolApi's cached box info, not from
                        // msg.obj.
                        JSONObject boxInfo = ProtocolApi.getResponseBoxInfo();
                        if(boxInfo != null) {
                            String product = boxInfo.optString("product_id");
                            String newMac = boxInfo.optString("mac");
                            String newVersion = boxInfo.optString("version");
                            // An empty product is ignored. A new value is written to preferences
                            // only when it differs from the current one, so repeated replies do
                            // not rewrite the file.
                            if(!TextUtils.isEmpty(product)){
                                if(!TextUtils.equals(product,productId)) {
                                    lastBoxPrefs.edit().putString("beeba_last_box_info_product_id", product).apply();
                                }
                                productId = product;
                                CommonUtils.showTextViewContent(deviceTypeText,String.format(Locale.CHINA,"型号：%s", productId));
                            }
                            // Serial and firmware are filled only while empty, so values already
                            // loaded from preferences or ProtocolApi take precedence over the
                            // reply.
                            if(TextUtils.isEmpty(mac)){
                                mac = newMac;
                                lastBoxPrefs.edit().putString("beeba_last_box_info_mac", mac).apply();
                                CommonUtils.showTextViewContent(deviceSnText, mac);
                            }
                            if(TextUtils.isEmpty(firmwareVersion)){
                                firmwareVersion = newVersion;
                                CommonUtils.showTextViewContent(firmwareVersionText, firmwareVersion);
                            }
                            //获取百度uuid
                            String baiduUUID = ProtocolApi.getBaiduUUID(DeviceManagerActivity.this);
                            // The UUID row is hidden whenever ProtocolApi returns an empty value,
                            // so an earlier value does not linger.
                            if(!TextUtils.isEmpty(baiduUUID)){
                                CommonUtils.setViewVisibilityState(baiduUuidLayout, View.VISIBLE);
                                CommonUtils.showTextViewContent(baiduUuidText, baiduUUID);
                            }else{
                                CommonUtils.setViewVisibilityState(baiduUuidLayout, View.GONE);
                            }
                        }
                        break;

                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE: //获取设备信息失败
                        Logger.e(TAG, "获取设备信息失败");
                        // Up to three retries, each posted 5000 ms later as MSG_GET_DEVICE_INFO.
                        // On the fourth failure the counter resets, msg.obj is appended to a tip,
                        // and DeviceErrorHandler gets the "get_box_info" key and
                        // MSG_GET_DEVICE_INFO to resend.
                        if(boxInfoRetryCount < 3){
                            boxInfoRetryCount ++;
                            CommonUtils.customSendEmptyMessageDelayed(eventHandler, MSG_GET_DEVICE_INFO, 5000L);
                        }else{
                            boxInfoRetryCount = 0;
                            CommonUtils.showTip(DeviceManagerActivity.this,"获取设备信息" + msg.obj);
                            new DeviceErrorHandler(DeviceManagerActivity.this, eventHandler).errorHandler("get_box_info", MSG_GET_DEVICE_INFO);
                        }
                        break;

                    case MSG_SET_DEVICE_NAME://设置设备名
                        // A new dialog is built on every request and prefilled with
                        // lastDeviceName. The listener is attached after show(), and confirm() and
                        // no() both depend on this instance.
                        editNameDialog  = new SetDeviceNameDialog(DeviceManagerActivity.this,
                                R.style.CustomDialog, getResources().getString(R.string.please_enter_the_new_device_name), lastDeviceName);
                        editNameDialog.show();
                        bindEditNameListener();
                        break;

                    case MSG_GET_DEVICE_INFO:
                        // Without Wi-Fi the message is dropped, so a pending delayed retry ends
                        // without a request or a tip.
                        if(CommonUtils.isWiFiAvailable(DeviceManagerActivity.this)){
                            requestBoxInfo();
                        }
                        break;
                    case BoxConstants.MSG_POWER_OFF_SUCCESS:  //关机成功
                        ViewUtils.showCenterToast_Int(DeviceManagerActivity.this, R.string.has_power_off, Toast.LENGTH_SHORT);
                        // Broadcasts the "STOP_SILENT_RECONNECTION" action after a confirmed
                        // power-off.
                        CommonUtils.customSendBroadcast(DeviceManagerActivity.this,"STOP_SILENT_RECONNECTION");
                        break;

                    case BoxConstants.MSG_POWER_OFF_FAILURE: //关机失败
                        ViewUtils.showCenterToast_Int(DeviceManagerActivity.this, R.string.power_off_failure, Toast.LENGTH_SHORT);
                        break;

                    case RemoteControlApi.MSG_UNBIND_DEVICE_SUCCESS://解绑成功
                        onUnbindSucceeded();
                        break;

                    case RemoteControlApi.MSG_UNBIND_DEVICE_FAILURE://解绑失败
                        CommonUtils.showTip(DeviceManagerActivity.this, (String) msg.obj);
                        break;

                    default:
                        break;
                }
                // Returning true marks every message as consumed by this callback.
                return true;
            }
        });
    }

    /**
     * 实时改变手机ip的Runnable
     */
    private PhoneIpUpdater phoneIpUpdater;
    /**
     * Reads the phone's current IP. It overwrites the text only when the result is non-empty, so
     * an empty result leaves the previous IP on screen.
     */
    class PhoneIpUpdater implements Runnable{
        @Override
        public void run() {
            String phoneIp = CommonUtils.getPhoneIPAddress(DeviceManagerActivity.this);
            if(!TextUtils.isEmpty(phoneIp)){
                CommonUtils.showTextViewContent(phoneIpText,phoneIp);
            }
        }
    }

    /**
     * 网络类型广播的接收器
     * 及更新手机ip
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            //接收设备信号的广播
            if(TextUtils.equals("DEVICE_RSSI", intent.getAction())){
                Logger.i(TAG, "收到广播：显示设备信号" + DeviceStatus.rssi);
                CommonUtils.showTextViewContent(deviceSignalText, DeviceStatus.rssi);
            }

            //接收wifi转换广播的接收器
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //wifi的状态，连接上与否
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A Wi-Fi state broadcast without network info is ignored.
                if (null == info) return;
                // Both the connected and the disconnected state schedule the IP refresh 2000 ms
                // later; other states, such as connecting, schedule nothing.
                if (info.isConnected()) {
                    Logger.i(TAG, "Wifi连接上了");
                    //延时刷新手机ip
                    if(null != phoneIpUpdater)
                        eventHandler.postDelayed(phoneIpUpdater, 2000L);
                } else if(info.getState() == NetworkInfo.State.DISCONNECTED){
                    Logger.i(TAG, "Wifi断开了");
                    if(null != phoneIpUpdater)
                        eventHandler.postDelayed(phoneIpUpdater, 2000L);
                }
            }

        }
    };

    /**
     * 初始化"设备管理"Handler
     * @param context
     */
    public static void initDevMngHandler(final Context context) {
        // The callback keeps the context passed in here, which is the activity when called from
        // onCreate. Handler() binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        devMngHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_FIRMWARE_UPGRADE://要检测固件升级了
                        // The flag and upgradeInfo are cleared first, so a failed query leaves no
                        // stale "new firmware" state behind.
                        isHaveNewFirmware = false;
                        String boxIp = ProtocolApi.getDeviceIP();
                        Logger.i(TAG, "固件升级 boxip="+boxIp);
                        upgradeInfo = null;//重新获取固件版本信息前清空
                        Logger.i(TAG, "开始取得固件升级信息......");
                        // The query targets ProtocolApi's current device IP. Both callbacks report
                        // back only through devMngHandler, and only when it still exists.
                        VolleyRequests.volleyBeebaGetUpgradeInfo(context, boxIp, new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {

                                try {
                                    int status = response.getInt("status");
                                    Logger.i(TAG, "得到固件升级信息：" + response.toString() + ",status=" + status);
                                    // Only status 200 counts as success. Any other status is
                                    // reported through MSG_CHECK_FIRMWARE_VERSION_FAILURE with the
                                    // code appended.
                                    if (status == 200) {
                                        // getJSONObject throws when "result" is absent. The catch
                                        // below turns that into MSG_CHECK_FIRMWARE_VERSION_FAILURE
                                        // with the exception message.
                                        upgradeInfo = response.getJSONObject("result");
                                        Logger.i(TAG, "upgrade:"+upgradeInfo.toString());
                                        if(null != devMngHandler) devMngHandler.sendEmptyMessage(MSG_FIRMWARE_UPGRADE_INFO);
                                    } else {
                                        if(null != devMngHandler) devMngHandler.obtainMessage(ProtocolApi.MSG_CHECK_FIRMWARE_VERSION_FAILURE, "获取升级信息失败：" + status).sendToTarget();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (null != devMngHandler)
                                        devMngHandler.obtainMessage(ProtocolApi.MSG_CHECK_FIRMWARE_VERSION_FAILURE, e.getMessage()).sendToTarget();
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(devMngHandler!=null) devMngHandler.obtainMessage(ProtocolApi.MSG_CHECK_FIRMWARE_VERSION_FAILURE, VolleyErrorHandler.errorHint(error)).sendToTarget();
                            }
                        });
                        break;

                    case MSG_FIRMWARE_UPGRADE_INFO://取得固件升级信息成功.JSON数据可能取出失败
                        if(waitDialog!=null)waitDialog.dismissWaitDialog();
                        // If no result was stored, this case only dismisses the wait dialog and
                        // shows nothing.
                        if(upgradeInfo != null) {
                            try {
                                // 有新版本升级，提示升级
                                isHaveNewFirmware = upgradeInfo.getBoolean("upgrade");
                                Logger.i(TAG, "成功获取升级信息，检测是否需要弹出升级界面 : " + isHaveNewFirmware);
                                if (isHaveNewFirmware) {
                                    // All four fields are read with getString, so a single missing
                                    // field aborts before UpgradeActivity starts and its message
                                    // becomes the tip.
                                    String whetherForce = upgradeInfo.getString("force");
                                    String whatsNew = upgradeInfo.getString("whats_new");
                                    String newVersion = upgradeInfo.getString("new_version");
                                    String currentVersion = upgradeInfo.getString("current_version");

                                    newFirmwareVersion = newVersion;
                                    UpgradeNewInfo info = new UpgradeNewInfo();
                                    info.setType("device");
                                    info.setIs_enforce(whetherForce);
                                    info.setDesc(whatsNew);
                                    info.setVersion(newVersion);
                                    info.setOldVersion(currentVersion);
                                    Intent intent = new Intent();
                                    intent.setClass(context, UpgradeActivity.class);
                                    // The context may not be an Activity when setCheckUpgradeInfo
                                    // is called from elsewhere, and starting an activity from such
                                    // a context requires FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Bundle newInfo = new Bundle();
                                    newInfo.putSerializable("UPGRADE_NEW_INFO", info);
                                    intent.putExtras(newInfo);
                                    context.startActivity(intent);
                                    if(waitDialog!=null)waitDialog.dismissWaitDialog();
                                } else {
                                    // "downloading" and "error", with its "error" text, get their
                                    // own hints. Every other value, including "no_new", a missing
                                    // status or an empty one, falls through to the up-to-date
                                    // hint.
                                    String status = upgradeInfo.optString("status");
                                    String hint;
                                    switch (status) {
                                        case "downloading":
                                            hint = "固件正在下载中，请5分钟后再试";
                                            break;
                                        case "error":
                                            hint = "下载固件出错：" + upgradeInfo.optString("error");
                                            break;
                                        case "no_new":
                                        default:
                                            hint = "已是最新版本";
                                            break;
                                    }
                                    if (isShowUpgradeHint) {
                                        CommonUtils.showTip(context, hint);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (isShowUpgradeHint) {
                                    CommonUtils.showTip(context, e.getMessage());
                                }
                            }
                        }
                        break;
                    // MSG_CHECK_FIRMWARE_VERSION_FAILURE carries a String in msg.obj from every
                    // sender shown, and that string is used directly as the tip.
                    case ProtocolApi.MSG_CHECK_FIRMWARE_VERSION_FAILURE://取得升级信息，出错了
                        // Every sender shown puts a String in msg.obj. The tip shows it only when
                        // hints are enabled, and the dialog is dismissed either way.
                        if(waitDialog!=null)waitDialog.dismissWaitDialog();
                        if(isShowUpgradeHint) CommonUtils.showTip(context, (String)msg.obj);
                        break;
                    case ProtocolApi.MSG_APP_NOT_NEED_UPGRADE://App已是最新版本
                        if(waitDialog!=null)waitDialog.dismissWaitDialog();
                        if (isShowUpgradeHint) CommonUtils.showTip(context, "App已是最新版本");
                        break;
                    // Only the wait dialog is closed for this case; nothing here opens an upgrade
                    // prompt.
                    case ProtocolApi.MSG_APP_NEED_UPGRADE:
                        if(waitDialog!=null)waitDialog.dismissWaitDialog();
                        break;
                }
                // Returning false lets Handler call its own handleMessage, which does nothing for
                // a plain Handler.
                return false;
            }
        });
    }

    /**
     * 重置版本升级信息
     */
    public static void resetUpgradeInfo() {
        // Called from onDestroy so the next check starts without an old result.
        upgradeInfo = null;
    }

    /**
     * 设置是否显示升级提示，并发起固件升级检测
     * @param CheckUpgradeInfo
     */
    public static void setCheckUpgradeInfo(Context context, boolean CheckUpgradeInfo) {
        // While the app upgrade screen is open, the call returns before the hint flag or any
        // request is touched.
        if(UpgradeActivity.isAppUpgradeHasOpen) {
            Logger.i(TAG, "App升级activity已弹出，不再监测固件升级");
            return;
        }
        isShowUpgradeHint = CheckUpgradeInfo;
        // After onDestroy has nulled the handler, it is rebuilt around the caller's context, so
        // callers outside this activity can still run a check.
        if (null == devMngHandler) {//如果handler为null
            initDevMngHandler(context);
        }
        // No wait dialog is shown here, although the result cases dismiss one if it exists.
        devMngHandler.sendEmptyMessage(MSG_CHECK_FIRMWARE_UPGRADE);
    }

    /**
     * 绑定设名字编辑器的监听
     */
    private void bindEditNameListener() {
        editNameDialog.setIcallBackSetDeviceNameListener(this);
    }

    /**
     * 刷新设备的相关信息
     */
    private void refreshDeviceInfo() {
        // The phone IP and app version are recomputed on every resume, whether or not a device is
        // connected.
        String phoneIpAddress= CommonUtils.getPhoneIPAddress(this);
        CommonUtils.showTextViewContent(phoneIpText,phoneIpAddress);
        String currentVersion = CommonUtils.getVersionName(this, CommonUtils.getPackageName(this));
        CommonUtils.showTextViewContent(appVersionText, currentVersion);
        //获取保存的设备信息
        lastDeviceName = lastBoxPrefs.getString("beeba_last_box_info_name", "");
        lastWifiName = lastBoxPrefs.getString("beeba_last_box_info_wifi", "");
        productId = lastBoxPrefs.getString("beeba_last_box_info_product_id", "");
        mac = lastBoxPrefs.getString("beeba_last_box_info_mac", "");
        lastDeviceIp = lastBoxPrefs.getString("beeba_last_box_info_ip", "");
        firmwareVersion = ProtocolApi.getFirmwareVersion();
        // Signal and firmware are shown only while connected. Box info then uses ProtocolApi's
        // device IP, while the signal request uses the saved lastDeviceIp.
        if(DeviceConnectManager.isConnectDevice()){

            //显示信号
            CommonUtils.showTextViewContent(deviceSignalText, DeviceStatus.rssi);
            //显示固件版本
            CommonUtils.showTextViewContent(firmwareVersionText, firmwareVersion);
            //设备和本机处在同一网络
            if(CommonUtils.isWiFiAvailable(this)) {
                CommonUtils.customSendEmptyMessage(eventHandler, MSG_GET_DEVICE_INFO);
                if(null == deviceController) deviceController = new ProtocolApi();
                deviceController.getBoxWiFi(getApplicationContext(), lastDeviceIp, eventHandler);
            }

        }

        // MPD counts as local and REMOTE as remote. Any other type shows the no-device layout,
        // whose text leads to device search.
        int connectType = DeviceConnectManager.getConnectType();
        if (connectType == DeviceConnectManager.CONNECT_TYPE_MPD) {
            CommonUtils.setViewVisibilityState(deviceInfoLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(noDeviceLayout, View.GONE);
            CommonUtils.setImageResource(connectTypeImage, R.drawable.ic_local_mark_2);
        } else if (connectType == DeviceConnectManager.CONNECT_TYPE_REMOTE) {
            CommonUtils.setViewVisibilityState(deviceInfoLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(noDeviceLayout, View.GONE);
            CommonUtils.setImageResource(connectTypeImage, R.drawable.ic_remote_mark_2);
        } else {
            CommonUtils.setViewVisibilityState(deviceInfoLayout, View.GONE);
            CommonUtils.setViewVisibilityState(noDeviceLayout, View.VISIBLE);
            CommonUtils.setImageResource(connectTypeImage, R.drawable.ic_offline_mark_2);
        }

        // Display names differ from raw IDs: "M10" is shown as "M1X" and "B01" as "B1X". productId
        // itself keeps the raw value used by the power-off check.
        String deviceType = productId;
        if (TextUtils.equals(productId, "M10")) {
            deviceType = "M1X";
        } else if (TextUtils.equals(productId, "B01")) {
            deviceType = "B1X";
        }

        // The cached product overrides the mapped name only when its mac equals the saved serial,
        // so cached info from a different device is not shown. For example, a saved serial X and a
        // cached serial Y keep "M1X".
        JSONObject responseBoxInfo = ProtocolApi.getResponseBoxInfo();
        if (null != responseBoxInfo) {
            if(TextUtils.equals(mac, responseBoxInfo.optString("mac"))){
                String temp = responseBoxInfo.optString("product_id");
                if(!TextUtils.isEmpty(temp)){
                    deviceType = temp;
                }
            }
        }
        CommonUtils.showTextViewContent(deviceNameText, lastDeviceName);
        CommonUtils.showTextViewContent(wifiNameText, lastWifiName);
        CommonUtils.showTextViewContent(deviceTypeText, String.format(Locale.CHINA, "型号：%s", deviceType));
        //设备的ip
        CommonUtils.showTextViewContent(deviceIpText, lastDeviceIp);
        //设备的sn
        CommonUtils.showTextViewContent(deviceSnText, mac);

        // A "B" prefix hides power-off. Every other prefix shows it, although onClick still
        // rejects "S" and "D" models. A prefix other than C, D or M keeps the previous type icon.
        if (deviceType.startsWith("B")) {
            CommonUtils.setViewVisibilityState(powerOffImage, View.GONE);
            CommonUtils.setImageResource(deviceTypeImage, R.drawable.ic_b_pick);

        } else {
            CommonUtils.setViewVisibilityState(powerOffImage, View.VISIBLE);
            if (deviceType.startsWith("C")) {
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.ic_c_pick);
            } else if (deviceType.startsWith("D")){
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.ic_d_pick);
            } else if (deviceType.startsWith("M")){
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.ic_m_pick);
            }
        }

    }

    /**
     * 添加设备广播接收器(+ wifi广播）
     * @param context
     * @param broadcastReceiver
     */
    private void registerDeviceReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        IntentFilter phoneRssiFilter = new IntentFilter();
        phoneRssiFilter.addAction("DEVICE_RSSI");
        phoneRssiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver is registered on the given context and must be removed with the same one,
        // which onDestroy does through unregisterReceiverSafely.
        context.registerReceiver(broadcastReceiver, phoneRssiFilter);
    }

    /**
     * 安全地注销广播接收器
     * @param context
     * @param broadcastReceiver
     */
    private void unregisterReceiverSafely(Context context, BroadcastReceiver broadcastReceiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps onDestroy from failing on it.
        if(null == context || null == broadcastReceiver){
            Logger.e(TAG, "can't excute unregisterReceiver");
        }else {
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

//------------------------------------界面控件点击事件-------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_device_manager_back: //返回按钮
                finish();
                break;

            case R.id.tv_how_to_bind://如何绑定
                startActivity(new Intent(this, BindDeviceHelpActivity.class));
                break;

            case R.id.tv_manager_user://绑定用户管理
                // User management, rename, power-off and firmware check all stop when
                // isConnectDevice(this) is false.
                if (!DeviceConnectManager.isConnectDevice(this)) {
                    break;
                }
                if (CommonUtils.isWiFiAvailable(this)) {
                    startActivity(new Intent(this, InviteBindDeviceActivity.class));
                } else {
                    CommonUtils.showTip(this, "请打开WiFi");
                }
                break;

            case R.id.tv_unbind://解绑
                unbindDevice();
                break;

            case R.id.iv_edit_device_name://设备重命名
                if (!DeviceConnectManager.isConnectDevice(this)) {
                    break;
                }
                if (CommonUtils.isWiFiAvailable(this)) {
                    eventHandler.sendEmptyMessage(MSG_SET_DEVICE_NAME);
                } else {
                    CommonUtils.showTip(this, "请打开WiFi");
                }
                break;

            case R.id.iv_power_off:
                if (!DeviceConnectManager.isConnectDevice(this)) {
                    break;
                }
                // The check uses the raw productId, not the display name. "M10" passes, while null
                // or any "B", "S" or "D" prefix, such as "B01", is rejected with a tip.
                if (null == productId || productId.startsWith("B") || productId.startsWith("S") || productId.startsWith("D")) {
                    CommonUtils.showTip(this, "该型号暂不支持此功能");
                    break;
                }
                showPowerOffDialog();
                break;

            case R.id.layout_check_firmware://检测固件升级
                if (!DeviceConnectManager.isConnectDevice(this)) {
                    break;
                }
                if (CommonUtils.isWiFiAvailable(this)) {
                    Logger.i(TAG, "开始监测固件是否需要升级");
                    // Passing true turns hints on, so the outcome of this manual check is always
                    // shown.
                    setCheckUpgradeInfo(this,true);

                } else {
                    CommonUtils.showTip(this, "请打开WiFi");
                    if (waitDialog != null) {
                        waitDialog.dismissWaitDialog();
                    }
                }
                break;

            case R.id.layout_check_app://检测APP升级
                // The app check has no connection or Wi-Fi precondition. Its result goes to
                // devMngHandler, whose app cases dismiss this dialog.
                if (waitDialog != null && !isFinishing()) {
                    waitDialog.showWaitDialog(null, R.string.check_upgrade_please_wait);
                }
                Logger.i(TAG, "DeviceManagerActivity 检查升级");
                ProtocolApi.checkAppVersion(DeviceManagerActivity.this, devMngHandler);
                MobclickAgent.onEvent(this, "devViewCheckUpdate");
                break;

            case R.id.tv_switch_device://切换设备
            // Both the switch-device link and the no-device text open device search.
            case R.id.tv_no_device://无在线设备，切换设备
                startActivity(new Intent(this, SearchAndChooseDeviceActivity.class));
                break;

            default:break;
        }
    }

    /**
     * 解绑
     */
    private void unbindDevice() {
        // Unbinding needs a connected device and a non-empty member phone and access token;
        // otherwise it stops, with a tip only for missing credentials.
        if (!DeviceConnectManager.isConnectDevice(this)) {
            return;
        }

        if (null == memberInfo) {
            memberInfo = new MemberInfoStore(this);
        }
        String userId = memberInfo.getMemberPhone();
        String token = memberInfo.getMemberAccessToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            CommonUtils.showTip(this, R.string.hint_search_beeba_content_need_user_id);
            return;
        }

        if (null == unbindRequester) {
            unbindRequester = new RemoteControlApi();
        }
        // The outcome arrives on eventHandler as MSG_UNBIND_DEVICE_SUCCESS or
        // MSG_UNBIND_DEVICE_FAILURE; the failure case shows msg.obj as a String.
        unbindRequester.volleyUnbindDevice(this, eventHandler, userId, ProtocolApi.getDeviceID(),userId, token);
    }

    /**
     * 解绑成功
     */
    private void onUnbindSucceeded() {
        // Saved device info, the last device, services, the remote-control link and cached box
        // info are all cleared before search opens, so search starts with no device state. This
        // activity is not finished here.
        CommonUtils.showTip(this, "解绑成功");
        //清除本地设备信息
        SharedPreferences.Editor editor = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.apply();
        DeviceStatus.lastConnectDevice = null;

        //停止服务
        MpdServiceHelper.stopMpdService(this);
        BackgroundServiceHelper.stopService(this);
        RemoteControlOrderHelper.disconnect(this);

        //释放连接资源
        ProtocolApi.clearResponseBoxInfo();
        SplashActivity.canSearchXmly = false;
        ChannelActivity.isCloseMpdStateBarHint = false;
        AppStateHelper.setPlayerState(this, 3);
        //跳转到搜索设备界面
        startActivity(new Intent(this, SearchAndChooseDeviceActivity.class));
    }

    /**
     * 确认设置设备名
     */
    @Override
    public void confirm() {
        // The dialog is dismissed before the request, which still reads the new name from this
        // dialog instance.
        MobclickAgent.onEvent(this, "devViewRename");
        if(null != editNameDialog){
            editNameDialog.dismiss();
        }
        requestSetDeviceName();
    }

    /**
     * 请求服务器给设备设置新的名字
     */
    private void requestSetDeviceName(){
        // Each timeout retry shows the wait dialog again after the error callback has dismissed
        // it.
        if(null != waitDialog) waitDialog.showWaitDialog(null,R.string.setting_up_ing);
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if(null != waitDialog) waitDialog.dismissWaitDialog();
                // Any response, even an empty or failed one, ends the timeout retry sequence.
                renameRetryCount = 0;
                if (TextUtils.isEmpty(arg0)) {
                    CommonUtils.showTip(DeviceManagerActivity.this, "设置设备名失败, arg0 is empty");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(arg0);
                    int status = json.getInt("status");
                    if (status == 200) {
                        CommonUtils.showTip(DeviceManagerActivity.this, R.string.set_successfully);

                        // The name is taken from the dialog again, then saved to preferences and
                        // re-shown, so the next refresh keeps it.
                        lastDeviceName = editNameDialog.getNewDeviceName();
                        deviceNameText.setText(lastDeviceName);

                        SharedPreferences.Editor editor = lastBoxPrefs.edit();
                        editor.putString("beeba_last_box_info_name", lastDeviceName);
                        editor.apply();
                        // 重新获取设备信息
                        requestBoxInfo();
                    } else {
                        CommonUtils.showTip(DeviceManagerActivity.this, "设置设备名失败, status:" + status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(DeviceManagerActivity.this, getResources().getString(R.string.failed_to_set) + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != waitDialog) waitDialog.dismissWaitDialog();

                // Only timeouts are retried, up to three times, which gives four attempts in
                // total. Any other error, or a fourth timeout, resets the count and shows the
                // Volley error hint.
                if(error instanceof TimeoutError && renameRetryCount < 3){
                    renameRetryCount ++;
                    requestSetDeviceName();
                }else {
                    renameRetryCount = 0;
                    CommonUtils.showTip(DeviceManagerActivity.this, "设置设备名" + VolleyErrorHandler.errorHint(error));
                }
            }
        };

        // The rename goes to the saved lastDeviceIp, while requestBoxInfo uses ProtocolApi's
        // current device IP.
        VolleyRequests.volleyBeebaSetBoxNewName(lastDeviceIp, editNameDialog.getNewDeviceName(), listener, errorListener);
    }

    /**
     * 更新版本信息的有无状态
     */
    private void updateNewVersionViews() {

        //当有APP新版本升级时，显示以下按钮
        if(isHaveNewApp){
            // Each pair is exclusive: the red badge replaces the "check" text when a new version
            // is flagged.
            CommonUtils.setViewVisibilityState(newAppImage, View.VISIBLE);
            CommonUtils.setViewVisibilityState(checkAppText, View.GONE);
        }else{
            CommonUtils.setViewVisibilityState(newAppImage, View.GONE);
            CommonUtils.setViewVisibilityState(checkAppText, View.VISIBLE);
        }

        //当有固件新版本升级时，显示以下按钮
        if(isHaveNewFirmware){
            CommonUtils.setViewVisibilityState(newFirmwareImage, View.VISIBLE);
            CommonUtils.setViewVisibilityState(checkFirmwareText, View.GONE);
        }else{
            CommonUtils.setViewVisibilityState(newFirmwareImage, View.GONE);
            CommonUtils.setViewVisibilityState(checkFirmwareText, View.VISIBLE);
        }
    }

    /**
     * 请求箱子端信息
     */
    private void requestBoxInfo() {
        if(null == deviceController) deviceController = new ProtocolApi();
        // Replies arrive on eventHandler as the box-info success or failure messages, which drive
        // the retry logic.
        deviceController.getBoxInfo(getApplicationContext(), ProtocolApi.getDeviceIP(),eventHandler, true);
    }

    @Override
    public void no() {
        // Only dismisses the dialog; no request is sent.
        editNameDialog.dismiss();
    }

    private void showPowerOffDialog() {
        // The dialog is built lazily and wired to this activity's callbacks. dismissPowerOffDialog
        // nulls it, so each opening builds a new one.
        if(powerOffDialog == null){
            powerOffDialog = new StandardSelectDialog2(DeviceManagerActivity.this, R.style.CustomDialog,
                    CommonUtils.getResourceString(this, R.string.hint_power_off_info),
                    CommonUtils.getResourceString(this, R.string.yes),
                    CommonUtils.getResourceString(this, R.string.no));
            powerOffDialog.setIcallBackStandardSelect(this);
        }
        if(powerOffDialog != null){
            powerOffDialog.show();
        }
    }

    private StandardSelectDialog2 powerOffDialog;

    @Override
    public void confirm_StandardSelectDialog2() {
        dismissPowerOffDialog();
        // Remote connections power off through RemoteControlOrderHelper. A local power-off needs
        // deviceController, which only refreshDeviceInfo and the retry and box-info paths create;
        // without it no request is sent.
        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_REMOTE) {
            RemoteControlOrderHelper.poweroff(this);
        } else if (null != deviceController) {
            deviceController.powerOff(getApplicationContext(), eventHandler);
        }
    }

    @Override
    public void cancel_StandardSelectDialog2() {
        dismissPowerOffDialog();
    }

    /**
     * Nulling after dismiss makes showPowerOffDialog rebuild the dialog on its next use.
     */
    private void dismissPowerOffDialog() {
        if(powerOffDialog != null){
            powerOffDialog.dismiss();
            powerOffDialog = null;
        }
    }

}
