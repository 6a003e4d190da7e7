/*
 * Turns a SIM operator code and a TelephonyManager network-type constant into short text labels
 * and keeps them in two static fields that any caller can read. Each setter runs the matching
 * lookup and overwrites its field, so a code or type that the lookup doesn't list leaves the field
 * null.
 */
package com.ximalaya.xiaoya;

import android.telephony.TelephonyManager;

public class DeviceInfo {
    /** The carrier and network labels of the SIM, set from its operator code and network type. */
    public static String operator;
    public static String networkType;

    /**
     * Replaces the previous label. For example, "46001" stores "Unicom", and an unlisted code
     * stores null.
     */
    public static void setOperator(String code) {
        operator = getOperatorName(code);
    }

    public static void setNetworkType(int type) {
        networkType = getNetworkType(type);
    }

    /**
     * Groups the radio constants into generation labels; for example, NETWORK_TYPE_LTE gives
     * "NETWORK_TYPE_4G". Any type not listed here, including NETWORK_TYPE_UNKNOWN, falls through
     * to null.
     */
    public static String getNetworkType(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "NETWORK_TYPE_2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "NETWORK_TYPE_3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "NETWORK_TYPE_4G";
        }
        return null;
    }

    /**
     * The match is on the exact string, so a code with spaces or extra digits returns null. A null
     * code throws NullPointerException from the String switch.
     */
    public static String getOperatorName(String code) {
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "Mobile";
            case "46001":
            case "46006":
            case "46009":
                return "Unicom";
            case "46003":
            case "46005":
            case "46011":
                return "Telecom";
        }
        return null;
    }

}
