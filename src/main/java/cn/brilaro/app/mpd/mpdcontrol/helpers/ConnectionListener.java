/*
 * Single callback with no arguments; listeners reread the settings themselves.
 */
package cn.brilaro.app.mpd.mpdcontrol.helpers;

/**
 * Told by MPDConnectionHandler when Wi-Fi has connected, so the connection settings can be read
 * again.
 */
public interface ConnectionListener {

	void updateConnectionSettings();
}
