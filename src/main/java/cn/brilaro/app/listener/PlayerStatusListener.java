package cn.brilaro.app.listener;

/**
 * The box player's current song and state, for views.
 */
public interface PlayerStatusListener {
	void playerStatusInfo(String songTitle, String singer, int state);
}
