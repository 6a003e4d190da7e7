/*
 * A single playable track or programme with every field a caller may need to show and play it:
 * artist, album, pictures, duration, several url fields and album details. It is a plain
 * serializable bean; each getter returns what its setter last stored, nothing is derived or
 * checked, and every String may be null. Field names mix underscored and camel-case forms, and
 * several pairs sit side by side as separate values, such as desc and description or album and
 * albumName.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SongListInfo implements Serializable {
	private String album;
	private String artist;
	private String cover_url;
	private String cover_url_large;
	private String desc;
	/**
	 * Duration is held as text, not a number, so callers must parse it and handle null.
	 */
	private String duration;
	private String frequency;
	private String from;
	private String id;
	/**
	 * Primitive, so it reads false until set; its getter is getIs_listen rather than the isX form.
	 */
	private boolean is_listen;
	private String m3u_url;
	private String nickname;
	/**
	 * An int that reads 0 until set, while total further down holds a count as text.
	 */
	private int song_num;
	private String sub_title;
	private String title;
	/**
	 * Both url fields are stored exactly as given; this class does no encoding or decoding and
	 * never fills url_default from url_base64 or the other way round.
	 */
	private String url_base64;
	private String url_default;
	private String aid;
	/**
	 * albumDescription, description and desc are three separate fields; setting one never fills
	 * another, so a caller must read the one its source filled.
	 */
	private String albumDescription;
	private String albumName;
	private String categoryId;
	private String clockId;
	private String description;
	private String hostList;
	private String intercutTime;
	private String lrc;
	private String quality;
	/**
	 * Text, unlike the int song_num, so parse it before arithmetic.
	 */
	private String total;
	private String type;

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getCover_url_large() {
		return cover_url_large;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getIs_listen() {
		return is_listen;
	}

	public void setIs_listen(boolean is_listen) {
		this.is_listen = is_listen;
	}

	public String getM3u_url() {
		return m3u_url;
	}

	public void setM3u_url(String m3u_url) {
		this.m3u_url = m3u_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSong_num() {
		return song_num;
	}

	public void setSong_num(int song_num) {
		this.song_num = song_num;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl_base64() {
		return url_base64;
	}

	public void setUrl_base64(String url_base64) {
		this.url_base64 = url_base64;
	}

	public String getUrl_default() {
		return url_default;
	}

	public void setUrl_default(String url_default) {
		this.url_default = url_default;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAlbumDescription() {
		return albumDescription;
	}

	public void setAlbumDescription(String albumDescription) {
		this.albumDescription = albumDescription;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getClockId() {
		return clockId;
	}

	public void setClockId(String clockId) {
		this.clockId = clockId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHostList() {
		return hostList;
	}

	public void setHostList(String hostList) {
		this.hostList = hostList;
	}

	public String getIntercutTime() {
		return intercutTime;
	}

	public void setIntercutTime(String intercutTime) {
		this.intercutTime = intercutTime;
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
