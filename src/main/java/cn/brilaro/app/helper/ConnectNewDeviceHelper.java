/*
 * Finds a box on the local network, binds it to the member account held in MemberInfoStore, and
 * saves its details for later reconnection. The constructor chooses where to start from what it is
 * given. With a uuid it binds at once. With only an ip it first asks the box for its info to learn
 * the uuid. With neither it searches by DLNA, cloud find and Bonjour together. Every search result
 * lands in the devices list and goes through pickDeviceAndBind. Every request answers by posting
 * to the one Handler, whose callback drives retries, timeouts and the final ConnectListener or
 * TryMpdListener call. Call exitConnectNewDeviceHelper when done so the handler, searches and
 * request queue are released.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements DLNASearchListener so that registerSearchListener(this) routes DLNA arrivals into
 * onNewDeviceArrived and from there into the same device list as the other search channels.
 */
public class ConnectNewDeviceHelper implements DLNASearchListener {
    public static final String TAG = "ConnectNewDeviceHelper";

    /**
     * Created once by initHandler and set to null by releaseHandler. The Handler(Callback)
     * constructor binds to the Looper of the creating thread, so every result, retry and timeout
     * is handled on that thread.
     */
    private Handler handler;
    /**
     * These codes share one switch with the request codes from CommonUtils, RemoteControlApi and
     * BoxConstants, so they must never collide with those values.
     */
    public static final int MSG_SEARCH_DEVICE_TIMEOUT = 1001;//搜索超时
    public static final int MSG_CHECK_WIFI = 1002;
    public static final int MSG_BIND_DEVICE_TIMEOUT = 1003;//绑定超时
    /**
     * Name of the preferences file; onBindResult writes the beeba_last_box_info_* keys into it.
     */
    private static final String PREF_DEVICE_INFO = "beeba_last_box_info";
    private DLNAManager dlnaSearcher;//dlna搜索的类

    // 最大搜索时间，默认最大为180秒
    private int searchTimeout = 180000;
    // 错误重试次数
    private int retryCount = 0;

    private final SharedPreferences prefs;

    /**
     * Candidates from DLNA, cloud find and Bonjour. Nothing removes entries or filters duplicates,
     * so the same box can appear more than once.
     */
    private List<DevicesInfo> devices;

    /**
     * The current target. pickDeviceAndBind and onBoxInfoReceived overwrite ip and uuid;
     * requestBoxInfo reads ip and bindDevice reads uuid.
     */
    private String ip;
    private String uuid;

    // 是否正在等待绑定返回
    private boolean connecting = false;
    private ConnectListener listener;
    private RxDnssd rxDnssd;
    private ProtocolApi boxInfoRequest;
    private RemoteControlApi bindRequest;
    private MemberInfoStore userSession;
    private TryMpdListener mpdListener;
    private Context context;
    /**
     * The Bonjour browse started by startBrowsing. It is kept so that a new search or exit can
     * stop it.
     */
    private Subscription subscription;

    /**
     * The timeout message is posted before the work starts, so a reply can never come in before
     * its timer exists. For example, a timeout of 0 with an empty uuid and empty ip arms
     * MSG_SEARCH_DEVICE_TIMEOUT at 180000 ms and then starts searching.
     */
    public ConnectNewDeviceHelper(Context context, String ip, String uuid, int timeout) {
        this.devices = new ArrayList<>();
        this.context = context.getApplicationContext();
        this.ip = ip;
        this.uuid = uuid;
        if (timeout != 0) {
            this.searchTimeout = timeout;
        }
        this.prefs = this.context.getSharedPreferences(PREF_DEVICE_INFO,
                Context.MODE_PRIVATE);
        initHandler();
        // A uuid takes priority over an ip. With a uuid, the ip given is kept but not used for
        // binding.
        if (TextUtils.isEmpty(this.uuid)) {
            if (TextUtils.isEmpty(this.ip)) {
                // 如果没有ip和uuid，开始搜索设备
                handler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_TIMEOUT, searchTimeout);
                startSearch();
            } else {
                // 如果没有uuid，获取box信息
                handler.sendEmptyMessageDelayed(MSG_BIND_DEVICE_TIMEOUT, searchTimeout);
                requestBoxInfo();
            }
        } else {
            // 绑定设备
            handler.sendEmptyMessageDelayed(MSG_BIND_DEVICE_TIMEOUT, searchTimeout);
            bindDevice();
        }
    }

    /**
     * The chain browses the service type in the local domain, resolves each hit, then queries its
     * records for address and TXT data. Network work runs on the io scheduler, and results are
     * delivered on the main thread, where devices and handler are touched.
     */
    private void startBrowsing() {
        subscription = rxDnssd.browse("_BeebaDeviceInfo._tcp.", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        // The box is reached by IPv4 only, so a service without such an address is
                        // dropped.
                        if (bonjourService.getInet4Address() == null) {
                            return;
                        }
                        DevicesInfo di = new DevicesInfo();
                        di.setIp(bonjourService.getInet4Address().getHostAddress());
                        di.setName(bonjourService.getServiceName());
                        di.setType(3);
                        di.setOnline(true);
                        // The product id comes from the TXT record keyed PID.
                        di.setProduct_id(bonjourService.getTxtRecords().get("PID"));
                        // The uuid is the first label of the host name; for example "box01.local."
                        // gives "box01".
                        di.setUuid(bonjourService.getHostname().split("\\.", 2)[0]);

                        // Lost events reach this callback too. They are ignored rather than
                        // removing an entry from devices.
                        if (!bonjourService.isLost()) {
                            Logger.i(TAG, "Bonjour find device!");
                            devices.add(di);
                            pickDeviceAndBind();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Error: ", throwable);
                    }
                });
    }

    /**
     * Searching needs Wi-Fi. Without it a tip is shown and MSG_CHECK_WIFI is posted 10000 ms
     * later. That case calls back here only if Wi-Fi is available at that moment.
     */
    private void startSearch() {
        if (CommonUtils.isWiFiAvailable(context)) {
            // 搜索dlna设备
            exitDlnaService();
            unsubscribeBrowse();
            createDlnaSearcher();
            registerSearchListener(this);

            // 搜索云发现设备
            startCloudFind();

            // rxDnssd must be set before startBrowsing, which builds its chain from it.
            rxDnssd = DMCApplication.getRxDnssd(context);
            startBrowsing();
        } else {
            CommonUtils.showTip(context, "请打开WiFi");
            handler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 10000);
        }
    }

    private void unsubscribeBrowse() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 退出该帮助类，环境清场
     */
    public void exitConnectNewDeviceHelper() {
        // 释放handler
        releaseHandler();

        // 退出upnp服务
        exitDlnaService();

        // 停止云发现
        CommonUtils.cancleCloudFindRequestQueue(context);

        // Stops the Bonjour browse so that no further service reaches pickDeviceAndBind after
        // exit.
        unsubscribeBrowse();

        // 取消请求队列
        ProtocolApi.cancleRequestQueue(context);
    }

    /**
     * 新设备到达
     */
    @Override
    public void onNewDeviceArrived(DLNADevice newDevice) {
        // DLNA results are flagged as local before joining the shared list.
        DevicesInfo info = DLNAManager.transformDLNADeviceToDevicesInfo(newDevice);
        info.setLocal(true);
        String tempIp = info.getIp();
        if (tempIp.startsWith("http://")) {
            tempIp = tempIp.substring(tempIp
                    .indexOf("http://") + 7);
            tempIp = tempIp.split("[:/]")[0];
            info.setIp(tempIp);
        }
        devices.add(info);
        pickDeviceAndBind();
    }


    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void setTryMpdListener(TryMpdListener mpdListener) {
        this.mpdListener = mpdListener;
    }

    /**
     * connecting is cleared only when a listener is set, together with the callback.
     */
    private void notifyFailure() {
        if (listener != null) {
            connecting = false;
            listener.connectFailure();
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            connecting = false;
            listener.connectSuccess();
        }
    }

    /**
     * Creates the handler only once. Request codes MSG_CLOUD_FIND_RESULT, MSG_BIND_DEVICE_SUCCESS,
     * MSG_BIND_DEVICE_FAILURE, MSG_REQUES_GET_BOX_INFO_SUCCESS, MSG_REQUES_GET_BOX_INFO_FAILURE
     * and MSG_SYSTEM_RECOVERY are posted to it by the request helpers, so their meanings must
     * match what those helpers send.
     */
    private void initHandler() {
        // Guards against a second Handler replacing the one that pending requests already hold.
        if (handler != null) {
            return;
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonUtils.MSG_CLOUD_FIND_RESULT:// 设备刷新
                        // The cloud-find result arrives as a list in msg.obj. A null or empty list
                        // leaves devices unchanged and triggers no pick.
                        @SuppressWarnings("unchecked")
                        List<DevicesInfo> boxList = (List<DevicesInfo>) msg.obj;
                        if (boxList != null && boxList.size() > 0) {
                            devices.addAll(boxList);
                            pickDeviceAndBind();
                        }
                        break;
                    case MSG_SEARCH_DEVICE_TIMEOUT:
                        // The search timeout reports failure only when nothing was found. If any
                        // candidate exists, binding is left to run.
                        if (devices.size() <= 0) {
                            CommonUtils.showTip(context, "搜索设备超时");
                            notifyFailure();
                        }
                        break;
                    case RemoteControlApi.MSG_BIND_DEVICE_SUCCESS:// 绑定设备返回
                        Logger.i(TAG, "绑定设备成功");
                        // A success clears the shared retry counter so that a later failure starts
                        // again from 0.
                        retryCount = 0;
                        onBindResult(msg);
                        break;
                    case MSG_BIND_DEVICE_TIMEOUT:
                        // The bind timeout reports failure without checking whether a bind reply
                        // already came in.
                        CommonUtils.showTip(context, "绑定设备超时");
                        notifyFailure();
                        break;
                    case RemoteControlApi.MSG_BIND_DEVICE_FAILURE:// 绑定设备失败
                        String errMsg = (String) msg.obj;
                        // An error text containing the already-bound code is reported to the
                        // listener as success.
                        if (null != errMsg && errMsg.contains("43008")) {//已经被绑定时候的错误码
                            CommonUtils.showTip(context, "设备已绑定");
                            notifySuccess();
                        } else {
                            // Rebinds the same uuid while retryCount is 0, 1 or 2. The fourth
                            // failure shows the error text and reports failure.
                            if (retryCount < 3) {
                                retryCount++;
                                bindDevice();
                            } else {
                                CommonUtils.showTip(context, "绑定设备失败，" + errMsg);
                                notifyFailure();
                            }
                        }
                        break;
                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS:// 获取设备信息成功
                        Logger.i(TAG, "获取设备信息成功");
                        retryCount = 0;
                        onBoxInfoReceived(msg);
                        break;
                    case BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE:// 获取设备信息失败
                        Logger.w(TAG, "获取设备信息失败");
                        // After the third retry fails, the helper gives up on the given ip and
                        // falls back to a full search.
                        if (retryCount < 3) {
                            retryCount++;
                            requestBoxInfo();
                        } else {
                            CommonUtils.showTip(context, "开始搜索设备");
                            startSearch();
                        }
                        break;
                    case MSG_CHECK_WIFI:
                        // 重新判断wifi状态
                        if (CommonUtils.isWiFiAvailable(context)) {
                            startSearch();
                        }
                        break;
                    case BoxConstants.MSG_SYSTEM_RECOVERY:// 系统恢复检查结果
                        // msg.obj must be a Boolean; pickDeviceAndBind posts true here.
                        boolean needRecovery = (Boolean) msg.obj;
                        if (needRecovery) {
                            // 需要进行系统恢复
                            notifySystemRecovery();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 退出dlna搜索服务
     */
    private void exitDlnaService() {
        if (dlnaSearcher != null) {
            dlnaSearcher.exitService(this);
        }
    }

    /**
     * The request uses the current ip, and its answer is expected as
     * MSG_REQUES_GET_BOX_INFO_SUCCESS or MSG_REQUES_GET_BOX_INFO_FAILURE on handler.
     */
    private void requestBoxInfo() {
        if (boxInfoRequest == null) {
            boxInfoRequest = new ProtocolApi();
        }
        boxInfoRequest.getBoxInfo(context, ip, handler, false);
    }

    private void createDlnaSearcher() {
        if (context != null) {
            dlnaSearcher = new DLNAManager(context);
        }
    }

    private void notifySystemRecovery() {
        if (listener != null) {
            listener.needSystemRecovery();
        }
    }

    private void startCloudFind() {
        CommonUtils.cloudFind(context, handler);
    }

    /**
     * Called after every arrival. While connecting is true, new arrivals only grow the list, and
     * the choice is made again after a uuid mismatch.
     */
    private void pickDeviceAndBind() {
        if (devices.size() > 0 && !connecting) {
            // The choice is random among all candidates, so a box seen twice is twice as likely to
            // be chosen, and a mismatched box can be chosen again.
            DevicesInfo di = devices.get(new Random().nextInt(devices.size()));
            ip = di.getIp();
            uuid = di.getUuid();
            // A box in recovery is not bound; the MSG_SYSTEM_RECOVERY result hands it to the
            // listener. With no uuid, connecting stays false, so another arrival can start a
            // parallel pick while box info is pending.
            if (DlnaHandlerManager.needSystemRecovery(uuid)) {
                handler.obtainMessage(BoxConstants.MSG_SYSTEM_RECOVERY, true).sendToTarget();
            } else if (TextUtils.isEmpty(uuid)) {
                requestBoxInfo();
            } else {
                connecting = true;
                bindDevice();
            }
        }
    }

    private void registerSearchListener(DLNASearchListener listener) {
        dlnaSearcher.registerSearchListener(listener);
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * optString gives "" when device_id is absent, and that value is passed straight to
     * bindDevice.
     */
    private void onBoxInfoReceived(Message msg) {
        JSONObject jobj = (JSONObject) msg.obj;
        uuid = jobj.optString("device_id");
        bindDevice();
    }

    /**
     * The reply counts only if its uuid equals the current target. This keeps a late reply for an
     * earlier pick from being treated as the current box.
     */
    private void onBindResult(Message msg) {
        DevicesInfo newBox_info = (DevicesInfo) msg.obj;
        if (newBox_info != null && TextUtils.equals(newBox_info.getUuid(), uuid)) {
            // An online box is connected and saved. An offline one is handed to TryMpdListener
            // with the search ip.
            if (newBox_info.isOnline()) {
                ProtocolApi.clearSDCardDeviceInfo(context);
                RemoteControlOrderHelper.connect(context, newBox_info);

                SharedPreferences.Editor editor = prefs.edit();
                String tempIp = newBox_info.getIp();
                // 判断已绑定设备的ip地址是否正常
                if (TextUtils.isEmpty(tempIp)
                        || TextUtils.equals(tempIp, "null")) {
                    // Falls back to the ip found by the search. When that is empty too, the bad
                    // value is reported and still saved.
                    if (!TextUtils.isEmpty(ip)) {
                        // ip地址异常，使用当前设备的ip
                        tempIp = ip;
                    } else {
                        // ip地址异常，上报异常
                        String msgsTemp = "设备ip地址(" + tempIp + ")异常，请重启一下APP\n"
                                + newBox_info.toString();
                        DeviceErrorHandler.uploadErrorMsg(context, "ip异常", msgsTemp);
                    }
                }
                editor.putString("beeba_last_box_info_ip", tempIp);
                Logger.i(TAG, "保存IP：" + tempIp);
                editor.putString("beeba_last_box_info_mac",
                        newBox_info.getSn());
                editor.putString("beeba_last_box_info_name",
                        newBox_info.getName());
                editor.putString("beeba_last_box_info_wifi",
                        newBox_info.getWifi());
                editor.putString("beeba_last_box_info_device_id",
                        newBox_info.getUuid());
                editor.putString("beeba_last_box_info_product_id",
                        newBox_info.getProduct_id());
                // apply writes the preferences asynchronously, so the listener may be told of
                // success before the file is on disk.
                editor.apply();

                AppStateHelper.setPlayerState(context, 1);

                CommonUtils.showTip(context, "已连接设备：" + newBox_info.getName());
                Logger.i(TAG, "已绑定设备1：" + newBox_info.getName());
                notifySuccess();
            } else {
                // 尝试使用mpd服务连接设备
                newBox_info.setIp(ip);
                // connecting stays true on this path, so later arrivals do not start another bind.
                notifyMpdTry(newBox_info);
                Logger.i(TAG, "尝试使用mpd连接，设备信息：" + newBox_info.toString());
            }
        } else {
            // On a mismatch connecting is cleared so that pickDeviceAndBind will choose again from
            // the same list.
            connecting = false;
            // 搜索到的设备uuid和绑定的uuid不一致，继续绑定下一个设备
            pickDeviceAndBind();
        }
    }

    /**
     * Phone and token are read again on each call, so every retry uses the current session. The
     * reply comes back as MSG_BIND_DEVICE_SUCCESS or MSG_BIND_DEVICE_FAILURE on handler.
     */
    private void bindDevice() {
        if (userSession == null) {
            userSession = new MemberInfoStore(context);
        }
        String phone = userSession.getMemberPhone();
        String token = userSession.getMemberAccessToken();
        if (bindRequest == null) {
            bindRequest = new RemoteControlApi();
        }
        bindRequest.volleyBindDevice(context, handler, phone, uuid, token);
    }

    private void notifyMpdTry(DevicesInfo info) {
        if (mpdListener != null) {
            mpdListener.tryMpdConnect(info);
        }
    }

    /**
     * Called from the handler callback. connectFailure can follow connectSuccess when the bind
     * timeout fires later.
     */
    public interface ConnectListener {
        void connectSuccess();

        void connectFailure();

        void needSystemRecovery();
    }

    /**
     * Receives the offline box with its ip replaced by the one found in the search.
     */
    public interface TryMpdListener {
        void tryMpdConnect(DevicesInfo info);
    }
}
