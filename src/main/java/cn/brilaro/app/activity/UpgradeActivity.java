/*
 * Drives a firmware or app upgrade screen from the intent's UpgradeNewInfo, or straight into a
 * waiting view when entered from the red/blue flashing path. App upgrades hand the URL and
 * checksum to AppUpdateDialog. Firmware upgrades either call the box's start-upgrade request
 * directly, or, for forced upgrades on product IDs containing "B", first set the box CP and poll
 * the recovery-file download. Every network result is turned into a message on upgradeHandler,
 * where retries, status checks and timeouts are chained, until a connect helper or timeout leads
 * to ChannelActivity or SystemRecoveryActivity. isAppUpgradeHasOpen and isUpgradeFirmwareing are
 * static and are reset in onDestroy.
 */
package cn.brilaro.app.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.dialog.AppUpdateDialog;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.request.VolleyRequests;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.pojo.UpgradeNewInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen handles firmware and App upgrades. All steps run as messages on upgradeHandler, which is
 * on the main thread, and every pending message is cleared on destroy.
 */
public class UpgradeActivity extends ConnectBasicActivity implements View.OnClickListener, ConnectNewDeviceHelper.ConnectListener {

    private static final String LOG_TAG = "UpgradeActivity";

    public static final String SECURITY = "Security";

    public static long enqueue_id;
    public static final String UPGRADE_NEW_INFO = "UPGRADE_NEW_INFO";//APP本地更新数据

    /**
     * Message codes for upgradeHandler. They share one switch with the literal codes 3 and 512 and
     * with the SystemRecoveryActivity and BoxConstants codes, so duplicate values there would not
     * compile as case labels.
     */
    private final int MSG_START_UPGRADE = 100;
    private final int MSG_UPGRADE_TIMEOUT = 101;
    private final int MSG_FINISH_UPGRADE = 113;
    private final int MSG_UPGRADE_DEADLINE = 114;

    private final int MSG_RETRY_SET_BOX_CP = 118;//设置BoxCp重试Flag

    private final int MSG_SET_BOX_CP_FAILED = 200;
    private final int MSG_SET_BOX_CP_SUCCESS = 201;
    private final int MSG_DOWNLOAD_TIMEOUT = 202;
    private final int MSG_UPGRADE_STATUS_CHECK = 203;

    /**
     * Final cutoff. When MSG_UPGRADE_TIMEOUT fires, the screen leaves whether or not the device
     * came back.
     */
    private static final long upgradeTimeoutMs = 5 * 60 * 1000;//升级超时
    /**
     * Stage cutoff of 3 minutes. At this point MSG_FINISH_UPGRADE or MSG_UPGRADE_DEADLINE builds a
     * fresh connect helper, 2 minutes before the 5-minute final timeout.
     */
    private static final long stageTimeoutMs = 3 * 60 * 1000;

    /**
     * Static, so it can be read without an instance. onCreate sets it for any non-"device" type
     * and onDestroy clears it.
     */
    public static boolean isAppUpgradeHasOpen = false;//是否App数据更新打开了此Activity

    /**
     * Compared with "device" by isDeviceType. It stays "" when the intent carries no
     * UpgradeNewInfo, which onCreate then treats as an app upgrade.
     */
    private String type = "";//类型 固件或App
    private String url = "";//更新链接
    private String checksum = "";//对比校验码
    /**
     * Only the exact string "true" counts as forced. It hides the cancel icon and blocks the back
     * key.
     */
    private String isEnforce = ""; //是否强制升级

    /**
     * Static. Set just before the start-upgrade request is sent, and cleared by MSG_FINISH_UPGRADE
     * and onDestroy.
     */
    public static boolean isUpgradeFirmwareing = false;

    /**
     * Number of start-upgrade retries. startUpgradeFlow resets it to 0, so each confirm gets up to
     * 10 retries after the first request.
     */
    private int retryCount = 0;
    /**
     * Starts at 1 and grows once per failed set-CP result. setBoxCp gives up when it exceeds 3, so
     * attempts run with values 1, 2 and 3 and the fourth call shows the failure view.
     */
    private int boxCpRetryCount = 1;
    /**
     * Checked by onKeyDown together with the forced flag.
     */
    private boolean canGoBack = true;//是否可以返回
    /**
     * Set when the recovery-file check reports failure and cleared on success.
     * MSG_DOWNLOAD_TIMEOUT reads it to decide whether to show the failure view.
     */
    private boolean isDownloadFailed = false;

    // 相关视图控件
    private View downloadingLayout;
    private View downloadFailureLayout;
    private View upgradeLayout;
    private View upgradeHintLayout;
    private Button confirmButton;//确定
    private ImageView cancelView;//取消
    private TextView titleView;
    private TextView detailView;//版本详情
    private TextView progressTextView;//进度文字
    private TextView needUpgradeView;
    private TextView fileHintView1;
    private TextView fileHintView2;
    private TextView failureInfoView;

    private Button knowButton;
    private ImageView progressImage;
    private ImageView progressIcon;
    private ImageView warningImage;
    private ImageView failurePhotoView;
    private ImageView downloadAnimView;

    /**
     * Filled from getProductIDOrEmpty so that the startsWith checks in showUpgradingView can run
     * without a null check.
     */
    private String productId;
    private AnimationDrawable progressAnimation;
    private PowerManager powerManager = null;
    /**
     * Acquired in onResume and released in onPause, so the screen stays bright only while this
     * screen is in front.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Main-thread handler for every upgrade step. clearHandler nulls it in onDestroy, and
     * sendDelayedMessage and startUpgradeFlow check for null so nothing is queued after teardown.
     */
    private Handler upgradeHandler = null;
    /**
     * At most one helper at a time. releaseConnectHelper exits the old one before
     * initConnectHelper builds a new one, and connect callbacks null it once they handle it.
     */
    private ConnectNewDeviceHelper connectHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        initViews();
        // The handler must exist before any click or the red/blue branch below posts messages to
        // it.
        initUpgradeHandler();
        bindClickListeners();
        DMCApplication.getInstance().appSetShowWarningViewFlag(true);
        productId = ProtocolApi.getProductIDOrEmpty();

        // Entry from the red/blue flashing screen. Here the box is assumed to be already
        // upgrading, so no request is sent and only the stage and final timers run.
        int redBlueType = getIntent().getIntExtra("key_red_blue_flashing_enter", 0);
        if (redBlueType == ConnectStartSystemActivity.VALUE_RED_BLUE_FLASHING_ENTER) {//红蓝交替处理
            Logger.i(LOG_TAG, "红蓝交替处理逻辑");
            showUpgradingView();
            // After 3 minutes a connect helper starts; after 5 minutes MSG_UPGRADE_TIMEOUT exits
            // regardless.
            sendDelayedMessage(MSG_FINISH_UPGRADE, stageTimeoutMs);
            sendDelayedMessage(MSG_UPGRADE_TIMEOUT, upgradeTimeoutMs);
        } else {
            Logger.i(LOG_TAG, "固件或App升级处理逻辑");
            // May be null. In that case type, url, checksum and isEnforce keep their "" defaults,
            // and the views keep their layout text.
            UpgradeNewInfo upgradeNewInfo = (UpgradeNewInfo) getIntent().getSerializableExtra(UPGRADE_NEW_INFO);
            if (upgradeNewInfo != null) { //type, url, version, checksum
                type = upgradeNewInfo.getType();
                url = upgradeNewInfo.getUrl();
                checksum = upgradeNewInfo.getChecksum();
                isEnforce = upgradeNewInfo.getIs_enforce();
                CommonUtils.showTextViewContent(detailView, upgradeNewInfo.getDesc());
                if (isDeviceType(type)) {//固件升级
                    String its = String.format(Locale.CHINA, "固件版本：%s", upgradeNewInfo.getVersion());
                    CommonUtils.showTextViewContent(titleView, its);
                } else {//APP升级
                    String its = String.format(Locale.CHINA, "APP版本：%s", upgradeNewInfo.getVersion());
                    CommonUtils.showTextViewContent(titleView, its);
                }
                // A forced upgrade removes the cancel icon entirely. onKeyDown also swallows the
                // back key for it.
                if (isForceUpgrade(isEnforce)) {/* 强制升级 */
                    CommonUtils.setViewVisibilityState(cancelView, View.GONE);
                } else {
                    CommonUtils.setViewVisibilityState(cancelView, View.VISIBLE);
                }
            }
            // This runs even without UpgradeNewInfo. An empty type is not "device", so the
            // app-upgrade flag is set then too.
            if (!isDeviceType(type)) {
                isAppUpgradeHasOpen = true;
            }
        }

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during the long upgrade waits. It
        // is only created here; acquisition happens in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Beeba:upgrade");

    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued message stops pending retries, timeouts and the animation loop
        // from running against a destroyed screen.
        clearHandler();
        DMCApplication.getInstance().appSetShowWarningViewFlag(false);
        if (wakeLock != null) {
            // Turning off reference counting makes this single release drop the lock even if it
            // was acquired more than once.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }

        // Static flags outlive the instance, so they are reset here for the next screen that reads
        // them.
        isAppUpgradeHasOpen = false;
        isUpgradeFirmwareing = false;
        releaseConnectHelper();
    }

    // 监听手机按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果是返回键
            // Returning true consumes the back key, so a forced upgrade or a locked state cannot
            // leave this screen by back.
            if (isForceUpgrade(isEnforce) || !canGoBack) {
                return true;
            } else {
                DMCApplication.getInstance().appSetShowWarningViewFlag(false);
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.i(LOG_TAG, "-------------------------- onPause");
        // This pairs with the acquire in onResume, so the bright lock is not held while the screen
        // is in the background.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.i(LOG_TAG, "-------------------------- onResume");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * 初始化相关View
     */
    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_upgrade_confirm);
        cancelView = (ImageView) findViewById(R.id.btn_upgrade_cancel);
        knowButton = (Button) findViewById(R.id.btn_download_failure_know);
        titleView = (TextView) findViewById(R.id.tv_upgrade_title);
        detailView = (TextView) findViewById(R.id.tv_upgrade_detail);
        progressTextView = (TextView) findViewById(R.id.tv_upgrade_pro);
        needUpgradeView = (TextView) findViewById(R.id.tv_download_beeba_need_upgrade);
        fileHintView1 = (TextView) findViewById(R.id.tv_download_upgrade_file_hint_1);//升级文件提示1
        fileHintView2 = (TextView) findViewById(R.id.tv_download_upgrade_file_hint_2);//升级文件提示2
        failureInfoView = (TextView) findViewById(R.id.tv_download_failure_info);
        progressImage = (ImageView) findViewById(R.id.iv_upgrade_pro);
        progressIcon = (ImageView) findViewById(R.id.iv_upgrade_pro_icon);
        warningImage = (ImageView) findViewById(R.id.iv_warning);
        failurePhotoView = (ImageView) findViewById(R.id.iv_download_failure_photo);

        downloadAnimView = (ImageView) findViewById(R.id.iv_download_animat);
        upgradeHintLayout = findViewById(R.id.layout_upgrade_hint);
        downloadingLayout = findViewById(R.id.layout_downLoading_file);//下载容器
        downloadFailureLayout = findViewById(R.id.layout_downLoading_file_failure);
        upgradeLayout = findViewById(R.id.layout_upgrade);
        // ScrollingMovementMethod lets long release notes and progress text scroll inside their
        // TextViews.
        detailView.setMovementMethod(ScrollingMovementMethod.getInstance());//可以滑动
        progressTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 添加各种监听
     */
    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        knowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three views wired in bindClickListeners reach this method.
        switch (view.getId()) {
            case R.id.btn_upgrade_cancel:
                if (!isForceUpgrade(isEnforce)) {
                    DMCApplication.getInstance().appSetShowWarningViewFlag(false);/* 告诉可以显示外网告警 */
                }
                finish();
                break;
            case R.id.btn_upgrade_confirm:
                // Only the exact "device" type is a firmware upgrade; every other value, including
                // "", downloads an APK from url.
                if (type.equals("device")) {// 固件升级
                    Logger.i(LOG_TAG, "属于固件升级");
                    String productID = ProtocolApi.getProductID();// 获取设备的产品id
                    // Example: an empty ID or "M100" goes straight to startUpgradeFlow. "B100"
                    // goes through the box CP path only when the upgrade is forced.
                    if (TextUtils.isEmpty(productID) || (!productID.contains("B"))) {// 产品id为空或不包含B
                        startUpgradeFlow();
                    } else {
                        if (isForceUpgrade(isEnforce)) {/*强制升级*/
                            // The CP path first shows the downloading view, then
                            // MSG_RETRY_SET_BOX_CP calls setBoxCp, whose success starts the
                            // recovery-file download checks.
                            showDownloadingView();
                            CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_RETRY_SET_BOX_CP);
                        } else {
                            startUpgradeFlow();
                        }
                    }
                } else {
                    Logger.i(LOG_TAG, "属于apk升级");// apk升级
                    downloadApk(url);
                }

                break;
            case R.id.btn_download_failure_know:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 调用后台接口，开启固件升级
     */
    private void startUpgradeFlow() {
        // upgradeHandler is set to null in onDestroy, so after teardown nothing can be posted.
        if (upgradeHandler == null) {
            Logger.e(LOG_TAG, "can't excute setStartUpgradeBox");
            return;
        }
        // Resetting the counter here gives each confirm its own retry budget. The handler then
        // sends the first request through MSG_START_UPGRADE.
        retryCount = 0;
        upgradeHandler.sendEmptyMessage(MSG_START_UPGRADE);
    }


    /**
     * 显示升级失败View
     */
    private void showUpgradeFailureView() {
        // These three show methods each make one of the four layouts visible and hide the other
        // three, so only one state is on screen at a time.
        CommonUtils.setViewVisibilityState(downloadFailureLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(downloadingLayout, View.GONE);
        CommonUtils.setViewVisibilityState(upgradeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(upgradeHintLayout, View.GONE);
    }

    /**
     * 显示下载中View
     */
    private void showDownloadingView() {
        CommonUtils.setViewVisibilityState(downloadingLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(downloadFailureLayout, View.GONE);
        CommonUtils.setViewVisibilityState(upgradeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(upgradeHintLayout, View.GONE);
    }

    /**
     * 显示升级中View
     */
    private void showUpgradingView() {
        CommonUtils.setViewVisibilityState(upgradeLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(downloadFailureLayout, View.GONE);
        CommonUtils.setViewVisibilityState(downloadingLayout, View.GONE);
        CommonUtils.setViewVisibilityState(upgradeHintLayout, View.GONE);

        //获取对应的设备类型，然后填充对应的图片图标
        if (productId.startsWith("M")) {
            CommonUtils.setImageResource(progressIcon, R.drawable.iv_upgrade_m);
        } else if (productId.startsWith("B")) {
            CommonUtils.setImageResource(progressIcon, R.drawable.iv_upgrade_b);
        } else if (productId.startsWith("C")) {
            CommonUtils.setImageResource(progressIcon, R.drawable.iv_upgrade_c);
        } else if (productId.startsWith("D")) {
            CommonUtils.setImageResource(progressIcon, R.drawable.iv_upgrade_d);
        }
        //进度条动画
        if (progressImage != null) {
            progressAnimation = (AnimationDrawable) progressImage.getBackground();
            // Starting the AnimationDrawable is posted to the view's queue, so it runs after the
            // view is attached rather than during onCreate.
            progressImage.post(new Runnable() {
                @Override
                public void run() {
                    if (progressAnimation != null) {
                        progressAnimation.start();
                    }
                }
            });
        }
    }

    /**
     * 清空Handler中的消息
     */
    private void clearHandler() {
        // Passing null removes all callbacks and messages of every code, and nulling the field
        // then turns later sends into no-ops.
        if (null != upgradeHandler) {
            upgradeHandler.removeCallbacksAndMessages(null);
            upgradeHandler = null;
        }
    }

    @Override
    public void needSystemRecovery() {// 需要recovery重刷固件
        // Recovery is opened and this screen is finished, so the upgrade flow does not continue
        // behind it.
        Intent intent = new Intent(UpgradeActivity.this, SystemRecoveryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void connectSuccess() {
        // The helper is exited and dropped before leaving, so it cannot report again after this
        // callback.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        showUpgradeSuccessAndExit();
    }

    @Override
    public void connectFailure() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        // On failure the user is sent to the channel screen without the success tip.
        CommonUtils.customStartActivity(this, ChannelActivity.class);
        this.finish();
    }

    /**
     * Shows the upgrade-success tip, moves to ChannelActivity and
     * closes this screen.
     */
    private void showUpgradeSuccessAndExit() {
        // This is shared by connectSuccess, MSG_UPGRADE_TIMEOUT when connected, and a successful
        // box-info check, so each of those exits the same way.
        CommonUtils.showTip(UpgradeActivity.this, getResources().getString(R.string.upgrade_is_successful_and_reconnect_the_device));
        CommonUtils.customStartActivity(UpgradeActivity.this, ChannelActivity.class);
        this.finish();
    }

    private void setBoxCp() {
        // Example with boxCpRetryCount starting at 1: three failures raise it to 4, and the next
        // retry ends here with the failure view instead of a request.
        if (boxCpRetryCount > 3) {
            Logger.w(LOG_TAG, "重试setBoxCPAction超过3次");
            showUpgradeFailureView();
            return;
        }
        // The body is a fixed {"cp":"beeba","action":"login"} JSON object sent to the current
        // device IP.
        Map<String, String> send_map = new HashMap<>();
        send_map.put("cp", "beeba");
        send_map.put("action", "login");
        JSONObject jsonObject = new JSONObject(send_map);
        VolleyRequests.volleyBeebaSetBoxCPAction(UpgradeActivity.this, jsonObject, getDeviceIpForCp(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body, a non-200 status, a JSON error and a Volley error all do the
                    // same thing. They post MSG_SET_BOX_CP_FAILED, which retries after 1 s, and
                    // they bump the counter.
                    if (TextUtils.isEmpty(response)) {
                        CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_SET_BOX_CP_FAILED);
                        boxCpRetryCount++;
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when "status" is missing or not a number. The catch below then
                    // treats that as a failure.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_SET_BOX_CP_SUCCESS);
                    } else {
                        CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_SET_BOX_CP_FAILED);
                        boxCpRetryCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_SET_BOX_CP_FAILED);
                    boxCpRetryCount++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure here posts the failed message and bumps the counter in the same
                // callback, so setBoxCp sees the new count when the delayed retry arrives.
                Log.e(LOG_TAG, "onErrorResponse：" + error);
                CommonUtils.customSendEmptyMessage(upgradeHandler, MSG_SET_BOX_CP_FAILED);
                boxCpRetryCount++;
            }
        });

    }

    private void initUpgradeHandler() {
        // Every branch returns false after handling, including the early return for
        // MSG_SET_BOX_CP_FAILED, so the result does not depend on which case ran.
        upgradeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_UPGRADE:
                        // The IP saved from the last connected box is the fallback when the live
                        // IP is empty.
                        String deviceIP = ProtocolApi.getDeviceIP();
                        if (TextUtils.isEmpty(deviceIP)) {
                            SharedPreferences pref = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE);
                            deviceIP = pref.getString("beeba_last_box_info_ip", "");
                        }
                        Log.i(LOG_TAG, "开始固件升级， ip: " + deviceIP);
                        // With no IP there is no retry; the flow stops after the tip and the user
                        // must confirm again.
                        if (TextUtils.isEmpty(deviceIP)) {
                            Logger.e(LOG_TAG, "===== ip is empty，不再继续执行固件升级流程 ===== ");
                            CommonUtils.showTip(UpgradeActivity.this, "升级失败，设备ip为空");
                            break;
                        }

                        // 调用后台开启固件升级
                        isUpgradeFirmwareing = true;
                        // The flag is set before the request so other code reading it during the
                        // call sees an upgrade in progress.
                        VolleyRequests.volleyBeebaStartUpgrade(
                                UpgradeActivity.this,
                                deviceIP,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        // The status stays 0 when parsing fails, so a malformed
                                        // reply takes the retry branch below.
                                        int status = 0;

                                        try {
                                            status = jsonObject.getInt("status");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Logger.i(LOG_TAG, "开始升级信息：" + jsonObject.toString() + ",status=" + status);
                                        // On success the buttons are disabled and three timers are
                                        // queued: a status check at 100 s, or 120 s on
                                        // high-performance devices, a connect helper at 3 min, and
                                        // the final exit at 5 min.
                                        if (status == 200) {// 状态为成功
                                            showUpgradingView();
                                            CommonUtils.showTip(UpgradeActivity.this, R.string.is_upgrading_please_wait);
                                            confirmButton.setEnabled(false);
                                            cancelView.setEnabled(false);
                                            if (!ProtocolApi.isHighPerformanceDevice()) {
                                                sendDelayedMessage(MSG_UPGRADE_STATUS_CHECK, 100 * 1000);
                                            } else {
                                                sendDelayedMessage(MSG_UPGRADE_STATUS_CHECK, 120 * 1000);
                                            }
                                            sendDelayedMessage(MSG_UPGRADE_DEADLINE, stageTimeoutMs);
                                            sendDelayedMessage(MSG_UPGRADE_TIMEOUT, upgradeTimeoutMs);
                                        } else {
                                            // Example: retryCount goes 0 to 10 over ten failures
                                            // with requests 1 s apart. The eleventh failure shows
                                            // the tip with the returned status.
                                            if (retryCount < 10) {
                                                retryCount++;
                                                sendDelayedMessage(MSG_START_UPGRADE, 1000);
                                            } else {
                                                Logger.e(LOG_TAG, "获取升级信息失败，提示稍候再试");
                                                CommonUtils.showTip(UpgradeActivity.this, "升级失败，" + status);
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A transport error uses the same 10-retry budget as a
                                        // non-200 reply, but its final tip text comes from
                                        // VolleyErrorHandler.
                                        if (retryCount < 10) {
                                            retryCount++;
                                            sendDelayedMessage(MSG_START_UPGRADE, 1000);
                                        } else {
                                            Logger.e(LOG_TAG, "获取升级信息失败，提示稍候再试");
                                            String errStr = VolleyErrorHandler.errorHint(error);
                                            CommonUtils.showTip(UpgradeActivity.this, "升级失败，" + errStr);
                                        }
                                        Log.e(LOG_TAG, "GetBoxUpgradeInfoError:" + error.getMessage(), error);
                                    }
                                }
                        );
                        break;
                    // Falls through to case MSG_FIRMWARE_UPGRADE_SUCCESS on purpose, so a failed
                    // status check is handled like a successful one and the same waits are
                    // scheduled again.
                    case SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE:// 监测固件升级状态失败，继续按成功处理
                        // The status-check result only resets the waiting view and queues the
                        // three timers again. Earlier timers stay queued as well, and each one
                        // acts when it fires.
                        Logger.i(LOG_TAG, "监测固件升级状态失败");
                    case SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_SUCCESS:// 监测固件升级状态成功
                        Logger.i(LOG_TAG, "监测固件升级状态成功");
                        showUpgradingView();// 升级显示等待画面
                        if (!ProtocolApi.isHighPerformanceDevice()) {
                            sendDelayedMessage(MSG_UPGRADE_STATUS_CHECK, 100 * 1000);
                        } else {
                            sendDelayedMessage(MSG_UPGRADE_STATUS_CHECK, 120 * 1000);
                        }
                        sendDelayedMessage(MSG_UPGRADE_DEADLINE, stageTimeoutMs);
                        sendDelayedMessage(MSG_UPGRADE_TIMEOUT, upgradeTimeoutMs);
                        break;
                    case MSG_DOWNLOAD_TIMEOUT:
                        // A success (message MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS) clears
                        // this flag, so the timeout is ignored once the package has downloaded.
                        if (isDownloadFailed) {/* 检测到升级文件下载失败或者离线 */
                            Logger.w(LOG_TAG, "检测固件下载超时");
                            showUpgradeFailureView();
                        }
                        break;
                    case MSG_UPGRADE_TIMEOUT:
                        // At the 5-minute cutoff, a connected device gets the success tip.
                        // Otherwise the user is sent to ChannelActivity without it.
                        if (DeviceConnectManager.isConnectDevice()) {
                            showUpgradeSuccessAndExit();
                        } else {
                            CommonUtils.customStartActivity(UpgradeActivity.this, ChannelActivity.class);
                            finish();
                        }
                        break;
                    case MSG_FINISH_UPGRADE:
                        // This is the red/blue entry's stage timer, so it clears the firmware flag
                        // before handing over to a new connect helper.
                        isUpgradeFirmwareing = false;
                        releaseConnectHelper();
                        initConnectHelper();// 初始化连接助手
                        break;
                    // Same as MSG_FINISH_UPGRADE, but it leaves isUpgradeFirmwareing set.
                    // releaseConnectHelper first tears down any existing helper, so initConnectHelper
                    // always builds a fresh one.
                    case MSG_UPGRADE_DEADLINE:
                        releaseConnectHelper();
                        initConnectHelper();// 初始化连接助手
                        break;
                    // Starts the download check. The animation loop keeps itself going through
                    // message 3, and ProtocolApi reports the result back to this handler as
                    // MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS or
                    // MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE.
                    case 512:// 检测固件下载
                        Logger.i(LOG_TAG, "检测固件下载");
                        playDownloadAnimation(downloadAnimView, upgradeHandler);
                        // Code 3 is queued each second to repeat the bounce animation.
                        // playDownloadAnimation removes any queued 3 first, so only one loop runs.
                        sendDelayedMessage(3, 1000);
                        ProtocolApi.checkSystemRecoveryFileDownloadState(UpgradeActivity.this, upgradeHandler);
                        break;
                    case 3://下载动画
                        playDownloadAnimation(downloadAnimView, upgradeHandler);
                        sendDelayedMessage(3, 1000);
                        break;
                    case SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS:// 固件升级包下载成功
                        Logger.i(LOG_TAG, "检测固件下载成功");
                        // Clearing this flag makes the 6-minute download timeout do nothing once
                        // the package is confirmed.
                        isDownloadFailed = false;
                        ProtocolApi.checkFirmwareUpgradeState(UpgradeActivity.this, upgradeHandler);
                        break;
                    case SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE:// 固件升级包下载失败
                        Logger.w(LOG_TAG, "检测固件下载失败，10秒后重新检测");
                        // A failed check is polled again via code 512 after 10 s. This repeats
                        // until success or until MSG_DOWNLOAD_TIMEOUT shows the failure view.
                        CommonUtils.customSendEmptyMessageDelayed(upgradeHandler, 512, 10000);
                        isDownloadFailed = true;
                        break;
                    case MSG_SET_BOX_CP_SUCCESS:
                        Logger.i(LOG_TAG, "设置BoxCP成功，开始检测beebaGetUpgradeInfo");
                        // CP success starts the download polling at once and arms the 6-minute
                        // download timeout.
                        CommonUtils.customSendEmptyMessage(upgradeHandler, 512);
                        // 6 * 60 * 1000 = 360000 ms. This is longer than the 5-minute upgrade
                        // timeout, but that timer is only queued after an upgrade status check.
                        CommonUtils.customSendEmptyMessageDelayed(upgradeHandler, MSG_DOWNLOAD_TIMEOUT, 6 * 60 * 1000);
                        break;
                    case MSG_SET_BOX_CP_FAILED:// 设置BoxCP失败，重试
                        Logger.w(LOG_TAG, "设置BoxCP失败");
                        // Retries are spaced 1 s apart. setBoxCp itself enforces the limit of
                        // three attempts.
                        CommonUtils.customSendEmptyMessageDelayed(upgradeHandler, MSG_RETRY_SET_BOX_CP, 1000);
                        return false;
                    case MSG_RETRY_SET_BOX_CP:
                        setBoxCp();
                        break;
                    case MSG_UPGRADE_STATUS_CHECK:// 重新连接上一次连接的设备
                        // The box is probed at the last saved IP. The cases below retry after 10 s
                        // on failure and exit with the success tip once it answers.
                        reconnectLastBox();
                        break;
                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE:// 10秒后再次检测
                        // This re-arms the status check, so probing continues every 10 s until
                        // success or the 5-minute timeout.
                        sendDelayedMessage(MSG_UPGRADE_STATUS_CHECK, 10000);
                        break;
                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS:
                        showUpgradeSuccessAndExit();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The guard keeps a second helper from replacing a live one. Callers that want a fresh helper
     * release the old one first.
     */
    private void initConnectHelper() {
        if (connectHelper == null) {
            // The helper receives this screen as its listener, so its outcomes arrive through
            // connectSuccess, connectFailure and needSystemRecovery.
            connectHelper = new ConnectNewDeviceHelper(this, "", "", 0);
            connectHelper.setListener(this);
        }
    }

    @SuppressLint("InlinedApi")
    private void downloadApk(String url) {

        // An empty URL ends the click silently apart from the log; no dialog opens.
        if (TextUtils.isEmpty(url)) {
            Logger.e(LOG_TAG, "can't excute downloadApk");
            return;
        }

        // The checksum from UpgradeNewInfo goes with the URL, and it is "" when the intent had no
        // upgrade info.
        AppUpdateDialog appUpdateDialog = new AppUpdateDialog(this, url, checksum);
        appUpdateDialog.show();
    }

    // 是否强制升级
    private boolean isForceUpgrade(String enforce) {
        boolean flag = false;
        // Comparison is exact and case-sensitive, so "TRUE" or "1" is not forced.
        if (enforce.equals("true")) {
            flag = true;// 强制升级
        }
        return flag;
    }

    /**
     * 判定类型
     *
     * @param str 类型
     * @return 是否为固件升级
     */
    private boolean isDeviceType(String str) {
        boolean flag = false;
        // Only the exact lowercase "device" counts as firmware.
        if (str.equals("device")) {
            flag = true;//固件升级
        }
        return flag;
    }

    /**
     * 使用Handler发送延迟消息
     *
     * @param what
     * @param delayMillis 延迟或间隔时间
     */
    private void sendDelayedMessage(int what, long delayMillis) {
        // After clearHandler has run, delayed steps are dropped here instead of being queued on a
        // torn-down handler.
        if (upgradeHandler == null) {
            return;
        }
        upgradeHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 播放下载动画
     *
     * @param imageView 所控制的视图ImageView
     */
    private void playDownloadAnimation(View imageView, Handler handler) {
        if (imageView == null) {
            Logger.e(LOG_TAG, "can't excute downloadSystemRecoveryFileAnimat");
            return;
        }
        // Removing queued code 3 before the caller queues a new one keeps the once-per-second
        // animation loop from doubling.
        if (handler != null) {
            handler.removeMessages(3);
        }

        // The view moves down 50, up to -50 and back to 0 over 2 s. The first animator is ended
        // immediately, which snaps to the final value 0, and the second one plays the bounce.
        ObjectAnimator.ofFloat(imageView, "translationY", new float[]{0f, 50f, -50f, 0f}).setDuration(2000).end();
        ObjectAnimator.ofFloat(imageView, "translationY", new float[]{0f, 50f, -50f, 0f}).setDuration(2000).start();
    }

    private void releaseConnectHelper() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
    }

    private void reconnectLastBox() {
        // This reads the same preference file and key as the IP fallback in MSG_START_UPGRADE. A
        // missing value gives "" to getBoxInfo.
        SharedPreferences pref = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE);
        String ip = pref.getString("beeba_last_box_info_ip", "");
        new ProtocolApi().getBoxInfo(this, ip, upgradeHandler, true);
    }

    private String getDeviceIpForCp() {
        // The CP request goes only to the live device IP, without the saved-IP fallback that the
        // start-upgrade step uses.
        Logger.d(LOG_TAG, "获取连接的IP ： " + ProtocolApi.getDeviceIP());
        return ProtocolApi.getDeviceIP();
    }

}
