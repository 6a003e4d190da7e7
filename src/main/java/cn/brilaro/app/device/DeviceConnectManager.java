/*
 * Routes playback and playlist commands to the active device link: the MPD link when
 * ServerConfig.isMpdConnectSuccessed is true, otherwise the remote link when
 * DeviceStatus.isRemoteConnected is true, otherwise a no-connection tip or nothing at all. The MPD
 * flag is tested first, so when both flags are set the branching methods choose MpdServiceHelper.
 * Every member is static and reads the two global flags on each call, so the connection type is
 * never cached here. Player state is also stored in ServerConfig or DeviceStatus depending on the
 * link, and several MPD play commands record PLAY_STATE_PAUSED there before sending.
 */
package cn.brilaro.app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.SearchAndChooseDeviceActivity;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.request.PlanTaskApi;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.pojo.DevicesInfo;

import java.util.List;

/**
 * 设备连接管理类
 * 如果是连上UPNP设备则调用MpdServiceHelper来控制设备
 * 如果连上远程则调用RemoteControlOrderHelper来控制设备
 *
 */
public class DeviceConnectManager {
    private final static String TAG = "DeviceConnectManager";

    /**
     * 没有连接设备
     */
    public static final int CONNECT_TYPE_NONE = 0;
    /**
     * 连接的UPNP类设备
     */
    public static final int CONNECT_TYPE_MPD = 1;
    /**
     * 远程连接
     */
    public static final int CONNECT_TYPE_REMOTE = 2;

    /**
     * 未知状态
     */
    public static final int PLAY_STATE_UNKNOWN = 0;
    /**
     * 停止状态
     */
    public static final int PLAY_STATE_STOPPED = 1;
    /**
     * 播放状态
     */
    public static final int PLAY_STATE_PLAYING = 2;
    /**
     * 暂停状态
     */
    public static final int PLAY_STATE_PAUSED = 3;
    /**
     * 播放状态
     */
    private static int playerState;

    /**
     * 已断开连接
     */
    public static final int PLAY_STATE_DISCONNECTED = -1;

    //播放模式
    /**
     * 正常播放模式
     */
    public static final int PLAYMODE_NORMAL = 0x0;
    /**
     * 重复播放模式
     */
    public static final int PLAYMODE_REPEAT = 0x1;
    /**
     * 单曲播放模式
     */
    public static final int PLAYMODE_SINGLE = 0x2;
    /**
     * 随机播放模式
     */
    public static final int PLAYMODE_RANDOM = 0x3;

    /**
     * 判断有连接设备才能使用某个功能
     *
     * @param context
     * @return
     */
    public static boolean isConnectDevice(Context context) {
        // The connection type comes from the two global flags; NONE means neither link is up, so a
        // tip is shown and the caller should skip the feature.
        if (getConnectType() == CONNECT_TYPE_NONE) {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
            return false;
        }

        return true;
    }

    /**
     * 判断有连接设备才能使用某个功能(不显示toast提示)
     *
     * @return
     */
    public static boolean isConnectDevice() {
        // Same test as the Context overload, but silent, for callers that only need the boolean.
        if (getConnectType() == CONNECT_TYPE_NONE) {
            return false;
        }

        return true;
    }

    /**
     * 是否属于本地设备(如UPNP的MPD设备)
     *
     * @param context
     * @return
     */
    public static boolean isLocalDevice(Context context) {
        // When nothing is connected the no-connection tip is already shown inside isConnectDevice,
        // so no second message is needed here.
        if (!DeviceConnectManager.isConnectDevice(context)) {
            return false;
        }

        // An MPD link counts as local with no further check.
        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
            return true;
        }

        // For a remote link, locality depends on DeviceStatus.is_local_device; when it is false
        // the user is told the phone and the device must be on the same WiFi network.
        if (!DeviceStatus.is_local_device) {
            CommonUtils.showTip(context, "手机和比巴在同一个WiFi下才能使用哦");
            return false;
        }

        return true;
    }

    /**
     * 是否属于本地设备(如UPNP的MPD设备)
     *
     * 不带弹窗的方式
     *
     * @param context
     * @return
     */
    public static boolean isLocalDevice2(Context context) {
        // Silent variant with the same three outcomes as isLocalDevice, but no tips are shown.
        if (!DeviceConnectManager.isConnectDevice()) {
            return false;
        }

        if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
            return true;
        }

        if (!DeviceStatus.is_local_device) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否本地设备并支持MPD功能
     *
     * @param context
     * @return
     */
    public static boolean isSupportMpdFunction(Context context) {
        // Only the MPD link supports these features; a remote link gets an unsupported-over-remote
        // tip and no link gets the no-connection tip, and both cases return false.
        if (getConnectType() == CONNECT_TYPE_MPD) {
            return true;
        } else if (getConnectType() == CONNECT_TYPE_REMOTE) {
            CommonUtils.showTip(context, "远程连接暂不支持此功能");
            return false;
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }

        return false;
    }

    /**
     * 判断是否本地设备并支持MPD功能
     *
     * @return
     */
    public static boolean isSupportMpdFunction() {
        // Silent form: true only for an MPD link.
        if (getConnectType() == CONNECT_TYPE_MPD) {
            return true;
        }

        return false;
    }

    /**
     * 播放器状态改变
     *
     * @param state
     */
    public static void setPlayerState(int state) {
        // Writes the state to the store that matches the active link, so getPlayerState reads it
        // back from the same place; with no link the value is dropped. Example: with only the
        // remote link up, setPlayerState(PLAY_STATE_PLAYING) sets DeviceStatus.REMOTE_PLAYER_STATE
        // to 2.
        if (ServerConfig.isMpdConnectSuccessed) {
            ServerConfig.MPD_PLAYER_STATE = state;
        } else if (DeviceStatus.isRemoteConnected) {
            DeviceStatus.REMOTE_PLAYER_STATE = state;
        }
    }

    /**
     * 获取连接类型
     *
     * @return
     */
    public static int getConnectType() {
        // MPD wins when both flags are true, which is the same order the dispatch methods below
        // use.
        if (ServerConfig.isMpdConnectSuccessed) {
            return CONNECT_TYPE_MPD;
        } else if (DeviceStatus.isRemoteConnected) {
            return CONNECT_TYPE_REMOTE;
        }

        return CONNECT_TYPE_NONE;
    }

    /**
     * 判断播放器的播放状态
     *
     * @return
     */
    public static int getPlayerState() {
        // As a side effect, the value is cached in the static playerState field before it is
        // returned.
        if (ServerConfig.isMpdConnectSuccessed) {
            playerState = ServerConfig.MPD_PLAYER_STATE;
        } else if (DeviceStatus.isRemoteConnected) {
            playerState = DeviceStatus.REMOTE_PLAYER_STATE;
        } else {
            // -1 (PLAY_STATE_DISCONNECTED) signals no link and is distinct from PLAY_STATE_UNKNOWN
            // (0).
            playerState = PLAY_STATE_DISCONNECTED;
        }

        return playerState;
    }

    /**
     * 播放当前列表中的第几首歌
     *
     * @param context
     * @param song    第几首
     */
    public static void playPos(Context context, int song) {
        // song is passed unchanged to whichever helper handles the active link.
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.playPos(context, song);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.playPos(context, song);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }
    }

    /**
     * 下一首
     *
     * @param context
     */
    public static void next(Context context) {
        Log.i(TAG, "11" + context);
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.next(context);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.nextSong(context);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }
    }

    /**
     * 上一首
     *
     * @param context
     */
    public static void prev(Context context) {
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.prev(context);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.prevSong(context);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }

    }

    /**
     * 播放
     *
     * @param context
     */
    public static void play(Context context) {
        // On a remote link playback is resumed rather than started; with no link nothing happens
        // and no tip is shown.
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.play(context);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.resumePlay(context);
        }
    }

    /**
     * 停止
     *
     * @param context
     */
    public static void stop(Context context) {
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.stop(context);
        } else if (DeviceStatus.isRemoteConnected) {
            pause(context);   //远程连接采用暂停来替代停止
        }
    }

    /**
     * 暂停
     *
     * @param context
     */
    public static void pause(Context context) {
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.pause(context);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.pausePlay(context);
        }
    }

    /**
     * 设置播放器的播放模式
     *
     * @param context
     * @param playmode 0 正常播放模式
     *                 1 循环播放模式
     *                 2 单曲播放模式
     *                 3 随机播放模式
     */
    public static void setPlayMode(Context context, int playmode) {
        //several playing mode: normal, repeat, single and random
        if (ServerConfig.isMpdConnectSuccessed) {
            // playmode is expected to be one of PLAYMODE_NORMAL to PLAYMODE_RANDOM (0 to 3) and is
            // forwarded unchecked to the active helper.
            MpdServiceHelper.setPlayMode(context, playmode);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.setPlayMode(context, playmode);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }
    }

    /**
     * 根据歌曲路径播放歌曲
     *
     * @param context
     * @param song
     */
    public static void insertSongToPlayListAndPlay(Context context, String song, boolean bMusicListClearFlag) {
        // When bMusicListClearFlag is set, the queue is cleared and PLAYMODE_REPEAT is set before
        // the song is inserted.
        if (ServerConfig.isMpdConnectSuccessed) {
            //清空列表
            if (bMusicListClearFlag) {
                MpdServiceHelper.clearPlaylist(context);
                MpdServiceHelper.setPlayMode(context, PLAYMODE_REPEAT);
            }

            // Records PLAY_STATE_PAUSED in ServerConfig.MPD_PLAYER_STATE before the
            // insert-and-play request is sent.
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.insertSongToPlayListAndPlay(context, song);
        } else if (DeviceStatus.isRemoteConnected) {
            //清空列表
            if (bMusicListClearFlag) {
                // clearPlaylist only acts when the MPD flag is set, so on this branch it sends
                // nothing; setPlayMode forwards repeat mode to the remote helper.
                clearPlaylist(context);
                setPlayMode(context, PLAYMODE_REPEAT);
            }
            // The remote link receives the song path directly through playSong.
            RemoteControlOrderHelper.playSong(context, song);
        }
    }

    //清空播放列表
    public static void clearPlaylist(Context context) {
        // Only the MPD link has a clear command here; with a remote link or no link the call does
        // nothing.
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.clearPlaylist(context);
        }
    }

    /**
     * 删除列表中第N首歌
     *
     * @param context
     * @param song
     */
    public static void deleteSong(Context context, int song) {
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.deleteSong(context, song);
        } else {
            // Any state other than an MPD link, including no connection, sends the delete to the
            // remote helper.
            RemoteControlOrderHelper.deleteSong(context, song);
        }
    }

    /**
     * 获取usb所有歌曲
     *
     * @param context
     */
    public static void getUsbAllSongs(Context context) {
        // The USB queries go straight to the MPD service class in the mpd package with an action
        // name, without checking which link is connected.
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getUsbAllSongs");
    }

    /**
     * 查询usb目录内容
     *
     * @param context
     * @param dir
     */
    public static void getUsbContents(Context context, String dir) {
        // dir is passed as an extra argument after the action name.
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "getUsbContents", dir);
    }

    /**
     * 查询usb播放状态
     *
     * @param context
     */
    public static void isUsbReady(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "isUsbReady");
    }

    /**
     * 刷新USB列表
     *
     * @param context
     */
    public static void updateUsb(Context context) {
        cn.brilaro.app.mpd.MpdServiceHelper.startMPDService(context, "updateUsb");
    }

    //设置音量
    public static void setVolume(Context context, int volume) {
        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.setVolume(context, volume);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.setVolume(context, volume);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }
    }

    // 选择连接
    public static void selectRemoteConnect(Context context, @NonNull Handler handler, DevicesInfo devicesInfo, int tealDelayTime) {
        // Returns without stopping any service or clearing the task status when handler is null.
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        // The handler receives what MSG_START_REMOTE_CONTROL with the chosen DevicesInfo as obj,
        // after the delay.
        message.what = SearchAndChooseDeviceActivity.MSG_START_REMOTE_CONTROL;
        message.obj = devicesInfo;

        // An active MPD link is shut down, together with the background service, before the
        // delayed message starts the remote connection.
        if (getConnectType() == CONNECT_TYPE_MPD) {   //表示当前连接的是本地服务
            MpdServiceHelper.stopMpdService(context);
            BackgroundServiceHelper.stopService(context);
        }

        // 清空最新的定时任务状态
        PlanTaskApi.latestTaskStatus = "";

        // tealDelayTime is in milliseconds; for example, 500 delivers the message about half a
        // second after the services are stopped.
        handler.sendMessageDelayed(message, tealDelayTime);
    }

    /**
     * 根据播放列表名字来播放歌曲
     *
     * @param context
     * @param listName
     * @param position
     */
    public static void loadPlayListAndPlay(Context context, String listName, int position, boolean isResult) {
        // With isResult true, a remote link cannot load the list by name and gets an unsupported
        // tip; with false the call falls through to the three-argument overload, which does
        // support remote.
        if (isResult) {
            if (ServerConfig.isMpdConnectSuccessed) {
                setPlayerState(PLAY_STATE_PAUSED);
                MpdServiceHelper.loadPlayListAndPlay(context, listName, position);
            } else if (DeviceStatus.isRemoteConnected) {
                CommonUtils.showTip(context, "远程连接暂不支持此功能");
            }
        } else {
            loadPlayListAndPlay(context, listName, position);
        }
    }

    /**
     * 根据播放列表名字来播放歌曲
     *
     * @param context
     * @param listName
     * @param position
     */
    public static void loadPlayListAndPlay(Context context, String listName, int position) {
        if (ServerConfig.isMpdConnectSuccessed) {
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.loadPlayListAndPlay(context, listName, position);
        } else if (DeviceStatus.isRemoteConnected) {
            // The remote link plays the list through playM3u with listName and the start position.
            RemoteControlOrderHelper.playM3u(context, listName, position);
        }
    }

    /**
     * 获取播放列表名字
     *
     * @param context
     */
    public static void lsPlaylist(Context context) {

        if (ServerConfig.isMpdConnectSuccessed) {
            MpdServiceHelper.lsPlaylist(context);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.lsPlaylist(context);
        } else {
            CommonUtils.showTip(context, R.string.there_is_no_connection_device_can_not_use_the_function);
        }
    }

    /**
     * 替换播放列表并播放
     *
     * @param context
     * @param songs   歌曲列表
     */
    public static void addSongsToPlayListAndPlay(Context context, List<String> songs, int index, boolean clearCurrentPlayList) {
        // On MPD the whole list is queued starting at index, optionally replacing the current
        // queue. The remote link only receives songs.get(index), so index must be within 0 to
        // songs.size()-1 there. Example: with three songs and index 1, the second path is played
        // remotely.
        if (ServerConfig.isMpdConnectSuccessed) {
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.addSongsToPlayListAndPlay(context, songs, index, clearCurrentPlayList);

        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.playSong(context, songs.get(index));
        }
    }

    /**
     * 播放搜索中的歌曲
     *
     * @param context
     * @param result
     */
    public static void playSearchSong(Context context, List<String> result) {
        // Always starts at the first result and replaces the MPD queue (clear flag true); on a
        // remote link result must not be empty, because result.get(0) is read.
        if (ServerConfig.isMpdConnectSuccessed) {
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.addSongsToPlayListAndPlay(context, result, 0, true);
        } else if (DeviceStatus.isRemoteConnected) {
            RemoteControlOrderHelper.playSong(context, result.get(0));
        }
    }

    /**
     * 收藏分类中歌曲
     *
     * @param context
     * @param result
     */
    public static void playCustomCollectionSongList(Context context, List<String> result, int index, int startPosition, boolean clearCurrentPlayList, String collectionName) {
        // The MPD branch uses startPosition and clearCurrentPlayList; the remote branch ignores
        // both and uses index with a favourites m3u named after collectionName.
        if (ServerConfig.isMpdConnectSuccessed) {
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.addSongsToPlayListAndPlay(context, result, startPosition, clearCurrentPlayList);
        } else if (DeviceStatus.isRemoteConnected) {
            // The address is a fixed base plus collectionName and the .m3u suffix; for example,
            // collectionName "morning" gives a path ending in favlist/morning.m3u.
            String url = "https://api.speaker.example/m3us/favlist/" + collectionName + ".m3u";
            RemoteControlOrderHelper.playM3u(context, url, index);
        }
    }

    /**
     * 追加歌曲到播放列表
     *
     * @param context
     * @param songs
     */
    public static void appendSongsToPlayList(Context context, List<String> songs) {
        if (ServerConfig.isMpdConnectSuccessed) {
            setPlayerState(PLAY_STATE_PAUSED);
            MpdServiceHelper.appendSongsToPlayList(context, songs);

        } else if (DeviceStatus.isRemoteConnected) {
            // Appending is only implemented for MPD; with no link nothing happens.
            CommonUtils.showTip(context, "远程连接暂不支持此功能");
        }
    }


    /**
     * 根据播放列表名字来播放歌曲
     * uaap和xmly 歌曲添加到列表播放
     *
     * @param context
     * @param songs   播放列表
     * @param index   起始index(从0开始计)
     */
    public static void addSongsToPlayListAndPlay(Context context, List<String> songs, int index, boolean clearCurrentPlayList, String channelName, String playId, int pageNum, int total, String title) {
        // TextUtils.equals is null-safe, so a null channelName takes the else branch. The "xmly"
        // channel goes to the remote helper's playlist command without checking either connection
        // flag, and songs is not used on that path.
        if (TextUtils.equals("xmly", channelName)) {
            //喜马拉雅(使用远程连接)播放逻辑
            RemoteControlOrderHelper.playlist(context, index, channelName, playId, pageNum, total, title);

        } else {
            // Other channels follow the usual MPD-first order; the MPD queue gets the song paths,
            // while the remote link gets the paging data (playId, pageNum, total, title) instead
            // of the paths.
            if (ServerConfig.isMpdConnectSuccessed) {
                setPlayerState(PLAY_STATE_PAUSED);
                MpdServiceHelper.addSongsToPlayListAndPlay(context, songs, index, clearCurrentPlayList);

            } else if (DeviceStatus.isRemoteConnected) {
                RemoteControlOrderHelper.playlist(context, index, channelName, playId, pageNum, total, title);
            }
        }

    }
}
