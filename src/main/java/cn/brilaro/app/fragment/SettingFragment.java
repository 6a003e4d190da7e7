/*
 * Drives the settings screen for a connected playback device: it shows the Wi-Fi and device names,
 * and toggles timed play, timed stop, the indicator light and the idle tone. It also opens the
 * about, device manager, network and diagnostic screens and clears the device cache. Each toggle
 * sends a request through one of the request helpers, passing a Handler. The reply comes back as a
 * Message whose code selects a case in one callback, which then updates the text and switches.
 * Reverting a switch uses a silent update, so onCheckedChanged does not fire a second request. The
 * Handler exists only while the fragment is shown: refreshSettings creates it, and hiding or
 * destroying the fragment clears and drops it.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.AboutActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.DeviceManagerActivity;
import cn.brilaro.app.activity.SearchAndChooseDeviceActivity;
import cn.brilaro.app.activity.SystemDiagnosticActivity;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.connect.network.ChooseDeviceTypeActivity;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.ClearSystemCacheDialog;
import cn.brilaro.app.dialog.LightCloseHintDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dialog.TimingStopPlayDialog;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.request.BeebaLightApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.TimingStopPlayApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.github.jjobes.slidedaytimepicker.SlideDayTimeDialogFragment;
import com.github.jjobes.slidedaytimepicker.SlideDayTimeListener;
import com.github.jjobes.slidedaytimepicker.SlideDayTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 设置
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class SettingFragment extends BasicFragment implements View.OnClickListener, TimingStopPlayDialog.TimingStopPlayDialogBuilder.TimingStopPlayCallback,
        GestureDetector.OnGestureListener, DevicePlayInfoListenerManager.DeviceStatusListener, PlayerStatusCallback, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SettingFragment";
    /** 最近一次的播放状态 */
    private int current_playstaus;
    // Delay before re-querying the timed-play time. It is used both to poll while the page is
    // visible and to wait between retries after a failed query.
    private static final int PLAY_TIME_QUERY_DELAY_MS = 5000;
    // Minutes value sent to turn timed play off. It becomes the string "0", the same value that
    // handleTimingPlayTimeResult treats as off.
    private static final long CLOSE_TIME_VALUE_MINUTES = 0;

    // Tick period of the stop countdown, so the remaining time on screen refreshes once per
    // second.
    private final long COUNT_DOWN_INTERVAL = 1000L;

    private WifiInfo wifiInfo;// wifi信息
    public static final String KEY_NETWORK_SETTING_ENTER = "network_setting_enter";
    public static final int VALUE_NETWORK_SETTING_ENTER = 100;
    public static final int MSG_UPDATE_WIFI_SSID = 1051;
    public static final int MSG_GET_PLAY_TIME = 1052;

    private TextView wifiNameText;
    private TextView deviceNameText;
    private View rootView;
    private Switch timingStartSwitch;
    private Switch timingStopSwitch;
    private Switch closeIndicatorSwitch;
    private Switch idleToneSwitch;
    private Dialog currentDialog;

    //定时播放
    private TimingStopPlayDialog.TimingStopPlayDialogBuilder timingStopDialogBuilder;
    SlideDayTimePicker.Builder dayTimePickerBuilder;
    private SlideDayTimeDialogFragment dayTimeDialog;
    private SlideDayTimeListener dayTimeListener;
    private String selectedPlayTime;

    private TextView timingStopStatusText;
    private TextView timingStartStatusText;

    private CountDownTimer stopCountDownTimer;
    // Duration taken from the stop dialog in time(). It is kept until the set-stop success reply,
    // which starts the countdown from it.
    private long timerDurationMillis = 0L;
    // Checked by handleBackKey before it switches the host to fragment index 0; the shown code
    // never clears it.
    private boolean returnToChannelEnabled = true;
    // True after a forced stop succeeds and false after a new stop time is set. While true,
    // unchecking the stop switch sends no cancel request.
    private boolean timingStopReached = false;
    // Created lazily by initHandler and set to null when the page is hidden or destroyed. Every
    // request reply and delayed poll runs through it.
    private Handler handler;
    // 页面是否处于可见状态
    private boolean isVisible;

    private ProtocolApi deviceInfoRequester;
    private BeebaLightApi deviceSettingsRequester = new BeebaLightApi();
    private TimingStopPlayApi timingPlayRequester = new TimingStopPlayApi();

    private RelativeLayout closeLightLayout, idleToneLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutLayout, networkSettingLayout, deviceManagerLayout, systemDiagnosticLayout;

    private StandardSelectDialog2 confirmDialog;
    private ClearSystemCacheDialog loadingDialog;
    private SharedPreferences prefs;
    // Counts immediate retries after a failed stop-time query. After three retries the next
    // failure resets it to 0 and stops retrying.
    private int stopTimeRetryCount = 0;
    // Counts delayed retries after a failed play-time query, capped at three the same way as
    // stopTimeRetryCount.
    private int playTimeRetryCount = 0;
    private ScrollView contentScrollView;

    // Keeps the Wi-Fi name label current on network state broadcasts. It is registered in
    // onCreateView and unregistered in onDestroy.
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // On connect, the SSID read waits one second and goes through
                // MSG_UPDATE_WIFI_SSID, which checks Wi-Fi again first. On disconnect the label
                // updates at once and falls back to the not-connected text.
                if (info.isConnected()) {
                    Logger.i(TAG, "Wifi广播:已连接");
                    CommonUtils.customSendEmptyMessageDelayed(handler, MSG_UPDATE_WIFI_SSID, 1000l);
                } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                    Logger.i(TAG, "Wifi广播:已断开");
                    showWifiName();
                }
            }
        }
    };

    // Builds the single Handler only when none exists, so repeated refreshSettings calls reuse it.
    // Each case handles one reply code from the request helpers or one local message.
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_UPDATE_WIFI_SSID:
                            if (CommonUtils.isWiFiAvailable(getActivity())) {
                                showWifiName();
                            }
                            break;
                        case MSG_GET_PLAY_TIME:
                            // Polling continues only while the page is visible. A delayed query
                            // posted before onPause is dropped here.
                            if (isVisible) {
                                queryTimingPlayTime();
                            }
                            break;
                        case TimingStopPlayApi.REQUES_TIMING_STOP_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====设置定时停止成功=====");
                            // Starts the countdown from the duration kept by time(), then clears
                            // the forced-stop flag so a later uncheck sends a cancel.
                            startStopCountDown(timerDurationMillis);
                            timingStopReached = false;
                            break;
                        case TimingStopPlayApi.REQUES_TIMING_STOP_PLAY_TIME_FAILURE:
                            Logger.e(TAG, "=====设置定时停止失败=====");
                            CommonUtils.showTip(getActivity(), R.string.failed_to_set_the_timing_stop_please_try_again);
                            setSwitchSilently(timingStopSwitch, false);
                            break;
                        case TimingStopPlayApi.REQUES_GET_TIMING_STOP_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====获取定时停止时间成功=====");
                            handleTimingStopTimeResult(msg);
                            break;
                        case TimingStopPlayApi.REQUES_GET_TIMING_STOP_PLAY_TIME_FAILURE:
                            Logger.e(TAG, "=====获取定时停止时间失败=====");
                            // A failed stop-time query is retried at once with no delay. Starting
                            // from 0, failures raise the count to 1, 2 and 3, and the fourth
                            // failure resets it to 0 without another request.
                            if (stopTimeRetryCount < 3) {
                                stopTimeRetryCount++;
                                requestTimingStopTime(false);
                            } else {
                                stopTimeRetryCount = 0;
                            }
                            break;
                        case TimingStopPlayApi.REQUES_TIMING_SET_FORCE_STOP_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====强制设置定时停止成功=====");
                            // The device stopped on request: the local countdown is cancelled and
                            // the switch goes off. Setting the flag first means the silent uncheck
                            // cannot lead to a second cancel request.
                            timingStopReached = true;
                            cancelStopCountDown();
                            CommonUtils.showTextViewContent(getActivity(), timingStopStatusText, R.string.close);
                            setSwitchSilently(timingStopSwitch, false);
                            break;
                        case TimingStopPlayApi.REQUES_GET_TIMING_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====获取定时播放时间成功=====");
                            handleTimingPlayTimeResult(msg);
                            break;
                        case TimingStopPlayApi.REQUES_GET_TIMING_PLAY_TIME_FAILURE:
                            Logger.e(TAG, "=====获取定时播放时间失败=====");
                            // Unlike the stop-time failure case, this retry waits
                            // PLAY_TIME_QUERY_DELAY_MS by posting MSG_GET_PLAY_TIME. That message
                            // is ignored if the page is no longer visible by then.
                            if (playTimeRetryCount < 3) {
                                playTimeRetryCount++;
                                if (handler != null) {
                                    handler.sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, PLAY_TIME_QUERY_DELAY_MS);
                                }
                            } else {
                                playTimeRetryCount = 0;
                            }
                            break;
                        case TimingStopPlayApi.REQUES_SET_TIMING_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====设置定时播放时间成功=====");
                            showTimingPlaySet();
                            break;
                        case TimingStopPlayApi.REQUES_SET_TIMING_PLAY_TIME_FAILURE:
                            Logger.e(TAG, "=====设置定时播放时间失败=====");
                            showSetTimingPlayFailure();
                            break;
                        case TimingStopPlayApi.REQUES_CLOSE_TIMING_PLAY_TIME_SUCCESS:
                            Logger.i(TAG, "=====关闭定时播放时间成功=====");
                            showTimingPlayClosed();
                            break;
                        case TimingStopPlayApi.REQUES_CLOSE_TIMING_PLAY_TIME_FAILURE:
                            Logger.e(TAG, "=====关闭定时播放失败=====");
                            showTimingPlayFailure();
                            break;
                        case BoxConstants.MSG_CLEAR_SYSTEM_CACHE_SUCCESS:
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            CommonUtils.showTip(getActivity(), "清除成功", Toast.LENGTH_SHORT);
                            break;
                        case BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE:
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Logger.w(TAG, "清空系统缓存失败");
                            break;
                        case BeebaLightApi.MSG_GET_LIGHT_STATUS:
                            queryLightStatus();
                            break;
                        // This reply carries the indicator-light state as a String.
                        case BeebaLightApi.MSG_GET_LIGHT_STATUS_SUCCESS:
                            handleLightStatusMessage(msg);
                            break;
                        case BeebaLightApi.MSG_GET_LIGHT_STATUS_FAILURE:
                            Logger.i(TAG, "=====获取指示灯状态失败=====");
                            break;
                        case BeebaLightApi.MSG_GET_IDLE_TONE_STATUS_SUCCESS:
                            // The reply carries the device's idle-tone state as a Boolean; the
                            // switch mirrors it without sending a set request back.
                            boolean toneStatus = (Boolean) msg.obj;
                            setSwitchSilently(idleToneSwitch, toneStatus);
                            Logger.i(TAG, "获取空闲提示音状态成功：" + toneStatus);
                            break;
                        case BeebaLightApi.MSG_SET_IDLE_TONE_STATUS_SUCCESS:
                            Logger.i(TAG, "设置空闲提示音状态成功: " + ((Boolean) msg.obj).booleanValue());
                            break;
                        case BeebaLightApi.MSG_GET_IDLE_TONE_STATUS_FAILURE:
                            Logger.i(TAG, "获取空闲提示音状态失败：" + msg.obj);
                            break;
                        case BeebaLightApi.MSG_SET_IDLE_TONE_STATUS_FAILURE:
                            Logger.i(TAG, "设置空闲提示音状态失败：" + msg.obj);

                            // The user's toggle did not reach the device, so the switch is flipped
                            // back to its state before the toggle.
                            boolean status = idleToneSwitch.isChecked();
                            setSwitchSilently(idleToneSwitch, !status);
                            break;
                        case BeebaLightApi.MSG_SET_LIGHT_STATUS_SUCCESS:
                            Logger.i(TAG, "=====设置指示灯状态成功=====");
                            break;
                        case BeebaLightApi.MSG_SET_LIGHT_STATUS_FAILURE:
                            // A failed light change always leaves the close-indicator switch
                            // unchecked, whichever way the user moved it.
                            setSwitchSilently(closeIndicatorSwitch, false);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void getCurrentSongTags(List<String> CurrentSongTagsList) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> _menuList) {
    }

    @Override
    public void updateUsb(int status) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> _menuList) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> _allSongList) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean excuteConncetMpdFailureState) {
    }

    @Override
    public void isUsbReady(boolean isUsbReady) {
    }

    @Override
    public void changeSongInfo(MpdclientInfo mpdclientInfo) {
        // Passes the new song info to the shared base-class handling; this screen shows nothing of
        // its own for it.
        basicChangeSongInfo(mpdclientInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The detector routes gestures to this fragment's OnGestureListener methods. All of them
        // return false or do nothing, so no gesture is consumed.
        gestureDetector = new GestureDetector(getActivity(), this);//创建手势监听器
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);//注册触摸事件监听器
        // The touch listener is registered here and unregistered in onDestroy. This relies on the
        // host being a ChannelActivity, or the cast fails.
        super.onActivityCreated(savedInstanceState);
    }

    // Every switch passes the same gates first. Without a connected device or Wi-Fi, the switch is
    // put back to unchecked silently and no request is sent.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            setSwitchSilently(buttonView, false);
            return;
        }

        boolean isNetwork = CommonUtils.isWiFiAvailable(getActivity());
        if (!isNetwork) {
            CommonUtils.showTip(getActivity(), "请打开WiFi");
            setSwitchSilently(buttonView, false);
            return;
        }

        switch (buttonView.getId()) {
            case R.id.switch_timing_start_play:
                MobclickAgent.onEvent(getActivity(), "settingViewTimingPlay");
                if (isChecked) {
                    // Turning timed play on only opens the picker; the request is sent when a time
                    // is chosen. Turning it off sends "0" at once.
                    showTimingPicker();
                } else {
                    setTimingPlayTime(String.valueOf(CLOSE_TIME_VALUE_MINUTES));
                }
                break;
            case R.id.switch_timing_stop_play:
                MobclickAgent.onEvent(getActivity(), "settingViewTimingStop");
                if (isChecked) {
                    // Turning timed stop on opens the duration dialog; the request comes later
                    // through time(). Turning it off sends 0 minutes unless the stop was already
                    // forced by the device.
                    showTimingStopDialog();
                } else if (!timingStopReached) {
                    setTimingStopTime(0);
                }
                break;
            case R.id.switch_close_indicator_light:
                MobclickAgent.onEvent(getActivity(), "settingViewIndicatorLight");
                String closeLightProductId = ProtocolApi.getProductID();
                // A non-empty product ID that does not start with "B" blocks this feature; an
                // empty ID is let through.
                if (!TextUtils.isEmpty(closeLightProductId) && !closeLightProductId.startsWith("B")) {
                    setSwitchSilently(buttonView, false);
                    CommonUtils.showTip(getActivity(), R.string.the_device_cannot_use_this_feature);
                    return;
                }
                if (isChecked) {
                    // Checking opens a hint dialog, and the "turn_off" request goes out only from
                    // its button. Unchecking sends "turn_on" right away.
                    showCloseLightDialog();
                } else {
                    if (deviceSettingsRequester != null) {
                        deviceSettingsRequester.setLightStatus(getActivity(), handler, "turn_on", ProtocolApi.getDeviceIP());
                    }
                }
                break;
            case R.id.switch_open_idle_tone:
                MobclickAgent.onEvent(getActivity(), "settingViewIndicatorLight");
                String idleProductId = ProtocolApi.getProductID();
                // Only a high-performance device with a non-empty product ID is refused. Otherwise
                // the new switch state is sent directly, and a failure reply flips it back.
                if (!TextUtils.isEmpty(idleProductId) && ProtocolApi.isHighPerformanceDevice()) {
                    setSwitchSilently(buttonView, false);
                    CommonUtils.showTip(getActivity(), R.string.the_device_cannot_use_this_feature);
                    return;
                }
                if (deviceSettingsRequester != null) {
                    deviceSettingsRequester.setIdleToneStatus(getActivity(), handler, isChecked, ProtocolApi.getDeviceIP());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_about:
                MobclickAgent.onEvent(getActivity(), "settingViewAbout");
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rlyt_device_manager:
                MobclickAgent.onEvent(getActivity(), "settingViewDevManager");
                Intent intent1 = new Intent(getActivity(), DeviceManagerActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_change_device:
                Intent intent3 = new Intent(getActivity(), SearchAndChooseDeviceActivity.class);
                getActivity().startActivity(intent3);
                break;
            // Needs a connected device and a product ID that is non-empty and does not start with
            // "B", the opposite rule from the indicator light. It then needs Wi-Fi before asking
            // for confirmation.
            case R.id.rlyt_clear_system_cache:
                if (!DeviceConnectManager.isConnectDevice(getActivity()))
                    return;
                String productId = ProtocolApi.getProductID();
                if (TextUtils.isEmpty(productId) || productId.startsWith("B")) {
                    CommonUtils.showTip(getActivity(), R.string.the_device_cannot_use_this_feature);
                    return;
                }
                boolean isWiFiConn = CommonUtils.isWiFiAvailable(getActivity());
                if (isWiFiConn) {
                    showClearCacheDialog();
                } else {
                    CommonUtils.showTip(getActivity(), "请打开WiFi");
                }
                break;
            case R.id.rlyt_network_setting:
                MobclickAgent.onEvent(getActivity(), "settingViewNetSet");
                if (CommonUtils.isWiFiAvailable(getActivity())) {
                    Intent networkSettingIntent = new Intent();
                    networkSettingIntent.setClass(getActivity(),
                            ChooseDeviceTypeActivity.class);
                    Bundle bd = new Bundle();

                    // Opens the device-type chooser in network-setting mode through two boolean
                    // extras; this happens only when Wi-Fi is available.
                    networkSettingIntent.putExtra(
                            ChooseDeviceTypeActivity.KEY_OPEN_CHOOSE_DEVICE_TYPE, true);
                    networkSettingIntent.putExtra("KEY_SET_NETWORK", true);
                    networkSettingIntent.putExtras(bd);
                    startActivity(networkSettingIntent);
                } else {
                    CommonUtils.showTip(getActivity(), "连接WiFi才能进行网络设置！");
                }
                break;
            case R.id.rlyt_system_diagnostic:
                // Opening diagnostics returns silently with no device; with a device but no Wi-Fi
                // it shows a tip instead.
                if (!DeviceConnectManager.isConnectDevice(getActivity()))
                    return;
                if (CommonUtils.isWiFiAvailable(getActivity())) {

                    MobclickAgent.onEvent(getActivity(), "settingViewSystemDiagnostic");
                    Intent intent2 = new Intent(getActivity(), SystemDiagnosticActivity.class);
                    startActivity(intent2);
                } else {
                    CommonUtils.showTip(getActivity(), "请打开WiFi");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declares an options menu before the base onCreate. The overridden menu callback only
        // defers to the base class.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);// 控制面板

        // Private preferences that hold the last connected box. showLastBoxName reads its name on
        // each resume.
        prefs = getActivity().getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);

        // Views must be found before the listeners below are bound. bindClickListeners and
        // bindSwitchListeners dereference these fields with no null checks.
        initViews(rootView);//初始化控件

        registerWifiReceiver(getActivity(), wifiStateReceiver);//注册Wifi广播接收事件
        showWifiName();//显示wife名称
        bindClickListeners();
        bindSwitchListeners();
        bindKeyListener();

        // Subscribes to device status and player status so the base class can update the player
        // panel. onHiddenChanged removes these subscriptions while hidden and adds them again when
        // shown.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);

        ChannelActivity.addPlayerStatusChangeListener(this);
        BroadcastReceiver statusReceiver = this.statusReceiver;
        // The base class's status receiver is registered with the same filter, so it too receives
        // network state changes.
        registerWifiReceiver(getActivity(), statusReceiver);

        return rootView;
    }

    // The base class gets the first chance to consume Back, first for the "me" view and then for
    // an article. Otherwise the host switches to fragment index 0, and any failure there is only
    // logged.
    private void handleBackKey() {
        if (onBackInMeView()) {
            return;
        }
        if (onBackInSquareArticle()) {
            return;
        }
        if (returnToChannelEnabled) {
            try {
                ((ChannelActivity) getActivity()).loadFragment(0);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown after super: stop touch callbacks, dialogs, queued requests and pending
        // messages. Then cancel the countdown so its onFinish cannot send a stop and pause after
        // the view is gone.
        super.onDestroy();

        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }

        if (dayTimeDialog != null) {
            dayTimeDialog.dismiss();
        }

        if (timingStopDialogBuilder != null) {
            timingStopDialogBuilder.cancelIcallBackTimingStopPlay();
        }

        if (deviceInfoRequester != null) {
            deviceInfoRequester.cancleRequestQueue();
        }

        if (handler != null) {
            // Drops pending polls and replies before the handler is set to null, so no message
            // touches views after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        cancelPendingRequests();

        cancelStopCountDown();


        // Clears the shared static player-control state and removes this fragment from the
        // listeners it joined in onCreateView.
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
        unregisterWifiReceiver(getActivity(), wifiStateReceiver);
    }

    // Cancels the queues of both request helpers; the cache-clear helper is cancelled separately
    // in onDestroy.
    private void cancelPendingRequests() {
        if (timingPlayRequester != null) {
            timingPlayRequester.cancleRequestQueue();
        }
        if (deviceSettingsRequester != null) {
            deviceSettingsRequester.cancleRequestQueue();
        }
    }


    // Null-safe and idempotent. Setting the field to null lets startStopCountDown and onDestroy
    // call it freely.
    private void cancelStopCountDown() {
        if (stopCountDownTimer != null) {
            stopCountDownTimer.cancel();
            stopCountDownTimer = null;
        }
    }

    // A minute value of 0 cancels the timed stop on the device; any other value sets the stop
    // duration. The reply arrives on the handler.
    private void setTimingStopTime(final int minute) {
        timingPlayRequester.setTimingStopPlayTimeOrClose(getActivity(), handler, ProtocolApi.getDeviceIP(), minute);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // Fills in the stubs and views that the base class uses for its shared panels, before the
        // settings-specific views are found.
        discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
        meStub = (ViewStub) view.findViewById(R.id.stub_me);
        contentView = view.findViewById(R.id.layout_title_content);

        contentScrollView = (ScrollView) view.findViewById(R.id.sclv_setting_content);

        aboutLayout = (RelativeLayout) view.findViewById(R.id.rlyt_about);
        networkSettingLayout = (RelativeLayout) view.findViewById(R.id.rlyt_network_setting);
        deviceManagerLayout = (RelativeLayout) view.findViewById(R.id.rlyt_device_manager);
        systemDiagnosticLayout = (RelativeLayout) view.findViewById(R.id.rlyt_system_diagnostic);
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.rlyt_clear_system_cache);
        closeLightLayout = (RelativeLayout) view.findViewById(R.id.layout_close_light);
        idleToneLayout = (RelativeLayout) view.findViewById(R.id.layout_idle_tone);

        wifiNameText = (TextView) view.findViewById(R.id.tv_wifi_name);
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        timingStopStatusText = (TextView) view.findViewById(R.id.tv_hint_timing_stop_status);
        timingStartStatusText = (TextView) view.findViewById(R.id.tv_hint_timing_start_status);

        timingStartSwitch = (Switch) view.findViewById(R.id.switch_timing_start_play);
        timingStopSwitch = (Switch) view.findViewById(R.id.switch_timing_stop_play);
        closeIndicatorSwitch = (Switch) view.findViewById(R.id.switch_close_indicator_light);
        idleToneSwitch = (Switch) view.findViewById(R.id.switch_open_idle_tone);

        //频道页面的组件
        titleText = (TextView) view.findViewById(R.id.tv_home_title);
        ImageView backChannelView = (ImageView) view.findViewById(R.id.iv_back_channel);

        // 显示频道页面内容
        titleText.setText(CommonUtils.getResourceString(getActivity(), R.string.setting));
        // 切换到频道页面
        backChannelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((ChannelActivity) getActivity()).loadFragment(0);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        });

        // Prepares the base class's connection hint and bottom bar. It then shows or hides the
        // product-specific rows before the first resume.
        initConnectHintView();

        initConnectHintState();

        initBottomBar();
        bindScrollToTop();
        updateProductViews();

        // Marks this page as the "me" view for the base class, so the Back key first goes through
        // onBackInMeView.
        setInMeView(true);
    }

    // A tap on the title scrolls the settings list back to the top; it does nothing if the title
    // view is missing.
    private void bindScrollToTop() {
        if (titleText == null) {
            return;
        }
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentScrollView != null) {
                    contentScrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void playerInfo(MpdclientInfo _mpdclientInfo) {
        basicMpdClientInfo(_mpdclientInfo);
    }

    @Override
    public void playerStatusInfo(String _mpdclientInfoTitle, String _mpdclientInfoSinger, int _playStatus) {
        // Packs the reported title, singer and state into a hint object for the base class's
        // connection hint view. It also records the state as the last player status.
        Logger.i(TAG, "Channel接口info信息： " + _mpdclientInfoTitle + "," + _mpdclientInfoSinger + "," + _playStatus);
        MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
        mpdConnectHintInfo.setSongTitle(_mpdclientInfoTitle);
        mpdConnectHintInfo.setSinger(_mpdclientInfoSinger);
        mpdConnectHintInfo.setPlayerState(_playStatus);
        hintConnectState(getActivity(), mpdConnectHintInfo);


        setLastPlayerStatus(_playStatus);
    }

    @Override
    public void playStateChanged(int _playState) {
        // Kept only as the latest value; the shown code does not read it back.
        current_playstaus = _playState;
    }

    /**
     * 设置定时时,弹出一个滚轮,让用户选择播放的时间
     */
    private void showTimingPicker() {

        // The listener is created once and reused. Both of its callbacks set the builder to null,
        // so the next check of the switch builds a new picker.
        if (dayTimeListener == null) dayTimeListener = new SlideDayTimeListener() {

            @Override
            public void onDayTimeSet(int day, int hour, int minute) {
                // Hour and minute are joined without zero padding. For example, 7 and 5 give
                // "7:5", and 13 and 30 give "13:30". This string is sent to the device and shown
                // later on success.
                selectedPlayTime = String.valueOf(hour) + ":" + String.valueOf(minute);
                setTimingPlayTime(selectedPlayTime);
                dayTimePickerBuilder = null;
            }

            @Override
            public void onDayTimeCancel() {
                setSwitchSilently(timingStartSwitch, false);
                dayTimePickerBuilder = null;
            }
        };

        // While a picker is still pending the builder is non-null, so a second call shows no
        // duplicate dialog. The picker opens at 13:30 in 24-hour mode.
        if (dayTimePickerBuilder == null) {
            dayTimePickerBuilder = new SlideDayTimePicker.Builder(
                    getFragmentManager());
            dayTimePickerBuilder
                    .setListener(dayTimeListener)
                    .setInitialDay(1)
                    .setInitialHour(13)
                    .setInitialMinute(30)
                    .setIs24HourTime(true)
                    .setIndicatorColor(Color.parseColor("#000000"));
            dayTimeDialog = dayTimePickerBuilder.build().show();
        }
    }

    /**
     * 关闭定时播放失败
     */
    private void showTimingPlayFailure() {
        // Closing failed, so timed play is still active on the device: the last chosen time is
        // shown again and the switch is turned back on.
        CommonUtils.showTip(getActivity(), R.string.closing_time_playback_failure_please_try_again);
        CommonUtils.showTextViewContent(timingStartStatusText, selectedPlayTime);
        setSwitchSilently(timingStartSwitch, true);
    }

    // Reply to a successful close: the status reads closed and the switch goes off without sending
    // a request.
    private void showTimingPlayClosed() {
        CommonUtils.showTextViewContent(getActivity(), timingStartStatusText, R.string.close);
        setSwitchSilently(timingStartSwitch, false);
    }

    /**
     * 设置定时播放失败
     */
    private void showSetTimingPlayFailure() {
        // The new time was not applied, so both the label and the switch return to the off state.
        CommonUtils.showTip(getActivity(), R.string.failed_to_set_the_timing_play_please_try_again);
        CommonUtils.showTextViewContent(getActivity(), timingStartStatusText, R.string.close);
        setSwitchSilently(timingStartSwitch, false);
    }

    /**
     * 设置定时播放时间成功
     */
    private void showTimingPlaySet() {
        // Shows the time the user picked, then schedules a query after the poll delay to read the
        // device's own value.
        CommonUtils.showTextViewContent(timingStartStatusText, selectedPlayTime);
        setSwitchSilently(timingStartSwitch, true);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, PLAY_TIME_QUERY_DELAY_MS);
        }
    }

    // Setting the field to null makes showClearCacheDialog build a fresh dialog next time.
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    // Only queried with Wi-Fi and a connected device. High-performance devices and product "C10"
    // are skipped, so their switch keeps its current state.
    private void queryIdleToneStatus() {
        final boolean netState = CommonUtils.isWiFiAvailable(getActivity());
        final boolean isConnectDevice = DeviceConnectManager.isConnectDevice();
        if (netState && isConnectDevice) {
            // 获取当前连接设备的产品ID
            final String productId = ProtocolApi.getProductID();
            if (ProtocolApi.isHighPerformanceDevice() || TextUtils.equals(productId, "C10")) {
                return;
            }
            if (deviceSettingsRequester != null) {
                deviceSettingsRequester.getIdleToneStatus(getActivity(), handler, ProtocolApi.getDeviceIP());
            }
        }
    }

    // Only products "B1S" and "B01" are asked for their light state; an empty product ID also
    // skips the query.
    private void queryLightStatus() {
        final boolean netState = CommonUtils.isWiFiAvailable(getActivity());
        final boolean isConnectDevice = DeviceConnectManager.isConnectDevice();
        if (netState && isConnectDevice) {
            // 获取当前连接设备的产品ID
            final String productId = ProtocolApi.getProductID();
            if (TextUtils.isEmpty(productId) || !(productId.equals("B1S") || productId.equals("B01"))) {
                return;
            }
            if (deviceSettingsRequester != null) {
                deviceSettingsRequester.getLightStatus(getActivity(), handler, ProtocolApi.getDeviceIP());
            }
        }
    }

    // Does nothing without Wi-Fi or a device, so a failed precondition neither retries nor resets
    // playTimeRetryCount.
    private void queryTimingPlayTime() {
        final boolean netState = CommonUtils.isWiFiAvailable(getActivity());
        final boolean isConnectDevice = DeviceConnectManager.isConnectDevice();
        if (netState && isConnectDevice) {
            timingPlayRequester.getTimingPlayTime(getActivity(), handler, ProtocolApi.getDeviceIP());
        }
    }

    // The value is either "H:M" from the picker or "0" to close, and the same request serves both.
    // The reply code tells set and close apart.
    private void setTimingPlayTime(String playTime) {
        timingPlayRequester.setTimingPlayTimeOrClose(getActivity(), handler, ProtocolApi.getDeviceIP(), playTime);
    }

    private void showLastBoxName() {
        // A missing or empty stored name falls back to a not-connected placeholder.
        String boxName = prefs.getString("beeba_last_box_info_name", null);
        if (TextUtils.isEmpty(boxName)) {
            boxName = "未连接设备";
        }
        CommonUtils.showTextViewContent(deviceNameText, boxName);
    }

    // The light row is shown only for a non-empty product ID starting with "B". The idle-tone row
    // is hidden only for high-performance devices. Runs at view creation and on every resume,
    // since the connected device can change.
    private void updateProductViews() {
        if (closeLightLayout != null) {
            String productId = ProtocolApi.getProductID();
            if (!TextUtils.isEmpty(productId) && productId.startsWith("B")) {
                CommonUtils.setViewVisibilityState(closeLightLayout, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(closeLightLayout, View.GONE);
            }
        }

        if (idleToneLayout != null) {
            final boolean foundHighPerformance = ProtocolApi.isHighPerformanceDevice();
            if (!foundHighPerformance) {
                CommonUtils.setViewVisibilityState(idleToneLayout, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(idleToneLayout, View.GONE);
            }
        }
    }

    private void handleLightStatusMessage(Message msg) {
        if (msg == null)
            return;
        String closeLightState = (String) msg.obj;
        if (TextUtils.isEmpty(closeLightState) || closeIndicatorSwitch == null)
            return;
        // The switch means the light is closed, so a light reported "on" unchecks it and "off"
        // checks it. Any other value leaves the switch unchanged.
        if (closeLightState.equals("on")) {
            setSwitchSilently(closeIndicatorSwitch, false);
        }
        if (closeLightState.equals("off")) {
            setSwitchSilently(closeIndicatorSwitch, true);
        }
    }

    // Runs on resume and when the page is shown again. It recreates the handler if hiding dropped
    // it, then refreshes all four settings from the device.
    private void refreshSettings() {
        initHandler();
        if (handler != null) {
            // Goes through MSG_GET_PLAY_TIME rather than a direct call, so the isVisible check
            // applies.
            handler.sendEmptyMessage(MSG_GET_PLAY_TIME);
        }
        requestTimingStopTime(false);
        queryLightStatus();
        queryIdleToneStatus();
    }

    /**
     * 实现接口方法，获取设置的定时时间
     */
    @Override
    public void time(int _minute) {
        Logger.i(TAG, "获得定时时间： " + _minute);
        // Stored now and used only when the set-stop success reply arrives. A failure reply leaves
        // the countdown unstarted and turns the switch off.
        timerDurationMillis = CommonUtils.calculatMinuteConvertMillisecond(_minute);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        setTimingStopTime(_minute);
    }

    private void clearSystemCache() {
        // The loading dialog is reused across clears. Replies MSG_CLEAR_SYSTEM_CACHE_SUCCESS and
        // MSG_CLEAR_SYSTEM_CACHE_FAILURE dismiss it.
        MobclickAgent.onEvent(getActivity(), "settingClearSystemCache");
        // The dialog is created once and kept; the ProtocolApi helper is also created on first use
        // and reused.
        if (loadingDialog == null)
            loadingDialog = new ClearSystemCacheDialog(getActivity(),
                    R.style.CustomDialog, 0);
        loadingDialog.show();
        if (deviceInfoRequester == null) {
            deviceInfoRequester = new ProtocolApi();
        }

        deviceInfoRequester.clearSystemCache(getActivity(), ProtocolApi.getDeviceIP(), handler);
    }

    // The flag is passed through to the stop-time request as is. All callers shown pass false.
    private void requestTimingStopTime(boolean shouldCountDown) {
        boolean netState = CommonUtils.isWiFiAvailable(getActivity());
        final boolean isConnectDevice = DeviceConnectManager.isConnectDevice();
        if (netState && isConnectDevice) {
            // 只有在已连接设备且连接上WiFi的情况下才请求定时停放时间
            timingPlayRequester.getTimingStopPlayTime(getActivity(), handler, shouldCountDown, ProtocolApi.getDeviceIP());
        }
    }

    private void showCloseLightDialog() {
        // The hint dialog has only the acknowledge button. That button checks the switch silently
        // and sends "turn_off".
        LightCloseHintDialog.Builder builder = new LightCloseHintDialog.Builder(getActivity());
        String hint = getActivity().getResources().getString(R.string.close_indicator_light);
        builder.setTitle(hint).setNegativeButton(getActivity().getResources().getString(R.string.know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (deviceSettingsRequester != null) {
                                    setSwitchSilently(closeIndicatorSwitch, true);
                                    deviceSettingsRequester.setLightStatus(getActivity(), handler,
                                            "turn_off", ProtocolApi.getDeviceIP());
                                }
                            }
                        }
                );
        currentDialog = builder.create();
        currentDialog.show();
    }

    private void showTimingStopDialog() {
        // A new builder is made each time. Registering this fragment as its callback routes the
        // chosen minutes to time().
        timingStopDialogBuilder = new TimingStopPlayDialog.TimingStopPlayDialogBuilder(getActivity());
        String hint = getActivity().getResources().getString(R.string.set_auto_sleep_time);
        timingStopDialogBuilder.setTitle(hint).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling the dialog only unchecks the switch; no request is
                                // sent, because none was sent when the switch was checked.
                                setSwitchSilently(timingStopSwitch, false);
                            }
                        }
                );
        currentDialog = timingStopDialogBuilder.create();
        currentDialog.show();
        timingStopDialogBuilder.setIcallBackTimingStopPlay(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    private void bindKeyListener() {
        // The root view must be focusable, also in touch mode, and hold focus for the
        // OnKeyListener to receive Back. onHiddenChanged asks for focus again when the page is
        // shown.
        rootView.setOnKeyListener(backKeyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    private void showWifiName() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Falls back to the not-connected text when Wi-Fi is unavailable. The null check
            // covers broadcasts that arrive while the fragment is detached.
            String wifiSsid = CommonUtils.isWiFiAvailable(activity) ? CommonUtils.getWIFISSID(activity) : "未连接WiFi";
            CommonUtils.showTextViewContent(wifiNameText, wifiSsid);
        }
    }

    private void bindClickListeners() {
        aboutLayout.setOnClickListener(this);
        networkSettingLayout.setOnClickListener(this);
        deviceManagerLayout.setOnClickListener(this);
        systemDiagnosticLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
    }

    private void bindSwitchListeners() {
        timingStartSwitch.setOnCheckedChangeListener(this);
        timingStopSwitch.setOnCheckedChangeListener(this);
        closeIndicatorSwitch.setOnCheckedChangeListener(this);
        idleToneSwitch.setOnCheckedChangeListener(this);
    }

    private void showClearCacheDialog() {
        // Built on first use. Either button dismisses it and sets the field to null, and only
        // confirm goes on to clearSystemCache.
        if (confirmDialog == null) {
            confirmDialog = new StandardSelectDialog2(getActivity(), R.style.CustomDialog,
                    CommonUtils.getResourceString(getActivity(),
                            R.string.hint_clear_system_cache),
                    CommonUtils.getResourceString(getActivity(), R.string.yes),
                    CommonUtils.getResourceString(getActivity(), R.string.no));

            confirmDialog.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
                @Override
                public void cancel_StandardSelectDialog2() {
                    dismissConfirmDialog();
                }

                @Override
                public void confirm_StandardSelectDialog2() {
                    dismissConfirmDialog();
                    clearSystemCache();
                }
            });

        }
        if (confirmDialog != null)
            confirmDialog.show();
    }

    // Both receivers use a filter with only the network state action.
    private void registerWifiReceiver(Context mContext, BroadcastReceiver wifiStateReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(wifiStateReceiver, filter);
    }

    // The listener is detached while the state changes, so the change does not reach
    // onCheckedChanged and send a request. It is then put back. Null views are ignored.
    private void setSwitchSilently(CompoundButton switchView, boolean checked) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(this);
        }
    }

    private void unregisterWifiReceiver(Context mContext, BroadcastReceiver wifiStateReceiver) {
        if (mContext != null && wifiStateReceiver != null) {
            // The platform throws IllegalArgumentException for a receiver that is not registered;
            // it is caught and printed here so teardown goes on.
            try {
                mContext.unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.e(TAG, "can't excute unregisterReceiver");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page visible before refreshSettings, so the MSG_GET_PLAY_TIME it posts is
        // handled.
        isVisible = true;
        MobclickAgent.onPageStart("SettingFragment");
        showLastBoxName();
        updateProductViews();
        refreshSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag ends play-time polling at the next delayed message, but the handler
        // and its queue stay alive.
        isVisible = false;
        MobclickAgent.onPageEnd("SettingFragment");

    }

    // 按下返回键时处理返回逻辑
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Back is consumed, so its key-up and all other keys reach the
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackKey();
                return true;
            }
            return false;
        }

    };

    private void handleTimingStopTimeResult(Message msg) {

        // Replies arriving after detachment are ignored; arg1 carries the remaining seconds.
        if (msg == null || getActivity() == null)
            return;

        // 定时剩余时间（秒）
        long leftTime;
        // 总计的定时时间
        long totalTime;

        leftTime = msg.arg1;
        totalTime = msg.arg2;

        // 关闭定时
        if (leftTime <= 0) {
            cancelStopCountDown();
            CommonUtils.showTextViewContent(getActivity(), timingStopStatusText, R.string.close);
            setSwitchSilently(timingStopSwitch, false);
        } else {
            startStopCountDown(leftTime * 1000L);
            setSwitchSilently(timingStopSwitch, true);
        }

    }

    private void handleTimingPlayTimeResult(Message msg) {

        if (msg == null || getActivity() == null)
            return;

        // "OFF" and "0" both mean timed play is off. Any other value is shown as the play time,
        // and polling continues every PLAY_TIME_QUERY_DELAY_MS while visible.
        String playTime = (String) msg.obj;

        // 定时播放关闭状态
        if (playTime.equals("OFF") || playTime.equals("0")) {
            CommonUtils.showTextViewContent(getActivity(), timingStartStatusText, R.string.close);
            setSwitchSilently(timingStartSwitch, false);
        } else {
            CommonUtils.showTextViewContent(timingStartStatusText, playTime);
            setSwitchSilently(timingStartSwitch, true);

            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, PLAY_TIME_QUERY_DELAY_MS);
            }
        }
    }

    // Any previous timer is cancelled first, so only one countdown runs. Each tick writes the
    // formatted remaining time into the stop status label.
    private void startStopCountDown(long durationMillis) {

        cancelStopCountDown();

        stopCountDownTimer = new CountDownTimer(durationMillis, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                CommonUtils.showTextViewContent(timingStopStatusText, CommonUtils.calculatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the time is up, the app itself resets the stop on the device with 0 minutes
                // and pauses playback. The switch is turned off silently, so no second cancel is
                // sent.
                CommonUtils.showTextViewContent(getActivity(), timingStopStatusText, R.string.close);
                setSwitchSilently(timingStopSwitch, false);
                setTimingStopTime(0);
                DeviceConnectManager.pause(getActivity());
            }
        };
        stopCountDownTimer.start();
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i(TAG, "onHiddenChanged: " + hidden);
        // Hidden: leave the listeners, mark the page not visible, and drop the handler. That also
        // ends polling, pending retries and any reply still queued.
        if (hidden) {
            DevicePlayInfoListenerManager.getInstance().removeListener(this);
            ChannelActivity.deletePlayerStatusChangeListener(this);
            isVisible = false;
            MobclickAgent.onPageEnd("SettingFragment");
            removeHandlerCallbacks();
        } else {
            // Shown again: rejoin the listeners and restore focus for the Back key.
            // refreshSettings then rebuilds the handler and reloads the settings.
            DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
            ChannelActivity.addPlayerStatusChangeListener(this);
            if (rootView != null) {
                rootView.requestFocus();
            }
            isVisible = true;
            MobclickAgent.onPageStart("SettingFragment");
            refreshSettings();
        }
    }

    // Clears every queued message and callback before setting the field to null. initHandler
    // builds a new handler on the next refresh.
    private void removeHandlerCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
