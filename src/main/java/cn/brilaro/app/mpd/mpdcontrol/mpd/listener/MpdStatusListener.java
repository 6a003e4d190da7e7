/*
 * Callback contract for MPD status changes: playlist, track, play state and volume changes arrive
 * with the current MpdStatus plus the previous value, while library updating, random and repeat
 * arrive as one boolean, and connection changes report both connected and lost flags.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.listener;

import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdStatus;

/**
 * Listener Interface für Status-Änderung.
 * 
 */
public interface MpdStatusListener {

	public void libraryStateChanged(boolean updating);
	public void randomChanged(boolean random);
	public void repeatChanged(boolean repeat);
	public void playlistChanged(MpdStatus mpdStatus, int oldPlaylistVersion);
	public void trackChanged(MpdStatus mpdStatus, int oldTrack);
	public void stateChanged(MpdStatus mpdStatus, String oldState);
	public void volumeChanged(MpdStatus mpdStatus, int oldVolume);
	public void connectionStateChanged(boolean connected, boolean connectionLost);

}
