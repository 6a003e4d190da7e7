/*
 * Tracks which trace-config version each RN bundle is on and downloads the matching config file.
 * updateConfigVersion compares an incoming version with the one on the bundle's RNInfo and, on a
 * change, has scheduleConfigWrite submit a download built from the file server URL plus the
 * version value; the downloaded text arrives through putConfigContent. updateBundleVersion records
 * a version without downloading and persists it as JSON in shared preferences. getInstance returns
 * one shared instance, so the maps and flags are common to every caller.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.log.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.RNInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class RnConfigManager {
    /**
     * Bundle name to RNInfo; updateConfigVersion ignores a bundle with no entry here, and
     * updateBundleVersion only persists its version.
     */
    private ConcurrentMap<String, RNInfo> rnInfoMap = new ConcurrentHashMap<>();
    /**
     * Bundle name to downloaded config text; updateConfigVersion treats a missing entry as content
     * not yet loaded.
     */
    private Map<String, String> configContents = new HashMap<>();
    /**
     * Index 0 becomes 1 once a download was skipped for lack of network, and index 1 becomes 1 in
     * markInitialized; this class never resets either.
     */
    private AtomicIntegerArray flags = new AtomicIntegerArray(2);
    public Object lock = new Object();

    public static RnConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void markInitialized() {
        flags.set(1, 1);
    }

    /**
     * Joins the file server URL and the version value with no separator, so base B and value V
     * give BV; returns null for a null version or an empty value.
     */
    private String buildConfigPath(ConfigInfo.VersionInfo version) {
        TraceConfig settings = TraceManager.getInstance().getTraceSettings();
        StringBuilder builder = new StringBuilder(settings.getFileServerUrl());
        if (version != null && !TextUtils.isEmpty(version.versionValue)) {
            builder.append(version.versionValue);
            return builder.toString();
        }
        return null;
    }

    public void updateConfigVersion(String bundleName, ConfigInfo.VersionInfo version) {
        if (rnInfoMap == null || version == null) {
            return;
        }

        RNInfo rnInfo = rnInfoMap.get(bundleName);
        if (rnInfo == null) return;
        
        if (!version.equals(rnInfo.getConfigVersion())) {
            rnInfo.setConfigVersion(version);
            scheduleConfigWrite(rnInfo);
        } else if (flags.get(0) == 1 && configContents.get(bundleName) == null) {
            // same version, but its config content has not been loaded yet
            rnInfo.setConfigVersion(version);
            scheduleConfigWrite(rnInfo);
        }
    }

    /**
     * Stores the version as JSON under the bundle name; apply writes asynchronously, and any
     * exception, such as one from a null context, is dropped so nothing is saved.
     */
    public void saveConfigVersion(String bundleName, ConfigInfo.VersionInfo version) {
        try {
            Context context = TraceManager.getInstance().getContext();
            SharedPreferences preferences = context.getSharedPreferences("rn_trace_config.cfg",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            editor.putString(bundleName, gson.toJson(version));
            editor.apply();
        } catch (Exception ignore) {}
    }

    /**
     * Without a network connection nothing is queued and nothing retries; flag 0 is set instead, so
     * the next updateConfigVersion call with the same version reloads it while its content is
     * missing.
     */
    private void scheduleConfigWrite(RNInfo rnInfo) {
        Context context = TraceManager.getInstance().getContext();
        if (!ViewTraceUtils.isNetworkConnected(context)) {
            flags.set(0, 1);
            return;
        }

        if (TextUtils.isEmpty(rnInfo.getConfigVersion().versionValue)) return;
        String path = buildConfigPath(rnInfo.getConfigVersion());
        String fileName = rnInfo.getRnBundleName() + "_rn_config.cfg";
        TraceConfigFileManager.submitDownload(new TraceConfigFileManager.ConfigDownloadTask(rnInfo.getConfigVersion(),
                path, fileName, true));
    }

    /**
     * The bundle name comes from the version itself; an existing RNInfo is updated in place
     * without a download, and the version is persisted even when no RNInfo is registered.
     */
    public void updateBundleVersion(ConfigInfo.VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }

        String bundleName = versionInfo.getBundle();
        if (bundleName == null) return;
        RNInfo rnInfo = this.rnInfoMap.get(bundleName);
        if (rnInfo != null) {
            rnInfo.setConfigVersion(versionInfo);
        }

        saveConfigVersion(versionInfo.getBundle(), versionInfo);
    }

    /**
     * The path argument is not used; only the content is stored, under the bundle name.
     */
    public synchronized void putConfigContent(String rnBundleName, String path, String content) {
        this.configContents.put(rnBundleName, content);
    }

    public static class InstanceHolder {
        public static RnConfigManager instance = new RnConfigManager();
    }
}
