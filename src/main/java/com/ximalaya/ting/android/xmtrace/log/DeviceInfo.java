/*
 * Collects device facts for trace logs: build model, maker and OS release as constants, plus
 * screen size, Wi-Fi IP, device id, network generation, carrier label and a MAC address, read from
 * Android system services or java.net interfaces. Every getter takes a Context except
 * getMacAddress, which scans network interfaces and also runs once during class initialization to
 * fill the cached macAddress constant. Most getters catch exceptions and return a fixed fallback
 * value rather than throw. The methods share no state and can be called in any order.
 */
package com.ximalaya.ting.android.xmtrace.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 功能描述：设备上基准信息采集
 */
public class DeviceInfo {

    /**
     * 手机型号
     */
    public final static String model = android.os.Build.MODEL;
    /**
     * 手机制造商
     */
    public final static String manufacturer = android.os.Build.MANUFACTURER;
    /**
     * 手机系统
     */
    public final static String osVersion = Build.VERSION.RELEASE;
    /**
     * 手机mac
     */
    public final static String macAddress = DeviceInfo.getMacAddress();

    /**
     * 得到屏幕的w和h
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height, both in pixels.
        int[] screenSize = new int[2];
        DisplayMetrics dm;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        try {
            // If reading the metrics throws, dm keeps its freshly constructed field values and
            // those are what get returned.
            manager.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        screenSize[0] = screenWidth;
        screenSize[1] = screenHeight;
        return screenSize;
    }

    /**
     * Returns the current Wi-Fi address in dotted form, or "0" when any step throws, such as when
     * the WifiManager is null.
     */
    public static String getWifiIp(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip;
        try {
            // The connection info reports the address as an int with the first octet in the lowest
            // byte, which ipToString turns into text.
            ip = ipToString(manager.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
            ip = "0";
        }
        return ip;
    }

    /**
     * Returns null when no TelephonyManager is available and "undefined" when the lookup throws,
     * so callers must handle both results.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return null != telephonyManager ? telephonyManager.getDeviceId() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return "undefined";
        }
    }

    /**
     * Maps the active connection to a NETWORK_TYPE_ label. UNKNOWN means there is no
     * ConnectivityManager or the type is neither Wi-Fi nor mobile. UNCONNECTED means no network is
     * active, available and connected, or something threw.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "NETWORK_TYPE_UNKNOWN";
            } else {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // These three checks run before the type is read, so an absent, unavailable or not
                // yet connected network always reports UNCONNECTED.
                if (info == null) {
                    return "NETWORK_TYPE_UNCONNECTED";
                } else if (!info.isAvailable()) {
                    return "NETWORK_TYPE_UNCONNECTED";
                } else if (!info.isConnected()) {
                    return "NETWORK_TYPE_UNCONNECTED";
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "NETWORK_TYPE_WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes are grouped into generations; EVDO_B, EHRPD and any code
                    // not listed fall to UNKNOWN.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "NETWORK_TYPE_2G";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "NETWORK_TYPE_2G";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "NETWORK_TYPE_2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "NETWORK_TYPE_2G";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "NETWORK_TYPE_3G";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "NETWORK_TYPE_2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        default:
                            return "NETWORK_TYPE_UNKNOWN";
                        // Cases placed after the default label still match, because Java selects a
                        // case by its value, not its position; LTE gives 4G and HSPAP gives 3G.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "NETWORK_TYPE_4G";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "NETWORK_TYPE_3G";
                    }
                } else {
                    return "NETWORK_TYPE_UNKNOWN";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "NETWORK_TYPE_UNCONNECTED";
        }
    }

    /**
     * 运营商
     */
    public static String getOperatorName(Context context) {
        // Returns "None" for a missing or empty SIM operator code or on an exception. A non-empty
        // code outside the listed ones returns this empty string.
        String operatorName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null TelephonyManager makes this call throw, and the catch below turns that into
            // "None".
            String simOperator = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(simOperator)) {
                return "None";
            }
            // 中国移动
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                operatorName = "Mobile";
            }
            // 中国联通
            else if (simOperator.equals("46001")) {
                operatorName = "Unicom";
            }
            // 中国电信
            else if (simOperator.equals("46003")) {
                operatorName = "Telecom";
            }
            return operatorName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "None";
    }

    /**
     * 获取设备的MAC地址
     */
    public static String getMacAddress() {
        // Returns the chosen interface's hardware address as upper-case hex pairs joined by
        // colons, or null when any step throws.
        String macAddress = null;
        try {

            InetAddress ip = null;
            Enumeration<NetworkInterface> en;

            try {
                en = NetworkInterface.getNetworkInterfaces();
                // Picks the first non-loopback address whose text has no colon, which skips IPv6
                // forms and settles on an IPv4 address.
                while (en.hasMoreElements()) {
                    NetworkInterface nic = en.nextElement();
                    Enumeration<InetAddress> ens = nic.getInetAddresses();
                    while (ens.hasMoreElements()) {
                        ip = ens.nextElement();
                        if (!ip.isLoopbackAddress()) {
                            if (ip.getHostAddress().indexOf(":") == -1) {
                                // This break leaves only the inner loop; the ip != null check
                                // below then stops the outer loop.
                                break;
                            } else {
                                // Resetting ip is needed because an interface whose last address
                                // was rejected would otherwise leave a non-null ip and stop the
                                // outer loop on a wrong choice.
                                ip = null;
                            }
                        } else {
                            ip = null;
                        }
                    }
                    if (ip != null) {
                        break;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // When no address was chosen, or no hardware address can be read, the resulting
            // exception lands in the outer catch and the method returns null.
            byte[] macAddr = NetworkInterface.getByInetAddress(ip)
                    .getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < macAddr.length; i++) {
                if (i != 0) {
                    sb.append(":");
                }
                // Masking with 0xFF stops sign extension, so byte -16 gives "f0" rather than
                // "fffffff0".
                String mac = Integer.toHexString(macAddr[i] & 0xFF);
                // 0 + mac concatenates into a string with a leading zero, so byte 0x0A gives "a",
                // then "0a", later upper-cased to "0A".
                sb.append(mac.length() == 1 ? 0 + mac : mac);
            }
            macAddress = sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 将IP地址的int值转换为点分格式的字符串
     */
    public static String ipToString(int addr) {
        return (addr & 255) + "." + (addr >> 8 & 255) + "."
                + (addr >> 16 & 255) + "."
                + (addr >> 24 & 255);
    }

}
