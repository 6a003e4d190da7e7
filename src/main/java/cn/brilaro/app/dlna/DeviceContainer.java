/*
 * One shared instance collects the devices. addDevice, getDevices and clear all synchronize on it,
 * and getDevices returns a copy, so callers can iterate while searches add more devices.
 */
package cn.brilaro.app.dlna;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPnP devices found so far (one per UDN), shared by the search service and the screens.
 * The single listener is told of each new device.
 */
public class DeviceContainer {

    private static final DeviceContainer instance = new DeviceContainer();

    private final List<Device> devices = new ArrayList<Device>();
    private DeviceChangeListener listener;

    public interface DeviceChangeListener {
        default void onDeviceChange(Device device) {
        }
    }

    public static DeviceContainer getInstance() {
        return instance;
    }

    public synchronized void addDevice(Device device) {
        for (Device d : devices) {
            // A null UDN never matches, so devices without a UDN are added again each time they
            // are reported.
            if (d.getUDN() != null && d.getUDN().equals(device.getUDN())) {
                return;
            }
        }
        devices.add(device);
        DeviceChangeListener l = listener;
        if (l != null) {
            // The listener runs while the container's lock is held, so a slow listener also holds
            // up other adds and reads.
            l.onDeviceChange(device);
        }
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }

    public synchronized void clear() {
        devices.clear();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.listener = listener;
    }
}
