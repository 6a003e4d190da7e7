/*
 * Plain mutable statics with no synchronization; each is null until a config run sets it and stays
 * set until cleared.
 */
package cn.brilaro.app.config.network;

/**
 * The network a SimpleConfig run hands to the box: SSID, BSSID and password, and the password as
 * typed. Static, shared by every reader; cleared by M10SetNetWork.exit.
 */
public class SCParams {

    public static String ConnectedSSID;
    public static String ConnectedBSSID;
    public static String ConnectedPasswd;
    public static String PasswdText;
}
