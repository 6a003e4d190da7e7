/*
 * Describes one item with its own strings, a StyleBean of display hints and a list of SubclassBean
 * children. The outer type and SubclassBean share title, url, channel, description, img, id and
 * is_leaf, so a child can be read the same way as its parent for those fields. The subclass list
 * is the only link between parent and children; children hold no back reference. All three types
 * are Serializable, and the nested ones are static, so each can be created and serialized without
 * an outer instance.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

public class HomeClassifyItemBean implements Serializable {
	private String id;
	private StyleBean style;
	/**
	 * Null until set. An item with no children may carry null or an empty list, so iterate only
	 * after a null check.
	 */
	private List<SubclassBean> subclass;
	private String title;
	private String url;
	private String channel;
	private String description;
	private String img;
	/**
	 * is_leaf is a String, not a boolean, so it must be compared as text; it is not derived from
	 * whether subclass is empty.
	 */
	private String is_leaf;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public StyleBean getStyle() {
		return style;
	}

	public void setStyle(StyleBean style) {
		this.style = style;
	}

	public List<SubclassBean> getSubclass() {
		return subclass;
	}

	public void setSubclass(List<SubclassBean> subclass) {
		this.subclass = subclass;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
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

	public String getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(String is_leaf) {
		this.is_leaf = is_leaf;
	}

	/**
	 * A static nested class holding layout hints as strings; hor_num is not parsed, so a caller
	 * that uses it as a count must convert it and handle null.
	 */
	public static class StyleBean implements Serializable {
		private String hor_num;
		private String icon;
		private String position;

		public String getHor_num() {
			return hor_num;
		}

		public void setHor_num(String hor_num) {
			this.hor_num = hor_num;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

	}

	/**
	 * A static nested class for one child entry. Besides the fields it shares with the parent, it
	 * adds playback and count data such as m3u_url, pay_type, song_count and total.
	 */
	public static class SubclassBean implements Serializable {
		private String description;
		private String id;
		private String img;
		private String is_leaf;
		private String m3u_url;
		/**
		 * pay_type is the only int here, so an unset value reads 0, which a caller cannot tell
		 * apart from an explicit 0.
		 */
		private int pay_type;
		private String subtitle;
		private String title;
		private String url;
		private String channel;
		/**
		 * song_count and total are separate strings; neither is computed from the other.
		 */
		private String song_count;
		/**
		 * thumb_img sits alongside img, and neither falls back to the other when null.
		 */
		private String thumb_img;
		private String total;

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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getIs_leaf() {
			return is_leaf;
		}

		public void setIs_leaf(String is_leaf) {
			this.is_leaf = is_leaf;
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

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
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

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getSong_count() {
			return song_count;
		}

		public void setSong_count(String song_count) {
			this.song_count = song_count;
		}

		public String getThumb_img() {
			return thumb_img;
		}

		public void setThumb_img(String thumb_img) {
			this.thumb_img = thumb_img;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

	}

}
