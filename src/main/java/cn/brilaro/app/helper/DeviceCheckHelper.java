/*
 * Looks for a device on the network through three searches run in parallel: DLNA/UPnP discovery
 * via DLNAManager, a cloud lookup via CommonUtils.cloudFind whose result comes back as a Handler
 * message, and a Bonjour browse via RxDnssd. Every result goes through deliverDevice, which
 * applies the optional target UUID filter. fireActionOnFindDevice then reports one match to the
 * FindDeviceCallback and drops the callback, so later hits are ignored. The searches start in the
 * constructor, so setListener should follow it promptly, and exitCheckHaveDeviceHelper must be
 * called to stop all three searches and pending messages.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 作用: 检测是否可以SDK(UPnP/DLNA)、私有协议搜索到局域网设备
 */
public class DeviceCheckHelper implements DLNASearchListener {
    public static final String TAG = "CheckHaveDeviceHelper";
    private  Subscription subscription;
    private Context context;
    private String targetUuid;
    private Handler handler;
    private DLNAManager dlnaSearchManager;
    private RxDnssd rxDnssd;
    /**
     * 搜索结果回调接口
     */
    private FindDeviceCallback listener;


    public DeviceCheckHelper() {
    }


    /**
     * 带搜索条件搜索，比如说局域网内带某个uuid的设备
     *
     * @param targetUuid 目标设备uuid
     */
    public DeviceCheckHelper(Context context, String targetUuid) {
        this.targetUuid = targetUuid;
        // Only the application context is kept, so the helper does not hold the caller's Activity
        // alive while searches run.
        this.context = context.getApplicationContext();
        initContext(context);
    }


    /**
     * 不带搜索条件搜索，比如说找局域网内哪怕一台设备
     */
    public DeviceCheckHelper(Context context) {
        this.context = context.getApplicationContext();
        initContext(context);
    }

    private void initContext(Context context) {
        // Order matters: registerListener dereferences the manager made here, and the Handler must
        // exist before startCloudFind passes it to the cloud lookup.
        initDlnaSearch();
        registerListener(this);
        initHandler();
        //搜索广域网设备
        startCloudFind();
        //搜索局域网Bonjour设备
        rxDnssd = DMCApplication.getRxDnssd(context);
        browseBonjourDevices();
    }

    private void initHandler() {
        if(handler!=null){
            return;
        }
        // Handler(Callback) binds to the Looper of the constructing thread, so the helper must be
        // created on a thread that has one, normally the main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonUtils.MSG_CLOUD_FIND_RESULT://云搜索成功，返回设备集合
                        //这里只拿集合的第一个元素
                        List<DevicesInfo> mList = (List<DevicesInfo>) msg.obj;
                        // Only the first device of the cloud result is offered; an empty or null
                        // list delivers nothing.
                        if(mList!=null&&mList.size()>0){
                            deliverDevice(mList.get(0));
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void initDlnaSearch() {
        if (context != null) {
            // 启动服务，开始搜索
            dlnaSearchManager = new DLNAManager(context);
        }
    }

    /**
     * 释放连接
     */
    public void exitCheckHaveDeviceHelper() {
        // The Handler is cleared first so a cloud result already queued is not delivered after
        // exit.
        releaseHandler();
        exitDlnaSearch();
        //取消云搜索请求
        CommonUtils.cancleCloudFindRequestQueue(context);
        unsubscribeBrowse();
        ProtocolApi.cancleRequestQueue(context);
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * DLNA 搜索到新设备的回调
     */
    @Override
    public void onNewDeviceArrived(DLNADevice device) {
        DevicesInfo devicesInfo = DLNAManager.transformDLNADeviceToDevicesInfo(device);
        devicesInfo.setLocal(true);
        String ip = devicesInfo.getIp();
        if(ip.startsWith("http://")) {
            ip = ip.substring(ip.indexOf("http://") + 7);
            devicesInfo.setIp(ip.split("[:/]")[0]);
        }
        deliverDevice(devicesInfo);

    }


    private void registerListener(DLNASearchListener listener) {
        dlnaSearchManager.registerSearchListener(listener);
    }



    private void exitDlnaSearch() {
        if (dlnaSearchManager != null) {
            dlnaSearchManager.exitService(this);
        }
    }

    /**
     * 开始云搜索
     */
    private void startCloudFind() {
        CommonUtils.cloudFind(context, handler);
    }



    /**
     * 搜索局域网Bonjour设备
     */
    private void browseBonjourDevices() {
        //按服务类型 "_BeebaDeviceInfo._tcp." 搜索局域网内的Bonjour设备
        subscription = rxDnssd.browse("_BeebaDeviceInfo._tcp.", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        // Lost announcements and services without an IPv4 address produce no
                        // device.
                        if (bonjourService.isLost() || bonjourService.getInet4Address() == null) {
                            return;
                        }
                        DevicesInfo device = new DevicesInfo();
                        device.setIp(bonjourService.getInet4Address().getHostAddress());
                        device.setName(bonjourService.getServiceName());
                        device.setType(3);
                        device.setOnline(true);
                        device.setProduct_id(bonjourService.getTxtRecords().get("PID"));
                        // The UUID is the first label of the host name, e.g. abc123.local. gives
                        // abc123, which is what deliverDevice compares with targetUuid.
                        device.setUuid(bonjourService.getHostname().split("\\.", 2)[0]);
                        deliverDevice(device);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Error: ", throwable);
                    }
                });
    }


    private void unsubscribeBrowse() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }



    /**
     * 带搜索条件——找到带某uuid设备产生回调，通知使用者
     */
    private void deliverDevice(DevicesInfo device) {
        // No target UUID means the first device from any source wins; otherwise only an exact UUID
        // match is passed on.
        if (TextUtils.isEmpty(targetUuid)) {
            fireActionOnFindDevice(device);
        } else {
            if (TextUtils.equals(targetUuid, device.getUuid())) {
                fireActionOnFindDevice(device);
            }
        }
    }

    /**
     * 找到设备后触发事件
     */
    private void fireActionOnFindDevice(DevicesInfo devicesInfo) {
        if (listener != null) {
            // Clearing the listener makes the callback one-shot: the first accepted device wins
            // and later ones from slower searches are dropped. A device delivered before
            // setListener is called is also lost.
            listener.findDeviceSuccess(devicesInfo);
            //通知完之后listener置空
            listener = null;
        }
    }

    public void setListener(FindDeviceCallback listener) {
        this.listener = listener;
    }




    /**
     * 搜索结果回调接口
     */
    public interface FindDeviceCallback {
        /**
         * 找到对应设备后，通知调用者
         *
         * @param targetDevicesInfo 找到的设备
         */
        void findDeviceSuccess(DevicesInfo targetDevicesInfo);
    }
}
