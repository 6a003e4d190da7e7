/*
 * Walks the user through putting a device on their WiFi in three steps: join the device's own
 * hotspot, configure it in a web page the device serves, then wait for it to come online and bind
 * it to the member account. Almost all progress runs through one Handler whose message codes chain
 * requests, retries and timeouts. The flags checkingHotspot and onlineCheckActive tell the handler
 * which phase a reply belongs to. The deviceId taken from the box-info reply is the key that
 * server polling, DLNA discovery and Bonjour browsing all match before stopDetectionAndBind runs.
 * Success saves the device and closes the setup pages by broadcast; failures fall back to the
 * device search screen or a tip.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.wifi.WifiHelper;
import cn.jzvd.JZVideoPlayer;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The screen is also the click listener for back and next, the wait dialog's cancel listener and
 * the DLNA search callback, so one instance is handed to each helper.
 */
public class WebSettingActivity extends BasicActivity
        implements View.OnClickListener, CommonWaitDialog.WaitDialogCancelListener, DLNASearchListener {

    public static final String TAG = "WebSettingActivity";

    private TextView titleView;
    private WebView webView;
    private ImageView backButton;
    private Button nextButton;
    /**
     * These three panels are toggled by showStep; at step 2 the WebView takes their place.
     */
    private View prepareLayout, step1Layout, step2Layout;

    /**
     * Read from the launching Intent; its first letter picks the artwork and hint text in
     * initView.
     */
    private String productId;
    /**
     * 0 is preparation, 1 is the hotspot instructions, 2 is web configuration; only showStep
     * writes it, and goBackStep and onNextStep branch on it.
     */
    private int step = 0;
    private String androidNetTestUrl = "http://download.speaker.example/video/android_net.mp4";
    /**
     * The root of the host constant, loaded into the WebView when step 2 opens.
     */
    private String routerUrl = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + "/";
    /**
     * Used only to format log lines that compare startTime with the device's last-online time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Codes this screen posts to itself. The same switch also receives reply codes from
     * RemoteControlApi and BoxConstants, so these values must differ from those.
     */
    public static final int MSG_GET_DEVICE_INFO = 5001;
    public static final int MSG_GET_DEVICE_ONLINE_STATUS = 5002;
    public static final int MSG_BIND_DEVICE = 5003;
    public static final int MSG_LISTENER_CONNECT_TIMEOUT = 5004;
    public static final int MSG_LISTENER_ONLINE_TIMEOUT = 5005;
    public static final String KEY_PRODUCT_ID = "product_id";
    /**
     * An online record counts only if its last-online time is later than this, so a device that
     * was online before setup began does not trigger binding.
     */
    private long startTime;

    private DLNAManager dlnaSearchManager;
    private RemoteControlApi bindDeviceHelper;
    private CommonWaitDialog waitDialogHelper;
    private ProtocolApi deviceApi;
    private MemberInfoStore memberHelper;

    private Handler handler;
    /**
     * checkingHotspot is set from startConnectTimeout until the hotspot is judged closed;
     * onlineCheckActive is set while waiting for the device to appear. Either one makes back ask
     * for confirmation, and each timeout handler checks its flag so a stale timeout does nothing.
     */
    private boolean checkingHotspot, onlineCheckActive;
    /**
     * Filled from the box-info reply; every discovery result and the bind reply are compared
     * against it.
     */
    private String deviceId;
    /**
     * Captured in onCreate, before the user switches to the hotspot, so the phone can be pushed
     * back to this network afterwards.
     */
    private String wifiSsidBeforeSetup;

    private StandardSelectDialog2 cancelSettingDialog;
    /**
     * Per-phase retry counters; each is reset on success or after its retries run out.
     */
    private int deviceInfoRetries, onlineStatusRetries, bindRetries;

    private WifiHelper wifiHelper;

    private org.json.JSONObject boxInfo;

    private RxDnssd rxDnssd;
    /**
     * Kept so unsubscribeBrowse can stop the Bonjour browse.
     */
    private Subscription browseSubscription;
    /**
     * Read only for a log line in forceConnectWifi, which is skipped while this is null.
     */
    private android.net.wifi.WifiInfo wifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_setting);
        initHandler();
        initView();
        bindClickListeners();
        wifiHelper = new WifiHelper(this);
        wifiSsidBeforeSetup = CommonUtils.getWIFISSID(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitConnectNewDeviceHelper();
    }

    /**
     * Also reads the product id and picks the image and hint text that go with it.
     */
    private void initView() {
        waitDialogHelper = new CommonWaitDialog(this, true);
        backButton = (ImageView) findViewById(R.id.iv_back_channel);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        prepareLayout = findViewById(R.id.layout_setting_prepare);
        step1Layout = findViewById(R.id.layout_step1);
        step2Layout = findViewById(R.id.layout_step2);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        webView = (WebView) findViewById(R.id.web_m15);
        productId = this.getIntent().getStringExtra(KEY_PRODUCT_ID);
        CommonUtils.showTextViewContent(titleView, productId + "网络设置");

        // 设置界面图片与文字
        ImageView imageView = (ImageView) findViewById(R.id.iv_press_device_pic);
        TextView textView = (TextView) findViewById(R.id.tv_network_settings_02_bottom);
        // A product id starting with "C" gets the c10 pair, one starting with "D" the d10 pair,
        // and any other non-empty id the m15 default; an empty or missing id leaves the layout's
        // own image and text.
        if (!TextUtils.isEmpty(productId)) {
            int imageResId = R.drawable.m15_network_setting;
            int textResId = R.string.network_settings_02_m15;
            if (productId.startsWith("C")) {
                imageResId = R.drawable.c10_network_setting;
                textResId = R.string.network_settings_02_c10;
            } else if (productId.startsWith("D")) {
                imageResId = R.drawable.d10_network_setting;
                textResId = R.string.network_settings_02_d10;
            }
            CommonUtils.setImageResource(imageView, imageResId);
            textView.setText(textResId);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void loadRouterPage() {
        // Shows the wait dialog, which the WebView client closes on page finish or on a load
        // error. Because shouldOverrideUrlLoading loads the URL itself and returns true, every
        // link stays inside this WebView.
        ViewUtils.showWaitDlg(this, waitDialogHelper, this, R.string.are_being_dealt_with);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(false); // 不缓存
        webView.loadUrl(routerUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissWaitDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissWaitDialog();
                // The tip includes the WebView error code so a failed load can be told apart from
                // a slow one.
                CommonUtils.showTip(WebSettingActivity.this, "加载网页失败：" + errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void dismissWaitDialog() {
        ViewUtils.dismissWaitDlg(waitDialogHelper);
    }

    /**
     * Clears the handler first, dropping every pending retry and timeout and releasing it. Then it
     * stops DLNA search, the Bonjour browse and this screen's queued requests.
     */
    public void exitConnectNewDeviceHelper() {
        clearHandler();
        exitDlnaSearch();
        unsubscribeBrowse();
        ProtocolApi.cancleRequestQueue(this);
    }

    @Override
    public void onBackPressed() {
        // The video player gets the first chance to consume back, for example to leave full
        // screen.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_channel:
                goBackStep();
                break;
            case R.id.btn_next_step:
                onNextStep();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackStep();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * 检测设备在线状态
     */
    private void checkDeviceOnline() {
        if (deviceApi == null) {
            deviceApi = new ProtocolApi();
        }
        deviceApi.getDeviceOnlineStatus(this, deviceId, handler);
    }

    /**
     * 停止检测与搜索，绑定设备
     */
    private void stopDetectionAndBind() {
        onlineCheckActive = false;
        exitDlnaSearch();
        unsubscribeBrowse();
        ProtocolApi.cancleRequestQueue(this);
        // Only the queued status poll is removed; the 60-second timeouts stay queued but are made
        // inert by their cleared flags.
        handler.removeMessages(MSG_GET_DEVICE_ONLINE_STATUS);
        if (bindDeviceHelper == null)
            bindDeviceHelper = new RemoteControlApi();
        if (memberHelper == null)
            memberHelper = new MemberInfoStore(this);
        // Phone and token are read again on every attempt, so each bind retry uses the stored
        // member values at that moment.
        String phone = memberHelper.getMemberPhone();
        String accessToken = memberHelper.getMemberAccessToken();
        bindDeviceHelper.volleyBindDevice(this, handler, phone, deviceId, accessToken);
    }

    /**
     * 检查手机是否已连接设备热点
     */
    private void checkDeviceHotspotWifi() {
        String wifiName = CommonUtils.getWIFISSID(this);
        Logger.i(TAG, "wifi_name:" + wifiName);
        if (CommonUtils.isMobileNetwork(this)) {
            CommonUtils.showTip(this, "请关闭数据流量！");
        } else if (TextUtils.isEmpty(wifiName) || wifiName.contains("unknown ssid")) {
            if (!CommonUtils.isOpenGPS(this)) {
                showHintOpenGPSInfoDlg();
            }
        } else if (wifiName.startsWith("Beeba-")) {
            showStep(2);
        } else {
            CommonUtils.showTip(this, "请连接以 “Beeba-” 开头的WiFi");
        }
    }

    /**
     * 通知关闭网络设置页面并退出
     */
    private void closeNetworkSetting() {
        CommonUtils.customSendBroadcast(this, "CLOSE_NETWORK_SETTING_PAGE");
        finish();
    }

    /**
     * 返回上一步
     */
    private void goBackStep() {
        switch (step) {
            case 0:
                finish();
                break;
            case 1:
                showStep(0);
                break;
            case 2:
                if (checkingHotspot || onlineCheckActive) {
                    showCancelSettingDialog();
                } else {
                    showStep(1);
                }
                break;
        }
    }

    /**
     * The next button is hidden at step 2, so only steps 0 and 1 act on it.
     */
    private void onNextStep() {
        Logger.i(TAG, "下一步：" + step);
        switch (step) {
            case 0:
                showStep(1);
                break;
            case 1:
                checkDeviceHotspotWifi();
                break;
        }
    }

    /**
     * 初始化消息处理
     */
    private void initHandler() {
        // A single main-thread Handler carries both self-posted polls and timeouts and the reply
        // codes from the API helpers; the null check keeps it to one instance.
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // If the device still answers over the hotspot after 60 seconds, setup is
                        // assumed done anyway: the phone is pushed back to its earlier WiFi,
                        // pending box-info polls are dropped and the online check begins.
                        case MSG_LISTENER_CONNECT_TIMEOUT:
                            if (checkingHotspot) {
                                checkingHotspot = false;
                                forceConnectWifi(wifiSsidBeforeSetup);
                                Logger.i(TAG, "开始检测指定设备的在线状态");
                                ProtocolApi.cancleRequestQueue(WebSettingActivity.this);
                                startOnlineCheck();
                            }
                            break;
                        case MSG_LISTENER_ONLINE_TIMEOUT:
                            // If nothing has detected the device within 60 seconds of the online
                            // check starting, setup is reported as failed and the pages close.
                            if (onlineCheckActive) {
                                onlineCheckActive = false;
                                ViewUtils.showCenterToast_String(WebSettingActivity.this, "设置网络失败", Toast.LENGTH_SHORT);
                                closeNetworkSetting();
                            }
                            break;
                        case MSG_GET_DEVICE_INFO:
                            requestDeviceInfo();
                            break;
                        case MSG_GET_DEVICE_ONLINE_STATUS:
                            checkDeviceOnline();
                            break;
                        case MSG_BIND_DEVICE:
                            stopDetectionAndBind();
                            break;
                        case RemoteControlApi.MSG_BIND_DEVICE_SUCCESS: // 绑定设备成功
                            bindRetries = 0;
                            // handleDeviceInfo still checks that the bound device's uuid matches
                            // deviceId.
                            handleDeviceInfo(msg);
                            break;
                        case RemoteControlApi.MSG_BIND_DEVICE_FAILURE: // 绑定设备失败，重试
                            // With the counter running 0 through 9, a bind gets up to 11 attempts
                            // about a second apart. The eleventh failure opens the device search
                            // screen instead.
                            if (bindRetries < 10) {
                                bindRetries++;
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_BIND_DEVICE, 1000);
                            } else {
                                bindRetries = 0;
                                Intent intent = new Intent(WebSettingActivity.this, SearchAndChooseDeviceActivity.class);
                                startActivity(intent);
                                closeNetworkSetting();
                            }
                            break;
                        case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS: // 获取设备信息成功
                            deviceInfoRetries = 0;
                            // While checkingHotspot is set, a successful reply means the phone
                            // still reaches the device over its hotspot, so the request is
                            // repeated in 2 seconds. Otherwise this is the first reply, and it
                            // supplies the device id.
                            if (checkingHotspot) {
                                Logger.i(TAG, "等待设备热点关闭");
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_INFO, 2000);
                            } else {
                                boxInfo = (JSONObject) msg.obj;
                                // optString gives "" for a missing key, which the isEmpty check
                                // below turns into a tip instead of a hotspot check.
                                deviceId = boxInfo.optString("device_id");
                                if (!TextUtils.isEmpty(deviceId)) {
                                    Logger.i(TAG, "获取设备id成功：" + deviceId + "，开始检测热点关闭");
                                    startConnectTimeout();
                                } else {
                                    CommonUtils.showTip(WebSettingActivity.this, "device_id为空，返回上一步再试一次吧！");
                                }
                            }
                            break;
                        case BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE: // 获取设备信息失败
                            // Failures 1 to 3 re-request after 1 second, and the fourth gives up.
                            // During the hotspot phase, four failed requests in a row are taken as
                            // the hotspot having closed, so the online check starts without
                            // waiting for the 60-second timer; that timer then finds
                            // checkingHotspot false and does nothing.
                            if (deviceInfoRetries < 3) {
                                deviceInfoRetries++;
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_INFO, 1000);
                            } else {
                                deviceInfoRetries = 0;
                                if (checkingHotspot) {
                                    checkingHotspot = false;
                                    Logger.i(TAG, "开始检测指定设备的在线状态");
                                    startOnlineCheck();
                                } else {
                                    CommonUtils.showTip(WebSettingActivity.this, "设备信息" + msg.obj);
                                }
                            }
                            break;
                        case BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_FAILURE: // 检查设备在线状态失败
                            // After three retries, the branch depends on the current network. If
                            // the phone is still on the hotspot or has no WiFi, it is pushed back
                            // to the earlier network and polled again in 1 second, or the user is
                            // asked to switch and polling repeats every 5 seconds. The counter
                            // isn't reset there, so each later failure lands straight in that
                            // branch. On any other network the check stops and the error is shown.
                            if (onlineStatusRetries < 3) {
                                onlineStatusRetries++;
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_ONLINE_STATUS, 1000);
                            } else {
                                String wifiName = CommonUtils.getWIFISSID(WebSettingActivity.this);
                                if (TextUtils.isEmpty(wifiName) || wifiName.startsWith("Beeba-")) {
                                    if (!TextUtils.isEmpty(wifiSsidBeforeSetup)) {
                                        forceConnectWifi(wifiSsidBeforeSetup);
                                        CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_ONLINE_STATUS, 1000);
                                    } else {
                                        CommonUtils.showTip(WebSettingActivity.this, "请手动切换到您设置的WiFi");
                                        CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_ONLINE_STATUS, 5000);
                                    }
                                } else {
                                    onlineCheckActive = false;
                                    CommonUtils.showTip(WebSettingActivity.this, "设备在线状态" + msg.obj);
                                }
                            }
                            break;
                        case BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_SUCCESS: // 检查设备在线状态为在线/离线均成功
                            // Both an online and an offline answer count as success here, and the
                            // flag is set again.
                            onlineCheckActive = true;
                            onlineStatusRetries = 0;
                            JSONObject onlineInfo = (JSONObject) msg.obj;
                            boolean isOnline = onlineInfo.optBoolean("isOnline");
                            // The "last" field is read as seconds and scaled to milliseconds so it
                            // can be compared with startTime; a missing or non-numeric value is
                            // read as 0.
                            long lastOnlineTime = onlineInfo.optLong("last") * 1000;
                            // For example, with startTime 5,000,000 ms and "last" 4,000 s,
                            // lastOnlineTime is 4,000,000 ms, earlier than the start, so polling
                            // continues every 2 seconds. A "last" of 6,000 s gives 6,000,000 ms,
                            // and binding starts.
                            if (isOnline && startTime < lastOnlineTime) {
                                String lastTime = dateFormat.format(new Date(lastOnlineTime));
                                Logger.i(TAG, "开始联网时间：" + dateFormat.format(new Date(startTime)));
                                Logger.i(TAG, "设备最后一次上线时间：" + lastTime);
                                Logger.i(TAG, "设备联网成功，开始绑定设备");
                                stopDetectionAndBind();
                            } else {
                                Logger.i(TAG, "设备正在联网...");
                                CommonUtils.customSendEmptyMessageDelayed(handler, MSG_GET_DEVICE_ONLINE_STATUS, 2000);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 切换设置步骤
     */
    private void showStep(int step) {
        this.step = step;
        switch (step) {
            case 0:
                CommonUtils.setViewVisibilityState(prepareLayout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(step1Layout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(step2Layout, View.GONE);
                CommonUtils.setViewVisibilityState(webView, View.GONE);
                break;
            case 1:
                CommonUtils.setViewVisibilityState(prepareLayout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(nextButton, View.VISIBLE);
                CommonUtils.setViewVisibilityState(step2Layout, View.VISIBLE);
                CommonUtils.setViewVisibilityState(step1Layout, View.GONE);
                CommonUtils.setViewVisibilityState(webView, View.GONE);
                // Entering step 1, whether by next from step 0, back from step 2 or the confirm
                // button in the dialog, always abandons any detection in progress.
                checkingHotspot = false;
                onlineCheckActive = false;
                exitDlnaSearch();
                unsubscribeBrowse();
                ProtocolApi.cancleRequestQueue(this);
                // A null token removes every pending message, including both 60-second timeouts
                // and any queued retry.
                handler.removeCallbacksAndMessages(null);
                break;
            case 2:
                CommonUtils.setViewVisibilityState(prepareLayout, View.GONE);
                CommonUtils.setViewVisibilityState(nextButton, View.GONE);
                CommonUtils.setViewVisibilityState(step2Layout, View.GONE);
                CommonUtils.setViewVisibilityState(step1Layout, View.GONE);
                CommonUtils.setViewVisibilityState(webView, View.VISIBLE);
                // Step 2 shows the device's setup page and at once starts polling the box info;
                // the MSG_REQUES_GET_BOX_INFO_SUCCESS reply supplies the device id used for every
                // later match.
                loadRouterPage();
                requestDeviceInfo();
                break;
        }
    }

    /**
     * 关闭取消设置对话框
     */
    private void dismissCancelSettingDialog() {
        // Nulling the field makes the next showCancelSettingDialog build a fresh dialog.
        if (cancelSettingDialog != null) {
            cancelSettingDialog.dismiss();
            cancelSettingDialog = null;
        }
    }

    /**
     * "Yes" returns to step 1 and abandons detection; "No" only closes the dialog, and detection
     * keeps running.
     */
    private void showCancelSettingDialog() {
        if (cancelSettingDialog == null) {
            String title = CommonUtils.getResourceString(this, R.string.cancel_setting_network);
            String yes = CommonUtils.getResourceString(this, R.string.yes);
            String no = CommonUtils.getResourceString(this, R.string.no);
            cancelSettingDialog = new StandardSelectDialog2(this, R.style.CustomDialog, title, yes, no);
            cancelSettingDialog.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
                @Override
                public void cancel_StandardSelectDialog2() {
                    dismissCancelSettingDialog();
                }

                @Override
                public void confirm_StandardSelectDialog2() {//确定，返回上一步
                    dismissCancelSettingDialog();
                    showStep(1);
                }
            });

        } else {
            cancelSettingDialog.setTitle(R.string.cancel_setting_network);
        }
        if (cancelSettingDialog != null)
            cancelSettingDialog.show();
    }

    /**
     * 退出dlna搜索服务
     */
    private void exitDlnaSearch() {
        // Does nothing when DLNA search was never started.
        if (dlnaSearchManager != null)
            dlnaSearchManager.exitService(this);
    }

    private void initDlnaSearchManager() {
        dlnaSearchManager = new DLNAManager(this);
    }

    private void registerDlnaListener(DLNASearchListener listener) {
        dlnaSearchManager.registerSearchListener(listener);
    }

    /**
     * 获取设备信息
     */
    private void requestDeviceInfo() {
        if (deviceApi == null) {
            deviceApi = new ProtocolApi();
        }
        deviceApi.getBoxInfo(this, "", handler, false);
    }

    /**
     * 检测设备热点关闭
     */
    private void startConnectTimeout() {
        // The flag has to be set before the request goes out, or the
        // MSG_REQUES_GET_BOX_INFO_SUCCESS handler would take the reply as a fresh device id rather
        // than a hotspot-still-open signal.
        checkingHotspot = true;
        requestDeviceInfo();
        // This 60-second timer ends the hotspot phase if the device keeps answering; four failed
        // box-info requests in a row end it sooner.
        CommonUtils.customSendEmptyMessageDelayed(handler, MSG_LISTENER_CONNECT_TIMEOUT, 1000 * 60);
    }

    /**
     * Entered once the hotspot phase ends. Its own 60-second timer closes the screen if
     * onlineCheckActive is still set by then.
     */
    private void startOnlineCheck() {
        // Three paths then race to detect the device: polling the server for online status, DLNA
        // discovery and a Bonjour browse. Whichever finds it first calls stopDetectionAndBind.
        onlineCheckActive = true;
        checkDeviceOnline();
        initDlnaSearchManager();
        registerDlnaListener(this);
        // The RxDnssd instance comes from the application object instead of being created here.
        rxDnssd = DMCApplication.getRxDnssd(this);
        startBonjourBrowse();
        CommonUtils.customSendEmptyMessageDelayed(handler, MSG_LISTENER_ONLINE_TIMEOUT, 1000 * 60);
    }

    /**
     * Acts only when WifiHelper has a saved configuration for the SSID. The result is only logged
     * and nothing waits for the connection, so the polls that follow rely on their retries until
     * the network is back.
     */
    private void forceConnectWifi(String ssid) {
        if (wifiHelper != null) {
            WifiConfiguration config = wifiHelper.IsExsits(ssid);
            if (config != null) {
                if (wifiInfo != null) {
                    Logger.i(TAG, "现在正在连接的WiFi ===== : " + CommonUtils.getWIFISSID(this) + " , IP : " + WifiHelper.intToIp(wifiInfo.getIpAddress()));
                }
                boolean result = wifiHelper.addNetwork(config);
                Logger.i(TAG, "强制连接到用户的WiFi：" + ssid + "，result：" + result);
            }
        }
    }

    /**
     * The browse, resolve and TXT-record query run on the IO scheduler and results arrive on the
     * main thread, so onDeviceFound and the handler fields are touched only there. Services
     * without an IPv4 address and lost events are skipped, and the product id comes from the "PID"
     * TXT record.
     */
    private void startBonjourBrowse() {
        browseSubscription =
                rxDnssd.browse("_BeebaDeviceInfo._tcp.", "local.")
                        .compose(rxDnssd.resolve())
                        .compose(rxDnssd.queryRecords())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BonjourService>() {
                            @Override
                            public void call(BonjourService bonjourService) {
                                if (bonjourService.getInet4Address() == null) {
                                    return;
                                }
                                DevicesInfo deviceInfo = new DevicesInfo();
                                deviceInfo.setIp(bonjourService.getInet4Address().getHostAddress());
                                deviceInfo.setName(bonjourService.getServiceName());
                                deviceInfo.setType(3);
                                deviceInfo.setOnline(true);
                                deviceInfo.setProduct_id(bonjourService.getTxtRecords().get("PID"));
                                // 取hostname第一个"."之前的部分作为设备id
                                String hostName = bonjourService.getHostname();
                                // For example, a hostname of "abc123.local." gives "abc123".
                                String deviceId = hostName.split("\\.", 2)[0];
                                deviceInfo.setUuid(deviceId);
                                if (!bonjourService.isLost()) {
                                    onDeviceFound(deviceInfo);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error is only logged, and the browse then ends without a
                                // retry.
                                Log.e(TAG, "Error: ", throwable);
                            }
                        });
    }

    /**
     * 本地搜索到设备
     */
    private void onDeviceFound(DevicesInfo deviceInfo) {
        if (TextUtils.equals(deviceInfo.getUuid(), deviceId)) {
            Logger.i(TAG, "本地发现该设备，开始绑定");
            stopDetectionAndBind();
        }
    }

    private void unsubscribeBrowse() {
        if (browseSubscription != null) {
            browseSubscription.unsubscribe();
        }
    }

    /**
     * Nulls the handler after emptying it; it is called only from exitConnectNewDeviceHelper.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * dlna设备发现回调
     */
    @Override
    public void onNewDeviceArrived(DLNADevice newDevice) {
        // The DLNA device is converted to the same DevicesInfo shape as Bonjour results so one
        // uuid match serves both.
        DevicesInfo deviceInfo = DLNAManager.transformDLNADeviceToDevicesInfo(newDevice);
        onDeviceFound(deviceInfo);
    }

    /**
     * Handles the bind reply in three ways. A matching, online device is saved and connected, and
     * the pages close. A matching but offline device sends the user to the search screen. A
     * different device only shows a tip.
     */
    private void handleDeviceInfo(Message msg) {
        DevicesInfo deviceInfo = (DevicesInfo) msg.obj;
        if (TextUtils.equals(deviceInfo.getUuid(), deviceId)) {
            if (deviceInfo.isOnline()) {
                ProtocolApi.clearSDCardDeviceInfo(this);
                RemoteControlOrderHelper.connect(this, deviceInfo);
                SharedPreferences.Editor editor = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE).edit();
                String ip = deviceInfo.getIp();
                // An empty IP, or the literal string "null", is stored as "".
                if (TextUtils.isEmpty(ip) || TextUtils.equals(ip, "null")) {
                    editor.putString("beeba_last_box_info_ip", "");
                } else {
                    editor.putString("beeba_last_box_info_ip", ip);
                }
                Logger.i(TAG, "保存IP：" + ip);
                editor.putString("beeba_last_box_info_mac", deviceInfo.getSn());
                editor.putString("beeba_last_box_info_name", deviceInfo.getName());
                editor.putString("beeba_last_box_info_wifi", deviceInfo.getWifi());
                editor.putString("beeba_last_box_info_device_id", deviceInfo.getUuid());
                editor.putString("beeba_last_box_info_product_id", deviceInfo.getProduct_id());
                editor.apply();
                AppStateHelper.setPlayerState(this, 1);
                CommonUtils.showTip(this, "已连接设备：" + deviceInfo.getName());
                Logger.i(TAG, "已绑定设备1：" + deviceInfo.getName());
                closeNetworkSetting();
            } else {
                Intent intent = new Intent(this, SearchAndChooseDeviceActivity.class);
                startActivity(intent);
                closeNetworkSetting();
            }
        } else {
            CommonUtils.showTip(this, "未找到device_id为：" + deviceId + " 的设备");
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

}
