/*
 * Describes a song list with its owner, count, cover path and status, plus the songs themselves as
 * a list of nested SongDataBean records. Both levels are plain field holders whose getters and
 * setters store and return references unchanged. No value here is computed from another.
 */
package cn.brilaro.app.pojo;

import java.util.List;

/**
 * Every field starts as null.
 */
public class OrganizationAlbumInfo {
	private String member_id;
	private String name;
	private String type_id;
	/**
	 * The count is stored text and is never checked against the size of song_data, so the two can
	 * disagree.
	 */
	private String song_count;
	private String pic_path;
	private String description;
	private String is_lesson;
	private String status;
	private String list_id;
	private String nickname;
	private String add_time;
	/**
	 * Stays null until setSong_data is called, so iterate it only after a null check.
	 */
	private List<SongDataBean> song_data;

	public String getAdd_time() {
		return add_time;
	}

	public String getDescription() {
		return description;
	}

	public String getIs_lesson() {
		return is_lesson;
	}

	public String getList_id() {
		return list_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic_path() {
		return pic_path;
	}

	public String getSong_count() {
		return song_count;
	}

	/**
	 * Returns the same list object that was set, so edits to it change this instance.
	 */
	public List<SongDataBean> getSong_data() {
		return song_data;
	}

	public String getStatus() {
		return status;
	}

	public String getType_id() {
		return type_id;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIs_lesson(String is_lesson) {
		this.is_lesson = is_lesson;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public void setSong_count(String song_count) {
		this.song_count = song_count;
	}

	public void setSong_data(List<SongDataBean> song_data) {
		this.song_data = song_data;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	/**
	 * Static nested, so a SongDataBean can be created without an enclosing album instance. Each
	 * one describes one song entry with its file locations, owner and extra data.
	 */
	public static class SongDataBean {

		private String song_id;
		private String name;
		private String duration;// 点播用户个人歌单 duration 是 string 单位：秒，后端存储单位为秒
		private String quality;
		private String file_url;
		private String file_id;
		private String album_id;
		private String artist_id;
		private String artist;
		private String album;
		private String member_id;
		private String nickname;
		private String status;
		private String ext_url;
		/**
		 * Declared as Object, so whatever value is stored passes through untyped. A reader must
		 * check its runtime type before casting.
		 */
		private Object lrc_context;
		/**
		 * Also Object, with the same rule: test the type before use.
		 */
		private Object tags;
		private String add_time;
		/**
		 * file_url, ext_url and oss_url are kept side by side, and this class does not choose
		 * between them.
		 */
		private String oss_url;

		public String getSong_id() {
			return song_id;
		}

		public void setSong_id(String song_id) {
			this.song_id = song_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getQuality() {
			return quality;
		}

		public void setQuality(String quality) {
			this.quality = quality;
		}

		public String getFile_url() {
			return file_url;
		}

		public void setFile_url(String file_url) {
			this.file_url = file_url;
		}

		public String getFile_id() {
			return file_id;
		}

		public void setFile_id(String file_id) {
			this.file_id = file_id;
		}

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getArtist_id() {
			return artist_id;
		}

		public void setArtist_id(String artist_id) {
			this.artist_id = artist_id;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public String getAlbum() {
			return album;
		}

		public void setAlbum(String album) {
			this.album = album;
		}

		public String getMember_id() {
			return member_id;
		}

		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getExt_url() {
			return ext_url;
		}

		public void setExt_url(String ext_url) {
			this.ext_url = ext_url;
		}

		public Object getLrc_context() {
			return lrc_context;
		}

		public void setLrc_context(Object lrc_context) {
			this.lrc_context = lrc_context;
		}

		public Object getTags() {
			return tags;
		}

		public void setTags(Object tags) {
			this.tags = tags;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getOss_url() {
			return oss_url;
		}

		public void setOss_url(String oss_url) {
			this.oss_url = oss_url;
		}
	}
}
