/*
 * A wide serializable record for one menu item; BeebaParser returns lists of it for both the
 * category level and the song-list level, and a caller fills only the fields its level needs.
 * Every getter returns what its setter last stored, and nothing is derived or checked. Names mix
 * underscored and camel-case forms, and the counts differ in type: some int, one long, one String.
 * The nested ChannelParam is a separate smaller record with numeric ids that can be built on its
 * own.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SongInfo implements Serializable {
	private String cover_url;
	private String cover_url_large;
	private String description;
	private String id;
	private String img_url;
	/**
	 * Primitive, so it reads false until set. Its getter is getIs_paid, named like the other
	 * getters rather than in the isX form.
	 */
	private boolean is_paid;
	/**
	 * list_count and list_duration are primitive ints and read 0 until set, so 0 can mean either
	 * "unset" or a real zero.
	 */
	private int list_count;
	private int list_duration;
	/**
	 * Kept as text rather than a boolean, so callers compare its string value; null until set.
	 */
	private String list_is_leaf;
	private String m3u_url;
	private int pay_type;
	/**
	 * A count held as text, unlike list_count and tracks_count, so it must be parsed before any
	 * arithmetic and may be null.
	 */
	private String song_count;
	private String status;
	private String sub_title;
	private String thumb;
	private String title;
	private String type;
	private String url;
	private String categoryId;
	private String categoryName;
	/**
	 * Another flag held as text rather than a boolean; null until set.
	 */
	private String hassub;
	/**
	 * The only long among the counts, so totals above Integer.MAX_VALUE still fit, while
	 * tracks_count below stays an int.
	 */
	private long plays_count;
	private int tracks_count;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public boolean getIs_paid() {
		return is_paid;
	}

	public void setIs_paid(boolean is_paid) {
		this.is_paid = is_paid;
	}

	public int getList_count() {
		return list_count;
	}

	public void setList_count(int list_count) {
		this.list_count = list_count;
	}

	public int getList_duration() {
		return list_duration;
	}

	public void setList_duration(int list_duration) {
		this.list_duration = list_duration;
	}

	public String getList_is_leaf() {
		return list_is_leaf;
	}

	public void setList_is_leaf(String list_is_leaf) {
		this.list_is_leaf = list_is_leaf;
	}

	public String getM3u_url() {
		return m3u_url;
	}

	public void setM3u_url(String m3u_url) {
		this.m3u_url = m3u_url;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public String getSong_count() {
		return song_count;
	}

	public void setSong_count(String song_count) {
		this.song_count = song_count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getHassub() {
		return hassub;
	}

	public void setHassub(String hassub) {
		this.hassub = hassub;
	}

	public long getPlays_count() {
		return plays_count;
	}

	public void setPlays_count(long plays_count) {
		this.plays_count = plays_count;
	}

	public int getTracks_count() {
		return tracks_count;
	}

	public void setTracks_count(int tracks_count) {
		this.tracks_count = tracks_count;
	}

	/**
	 * Static nested, so it can be built without any SongInfo. Its id and p_id are ints, unlike the
	 * String id of the outer record, and its boolean is read through isRadio, unlike getIs_paid
	 * outside.
	 */
	public static class ChannelParam implements Serializable {
		private String album_intro;
		private String cover_url;
		private int id;
		private int p_id;
		private int plie;
		private String tag_name;
		private String title;
		private boolean radio;

		public String getAlbum_intro() {
			return album_intro;
		}

		public void setAlbum_intro(String album_intro) {
			this.album_intro = album_intro;
		}

		public String getCover_url() {
			return cover_url;
		}

		public void setCover_url(String cover_url) {
			this.cover_url = cover_url;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getP_id() {
			return p_id;
		}

		public void setP_id(int p_id) {
			this.p_id = p_id;
		}

		public int getPlie() {
			return plie;
		}

		public void setPlie(int plie) {
			this.plie = plie;
		}

		public String getTag_name() {
			return tag_name;
		}

		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isRadio() {
			return radio;
		}

		public void setRadio(boolean radio) {
			this.radio = radio;
		}

	}

}
