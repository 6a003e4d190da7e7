package cn.brilaro.app.dlna;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

import k.a.d.i_2;

/**
 * The UPnP devices found so far (one per UDN), shared by the search service and the screens.
 * The single listener is told of each new device.
 */
public class DeviceContainer {

    private static final DeviceContainer instance = new DeviceContainer();

    private final List<i_2> devices = new ArrayList<i_2>();
    private DeviceChangeListener listener;

    public interface DeviceChangeListener {
        default void onDeviceChange(i_2 device) {
            if (device instanceof Device) {
                onDeviceChange((Device) device);
            }
        }

        default void onDeviceChange(Device device) {
        }
    }

    public static DeviceContainer getInstance() {
        return instance;
    }

    public synchronized void addDevice(i_2 device) {
        for (i_2 d : devices) {
            if (d.getUDN() != null && d.getUDN().equals(device.getUDN())) {
                return;
            }
        }
        devices.add(device);
        DeviceChangeListener l = listener;
        if (l != null) {
            l.onDeviceChange(device);
        }
    }

    public synchronized List<i_2> getDevices() {
        return new ArrayList<i_2>(devices);
    }

    public synchronized void clear() {
        devices.clear();
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.listener = listener;
    }
}
