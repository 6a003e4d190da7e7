/*
 * A mutable holder; its setters take boxed Integer for volume and playMode, so passing null throws
 * NullPointerException on unboxing. pos starts at -1, so an instance never filled reports no
 * current song. playMode has a setter but no getter, and length and updateId only getters here.
 */
package cn.brilaro.app.mpd;

/**
 * Player state of the box, filled by Mpdclient.getInfo from MPD's status and current song, or by
 * the cloud status poll. state uses the Mpdclient.MPDCLIENT_STATE_* codes, playMode the
 * MPDCLIENT_PLAYMODE_* codes, pos the queue position (-1 none), length the song's total time in
 * seconds, updateId the running database update job (0 when none).
 */
public class MpdclientInfo {

	private String uri;
	private int state;
	private int volume;
	private int playMode;
	private int pos = -1;
	private int length;
	private int updateId;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	public void setPlayMode(Integer playMode) {
		this.playMode = playMode;
	}

	public int getPos() {
		return pos;
	}

	public int getLength() {
		return length;
	}

	public int getUpdateId() {
		return updateId;
	}
}
