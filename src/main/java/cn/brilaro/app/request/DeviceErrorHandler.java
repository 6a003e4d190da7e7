/*
 * Diagnoses a failed device request by searching for the currently bound device through DLNA,
 * Bonjour, and a delayed cloud lookup, and matching any result by its uuid against ProtocolApi's
 * device ID. If the device turns up at a new IP, that IP is stored and the caller's errorCode is
 * sent back to resultHandler so the request can be retried. If the device turns up at its known
 * IP, or the cloud lookup finds nothing, the known IP is pinged in the background. The ping output
 * and network details are then uploaded as an error report and delivered as MSG_CHECK_COMPLETE.
 * The searching flag and reportBuilder are shared between the search callbacks and the ping task.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PingUtil;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceErrorHandler implements DLNASearchListener {
    public static final int MSG_SEARCH_DEVICE_TIMEOUT = 90001;
    public static final int MSG_CHECK_COMPLETE = 90002;
    public static final String TAG = "DeviceApiErrorHandler";
    /**
     * Delay in milliseconds, so 30000 means the cloud lookup starts 30 seconds after discovery
     * begins, which gives DLNA and Bonjour that long to match first.
     */
    private static int cloudFindDelay = 30000;
    private Context context;
    private Handler cloudHandler;
    /**
     * Set true when discovery starts and false in stopSearch; the delayed cloud runnable checks it
     * so no cloud lookup is made once a device has matched.
     */
    private boolean searching;
    private Handler resultHandler;
    private PingTask pingTask;
    private String deviceIp;
    private String phoneIp;
    /**
     * Recreated for each outcome before a PingTask starts, because onPostExecute appends to
     * whichever builder is current.
     */
    private StringBuilder reportBuilder;
    private Subscription subscription;
    private DLNAManager dlnaSearcher;
    private RxDnssd rxDnssd;
    private String errorSource;
    private int errorCode;

    public DeviceErrorHandler(Context context, Handler resultHandler) {
        this.context = context;
        this.resultHandler = resultHandler;
        // Handler(Callback) binds to the constructing thread's Looper, so the constructor must run
        // on a thread that has one, such as the main thread.
        cloudHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // result of the cloud device lookup
                    case CommonUtils.MSG_CLOUD_FIND_RESULT:
                        List<DevicesInfo> list = (List<DevicesInfo>) msg.obj;
                        // The first device whose uuid matches ends handling; a null list, an empty
                        // list, or no match all fall through to the not-found diagnosis.
                        if (list != null && list.size() > 0) {
                            for (DevicesInfo devicesInfo : list) {
                                if (handleFoundDevice(devicesInfo, "云发现")) return true;
                            }
                            reportNotFound();
                        } else {
                            reportNotFound();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Appends the device sn from ProtocolApi.getMac to the message, unlike the four-argument
     * overload, which appends the caller's detail text instead.
     */
    public static void uploadErrorMsg(Context context, String tag, String msg) {
        MobclickAgent.reportError(context, tag + ": " + msg + "\n设备sn:" + ProtocolApi.getMac());
    }

    /**
     * Returns immediately, and the outcome arrives later on resultHandler as either errorCode or
     * MSG_CHECK_COMPLETE.
     */
    public void errorHandler(String errorSource, int errorCode) {
        this.errorSource = errorSource;
        this.errorCode = errorCode;
        startDiscovery();
    }

    /**
     * Stops both local searches and drops the pending cloud runnable and any queued results;
     * cloudHandler is null afterwards.
     */
    public void exit() {
        stopSearch();
        if (cloudHandler != null) {
            cloudHandler.removeCallbacksAndMessages(null);
            cloudHandler = null;
        }
    }

    @Override
    public void onNewDeviceArrived(DLNADevice device) {
        DevicesInfo devicesInfo = DLNAManager.transformDLNADeviceToDevicesInfo(device);
        Logger.i(TAG, "找到设备1：" + devicesInfo.getName());
        devicesInfo.setLocal(true);
        String ip = devicesInfo.getIp();
        // strip the scheme and port, keeping only the host
        if (ip.startsWith("http://")) {
            ip = ip.substring(ip.indexOf("http://") + 7);
            ip = ip.split("[:/]")[0];
            devicesInfo.setIp(ip);
        }
        handleFoundDevice(devicesInfo, "DLNA");
    }

    private void initSearcher() {
        dlnaSearcher = new DLNAManager(context);
    }

    /**
     * Only the cloud result path reaches this, so the ping falls back to the last known device IP.
     */
    private void reportNotFound() {
        stopSearch();
        reportBuilder = new StringBuilder();
        reportBuilder.append("发现设备：").append("未发现设备，检查手机和比巴是否在同一个WiFi下").append("\n");
        pingTask = new PingTask();
        pingTask.execute();
    }

    private void sendErrorMessage() {
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(errorCode);
        }
    }

    private void startBonjourBrowse() {
        // Browses, resolves, and reads records on the IO scheduler but delivers on the main
        // thread, so handleFoundDevice runs on the same thread as cloudHandler.
        subscription = rxDnssd
                .browse("_BeebaDeviceInfo._tcp.", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bs) {
                        // Services that resolve without an IPv4 address cannot be compared with
                        // the stored IP, so they are skipped.
                        if (bs.getInet4Address() == null) {
                            return;
                        }
                        DevicesInfo devicesInfo = new DevicesInfo();
                        devicesInfo.setIp(bs.getInet4Address().getHostAddress());
                        devicesInfo.setName(bs.getServiceName());
                        devicesInfo.setType(3);
                        devicesInfo.setOnline(true);
                        devicesInfo.setProduct_id(bs.getTxtRecords().get("PID"));
                        // The uuid is the first hostname label, so "abc123.local." gives "abc123".
                        String[] split = bs.getHostname().split("\\.", 2);
                        String s = split[0];
                        devicesInfo.setUuid(s);
                        Logger.i(TAG, "找到设备2：" + devicesInfo.getName());
                        // Removal events carry the same fields but must not count as a sighting.
                        if (!bs.isLost()) {
                            handleFoundDevice(devicesInfo, "Bonjour");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void startDiscovery() {
        searching = true;
        // dlnaSearcher
        initSearcher();
        registerSearchListener(this);
        // rxDnssd
        rxDnssd = DMCApplication.getRxDnssd(context);
        startBonjourBrowse();
        // cloud
        cloudHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searching) {
                    CommonUtils.cloudFind(context, cloudHandler);
                }
            }
        }, cloudFindDelay);
    }

    private void stopBonjourBrowse() {
        try {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This leaves the delayed cloud runnable queued, but clearing searching turns it into a no-op.
     */
    private void stopSearch() {
        searching = false;
        exitSearcher();
        stopBonjourBrowse();
    }

    private void registerSearchListener(DLNASearchListener DLNASearchListener) {
        dlnaSearcher.registerSearchListener(DLNASearchListener);
    }

    public static void uploadErrorMsg(Context context, String tag, String msg, String detailMsg) {
        MobclickAgent.reportError(context, tag + ": " + msg + "\n" + detailMsg);
    }

    private boolean handleFoundDevice(DevicesInfo devicesInfo, String from) {
        if (TextUtils.equals(devicesInfo.getUuid(), ProtocolApi.getDeviceID())) {
            stopSearch();
            deviceIp = ProtocolApi.getDeviceIP();
            String ip = devicesInfo.getIp();
            if (TextUtils.equals(ip, deviceIp)) {
                reportBuilder = new StringBuilder();
                reportBuilder.append("发现设备：").append(from).append("\n");
                pingTask = new PingTask();
                pingTask.execute();
            } else {
                ProtocolApi.updateIP(ip);
                // Persists the new IP alongside the in-memory update, so the stored box info
                // agrees with ProtocolApi.
                SharedPreferences sp = context.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
                sp.edit().putString("beeba_last_box_info_ip", ip).apply();
                sendErrorMessage();
            }
            return true;
        }
        return false;
    }

    private void exitSearcher() {
        try {
            if (dlnaSearcher != null) {
                dlnaSearcher.exitService(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ping runs in doInBackground. onPostExecute then runs on the main thread, where it
     * finishes the report and hands it to the analytics upload and to resultHandler.
     */
    private class PingTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Re-read here because the not-found path reaches this task without handleFoundDevice
            // ever setting deviceIp.
            deviceIp = ProtocolApi.getDeviceIP();
            phoneIp = CommonUtils.getPhoneIPAddress(context);
            Logger.i(TAG, "ping ip : " + deviceIp + ", 手机IP：" + phoneIp);
            return PingUtil.ping(deviceIp);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.i(TAG, "ping 取消");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            reportBuilder.append("手机IP：").append(phoneIp).append("\n");
            reportBuilder.append("设备IP：").append(deviceIp).append("\n");
            reportBuilder.append("设备sn：").append(ProtocolApi.getMac()).append("\n");
            reportBuilder.append("设备型号：").append(ProtocolApi.getProductID()).append("\n\n");
            // getPingResult is read after ping has returned, so it holds output from the ping just
            // made.
            reportBuilder.append("ping result：").append("\n").append(PingUtil.getPingResult()).append("\n");
            uploadErrorMsg(context, errorSource, "ping", reportBuilder.toString());
            if (resultHandler != null) {
                Message msg = resultHandler.obtainMessage();
                msg.what = MSG_CHECK_COMPLETE;
                // The caller receives the full report text as msg.obj with MSG_CHECK_COMPLETE.
                msg.obj = reportBuilder.toString();
                msg.sendToTarget();
            }
            Logger.i(TAG, "ping 完成情况：" + result);
            Logger.i(TAG, "ping result：" + PingUtil.getPingResult());
        }
    }
}
