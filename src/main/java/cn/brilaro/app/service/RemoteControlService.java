/*
 * Runs as a started Android service that relays playback commands to a remote speaker through a
 * backend and keeps polling that speaker's playback state. Orders arrive as Intent extras in
 * onStartCommand and go through dispatchOrder to one builder per command; each builder signs its
 * fields with getMD5, packs them with getParamsMap and hands them to RemoteControlApi together
 * with the shared handler. Replies come back as messages to that handler, which updates
 * DeviceStatus, the application object and every listener in
 * RemoteControlOrderHelper.statusChangeListenerList. A Timer posts a status poll about every six
 * seconds and an updatestatus order every three minutes. The flags querying, pendingCommand,
 * screenOff and errorTipAllowed link these paths, and initialize must run before any order is
 * sent.
 */
package cn.brilaro.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.callback.RemoteControlCallback;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlService extends Service {
    /**
     * 设备控制指令
     */
    public static final String KEY_DEVICE_ORDER = "device_order";
    /**
     * resume:恢复播放
     * pause:暂停播放
     * next:下一曲
     * prev:上一曲
     * setVolume:设置音量
     * setPlayMode:设置播放模式
     * playSong:播放单曲
     * playM3u:播放专辑
     * playList:播放歌单
     * getPlayList:获取当前播放列表
     * playlist_play:播放播放列表中的某一个 or 跳转
     * playlist_del:删除播放列表中的某一个
     */
    public static final String ORDER_RESUME = "resume";
    /**
     * Like resume, these values are the exact action names that the matching private methods pass
     * to sendOrder.
     */
    public static final String ORDER_PAUSE = "pause";
    public static final String ORDER_NEXT = "next";
    public static final String ORDER_PREV = "prev";
    public static final String ORDER_SET_VOLUME = "setVolume";
    public static final String ORDER_SET_PLAY_MODE = "setPlayMode";
    /**
     * Not in the list above; dispatchOrder maps it to updateStatus, the same order the
     * three-minute timer sends.
     */
    public static final String ORDER_UPDATE_STATUS = "updateStatus";
    public static final String ORDER_PLAY_SONG = "playSong";
    public static final String ORDER_PLAY_M3U = "playM3u";
    public static final String ORDER_PLAY_LIST = "playList";
    public static final String ORDER_GET_PLAY_LIST = "getPlayList";
    /**
     * sendIndexOrder sends this value as the action name without changing it, together with the
     * index extra.
     */
    public static final String ORDER_PLAY_INDEX = "playlist_play";
    public static final String ORDER_GET_PLAYER_STATUS = "getPlayerStatus";
    public static final String ORDER_DEL_INDEX = "playlist_del";
    /**
     * The order key is power_off, but powerOff sends the action name poweroff.
     */
    public static final String ORDER_POWER_OFF = "power_off";

    /**
     * Extra keys that dispatchOrder reads. Missing int extras come back from Bundle.getInt as 0,
     * so a volume order without a value asks for volume 0.
     */
    public static final String KEY_DEVICE_ORDER_VOLUME = "volume";
    public static final String KEY_DEVICE_ORDER_SONG_PARAM = "song_param";
    public static final String KEY_DEVICE_ORDER_URL = "url";
    public static final String KEY_DEVICE_ORDER_PLAY_MODEL = "play_model";
    public static final String KEY_DEVICE_ORDER_INDEX = "index";

    private static final String TAG = "RemoteControlService";
    /**
     * 更新状态的间隔，单位毫秒，180秒 = 3分钟
     */
    private static final int UPDATE_INTERVAL_MS = 3 * 60 * 1000;

    /**
     * Taken from DMCApplication in initialize. When it is null, updatePlayerStatus skips saving
     * the URL and the MpdclientInfo.
     */
    private DMCApplication app;
    /**
     * 本地存储的用户手机号
     */
    private String memberPhone;

    /**
     * The last state sent to listeners: 1 stopped, 2 playing, 3 paused, 0 for an unknown state
     * string, -1 after resetPlayerState. It starts at 0 and lets remote_playStatusChange fire only
     * when the value changes.
     */
    private int playState;
    /**
     * 存储当前的播放地址
     */
    private String currentUrl;

    /**
     * 获取播放状态的消息
     */
    public static final int MSG_GET_PLAY_STATUS = 100;
    /**
     * 更新播放状态
     */
    public static final int MSG_UPDATE_STATUS = 101;

    private Bundle extras;

    /**
     * 消息处理对象
     */
    private Handler handler;

    /**
     * 是否查询中
     */
    private boolean querying;

    /**
     * 是否已发送控制命令，命令成功后需重新获取播放状态
     */
    private boolean pendingCommand = false;

    /**
     * 屏幕是否关闭
     */
    private boolean screenOff = false;

    private int retryIntervalMs = 5000;

    /**
     * 是否允许更新状态
     */
    private boolean statusUpdateEnabled = true;

    /**
     * Both are created lazily in initialize and are used by every order builder, so they must
     * exist before dispatchOrder runs.
     */
    private RemoteControlApi requestApi;
    private MemberInfoStore memberSession;

    /**
     * A screen-on event clears screenOff. A screen-off event sets it only on a mobile network, and
     * requestPlayStatus stops polling until the screen turns on again.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PLAY_CONTROLER_PANEL_STATE".equals(intent.getAction())) {
                int state = intent.getIntExtra("panel_state", 0);
            }

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Logger.i(TAG, "屏幕开启");
                screenOff = false;
            }

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger.i(TAG, "屏幕关闭");
                boolean mobileNetwork = CommonUtils.isMobileNetwork(RemoteControlService.this);
                if (mobileNetwork) {
                    Logger.i(TAG, "屏幕关闭, 关闭播放器信息刷新，节省流量");
                    screenOff = true;
                }
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered. The service is driven only through start intents, so a
        // bindService caller gets this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动远程服务
        Logger.i(TAG, "启动远程服务");
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The handler is released first so that queued and delayed messages are dropped. After
        // this, a timer tick that still fires finds handler null, and sendWhat returns without
        // posting.
        releaseHandler();
        if (timer != null) {
            // A single cancel stops both the three-minute update task and the one-second status
            // task.
            timer.cancel();
        }
        if (screenReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, so the exception is
            // caught and the shutdown goes on.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (waitingToast != null) {
            waitingToast.cancel();
            waitingToast = null;
        }
        Logger.i(TAG, "关闭远程服务");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "远程服务onStartCommand");
        // Runs on every start command, so on O and later each startForegroundService call is
        // answered before any order is dispatched.
        refreshForeground();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                dispatchOrder(extras);
            }
        }
        // Uses Service's default restart behaviour. If the service restarts with a null intent, no
        // order is dispatched, but onCreate still sets up polling.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 是否可以弹出错误提示
     */
    private boolean errorTipAllowed = true;

    /**
     * One background thread runs both tasks. The tasks only post messages, so player state changes
     * happen on the handler's thread. tickCounter is the exception: it is read and written on the
     * timer thread and reset on the handler's thread.
     */
    private Timer timer;
    private TimerTask statusTask;

    /**
     * 每秒加一，超过5后请求一次播放状态
     */
    private int tickCounter = 5;
    private static final int TIMEOUT_MS = 2000;
    private static final int DEFAULT_INTERVAL_MS = 5000;
    /**
     * Created on the first token refresh and reused after that.
     */
    private MemberRequestHandler tokenRefresher;
    /**
     * Built once by showWaitingToast and reused for every order. onDestroy cancels it and sets it
     * to null.
     */
    private Toast waitingToast;

    /**
     * Unpacks the JSONObject carried by a successful play-status reply and updates DeviceStatus
     * and the listeners. It also tells listeners about a song change when the reported URL differs
     * from the one the application holds.
     */
    private void updatePlayerStatus(Message msg) {
        JSONObject playerStatus = (JSONObject) msg.obj;
        if (playerStatus == null) {
            return;
        }
        String url = playerStatus.optString("url");
        String stateStr = playerStatus.optString("state");
        String playerVolume = playerStatus.optString("volume");
        String playMode = playerStatus.optString("playmode");
        String rssi = playerStatus.optString("rssi");
        // DeviceStatus.rssi is set back to an empty string when the device goes offline, so this
        // broadcast fires again the first time a later reply carries rssi.
        if (!TextUtils.isEmpty(rssi) && TextUtils.isEmpty(DeviceStatus.rssi)) {
            // 首次获取到rssi时发送广播
            CommonUtils.customSendBroadcast(this, "DEVICE_RSSI");
        }
        DeviceStatus.rssi = rssi;
        int playerState = 0;
        // optString returns an empty string, not null, when the key is missing, so the switch
        // cannot throw. Any unmatched text leaves state 0. For example, "Paused" gives 3.
        switch (stateStr) {
            case "Stop":
                playerState = 1;
                break;
            case "Paused":
                playerState = 3;
                break;
            case "Playing":
                playerState = 2;
                break;
            default:
                break;
        }
        DeviceStatus.REMOTE_PLAYER_STATE = playerState;
        MpdclientInfo status = new MpdclientInfo();
        status.setState(playerState);
        status.setUri(url);
        // Both parses share one try. If volume fails to parse (for example an empty string),
        // playMode is not set either. If only playMode fails, the volume already set is kept.
        try {
            status.setVolume(Integer.valueOf(playerVolume));
            status.setPlayMode(Integer.valueOf(playMode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playState != playerState) {
            // 仅仅在状态改变的时候才去通知状态监听者
            playState = playerState;
            LinkedHashSet<RemoteControlCallback> statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
            if (statusChangeListenerList != null) {
                for (RemoteControlCallback listener : statusChangeListenerList) {
                    listener.remote_playStatusChange(playState);
                }
            }
        }
        //设置播放信息
        LinkedHashSet<RemoteControlCallback> statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
        // Unlike the state-change callback, this runs on every successful reply, even when nothing
        // has changed.
        if (statusChangeListenerList != null) {
            for (RemoteControlCallback listener : statusChangeListenerList) {
                listener.remote_playerInfo(status);
            }
        }
        currentUrl = url;
        if (app != null) {
            // The condition below comes down to coverChanged alone, because coverChanged stays
            // true when no URL is stored. For example, stored "a" and reported "b" notifies.
            // Reported "a" does not. An empty reported URL never replaces the stored one.
            boolean coverChanged = true;
            boolean isUriSet = !TextUtils.isEmpty(app.getUrl_Mpd());
            if (isUriSet) {
                coverChanged = !TextUtils.equals(currentUrl, app.getUrl_Mpd());
            }
            if ((isUriSet && coverChanged) || !isUriSet) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    app.setUrl_Mpd(currentUrl);
                    Logger.i(TAG, "remote_changeSongInfo:" + RemoteControlOrderHelper.statusChangeListenerList);
                    //更新音频信息
                    statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
                    if (statusChangeListenerList != null) {
                        for (RemoteControlCallback listener : statusChangeListenerList) {
                            listener.remote_changeSongInfo(status);
                            Logger.i(TAG, "remote_changeSongInfo");
                        }
                    }
                }
            }
            // The new status is stored on the application even when no song change was reported.
            app.setMpdclientInfo(status);
        }
    }

    private void requestPlayStatus() {
        // querying is cleared only by a success (MSG_GET_PLAY_STATUS_SUCCESS) or failure
        // (MSG_GET_PLAY_STATUS_FAILURE) reply. While one request is outstanding, further ticks are
        // skipped instead of stacking requests. Polling also stops while screenOff is true.
        if (!querying && !screenOff) {
            Logger.i(TAG, "getPlayStatus");
            querying = true;
            requestApi.volleyGetDevicePlayStatus(this, handler, memberSession.getMemberPhone(), ProtocolApi.getDeviceID(), memberSession.getMemberAccessToken());
        }
    }

    /**
     * The Handler is created without an explicit Looper, so it binds to the thread that calls
     * initialize (onCreate, the main thread). All reply handling and flag updates therefore run
     * there. The null check keeps one handler for the whole life of the service.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(msg -> {
                switch (msg.what) {
                    case MSG_GET_PLAY_STATUS:
                        requestPlayStatus();
                        break;

                    case MSG_UPDATE_STATUS:
                        updateStatus();
                        break;

                    case RemoteControlApi.MSG_GET_PLAY_STATUS_SUCCESS:
                        // 获取远程播放状态成功
                        querying = false;
                        errorTipAllowed = true;
                        statusUpdateEnabled = true;
                        updatePlayerStatus(msg);
                        updateOnlineState(1);
                        break;

                    case RemoteControlApi.MSG_GET_PLAY_STATUS_FAILURE: {
                        // 获取远程播放状态失败
                        querying = false;
                        // Error codes are matched by substring. A failure that matches none of
                        // them is only logged, and polling goes on at the next tick.
                        String errString = (String) msg.obj;
                        Logger.e(TAG, "获取远程设备播放状态出错：" + errString);
                        if (errString != null && errString.contains("42004")) {
                            // token过期
                            refreshToken();
                        } else if (errString != null && errString.contains("42005")) {
                            // 设备未绑定错误
                            resetPlayerState();
                            //发送设备解绑广播
                            CommonUtils.customSendBroadcast(this, "DEVICE_UNBIND");
                            CommonUtils.showTip(this, "请检查设备是否已解绑");
                            // Stopping the service ends polling, because onDestroy cancels the
                            // timer and releases the handler.
                            stopSelf();
                        } else if (errString != null && errString.contains("43011")) {
                            // 设备已关机
                            resetPlayerState();
                            // errorTipAllowed shows the offline tip and broadcast once per run of
                            // errors. Any successful reply (MSG_GET_PLAY_STATUS_SUCCESS or
                            // MSG_REMOTE_CONTROL_SUCCESS) sets it back to true.
                            if (errorTipAllowed) {
                                errorTipAllowed = false;
                                DeviceStatus.isRemoteConnected = false;
                                DeviceStatus.rssi = "";
                                //发送设备不在线广播
                                CommonUtils.customSendBroadcast(this, "DEVICE_OFFLINE");
                                CommonUtils.showTip(this, "请检查设备是否已关机");
                            }
                        }
                        break;
                    }

                    case RemoteControlApi.MSG_REMOTE_CONTROL_SUCCESS:
                        // 远程控制命令执行成功
                        Logger.e(TAG, "执行远程控制命令成功");
                        errorTipAllowed = true;
                        // Only the replies to orders that set pendingCommand get here. Clearing
                        // the flag first keeps the updateStatus call below from causing a second
                        // follow-up when its own success arrives. The 1 s delayed poll fetches the
                        // new state, and tickCounter = -1 keeps the timer from polling again right
                        // after it.
                        if (pendingCommand) {
                            pendingCommand = false;
                            Logger.i(TAG, "getPlayStatusAfterSecond");
                            sendWhatDelayed(MSG_GET_PLAY_STATUS, 1000);
                            tickCounter = -1;
                            updateStatus();
                        }
                        updateOnlineState(1);
                        break;

                    case RemoteControlApi.MSG_REMOTE_CONTROL_FAILURE: {
                        // 远程控制命令失败
                        String errString = (String) msg.obj;
                        Logger.e(TAG, "远程控制命令出错：" + errString);
                        if (errString != null && errString.contains("42004")) {
                            // token过期
                            CommonUtils.showTip(this, R.string.hint_refreshtoken);
                            refreshToken();
                        } else if (errString != null && errString.contains("42005")) {
                            // 设备未绑定错误
                            resetPlayerState();
                            //发送设备解绑广播
                            CommonUtils.customSendBroadcast(this, "DEVICE_UNBIND");
                            CommonUtils.showTip(this, "请检查设备是否已解绑");
                            stopSelf();
                        } else if (errString != null && errString.contains("43011")) {
                            // 设备已关机
                            resetPlayerState();
                            if (errorTipAllowed) {
                                errorTipAllowed = false;
                                DeviceStatus.isRemoteConnected = false;
                                DeviceStatus.rssi = "";
                                //发送设备不在线广播
                                CommonUtils.customSendBroadcast(this, "DEVICE_OFFLINE");
                                CommonUtils.showTip(this, "请检查设备是否已关机");
                            }
                        } else {
                            // An arg1 of 1 is logged as an updatestatus failure and shows no tip,
                            // so the background three-minute order never shows a tip.
                            if (msg.arg1 == 1) {
                                Logger.i(TAG, "updatestatus失败:" + errString);
                            } else {
                                // Other command failures show one tip until a later success sets
                                // errorTipAllowed back to true.
                                if (errorTipAllowed) {
                                    errorTipAllowed = false;
                                    CommonUtils.showTip(this, "远程控制命令出错：" + errString);
                                }
                            }
                        }
                        break;
                    }

                    case RemoteControlApi.MSG_GET_PLAY_lIST_SUCCESS:
                        // 获取当前播放列表成功
                        handlePlaylist(msg);
                        break;

                    case RemoteControlApi.MSG_GET_PLAY_lIST_FAILURE: {
                        // 获取当前播放列表失败
                        String errStr = (String) msg.obj;
                        Logger.e(TAG, "获取当前播放列表出错：" + errStr);
                        // Apart from an expired token, every playlist failure shows a tip each
                        // time; errorTipAllowed does not gate it.
                        if (errStr != null && errStr.contains("42004")) {
                            // token过期
                            CommonUtils.showTip(this, R.string.hint_refreshtoken);
                            refreshToken();
                        } else {
                            CommonUtils.showTip(this, "获取当前播放列表出错：" + errStr);
                        }
                        break;
                    }

                    default:
                        break;
                }
                return true;
            });
        }
    }

    /**
     * Order matters: the session, request API and handler must exist before the timer tasks start
     * posting messages that use them.
     */
    private void initialize() {
        if (memberSession == null) {
            memberSession = new MemberInfoStore(this);
        }
        if (requestApi == null) {
            requestApi = new RemoteControlApi();
        }
        app = DMCApplication.getInstance();
        initHandler();
        loadMemberPhone();

        registerScreenReceiver(screenReceiver);

        timer = new Timer();
        TimerTask updateTask = new TimerTask() {
            @Override
            public void run() {
                sendWhat(MSG_UPDATE_STATUS);
            }
        };
        // The first updatestatus goes out 0.5 s after creation and then every UPDATE_INTERVAL_MS
        // (180 000 ms).
        timer.schedule(updateTask, 500, UPDATE_INTERVAL_MS);
        statusTask = new TimerTask() {
            @Override
            public void run() {
                if (tickCounter >= 5) {
                    tickCounter = 0;
                    sendWhat(MSG_GET_PLAY_STATUS);
                } else {
                    tickCounter++;
                }
            }
        };
        // This task counts one tick per second from 1.5 s on, and tickCounter decides which ticks
        // actually poll.
        timer.schedule(statusTask, 1500, 1000);
    }

    /**
     * 下一首
     */
    private void playNext() {
        sendOrder("next");
    }

    /**
     * Joins the values with "+", drops the final "+", hashes the UTF-8 bytes with MD5 and returns
     * lowercase hex. For example, (id, "next", t, "", "") hashes "id+next+t++". A null value is
     * added as the text "null". It returns an empty string when the joined text is empty or when
     * MD5 or UTF-8 is unavailable.
     */
    public static String getMD5(String... paramsValueArray) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : paramsValueArray) {
            stringBuilder.append(str).append("+");
        }
        // Drops the "+" added after the last value, so the separator sits only between values.
        String paramsValue = stringBuilder.substring(0, stringBuilder.length() - 1);
        if (TextUtils.isEmpty(paramsValue)) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5bytes = md.digest((paramsValue).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5bytes) {
                // Masking with 0xFF stops sign extension of negative bytes: -1 becomes "ff", not
                // "ffffffff". One-digit results are padded, so 10 gives "0a" and every byte adds
                // exactly two characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) hex.append("0").append(s);
                else hex.append(s);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回请求参数，参数以json形式放在data字段中
     *
     * @param action    请求参数当前命令动作，如设备控制命令为play
     * @param timeStamp 请求时刻的时间戳，可通过Java的(new Date()).getTime()得到，字符串形式体现，如"1498550478385"
     * @param md5       经过MD5加密后的字符串
     * @param params    参数1
     * @param index     参数2
     */
    public static @NonNull
    Map<String, String> getParamsMap(final String action, final String timeStamp, final String md5, final String params, final String index) {
        // The five fields go into one JSON object, which is sent as a string under the single form
        // key "data". Callers sign in the order (deviceId, action, t, index, param), but pass
        // param before index to this method.
        Map<String, String> realParamsMap = new HashMap<String, String>();
        Map<String, String> curParamsMap = new LinkedHashMap<String, String>();
        curParamsMap.put("action", action);
        curParamsMap.put("t", timeStamp);
        curParamsMap.put("md5", md5);
        curParamsMap.put("index", index);
        curParamsMap.put("param", params);

        JSONObject jsonObject = new JSONObject(curParamsMap);
        realParamsMap.put("data", jsonObject.toString());
        return realParamsMap;
    }

    /**
     * 获取时间戳
     */
    public static String getTimeStamp() {
        // 作为md5的核心参数，进行使用
        return String.valueOf(System.currentTimeMillis());
    }

    private void pausePlayback() {
        sendOrder("pause");
    }

    /**
     * 发送关机命令
     */
    private void powerOff() {
        // This order does not set pendingCommand, so its success does not trigger a follow-up
        // status poll.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();
        String md5 = getMD5(deviceId, "poweroff", timeStamp, "", "");
        Map<String, String> paramsMap = getParamsMap("poweroff", timeStamp, md5, "", "");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);
        showWaitingToast();
    }

    /**
     * 上一首
     */
    private void playPrevious() {
        sendOrder("prev");
    }

    /**
     * Sends the cached phone and the stored refresh token. What happens with the reply is left to
     * MemberRequestHandler.
     */
    private void refreshToken() {
        if (tokenRefresher == null) {
            tokenRefresher = new MemberRequestHandler(this);
        }
        tokenRefresher.volley_refresh_token(memberPhone, memberSession.getMemberRefreshToken());
    }

    private void resumePlayback() {
        sendOrder("resume");
    }

    /**
     * The toast and its view are built only once. The loading animation is started when the view
     * is built. The cast is wrapped because a background that is not an AnimationDrawable throws
     * ClassCastException.
     */
    private void showWaitingToast() {
        if (waitingToast == null) {
            waitingToast = new Toast(this);
            View view = View.inflate(this, R.layout.toast_waiting, null);
            ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
            try {
                AnimationDrawable loading = (AnimationDrawable) ivLoading.getBackground();
                loading.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            waitingToast.setView(view);
            waitingToast.setGravity(Gravity.CENTER, 0, 0);
            waitingToast.setDuration(Toast.LENGTH_SHORT);
        }
        waitingToast.show();
    }

    /**
     * On O and later, a service started in the foreground style must call startForeground soon
     * after starting. This satisfies that with a silent notification on an IMPORTANCE_LOW channel
     * and then removes it at once, so nothing stays shown. Below O nothing is done.
     */
    private void refreshForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "beeba";
            String CHANNEL_ONE_NAME = "音箱";
            NotificationChannel notificationChannel = null;
            NotificationManager notificationManager = (NotificationManager) DMCApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id on every start is allowed by
            // NotificationManager and does not duplicate the channel.
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(1, new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build());
            Logger.i(TAG, "取消服务的前台状态");
            stopForeground(true);
        }
    }

    /**
     * Marks the player as unknown (-1) in DeviceStatus and on the application. It tells state
     * listeners only if the state was not -1 already, but always sends the blank status to info
     * listeners.
     */
    private void resetPlayerState() {
        DeviceStatus.REMOTE_PLAYER_STATE = -1;
        MpdclientInfo status = new MpdclientInfo();
        status.setState(-1);
        app.setMpdclientInfo(status);
        if (playState != -1) {
            playState = -1;
            LinkedHashSet<RemoteControlCallback> statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
            if (statusChangeListenerList != null) {
                for (RemoteControlCallback listener : statusChangeListenerList) {
                    listener.remote_playStatusChange(playState);
                }
            }
        }
        //设置播放信息
        LinkedHashSet<RemoteControlCallback> statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
        if (statusChangeListenerList != null) {
            for (RemoteControlCallback listener : statusChangeListenerList) {
                listener.remote_playerInfo(status);
            }
        }
    }

    /**
     * updatestatus is sent through the control order path, so its reply comes back as
     * MSG_REMOTE_CONTROL_SUCCESS or FAILURE. It does not set pendingCommand.
     */
    private void updateStatus() {
        Logger.i(TAG, "updateStatus");
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();
        // The signature lists index before param, while getParamsMap takes param before index. So
        // here index is "180" and param is the timestamp in both calls.
        String md5 = getMD5(deviceId, "updatestatus", timeStamp, "180", timeStamp);
        Map<String, String> paramsMap = getParamsMap("updatestatus", timeStamp, md5, timeStamp, "180");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);
    }

    /**
     * 处理播放列表
     */
    private void handlePlaylist(Message msg) {
        // A null or empty array notifies no one. Entries that are not objects are skipped, and an
        // entry without path gets an empty path.
        JSONArray jsonArray = (JSONArray) msg.obj;
        if (jsonArray != null && jsonArray.length() > 0) {
            List<MpdclientEntity> playlist = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject playItem = jsonArray.optJSONObject(i);
                if (playItem != null) {
                    MpdclientEntity playListItem = new MpdclientEntity();
                    String path = playItem.optString("path");
                    playListItem.setPath(path);
                    playlist.add(playListItem);
                }
            }
            LinkedHashSet<RemoteControlCallback> statusChangeListenerList = RemoteControlOrderHelper.statusChangeListenerList;
            if (statusChangeListenerList != null) {
                for (RemoteControlCallback listener : statusChangeListenerList) {
                    listener.remote_lsPlaylist(playlist);
                }
            }
        }

    }

    /**
     * Listens for screen on/off and for the panel-state action. The service must unregister it
     * again in onDestroy.
     */
    private void registerScreenReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLAY_CONTROLER_PANEL_STATE");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
    }

    /**
     * 设置音量
     *
     * @param value 音量值，范围0~100
     */
    private void setVolume(int value) {
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();
        // Clamps the value to 0–100 before it is signed and sent. For example, -5 sends "0", 150
        // sends "100", and 42 sends "42".
        String valueStr = value < 0 ? "0" : (value > 100 ? "100" : String.valueOf(value));

        String md5 = getMD5(deviceId, "setvolume", timeStamp, "", valueStr);
        Map<String, String> paramsMap = getParamsMap("setvolume", timeStamp, md5, valueStr, "");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);

        /**
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
        pendingCommand = true;
    }

    /**
     * 本地存储的用户手机号信息
     */
    private void loadMemberPhone() {
        // Reloaded before each order in dispatchOrder, so a phone number changed after login is
        // used.
        memberPhone = memberSession.getMemberPhone();
    }

    /**
     * 播放单曲
     *
     * @param url 歌曲地址
     */
    private void playSong(final String url) {
        // The URL goes into the param slot with an empty index. The waiting toast shows until the
        // command returns and the status poll follows.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();

        String md5 = getMD5(deviceId, "play", timeStamp, "", url);
        Map<String, String> paramsMap = getParamsMap("play", timeStamp, md5, url, "");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);

        /**
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
        pendingCommand = true;
        showWaitingToast();
    }

    /**
     * 播放m3u播放列表
     *
     * @param url   播放列表地址
     * @param index 序号
     */
    private void playPlaylistUrl(String url, int index) {
        // The URL goes into param and the position into index, and both are signed in the same
        // fields.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();

        String md5 = getMD5(deviceId, "playlisturl", timeStamp, String.valueOf(index), url);
        Map<String, String> paramsMap = getParamsMap("playlisturl", timeStamp, md5, url, String.valueOf(index));
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);
        /**
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
        pendingCommand = true;
        showWaitingToast();
    }

    /**
     * 使用主线程的方式发送消息
     *
     * @param what 发送的消息type
     */
    private synchronized void sendWhat(int what) {
        // Synchronized on the same monitor as releaseHandler, so a timer thread posting here
        // cannot interleave with the handler being released. After release, the call does nothing.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * 使用主线程的方式发送消息
     *
     * @param what 发送的消息type
     * @param ms   延迟的毫秒数
     */
    private synchronized void sendWhatDelayed(int what, int ms) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessageDelayed(msg, ms);
    }

    private static final String KEY_PLAYLIST_CHANNEL = "channel";
    private static final String KEY_PLAYLIST_PAGE = "page";
    /**
     * Compared with the value of the channel field, not used as a key.
     */
    private static final String KEY_PLAYLIST_COMPOSE = "原创";
    private static final String KEY_PLAYLIST_ALBUM_ID = "id";


    /**
     * @param param    歌单参数信息
     * @param position 歌单的歌曲位数
     */
    private void playPlayList(String param, int position) {
        // param must be JSON with channel, id and page, or getString throws and a tip is shown.
        // For the matching channel, an m3u address is built from the phone and album id, and page
        // is used as the start index, so position is ignored. Otherwise the whole JSON text is
        // sent as param with position as index.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String channel = jsonObject.getString(KEY_PLAYLIST_CHANNEL);
            String albumId = jsonObject.getString(KEY_PLAYLIST_ALBUM_ID);
            String page = jsonObject.getString(KEY_PLAYLIST_PAGE);
            if (TextUtils.equals(channel, KEY_PLAYLIST_COMPOSE)) {
                // 原创专辑，拼接专辑的m3u地址播放
                playPlaylistUrl("https://api.speaker.example/m3us/" + memberPhone + "/useralbum/" + albumId + "/album.m3u", Integer.valueOf(page));
            } else {
                String timeStamp = getTimeStamp();
                String deviceId = ProtocolApi.getDeviceID();
                String md5 = getMD5(deviceId, "playlisturl", timeStamp, String.valueOf(position), param);
                Map<String, String> paramsMap = getParamsMap("playlisturl", timeStamp, md5, param, String.valueOf(position));
                requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);

        /*
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
                pendingCommand = true;
                showWaitingToast();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(this, "playlist出错");
        }
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    private void setPlayMode(int mode) {
        // The mode number is sent as given. No range check is made here.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();

        String modeStr = String.valueOf(mode);
        String md5 = getMD5(deviceId, "playmode", timeStamp, "", modeStr);
        Map<String, String> paramsMap = getParamsMap("playmode", timeStamp, md5, modeStr, "");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);

        /**
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
        pendingCommand = true;
        showWaitingToast();
    }

    /**
     * 获取当前播放列表
     */
    private void requestCurrentPlayList() {
        // The reply comes back as MSG_GET_PLAY_lIST_SUCCESS or FAILURE, not through the control
        // path, and pendingCommand is left unchanged.
        String deviceId = ProtocolApi.getDeviceID();
        requestApi.volleyGetCurrentPlayList(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken());
        showWaitingToast();
    }

    /**
     * Broadcasts DEVICE_ONLINE and sets isRemoteConnected only when the stored player state
     * changes. Repeated successes with the same state send nothing.
     */
    private void updateOnlineState(int state) {
        if (AppStateHelper.getPlayerState(this) != state) {
            AppStateHelper.setPlayerState(this, state);
            CommonUtils.customSendBroadcast(this, "DEVICE_ONLINE");
            DeviceStatus.isRemoteConnected = true;
        }
    }

    /**
     * 清除handler中的所有消息并释放handler
     */
    private synchronized void releaseHandler() {
        if (handler != null) {
            // A null token removes every pending message and callback, including the delayed
            // MSG_GET_PLAY_STATUS posts.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 处理控制参数
     *
     * @param bundle 参数包
     */
    private void dispatchOrder(Bundle bundle) {
        // Returns quietly when there is no order key. Int extras that are missing default to 0,
        // and string extras that are missing arrive as null.
        if (bundle == null) {
            Logger.e(TAG, "=====! bundle is null !=====");
            return;
        }
        String deviceOrder = bundle.getString(KEY_DEVICE_ORDER);
        if (TextUtils.isEmpty(deviceOrder)) {
            return;
        }
        loadMemberPhone();
        switch (deviceOrder) {
            case ORDER_RESUME:
                resumePlayback();
                break;

            case ORDER_PAUSE:
                pausePlayback();
                break;

            case ORDER_NEXT:
                playNext();
                break;

            case ORDER_PREV:
                playPrevious();
                break;

            case ORDER_SET_VOLUME:
                setVolume(bundle.getInt(KEY_DEVICE_ORDER_VOLUME));
                break;

            case ORDER_SET_PLAY_MODE:
                setPlayMode(bundle.getInt(KEY_DEVICE_ORDER_PLAY_MODEL));
                break;

            case ORDER_POWER_OFF:
                powerOff();
                break;

            case ORDER_PLAY_SONG:
                playSong(bundle.getString(KEY_DEVICE_ORDER_URL));
                break;

            case ORDER_PLAY_M3U:
                playPlaylistUrl(bundle.getString(KEY_DEVICE_ORDER_URL), bundle.getInt(KEY_DEVICE_ORDER_INDEX));
                break;

            case ORDER_PLAY_LIST:
                playPlayList(bundle.getString(KEY_DEVICE_ORDER_SONG_PARAM), bundle.getInt(KEY_DEVICE_ORDER_INDEX));
                break;

            case ORDER_GET_PLAY_LIST:
                requestCurrentPlayList();
                break;
            case ORDER_PLAY_INDEX:
                sendIndexOrder(ORDER_PLAY_INDEX, bundle.getInt(KEY_DEVICE_ORDER_INDEX));
                break;
            case ORDER_DEL_INDEX:
                sendIndexOrder(ORDER_DEL_INDEX, bundle.getInt(KEY_DEVICE_ORDER_INDEX));
                break;

            case ORDER_UPDATE_STATUS:
                updateStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 发送上一首、下一首、暂停、播放的命令到后台，后台再发送给指定设备端
     *
     * @param command 发送的指令
     */
    private void sendOrder(String command) {
        // Used for the commands that take no arguments. Both param and index are empty, and the
        // same empty values go into the signature. Setting pendingCommand makes the success reply
        // trigger a status refresh.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();
        String md5 = getMD5(deviceId, command, timeStamp, "", "");
        Map<String, String> paramsMap = getParamsMap(command, timeStamp, md5, "", "");
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);

        /*
         * 下达控制命令时不会返回播放状态，命令成功后需再去请求播放状态
         */
        pendingCommand = true;
        showWaitingToast();
    }

    /**
     * 发送有index的命令，处理播放列表界面/历史播放列表，目前有删除和播放2个功能
     *
     * @param command 发送的指令
     * @param index   播放列表中的序号
     */
    private void sendIndexOrder(String command, int index) {
        // The index goes into the index slot with an empty param. No follow-up poll is set, so the
        // new state shows up only at the next timed poll.
        String timeStamp = getTimeStamp();
        String deviceId = ProtocolApi.getDeviceID();
        String indexStr = String.valueOf(index);
        Map<String, String> paramsMap = null;
        String md5 = getMD5(deviceId, command, timeStamp, indexStr, "");
        paramsMap = getParamsMap(command, timeStamp, md5, "", indexStr);
        requestApi.volleyRemoteControlOrder(this, handler, memberPhone, deviceId, memberSession.getMemberAccessToken(), paramsMap);
        showWaitingToast();
    }
}
