/*
 * Fans out player events from both device links to each registered DeviceStatusListener. A single
 * lazily created instance implements both MpdCallback and RemoteControlCallback.
 * setDeviceStatusListener adds a listener and hands that instance to MpdServiceHelper and
 * RemoteControlOrderHelper, so events can only arrive through it after the first registration. The
 * remote_* callbacks map onto the same listener methods as their MPD counterparts, so listeners
 * receive both links' events through one interface. Listeners are kept in a LinkedHashSet, which
 * delivers in insertion order and ignores duplicate registrations.
 */
package cn.brilaro.app.device;

import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.callback.RemoteControlCallback;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import app.util.Logger;

import java.util.LinkedHashSet;
import java.util.List;

public class DevicePlayInfoListenerManager implements MpdCallback, RemoteControlCallback {

    private final static String TAG = "DevicePlayInfoListenerManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DevicePlayInfoListenerManager instance = null;

    private DevicePlayInfoListenerManager() {
    }

    public static DevicePlayInfoListenerManager getInstance() {
        // The unsynchronized test skips locking once the instance exists; the second test inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DevicePlayInfoListenerManager.class) {
                if (instance == null) {
                    instance = new DevicePlayInfoListenerManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void mpdClientInfo(MpdclientInfo clientInfo) {
        // listeners stays null until setDeviceStatusListener is first called, so events before
        // that are dropped. Delivery uses the set's iterator, so a listener must not add or remove
        // listeners from inside a callback.
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.playerInfo(clientInfo);
            }
        }
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> mMusicData) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.getUsbContents(mMusicData);
            }
        }
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> mSetListData) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.lsPlaylist(mSetListData);
            }
        }
    }

    @Override
    public void getCurrentSongTags(List<String> mServerSongs) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.getCurrentSongTags(mServerSongs);
            }
        }
    }

    @Override
    public void changeSongInfo(MpdclientInfo clientInfo) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                Logger.i(TAG, "收到changeSongInfo消息，发送给下一级：" + deviceStatusListener.toString());
                deviceStatusListener.changeSongInfo(clientInfo);
            }
        }
    }

    @Override
    public void playStateChanged(int state) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.playStateChanged(state);
            }
        }
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean connectMpdFailure) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.getExcuteConncetMpdFailureState(connectMpdFailure);
            }
        }
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songInfo) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.getUsbAllSongs(songInfo);
            }
        }
    }

    @Override
    public void updateUsb(int len) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.updateUsb(len);
            }
        }
    }

    @Override
    public void isUsbReady(boolean isUsbReady) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.isUsbReady(isUsbReady);
            }
        }
    }

    @Override
    public void remote_playerInfo(MpdclientInfo clientInfo) {
        // Remote player info is delivered through playerInfo, the same method the MPD link uses.
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.playerInfo(clientInfo);
            }
        }
    }

    @Override
    public void remote_lsPlaylist(List<MpdclientEntity> musicInfo) {
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.lsPlaylist(musicInfo);
            }
        }
    }

    @Override
    public void remote_playStatusChange(int statusChange) {
        // Remote status changes reach listeners as playStateChanged.
        if (listeners != null) {
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.playStateChanged(statusChange);
            }
        }
    }

    @Override
    public void remote_changeSongInfo(MpdclientInfo clientInfo) {
        if (listeners != null) {
            // A remote song change stores PLAY_STATE_PLAYING before listeners are told;
            // setPlayerState writes it to the MPD store instead if the MPD flag is set. This only
            // happens once at least one listener has been registered.
            DeviceConnectManager.setPlayerState(DeviceConnectManager.PLAY_STATE_PLAYING);
            for (DeviceStatusListener deviceStatusListener : listeners
                    ) {
                deviceStatusListener.changeSongInfo(clientInfo);
            }
        }
    }

    /**
     * Each observer implements these callbacks; every method mirrors an MPD callback, and the
     * remote link reuses playerInfo, lsPlaylist, playStateChanged and changeSongInfo.
     */
    public interface DeviceStatusListener {


        /**
         * 播放器信息
         *
         * @param clientInfo
         */
        void playerInfo(MpdclientInfo clientInfo);

        /**
         * 查询usb目录内容
         *
         * @param mMusicData
         */
        void getUsbContents(List<MpdclientEntity> mMusicData);

        /**
         * 获取歌单
         *
         * @param mSetListData
         */
        void lsPlaylist(List<MpdclientEntity> mSetListData);

        /**
         * 获取当前歌曲tag信息
         *
         * @param mServerSongs
         */
        void getCurrentSongTags(List<String> mServerSongs);

        /**
         * 播放器信息
         *
         * @param clientInfo
         */
        void changeSongInfo(MpdclientInfo clientInfo);

        /**
         * 播放状态
         *
         * @param state
         */
        void playStateChanged(int state);

        /**
         * 获取连接异常状态
         *
         * @param connectMpdFailure
         */
        void getExcuteConncetMpdFailureState(boolean connectMpdFailure);

        /**
         * 获取usb所有歌曲
         *
         * @param songInfo
         */
        void getUsbAllSongs(List<MpdclientEntity> songInfo);

        /**
         * 刷新usb列表
         *
         * @param len
         */
        void updateUsb(int len);

        /**
         * usb播放状态查询
         *
         * @param isUsbReady
         */
        void isUsbReady(boolean isUsbReady);
    }


    /**
     * Created on first registration. Access is not synchronized, so registration, removal and
     * dispatch must happen on one thread.
     */
    private LinkedHashSet<DeviceStatusListener> listeners;

    /**
     * 移除持有的 DeviceStatusListener
     *
     * @param deviceStatusListener
     */
    public void removeListener(DeviceStatusListener deviceStatusListener) {
        // Removing a listener that was never added, or removing before any listener was added,
        // does nothing.
        if (this.listeners != null) {
            this.listeners.remove(deviceStatusListener);
        }

    }

    public void setDeviceStatusListener(DeviceStatusListener listener) {

        if (listeners == null) {
            listeners = new LinkedHashSet<>();
        }
        // Adding the same listener twice keeps only one entry, so it is notified once per event.
        listeners.add(listener);
        Logger.i(TAG, "监听Mpd接口");
        // The manager is registered with both helpers again on every call; it passes the static
        // instance, which is set because the caller reached this method through getInstance().
        MpdServiceHelper.setMpdStatusChangeListener(instance);
        Logger.i(TAG, "监听remote接口");
        RemoteControlOrderHelper.setStatusChangeListener(instance);

    }
}
