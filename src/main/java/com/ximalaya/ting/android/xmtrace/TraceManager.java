/*
 * Collects trace events from views, pages, dialogs, scrolling and the fluent TraceBuilder, matches
 * them against a configuration model, and then stores, forwards or uploads the results. Work is
 * funnelled as messages to EventHandler on one dedicated HandlerThread. Events that arrive before
 * the model is ready wait in pendingEvents and are replayed by setConfigModel. processEvent turns
 * an Event into an UploadEvent, and uploadEvent either hands it to the trace callback or inserts
 * it into EventStore, then starts single or batch uploads on a one-thread executor. Upload
 * responses can switch tracing on or off, set the batch size and start config downloads, while
 * RetryScheduler retries failed version queries and downloads with growing delays. init(Context,
 * TraceConfig) must run first, because most methods dereference traceSettings and context without
 * checks.
 */
package com.ximalaya.ting.android.xmtrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.time.TimeSync;
import com.ximalaya.ting.android.xmtrace.database.CachedBatch;
import com.ximalaya.ting.android.xmtrace.database.EventStore;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.Global;
import com.ximalaya.ting.android.xmtrace.model.SampleTraceData;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;
import com.ximalaya.ting.android.xmtrace.log.DeviceInfo;
import com.ximalaya.ting.android.xmtrace.log.HttpUtil;
import com.ximalaya.ting.android.xmtrace.log.TraceLogger;
import com.ximalaya.ting.android.xmtrace.log.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.log.XorCodec;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. Its mutable state is touched from the event thread, the
 * main thread, Timer threads, an AsyncTask and the upload executor, so several methods share the
 * instance monitor through synchronized.
 */
public class TraceManager {
    private static final String TAG = "XMTraceApi";

    // 事件线程消息类型
    private static final int CONFIG_READY = 1;
    /**
     * Values for msg.what that EventHandler switches on. They must stay distinct from each other,
     * and a message with any other value is ignored by the switch.
     */
    private static final int SET_CONFIG = 2;
    private static final int PROCEED_VIEW_EVENT = 4;
    private static final int UPLOAD_SINGLE_EVENT = 5;
    private static final int NOTIFY_APP_STATE = 8;
    private static final int UPDATE_CONFIG_SUCCESS = 48;
    private static final int UPDATE_VERSION_INFO_SUCCESS = 49;
    private static final int UPLOAD_BATCH_TASK = 50;
    private static final int CLEAR_DB_CACHE = 51;

    /**
     * Set by init and used for EventStore, network checks and receiver registration. Activity
     * lifecycle tracking is only wired up when this is an Application.
     */
    private Context context;
    private TraceConfig traceSettings;

    /**
     * Stays null until init(Context) creates the event thread. Every caller checks
     * getEventHandler() for null and silently drops its work before then, and also when tracing
     * was off at init.
     */
    private EventHandler eventHandler;

    /**
     * Receives onEvent(3), with no arguments, at the end of every setConfigModel call that is not
     * cut short.
     */
    eventListener eventListener;
    /**
     * latitude and longitude are copied into the Global header of every stored or batch upload by
     * createGlobal.
     */
    private double latitude;
    private double longitude;
    /**
     * When true, uploadEvent also posts the plain event JSON to getTrackNameUrl through
     * EventUploadTask, in addition to the normal store-or-forward path.
     */
    private boolean directUpload;
    /**
     * Together with a non-null uploadListener, this lets the listener see every UploadEvent that
     * reaches uploadEvent. That happens before the tracking-disabled short cut, so the listener
     * sees events even when they are never stored.
     */
    private boolean listenUpload;
    private UploadListener uploadListener;

    /**
     * Holds Events that came in before the config was ready. It is created lazily in
     * addPendingEvent and capped at 150. setConfigModel replays and clears it, and
     * handleUploadResult empties it once tracing ends up disabled.
     */
    private CopyOnWriteArrayList<Event> pendingEvents;
    /**
     * Used only when forceEnabled: uploadEvent sends the serialized event JSON to it as message
     * what 3 and does nothing else.
     */
    private Handler workHandler;
    /**
     * The parsed configuration that every find...Config call in processEvent matches against.
     * handleEvent queues events while this is null.
     */
    private ConfigDataModel configModel;
    /**
     * Taken from settings.getAppId() in init. Its hashCode seeds sampling in handleUploadResult (0
     * when null), and it is sent as the Global deviceId.
     */
    private String deviceId;
    /**
     * 是否启用跟踪
     */
    private boolean enabled = true;
    /**
     * 是否强制跟踪
     */
    private boolean forceEnabled = false;

    /**
     * A main-looper handler. downloadConfig and postSetEnabled post to it, so download submission
     * and re-initialisation run on the main thread no matter which thread asked for them.
     */
    private Handler mainHandler;
    private com.ximalaya.ting.android.xmtrace.TraceManager.ConfigCallback configCallback;
    /**
     * Server time read once when the class is initialised. It is passed unchanged into every
     * UploadEvent built here and in TraceBuilder.
     */
    private static long baseTime = TimeSync.getServerTime();

    /**
     * Set after each postData call that returns without an IOException. NOTIFY_APP_STATE compares
     * against it so that going to the background starts a batch upload at most once per 120000 ms.
     */
    private long lastUploadTime;

    /**
     * Created lazily by ensureExecutor. It has at most one thread, so single, stored and batch
     * uploads run one at a time in submission order.
     */
    private ThreadPoolExecutor uploadExecutor;

    /**
     * 配置文件是否准备齐全
     */
    private boolean configReady = false;
    /**
     * 下标0: 是否已执行过读取配置文件操作
     * 下标1: 版本信息接口请求状态，2：成功获取
     */
    private AtomicIntegerArray configState = new AtomicIntegerArray(2);

    private boolean initialized = false;

    /**
     * Guards the lazy creation of uploadExecutor in ensureExecutor.
     */
    private final Object lock = new Object();

    /**
     * Becomes true when init returns on any path, including the early returns when tracing is off.
     * isInitDone therefore means init finished, not that tracing is running.
     */
    private AtomicBoolean initDone = new AtomicBoolean(false); // 初始化完成标识

    public Context getContext() {
        return context;
    }

    /**
     * Null before init(Context) has run, and also when init returned early because tracing was
     * off.
     */
    @Nullable
    public EventHandler getEventHandler() {
        return eventHandler;
    }

    Handler getWorkHandler() {
        return workHandler;
    }

    public String getDeviceId(){
        return deviceId;
    }

    /**
     * This class only calls onEvent with id 3 and no arguments, from setConfigModel.
     */
    public static interface eventListener {
        void onEvent(int eventId, Object... args);
    }

    /**
     * Called synchronously inside uploadEvent while the TraceManager monitor is held, on whichever
     * thread called uploadEvent.
     */
    public static interface UploadListener {
        void onUploaded(UploadEvent event);
    }

    public static interface ConfigCallback {
        void onConfigResult(String os, String bundle, String bundleVersion, int resultCode);
    }

    /**
     * Runs on the xm_trace_event_thread looper, so all cases below run one after another. A
     * message whose obj has the wrong type is ignored without any log.
     */
    class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONFIG_READY:
                    // A failed local load arrives here as null. configReady still becomes true,
                    // but handleEvent also needs a non-null configModel, so events keep queueing
                    // until a model is set by SET_CONFIG or another setConfigModel call.
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        configReady = true;
                        return;
                    }
                    ConfigDataModel model = (ConfigDataModel) msg.obj;
                    // initLogicPages returns the model that is actually used, and that result
                    // replaces the loaded one.
                    model = model.initLogicPages();
                    // setConfigModel replays pending events by posting them back to this same
                    // thread. They only run after this case returns, by which time configReady is
                    // true, so handleEvent processes them instead of queueing them again.
                    setConfigModel(model);
                    configReady = true;
                    break;

                // Replaces the model without touching configReady, so until CONFIG_READY has been
                // handled events are still queued.
                case SET_CONFIG:
                    if (!(msg.obj instanceof ConfigDataModel)) {
                        return;
                    }
                    setConfigModel(((ConfigDataModel) msg.obj).initLogicPages());
                    break;

                case PROCEED_VIEW_EVENT:
                    if (!(msg.obj instanceof Event)) {
                        return;
                    }
                    Event event = (Event) msg.obj;
                    handleEvent(event);
                    break;
                case UPLOAD_SINGLE_EVENT:
                    if (!(msg.obj instanceof UploadEvent)) {
                        return;
                    }

                    UploadEvent ue = (UploadEvent) msg.obj;
                    uploadEvent(ue);
                    break;
                case NOTIFY_APP_STATE:
                    // Any state other than ENTER_FOREGROUND uploads a batch, but only if at least
                    // 120000 ms have passed since the last upload and the store holds rows.
                    // Example: last upload at 1,000,000 and background at 1,100,000 gives 100,000,
                    // which is too soon, so nothing is sent.
                    if (msg.arg1 != AppState.ENTER_FOREGROUND
                            && TimeSync.getServerTime() - lastUploadTime >= 120000
                            && EventStore.getInstance(context).getEventCount() > 0) {
                        uploadBatch(false, 0);
                    }
                    break;
                case UPDATE_VERSION_INFO_SUCCESS:
                    // obj is expected to be Object[] {Boolean success, OsInfo, VersionInfos}, and
                    // any other length is ignored.
                    Object[] args = (Object[]) msg.obj;
                    if (args.length != 3) {
                        return;
                    }
                    boolean success = (Boolean) args[0];
                    ConfigInfo.OsInfo osInfo = (ConfigInfo.OsInfo) args[1];
                    ConfigInfo.VersionInfos info = success && args[2] != null ? (ConfigInfo.VersionInfos) args[2] : null;
                    // A failed native query raises the retry count and schedules a state-1 retry,
                    // which re-queries. With a count of 1 the retry delay is 120000 ms.
                    if (!success && osInfo.type == ConfigInfo.TYPE_NATIVE) {
                        RetryScheduler.getInstance().incrementRetry();
                        RetryScheduler.getInstance().scheduleRetry(1);
                    }
                    // Version data cancels any pending retry and resets the count. RN bundles are
                    // only marked initialized when data was present.
                    if (info != null && info.data != null) {
                        RetryScheduler.getInstance().cancelRetry();
                        for (ConfigInfo.VersionInfo v : info.data) {
                            if (v.type == ConfigInfo.TYPE_NATIVE) {
                                // Records that the version query succeeded. loadConfig reads this
                                // to download at once if no local file could be loaded.
                                configState.set(1, 2);
                                if (!TextUtils.isEmpty(v.versionValue)) {
                                    // A download starts only when shouldDownloadConfig finds a
                                    // newer version, or the same version with no model loaded
                                    // after a load attempt.
                                    if (shouldDownloadConfig(v)) {
                                        // 下载新的配置文件
                                        downloadConfig(v);
                                    }
                                }
                            } else if (v.type == ConfigInfo.TYPE_RN) {
                                RnConfigManager.getInstance().updateConfigVersion(v.getBundle(), v);
                            }
                        }
                        RnConfigManager.getInstance().markInitialized();
                    }
                    break;
                case UPLOAD_BATCH_TASK:
                    uploadBatch(false, 0);
                    break;

                // Runs on the event thread. Exceptions are printed and swallowed so that a
                // database failure does not end the looper.
                case CLEAR_DB_CACHE:
                    try {
                        clearDbCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case UPDATE_CONFIG_SUCCESS:
                    // Carries the result of every config download, successful or not. errorCode 0
                    // means success.
                    if (!(msg.obj instanceof TraceConfigFileManager.ConfigDownloadTask)) {
                        return;
                    }
                    TraceConfigFileManager.ConfigDownloadTask task = (TraceConfigFileManager.ConfigDownloadTask) msg.obj;
                    if (task.errorCode == 0) {
                        // A non-polling task, meaning the main-app config submitted by
                        // downloadConfig, becomes the default version and is persisted. Polling
                        // tasks only update an RN bundle version.
                        if (!task.polling) {
                            traceSettings.setDefaultVersion(task.versionInfo);
                            traceSettings.saveVersionInfo(getContext(), task.versionInfo);
                        } else {
                            RnConfigManager.getInstance().updateBundleVersion(task.versionInfo);
                        }
                        RetryScheduler.getInstance().cancelRetry();

                    } else {
                        // Only main-app failures are retried, as state 2, which downloads again.
                        // Every failure is reported through the trace callback with bundle, code,
                        // version and message.
                        if (!task.polling) {
                            RetryScheduler.getInstance().incrementRetry();
                            RetryScheduler.getInstance().scheduleRetry(2);
                        }
                        Map<String, Object> m = new HashMap<>();
                        m.put("os", task.versionInfo.getBundle());
                        m.put("result", task.errorCode + "");
                        m.put("version", task.versionInfo.bundleVersion);
                        m.put("errMsg", task.errorMessage);
                        traceSettings.getTraceCallback().trackEventWithParams("download", "traceConfig", m);
                    }
                    break;
            }
        }
    }

    /**
     * Posts the event to the event thread as PROCEED_VIEW_EVENT. It is dropped when the handler
     * does not exist yet.
     */
    private void dispatchEvent(Event event) {
        if (getEventHandler() == null) {
            return;
        }
        Message msg = getEventHandler().obtainMessage(PROCEED_VIEW_EVENT, event);
        getEventHandler().sendMessage(msg);
    }

    boolean isEnabled() {
        // forceEnabled overrides everything. Otherwise the enabled flag, a present traceSettings
        // and the settings' trace switch must all hold.
        return (enabled && traceSettings != null && traceSettings.isTraceOn()) || forceEnabled;
    }

    private void cachePageEvent(Event event) {
        if (event == null) {
            return;
        }

        // Keyed by the page object string, so a second open event for the same page replaces the
        // first one still waiting.
        pendingPageEvents.put(event.getPageObjStringValue(), event);

    }


    /**
     * The first flush runs 1500 ms after the timer starts and then every 3500 ms until nothing is
     * pending.
     */
    private final static int PAGE_EXIT_DELAY = 1500;
    private final static int PAGE_TIMER_PERIOD = 3500;
    /**
     * Page-open events that wait for provider data, and that a later close looks up by page key.
     * It is concurrent because the Timer thread and the event thread both change it.
     */
    private ConcurrentMap<String, Event> pendingPageEvents = new ConcurrentHashMap<>();
    private Timer pageExitTimer = null;

    /**
     * Counts events forced to upload at once while the config is missing. At most 10 get that
     * treatment.
     */
    private int uploadAtOnceCount = 0;
    private Gson gson = new Gson();
    private boolean clearCacheFlag = false;
    /**
     * The highest row id deleted by the last successful batch, or -1 before any batch. uploadEvent
     * measures how many rows were inserted since then.
     */
    private long lastUploadedRowId = -1L;

    /**
     * Keeps at most one Timer. When the map empties, the timer thread cancels itself and clears
     * the field, so the next cached page starts a new timer.
     */
    private void startPageExitTimer() {
        if (pageExitTimer == null) {
            pageExitTimer = new Timer();
            pageExitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    flushPendingPages();
                    if (pendingPageEvents.size() == 0) {
                        pageExitTimer.cancel();
                        pageExitTimer = null;
                    }
                }
            }, PAGE_EXIT_DELAY, PAGE_TIMER_PERIOD);
        }
    }

    /**
     * Runs on the Timer thread. Events without a provider are dispatched at once. Events whose
     * provider now returns data get it attached and are dispatched. Others wait for the next tick.
     * Removing entries during the loop is allowed by ConcurrentHashMap's weakly consistent
     * iterator.
     */
    private void flushPendingPages() {
        if (pendingPageEvents.size() == 0) {
            return;
        }
        for (Map.Entry<String, Event> entry : pendingPageEvents.entrySet()) {
            Event event = entry.getValue();
            AutoTraceHelper.IDataProvider provider = event.getDataProvider();
            if (provider == null) {
                dispatchEvent(event);
                removePageEvent(entry.getKey());
                continue;
            }
            Object pageData = provider.getData();
            if (pageData != null) {
                // pageData非空时表示数据已从相关组件中获取到，则立即分发
                event.setPageAppendData(pageData);
                // Once data is attached, processEvent skips the caching branch when the event
                // comes back, so the event is not cached a second time.
                dispatchEvent(event);
                removePageEvent(entry.getKey());
            } // 否则不处理，延时等待通知
        }
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public boolean isInitDone() {
        return initDone.get();
    }

    /**
     * Synchronized with setConfigModel and shouldDownloadConfig on the instance monitor. Types 0
     * to 4 use different config lookups, and any other type yields no UploadEvent and nothing is
     * uploaded.
     */
    private synchronized void processEvent(Event event) {
        // The cid is stamped first so that every UploadEvent built below carries the current
        // settings cid.
        event.setCid(traceSettings.getCid());
        UploadEvent ue = null;
        if (event.getEventType() == 0) {

            // 配置data
            event.findViewTraceConfigAndPackData(configModel);
            // A logTag with no matched trackEvent is reported as "find_null" together with the
            // current version info, before the upload is built.
            if (event.logTag != null && event.trackEvent == null) {
                Map<String, Object> m = new HashMap<>();

                for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                    m.put(entry.getKey(), entry.getValue());
                }
                m.put("step", "find_null " + traceSettings.getVersionInfo());
                m.put("viewId", event.getViewId());
                m.put("time", "" + TimeSync.getServerTime());
                traceSettings.getTraceCallback().trackEventWithParams("clickEvent", "click", m);
            }

            ue = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(),
                    false, baseTime, event.greses, event.getSeq(), event.getCid());
            // Events that carry a logTag are reported a second time as "realEvent" after their
            // upload was built, so the two steps can be compared.
            if (event.logTag != null) {
                Map<String, Object> m = new HashMap<>();

                for (Map.Entry<String, String> entry : event.logTag.entrySet()) {
                    m.put(entry.getKey(), entry.getValue());
                }
                m.put("step", "realEvent");
                m.put("viewId", event.getViewId());
                m.put("time", "" + TimeSync.getServerTime());
                traceSettings.getTraceCallback().trackEventWithParams("clickEvent", "click", m);
            }
        } else if (event.getEventType() == 1) {
            // isShowPage separates page-open events from page-close events.
            if (event.exposureEvent.isShowPage()) {

                // 打开事件
                AutoTraceHelper.IDataProvider provider = event.getDataProvider();
                // This only applies when a provider exists and no data has been attached yet. The
                // method does not return after caching, so the same event still continues to the
                // config lookup below.
                if (provider != null && event.getPageAppendData() == null) {

                    if (event.exposureEvent.isShowPage()) {
                        // 1、获取组件数据
                        Object pageData = provider.getData();
                        // 2、pageData非空时表示数据已从相关组件中获取到，则立即分发,否则不处理，延时等待通知
                        if (pageData != null) {
                            event.setPageAppendData(pageData);
                        } else {
                            // 加入缓存,延时分发
                            cachePageEvent(event);
                            startPageExitTimer();
                        }
                    }
                }
            } else {
                // 关闭事件
                Event openEvent = removePageEvent(event.getPageObjStringValue());
                if (openEvent != null) {
                    openEvent.findPageEventConfigAndParseValue(configModel);
                    if (openEvent.exposureEvent.name != null) {
                        UploadEvent e = new UploadEvent(openEvent.exposureEvent.name, openEvent.getClientTime(), openEvent.exposureEvent.dataId, openEvent.exposureEvent.metaId, openEvent.getProperties(),
                                false, baseTime, openEvent.greses, openEvent.getSeq(), openEvent.getCid());
                        uploadEvent(e);
                    }
                }
            }

            event.findPageEventConfigAndParseValue(configModel);
            // An exposure that must wait stops here and is not uploaded by this call.
            if (event.exposureEvent.isNeedWaiting()) {
                // 延迟上报
                return;
            }

            if (event.exposureEvent == null || event.exposureEvent.name == null) {
                return;
            }

            ue = new UploadEvent(event.exposureEvent.name, event.getClientTime(), event.exposureEvent.dataId, event.exposureEvent.metaId, event.getProperties(),
                    false, baseTime, event.greses, event.getSeq(), event.getCid());
        } else if (event.getEventType() == 2) {
            event.findAndParseScrollEvent(configModel);
            if (event.trackEvent != null) {
                ue = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(),
                        false, baseTime, event.greses, event.getSeq(), event.getCid());
            }

        } else if (event.getEventType() == 3) {
            event.findAndParseDialogTraceEvent(configModel);
            if (event.trackEvent != null) {
                ue = new UploadEvent(event.trackEvent.name, event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(),
                        false, baseTime, event.greses, event.getSeq(), event.getCid());
            }
        } else if (event.getEventType() == 4) {
            event.findAndParseDialogViewEvent(configModel);
            if (event.dialogExposure != null) {
                ue = new UploadEvent(event.dialogExposure.name, event.getClientTime(), event.dialogExposure.dataId, event.dialogExposure.metaId, event.getProperties(),
                        false, baseTime, event.greses, event.getSeq(), event.getCid());
            }
        }


        // Every type that produced an UploadEvent leaves through uploadEvent, which decides
        // between storing, forwarding and uploading.
        if (ue != null) {
            uploadEvent(ue);
        }
    }


    public boolean isInitialized() {
        return initialized;
    }

    /**
     * With no network, the retry count is raised but nothing is scheduled. ConnectivityReceiver
     * re-queries later because the count is above 0. Otherwise the submission runs on the main
     * thread with polling false, so its result takes the non-polling branch of
     * UPDATE_CONFIG_SUCCESS.
     */
    private void downloadConfig(final ConfigInfo.VersionInfo info) {
        TraceLogger.debug("XmTraceApi", "下载配置文件开始 ----------");
        if (!ViewTraceUtils.isNetworkConnected(context)) {
            RetryScheduler.getInstance().incrementRetry();
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String url = traceSettings.getFullConfigUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Changes the passed VersionInfo object itself, so the caller's instance now
                    // carries the "mainApp" bundle.
                    info.setBundle("mainApp");
                    TraceConfigFileManager.submitDownload(new TraceConfigFileManager.ConfigDownloadTask(info, url,
                            traceSettings.getConfigFileName(), false));
                }
            });
        }
    }

    /**
     * Requires both a model and configReady. Exceptions from processEvent are printed so that one
     * bad event does not stop the event thread. Otherwise the event is queued, subject to the 150
     * cap.
     */
    private void handleEvent(Event event) {
        if (configModel != null && configReady) {
            try {
                processEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            addPendingEvent(event);
            TraceLogger.warn("XmTraceApi", "配置文件还未就绪-----viewId："+ event.getViewId());
            if(event.getEventType() == 1) {
                ConfigModel.ExposureEvent expo = event.exposureEvent;
            }
            Map<String, String> m = event.logTag;

        }
    }


    /**
     * Private, so the only instance comes from SingletonHolder. It is created on the first
     * getInstance call, and JVM class initialisation makes that creation thread-safe.
     */
    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return TraceManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static TraceManager instance = new TraceManager();
    }

    /**
     * There are two gates: isTraceEnabled, which is the callback's isDebugMode, and then the
     * callback's isEnabled written into settings. If either is off, initDone is set and init
     * returns without an event thread, so all later dispatching is dropped. Only when both pass
     * does init(Context) run.
     */
    public void init(@NonNull Context context, @NonNull TraceConfig settings) {
        this.context = context;
        traceSettings = settings;
        deviceId = settings.getAppId();
        firstLaunch = true;
        mainHandler = new Handler(Looper.getMainLooper());
        enabled = isTraceEnabled();
        if (!enabled) {
            initDone.set(true);
            enabled = false;
            return;
        }

        settings.setEnabled(settings.getTraceCallback().isEnabled());
        if (!settings.isTraceOn()) {
            enabled = false;
            initDone.set(true);
            return;
        }
        init(context);
    }

    private boolean isTraceEnabled() {
        return traceSettings.getTraceCallback().isDebugMode();
    }

    /**
     * Each call registers a new receiver on the stored context.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        context.registerReceiver(receiver, filter);
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }

            // Re-queries native version info on connectivity changes, but only when a retry is
            // pending, that is when the count is above 0. A successful answer cancels the retries.
            if (ViewTraceUtils.isNetworkConnected(context)) {
                if (RetryScheduler.getInstance().getRetryCount() > 0) {
                    requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                            traceSettings.getDeviceId(), null));

                }
            }
        }
    }


    /**
     * A shared singleton. retryCount sets the delay, and state chooses between a version query (1)
     * and a config download (2) when the timer fires.
     */
    static class RetryScheduler {

        static RetryScheduler instance = new RetryScheduler();
        // 0: none, 1: query, 2: download
        private int state = 0;
        private Timer retryTimer;
        private int retryCount = 0;

        /**
         * A count of 1 gives 120000 ms, 2 gives 240000, 3 gives 480000 and 4 or more gives
         * 1200000. A count of 0 or less gives 0, which means no retry.
         */
        private long getRetryDelay() {
            if (retryCount <= 0) return 0;
            if (retryCount == 1) {
                return 120000;
            } else if (retryCount == 2) {
                return 240000;
            } else if (retryCount == 3) {
                return 480000;
            }
            return 1200000;
        }

        void incrementRetry() {
            retryCount++;
        }

        void resetRetry() {
            retryCount = 0;
        }

        int getRetryCount() {
            return retryCount;
        }

        /**
         * Resets the count and drops any armed timer. A scheduleRetry runnable still waiting on
         * the event thread then sees a delay of 0 and does nothing.
         */
        void cancelRetry() {
            resetRetry();
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
        }

        static RetryScheduler getInstance() {
            return instance;
        }

        /**
         * state is set at once, but the delay is computed later on the event thread. An armed
         * timer is cancelled first, so at most one retry is pending. Example: two incrementRetry
         * calls and then scheduleRetry(2) arm a 240000 ms timer that calls downloadConfig with the
         * settings' version info.
         */
        public void scheduleRetry(final int newState) {
            this.state = newState;
            if (TraceManager.getInstance().getEventHandler() == null) {
                return;
            }
            TraceManager.getInstance().getEventHandler().post(new Runnable() {
                @Override
                public void run() {
                    long delay = getRetryDelay();
                    if (delay == 0) return;
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }

                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Without network when the timer fires, the retry is dropped and not
                            // re-armed. Recovery is then left to ConnectivityReceiver.
                            if (!ViewTraceUtils.isNetworkConnected(TraceManager.getInstance().getContext())) {
                                return;
                            }
                            if (state == 1) {
                                TraceManager.getInstance().requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                                        TraceManager.getInstance().getTraceSettings().getDeviceId(), null));
                            } else {
                                TraceManager.getInstance().downloadConfig(TraceManager.getInstance().getTraceSettings().getVersionInfo());
                            }
                        }
                    }, delay);
                    retryTimer = t;
                }
            });
        }
    }


    /**
     * The event thread and handler are created before loadConfig and requestOsConfig. Those report
     * back through eventHandler, and any result arriving while it is null would be dropped.
     */
    protected void init(final Context context) {
        TraceLogger.debug(TAG, "init start");
        HandlerThread eventThread = new HandlerThread("xm_trace_event_thread");
        eventThread.setPriority(Thread.MAX_PRIORITY);
        eventThread.start();
        eventHandler = new EventHandler(eventThread.getLooper());
        applySettings(traceSettings);
        registerLifecycle();
        loadConfig();
        requestOsConfig(new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                traceSettings.getDeviceId(), null)
        );

        PluginAgent.initScreenValue(context);
        enabled = true;
        TimeSync.syncServerTime();
        registerNetworkReceiver();
        // With tracking disabled, the stored rows are drained once, controlled by the persisted
        // flag. With tracking enabled, the flag is reset so a later switch to disabled drains the
        // store again.
        if(!traceSettings.isTrackingEnabled()) {
            clearCacheFlag = TraceConfig.readBoolean(context, "clear_db_cache", false);
            if (!clearCacheFlag) {
                eventHandler.sendMessage(eventHandler.obtainMessage(CLEAR_DB_CACHE));
            }
        } else {
            TraceConfig.saveBoolean(context, "clear_db_cache", false);
        }
        initDone.set(true);
        TraceLogger.debug(TAG, "init finish");
    }

    private void registerLifecycle() {

        if (context instanceof Application) {
            registerLifecycle((Application) context);
        }
    }

    /**
     * Stored events are handed to the callback before clearAll, so nothing is lost. The flag is
     * written last, so a failure partway through makes a later init try again.
     */
    private void clearDbCache() {
        EventStore store = EventStore.getInstance(context);
        uploadCachedEvents(store);
        store.clearAll();
        TraceConfig.saveBoolean(context, "clear_db_cache", true);
    }
    /**
     * Reads up to 200 of the latest rows, forwards each JSON string with its serviceId, deletes
     * them, and repeats while a full page came back. Example: 450 rows are handled as 200, 200 and
     * 50. A failed delete stops the loop so the same page is not sent again.
     */
    private void uploadCachedEvents(EventStore store) {
        List<String> contents = store.queryLatestContents(200);
        int count = contents.size();
        if (count <= 0) {
            return;
        }

        Gson gson = new Gson();
        for (String s : contents) {
            UploadEvent ue = gson.fromJson(s, UploadEvent.class);
            traceSettings.getTraceCallback().trackEvent("vtTrack", ue.serviceId, s);
        }
        contents.clear();
        if (!store.deleteLatest(count)) {
            return;
        }
        if (count >= 200) {
            uploadCachedEvents(store);
        }
    }
    /**
     * Persists the switch. Turning it on runs the full init(Context) again.
     */
    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
        TraceConfig.setAutoTraceSwitch(context, enabled);
        if(enabled) {
            init(context);
        }
    }

    /**
     * handleUploadResult runs on the upload thread, so the switch and any re-init are posted to
     * the main thread.
     */
    private void postSetEnabled(final boolean enabled) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setEnabled(enabled);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConfig() {
        // Cleared before the background load starts, so events queue until CONFIG_READY marks the
        // config ready again.
        configReady = false;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ConfigDataModel e = TraceConfigFileManager.loadLocalConfig(traceSettings, context);
                configState.addAndGet(0, 1);
                if (getEventHandler() == null) {
                    return null;
                }
                // 若配置模型为空，且文件也不存在，那么无论如何都需要先去下载配置文件
                if (configState.get(1) == 2 && e == null) {
                    downloadConfig(traceSettings.getVersionInfo());
                }
                // CONFIG_READY is posted even when the load failed, so that EventHandler can still
                // mark the config ready.
                getEventHandler().sendMessage(getEventHandler().obtainMessage(
                        CONFIG_READY, e));
                return null;
            }
        }.execute();
    }

    /**
     * Same version: download only if a load was attempted and no model exists. Different version:
     * that version becomes the override and the result is true. Example: local v1 and remote v2
     * set the override to v2 and return true. A null or empty version returns false.
     */
    private synchronized boolean shouldDownloadConfig(ConfigInfo.VersionInfo info) {

        if (info == null || TextUtils.isEmpty(info.versionValue)) {
            return false;
        }
        if (info.equals(traceSettings.getVersionInfo())) {
            // 远程配置版本与本地一致
            if (configState.get(0) == 1 && configModel == null) {
                // 此时配置尚未成功读取，则需要立即去下载
                return true;
            }
        } else {
            traceSettings.setOverrideVersion(info);
            return true;
        }
        return false;
    }

    public void recordEvent(String eventName, String metaId, Map<String, Object> eventData) {

        if(traceSettings != null) {
            traceSettings.getTraceCallback().trackEventWithParams(eventName, metaId, eventData);

        }
    }

    private void applySettings(TraceConfig settings){
        if(settings == null) return;
        // A version code of 30 or more is used as the batch size, for example 45 gives 45. Lower
        // codes keep the existing batch size.
        int code = settings.getTraceCallback().getVersionCode();
        if(code >= 30) {
            settings.setBatchSize(code);
        }

    }

    /**
     * Re-posts every pending event to the event thread, where it runs after this method. If
     * tracing is off or the handler is missing, it returns early, leaving the list untouched and
     * skipping the listener. Iterating the CopyOnWriteArrayList works on a snapshot, so concurrent
     * adds do not disturb the loop.
     */
    public synchronized void setConfigModel(ConfigDataModel model) {
        configModel = model;
        if (pendingEvents != null && pendingEvents.size() > 0) {
            for (Event e : pendingEvents) {
                if (isEnabled() && getEventHandler() != null) {
                    Message msg = eventHandler.obtainMessage(PROCEED_VIEW_EVENT, e);

                    getEventHandler().sendMessage(msg);
                    continue;
                }
                return;
            }
            pendingEvents.clear();
        }

        if (eventListener != null) {
            eventListener.onEvent(3);
        }
    }

    private synchronized void addPendingEvent(Event event) {
        if (pendingEvents == null) {
            pendingEvents = new CopyOnWriteArrayList<>();

        }
        // Once 150 events are waiting, further events are dropped without notice until the config
        // is ready.
        if (pendingEvents.size() >= 150) {
            return;
        }
        pendingEvents.add(event);
    }

    @SuppressLint("StaticFieldLeak")
    private void requestOsConfig(ConfigInfo.OsInfo... os) {
        if (os == null || os.length <= 0) {
            RetryScheduler.getInstance().incrementRetry();
            return;
        }

        TraceConfigFileManager.queryVersionInfos(traceSettings.getDeviceId(),
                traceSettings.getAppId(),
                traceSettings.getTrackCdnUrl(),
                Arrays.asList(os));
    }

    public TraceConfig getTraceSettings() {
        return traceSettings;
    }

    public void trackParamError(Map<String, Object> m) {
        if(traceSettings != null) {
            traceSettings.getTraceCallback().trackEventWithParams("trace", "paramErr", m);
        }
    }

    private static class PageTimer {
        public String page;
        public long startTime;

        public PageTimer(String page, long startTime) {
            this.page = page;
            this.startTime = startTime;
        }
    }

    /**
     * Returns null when no open event is cached under the key.
     */
    public Event removePageEvent(String key) {
        return pendingPageEvents.remove(key);
    }

    /**
     * A fluent builder for events that do not come from views. send() checks the fields and posts
     * the result as UPLOAD_SINGLE_EVENT. Each builder has its own params, but pageStartTimes and
     * currentPage are static and shared by all builders.
     */
    public static class TraceBuilder {

        private int metaId;
        private String pageName;
        private String serviceId;
        private boolean uploadImmediately = false;
        private List<ConfigModel.GRes> resources;
        private int fromBackState = AppState.COLD_START;
        /**
         * Maps page name to start time. A pageview send adds an entry and a pageExit send removes
         * it to compute the duration.
         */
        private static ConcurrentMap<String, PageTimer> pageStartTimes = new ConcurrentHashMap<>();

        public TraceBuilder() {
            this(-1, null);
        }

        public TraceBuilder(int metaId, String serviceId) {
            this.metaId = metaId;
            this.serviceId = serviceId;
        }

        private Map<String, String> params = new HashMap<>();
        /**
         * The last page sent as a pageview. It supplies prevPage and the default currPage.
         */
        private static @Nullable
        PageTimer currentPage;

        private String getCurrentPage() {
            if (currentPage != null) {
                return currentPage.page;
            }
            return null;
        }

        /**
         * Also writes the page into Event's external pre-page value. This is a side effect, not
         * only a read.
         */
        private String getPrevPage() {
            if (currentPage != null) {
                // 设置页面统计内部参数
                Event.setExternalPrePageStr(currentPage.page);
                return currentPage.page;
            }
            return "";
        }

        public TraceBuilder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        /**
         * metaId 1050. fromBack is "0" for a cold start and "1" from the background, and any other
         * state adds no fromBack. send uploads cold starts immediately.
         */
        public TraceBuilder trackStartUp(int backState){
            this.serviceId = "startUp";
            this.metaId = 1050;
            fromBackState = backState;
            if(backState == AppState.COLD_START){
                params.put("fromBack","0");
            } else if(backState == AppState.FROM_BACK){
                params.put("fromBack","1");
            }
            return this;
        }

        public TraceBuilder trackClick(int metaId) {
            return trackClickWithParams(metaId, null, null);
        }
        public TraceBuilder trackButtonClick(int metaId) {
            return trackButtonClickWithParams(metaId, (Map<String, String>)null);
        }
        public TraceBuilder setMetaId(int metaId) {
            this.metaId = metaId;
            return this;
        }

        /**
         * Extras are merged first, so a srcModule overwrites an extra that has the key currModule.
         * The module is also stored as the srcModule for the next message.
         */
        public TraceBuilder trackClickWithParams(int metaId, @Nullable String srcModule, @Nullable Map<String, String> extraData) {
            this.serviceId = "click";
            this.metaId = metaId;
            if (extraData != null) {
                this.params.putAll(extraData);
            }

            if (srcModule != null) {
                this.params.put("currModule", srcModule);

                // 设置模块名称到内部参数，作为下一条消息的srcModule值
                Event.setSrcModuleStr(srcModule);
            }
            return this;
        }

        public static String getSrcModuleStr() {
            return Event.getSrcModuleStr();
        }

        public TraceBuilder trackPageView(int metaId, String pageName) {
            return trackPageViewWithParams(metaId, pageName, null);
        }

        /**
         * currPage is put before the extras, so an extra with the key currPage wins. Event's
         * external current page is set at build time, not at send.
         */
        public TraceBuilder trackPageViewWithParams(int metaId, String pageName, Map<String, String> extraData) {
            this.serviceId = "pageview";
            this.metaId = metaId;
            this.pageName = pageName;
            this.params.put("currPage", pageName);

            if (extraData != null) {
                this.params.putAll(extraData);
            }
            // 设置页面内部参数
            Event.setExternalCurrPage(pageName);
            return this;
        }

        @Deprecated
        public TraceBuilder trackPageExit(int metaId, String pageName) {
            return trackPageExitWithParams(metaId, pageName, null);
        }

        @Deprecated
        public TraceBuilder trackPageExitWithParams(int metaId, String pageName, Map<String, String> extraData) {
            this.serviceId = "pageExit";
            this.metaId = metaId;
            this.pageName = pageName;
            this.params.put("currPage", pageName);

            if (extraData != null) {
                this.params.putAll(extraData);
            }
            return this;
        }

        /**
         * An empty serviceId or a metaId of 0 or less throws in debuggable builds and is silently
         * dropped otherwise.
         */
        public void send() {
            if (TextUtils.isEmpty(this.serviceId)) {
                if (ViewTraceUtils.isDebuggable(TraceManager.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
                }
                return;
            }
            if (this.metaId <= 0) {
                if (ViewTraceUtils.isDebuggable(TraceManager.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
                }
                return;
            }

            // prevPage is read from currentPage before currentPage becomes this page, so it names
            // the page shown before. Start times use elapsedRealtime, which is monotonic and
            // ignores wall-clock changes.
            if ("pageview".equals(this.serviceId)) {
                this.params.put("pageShowNum", "1");
                String prevModule = getSrcModuleStr();
                if (prevModule != null) {
                    this.params.put("prevModule", prevModule);
                }
                this.params.put("prevPage", getPrevPage());
                PageTimer pageTimer = new PageTimer(this.pageName, SystemClock.elapsedRealtime());
                pageStartTimes.put(this.pageName, pageTimer);

                currentPage = pageTimer;
            } else if ("pageExit".equals(this.serviceId)) {
                // Falls back to the current page. If neither name is known, nothing is sent.
                if (TextUtils.isEmpty(pageName)) {
                    pageName = getCurrentPage();
                }
                String pageTimeKey = pageName;
                if (pageTimeKey == null) {
                    return;
                }
                // 计算pageExit里的durationTime值
                PageTimer timeObj = pageStartTimes.remove(pageTimeKey);
                if (timeObj != null) {
                    // The duration is rounded up to whole seconds: 2300 ms gives ceil(2.3) = 3. A
                    // page with no recorded start reports "0".
                    long elapsedTime = (long) Math.ceil(((double) (SystemClock.elapsedRealtime() - timeObj.startTime)) / 1000);
                    this.params.put("durationTime", "" + elapsedTime);
                } else {
                    this.params.put("durationTime", "0");
                }
            }

            // Every event without a currPage gets the current page, which may be null.
            if (TextUtils.isEmpty(this.params.get("currPage"))) {
                this.params.put("currPage", getCurrentPage());
            }

            // Builder events use server time, dataId 0, cid 0 and the next PluginAgent sequence
            // number, and set the constructor flag to true.
            UploadEvent ue = new UploadEvent(serviceId, TimeSync.getServerTime(), 0,
                    metaId, params, true, baseTime, resources, PluginAgent.getSeq(), 0);
            // getInstance never returns null. The real gates are isEnabled and the event handler,
            // and without them the event is dropped.
            if(TraceManager.getInstance() != null && TraceManager.getInstance().isEnabled()
                    && TraceManager.getInstance().getEventHandler() != null) {
                if("startUp".equals(ue.serviceId) && fromBackState == AppState.COLD_START){
                    ue.setUploadAtOnce(true);
                }
                if (uploadImmediately) {
                    ue.setUploadAtOnce(true);
                }
                Message msg = TraceManager.getInstance().getEventHandler().obtainMessage(UPLOAD_SINGLE_EVENT, ue);
                TraceManager.getInstance().getEventHandler().sendMessage(msg);
            }
        }

        public TraceBuilder trackButtonClickWithParams(int metaId, Map<String, String> extraData){

            serviceId = "clickButton";
            this.metaId = metaId;
            if (extraData != null) {
                this.params.putAll(extraData);
            }
            return this;
        }

        public TraceBuilder setUploadImmediately() {
            uploadImmediately = true;
            return this;
        }

        public TraceBuilder addParam(@NonNull String key, String value) {
            params.put(key, value);
            return this;
        }

    }


    private boolean firstLaunch = true;
    /**
     * These values travel as arg1 of NOTIFY_APP_STATE and as the back state in trackStartUp.
     */
    static class AppState {
        private static final int ENTER_FOREGROUND = 9;
        private static final int ENTER_BACKGROUND = 16;
        private static final int COLD_START = 6;
        private static final int FROM_BACK = 7;
    }

    private boolean inForeground = false;
    private String stopReason = null;
    /**
     * activityCount counts started but not yet stopped activities. It and the flags around it are
     * only changed from the lifecycle callbacks.
     */
    private int activityCount = 0;
    private long foregroundStartTime = 0;

    /**
     * Any failure counts as screen on, so stopReason then becomes "background".
     */
    private boolean isScreenOn() {
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Negative counts are clamped to 0 before counting, so an unmatched
                        // earlier stop cannot keep the app from being seen as started.
                        if (activityCount < 0) {
                            activityCount = 0;
                        }
                        activityCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Only the first resume of a foreground session counts. The very first one
                        // sends a cold-start startUp, which is uploaded at once, and later ones
                        // send FROM_BACK. The startUp is sent before the enabled check, because
                        // send applies its own check.
                        if (!inForeground) {
                            inForeground = true;
                            foregroundStartTime = TimeSync.getServerTime();
                            TraceLogger.debug(TAG, "应用进入前台------");
                            if (firstLaunch) {
                                firstLaunch = false;
                                new TraceBuilder().trackStartUp(AppState.COLD_START).send();
                            } else {
                                new TraceBuilder().trackStartUp(AppState.FROM_BACK).send();
                            }

                            stopReason = null;

                            if (!isEnabled() || getEventHandler() == null) {
                                return;
                            }
                            Message msg = eventHandler.obtainMessage(NOTIFY_APP_STATE,
                                    AppState.ENTER_FOREGROUND, 0);
                            getEventHandler().sendMessage(msg);
                        }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityCount--;
                        // The last started activity has stopped, so the app is treated as being in
                        // the background.
                        if (activityCount <= 0) {
                            inForeground = false;
                            if (isEnabled() && getEventHandler() != null) {
                                Message msg = eventHandler.obtainMessage(NOTIFY_APP_STATE,
                                        AppState.ENTER_BACKGROUND, 0);
                                getEventHandler().sendMessage(msg);
                            }
                            boolean screenOn = isScreenOn();
                            if (screenOn) {
                                stopReason = "background";

                            } else {
                                stopReason = "lockScreen";
                            }
                            // The foreground time is measured in server time and then reset.
                            // Example: 65,400 ms becomes 66 s and is sent at once as "background"
                            // with metaId 10548. A duration of 0 or less sends nothing.
                            long duration = (TimeSync.getServerTime() - foregroundStartTime);
                            foregroundStartTime = 0;
                            if (duration > 0) {
                                long durationSeconds = (long)Math.ceil(((double)duration) / 1000);
                                new TraceBuilder().setMetaId(10548).setServiceId("background")
                                        .addParam("durationTime", "" + durationSeconds)
                                        .setUploadImmediately().send();
                            }
                            TraceLogger.debug(TAG, "应用进入后台------" + screenOn);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }
        );
    }

    /**
     * Double-checked creation under lock. With a core size of 0 and an unbounded queue, the pool
     * runs at most one worker, and with keep-alive 0 that worker ends as soon as the queue is
     * empty.
     */
    private void ensureExecutor() {
        if (uploadExecutor == null) {
            synchronized (lock) {
                if (uploadExecutor == null) {
                    uploadExecutor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(@NonNull Runnable r) {
                                    return new Thread(r, "上传埋点数据线程");
                                }
                            });
                }
            }
        }
    }

    private void uploadEventAsync(UploadEvent event) {
        ensureExecutor();
        uploadExecutor.execute(new EventUploadTask(event));
    }

    /**
     * Synchronized on the instance. The order is: forceEnabled sends to workHandler and stops;
     * directUpload sends an extra copy; the listener is told; with tracking disabled the JSON goes
     * to the callback and is not stored.
     */
    private synchronized void uploadEvent(final UploadEvent event) {
        final String content = gson.toJson(event);
        if(forceEnabled) {
            workHandler.sendMessage(workHandler.obtainMessage(3, content));
            return;
        }
        if(directUpload) {
            uploadEventAsync(event);
        }

        if(listenUpload && uploadListener != null) {
            uploadListener.onUploaded(event);
        }
        if(!traceSettings.isTrackingEnabled()) {
            traceSettings.getTraceCallback().trackEvent("vtTrack", event.serviceId, content);
            return;
        }
        // While the config is missing, the first 10 events are marked to upload immediately
        // instead of waiting for a batch.
        if(traceSettings.isConfigMissing() && uploadAtOnceCount < 10) {
            uploadAtOnceCount++;
            event.setUploadAtOnce(true);
        }
        EventStore store = EventStore.getInstance(context);
        long rowId = store.insertEvent(content);
        // When the insert fails, "save_fail" is reported and the content is uploaded alone with id
        // 0. Id 0 means a successful upload deletes no row.
        if(rowId < 0) {
            Map<String, Object> m = new HashMap<>();
            m.put("step", "save_fail");
            m.put("viewId", "" + event.getDataId());
            m.put("time", "" + TimeSync.getServerTime());
            traceSettings.getTraceCallback().trackEventWithParams("clickEvent", "click", m);
            uploadStoredEvent(0, content);
        }

        // After a successful batch, only rows added since then are counted. Example: last id 100,
        // new row 130 and batch size 30 give a gap of 30, which is enough for a batch of up to
        // min(queueSize, 30). Otherwise the whole store count is used. Below the batch size, only
        // upload-at-once events go out, individually, with their row id.
        if(rowId >= 0 && lastUploadedRowId > 0) {
            long gap = rowId - lastUploadedRowId;
            if (gap >= traceSettings.getBatchSize()) {
                uploadBatch(true, (int) gap);
            } else if (event.isUploadAtOnce()){
                uploadStoredEvent(rowId, content);
            }
        }
        else {
            long count = store.getEventCount();
            if (count >= traceSettings.getBatchSize()) {
                uploadBatch(true, (int) count);
            } else if (event.isUploadAtOnce()){
                uploadStoredEvent(rowId, content);
            }
        }
    }
    /**
     * The row id travels with the content so that a successful upload can delete exactly that row.
     */
    private void uploadStoredEvent(long id, String content) {
        ensureExecutor();
        uploadExecutor.execute(new StoredEventUploadTask(id, content));
    }

    /**
     * No network means no batch. If any task, single or batch, is already waiting in the queue, no
     * batch is added. The task that is running is not in the queue and does not count.
     */
    private void uploadBatch(boolean distance, int gap) {
        ensureExecutor();
        if(!ViewTraceUtils.isNetworkConnected(context)) {
            return;

        }
        BlockingQueue<Runnable> queue = uploadExecutor.getQueue();
        if(queue != null && queue.size() >= 1) {
            return;
        }
        uploadExecutor.execute(new BatchUploadTask(distance, gap));
    }

    /**
     * Runs on the upload thread. A missing "enable" or "sampling" key counts as allowed. Sampling
     * uses the device id's hash, with 0 when there is none.
     */
    private void handleUploadResult(String resp) {
        TraceLogger.debug("XMTraceApi", "上传数据回调： "+ resp);
        if(TextUtils.isEmpty(resp)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(resp);
            Boolean enabled = null;
            if (json.has("enable")) {
                enabled = json.optBoolean("enable");
            }
            SampleTraceData sampling = null;
            if (json.has("sampling")) {
                org.json.JSONObject jsonObject = json.optJSONObject("sampling");
                sampling = new SampleTraceData(jsonObject, deviceId == null ? 0 : deviceId.hashCode());
            }
            boolean samplingOK = sampling == null ? true : sampling.inSamplingRange;
            boolean enableOK = enabled == null ? true : enabled;
            // Passing both checks while tracing is off switches it on and re-runs init on the main
            // thread. Failing either check while tracing is on switches it off.
            if (enableOK && samplingOK) {
                // 由关闭到开启
                if ((!this.enabled || !traceSettings.isTraceOn()) && (!this.enabled || !traceSettings.isTraceOn())) {
                    traceSettings.setEnabled(true);
                    postSetEnabled(true);
                }
                this.enabled = true;
            } else if (!enableOK || !samplingOK) {
                // 由开启到关闭
                if (this.enabled && traceSettings.isTraceOn()) {
                    traceSettings.setEnabled(false);
                    postSetEnabled(false);
                }
                this.enabled = enableOK;
            }

            String config = json.optString("configVersion");
            int batchSize = json.optInt("pushSize");
            traceSettings.setBatchSize(batchSize);
            int cid = json.optInt("cid");

            // The configVersion and cid form a VersionInfo without a type. A version that differs
            // from the local one starts a download.
            ConfigInfo.VersionInfo versionInfo = new ConfigInfo.VersionInfo(null, config, cid);
            if(shouldDownloadConfig(versionInfo)) {

                downloadConfig(versionInfo);
            }

            // Once tracing is disabled, events still waiting for the config are discarded.
            if(!isEnabled()){
                clearPendingEvents();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    private void clearPendingEvents() {
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
    }

    /**
     * Sends the plain event JSON to the track-name URL. Errors are printed, the store is not
     * touched, and nothing is retried.
     */
    private class EventUploadTask implements Runnable {

        UploadEvent event;

        EventUploadTask(UploadEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                HttpUtil.postJson(traceSettings.getTrackNameUrl(),
                        new Gson().toJson(event), TraceManager.this.traceSettings.getTraceCallback());

            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    private class StoredEventUploadTask implements Runnable {

        long rowId;
        String json;

        StoredEventUploadTask(long rowId, String json) {

            this.rowId = rowId;
            this.json = json;
        }

        @Override
        public void run() {
            Gson gson = new Gson();
            Global global = createGlobal();
            // The payload is the Global header JSON, a newline, then the event JSON, encoded by
            // XorCodec before posting. The batch task uses the same format.
            String list = gson.toJson(global) + "\n" + json;
            byte[] bytes = XorCodec.xorText(list, "YOUR_ENCRYPTION_KEY");
            if(bytes == null || bytes.length == 0) {
                return;
            }
            String resp = null;
            try {
                resp = HttpUtil.postData(bytes, traceSettings.getCollectorUrl(),traceSettings.getTraceCallback());
                lastUploadTime = TimeSync.getServerTime();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any non-empty response counts as success and deletes the row when the id is above 0.
            // The response is always passed on, and handleUploadResult ignores empty ones.
            if(!TextUtils.isEmpty(resp)) {
                if(rowId > 0) {
                    EventStore store = EventStore.getInstance(context);
                    store.deleteById(rowId);
                }
            }
            handleUploadResult(resp);
        }
    }

    private class BatchUploadTask implements Runnable {

        boolean useLimit = false;

        int limit = 0;

        BatchUploadTask(boolean useLimit, int limit) {
            this.useLimit = useLimit;
            this.limit = limit;
        }

        @Override
        public void run() {
            EventStore store = EventStore.getInstance(context);
            CachedBatch batch;
            // A limited task checks the stored count again when it runs, because earlier tasks may
            // have drained rows. It then reads min(queueSize, limit) of the oldest rows: with
            // queueSize 50 and limit 30 it reads 30. An unlimited task reads queueSize rows.
            if(useLimit && limit > 0) {
                long count = store.getEventCount();
                if(count < traceSettings.getBatchSize()) {
                    return;
                }
                batch = store.readOldestBatch(Math.min(traceSettings.getQueueSize(), limit));
            } else {
                batch = store.readOldestBatch(traceSettings.getQueueSize());
            }
            if(batch == null || TextUtils.isEmpty(batch.getContent())) {
                return;
            }
            String json = batch.getContent();
            int lastId = batch.getLastId();
            Gson gson = new Gson();
            Global global = createGlobal();
            String list = gson.toJson(global) + "\n" + json;
            byte[] bytes = XorCodec.xorText(list, "YOUR_ENCRYPTION_KEY");
            if(bytes == null || bytes.length == 0) {
                return;
            }
            String resp = null;
            try {
                resp = HttpUtil.postData(bytes, traceSettings.getCollectorUrl(),traceSettings.getTraceCallback());
                lastUploadTime = TimeSync.getServerTime();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A successful post deletes every row up to lastId and records it, which gives
            // uploadEvent the base for its gap measurement. A failed post keeps the rows for a
            // later batch.
            if(!TextUtils.isEmpty(resp)) {
                if(store.deleteUpTo(lastId)) {
                    lastUploadedRowId = lastId;
                }
            }
            handleUploadResult(resp);
        }


    }

    /**
     * Built anew for every upload, so the network type, IP and send time reflect the moment of
     * sending. The screen size is queried once for the width and again for the height.
     */
    private Global createGlobal() {
        Global g = new Global();
        String carrier = DeviceInfo.getOperatorName(context);
        String networkMode = DeviceInfo.getNetworkType(context);
        String imei = DeviceInfo.getDeviceId(context);
        String ip = DeviceInfo.getWifiIp(context);
        long clientSendTime = TimeSync.getServerTime();
        g.setDeviceName("android");
        g.setDeviceType(DeviceInfo.model);
        g.setManufacturer(DeviceInfo.manufacturer);
        g.setOs(DeviceInfo.osVersion);
        g.setMacAddress(DeviceInfo.macAddress);
        g.setVersion(traceSettings.getDeviceId());
        g.setDeviceId(getDeviceId());
        g.setChannel(traceSettings.getExtra());
        g.setCarrierOperator(carrier);
        g.setNetworkMode(networkMode);
        g.setImei(imei);
        g.setIp(ip);
        g.setWidth(DeviceInfo.getScreenSize(context)[0]);
        g.setHeight(DeviceInfo.getScreenSize(context)[1]);
        g.setLatitude(latitude);
        g.setLongitude(longitude);
        g.setClientSendTime(clientSendTime);
        g.setUid(traceSettings.getTraceCallback().getCurrentTime());
        g.setAppId(traceSettings.getTrackPath());
        if(traceSettings.getTraceCallback() != null) {
            g.setClientAb(traceSettings.getTraceCallback().getAppKey());
            g.setServerAb(traceSettings.getTraceCallback().getUserAgent());
        }
        return g;

    }
}
