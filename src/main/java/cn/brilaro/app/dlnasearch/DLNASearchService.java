/*
 * Background service that searches the local network for UPnP devices and shares the ones it
 * accepts with bound clients. A start command rebuilds the ControlPoint and DLNASearchThread and
 * starts the search. DeviceContainer then reports each found device; a device is kept only if its
 * manufacturer matches, in which case it is stored in devices and pushed to every callback
 * registered through the binder. A connectivity receiver restarts the search when a Wi-Fi network
 * connects. Clients get the binder only when the permission check in onBind passes, and destroying
 * the service releases the search and ends the whole process.
 */
package cn.brilaro.app.dlnasearch;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.activity.ConnectBasicActivity;
import cn.brilaro.app.dlna.DLNASearchThread;
import cn.brilaro.app.dlna.DeviceContainer;
import app.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

public class DLNASearchService extends Service {
    private static final String TAG = "DLNASearchService";

    /**
     * RemoteCallbackList keys callbacks by their binder and drops those whose process has died.
     */
    private RemoteCallbackList<OnNewDeviceArrivedListener> listeners = new RemoteCallbackList<OnNewDeviceArrivedListener>();

    private final String permission = "android.beeba.permission.dlna.search.service";

    private final String manufacturer = "Beeba.cn";

    // DLNA搜索线程
    private DLNASearchThread searchThread;

    // DLNA操作
    private ControlPoint controlPoint;

    /**
     * Copy-on-write because appends and reads through getDLNADeviceList can happen on different
     * threads.
     */
    private CopyOnWriteArrayList<DLNADevice> devices = new CopyOnWriteArrayList<DLNADevice>();

    private WifiStateReceiver wifiReceiver;

    /**
     * 监听网络变化广播并读取WiFi状态
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // CONNECTIVITY_ACTION carries no EXTRA_WIFI_STATE but the changed network in
            // EXTRA_NETWORK_INFO: a Wi-Fi network now connected counts as enabled.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Worked case: a broadcast for a connected Wi-Fi network maps to ENABLED; a mobile
            // network, a disconnect or missing info maps to UNKNOWN, so only the first restarts
            // the search.
            int wifiState = info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()
                    ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_UNKNOWN;
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Logger.e(TAG, "wifi disabled");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    Logger.e(TAG, "wifi state disabling");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Logger.e(TAG, "wifi enable");
                    // Stop comes first so the old thread and control point are shut down before
                    // initSearch replaces the references to them.
                    stopSearch();
                    initSearch();
                    startSearch();
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Logger.e(TAG, "wifi state enabling");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Logger.e(TAG, "wifi state unknown");
                    break;
                default:
                    Logger.e(TAG, "wifi default state");
                    break;
            }
        }
    }

    private Binder binder = new DLNASearchManager.DLNASearchManagerStub() {

        @Override
        public List<DLNADevice> getDLNADeviceList() throws RemoteException {
            // Returns the live list; across processes the stub copies it into the reply Parcel.
            return devices;
        }

        @Override
        public void registerListener(OnNewDeviceArrivedListener listener) throws RemoteException {
            if (listeners != null) {
                listeners.register(listener);
            }
        }

        @Override
        public void unregisterListener(OnNewDeviceArrivedListener listener) throws RemoteException {
            if (listeners != null) {
                listeners.unregister(listener);
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = null;
        // Without the permission the method returns null, so the client receives no binder.
        if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            Logger.i(TAG, "DLNAService onBind");
            binder = this.binder;

        } else {
            Logger.e(TAG, "### DLNAService onBind is error 权限错误！");
        }
        return binder;

    }

    @Override
    public void onCreate() {
        Logger.i(TAG, "DLNAService onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "DLNAService onDestroy");
        super.onDestroy();
        // release runs first so the control point, search thread and receiver are shut down before
        // the process is killed.
        release();
        killProcess();
    }

    private void killProcess() {
        // Ends this process, and with it every stored device and registered callback.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "DLNAService onStartCommand");
        // Every start command stops any earlier control point and search thread and builds new
        // ones.
        stopSearch();
        initSearch();
        startSearch();
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerDeviceListener() {
        DeviceContainer container = DeviceContainer.getInstance();
        // Called from initSearch right after the container is cleared, so each rebuild installs a
        // fresh listener.
        container.setDeviceChangeListener(new DeviceContainer.DeviceChangeListener() {

            @Override
            public void onDeviceChange(Device device) {
                Logger.i(TAG, "DLNAContainer onDeviceChange，发现设备");
                if (device != null) {

                    String ip = device.getLocation();
                    String name = device.getFriendlyName();
                    // uuid is derived from the UDN by a helper in ConnectBasicActivity; both
                    // values are carried in the DLNADevice.
                    String uuid = ConnectBasicActivity.analysisDLNAFindDevicesUuid(device.getUDN());
                    String udn = device.getUDN();

                    Logger.i(TAG, " ### ip :" + ip + ",name：" + name + " , uuid : " + uuid + " , udn : " + udn);

                    DLNADevice dlnaDevice = new DLNADevice(2, ip, name, uuid, udn);
                    Logger.i(TAG, "###### DLNA搜索增加的设备：" + name + " , " + dlnaDevice);

                    // Only devices whose manufacturer string equals the manufacturer field are
                    // passed on; others are logged and dropped.
                    if (device.getManufacture().equals(manufacturer)) {
                        // notifyDeviceAdded stores the device in the list itself
                        notifyDeviceAdded(dlnaDevice);
                    }
                }
            }

        });
    }

    private void notifyDeviceAdded(DLNADevice device) {
        if (devices != null) {
            // Each call appends, with no check for an entry already in the list.
            devices.add(device);
            if (listeners != null) {
                // 开始通知接口遍历的逻辑
                int size = listeners.beginBroadcast();
                for (int i = 0; i < size; i++) {
                    OnNewDeviceArrivedListener listener = listeners.getBroadcastItem(i);
                    if (listener != null) {
                        try {
                            // A RemoteException from one client is logged and the loop goes on to
                            // the rest.
                            listener.onNewDeviceArrived(device);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // 完成通知接口遍历的逻辑
                listeners.finishBroadcast();
            }
        }

    }

    private void registerWifiReceiver() {
        Logger.i(TAG, "registerWifiStateReceiver");
        // The null check keeps repeated initSearch calls from registering a second receiver.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiStateReceiver();

            registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 初始化搜索设备
     */
    private void initSearch() {
        Logger.i(TAG, "DLNAService init");
        // Each init builds a new ControlPoint and publishes it on the application object,
        // replacing the previous reference.
        controlPoint = new ControlPoint();
        DMCApplication.getInstance().setControlPoint(controlPoint);
        searchThread = new DLNASearchThread(this, controlPoint);

        registerWifiReceiver();
        DeviceContainer.getInstance().clear();
        registerDeviceListener();
    }

    private void release() {
        Logger.i(TAG, "unInit");
        DMCApplication.getInstance().setControlPoint(null);
        stopSearch();
        unregisterWifiReceiver();
    }

    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * 重新开始搜索
     */
    private void startSearch() {
        if (searchThread != null) {
            Logger.i(TAG, "thread is not null");
            // Right after initSearch the thread already exists, so this branch only resets its
            // search count; the else branch covers a call without a prior init.
            searchThread.setSearcTimes(0);//重置第一遍
        } else {
            Logger.i(TAG, "thread is null, create a new thread");
            searchThread = new DLNASearchThread(this, controlPoint);
        }
        // A live thread is woken instead of started again, since a Thread can be started only
        // once.
        if (searchThread.isAlive()) {
            Logger.i(TAG, "thread is alive");
            searchThread.awake();

        } else {
            Logger.i(TAG, "start the thread");
            searchThread.start();
        }
    }

    /**
     * 停止搜索
     */
    private void stopSearch() {
        // controlPoint is stopped only when a thread exists; both references are cleared so the
        // next start builds new ones.
        if (searchThread != null) {
            searchThread.stopThread();
            controlPoint.stop();
            searchThread = null;
            controlPoint = null;

            Logger.i(TAG, "stop dlna service");
        }
    }

}
