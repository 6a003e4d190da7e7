/*
 * A Serializable record of twenty strings describing one collected song: its display data (title,
 * artist, album, picture, url) plus several identifiers, timestamps and sort data. Every field is
 * a String with a plain getter and setter, and none is derived from another, so each must be
 * filled separately. No serialVersionUID is declared, so the runtime computes one from the class
 * shape, and adding, removing or retyping a field changes it.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MyCollectionSongList implements Serializable {
	private String album;
	private String artist;
	private String channel_name;
	/**
	 * d_sid, ssid, did, chls_id, playlist_id and id are distinct identifier strings; nothing here
	 * maps one to another.
	 */
	private String d_sid;
	private String from;
	private String id;
	/**
	 * lrc_path is stored as given; no file or URL is opened or checked.
	 */
	private String lrc_path;
	private String picture;
	private String playlist_id;
	private String ssid;
	private String title;
	private String url;
	/**
	 * add_time and modify_time are text, not dates, so comparing or ordering by them needs parsing
	 * in the caller.
	 */
	private String add_time;
	private String chls_id;
	private String did;
	/**
	 * like is a String, so any flag it stands for must be compared as text.
	 */
	private String like;
	private String modify_time;
	private String param;
	/**
	 * sort is text too. Compared as strings, "10" sorts before "9" because '1' is less than '9',
	 * so parse the value for numeric order.
	 */
	private String sort;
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

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getD_sid() {
		return d_sid;
	}

	public void setD_sid(String d_sid) {
		this.d_sid = d_sid;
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

	public String getLrc_path() {
		return lrc_path;
	}

	public void setLrc_path(String lrc_path) {
		this.lrc_path = lrc_path;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(String playlist_id) {
		this.playlist_id = playlist_id;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getChls_id() {
		return chls_id;
	}

	public void setChls_id(String chls_id) {
		this.chls_id = chls_id;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
