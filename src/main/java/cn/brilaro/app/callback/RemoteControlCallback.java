/*
 * Listener with four remote_-prefixed methods delivering a play state, player or song info, and a
 * playlist listing.
 */
package cn.brilaro.app.callback;

import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;

import java.util.List;

public interface RemoteControlCallback
{
	void remote_playStatusChange(int state);
	void remote_playerInfo(MpdclientInfo info);
	void remote_changeSongInfo(MpdclientInfo info);
	void remote_lsPlaylist(List<MpdclientEntity> list);
}
