/*
 * Adds one player callback to PlayerStatusCallback: title, singer and a state code.
 */
package cn.brilaro.app.listener;

/**
 * The box player's current song and state, for views; the main screen hands them on as a
 * PlayerStatusCallback.
 */
public interface PlayerStatusListener extends cn.brilaro.app.callback.PlayerStatusCallback {
	void playerStatusInfo(String songTitle, String singer, int state);
}
