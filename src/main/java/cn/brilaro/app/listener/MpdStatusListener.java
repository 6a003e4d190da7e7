/*
 * Callback contract the MPD client side calls with player info, song changes, play state, queue,
 * USB listings and tags. Each method takes a plain value or list, so implementers must handle
 * empty lists and repeated calls without state of their own.
 */
package cn.brilaro.app.listener;

import java.util.List;

import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;

/**
 * What the MPD client reports about the box's player (as MpdCallback, for views).
 */
public interface MpdStatusListener {
	void mpdClientInfo(MpdclientInfo mpdclientInfo);

	/**
	 * Called for a song change, separately from mpdClientInfo, with the same info type.
	 */
	void changSongInfo(MpdclientInfo mpdclientInfo);

	/**
	 * The int uses the same state codes as MpdclientInfo.getState.
	 */
	void playStateChanged(int playState);

	void lsPlaylist(List<MpdclientEntity> playList);

	void getUsbAllSongs(List<MpdclientEntity> usbAllSongsList);

	void getUsbContents(List<MpdclientEntity> usbContentList);

	void getCurrentSongTags(List<String> tags);

	void isUsbReady(boolean isReady);

	void updateUsb(int isUsb);

	void getExcuteConncetMpdFailureState(boolean isExcuteConncetMpdFailureState);
}
