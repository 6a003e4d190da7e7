/*
 * Runs an MPD client for a playback device on a private worker thread and reports results back to
 * registered MpdCallback listeners. Commands arrive as Intent extras in onStartCommand.
 * dispatchCommand turns the first matching key into a ServiceHandler message, and the worker then
 * calls the static Mpdclient operation, most of them retried up to three times. Results and state
 * changes go to ListenerHandler, which fans them out to every listener in
 * MpdServiceHelper.mpdStatusChangeListener_List. After a successful connect the worker polls the
 * link every 500 ms. When a poll fails, a silent reconnect loop retries every 3 seconds, and a
 * one-second timer on ListenerHandler ends it after 10 attempts or 60 counted seconds.
 */
package cn.brilaro.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.activity.DeviceManagerActivity;
import cn.brilaro.app.activity.NetworkSettingActivity_Ap_Connect;
import cn.brilaro.app.activity.SystemRecoveryActivity;
import cn.brilaro.app.activity.UpgradeActivity;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.fragment.HomeFragment2;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.ChannelControlHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.mpd.MpdConnectState;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mpd.MpdServiceStatus;
import cn.brilaro.app.pojo.MpdAddSongsListToPlayListAndPlay;
import cn.brilaro.app.pojo.MpdGetCurrentSongTags;
import cn.brilaro.app.pojo.MpdLoadPlayListAndPlayInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * MpdClient服务
 */
public class MpdClientService extends Service {
    private static final String TAG = "MpdClientService";
    /**
     * Worker thread whose looper backs serviceHandler, so every Mpdclient call runs away from the
     * main thread that delivers start commands. initHandlerThread creates it once, and onDestroy
     * quits it and sets it to null.
     */
    private HandlerThread handlerThread;
    /**
     * Queue for all MPD work. The send helpers return without sending when it is null, which is
     * how queuing stops once onDestroy has cleared it.
     */
    private ServiceHandler serviceHandler;
    /**
     * Created in onCreate with Handler's no-argument constructor, so it uses the looper of the
     * thread that runs onCreate, the service's main thread. Every listener callback therefore runs
     * there, not on the worker.
     */
    private ListenerHandler listenerHandler;

    /**
     * Timeout in seconds taken from the last connect command. connectMpd multiplies it by 1000, so
     * a value of 5 reaches Mpdclient.connect as 5000. It stays 0 until a connect command arrives,
     * and silent reconnects reuse whatever value it holds.
     */
    private int connectTimeout = 0; // 连接超时时间
    /**
     * Uri of the item last reported by Mpdclient.getInfo. It is refreshed on every successful
     * fetchMpdInfo and handed to updateQPlayMode.
     */
    private String uri;
    /**
     * Set when updateQPlayMode has jumped to the prompt and cleared when an empty uri is seen, so
     * the jump happens at most once per uninterrupted run of non-empty uris.
     */
    private boolean qPlayEntered = false; // QPlay模式是否已经进入

    /**
     * Static, so it outlives a single instance of the service within the process. Both handlers
     * test it at each tick to end their loops, and while it is true the 500 ms monitor stops
     * rescheduling itself. It is cleared by a healthy poll, by stopSilentReconnect and by
     * onDestroy.
     */
    public static boolean isSilentReconnectioning; // 是否是静默重连

    // 静默重连最多十次，一分钟后停止
    private int silentReconnectCount = 0;
    /**
     * Seconds counted by the ListenerHandler timer, one per tick; reaching 60 stops silent
     * reconnection from either handler. Like silentReconnectCount, it is reset only when
     * checkAndReconnect sees a healthy connection.
     */
    private int silentReconnectElapsed = 0;

    /**
     * Gate for silent reconnect attempts. A tick calls connectMpd only when the gate is true, and
     * it clears the gate first. Only a failed connect or a healthy poll sets it back, so a tick
     * that finds it false just reschedules itself without counting an attempt.
     */
    private boolean canSilentReconnect = true;

    /**
     * Hands values from dispatchCommand to the worker (ip, play url) and from the worker to
     * ListenerHandler (player state, connect failure flag). Each handler reads the value current
     * when it runs, not the value at send time.
     */
    private MpdServiceStatus serviceStatus;
    private MpdConnectState connectState;

    /**
     * Assigned only when connectMpd has to fall back to the last saved device ip.
     */
    private SharedPreferences prefs;

    /**
     * Upper bound on urls sent in one addSongsToPlayListAndPlay call. Lists of this size or longer
     * are cut to a window of exactly this many entries that still contains the chosen position.
     */
    private static final int BATCH_SIZE = 300;

    /**
     * 初始化工作线程
     */
    private void initHandlerThread() {
        // The two null checks let this run more than once without creating a second thread or
        // handler. getLooper on a started HandlerThread waits until its looper exists, so the
        // handler is bound to a running looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(ServerConfig.MpdServceHandlerThreadName);
            handlerThread.start();
            Logger.i(TAG, "启动Mpd服务工作线程");
        }
        if (serviceHandler == null && handlerThread != null) {
            serviceHandler = new ServiceHandler(handlerThread.getLooper());
        }
    }

    /**
     * Returns null, so the service cannot be bound and is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {

        Logger.i(TAG, "### onBind");
        return null;
    }

    @Override
    public void onCreate() {
        // initComponents has to run here, before any onStartCommand, because dispatchCommand
        // writes to serviceStatus directly for the connect and insert commands.
        Logger.i(TAG, "### onCreate");
        super.onCreate();
        // 初始化组件
        initComponents();
    }

    /**
     * 服务生命周期函数调用流程：onCreate() ---> onStartCommand() ---> 程序运行 ---> onDestroy()
     */
    @Override
    public void onDestroy() {
        // Quitting the thread first stops its looper. Removing callbacks and nulling both handlers
        // then makes every later send helper return early. The static flag is cleared so that a
        // later instance does not start in silent reconnect mode.
        Logger.i(TAG, "### onDestroy");
        super.onDestroy();
        // 停止工作线程
        quitHandlerThread();
        // 清除工作线程里的数据
        removeServiceCallbacks();
        // 清除监听线程里的数据
        removeListenerCallbacks();

        isSilentReconnectioning = false;
        if (connectState != null) {
            connectState.setMpdConnectSuccessed(false);
        }
    }

    @Override
    public void onLowMemory() {
        Logger.i(TAG, "### onLowMemory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // toggleForeground runs on every start command, before the command itself is dispatched.
        Logger.i(TAG, "### onStartCommand");

        toggleForeground();
        // Under the default return value of onStartCommand a restarted service can receive a null
        // intent, which is why the intent is checked before its extras are read.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // 处理命令
            if (bundle != null) {
                dispatchCommand(bundle);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(TAG, "### onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 初始化组件
     */
    private void initComponents() {
        // Both state objects are created before the handlers exist, so no message can reach a
        // handler while they are still null.
        connectState = new MpdConnectState();
        serviceStatus = new MpdServiceStatus();
        initHandlerThread();
        initListenerHandler();
    }

    /** 初始化监听Handler **/
    private void initListenerHandler() {
        if (listenerHandler == null) {
            listenerHandler = new ListenerHandler();
        }
    }

    /** 检查Wifi状态，执行自动重连机制 **/
    private void checkAndReconnect() {
        // 判断是否在升级固件
        if (UpgradeActivity.isUpgradeFirmwareing) {
            // Called only from the MSG_WORK_ON_MPD_MONITOR case on the worker thread. A firmware
            // upgrade marks the link down and returns, while WiFi setup and system recovery return
            // with the state untouched. In all three cases the monitor still reschedules itself
            // every 500 ms while silent reconnection is off, so polling resumes as soon as the
            // flag clears.
            if (connectState != null) {
                connectState.setMpdConnectSuccessed(false);
            }
            return;
        }
        // 判断是否正在配置WiFi中
        if (NetworkSettingActivity_Ap_Connect.isSetWiFiing) {
            return;
        }
        // 判断是否正在恢复中
        if (SystemRecoveryActivity.isSystemRecoverying) {
            return;
        }
        // 工作线程的Handler存在时才检查
        if (serviceHandler != null) {
            // 先判断是否有Wifi连接可用
            if (!CommonUtils.isWiFiAvailable(this)) {

                // Without WiFi no reconnect is tried. The link is marked down, the failure
                // callback goes out with true, and a WIFI_DISCONNECT broadcast is sent. stopSelf
                // then ends the service, and its onDestroy quits the worker and with it the
                // polling.
                Logger.e(TAG, "WiFi断开，不再执行mpd服务自动重连机制");

                if (connectState != null) {
                    connectState.setMpdConnectSuccessed(false);
                }

                setConnectFailureState(true);

                // 发送广播并停止服务
                CommonUtils.customSendBroadcast(this, "WIFI_DISCONNECT");
                stopSelf();
                return;
            }
            // 再判断mpd连接是否可用
            if (!fetchMpdInfo()) {
                // A null info from fetchMpdInfo starts silent reconnection in this order: a check
                // 10 s later that falls back to remote control, then the flag that stops the
                // monitor from rescheduling, then the one-second timer on ListenerHandler, then an
                // immediate first reconnect tick on the worker.
                Logger.e(TAG, "获取不到设备mpdInfo，处于掉线状态 ");

                Logger.w(TAG, "mpd断线，开始进入静默连接机制");
                // The link is down: connectMpd skips an ip it still believes connected.
                if (connectState != null) {
                    connectState.setMpdConnectSuccessed(false);
                }

                // 10秒后检测重连是否成功
                sendHandlerMessageDelayed(ServiceHandler.MSG_WORK_ON_MPD_CHECK, 10000);

                // 设置正在静默重连机制
                isSilentReconnectioning = true;
                // 发送消息开启静默计时线程
                sendListenerMessage(ListenerHandler.MSG_LISTENER_SILENT_RECONNECTIONING);
                // 发送消息，开始静默重连
                sendHandlerMessage(ServiceHandler.MSG_WORK_ON_EXECUTE_SILENT_RECONNECTION_CONNECT);
                // 重置数据

                DMCApplication app = (DMCApplication) getApplication();
                // Replacing the application's MpdclientInfo with an empty object means the
                // application no longer holds the track info from before the drop.
                app.setMpdclientInfo(new MpdclientInfo());
                return;
            }

            // Wifi可用，且能连上mpd，属于完全可用的状态
            if (Mpdclient.isOK()) {
                // 重置一些静默机制的数据
                resetSilentReconnectCount();
                // A healthy poll resets both silent counters and reopens the attempt gate, so the
                // next drop starts with a full 10 attempts and 60 seconds.
                resetSilentReconnectElapsed();

                // 正常通信，属于非静默重连状态
                isSilentReconnectioning = false;
                canSilentReconnect = true;
                if (connectState != null) {
                    connectState.setMpdConnectSuccessed(true);
                }

                // 如果远程处于连接状态，则断开远程连接
                if (DeviceStatus.isRemoteConnected) {
                    // Once the local MPD answers, it takes over and any active remote connection
                    // is dropped.
                    Logger.i(TAG, "mpd已连接，断开远程连接");
                    RemoteControlOrderHelper.disconnect(this);
                }
                // Runs on every healthy poll, so listeners get playStateChanged about twice a
                // second even when the state has not changed.
                notifyPlayState();
            }
        }
    }

    /**
     * 先以前台服务启动，再立即取消前台状态
     */
    private void toggleForeground() {
        // On API 26 and above the service enters the foreground with a bare notification on an
        // IMPORTANCE_NONE channel. It leaves the foreground at once with stopForeground(true),
        // which removes that notification. Registering a channel whose id already exists does not
        // add a second one, so repeating this for every start command is allowed. Below API 26
        // nothing happens.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) DMCApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("beeba", "示例", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(getApplicationContext(), "beeba").build();
            startForeground(1, notification);
            Logger.i(TAG, "取消服务的前台状态");
            stopForeground(true);
        }
    }

    /**
     * 停止静默重连
     */
    private void stopSilentReconnect() {
        // Called from the worker when the attempt or time limit is reached, and from the
        // ListenerHandler timer on WiFi loss or timeout. Clearing the flag makes both loops stop
        // at their next tick. The counters are left unchanged here. MPD_DISCONNECT is broadcast
        // only while DeviceStatus.isRemoteConnected is false.
        if (connectState != null) {
            connectState.setMpdConnectSuccessed(false);
        }
        isSilentReconnectioning = false;
        // 发送静默重连失败回调
        setConnectFailureState(true);
        // 发送广播通知停止静默重连
        CommonUtils.customSendBroadcast(this, "STOP_SILENT_RECONNECTION");

        // 如果远程没有连接，发送mpd断开的广播
        if (!DeviceStatus.isRemoteConnected) {
            CommonUtils.customSendBroadcast(this, "MPD_DISCONNECT");
        }
    }

    // ------------------------------------------------------------------
    // mpd相关的操作方法
    private void lsPlaylist() {
        // Retries while the result is null, up to three calls. If all three return null,
        // sendListenerMessageWithObj drops the message and listeners get no lsPlaylist callback at
        // all.
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute lsPlaylist");
            return;
        }
        List<MpdclientEntity> ls = null;
        for (int i = 0; i < 3 && ls == null; i++) {
            ls = Mpdclient.lsPlaylist();
        }
        Logger.i(TAG, "执行获取播放列表");
        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_LS_PALYLIST, ls);
    }

    private void clearPlaylist() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute clearPlayList");
            return;
        }
        // Retry pattern shared by the playback commands: call until one returns true, at most
        // three times, so a false then true result costs two calls. The outcome is only logged and
        // no listener is told.
        boolean clearPlaylist = false;
        // 共执行3次
        for (int i = 0; i < 3 && !clearPlaylist; i++) {
            clearPlaylist = Mpdclient.clearPlaylist();
        }
        Logger.i(TAG, "清除播放列表: " + clearPlaylist);
    }

    private void addSong() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute addSong");
            return;
        }
        // The url is read from serviceStatus rather than from the message. If two addSong commands
        // are queued before the worker reaches them, both use the url of the later one.
        if (serviceStatus != null) {
            String play_url = serviceStatus.getPlay_url();
            if (!TextUtils.isEmpty(play_url)) {
                boolean result = false;
                // 共执行3次
                for (int i = 0; i < 3 && !result; i++) {
                    result = Mpdclient.addSong(play_url);
                }
                Logger.i(TAG, "执行添加歌曲: " + result);
                // Play is attempted only after the add succeeded, each step with up to three
                // tries. A device that keeps failing costs at most three add calls and no play
                // call.
                if (result) {
                    result = false;
                    // 共执行3次
                    for (int i = 0; i < 3 && !result; i++) {
                        result = Mpdclient.play();
                    }
                    Logger.i(TAG, "执行播放歌曲: " + result);
                }
            }
        }
    }

    private void play() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute play");
            return;
        }
        // Same retry-until-true pattern as clearPlaylist; a failure after three tries is only
        // logged.
        boolean play = false;
        // 共执行3次
        for (int i = 0; i < 3 && !play; i++) {
            play = Mpdclient.play();
        }
        Logger.i(TAG, "执行播放歌曲: " + play);
    }

    private void pause() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute pause");
            return;
        }
        boolean pause = false;
        // 共执行3次
        for (int i = 0; i < 3 && !pause; i++) {
            pause = Mpdclient.pause();
        }
        Logger.i(TAG, "执行暂停播放: " + pause);
    }

    private void next() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute next");
            return;
        }
        boolean next = false;
        // 共执行3次
        for (int i = 0; i < 3 && !next; i++) {
            next = Mpdclient.next();
        }
        Logger.i(TAG, "执行下一曲: " + next);
    }

    private void prev() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute  prev");
            return;
        }

        boolean prev = false;
        // 共执行3次
        for (int i = 0; i < 3 && !prev; i++) {
            prev = Mpdclient.prev();
        }
        Logger.i(TAG, "执行上一首：" + prev);
    }

    private void seekTo(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute seek");
            return;
        }
        // msg.obj is never null on this path because sendHandlerMessageWithObj refuses null
        // objects, so here it is always the Integer boxed by dispatchCommand.
        Integer obj = (Integer) msg.obj;
        boolean seek = false;
        // 共执行3次
        for (int i = 0; i < 3 && !seek; i++) {
            seek = Mpdclient.seek(obj);
        }
        Logger.i(TAG, "执行设置进度条：" + seek);
    }

    private void setVolume(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute setVolume");
            return;
        }
        // The value comes from Bundle.getInt, which yields 0 when the stored extra is not an int.
        Integer obj = (Integer) msg.obj;
        boolean volume = false;
        // 共执行3次
        for (int i = 0; i < 3 && !volume; i++) {
            volume = Mpdclient.setVolume(obj);
        }
        Logger.i(TAG, "执行设置音量：" + volume);
    }

    private void loadPlayListAndPlay(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute loadPlayListAndPlay");
            return;
        }
        MpdLoadPlayListAndPlayInfo mpdLoadPlayListAndPlayInfo = (MpdLoadPlayListAndPlayInfo) msg.obj;
        if (mpdLoadPlayListAndPlayInfo != null) {
            String playlistURL = mpdLoadPlayListAndPlayInfo.getPlaylistURL();
            int playPosition = mpdLoadPlayListAndPlayInfo.getPlayPosition();
            // An empty playlist url skips the call entirely; playPosition is passed on unchanged.
            if (!TextUtils.isEmpty(playlistURL)) {
                // 共执行3次
                boolean loadPlayListAndPlay = false;
                for (int i = 0; i < 3 && !loadPlayListAndPlay; i++) {
                    loadPlayListAndPlay = Mpdclient.loadPlayListAndPlay(playlistURL, playPosition);
                }
                Logger.i(TAG, "执行添加歌曲到播放列表: " + loadPlayListAndPlay);
            }
        }
    }

    private void insertSongAndPlay(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute insertSongToPlayListAndPlay");
            return;
        }
        // dispatchCommand also stored this url in serviceStatus, but this method uses the copy
        // carried by the message.
        String url = (String) msg.obj;
        boolean insertSongToPlayListAndPlay = false;
        // 共执行3次
        for (int i = 0; i < 3 && !insertSongToPlayListAndPlay; i++) {
            insertSongToPlayListAndPlay = Mpdclient.insertSongToPlayListAndPlay(url);
        }
        Logger.i(TAG, "执行插入播放列表并播放歌曲：" + insertSongToPlayListAndPlay);
    }

    private void deleteSong(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute deleteSong");
            return;
        }
        Integer position = (Integer) msg.obj;
        boolean deleteSong = false;
        // 共执行3次
        for (int i = 0; i < 3 && !deleteSong; i++) {
            // Up to three delete calls for the same position, stopping at the first success.
            deleteSong = Mpdclient.deleteSong(position);
        }
        Logger.i(TAG, "执行删除歌曲：" + deleteSong);
    }

    private void setPlayMode(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute setPlayMode");
            return;
        }
        Integer mode = (Integer) msg.obj;
        boolean setPlayMode = false;
        // 共执行3次
        for (int i = 0; i < 3 && !setPlayMode; i++) {
            setPlayMode = Mpdclient.setPlayMode(mode);
        }
        Logger.i(TAG, "执行设置播放模式：" + setPlayMode);
    }

    private void updateUsb() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute updateUsb");
            return;
        }
        // The USB queries make a single call without retries. The int and boolean results are
        // boxed and never null, so updateUsb and isUsbReady always produce a callback.
        int usbStatus = Mpdclient.updateUsb();
        Logger.i(TAG, "执行更新Usb");
        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_UPDATE_USB, usbStatus);
    }

    private void getUsbAllSongs() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute getUsbAllSongs");
            return;
        }
        // A null list from Mpdclient is dropped by sendListenerMessageWithObj, so listeners hear
        // nothing.
        List<MpdclientEntity> usbAllSongs = Mpdclient.getUsbAllSongs();
        Logger.i(TAG, "执行获取USB全部音乐");
        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_GET_USB_ALLSONGS, usbAllSongs);
    }

    private void isUsbReady() {
        if (!canExecuteOrder()) {
            Logger.e(TAG, "can't excute isUsbReady");
            return;
        }
        boolean usbReady = Mpdclient.isUsbReady();
        Logger.i(TAG, "执行判断Usb是否可用: " + usbReady);
        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_IS_USB_READY, usbReady);
    }

    private void getUsbContents(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute getUsbContents");
            return;
        }
        String path = (String) msg.obj;
        List<MpdclientEntity> usbContents = Mpdclient.getUsbContents(path);
        Logger.i(TAG, "执行获取USB文件夹: " + path);
        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_GET_USB_CONTENTS, usbContents);
    }

    private void getCurrentSongTags(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute getCurrentSongTags");
            return;
        }
        MpdGetCurrentSongTags obj = (MpdGetCurrentSongTags) msg.obj;
        if (obj != null) {
            // Nothing is sent when the holder or its tag array is null, and there is no retry.
            int[] tag = obj.getTag();
            if (tag != null) {
                List<String> currentSongTags = Mpdclient.getCurrentSongTags(tag);
                Logger.i(TAG, "执行根据Tags，获取当前Song的Tag");
                sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_GET_CURRENTSONGTAGS, currentSongTags);
            }
        }
    }

    private void addSongsListToPlaylistAndPlay(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute addSongslistToPlaylistAndPlay");
            return;
        }
        MpdAddSongsListToPlayListAndPlay mpdAddSongsListToPlayListAndPlay = (MpdAddSongsListToPlayListAndPlay) msg.obj;
        if (mpdAddSongsListToPlayListAndPlay != null) {
            List<String> url_list = mpdAddSongsListToPlayListAndPlay.getUrl_list();
            int position = mpdAddSongsListToPlayListAndPlay.getPlayPosition();
            // Lists shorter than BATCH_SIZE go through whole, with their original position.
            if (url_list != null) {
                if (url_list.size() >= BATCH_SIZE) {
                    List<String> temp = new ArrayList<>();
                    // There are two cases. With more than 300 songs from position to the end, the
                    // window starts at position and the new position is 0. Otherwise the window is
                    // the last 300 songs and the position is shifted into it. For 1000 urls and
                    // position 200: start 200, end 500, position 0. For 1000 urls and position
                    // 900: start 700, end 1000, position 300 - 100 = 200, which is index 900
                    // again.
                    int start = (url_list.size() - position) > BATCH_SIZE ? position : (url_list.size() - BATCH_SIZE);
                    int end = position + BATCH_SIZE > url_list.size() ? url_list.size() : (position + BATCH_SIZE);
                    position = (url_list.size() - position) > BATCH_SIZE ? 0 : BATCH_SIZE - (url_list.size() - position);

                    for (int i = start; i < end; i++) {
                        temp.add(url_list.get(i));
                    }

                    // The list taken from the holder is cleared and refilled in place, so the
                    // holder itself ends up carrying only the window.
                    url_list.clear();
                    url_list.addAll(temp);
                }

                Logger.i(TAG, "播放列表 size：" + url_list.size() + ",position:" + position);
                // 共执行3次
                boolean addSongsToPlayListAndPlay = false;
                for (int i = 0; i < 3 && !addSongsToPlayListAndPlay; i++) {
                    addSongsToPlayListAndPlay = Mpdclient.addSongsToPlayListAndPlay(url_list, position, true);
                }
                Logger.i(TAG, "执行添加一组歌曲到播放列表：" + addSongsToPlayListAndPlay);
            }
        }
    }

    private void appendSongsToPlayList(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute appendSongsToPlayList");
            return;
        }
        MpdAddSongsListToPlayListAndPlay mpdAddSongsListToPlayListAndPlay = (MpdAddSongsListToPlayListAndPlay) msg.obj;
        if (mpdAddSongsListToPlayListAndPlay != null) {
            List<String> url_list = mpdAddSongsListToPlayListAndPlay.getUrl_list();
            if (url_list != null) {
                // 共执行3次
                boolean addSongsToPlayListAndPlay = false;
                for (int i = 0; i < 3 && !addSongsToPlayListAndPlay; i++) {
                    // Appends without the windowing above, so a list of any length is sent whole.
                    addSongsToPlayListAndPlay = Mpdclient.appendSongsToPlayList(url_list);
                }
                Logger.i(TAG, "执行添加一组歌曲到当前播放的歌曲的后面，不影响当前正在播放的歌曲：" + addSongsToPlayListAndPlay);
            }
        }
    }

    // ------------------------------------------------------------------

    /**
     * 连接MPD
     *
     * @param ip
     */
    private void connectMpd(String ip) {
        // Runs on the worker in two cases. For MSG_WORK_ON_CONNECT it uses the ip from the connect
        // command, and for each silent reconnect tick it uses ServerConfig.ip.
        if (serviceStatus == null || connectState == null) {
            Logger.w(TAG, "can't excute connect");
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            // An empty ip falls back to the last device ip saved in the beeba_last_box_info
            // preferences. If that is empty too, the empty value is passed on to the checks below.
            prefs = getSharedPreferences("beeba_last_box_info", MODE_PRIVATE);
            ip = prefs.getString("beeba_last_box_info_ip", "");
        }
        // 如果连接类型为1且设备ip相同，说明mpd已经连上了，不必再连接
        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD && TextUtils.equals(ProtocolApi.getDeviceIP(), ip)) {
            Logger.i(TAG, "该设备mpd已经连上了 ip:" + ip);
            connectState.setHasExecuteConnect(true);
            return;
        }
        Logger.i(TAG, "### 开始执行连接connect ip:" + ip);
        // A connect command with BUNDLE_KEY_MPD_TIME_OUT set to 5 passes 5000 here. A silent
        // reconnect before any connect command passes 0.
        boolean connect = Mpdclient.connect(ip, connectTimeout * 1000);

        // hasExecuteConnect records the result of the call. It is false after a failed connect and
        // true after a success or after the early return above.
        connectState.setHasExecuteConnect(connect);
        Logger.i(TAG, "执行连接connect函数: " + connect);

        if (connect) {
            // ServerConfig.ip becomes the target of later silent reconnect ticks.
            ServerConfig.ip = ip;
            Logger.i(TAG, "执行连接Mpd成功，启动Mpd监听计时器");

            // 发送消息 监听连接状态
            Handler monitorHandler = serviceHandler;
            if (monitorHandler != null) {
                // Any pending monitor message is removed before a new one is queued, so each
                // connect leaves a single 500 ms polling chain instead of adding another one.
                monitorHandler.removeMessages(ServiceHandler.MSG_WORK_ON_MPD_MONITOR);
            }
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_MPD_MONITOR);
            // 连接成功，把Firmware标志,新固件判断依据，置为false
            DeviceManagerActivity.isHaveNewFirmware = false;

            // 一定要先清除已经保存的box数据
            ProtocolApi.clearResponseBoxInfo();
            // 启动获取box信息服务
            BackgroundServiceHelper.startService(MpdClientService.this, "get_box_info");

            // 连接成功，那么连接失败静默重连状态为false
            setConnectFailureState(false);

            // 发送mpd连接成功的广播
            CommonUtils.customSendBroadcast(this, "MPD_CONNECT_SUCCESS");

        } else {
            Logger.w(TAG, "执行connect失败");

            // Reopening the gate lets the next silent reconnect tick try again. The error text is
            // kept through MpdServiceHelper.
            setConnectFailureState(true);
            canSilentReconnect = true;
            // 记录mpd连接错误信息
            MpdServiceHelper.setMpdConnectErrorInfo(Mpdclient.getErrorMessage());
        }
    }

    /**
     * Only the first key found, in the order checked here, is handled, so an intent carrying
     * several commands runs just one. It runs on the thread that delivers onStartCommand and only
     * queues work. Each command's data travels in the message, or in serviceStatus for connect and
     * addSong.
     */
    private void dispatchCommand(Bundle bundle) {
        if (bundle == null) {
            Logger.e(TAG, "=====! bundle is null , arguments is error ,  no processing !=====");
            return;
        }
        if (bundle.containsKey("connect")) {
            String ip = bundle.getString("connect");
            // A missing timeout extra reads as 0.
            int time_out = bundle.getInt("BUNDLE_KEY_MPD_TIME_OUT");

            serviceStatus.setIp(ip);
            connectTimeout = time_out;

            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_CONNECT);
        } else if (bundle.containsKey("play")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_PLAY);
        } else if (bundle.containsKey("pause")) {
            Logger.i(TAG, "接收到pause命令");
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_PAUSE);
        } else if (bundle.containsKey("next")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_NEXT);
        } else if (bundle.containsKey("prev")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_PREV);
        } else if (bundle.containsKey("playPos")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_PLAYPOS, bundle.getInt("playPos"));
        } else if (bundle.containsKey("seek")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_SEEK, bundle.getInt("seek"));
        } else if (bundle.containsKey("setVolume")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_SETVOLUME, bundle.getInt("setVolume"));
        } else if (bundle.containsKey("clearPlaylist")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_CLEARPLAYLIST);
        } else if (bundle.containsKey("addSong")) {
            String playUrl = bundle.getString("addSong");
            if (serviceStatus != null) {
                Logger.i(TAG, "接收addSong命令");
                serviceStatus.setPlay_url(playUrl);
                sendHandlerMessage(ServiceHandler.MSG_WORK_ON_ADDSONG);
            }
        } else if (bundle.containsKey("loadPlayListAndPlay")) {
            // A null serializable extra is dropped by sendHandlerMessageWithObj, so the command is
            // ignored without any log.
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_LOADANDPLAY, (MpdLoadPlayListAndPlayInfo) bundle.getSerializable("loadPlayListAndPlay"));
        } else if (bundle.containsKey("insertSongToPlayListAndPlay")) {
            String insert_song_url = bundle.getString("insertSongToPlayListAndPlay");
            serviceStatus.setInsert_song_url(insert_song_url);
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_INSERTSONGTOPLAYLISTANDPLAT, insert_song_url);
        } else if (bundle.containsKey("lsPlaylist")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_LSPLAYLIST);
        } else if (bundle.containsKey("deleteSong")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_DELETESONG, bundle.getInt("deleteSong"));
        } else if (bundle.containsKey("setPlayMode")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_SETPLAYMODE, bundle.getInt("setPlayMode"));
        } else if (bundle.containsKey("addSongsListToPlayListAndPlay")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_ADDSONGSLISTTOPLAYLISTANDPLAY, (MpdAddSongsListToPlayListAndPlay) bundle.get("addSongsListToPlayListAndPlay"));
        } else if (bundle.containsKey("setPlayMode")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_SETPLAYMODE, bundle.getInt("setPlayMode"));
        } else if (bundle.containsKey("updateUsb")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_UPDATEUSB);
        } else if (bundle.containsKey("isUsbReady")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_ISUSBREADY);
        } else if (bundle.containsKey("getUsbAllSongs")) {
            sendHandlerMessage(ServiceHandler.MSG_WORK_ON_GETUSBALLSONGS);
        } else if (bundle.containsKey("getUsbContents")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_GETUSBCONTENTS, bundle.getString("getUsbContents"));
        } else if (bundle.containsKey("appendSongsToPlayList")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_APPENDSONGSTOPLAYLISTANDPLAY, (MpdAddSongsListToPlayListAndPlay) bundle.get("appendSongsToPlayList"));
        } else if (bundle.containsKey("getCurrentSongTags")) {
            sendHandlerMessageWithObj(ServiceHandler.MSG_WORK_ON_GETCURRENNTTAGS, (MpdGetCurrentSongTags) bundle.get("getCurrentSongTags"));
        } else {
            Logger.i(TAG, "===== no have receive order , no processing =====");
        }
    }

    /**
     * 结束工作线程
     */
    private synchronized void quitHandlerThread() {
        // 先将线程中断，再quit退出
        if (handlerThread != null) {
            // Interrupting and then quitting ends the looper without handling the messages still
            // queued. This method and the send helpers all synchronize on the service, so nulling
            // and sending never interleave.
            handlerThread.interrupt();
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /** 清除工作线程的数据 **/
    private synchronized void removeServiceCallbacks() {
        if (serviceHandler != null) {
            // removeCallbacksAndMessages(null) removes every pending message and runnable,
            // including delayed monitor, check and reconnect ticks.
            serviceHandler.removeCallbacksAndMessages(null);
            serviceHandler = null;
        }
    }

    private synchronized void removeListenerCallbacks() {
        // 清除监听线程数据
        if (listenerHandler != null) {
            // Does the same on the listener side, which stops the one-second silent timer and any
            // callbacks not yet delivered.
            listenerHandler.removeCallbacksAndMessages(null);
            listenerHandler = null;
        }
    }

    /** 服务作用：执行Mpd相关的具体动作 **/
    class ServiceHandler extends Handler {
        /**
         * Codes for the worker. Several share numbers with ListenerHandler codes (35, 38 to 41,
         * 49), which does not clash because each set is only ever sent to its own handler.
         */
        static final int MSG_WORK_ON_CONNECT = 1;
        static final int MSG_WORK_ON_PLAY = 4;
        static final int MSG_WORK_ON_PAUSE = 6;
        static final int MSG_WORK_ON_NEXT = 7;
        static final int MSG_WORK_ON_PREV = 8;
        static final int MSG_WORK_ON_PLAYPOS = 9;
        static final int MSG_WORK_ON_SEEK = 16;
        static final int MSG_WORK_ON_SETVOLUME = 18;
        static final int MSG_WORK_ON_CLEARPLAYLIST = 22;
        static final int MSG_WORK_ON_ADDSONG = 23;
        static final int MSG_WORK_ON_LOADANDPLAY = 24;
        static final int MSG_WORK_ON_INSERTSONGTOPLAYLISTANDPLAT = 25;
        static final int MSG_WORK_ON_ADDSONGSLISTTOPLAYLISTANDPLAY = 32;
        static final int MSG_WORK_ON_LSPLAYLIST = 35;
        static final int MSG_WORK_ON_DELETESONG = 36;
        static final int MSG_WORK_ON_SETPLAYMODE = 37;
        static final int MSG_WORK_ON_UPDATEUSB = 38;
        static final int MSG_WORK_ON_GETUSBALLSONGS = 39;
        static final int MSG_WORK_ON_GETUSBCONTENTS = 40;
        static final int MSG_WORK_ON_ISUSBREADY = 41;
        static final int MSG_WORK_ON_APPENDSONGSTOPLAYLISTANDPLAY = 48;
        static final int MSG_WORK_ON_GETCURRENNTTAGS = 49;
        static final int MSG_WORK_ON_MPD_CHECK = 52;
        static final int MSG_WORK_ON_MPD_MONITOR = 85;

        // 静默重连，执行连接
        static final int MSG_WORK_ON_EXECUTE_SILENT_RECONNECTION_CONNECT = 51;

        /**
         * The no-argument form binds to the calling thread's looper; the service only uses the
         * Looper form, with the worker's looper.
         */
        public ServiceHandler() {
            super();
        }

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Messages run one at a time on the worker, so MPD calls never overlap. A slow connect or
         * retry delays every queued command and monitor tick behind it.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WORK_ON_CONNECT:
                    connectMpd(serviceStatus.getIp());
                    break;
                case MSG_WORK_ON_PLAY:
                    play();
                    break;
                case MSG_WORK_ON_ADDSONG:
                    addSong();
                    break;
                case MSG_WORK_ON_SEEK:
                    seekTo(msg);
                    break;
                case MSG_WORK_ON_PREV:
                    prev();
                    break;
                case MSG_WORK_ON_PAUSE:
                    pause();
                    break;
                case MSG_WORK_ON_NEXT:
                    next();
                    break;
                case MSG_WORK_ON_PLAYPOS:
                    playPos(msg);
                    break;
                case MSG_WORK_ON_SETVOLUME:
                    setVolume(msg);
                    break;
                case MSG_WORK_ON_CLEARPLAYLIST:
                    clearPlaylist();
                    break;
                case MSG_WORK_ON_LOADANDPLAY:
                    loadPlayListAndPlay(msg);
                    break;
                case MSG_WORK_ON_INSERTSONGTOPLAYLISTANDPLAT:
                    insertSongAndPlay(msg);
                    break;
                case MSG_WORK_ON_MPD_CHECK:
                    // 检测重连是否成功，失败则开始远程连接
                    Logger.i(TAG, "检测重连mpd是否成功");
                    // Runs 10 s after a drop was detected. If MPD still fails, remote control
                    // takes over with the last device, while silent reconnection keeps running
                    // until its own limits.
                    if (!Mpdclient.isOK()) {

                        if (connectState != null) {
                            connectState.setMpdConnectSuccessed(false);
                        }
                        setConnectFailureState(true);
                        Logger.i(TAG, "重连mpd失败，立即开始远程连接");
                        RemoteControlOrderHelper.connect(MpdClientService.this, DeviceStatus.lastConnectDevice);
                    }
                    break;
                case MSG_WORK_ON_EXECUTE_SILENT_RECONNECTION_CONNECT:
                    // A tick still in the queue after silent reconnection has ended does nothing.
                    if (!isSilentReconnectioning) {
                        break;
                    }
                    // 如果重连次数达到10或连接时间达到1分钟，那么停止重连,发送消息
                    if (silentReconnectCount >= 10 || silentReconnectElapsed >= 60) {
                        Logger.w(TAG, "取消静默重连，mSilentReconnectionCount：" + silentReconnectCount + "，mSilentReconnectTime：" + silentReconnectElapsed);
                        stopSilentReconnect();
                        break;
                    }
                    // 静默重连最多十次，一分钟后停止
                    if (canSilentReconnect) {
                        silentReconnectCount++;
                        canSilentReconnect = false;
                        Logger.i(TAG, "开始静默连接mpd，静默重连次数 ： " + silentReconnectCount);

                        // 执行连接
                        connectMpd(ServerConfig.ip);
                    }
                    // The tick reschedules itself every 3 s until Mpdclient reports OK. A
                    // successful connect also queues a new monitor message, and the next healthy
                    // poll clears the flag.
                    if (!Mpdclient.isOK()) {
                        Logger.i(TAG, "3秒后再开始进行静默重连");
                        sendHandlerMessageDelayed(ServiceHandler.MSG_WORK_ON_EXECUTE_SILENT_RECONNECTION_CONNECT, 3000);
                    }
                    break;
                case MSG_WORK_ON_UPDATEUSB:
                    updateUsb();
                    break;
                case MSG_WORK_ON_LSPLAYLIST:
                    lsPlaylist();
                    break;
                case MSG_WORK_ON_DELETESONG:
                    deleteSong(msg);
                    break;
                case MSG_WORK_ON_SETPLAYMODE:
                    setPlayMode(msg);
                    break;
                case MSG_WORK_ON_GETUSBALLSONGS:
                    getUsbAllSongs();
                    break;
                case MSG_WORK_ON_GETUSBCONTENTS:
                    getUsbContents(msg);
                    break;
                case MSG_WORK_ON_ISUSBREADY:
                    isUsbReady();
                    break;
                case MSG_WORK_ON_ADDSONGSLISTTOPLAYLISTANDPLAY:
                    addSongsListToPlaylistAndPlay(msg);
                    break;
                case MSG_WORK_ON_APPENDSONGSTOPLAYLISTANDPLAY:
                    appendSongsToPlayList(msg);
                    break;
                case MSG_WORK_ON_GETCURRENNTTAGS:
                    getCurrentSongTags(msg);
                    break;
                case MSG_WORK_ON_MPD_MONITOR:
                    checkAndReconnect();
                    // While silent reconnection runs, the monitor chain ends here; a successful
                    // connectMpd starts a fresh one.
                    if (!isSilentReconnectioning) {
                        // 500毫秒后再次执行
                        sendHandlerMessageDelayed(ServiceHandler.MSG_WORK_ON_MPD_MONITOR, 500);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the looper of the thread that created it. It fans each result out to every non-null
     * MpdCallback in MpdServiceHelper.mpdStatusChangeListener_List. A null list, or a null payload
     * in the cases that check one, means no callback.
     */
    class ListenerHandler extends Handler {
        static final int MSG_LISTENER_MPD_CONNECT_STATE = 86;
        static final int MSG_LISTENER_FETCH_MPDINFO = 87;
        static final int MSG_LISTENER_CHANGE_SONG_INFO = 88;
        static final int MSG_LISTENER_FAILD_CONNECT = 89;

        static final int MSG_LISTENER_LS_PALYLIST = 35;
        static final int MSG_LISTENER_UPDATE_USB = 38;
        static final int MSG_LISTENER_GET_USB_ALLSONGS = 39;
        static final int MSG_LISTENER_IS_USB_READY = 41;
        static final int MSG_LISTENER_GET_USB_CONTENTS = 40;
        static final int MSG_LISTENER_GET_CURRENTSONGTAGS = 49;

        // 静默重连, 静默重连计时
        static final int MSG_LISTENER_SILENT_RECONNECTIONING = 50;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LISTENER_LS_PALYLIST:
                    List<MpdclientEntity> ls = (List<MpdclientEntity>) msg.obj;
                    if (ls != null && MpdServiceHelper.mpdStatusChangeListener_List != null) {
                        for (MpdCallback mpdCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (mpdCallback != null) {
                                mpdCallback.lsPlaylist(ls);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_UPDATE_USB:
                    Integer usbStatus = (Integer) msg.obj;
                    if (MpdServiceHelper.mpdStatusChangeListener_List != null) {
                        for (MpdCallback mpdCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (mpdCallback != null) {
                                mpdCallback.updateUsb(usbStatus);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_GET_USB_ALLSONGS:
                    List<MpdclientEntity> usbAllSongs = (List<MpdclientEntity>) msg.obj;
                    if (MpdServiceHelper.mpdStatusChangeListener_List != null && usbAllSongs != null) {
                        for (MpdCallback mpdCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (mpdCallback != null) {
                                mpdCallback.getUsbAllSongs(usbAllSongs);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_IS_USB_READY:
                    Boolean usbReady = (Boolean) msg.obj;
                    if (MpdServiceHelper.mpdStatusChangeListener_List != null) {
                        for (MpdCallback mpdCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (mpdCallback != null) {
                                mpdCallback.isUsbReady(usbReady);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_GET_USB_CONTENTS:
                    List<MpdclientEntity> usbContents = (List<MpdclientEntity>) msg.obj;
                    if (MpdServiceHelper.mpdStatusChangeListener_List != null && usbContents != null) {
                        for (MpdCallback mpdCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (mpdCallback != null) {
                                mpdCallback.getUsbContents(usbContents);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_GET_CURRENTSONGTAGS:
                    List<String> currentSongTags = (List<String>) msg.obj;
                    if (MpdServiceHelper.mpdStatusChangeListener_List != null && currentSongTags != null) {
                        for (MpdCallback callback : MpdServiceHelper.mpdStatusChangeListener_List) {
                            if (callback != null) {
                                callback.getCurrentSongTags(currentSongTags);
                            }
                        }
                    }
                    break;
                case MSG_LISTENER_CHANGE_SONG_INFO:
                    MpdclientInfo info = (MpdclientInfo) msg.obj;
                    if (info == null || MpdServiceHelper.mpdStatusChangeListener_List == null) {
                        break;
                    }
                    for (MpdCallback playStateMonitorCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                        if (playStateMonitorCallback != null) {
                            Logger.i(TAG, "发送changeSongInfo消息：" + playStateMonitorCallback.toString());
                            playStateMonitorCallback.changeSongInfo(info);
                        }
                    }
                    break;
                case MSG_LISTENER_FAILD_CONNECT:
                    // The failure flag is read from serviceStatus when the message is handled, so
                    // two quick setConnectFailureState calls can both deliver the later value.
                    if (MpdServiceHelper.mpdStatusChangeListener_List == null || serviceStatus == null) {
                        break;
                    }
                    boolean isExcuteConncetMpdFailureState = serviceStatus.getExcute_connect_mpd_failure_state();
                    Logger.i(TAG, "发送mpd连接失败回调，isExcuteConncetMpdFailureState = " + isExcuteConncetMpdFailureState);
                    for (MpdCallback playStateMonitorCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                        if (playStateMonitorCallback != null) {
                            playStateMonitorCallback.getExcuteConncetMpdFailureState(isExcuteConncetMpdFailureState);
                        }
                    }
                    break;
                case MSG_LISTENER_MPD_CONNECT_STATE:
                    if (MpdServiceHelper.mpdStatusChangeListener_List == null || serviceStatus == null) {
                        break;
                    }
                    // Like the failure flag, the state is read when the message is handled. It is
                    // also copied to ServerConfig.MPD_PLAYER_STATE before listeners are told.
                    int state = serviceStatus.getState();
                    ServerConfig.MPD_PLAYER_STATE = state;
                    for (MpdCallback playStateMonitorCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                        if (playStateMonitorCallback != null) {
                            playStateMonitorCallback.playStateChanged(state);
                        }
                    }
                    break;
                case MSG_LISTENER_FETCH_MPDINFO:
                    // Sent on every successful poll, so mpdClientInfo reaches listeners about
                    // twice a second while connected.
                    MpdclientInfo infos = (MpdclientInfo) msg.obj;
                    if (infos == null || MpdServiceHelper.mpdStatusChangeListener_List == null) {
                        break;
                    }
                    for (MpdCallback playStateMonitorCallback : MpdServiceHelper.mpdStatusChangeListener_List) {
                        if (playStateMonitorCallback != null) {
                            playStateMonitorCallback.mpdClientInfo(infos);
                        }
                    }
                    break;
                case MSG_LISTENER_SILENT_RECONNECTIONING:
                    // 1秒后继续执行
                    if (!isSilentReconnectioning) {
                        Logger.w(TAG, "静默重连已停止，不再进行静默重连计时");
                        break;
                    }

                    if (!CommonUtils.isWiFiAvailable(MpdClientService.this)) {

                        Logger.w(TAG, "WiFi已断开，开始停止静默重连");
                        stopSilentReconnect();
                        break;
                    }

                    silentReconnectElapsed++;
                    Logger.w(TAG, "静默重连计时：" + silentReconnectElapsed);
                    // 1分钟，那么静默重连失败
                    if (silentReconnectElapsed >= 60) {
                        Logger.w(TAG, "静默重连机制超时，开始停止静默重连");
                        stopSilentReconnect();
                    } else {
                        sendListenerMessageDelayed(MSG_LISTENER_SILENT_RECONNECTIONING, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * 发送handler message
     *
     * @param what
     */
    private synchronized void sendHandlerMessage(int what) {
        // Drops the message when the worker handler is gone; obtainMessage takes a Message from
        // the shared pool.
        if (serviceHandler == null) {
            Logger.e(TAG, "can't excute sendHandlerMessageMain");
            return;
        }
        Message msg = serviceHandler.obtainMessage();
        msg.what = what;
        serviceHandler.sendMessage(msg);
    }

    /**
     * 发送handler message, 包含延迟的时间
     *
     * @param what
     * @param delayTime
     */
    private synchronized void sendHandlerMessageDelayed(int what, long delayTime) {
        // Used for the 500 ms monitor, the 3 s reconnect tick and the 10 s check.
        if (serviceHandler == null) {
            Logger.e(TAG, "can't excute sendHandlerMessageMain");
            return;
        }
        Message msg = serviceHandler.obtainMessage();
        msg.what = what;
        serviceHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * Same retry-until-true pattern, with the position boxed by dispatchCommand.
     */
    private void playPos(Message msg) {
        if (!canExecuteOrder() || msg == null) {
            Logger.e(TAG, "can't excute playPos");
            return;
        }

        Integer pos = (Integer) msg.obj;
        boolean playPos = false;
        // 共执行3次
        for (int i = 0; i < 3 && !playPos; i++) {
            playPos = Mpdclient.playPos(pos);
        }
        Logger.i(TAG, "执行播放位置：" + playPos);
    }

    private void resetSilentReconnectElapsed() {
        silentReconnectElapsed = 0;
    }

    private void resetSilentReconnectCount() {
        silentReconnectCount = 0;
    }

    /**
     * 发送handler message, 包含object
     *
     * @param what
     **/
    private synchronized void sendHandlerMessageWithObj(int what, Object obj) {
        // Refuses a negative what or a null obj, which is why handlers that unbox msg.obj never
        // see null from dispatchCommand.
        if (serviceHandler == null || what < 0 || obj == null) {
            return;
        }
        Message msg = serviceHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;

        serviceHandler.sendMessage(msg);
    }

    /**
     * 发送listener message
     *
     * @param what
     */
    private synchronized void sendListenerMessage(int what) {
        if (listenerHandler == null) {
            return;
        }
        Message msg = listenerHandler.obtainMessage();
        msg.what = what;
        listenerHandler.sendMessage(msg);
    }

    /**
     * 发送listener message，包含延迟的时间
     *
     * @param what
     * @param delayTime
     */
    private synchronized void sendListenerMessageDelayed(int what, long delayTime) {
        if (listenerHandler == null) {
            return;
        }
        Message msg = listenerHandler.obtainMessage();
        msg.what = what;
        listenerHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * 发送listener message，包含object
     *
     * @param what
     **/
    private synchronized void sendListenerMessageWithObj(int what, Object obj) {
        // A null result from Mpdclient is dropped here, so the list callbacks fire only for
        // non-null results.
        if (listenerHandler == null || obj == null) {
            return;
        }
        Message msg = listenerHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        listenerHandler.sendMessage(msg);
    }

    /** mpd连接失败状态更改回调 **/
    private void setConnectFailureState(boolean canSilentReconnect) {
        // The parameter shadows the field of the same name. Only the failure flag in serviceStatus
        // is written, and the field keeps its value. The flag reaches listeners through
        // MSG_LISTENER_FAILD_CONNECT.
        if (serviceStatus == null) {
            serviceStatus = new MpdServiceStatus();
        }
        serviceStatus.setExcute_connect_mpd_failure_state(canSilentReconnect);
        sendListenerMessage(ListenerHandler.MSG_LISTENER_FAILD_CONNECT);
    }

    /**
     * 判断mpd连接是否可以执行相关命令
     *
     * @return
     */
    private boolean canExecuteOrder() {
        // Refreshes connectState from Mpdclient.isOK on each call, so every command both checks
        // and records the link state before it runs.
        if (connectState == null) {
            Logger.e(TAG, "### can't excute canExcuteOrder");
            return false;
        }
        if (Mpdclient.isOK()) {
            connectState.setMpdConnectSuccessed(true);
        } else {
            Logger.e(TAG, "===== Mpd connect failure !=====");
            connectState.setMpdConnectSuccessed(false);
            return false;
        }
        return true;
    }

    /**
     * 通知播放状态
     */
    private void notifyPlayState() {
        // The state is stored before the message is sent, because ListenerHandler reads it from
        // serviceStatus rather than from the message.
        int state = Mpdclient.getState();
        if (serviceStatus == null) {
            serviceStatus = new MpdServiceStatus();
        }
        serviceStatus.setState(state);
        sendListenerMessage(ListenerHandler.MSG_LISTENER_MPD_CONNECT_STATE);
    }

    /**
     * 更新QPlay模式
     */
    private void updateQPlayMode(String uri) {
        // Uses the MpdServiceHelper from the mpd package, not the imported helper class of the
        // same name. An empty uri leaves QPlay mode if it was entered.
        if (TextUtils.isEmpty(uri)) {
            if (qPlayEntered) {
                cn.brilaro.app.mpd.MpdServiceHelper.sendBroadcastFinishPrompt(this);
                qPlayEntered = false;
            }
            return;
        }

        // The flag blocks repeats until an empty uri resets it. The jump also needs HomeFragment2
        // to have finished init and the app interface check to pass.
        if (!qPlayEntered && cn.brilaro.app.mpd.MpdServiceHelper.nowPlayingContentType(uri) == 4 && HomeFragment2.isInitDone && ChannelControlHelper.isAtAppInterfaceForService(this)) {
            Logger.i(TAG, "进入QPlay模式");
            cn.brilaro.app.mpd.MpdServiceHelper.skipToPrompt(this, 2);
            qPlayEntered = true;
        }
    }

    /**
     * 获取Mpd信息
     */
    private boolean fetchMpdInfo() {
        // Returns false only when getInfo gives null, which checkAndReconnect treats as a lost
        // link. Otherwise it publishes the info and returns true.
        MpdclientInfo info = Mpdclient.getInfo();
        if (info == null) {
            Logger.e(TAG, "mMpdclientInfo =null, can't excute getMpdclientInfo");
            return false;
        }

        uri = info.getUri();
        DMCApplication app = (DMCApplication) getApplication();

        if (app != null) {
            app.setMpdclientInfo(info);
            // 第一次进来的时候，发送切换内容的消息；如果内容变化，也发送消息
            if (TextUtils.isEmpty(app.getUrl_Mpd()) && !TextUtils.isEmpty(uri)) {
                app.setUrl_Mpd(uri);
                sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_CHANGE_SONG_INFO, info);
            }

            if (!TextUtils.isEmpty(uri) && !uri.equals(app.getUrl_Mpd())) {
                app.setUrl_Mpd(uri);
                sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_CHANGE_SONG_INFO, info);
            }
        }
        // updateQPlayMode runs even when the application object is null.
        updateQPlayMode(uri);

        sendListenerMessageWithObj(ListenerHandler.MSG_LISTENER_FETCH_MPDINFO, info);
        return true;
    }

}
