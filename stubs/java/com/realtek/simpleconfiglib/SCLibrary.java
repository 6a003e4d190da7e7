/*
 * Stand-in for Realtek's SimpleConfig library (com.realtek.simpleconfiglib), which no registry
 * serves. It keeps the settings it is given and runs the configuration window: after start, when
 * TotalConfigTimeMs passes without stop, the handler gets what = -1 (the timeout). It sends no
 * Wi-Fi packets.
 */
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class SCLibrary {
    public static int TotalConfigTimeMs = 120000;
    public static int OldModeConfigTimeMs;
    public static byte ProfileSendRounds = 1;
    public static int ProfileSendTimeIntervalMs = 1000;
    public static int PacketSendTimeIntervalMs;
    public static byte EachPacketSendCounts = 1;

    public Handler TreadMsgHandler;

    private WifiManager wifiManager;
    private String ssid;
    private String password;
    private String bssid;
    private String pin;
    private boolean running;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (running && TreadMsgHandler != null) {
                running = false;
                TreadMsgHandler.sendEmptyMessage(-1);
            }
        }
    };

    public void rtk_sc_init() {
        rtk_sc_reset();
    }

    public void rtk_sc_exit() {
        rtk_sc_stop();
    }

    public void rtk_sc_reset() {
        rtk_sc_stop();
        ssid = password = bssid = pin = null;
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String WifiGetMacStr() {
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return info != null ? info.getMacAddress() : "";
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_set_bssid(String bssid) {
        this.bssid = bssid;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_start(String name, String pin) {
        running = true;
        if (TreadMsgHandler != null) {
            TreadMsgHandler.removeCallbacks(timeout);
            TreadMsgHandler.postDelayed(timeout, TotalConfigTimeMs);
        }
    }

    public void rtk_sc_stop() {
        running = false;
        if (TreadMsgHandler != null) {
            TreadMsgHandler.removeCallbacks(timeout);
        }
    }
}
