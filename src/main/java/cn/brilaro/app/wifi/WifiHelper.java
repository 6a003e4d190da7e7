/*
 * Wraps the system WifiManager taken from the application context, and every method does nothing
 * or returns false/null when that manager is null. The lock calls go in order: creatWifiLock, then
 * acquireWifiLock, then releaseWifiLock. Connecting is IsExsits to find a saved network, then
 * addNetwork with it or with a new configuration.
 */
package cn.brilaro.app.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi helpers around WifiManager: state, a lock that keeps Wi-Fi awake while the box is used,
 * the saved network of an SSID and switching to it.
 */
public class WifiHelper {

    private final WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** An address as WifiInfo gives it (little-endian int) in dotted form. */
    public static String intToIp(int ip) {
        // Byte 0 is the first octet: 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public boolean isWifiEnable() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void creatWifiLock() {
        if (wifiManager != null) {
            // Until this runs, acquire and release do nothing.
            wifiLock = wifiManager.createWifiLock("beeba");
        }
    }

    public void acquireWifiLock() {
        if (wifiLock != null) {
            wifiLock.acquire();
        }
    }

    public void releaseWifiLock() {
        // isHeld guards against releasing a lock that is not held, which WifiLock rejects with an
        // exception.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /** The saved network whose SSID is ssid, or null. */
    public WifiConfiguration IsExsits(String ssid) {
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored in double quotes, so the plain name is wrapped before
                // comparing; a null list from getConfiguredNetworks yields null.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /** Joins the network (adding it when it has no id yet); true when the switch was accepted. */
    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null) {
            return false;
        }
        // A networkId of 0 or more means the network is already saved; addNetwork returns -1 on
        // failure, which yields false without calling enableNetwork.
        int id = config.networkId >= 0 ? config.networkId : wifiManager.addNetwork(config);
        return id >= 0 && wifiManager.enableNetwork(id, true);
    }
}
