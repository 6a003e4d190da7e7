/*
 * Mutable value object for one song. It carries the playback URL, cover picture, title, artist,
 * album, the sid and ssid values, a like flag, channel id, name, type and frequency, lyrics and
 * mfrom. Each field is read and written through accessors with a getBeeba_song_key_ or
 * setBeeba_song_key_ prefix rather than the field name. Nothing is validated on set. Unset strings
 * stay null, so callers must check for null before use.
 */
package cn.brilaro.app.mpd;

public class MpdSong {

	private static final String TAG = "MpdSongObject";

	/**
	 * -1 stands for an id that has not been set. The setter also accepts -1, so the value alone
	 * cannot tell an unset id from one that was set to -1.
	 */
	private int songId = -1;// 歌曲ID

	private String url = null;// 歌曲播放资源地址，URL

	private String picture = null;// 歌曲专辑封面

	private String title = null;// 歌曲标题

	private String artist = null;// 歌手

	private String album = null;// 专辑名称

	private String sid = null;

	private String ssid = null;

	/**
	 * false until set. Its getter is isBeeba_song_key_like rather than a get-prefixed name.
	 */
	private boolean like = false;

	private String channelId = null;

	private String channelName = null;

	private String frequency = null;

	/**
	 * Uses the same -1 default as songId, and the setter accepts any int.
	 */
	private int channelType = -1;

	private String lrc = null;

	private String mfrom = null;

	public String getBeeba_song_key_album() {
		return album;
	}

	public String getBeeba_song_key_artist() {
		return artist;
	}

	public String getBeeba_song_key_channel_id() {
		return channelId;
	}

	public String getBeeba_song_key_channel_name() {
		return channelName;
	}

	public int getBeeba_song_key_channel_type() {
		return channelType;
	}

	public String getBeeba_song_key_frequency() {
		return frequency;
	}

	public String getBeeba_song_key_lrc() {
		return lrc;
	}

	public String getBeeba_song_key_mfrom() {
		return mfrom;
	}

	public String getBeeba_song_key_picture() {
		return picture;
	}

	public String getBeeba_song_key_sid() {
		return sid;
	}

	public int getBeeba_song_key_songid() {
		return songId;
	}

	public String getBeeba_song_key_ssid() {
		return ssid;
	}

	public String getBeeba_song_key_title() {
		return title;
	}

	public String getBeeba_song_key_url() {
		return url;
	}

	public boolean isBeeba_song_key_like() {
		return like;
	}

	public void setBeeba_song_key_album(String album) {
		this.album = album;
	}

	public void setBeeba_song_key_artist(String artist) {
		this.artist = artist;
	}

	public void setBeeba_song_key_channel_id(String channelId) {
		this.channelId = channelId;
	}

	public void setBeeba_song_key_channel_name(String channelName) {
		this.channelName = channelName;
	}

	public void setBeeba_song_key_channel_type(int channelType) {
		this.channelType = channelType;
	}

	public void setBeeba_song_key_frequency(String frequency) {
		this.frequency = frequency;
	}

	public void setBeeba_song_key_like(boolean like) {
		this.like = like;
	}

	public void setBeeba_song_key_lrc(String lrc) {
		this.lrc = lrc;
	}

	public void setBeeba_song_key_mfrom(String mfrom) {
		this.mfrom = mfrom;
	}

	public void setBeeba_song_key_picture(String picture) {
		this.picture = picture;
	}

	public void setBeeba_song_key_sid(String sid) {
		this.sid = sid;
	}

	public void setBeeba_song_key_songid(int songId) {
		this.songId = songId;
	}

	public void setBeeba_song_key_ssid(String ssid) {
		this.ssid = ssid;
	}

	public void setBeeba_song_key_title(String title) {
		this.title = title;
	}

	public void setBeeba_song_key_url(String url) {
		this.url = url;
	}



}
