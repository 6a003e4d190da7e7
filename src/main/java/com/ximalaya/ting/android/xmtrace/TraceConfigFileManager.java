/*
 * Downloads tracing config files on one background thread, decodes them (XOR with
 * TraceConfig.appSecret, then gunzip when the result is gzip data) and hands the outcome to
 * TraceManager's config callback or event handler. It also loads a cached or bundled config
 * locally and posts a version query. submitDownload queues a ConfigDownloadRunnable, which calls
 * pollConfigFile or fetchAppConfig according to the task's polling flag. Each ConfigDownloadTask
 * carries its inputs, gets errorCode and errorMessage filled in, and is posted as message 48.
 * Downloads are cached still encoded, and loadLocalConfig decodes that cache the same way.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ximalaya.ting.android.xmtrace.model2.ConfigCheckException;
import com.ximalaya.ting.android.xmtrace.model2.ParsedRecord;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.log.HttpUtil;
import com.ximalaya.ting.android.xmtrace.log.StreamUtils;
import com.ximalaya.ting.android.xmtrace.log.TraceLogger;
import com.ximalaya.ting.android.xmtrace.log.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.log.XorCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TraceConfigFileManager {
    /**
     * One core and one max thread over an unbounded LinkedBlockingQueue, so downloads run one at a
     * time in submission order and are never rejected for lack of capacity.
     */
    private static ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r,"埋点配置文件下载线程");
                }
            }
    );

    /**
     * Task is never null here because submitDownload drops null tasks before wrapping them.
     */
    static class ConfigDownloadRunnable implements Runnable {
        ConfigDownloadTask task;

        ConfigDownloadRunnable(ConfigDownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.polling) {
                pollConfigFile(task);
            } else {
                fetchAppConfig(task);
            }
        }
    }

    /**
     * Every return or exception inside the try still reaches finally, which posts message 48 with
     * the task. Only the null checks above the try leave without posting anything. On failure the
     * config callback is also called with null content, so the listener for that bundle always
     * gets an answer.
     */
    private static void pollConfigFile(ConfigDownloadTask task) {
        TraceManager traceManager = TraceManager.getInstance();
        if (traceManager == null || task == null || traceManager.getTraceSettings() == null) {
            return;
        }

        try {
            TraceLogger.debug("PollingThread","download config file url: " + task.url);
            if (TextUtils.isEmpty(task.url)) {
                task.errorCode = 20;
                return;
            }

            byte[] bytes = HttpUtil.downloadBytes(task.url,TraceManager.getInstance().getTraceSettings().getTraceCallback());
            if (bytes == null) {
                task.errorCode = 25;
                return;
            }
            // Limit is 4194304 bytes (4 × 1024 × 1024), checked on the encoded download before
            // caching. For example, 5000000 bytes sets errorCode 28 and errorMessage "5000000",
            // and nothing is written.
            if (bytes.length > 4194304) {
                task.errorCode = 28;
                task.errorMessage = bytes.length + "";
                return;
            }

            // 写入缓存文件夹
            writeConfigFile(task.fileName,bytes);

            // Cached copy stays encoded; decoding happens only in memory from here on.
            bytes = XorCodec.xorBytes(bytes,TraceConfig.appSecret);

            String configString = null;
            // Gzip is detected on the XOR-decoded bytes, so compression sits beneath the XOR
            // layer.
            if (ViewTraceUtils.isGzipData(bytes)) {
                configString = ViewTraceUtils.gunzipToString(bytes,"UTF-8");
            } else {
                configString = new String(bytes,"UTF-8");
            }
            // 回调模板内容
            if (traceManager.getConfigCallback() != null) {
                // configString is passed as-is, so this callback can receive null while errorCode
                // stays 0; the store below is then skipped.
                traceManager.getConfigCallback().onConfigResult(task.versionInfo.getBundle(),task.versionInfo.bundleVersion,configString,task.versionInfo.cid);
            }
            if (configString != null) {
                RnConfigManager.getInstance().putConfigContent(task.versionInfo.getBundle(), task.versionInfo.bundleVersion, configString);
            }
        } catch (UnsupportedEncodingException e) {
            task.errorCode = 27;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (IOException e) {
            task.errorCode = 21;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (ParsedRecord e) {
            task.errorCode = 23;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (ConfigCheckException e) {
            task.errorCode = 25;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (JsonSyntaxException e) {
            task.errorCode = 22;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (Exception e) {
            task.errorCode = 25;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } finally {
            // errorCode 0 means the success callback already ran in the try, so this branch only
            // adds the null-content callback for failures and never calls it twice.
            if (task.errorCode != 0 && traceManager.getConfigCallback() != null) {
                traceManager.getConfigCallback().onConfigResult(task.versionInfo.getBundle(),task.versionInfo.bundleVersion,null,task.versionInfo.cid);
            }
            if (traceManager.getEventHandler() != null) {
                traceManager.getEventHandler().sendMessage(traceManager.getEventHandler().obtainMessage(48,task));
            }
        }
    }

    /**
     * 下载应用配置文件, 解析后发送给事件处理器
     */
    private static void fetchAppConfig(ConfigDownloadTask task) {
        // Unlike pollConfigFile, the text is parsed into a ConfigDataModel and posted as message
        // 2; finally then posts the task as message 48, so on success the handler gets the model
        // first. The size limit here is checked after caching and after XOR, so an oversized file
        // is still written to the cache.
        TraceManager traceManager = TraceManager.getInstance();
        if (task == null || traceManager.getTraceSettings() == null) {
            return;
        }

        try {
            TraceLogger.debug("downLoadAppConfig", "download config file url: " + task.url);
            if (TextUtils.isEmpty(task.url)) {
                task.errorCode = 20;
                return;
            }

            byte[] bytes = HttpUtil.downloadBytes(task.url, TraceManager.getInstance().getTraceSettings().getTraceCallback());
            if (bytes == null) {
                task.errorCode = 25;
                return;
            }
            // 写入缓存文件夹
            writeConfigFile(task.fileName,bytes);

            bytes = XorCodec.xorBytes(bytes, TraceConfig.appSecret);

            if (bytes.length > 4194304) {
                task.errorCode = 28;
                task.errorMessage = bytes.length + "";
                return;
            }

            String configString = null;
            if (ViewTraceUtils.isGzipData(bytes)) {
                configString = ViewTraceUtils.gunzipToString(bytes, "UTF-8");
            } else {
                configString = new String(bytes, "UTF-8");
            }

            // A null from gunzipToString ends with errorCode 24.
            if (configString == null) {
                task.errorCode = 24;
                return;
            }

            // Gson returns null for an empty document, which becomes errorCode 26. Malformed JSON
            // throws JsonSyntaxException and ends with code 22.
            ConfigDataModel dataModel = new Gson().fromJson(configString,ConfigDataModel.class);
            if (dataModel == null) {
                task.errorCode = 26;
                return;
            }
            if (traceManager.getEventHandler() != null) {
                traceManager.getEventHandler().sendMessage(traceManager.getEventHandler().obtainMessage(2,dataModel));
            }
        } catch (UnsupportedEncodingException e) {
            task.errorCode = 27;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (IOException e) {
            task.errorCode = 21;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (ParsedRecord e) {
            task.errorCode = 23;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (ConfigCheckException e) {
            task.errorCode = 25;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (JsonSyntaxException e) {
            task.errorCode = 22;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } catch (Exception e) {
            task.errorCode = 25;
            task.errorMessage = ViewTraceUtils.replaceNewlines(e.getMessage());
        } finally {
            if (traceManager.getEventHandler() != null) {
                traceManager.getEventHandler().sendMessage(traceManager.getEventHandler().obtainMessage(48,task));
            }
        }
    }

    /**
     * Null tasks are dropped with no message posted; otherwise this returns at once and the work
     * runs later on the download thread.
     */
    public static void submitDownload(ConfigDownloadTask task) {
        if (task == null) {
            return;
        }
        downloadExecutor.execute(new ConfigDownloadRunnable(task));
    }

    // 上报检测结果
    private static void reportCheckResult(String message,String tag) {
        // Needs getTraceSettings() and its trace callback to be non-null, since nothing here
        // checks them.
        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("tag", tag);
        trackMap.put("msg", message);
        TraceManager.getInstance().getTraceSettings().getTraceCallback().trackEventWithParams("download", "checkV", trackMap);
    }

    /**
     * 读取本地的配置文件
     */
    @Nullable
    public static ConfigDataModel loadLocalConfig(TraceConfig traceConfig,Context context) {
        // Uses the cached download in TraceConfig.cacheDir under the config's file name first. It
        // falls back to the trace.cfg asset when that file is missing or reading it gives null.
        // Any exception, including a missing asset, is logged and yields null.
        ConfigDataModel result = null;
        try {
            String localJson = null;
            String fileName = traceConfig.getConfigFileName();
            File file = new File(TraceConfig.cacheDir, fileName);
            byte[] cachedContent = null;

            if (file.exists()) {
                cachedContent = StreamUtils.readFileBytes(file);
            }

            if (cachedContent != null) {
                cachedContent = XorCodec.xorBytes(cachedContent, TraceConfig.appSecret);
                if (ViewTraceUtils.isGzipData(cachedContent)) {
                    localJson = ViewTraceUtils.gunzipToString(cachedContent, "UTF-8");
                } else {
                    localJson = new String(cachedContent, "UTF-8");
                }
            }

            if (localJson == null) {
                // 打开本地的配置文件
                InputStream is = context.getResources().getAssets().open("trace.cfg");
                cachedContent = StreamUtils.readStreamBytes(is);
                if (cachedContent != null && cachedContent.length > 0) {
                    cachedContent = XorCodec.xorBytes(cachedContent, TraceConfig.appSecret);
                    if (ViewTraceUtils.isGzipData(cachedContent)) {
                        localJson = ViewTraceUtils.gunzipToString(cachedContent, "UTF-8");
                    } else {
                        localJson = new String(cachedContent, "UTF-8");
                    }
                }
            }

            if (localJson != null) {
                Gson gson = new Gson();
                // A cached file that decodes but holds malformed JSON throws here, and the asset
                // fallback is not tried in that case.
                result = gson.fromJson(localJson,ConfigDataModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLogger.error("TraceConfigFileManager", "读取本地配置文件失败");
        }
        return result;
    }

    /**
     * 读取版本检测的结果
     * @param appVersion 当前app版本号
     */
    public static void queryVersionInfos(
            final String appVersion,
            final String deviceId,
            final String url,
            final List<ConfigInfo.OsInfo> osInfos) {
        // Null or empty list returns without any callback or message.
        if (osInfos == null || osInfos.size() == 0) {
            return;
        }

        // Network work runs in doInBackground and the result is handled on the main thread in
        // onPostExecute. execute(osInfos) makes params[0] the list, which is sent as the
        // "requests" array.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return runQuery(objects);
            }

            protected Boolean runQuery(Object[] params) {
                TraceConfig traceConfig = TraceManager.getInstance().getTraceSettings();
                if (traceConfig == null) {
                    return false;
                }

                try {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("version", appVersion);
                    jsonObject.addProperty("deviceId", deviceId);
                    // Serializing with Gson and reparsing embeds the list as a JSON tree rather
                    // than as a quoted string.
                    jsonObject.add("requests", new JsonParser().parse(new Gson().toJson(params[0])));

                    String responseString = HttpUtil.postJson(url,jsonObject.toString(),TraceManager.getInstance().getTraceSettings().getTraceCallback());

                    Gson gson = new Gson();
                    ConfigInfo.VersionInfos versionInfos = gson.fromJson(responseString,ConfigInfo.VersionInfos.class);
                    // Success posts message 49 with {true, first OsInfo, versionInfos}. A response
                    // without data, or a missing handler, returns false and takes the failure
                    // path.
                    if (versionInfos != null && versionInfos.data != null) {
                        Handler handler = TraceManager.getInstance().getEventHandler();
                        if (handler == null) {
                            return false;
                        }
                        handler.sendMessage(handler.obtainMessage(49,new Object[]{true, osInfos.get(0),versionInfos}));
                        return true;
                    }
                } catch (IOException e) {
                    reportCheckResult(e.getMessage(),"io");
                } catch (ParsedRecord e) {
                    reportCheckResult(e.getMessage(),"un");
                } catch (ConfigCheckException e) {
                } catch (Exception e) {
                    reportCheckResult(e.getMessage(),"ot");
                }
                // Every failure ends here, including a ConfigCheckException that is swallowed
                // without a report, so handleResult runs its failure branch.
                return false;
            }

            @Override
            protected void onPostExecute(Object o) {
                // runQuery returns only Boolean values, so this cast holds.
                Boolean result = (Boolean) o;
                handleResult(result);
            }

            protected void handleResult(Boolean result) {
                // Success needs nothing here because runQuery already posted. On failure, a lone
                // RN request first gets a null-content callback with cid 0, and then message 49
                // carries {false, first OsInfo, null}.
                if (!result) {
                    // 发生错误时调用一次回调表示此包没有内容
                    if (osInfos.size() == 1 && osInfos.get(0).type == ConfigInfo.TYPE_RN) {
                        // RN
                        if (TraceManager.getInstance().getConfigCallback() != null) {
                            ConfigInfo.OsInfo osInfo = osInfos.get(0);
                            TraceManager.getInstance().getConfigCallback().onConfigResult(osInfo.bundle,osInfo.version,null,0);
                        }
                    }

                    Handler handler = TraceManager.getInstance().getEventHandler();
                    if (handler == null) {
                        return;
                    }
                    handler.sendMessage(handler.obtainMessage(49,new Object[]{false,osInfos.get(0),null}));
                }
            }
        }.execute(osInfos);
    }

    /**
     * 下载的内容写到文件
     */
    private static void writeConfigFile(String fileName,byte[] fileContent) {
        // FileOutputStream replaces any existing file. Errors are only printed, so callers keep
        // decoding even when caching failed.
        FileOutputStream os = null;
        try {
            File file = new File(TraceConfig.cacheDir, fileName);
            os = new FileOutputStream(file);
            os.write(fileContent);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One instance exists per download; it travels through the executor to the handler, where
     * errorCode 0 means success and any other value was set by a download method.
     */
    public static class ConfigDownloadTask {
        public ConfigDownloadTask(ConfigInfo.VersionInfo versionInfo,String url,String fileName,boolean polling) {
            this.versionInfo = versionInfo;
            this.url = url;
            this.polling = polling;
            this.fileName = fileName;
        }

        /**
         * Supplies bundle, bundleVersion and cid for the config callbacks in pollConfigFile.
         */
        ConfigInfo.VersionInfo versionInfo;
        // 配置文件下载地址
        String url;
        /**
         * Holds exception text with newlines replaced, or the byte count of an oversized download.
         */
        String errorMessage;
        int errorCode = 0;
        // 是轮询还是拉取应用配置
        boolean polling;

        // 配置文件名
        String fileName;
    }
}
