/*
 * Holds one page of a search answer: the page number, the total page count, and the list of hits.
 * Each hit carries ids, a title, a description, two image links, two playable links, a duration
 * and a type id. Both classes are Serializable, so a result can go into an Intent or Bundle as one
 * value.
 */
package cn.brilaro.app.beeba;

import java.io.Serializable;
import java.util.List;

public class BeebaSearchContentBean implements Serializable {
	/**
	 * Read together with total_pages to tell whether more pages exist.
	 */
	private int curr_page;
	/**
	 * Null until set, so a caller must check it before iterating.
	 */
	private List<infos> infos;
	private int total_pages;

	public int getCurr_page() {
		return curr_page;
	}

	public void setCurr_page(int curr_page) {
		this.curr_page = curr_page;
	}

	public List<infos> getInfos() {
		return infos;
	}

	public void setInfos(List<infos> infos) {
		this.infos = infos;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}


	/** One song, album or list of a search answer. */
	public static class infos implements Serializable {
		private String song_id;
		private String list_id;
		private String title;
		private String description;
		private String img;
		private String thumb_img;
		/**
		 * m3u_url and url are kept apart, and nothing here requires either, so both may be null.
		 */
		private String m3u_url;
		private String url;
		/**
		 * A plain int, so an absent value reads as 0.
		 */
		private int all_duration;
		/**
		 * Kept as the raw string; no conversion happens in this class.
		 */
		private String type_id;

		public String getSong_id() {
			return song_id;
		}

		public void setSong_id(String song_id) {
			this.song_id = song_id;
		}

		public String getList_id() {
			return list_id;
		}

		public void setList_id(String list_id) {
			this.list_id = list_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getThumb_img() {
			return thumb_img;
		}

		public void setThumb_img(String thumb_img) {
			this.thumb_img = thumb_img;
		}

		public String getM3u_url() {
			return m3u_url;
		}

		public void setM3u_url(String m3u_url) {
			this.m3u_url = m3u_url;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getAll_duration() {
			return all_duration;
		}

		public void setAll_duration(int all_duration) {
			this.all_duration = all_duration;
		}

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}
	}
}
