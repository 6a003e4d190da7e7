/*
 * Drives a remote speaker by wrapping each command in an Intent to RemoteControlService, with the
 * command name in the device_order extra and its arguments in further extras. connect copies a
 * DevicesInfo into the static DeviceStatus fields and stops the background and MPD services. It
 * then starts the remote service, sends two broadcasts, asks for a status update and launches a
 * PingTask that records whether the speaker answers on the local network. Callers pass 0-based
 * positions, and most list commands turn them into 1-based indexes. Status listeners are kept in a
 * shared static set.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.activity.DeviceManagerActivity;
import cn.brilaro.app.callback.RemoteControlCallback;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.service.RemoteControlService;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PingUtil;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程控制命令类
 */

public class RemoteControlOrderHelper {
    private static final String TAG = "RemoteControlOrderHelper";

    /**
     * Holds the most recent task; an AsyncTask can run only once, so each ping needs a new
     * instance.
     */
    private static PingTask pingTask;
    /**
     * True only while PingUtil.ping is running on the worker thread; updatePing reads it so it
     * does not start a second ping.
     */
    private static boolean pinging;

    private static class PingTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String myIp = CommonUtils.getPhoneIPAddress(DMCApplication.getInstance().getApplicationContext());
            Logger.i(TAG, "ping ip : " + DeviceStatus.ip + ", 手机IP：" + myIp);
            pinging = true;
            // Reset before the ping so the device counts as not local until a result is known.
            DeviceStatus.is_local_device = false;
            String pingResult = PingUtil.ping(DeviceStatus.ip);
            pinging = false;
            Logger.i(TAG, "ping : " + pingResult);
            // Only the exact string success counts as reachable; any other result, null included,
            // takes the else branch.
            if (TextUtils.equals(pingResult, "success")) {
                //ping通代表是同一局域网
                DeviceStatus.is_local_device = true;
            } else {
                DeviceStatus.is_local_device = false;
                //ping不通时，请求音响信息
                new ProtocolApi().getBoxInfo(DMCApplication.getInstance().getApplicationContext(), DeviceStatus.ip, null, true);
            }
            // The result goes to onPostExecute, which only logs it.
            return pingResult;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.i(TAG, "ping 取消");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.i(TAG, "ping 完成情况 :" + result);
            Logger.i(TAG, "ping result : " + PingUtil.getPingResult());
        }
    }

    /**
     * Created on the first add and null until then, so code that reads it must check for null. A
     * LinkedHashSet keeps the order of registration and stores a callback added twice only once.
     */
    public static LinkedHashSet<RemoteControlCallback> statusChangeListenerList;

    /**
     * 添加状态监听器
     */
    public static void setStatusChangeListener(RemoteControlCallback callback) {
        if (statusChangeListenerList == null) {
            statusChangeListenerList = new LinkedHashSet<>();
        }
        statusChangeListenerList.add(callback);
    }

    /**
     * 移除监听器
     */
    public static void removeStatusChangeListener(RemoteControlCallback callback) {
        if (statusChangeListenerList != null) {
            statusChangeListenerList.remove(callback);
        }
    }

    public static void startService(Context context) {
        // A null context is ignored, so nothing is started.
        if (context == null) {
            return;
        }
        CommonUtils.startService(context, new Intent(context, RemoteControlService.class));
    }

    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, RemoteControlService.class));
    }

    /**
     * Returns false for a null context or device, and true once the steps are started; it does not
     * wait for the service or the ping.
     */
    public static boolean connect(Context context, DevicesInfo devicesInfo) {
        if (context == null) {
            return false;
        }
        if (devicesInfo != null) {
            DeviceStatus.name = devicesInfo.getName();
            DeviceStatus.sn = devicesInfo.getSn();
            DeviceStatus.product_id = devicesInfo.getProduct_id();
            DeviceStatus.ip = devicesInfo.getIp();
            DeviceStatus.device_id = devicesInfo.getUuid();
            DeviceStatus.firmware_ver = devicesInfo.getVer();
            DeviceStatus.lastConnectDevice = devicesInfo;

            // The remote flag and device fields are set before the broadcasts below are sent.
            DeviceStatus.isRemoteConnected = true;
            Logger.i(TAG, "断开mpd，结束服务");
            BackgroundServiceHelper.stopService(context);
            MpdServiceHelper.stopMpdService(context);
            // Drops the cached box info, the signal strength and the new-firmware flag left from
            // any earlier device.
            ProtocolApi.clearResponseBoxInfo();
            DeviceStatus.rssi = "";
            DeviceManagerActivity.isHaveNewFirmware = false;

            startService(context);

            CommonUtils.customSendBroadcast(context, "CHECK_REMOTE_CHANGE_TO_MPD");
            CommonUtils.customSendBroadcast(context, "CONECT_DEVICE_SUCCESS");
            updateStatus(context);

            // Unlike updatePing, this does not check pinging, so a new ping may overlap one still
            // running.
            pingTask = null;
            pingTask = new PingTask();
            pingTask.execute();
            return true;
        } else {
            Logger.i(TAG, "远程连接失败，DevicesInfo is null");
            return false;
        }
    }

    public static void disconnect(Context context) {
        stopService(context);
        clearDeviceInfo();
    }

    /**
     * Sets the fields to empty strings rather than null, and leaves lastConnectDevice, rssi and
     * is_local_device unchanged.
     */
    public static void clearDeviceInfo() {
        Logger.i(TAG, "clearDeviceInfo");
        DeviceStatus.isRemoteConnected = false;
        DeviceStatus.name = "";
        DeviceStatus.sn = "";
        DeviceStatus.product_id = "";
        DeviceStatus.ip = "";
        DeviceStatus.device_id = "";
        DeviceStatus.firmware_ver = "";
    }

    /**
     * 获取播放列表
     */
    public static void lsPlaylist(Context context) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "getPlayList");
        CommonUtils.startService(context, intent);
    }

    /**
     * 上一曲
     */
    public static void prevSong(Context context) {
        sendOrder(context, "prev");
    }

    /**
     * 下一曲
     */
    public static void nextSong(Context context) {
        sendOrder(context, "next");
    }

    /**
     * 删除某一首歌
     *
     * @param pos position 从0开始
     */
    public static void deleteSong(Context context, int pos) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "playlist_del");
        // Converts to the service's 1-based index, so pos 0 becomes 1.
        intent.putExtra("index", pos + 1);
        CommonUtils.startService(context, intent);
    }

    /**
     * 继续播放
     */
    public static void resumePlay(Context context) {
        sendOrder(context, "resume");
    }

    /**
     * 暂停播放
     */
    public static void pausePlay(Context context) {
        sendOrder(context, "pause");
    }

    /**
     * 从列表第i首歌开始连续播放
     *
     * @param pos 从0开始
     */
    public static void playPos(Context context, int pos) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "playlist_play");
        intent.putExtra("index", pos + 1);
        CommonUtils.startService(context, intent);
    }

    /**
     * 播放播放列表
     *
     * @param pos      歌曲位置，从0开始
     * @param channel  平台名字
     * @param id       歌曲列表id，为空时提示并返回
     * @param page     页码
     * @param pagesize 页面大小
     * @param sort     排序参数
     */
    public static void playlist(Context context, int pos, String channel, String id, int page, int pagesize, String sort) {
        // An empty or null id only shows a tip, and no command is sent.
        if (TextUtils.isEmpty(id)) {
            CommonUtils.showTip(context, "歌曲列表id为空");
        } else {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("channel", channel);        //各平台名字
            map.put("id", id);
            // For this channel the caller's 0-based page is sent 1-based, so page 0 becomes 1.
            if (TextUtils.equals(channel, "原创")) {
                map.put("page", String.valueOf(page + 1));
            } else if (TextUtils.equals(channel, "xmly") || TextUtils.equals(channel, "idaddy")) {
                // Sends the offset of the first item on the page that holds pos; for example pos
                // 23 with pagesize 10 gives 20. A pagesize of 0 sends 0, which avoids dividing by
                // zero.
                map.put("page", String.valueOf(pagesize == 0 ? 0 : pos / pagesize * pagesize));
            } else {
                // Sends the 1-based page number; for example pos 23 with pagesize 10 gives page 3,
                // and a pagesize of 0 sends 1.
                map.put("page", String.valueOf(pagesize == 0 ? 1 : pos / pagesize + 1));
            }
            map.put("pagesize", String.valueOf(pagesize));  //每页歌曲数
            map.put("sort", sort);

            JSONObject object = new JSONObject(map);
            String songParamJson = object.toString();
            Intent intent = new Intent(context, RemoteControlService.class);
            intent.putExtra("device_order", "playList");
            intent.putExtra("song_param", songParamJson);
            // Sends the 1-based position within that page; for example pos 23 with pagesize 10
            // gives 4. With a pagesize of 0, pos is passed unchanged.
            intent.putExtra("index", (pagesize == 0 ? pos : (pos % pagesize + 1)));
            CommonUtils.startService(context, intent);
        }

    }

    /**
     * 设置播放模式
     */
    public static void setPlayMode(Context context, int mode) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "setPlayMode");
        intent.putExtra("play_model", mode);
        CommonUtils.startService(context, intent);
    }

    /**
     * 设置音量
     */
    public static void setVolume(Context context, int vol) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "setVolume");
        intent.putExtra("volume", vol);
        CommonUtils.startService(context, intent);
    }

    /**
     * 播放指定歌曲
     */
    public static void playSong(Context context, String song) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "playSong");
        intent.putExtra("url", song);
        CommonUtils.startService(context, intent);
    }

    /**
     * 播放url列表
     */
    public static void playM3u(Context context, String song, int pos) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "playM3u");
        intent.putExtra("url", song);
        // Converts the 0-based position to the service's 1-based index.
        intent.putExtra("index", pos + 1);
        CommonUtils.startService(context, intent);
    }

    public static void poweroff(Context context) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "power_off");
        CommonUtils.startService(context, intent);
    }

    public static void updateStatus(Context context) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", "updateStatus");
        CommonUtils.startService(context, intent);
    }

    /**
     * Starts a new ping only if none is running; otherwise it only logs and returns.
     */
    public static void updatePing() {
        if (pinging) {
            Logger.i(TAG, "正在进行ping操作");
        } else {
            pingTask = null;
            pingTask = new PingTask();
            pingTask.execute();
        }
    }

    /**
     * Used for commands that need no arguments beyond their name.
     */
    private static void sendOrder(Context context, String name) {
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.putExtra("device_order", name);
        CommonUtils.startService(context, intent);
    }
}
