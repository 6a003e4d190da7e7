/*
 * Builder gathers the app's values. build() fills the shared cache folder once, and the private
 * constructor copies the values and reads the last saved config version from preferences. At run
 * time the version in use comes from two slots, an announced override and the downloaded default;
 * the cid and config file URL follow from it. Service URLs are built from one fixed base, and
 * static helpers read and write boolean flags in the same preferences file.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;

import java.io.File;

/**
 * Settings of the trace SDK, made with {@link Builder} and handed to
 * {@link TraceManager#init(Context, TraceConfig)}: the ids sent with every upload, the trace
 * service's URLs, the batch sizes, the on/off switches and the version of the trace config file.
 * Flags and the last downloaded config version are kept in the "xm_trace_config" preferences.
 */
public class TraceConfig {
    /**
     * Flags and the saved version share this one private preferences file.
     */
    private static final String PREFS_NAME = "xm_trace_config";
    private static final String KEY_AUTO_TRACE = "auto_trace_switch";
    private static final String KEY_VERSION_INFO = "config_version_info";
    /**
     * Every service URL below is built from this base, so changing it moves all endpoints
     * together.
     */
    private static final String SERVICE_BASE_URL = "https://api.ximalaya.com/xmtrace/";

    /** Key of the XOR on config files and uploads; not known here, so nothing is decoded. */
    public static String appSecret;
    /** Folder of the downloaded config files. */
    public static File cacheDir;

    private final TraceEnvironment traceEnvironment;
    /**
     * appId, trackPath and extra have no setters here, so they keep the builder's values for the
     * config's life.
     */
    private String appId;
    private String trackPath;
    private String extra;
    /**
     * Not set by the Builder; stays null until setDeviceId.
     */
    private String deviceId;
    private boolean debugMode;
    private int trackSwitch;
    private long sampleTime;
    private int serviceType;
    /**
     * Starts true, so tracing runs until setEnabled(false).
     */
    private boolean enabled = true;
    /**
     * 30 per batch until setBatchSize; queueSize has no setter, so it is always 100.
     */
    private int batchSize = 30;
    private int queueSize = 100;
    /**
     * Two version slots: the downloaded default, restored from preferences at construction, and an
     * override that getVersionInfo prefers while set.
     */
    private ConfigInfo.VersionInfo defaultVersion;
    private ConfigInfo.VersionInfo overrideVersion;

    private TraceConfig(Builder builder) {
        traceEnvironment = builder.traceEnvironment;
        appId = builder.appId;
        trackPath = builder.trackPath;
        extra = builder.extra;
        debugMode = builder.debugMode;
        trackSwitch = builder.trackSwitch;
        sampleTime = builder.sampleTime;
        serviceType = builder.serviceType;
        // Reads the saved JSON at once, so a config built after an earlier download starts with
        // that version and isConfigMissing false.
        defaultVersion = loadVersionInfo(builder.context);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        // Works for any key in the file; an absent key yields defValue.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setAutoTraceSwitch(Context context, boolean enabled) {
        saveBoolean(context, KEY_AUTO_TRACE, enabled);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static ConfigInfo.VersionInfo loadVersionInfo(Context context) {
        String json = prefs(context).getString(KEY_VERSION_INFO, null);
        // A missing or empty entry gives null, which isConfigMissing then reports.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigInfo.VersionInfo.class);
    }

    public void saveVersionInfo(Context context, ConfigInfo.VersionInfo versionInfo) {
        // Only persists and leaves defaultVersion untouched. The saved value reaches this object
        // through setDefaultVersion, and a new config through its constructor.
        prefs(context).edit().putString(KEY_VERSION_INFO, new Gson().toJson(versionInfo)).apply();
    }

    public TraceEnvironment getTraceCallback() {
        return traceEnvironment;
    }

    public TraceEnvironment getTraceEnvironment() {
        return traceEnvironment;
    }

    public String getAppId() {
        return appId;
    }

    public String getTrackPath() {
        return trackPath;
    }

    public String getExtra() {
        return extra;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getQueueSize() {
        return queueSize;
    }

    /** The switch the trace manager turns on and off from the trace service's answers. */
    public boolean isTraceOn() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Track switch 0 hands events to the environment's trackEvent instead of the own upload. */
    public boolean isTrackingEnabled() {
        return trackSwitch != 0;
    }

    /** The config version in use: a newer one announced by the service, else the downloaded one. */
    public ConfigInfo.VersionInfo getVersionInfo() {
        return overrideVersion != null ? overrideVersion : defaultVersion;
    }

    public void setDefaultVersion(ConfigInfo.VersionInfo versionInfo) {
        defaultVersion = versionInfo;
        // Dropping the override lets a fresh download win over an earlier announcement at once.
        overrideVersion = null;
    }

    public void setOverrideVersion(ConfigInfo.VersionInfo versionInfo) {
        // Passing null clears the override, so getVersionInfo falls back to the default.
        overrideVersion = versionInfo;
    }

    /** No config file has been downloaded yet. */
    public boolean isConfigMissing() {
        return defaultVersion == null;
    }

    public int getCid() {
        ConfigInfo.VersionInfo info = getVersionInfo();
        // 0 means no version is known yet.
        return info == null ? 0 : info.cid;
    }

    public String getConfigFileName() {
        // Example: trackPath home gives trace_home.cfg.
        return "trace_" + trackPath + ".cfg";
    }

    public String getTrackCdnUrl() {
        return SERVICE_BASE_URL + "config/versions";
    }

    public String getFileServerUrl() {
        return SERVICE_BASE_URL + "config/files/";
    }

    /** URL of the config file of the version in use, or null while no version is known. */
    public String getFullConfigUrl() {
        ConfigInfo.VersionInfo info = getVersionInfo();
        // An empty versionValue counts as unknown, so the URL never ends at the files folder
        // itself.
        if (info == null || TextUtils.isEmpty(info.versionValue)) {
            return null;
        }
        // Example: versionValue v3 gives the file server URL with v3 appended.
        return getFileServerUrl() + info.versionValue;
    }

    public String getCollectorUrl() {
        return SERVICE_BASE_URL + "collector";
    }

    public String getTrackNameUrl() {
        return SERVICE_BASE_URL + "track";
    }

    public static class Builder {
        private final Context context;
        private final TraceEnvironment traceEnvironment;
        /**
         * Values that are never set stay null, false or 0 in the built config.
         */
        private String appId;
        private String trackPath;
        private String extra;
        private boolean debugMode;
        private int trackSwitch;
        private long sampleTime;
        private int serviceType;

        public Builder(Context context, TraceEnvironment traceEnvironment) {
            // Holding the application context lets the config outlive the activity that built it
            // without keeping that activity alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.traceEnvironment = traceEnvironment;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTrackPath(String trackPath) {
            this.trackPath = trackPath;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setTrackSwitch(int trackSwitch) {
            this.trackSwitch = trackSwitch;
            return this;
        }

        public Builder setSampleTime(long sampleTime) {
            this.sampleTime = sampleTime;
            return this;
        }

        public Builder setServiceType(int serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public TraceConfig build() {
            // cacheDir is static: the first build sets it for all later configs, and a folder set
            // beforehand is kept.
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            return new TraceConfig(this);
        }
    }
}
