/*
 * Client-side facade that drives PlayerService over an AIDL binder. A lazily created singleton
 * starts and binds the service and forwards each command or query to the IAidlPlayerService proxy.
 * While no proxy is bound, commands wait in PendingCommands and run from onServiceConnected;
 * queries return defaults (0, false, -1 or null) and start a bind attempt, throttled to one per 5
 * seconds. Service events reach PlayerListenerStub, which posts Messages so PlayerListeners run on
 * EventHandler's thread. InterceptorAdapter lets an optional reflectively created PlayableLoader
 * rewrite a Playable for the service, and playlist extra data is cached and persisted through
 * ObjectStorage.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.player.audio.AudioInterceptor;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.InterceptorCallback;
import com.jaltalor.platform.player.audio.a.CommandFactory;
import com.jaltalor.platform.player.audio.b.ObjectStorage;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.loader.PlayableLoadCallback;
import com.jaltalor.platform.player.audio.core.loader.PlayableLoader;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.reflect.ReflectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放管理器
 */
public final class LocalAudioPlayer implements AudioPlayer {

    private static final String TAG = "FxPlayerManager";

    /**
     * Instantiated by reflection in initPlayer, which only runs when the singleton is built, so it
     * must be set before the first getInstance call; the result is added to listeners only when
     * creation yields an object.
     */
    public static Class<? extends PlayerListener> listenerClass;//默认监听器有一个，还可以自定义
    /**
     * Read lazily by getInterceptorDelegate; once a delegate has been created and cached, changing
     * this class no longer replaces it.
     */
    private static Class<? extends PlayableLoader> interceptorClass = null;
    /**
     * Created by getInstance and cleared by release, so a later getInstance builds a fresh player
     * that binds again.
     */
    private static LocalAudioPlayer instance;

    private Context context;
    private ServiceConnection serviceConnection;
    private PlayerListenerStub listenerStub;//绑定服务的监听器存根
    private AudioInterceptor playbackInterceptor;//翻译地址的拦截器
    private PlayableLoader interceptorDelegate;//翻译地址委托者
    private PendingCommands fallbackEngine;//服务未绑定时暂存的命令，绑定后执行
    private List<PlayerListener> listeners = new ArrayList<>();
    /**
     * Null means not loaded yet, in which case getExtra reads it back from dataStore.
     */
    private Serializable currentData;//播放器当前数据，会本地保存
    /**
     * Created on first use by either getExtra or setCurrentData2.
     */
    private ObjectStorage dataStore;//对象本地存储
    private EventHandler eventHandler;//事件处理
    /**
     * Starts at 0, so the very first bind attempt is never throttled.
     */
    private long lastStartTime;//上次创建服务的时间

    /**
     * Null until onServiceConnected, and reset to null on disconnect, unbind, release or a
     * DeadObjectException; every command checks it to choose between calling the service and
     * queueing.
     */
    private IAidlPlayerService aidlPlayerService;

    private LocalAudioPlayer(Context context) {
        // Keeps only the application context, so a passed-in Activity is not held by the
        // long-lived singleton.
        this.context = context.getApplicationContext();
        Logger.logDebugAll(TAG, "FxPlayerManager init()...");
        initPlayer();
    }

    /**
     * @return 是否正在播放
     */
    public static boolean isPlaying2() {
        // Reads through the existing instance without creating one and gives false when there is
        // none; the call may still start a bind attempt on that instance.
        return instance != null ? instance.isPlaying() : false;
    }

    /**
     * @return 是否已准备
     */
    public static boolean isManagerPrepared() {
        return instance != null ? instance.isPrepared2() : false;
    }

    /**
     * 释放实例
     */
    public static void releaseInstance() {
        // release already nulls instance; the assignment here keeps the static cleared either way.
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * 停止播放实例
     */
    public static void pauseInstance() {
        // Calls stop(), not pause(), on the existing instance; without an instance nothing
        // happens.
        if (instance != null) {
            instance.stop();
        }
    }

    /***
     * 创建并绑定播放服务
     */
    private void createAndBindService() {
        // Worked case for the throttle below: an attempt at t=1000 ms stamps lastStartTime,
        // another at t=4000 returns because 3000 < 5000, and one at t=6500 proceeds. A bound proxy
        // returns even earlier.
        if (aidlPlayerService != null) {
            Logger.logDebugAll(TAG, "init() createStartService() aidlPlayerService != null");
            return;
        }
        if (System.currentTimeMillis() - lastStartTime < 5000) {//5s内不要多次调用
            Logger.logDebugAll(TAG, "init() createStartService() time < 5000");
            return;
        }
        lastStartTime = System.currentTimeMillis();
        // Unbinds the previous connection and stops the service before the fresh start and bind
        // below.
        unbindAndStopService();
        //创建
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // ServiceConnection callbacks arrive on the main thread.
                aidlPlayerService = IAidlPlayerService.Stub.asInterface(service);
                Logger.logDebugAll(TAG, "bindPlayService() onServiceConnected() ", fallbackEngine);
                // Registration comes before executePending so queued commands run against a
                // service that already reports to listenerStub and asks playbackInterceptor;
                // queued commands still run if registration threw.
                try {
                    aidlPlayerService.registerListener(listenerStub);
                    aidlPlayerService.registerCallback(playbackInterceptor);
                } catch (RemoteException e) {
                    handleServiceException(e);
                }
                fallbackEngine.executePending();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the proxy is cleared here; the next ensureServiceBound call starts a new
                // bind, subject to the 5 s throttle.
                aidlPlayerService = null;
                Logger.logDebugAll(TAG, "bindPlayService() onServiceDisconnected()...");
            }
        };
        //连接
        Intent intent = new Intent(context, PlayerService.class);
        // Binds only if the start succeeded. Otherwise the never-bound connection is dropped, so
        // release does not unbind it, and lastStartTime still blocks retries for 5 s.
        if (CommandFactory.startCommandService(context, intent)) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.logDebugAll(TAG, "init() startService()...");
        } else {
            serviceConnection = null;
        }
    }

    /**
     * Failures such as unbinding a connection that was never bound are logged instead of thrown.
     * serviceConnection itself stays set, and its only caller overwrites it right after.
     */
    private void unbindAndStopService() {
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
                context.stopService(new Intent(context, PlayerService.class));
                aidlPlayerService = null;
                Logger.logDebugAll(TAG, "unBindService()...");
            } catch (Exception e) {
                Logger.logWarn(TAG, "unBindService()", e);
            }
        }
    }

    /**
     * 确保服务已绑定
     *
     * @return 是否已绑定
     */
    private boolean ensureServiceBound() {
        // Returns the state before this call: with no proxy it kicks off createAndBindService but
        // still returns false, because binding completes later in onServiceConnected. Callers then
        // queue their command or return a default.
        final boolean hasService = aidlPlayerService != null;
        if (hasService == false) {
            createAndBindService();
        }
        return hasService;
    }

    /**
     * 获取地址翻译委托者
     */
    private PlayableLoader getInterceptorDelegate() {
        // Created once by reflection and cached; while no class is set it stays null and intercept
        // hands playables back unchanged.
        if (interceptorDelegate == null && interceptorClass != null) {
            interceptorDelegate = ReflectUtil.createClassInstance(interceptorClass);
        }
        return interceptorDelegate;
    }

    // ########## TrackListener invoke start ##########
    private void notifyTrackStart() {
        // Each notify method runs on eventHandler's thread from handleMessage and fans one event
        // out to listeners in registration order.
        for (PlayerListener listener : listeners) {
            listener.onTrackStart();
        }
    }

    private void notifyTrackStop() {
        for (PlayerListener listener : listeners) {
            listener.onTrackStop();
        }
    }

    private void notifyTrackCompletion() {
        for (PlayerListener listener : listeners) {
            listener.onTrackCompletion();
        }
    }

    private void notifyTrackPause() {
        for (PlayerListener listener : listeners) {
            listener.onTrackPause();
        }
    }

    private void notifyListCompletion() {
        for (PlayerListener listener : listeners) {
            listener.onListCompletion();
        }
    }

    /**
     * The flag arrives here after its round trip through Message.arg1 as 0 or 1.
     */
    private void notifyTrackChanged(Playable playable, boolean flag) {
        for (PlayerListener listener : listeners) {
            listener.onTrackChanged(playable, flag);
        }
    }

    private void notifyTrackProgress(int time, int duration) {
        for (PlayerListener listener : listeners) {
            listener.onTrackProgress(time, duration);
        }
    }

    private void notifyTrackBuffering(int percent) {
        for (PlayerListener listener : listeners) {
            listener.onTrackBuffering(percent);
        }
    }

    private void notifyTrackStreamError(int what, int extra) {
        for (PlayerListener listener : listeners) {
            listener.onTrackStreamError(what, extra);
        }
    }

    // ########## TrackListener invoke end ##########


    // ########## Service call start ##########

    /**
     * 调用服务的 resume()，释放前使用
     */
    public void stopServiceCalls() {
        // Calls the service's resume() and only logs failures; unlike handleServiceException it
        // never rebinds. release calls it before unbinding.
        if (aidlPlayerService != null) {
            try {
                aidlPlayerService.resume();
            } catch (Exception e) {
                Logger.logWarn("FxPlayer", "handlePlayerService()", e);
            }
        }
    }

    /**
     * Returns the service's getDuration value; 0 when unbound (a bind attempt starts) or when the
     * remote call fails.
     */
    @Override
    public int getProgress() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getDuration();//返回播放时长
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    /**
     * Returns the service's getPosition value, with the same 0 fallback as getProgress.
     */
    @Override
    public int getBufferPercent() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getPosition();//返回播放位置
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    /**
     * Returns the service's getBufferPercent value, or 0 when unbound or on failure.
     */
    @Override
    public int getDuration() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getBufferPercent();//返回缓存百分比
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    /**
     * Returns the service's getPlayableType byte; -1 marks that no answer was available.
     */
    @Override
    public byte getPlayState() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getPlayableType();//返回当前类型
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return -1;
    }

    /**
     * Needs no binding: loads the extra from ObjectStorage on first use and caches it. While
     * currentData stays null, each call reads storage again.
     */
    @Override
    @Nullable
    public Serializable getExtra() {

        if (currentData == null) {
            if (dataStore == null) {
                dataStore = new ObjectStorage(context);
            }
            currentData = (Serializable) dataStore.load();
        }
        Logger.logDebugAll(TAG, "getCurrentData()", currentData);
        return currentData;
    }

    /**
     * Returns the service's getPlaylistTitle, or null when unbound or on failure.
     */
    @Override
    public String getPlayerId() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getPlaylistTitle();//返回列表标题
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }
    // ########## Service call end ##########


    // ########## Static start ##########

    /**
     * 获取默认实例
     */
    public static LocalAudioPlayer getDefaultInstance() {
        // Uses the Application from AppContextProvider, so callers need no Context of their own.
        return getInstance(AppContextProvider.getApplication());
    }

    public static String getCurrentPlayableName() {
        // Gives null when no instance exists, without creating one.
        return (instance != null) ? instance.getPlayerId() : null;
    }

    public static int getPlayMode() {
        // Yields the instance's getProgress value, which comes from the service's getDuration, or
        // -1 without an instance.
        return (instance != null) ? instance.getProgress() : -1;
    }

    public static String getCurrentPlayableId() {
        // Both the instance and the service's current Playable may be null, and either case gives
        // null.
        if (instance != null) {
            Playable playable = instance.getCurrentPlayable();
            if (playable != null) {
                return playable.getId();
            }
        }
        return null;
    }

    public static LocalAudioPlayer getInstance(Context context) {
        // The first call builds the player and so fixes the Context, the thread EventHandler
        // delivers on and the default listener class in use.
        if (instance == null) {
            instance = new LocalAudioPlayer(context);
        }
        return instance;
    }

    // ########## Static end ##########


    public static void setInterceptorClass(Class<? extends PlayableLoader> interceptorClass) {
        // Takes effect only while no delegate exists, because getInterceptorDelegate caches the
        // first one it creates.
        LocalAudioPlayer.interceptorClass = interceptorClass;
    }

    /**
     * Notifies the service through resume while the proxy is still set, then stops and unbinds,
     * then drops the proxy, listeners and pending commands. Commands queued before binding
     * completed are discarded. instance is nulled so the next getInstance starts over.
     */
    @Override
    public void release() {
        Logger.logDebugAll(TAG, "releaseAll()", serviceConnection);
        stopServiceCalls();
        context.stopService(new Intent(context, PlayerService.class));
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        aidlPlayerService = null;
        listeners.clear();
        fallbackEngine.clearPending();
        instance = null;
    }

    public void initPlayer() {
        // A no-argument Handler binds to the calling thread's Looper and throws if there is none,
        // so the first getInstance must run on a Looper thread, and listener callbacks are
        // delivered on that thread.
        eventHandler = new EventHandler();
        listenerStub = new PlayerListenerStub();
        playbackInterceptor = new InterceptorAdapter();
        fallbackEngine = new PendingCommands(this);
        // The handler, stub, interceptor and pending queue must exist before binding starts.
        // onServiceConnected registers listenerStub and playbackInterceptor and drains
        // fallbackEngine, and the stub posts to eventHandler.
        createAndBindService();

        PlayerListener listener = ReflectUtil.createClassInstance(listenerClass);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isPrepared2() {
        // Service isPrepared result, or false when unbound or on failure; the static
        // isManagerPrepared reads it.
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.isPrepared();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return false;
    }

    public int getPlaylistSize() {
        if (ensureServiceBound()) {
            try {
                // Gives 0 while unbound, which callers cannot tell apart from an empty list.
                return aidlPlayerService.getPlaylistSize();//返回列表大小
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    @Nullable
    public PlaylistLoader getPlaylistLoader() {
        // Wraps the service's current PlaylistPage in a loader; null when unbound, on failure, or
        // when the service has no page.
        if (ensureServiceBound()) {
            try {
                PlaylistPage playlistPage = aidlPlayerService.getPlaylistPage();
                if (playlistPage != null) {
                    return PlaylistLoader.Factory.getPageLoader(playlistPage);//返回列表加载器
                }
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    /**
     * Commands follow one pattern: call the service when bound, otherwise queue on fallbackEngine
     * so onServiceConnected replays them. A failing remote call is logged, and a dead binder
     * triggers a rebind, but the command is not queued in that case.
     */
    @Override
    public void play() {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.play();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePlay();
        }
    }

    /**
     * Queries are not queued: while unbound this returns false and only starts binding.
     */
    @Override
    public boolean isPlaying() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.isPlaying();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return false;
    }

    @Override
    public void pause() {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.pause();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePause();
        }
    }

    /** Pauses while playing, plays otherwise. */
    public void togglePlayPause() {
        // Calls stop() when the service reports playing. While unbound isPlaying returns false, so
        // a toggle then queues a play.
        if (isPlaying()) {
            stop();
        } else {
            play();
        }
    }

    @Override
    public void stop() {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.stop();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueStop();
        }
    }

    /**
     * Returns the service's isBuffering value. While unbound it queues a toggle on fallbackEngine,
     * so the call has a side effect, and returns false.
     */
    @Override
    public boolean isPrepared() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.isBuffering();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueToggle();
        }
        return false;
    }

    @Override
    public void next() {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.next();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueNext();
        }
    }

    @Override
    public void previous() {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.previous();
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queuePrevious();
        }
    }

    /**
     * Null when unbound or on failure, which isLoopMode treats as not looping.
     */
    @Override
    public PlaybackMode getPlaybackMode() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getPlaybackMode();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    @Deprecated
    @Override
    public int getCurrentIndex() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getCurrentIndex();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return 0;
    }

    /**
     * Synchronous and null while unbound; loadCurrentPlayable waits for binding instead by
     * queueing its callback.
     */
    @Override
    public Playable getCurrentPlayable() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getCurrentPlayable();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    /**
     * Returns the list as the service proxy delivers it, or null when unbound or on failure.
     */
    @Override
    public List<Playable> getPlayList() {
        if (ensureServiceBound()) {
            try {
                return aidlPlayerService.getPlaylist();
            } catch (Exception e) {
                handleServiceException(e);
            }
        }
        return null;
    }

    @Override
    public void setPlayList(List<Playable> list, PlayerExtra playerExtra) {
        if (ensureServiceBound()) {
            try {
                // Persists playerExtra.data before the remote call, so the local extra is saved
                // even if playPlaylist then fails. A null playerExtra throws inside the try and is
                // only logged.
                setCurrentData2(playerExtra.data);
                aidlPlayerService.playPlaylist(list, playerExtra.playlistPage, playerExtra.getTag(), playerExtra.type);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            // While unbound, the list and extra go to the queue, and currentData is not updated
            // here.
            fallbackEngine.queueSetPlaylist(list, playerExtra);
        }
    }

    @Deprecated
    public void setPlaylist(List<Playable> list) {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.setPlaylist(list);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSetPlaylistOnly(list);
        }
    }

    public void setPlaylistWithFlag(boolean flag, List<Playable> list) {
        if (ensureServiceBound()) {
            try {
                // The flag goes straight to the service; while unbound, the flag and list are
                // queued through queueAddPlaylist.
                aidlPlayerService.setPlaylistWithFlag(flag, list);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueAddPlaylist(flag, list);
        }
    }

    @Override
    public void seekTo(int index) {
        if (ensureServiceBound()) {
            try {
                // The argument is sent as the service's current list index, not as a time
                // position; unbound calls are queued with queueSeekTo.
                aidlPlayerService.setCurrentIndex(index);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSeekTo(index);
        }
    }

    @Override
    public void playAt(int index, boolean force) {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.playAt(index, force);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            // Unbound calls are queued with the same index and force flag.
            fallbackEngine.queueSkipTo(index, force);
        }
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        if (ensureServiceBound()) {
            try {
                aidlPlayerService.setPlaybackMode(mode);
            } catch (Exception e) {
                handleServiceException(e);
            }
        } else {
            fallbackEngine.queueSetPlaybackMode(mode);
        }
    }

    @Override
    public void addPlayerListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        // Null is ignored and contains() compares with equals, so a listener registered twice
        // still gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removePlayerListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        // Removing a listener that was never added changes nothing.
        listeners.remove(listener);
    }

    private void setCurrentData2(Serializable currentData) {
        this.currentData = currentData;
        if (dataStore == null) {
            dataStore = new ObjectStorage(context);
        }
        // A null value is stored as the empty string while currentData itself becomes null, so the
        // next getExtra call reads storage again.
        dataStore.save((currentData == null) ? "" : currentData);
        Logger.logDebugAll(TAG, "setCurrentData()", currentData);
    }

    @Override
    public void loadCurrentPlayable(PlayableCallback callback) {
        if (ensureServiceBound()) {
            try {
                // Answers at once when bound; otherwise the callback is queued and answered after
                // binding. An exception from callback.onSuccess lands in the same catch, so the
                // callback may then also receive onFailure.
                callback.onSuccess(aidlPlayerService.getCurrentPlayable());
            } catch (Exception e) {
                handleServiceException(e);
                callback.onFailure(e);
            }
        } else {
            fallbackEngine.queueGetCurrentPlayable(callback);
        }
    }

    public boolean isLoopMode() {
        // An unbound player yields a null mode and therefore false.
        return getPlaybackMode() == PlaybackMode.LIST_REPEAT;
    }

    public void seekToPosition(int dest) {
        // Forces playback at the given list index through playAt.
        playAt(dest, true);
    }

    private void handleServiceException(Exception e) {
        Logger.logWarn("FxPlayer", "handlePlayerService()", e);
        // Any other exception is only logged and the proxy is kept. The rebind still obeys the 5 s
        // throttle, so within that window the proxy stays null and later calls queue or return
        // defaults.
        if (e instanceof DeadObjectException) {//当服务所在进程崩溃后，遗留一个Dead Service Object，需要再次bindService来获得新的Service Object
            aidlPlayerService = null;
            createAndBindService();
        }
    }
    // ########## Service call end ##########


    private class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each what code maps to one notify method, and unknown codes are ignored.
            // WHAT_CHANGED turns arg1 back into the boolean, and the two WHAT_BUFFER_UPDATE
            // arguments go to notifyTrackStreamError.
            switch (msg.what) {
                case PlayerListenerStub.WHAT_START://开始播放状态
                    notifyTrackStart();
                    break;
                case PlayerListenerStub.WHAT_STOP://停止播放状态
                    notifyTrackStop();
                    break;
                case PlayerListenerStub.WHAT_COMPLETION://播放完成
                    notifyTrackCompletion();
                    break;
                case PlayerListenerStub.WHAT_PAUSE://播放暂停
                    notifyTrackPause();
                    break;
                case PlayerListenerStub.WHAT_CHANGED://播放内容改变
                    notifyTrackChanged((Playable) msg.obj, msg.arg1 != 0);
                    break;
                case PlayerListenerStub.WHAT_BUFFER_UPDATE://播放流错误
                    notifyTrackStreamError(msg.arg1, msg.arg2);
                    break;
                case PlayerListenerStub.WHAT_PROGRESS_UPDATE://更新播放进度
                    notifyTrackProgress(msg.arg1, msg.arg2);
                    break;
                case PlayerListenerStub.WHAT_BUFFERING_CHANGED://更新播放缓冲
                    notifyTrackBuffering(msg.arg1);
                    break;
                case PlayerListenerStub.WHAT_RELEASE://列表播放完成
                    notifyListCompletion();
                    break;
            }
        }
    }


    /**
     * Passed to registerListener. Calls from the service can arrive on a binder thread, so each
     * method only posts a Message to eventHandler, and listeners then run on the handler's thread
     * in arrival order.
     */
    class PlayerListenerStub extends IAidlPlayerListener.Stub {

        /**
         * Message codes shared by this stub, which sends them, and EventHandler, which switches on
         * them; the case labels need them to stay distinct constants.
         */
        final static int WHAT_START = 2;
        final static int WHAT_STOP = 6;
        final static int WHAT_COMPLETION = 7;
        final static int WHAT_PAUSE = 8;
        final static int WHAT_RELEASE = 9;
        final static int WHAT_CHANGED = 3;
        final static int WHAT_BUFFER_UPDATE = 1;
        final static int WHAT_PROGRESS_UPDATE = 4;
        final static int WHAT_BUFFERING_CHANGED = 5;

        private boolean forwarding = false;

        /**
         * Posts WHAT_START and always returns true to the service.
         */
        @Override
        public boolean isPlaying() {
            eventHandler.obtainMessage(WHAT_START).sendToTarget();
            return true;
        }

        @Override
        public void onStop() {
            eventHandler.obtainMessage(WHAT_STOP).sendToTarget();
        }

        @Override
        public boolean isPrepared() {
            // Posts WHAT_COMPLETION and always returns true to the service.
            eventHandler.obtainMessage(WHAT_COMPLETION).sendToTarget();
            return true;
        }

        @Override
        public void onPause() {
            eventHandler.obtainMessage(WHAT_PAUSE).sendToTarget();
        }

        @Override
        public void onRelease() {
            eventHandler.obtainMessage(WHAT_RELEASE).sendToTarget();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean flag) {
            // The Playable travels in obj and the flag in arg1, so one Message carries both.
            Message message = eventHandler.obtainMessage(WHAT_CHANGED);
            message.obj = playable;
            message.arg1 = flag ? 1 : 0;//flag:0/1 = false/true
            message.sendToTarget();
        }

        @Override
        public void onBufferUpdate(int time, int duration) {
            // These values are delivered as WHAT_BUFFER_UPDATE, which EventHandler forwards
            // through notifyTrackStreamError.
            Message message = eventHandler.obtainMessage(WHAT_BUFFER_UPDATE);
            message.arg1 = time;
            message.arg2 = duration;
            message.sendToTarget();
        }

        @Override
        public void onProgressUpdate(int time, int duration) {
            Message message = eventHandler.obtainMessage(WHAT_PROGRESS_UPDATE);
            message.arg1 = time;
            message.arg2 = duration;
            message.sendToTarget();
        }

        @Override
        public void onBufferingChanged(int what) {
            Message message = eventHandler.obtainMessage(WHAT_BUFFERING_CHANGED);
            message.arg1 = what;
            message.sendToTarget();
        }
    }

    /**
     * Registered with the service in onServiceConnected; the service calls intercept with a
     * Playable and a remote callback that receives the result.
     */
    private class InterceptorAdapter extends AudioInterceptor.InterceptorStub {

        public InterceptorAdapter() {
        }

        @Override
        public void intercept(Playable playable, InterceptorCallback callback) throws RemoteException {
            // Without a delegate the Playable is handed back unchanged right away; with one, the
            // result arrives later through InterceptorCallbackWrapper.
            if (getInterceptorDelegate() != null) {
                PlayableLoadCallback playableCallback = new InterceptorCallbackWrapper(callback);
                getInterceptorDelegate().load(playable, playableCallback);
            } else {
                callback.onPlayableIntercepted(playable);
            }
        }

        /**
         * Adapts the loader's callback to the remote one: success returns the loaded Playable, and
         * failure reports the exception message, or an empty string for a null exception.
         * RemoteExceptions from the remote side are logged, not rethrown.
         */
        private class InterceptorCallbackWrapper implements PlayableLoadCallback {

            InterceptorCallback callback;

            public InterceptorCallbackWrapper(InterceptorCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onSuccess(Playable playable) {
                try {
                    callback.onPlayableIntercepted(playable);
                } catch (RemoteException e) {
                    Logger.logWarn(TAG, "InnerInterceptor", e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    callback.onUrlIntercepted(e != null ? e.getMessage() : "");
                } catch (RemoteException e1) {
                    Logger.logWarn(TAG, "InnerInterceptor", e);
                }
            }
        }
    }
}
