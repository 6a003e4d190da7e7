/*
 * Runs a chain of requests to the box, driven by one Handler whose callback turns each result
 * message into the next step. The keys in a start intent's extras pick the first requests. Box
 * info success asks for the token and checks the line-in state. Token success schedules a firmware
 * check after 3 seconds and fetches the plan status. Token failure falls back to setting box
 * content, whose success asks for the token again. Three retry counters carry state across
 * messages, each capping one kind of retry, and onDestroy clears every pending message.
 */
package cn.brilaro.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.request.PlanTaskApi;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

public class BeebaBackgroundService extends Service {
    private static final String TAG = "BeebaBackgroundService";
    public static final String WIFI_SIGNAL = "WIFI_SIGNAL";
    /**
     * Gap in milliseconds before a token re-request or a content-setup retry; box info retries use
     * their own 5 seconds.
     */
    private static final long DELAY_MS = 2_000L;

    private ProtocolApi boxClient;
    private PlanTaskApi taskClient;
    private Handler handler;

    /**
     * Each counter caps one kind of retry at three. Its failure branch resets it when the cap is
     * reached, and content-setup success also resets boxSetRetryCount.
     */
    private int tokenRetryCount = 0;
    private int boxSetRetryCount = 0;
    private int boxInfoRetryCount = 0;

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate");
        super.onCreate();
        // The handler must exist before any request runs, because every request hands it over.
        initComponents();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        super.onDestroy();
        releaseHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        // Runs on every start command, before the extras are handled, so each start briefly
        // promotes the service.
        promoteToForeground();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                handleExtras(extras);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only by start commands.
        return null;
    }

    /**
     * Each request helper does nothing while boxClient is null; onCreate sets it.
     */
    private void requestBoxInfo() {
        if (boxClient != null) {
            boxClient.getBoxInfo(this, ServerConfig.ip, handler, true);
        }
    }

    private void requestBoxToken() {
        if (boxClient != null) {
            boxClient.getBoxToken(this, handler);
        }
    }

    /**
     * 获取盒子的WiFi信息
     */
    private void requestBoxWiFi() {
        if (boxClient != null) {
            boxClient.getBoxWiFi(this, ServerConfig.ip, handler);
        }
    }

    private void initHandler() {
        if (handler == null) {
            // Handler(Callback) uses the looper of the thread that runs initHandler, which is
            // onCreate on the main thread. Every case below therefore runs there, and the counters
            // are read and written on that one thread.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        /**
                         * 获取设备token
                         * */
                        case BoxConstants.MSG_GET_BOX_TOKEN:
                            Logger.i(TAG, "获取设备token");
                            requestBoxToken();
                            break;

                        /**
                         *设置设备的内容成功
                         * */
                        case BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_SUCCESS:
                            Logger.i(TAG, "设置盒子的内容成功，2秒后重新获取boxToken");
                            // Resetting here gives a later setup failure a fresh three retries.
                            resetBoxSetRetries();
                            CommonUtils.customSendEmptyMessageDelayed(handler, BoxConstants.MSG_GET_BOX_TOKEN, DELAY_MS);
                            break;
                        /**
                         *设置设备的内容失败
                         * */
                        case BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE:
                            // Content setup is re-sent through MSG_SET_BOX_CP_ACTION at most three
                            // times, two seconds apart. After that the counter resets and the
                            // chain stops.
                            if (boxSetRetryCount < 3) {
                                Logger.e(TAG, "设置盒子的内容失败，2秒后重新设置");
                                boxSetRetryCount++;
                                // 重新尝试设置
                                CommonUtils.customSendEmptyMessageDelayed(handler, BoxConstants.MSG_SET_BOX_CP_ACTION, DELAY_MS);
                            } else {
                                Logger.e(TAG, "设置盒子的内容失败，不再重试");
                                resetBoxSetRetries();
                            }
                            break;

                        /**
                         *获取设备token成功
                         * */
                        case BoxConstants.MSG_REQUES_GET_BOX_TOKEN_SUCCESS:
                            Logger.i(TAG, "获取设备token成功");

                            // 延迟3秒，开始检测固件是否需要升级
                            if (handler != null) {
                                // The check is posted as a Runnable on the same handler, so
                                // releaseHandler also cancels it if the service is destroyed
                                // within the 3 seconds.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 检测固件版本
                                        Logger.i(TAG, "开始监测固件是否需要升级");
                                        ProtocolApi.checkFirmwareVersion(getApplicationContext(), handler, true);
                                    }
                                }, 3_000);
                            }

                            //获取影音计划
                            PlanTaskApi.latestTaskStatus = "";
                            // The plan client is created on the first token success and reused
                            // after that.
                            if (taskClient == null) {
                                taskClient = new PlanTaskApi();
                            }
                            taskClient.volleyGetInfluencePlanStatus(BeebaBackgroundService.this, handler, ServerConfig.ip);
                            break;
                        /**
                         *获取设备token失败,重复获取3次
                         * */
                        case BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE:
                            // After the third failed retry the chain falls back to content setup.
                            // Its success (MSG_REQUES_SET_BOX_CP_ACTION_SUCCESS) asks for the
                            // token again, so this cycle repeats while the token keeps failing and
                            // setup keeps succeeding.
                            if (tokenRetryCount < 3) {
                                Logger.e(TAG, "获取设备token失败，2秒后重新获取");
                                tokenRetryCount++;
                                // Trace: counts 0, 1 and 2 each schedule a retry and the count
                                // ends at 3. The first request plus three retries are sent before
                                // the fourth failure reaches the else branch.
                                CommonUtils.customSendEmptyMessageDelayed(handler, BoxConstants.MSG_GET_BOX_TOKEN, DELAY_MS);
                            } else {
                                resetTokenRetries();
                                // Setup is sent at once here, not after DELAY_MS.
                                sendSetBoxCpAction();
                            }
                            break;

                        /**
                         *获取设备信息成功
                         * */
                        case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS:
                            Logger.i(TAG, "获取设备信息成功，开始获取设备token");
                            //获取设备token
                            requestBoxToken();
                            // 检测line in状态
                            BackgroundServiceHelper.check_line_in_state(BeebaBackgroundService.this, handler);
                            break;

                        /**
                         *获取设备信息失败
                         * */
                        case BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE:
                            // Box info retries go through MSG_GET_BOX_INFO after 5 seconds, not
                            // DELAY_MS.
                            // After three retries the counter resets and nothing more is sent.
                            if (boxInfoRetryCount < 3) {
                                boxInfoRetryCount++;
                                Logger.e(TAG, "获取设备信息失败，重新获取");
                                CommonUtils.customSendEmptyMessageDelayed(handler, BoxConstants.MSG_GET_BOX_INFO, 5_000);
                            } else {
                                boxInfoRetryCount = 0;
                            }
                            break;


                        /**
                         * 再次获取盒子的信息
                         * */
                        case BoxConstants.MSG_GET_BOX_INFO:
                            // Sent by the info-failure branch after 5 seconds.
                            requestBoxInfo();
                            break;


                        /**
                         * 再次设置盒子的内容
                         * */
                        case BoxConstants.MSG_SET_BOX_CP_ACTION:
                            // 设置盒子的内容
                            sendSetBoxCpAction();
                            break;
                        /**
                         * 重新检测line in状态
                         * */
                        case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS_IS_CHECK_LINE_IN:
                            // Repeats the line-in check made after box info success, without
                            // asking for the token again.
                            BackgroundServiceHelper.check_line_in_state(BeebaBackgroundService.this, handler);
                            break;
                    }
                    // Returning true marks every message as handled, including codes with no case,
                    // so Handler.handleMessage is not called for them.
                    return true;
                }
            });
        }
    }

    private void initComponents() {
        boxClient = new ProtocolApi();

        initHandler();
    }

    private void resetTokenRetries() {
        tokenRetryCount = 0;
    }

    private void resetBoxSetRetries() {
        boxSetRetryCount = 0;
    }

    /**
     * 设置盒子的内容
     */
    private void sendSetBoxCpAction() {
        if (boxClient != null) {
            boxClient.setBoxCPAction(this, handler);
        }
    }

    /**
     * 在Android 8.0+上将Service提升到前台，随后立即取消前台状态
     */
    private void promoteToForeground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) DMCApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the one given to Notification.Builder below. Creating a
            // channel that already exists adds no second channel, so this can run on every start.
            // IMPORTANCE_NONE keeps its notifications from being shown.
            NotificationChannel channel = new NotificationChannel("beeba", "比巴", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(channel);

            // 通知使用上面创建的"beeba"渠道
            Notification notification = new Notification.Builder(getApplicationContext(), "beeba").build();

            // If the service was launched with startForegroundService, this is the call the system
            // waits for; startForeground requires a nonzero id such as 1.
            startForeground(1, notification);

            Logger.i(TAG, "取消服务的前台状态");
            // Passing true also removes the notification, so the service goes back to an ordinary
            // started service right away.
            stopForeground(true);
        }
    }

    private void releaseHandler() {
        if (handler != null) {
            // A null token removes every pending message and posted Runnable, so delayed retries
            // and the 3-second firmware check do not fire after destroy.
            handler.removeCallbacksAndMessages(null);
            // With the field null, initHandler would build a new handler if called again.
            handler = null;
        }
    }

    /**
     * Each key is checked on its own, so one bundle can start several requests, sent in the order
     * below. Only the presence of a key matters; its value is not read.
     */
    private void handleExtras(Bundle bundle) {
        if (bundle == null) {
            Logger.e(TAG, "=====! bundle is null , arguments is error ,  no processing !=====");
            return;
        }

        if (bundle.containsKey("get_box_info")) {
            requestBoxInfo();
        }
        if (bundle.containsKey("get_box_token")) {
            requestBoxToken();
        }
        if (bundle.containsKey("get_box_info_is_check_line_in ")) {
            requestBoxInfo();
        }
        if (bundle.containsKey("set_box_cp_action")) {
            sendSetBoxCpAction();
        }
    }
}
