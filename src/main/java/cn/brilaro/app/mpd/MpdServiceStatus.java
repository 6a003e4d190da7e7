/*
 * Plain holder of service status: a connect-failure flag, an ip string, a play URL, an integer
 * state and a URL for inserting a song. Its accessors use underscore names that differ from the
 * field names.
 */
package cn.brilaro.app.mpd;

public class MpdServiceStatus {

	private boolean connectMpdFailed = false;
	private String ip;
	private String playUrl;
	/**
	 * Defaults to 0, and the setter stores any int without a range check.
	 */
	private int state;
	private String insertSongUrl;

	public boolean getExcute_connect_mpd_failure_state() {
		return connectMpdFailed;
	}

	public String getInsert_song_url() {
		return insertSongUrl;
	}

	public String getIp() {
		return ip;
	}

	public String getPlay_url() {
		return playUrl;
	}

	public int getState() {
		return state;
	}

	public void setExcute_connect_mpd_failure_state(boolean connectMpdFailed) {
		this.connectMpdFailed = connectMpdFailed;
	}

	public void setInsert_song_url(String insertSongUrl) {
		this.insertSongUrl = insertSongUrl;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPlay_url(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setState(int state) {
		this.state = state;
	}

}
