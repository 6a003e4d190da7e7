/*
 * Interface through which client info, song changes, play state, playlist and USB listings,
 * current-song tags, USB readiness and connect-failure state reach an implementer.
 */
package cn.brilaro.app.callback;

import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;

import java.util.List;

public interface MpdCallback
{
	void mpdClientInfo(MpdclientInfo info);
	void changeSongInfo(MpdclientInfo info);
	void playStateChanged(int state);
	void lsPlaylist(List<MpdclientEntity> list);
	void getUsbAllSongs(List<MpdclientEntity> list);
	void getUsbContents(List<MpdclientEntity> list);
	void getCurrentSongTags(List<String> tags);
	void isUsbReady(boolean usbState);
	void updateUsb(int storageType);
	void getExcuteConncetMpdFailureState(boolean excuteConncetMpdFailureState);
}
