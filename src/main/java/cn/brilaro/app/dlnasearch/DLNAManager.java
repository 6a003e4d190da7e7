/*
 * Client side of the device search: it starts and binds DLNASearchService, registers a Binder
 * callback with it, and passes each reported device on to local DLNASearchListener objects. The
 * constructor runs setup in a fixed order: start the service, then build the Handler, the remote
 * callback and the ServiceConnection, and only then bind, because onServiceConnected registers
 * deviceListener. Callbacks from the service arrive on a Binder thread and are posted through the
 * Handler, so listeners run on the thread that built this manager. exitService undoes the setup
 * and drops one listener.
 */
package cn.brilaro.app.dlnasearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import cn.brilaro.app.dlna.DeviceContainer;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * DLNA管理器，主要用于搜索
 */
public class DLNAManager {

    private static final String TAG = "DLNAManager";

    private Context context;
    private Intent serviceIntent;
    private Handler handler;
    private OnNewDeviceArrivedListener deviceListener;
    private ServiceConnection serviceConnection;
    private DLNASearchManager searchManager;

    /**
     * Value 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not running.
     */
    private final int mode = 1;
    private boolean bound = false;

    /**
     * Duplicates are allowed: a listener added twice is called twice per device, and one removal
     * drops only one occurrence.
     */
    private LinkedList<DLNASearchListener> searchListeners = new LinkedList<DLNASearchListener>();

    public DLNAManager(Context context) {
        this.context = context;
        startDlnaService(context);
        // Handler() with no arguments uses the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        createHandler();
        createDeviceListener();
        createServiceConnection();
        bindService();
    }

    /**
     * 转化dlna设备为DevicesInfo
     */

    public static DevicesInfo transformDLNADeviceToDevicesInfo(DLNADevice dlnaDevice) {
        // A null device yields an empty DevicesInfo rather than null.
        DevicesInfo devicesInfo = new DevicesInfo();
        if (dlnaDevice != null) {
            devicesInfo.setName(dlnaDevice.getName());
            devicesInfo.setIp(dlnaDevice.getIp());
            devicesInfo.setUuid(dlnaDevice.getUuid());
            devicesInfo.setType(dlnaDevice.getType());
        }
        return devicesInfo;
    }

    public void bindService() {
        if (context != null) {
            Logger.i(TAG, "### bindService");
            Intent intent = new Intent(context, DLNASearchService.class);
            context.bindService(intent, serviceConnection, mode);
            // bound is set as soon as the bind is requested, so unbindDlnaService will unbind even
            // if no connection callback has come yet.
            bound = true;
        }
    }

    /**
     * 注销DLNA设备搜索
     */
    public void exitService(DLNASearchListener searchListener) {
        // Order: stop the service and drop the binding, then try to unregister the remote
        // callback, which only goes through while searchManager is set and its binder is alive;
        // last, the given listener leaves the local list.
        stopDlnaService();
        unbindDlnaService();
        unregisterDeviceListener();
        removeSearchListener(searchListener);
    }

    /**
     * 注册搜索的监听
     */
    public void registerSearchListener(DLNASearchListener searchListener) {
        if (searchListeners == null) {
            searchListeners = new LinkedList<DLNASearchListener>();
        }
        searchListeners.add(searchListener);
    }

    /**
     * 关闭DLNA服务
     */
    private void stopDlnaService() {
        // serviceIntent is only set by startDlnaService, so nothing is stopped if the service was
        // never started from here.
        if (context != null && serviceIntent != null) {
            context.stopService(serviceIntent);
        }
    }

    /**
     * 解绑服务
     */
    private void unbindDlnaService() {
        if (context != null && bound) {
            Logger.i(TAG, "### unBindService");
            context.unbindService(serviceConnection);
            bound = false;
        }

    }

    /**
     * 解绑监听
     */
    private void unregisterDeviceListener() {
        // searchManager is null before the first connection and after a disconnect; in both cases
        // the remote unregister is skipped.
        if (searchManager != null && searchManager.asBinder().isBinderAlive()) {
            try {
                Logger.i(TAG, "### unregisterListener");
                searchManager.unregisterListener(deviceListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除指定的监听者
     */
    private void removeSearchListener(DLNASearchListener searchListener) {
        if (searchListeners != null) {
            searchListeners.remove(searchListener);
        }
    }

    /**
     * 创建服务连接，用于监听服务的活动状态
     */
    private void createServiceConnection() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                searchManager = null;
                Logger.w(TAG, "### onServiceDisconnected binder is null");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.i(TAG, "### onServiceConnected");
                // asInterface returns the service's own stub when it lives in this process and a
                // Parcel-based proxy otherwise.
                DLNASearchManager binder = DLNASearchManager.DLNASearchManagerStub.asInterface(service);
                searchManager = binder;
                try {
                    // Runs on every connection, so a reconnect registers the callback again with
                    // the new binder.
                    binder.registerListener(deviceListener);
                } catch (RemoteException e) {
                    Logger.e(TAG, "### RemoteException");
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.e(TAG, "### Exception");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 创建设备监听，客户端通过binder注册一个远程的监听
     */
    private void createDeviceListener() {
        // A Binder stub, so the service can call it from its own process; such calls land on a
        // Binder thread here.
        deviceListener = new OnNewDeviceArrivedListener.OnNewDeviceArrivedListenerStub() {

            @Override
            public void onNewDeviceArrived(DLNADevice device) throws RemoteException {
                if (device != null) {
                    Logger.i(TAG, "### 搜索到新设备：" + device);
                    if (handler != null) {
                        // Message code 1 carries the device to handleMessage, moving delivery off
                        // the Binder thread.
                        handler.obtainMessage(1, device).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * 创建handler处理器
     */
    private void createHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        DLNADevice device = (DLNADevice) msg.obj;
                        Logger.i(TAG, "### 收到新设备：" + msg.obj);
                        // Each registered listener gets the same device object, in registration
                        // order.
                        Iterator<DLNASearchListener> iterator = searchListeners.iterator();
                        while (iterator.hasNext()) {
                            DLNASearchListener listener = iterator.next();
                            // 监听器回调
                            listener.onNewDeviceArrived((DLNADevice) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 启动搜索服务
     */
    private void startDlnaService(Context context) {
        if (context != null) {
            // Device results from any earlier search are cleared before the service starts.
            DeviceContainer.getInstance().clear();
            // The service is started at most once per manager; a second call keeps the existing
            // intent and starts nothing.
            if (serviceIntent == null) {
                serviceIntent = new Intent(context, DLNASearchService.class);
                CommonUtils.startService(context, serviceIntent);
                Logger.i(TAG, "### startDLNASearchService");
            }
        }
    }

}
