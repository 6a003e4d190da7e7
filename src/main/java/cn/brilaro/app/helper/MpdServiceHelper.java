/*
 * Static front end for MPD playback commands sent to the box. connect starts MpdClientService with
 * the target ip and a timeout in its extras. It skips the start when the connection type is
 * already MPD to the same ip, and stopMpdService stops that service. The command methods pass a
 * command name, plus an optional argument or a small request object built here, to
 * cn.brilaro.app.mpd.MpdServiceHelper.startMPDService, a different class with the same simple
 * name. A static set of MpdCallback listeners and the last connect error text are also kept here
 * for other code to read.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.pojo.MpdAddSongsListToPlayListAndPlay;
import cn.brilaro.app.pojo.MpdGetCurrentSongTags;
import cn.brilaro.app.pojo.MpdLoadPlayListAndPlayInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.service.MpdClientService;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Mpd服务管理类
 */
public class MpdServiceHelper {
    private static final String TAG = "MpdServiceHelper";

    /**
     * LinkedHashSet keeps registration order and ignores a listener added twice. The field is
     * public and can be replaced, hence the null checks in the add and remove methods.
     */
    public static LinkedHashSet<MpdCallback> mpdStatusChangeListener_List = new LinkedHashSet<MpdCallback>();

    /**
     * Read and written only through the static getter and setter; it holds whatever text was last
     * set.
     */
    private static String mpdConnectErrorInfo;

    /**
     * Every command method is fire-and-forget: nothing is returned, and any result has to come
     * back by some other route.
     */
    public static void addSong(Context context, String url) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "addSong", url);
    }

    /**
     * Packs the url list, start position and clear flag into one object so they travel as a single
     * command argument.
     */
    public static void addSongsToPlayListAndPlay(Context context, List<String> url_list, int playPosition, boolean needClear) {
        MpdAddSongsListToPlayListAndPlay play = new MpdAddSongsListToPlayListAndPlay();
        play.setUrl_list(url_list);
        play.setPlayPosition(playPosition);
        play.setNeedClear(needClear);
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "addSongsListToPlayListAndPlay", play);
    }

    /**
     * Only the url list is set here, unlike addSongsToPlayListAndPlay.
     */
    public static void appendSongsToPlayList(Context context, List<String> url_list) {
        MpdAddSongsListToPlayListAndPlay play = new MpdAddSongsListToPlayListAndPlay();
        play.setUrl_list(url_list);
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "appendSongsToPlayList", play);
    }

    public static void clearPlaylist(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "clearPlaylist");
    }

    /**
     * 开启mpd服务，并和机顶盒Mpd服务器进行连接
     */
    public static void connect(Context context, String ip, int timeOutSecond) {
        // A null context or empty ip is logged and ignored.
        if (context == null || TextUtils.isEmpty(ip)) {
            Logger.e(TAG, "===== context 或 ip不符合标准，不做处理 =====");
            return;
        }
        // Avoids restarting the service when an MPD connection to this ip is already recorded as
        // the connection type.
        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD
                && TextUtils.equals(ProtocolApi.getDeviceIP(), ip)){
            //连接类型为1且ip相同时不重复连接
            return;
        }
        // The extras keys "connect" and "BUNDLE_KEY_MPD_TIME_OUT" must match what MpdClientService
        // reads.
        Intent intent = new Intent(context, MpdClientService.class);
        Bundle bundle = new Bundle();
        bundle.putString("connect", ip);
        bundle.putInt("BUNDLE_KEY_MPD_TIME_OUT", timeOutSecond);
        intent.putExtras(bundle);
        CommonUtils.startService(context, intent);
    }

    public static void deleteSong(Context context, int pos) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "deleteSong", pos);
    }

    /**
     * The requested tag ids travel inside an MpdGetCurrentSongTags object.
     */
    public static void getCurrentSongTags(Context context, int[] tags) {
        MpdGetCurrentSongTags songTags = new MpdGetCurrentSongTags();
        songTags.setTag(tags);
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getCurrentSongTags", songTags);
    }

    public static void getElapsedTime(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getElapsedTime");
    }

    public static void getErrorMessage(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getErrorMessage");
    }

    public static String getMpdConnectErrorInfo() {
        return mpdConnectErrorInfo;
    }

    public static void getState(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getState");
    }

    public static void getTotalTime(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getTotalTime");
    }

    public static void getUsbAllSongs(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getUsbAllSongs");
    }

    public static void getUsbContents(Context context, String s) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getUsbContents", s);
    }

    public static void getVolume(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getVolume");
    }

    public static void insertSongToPlayListAndPlay(Context context, String url) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "insertSongToPlayListAndPlay", url);
    }

    /**
     * The command string is lowercase "isok", unlike the method name, and has to match what
     * startMPDService dispatches on.
     */
    public static void isOK(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "isok");
    }

    public static void isUsbReady(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "isUsbReady");
    }

    /**
     * The playlist URL and start position are sent together as one MpdLoadPlayListAndPlayInfo.
     */
    public static void loadPlayListAndPlay(Context context, String playlistURL, int playPosition) {
        MpdLoadPlayListAndPlayInfo info = new MpdLoadPlayListAndPlayInfo();
        info.setPlaylistURL(playlistURL);
        info.setPlayPosition(playPosition);
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "loadPlayListAndPlay", info);
    }

    public static void lsPlaylist(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "lsPlaylist");
    }

    public static void next(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "next");
    }

    public static void pause(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "pause");
    }

    public static void play(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "play");
    }

    public static void playPos(Context context, int param) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "playPos", param);
    }

    public static void prev(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "prev");
    }

    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public static void removeMpdStatusChangeListener(MpdCallback listener) {
        if (null != mpdStatusChangeListener_List)
            mpdStatusChangeListener_List.remove(listener);
    }

    public static void seek(Context context, int seconds) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "seek", seconds);
    }

    public static void setMpdConnectErrorInfo(String mpdConnectErrorInfo) {
        MpdServiceHelper.mpdConnectErrorInfo = mpdConnectErrorInfo;
    }

    /**
     * Recreates the set if it was set to null, so a registration is never lost.
     */
    public static void setMpdStatusChangeListener(MpdCallback listener) {
        if (mpdStatusChangeListener_List == null)
            mpdStatusChangeListener_List = new LinkedHashSet<MpdCallback>();
        mpdStatusChangeListener_List.add(listener);
    }

    public static void setPlayMode(Context context, int mode) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "setPlayMode", mode);
    }

    public static void setVolume(Context context, int value) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "setVolume", value);
    }

    public static void stop(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "stop");
    }

    /**
     * 停止Mpd服务
     */
    public static void stopMpdService(Context context) {
        // A null context is logged and ignored.
        if (context == null) {
            Logger.e(TAG, "can't excute stopMpdService");
            return;
        }
        // Stops the same service component that connect starts.
        Intent intent = new Intent(context, MpdClientService.class);
        context.stopService(intent);
    }

    public static void updateUsb(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "updateUsb");
    }
}
