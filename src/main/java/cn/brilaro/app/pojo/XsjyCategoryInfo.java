/*
 * Groups a titled category with its item list, where each ItemInfo is a SongInfo extended with
 * content type, NFC code and weight. The outer getters and setters pass the list by reference. The
 * nested class adds its own accessors on top of what SongInfo provides.
 */
package cn.brilaro.app.pojo;

import java.util.List;

/**
 * 描述：分类信息
 */
public class XsjyCategoryInfo {
	
	/**
	 * 分类标题
	 */
	private String title;
	/**
	 * 对应歌曲信息
	 */
	private List<ItemInfo> data;
	
	public List<ItemInfo> getData() {
		return data;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Replaces the whole list reference and keeps no copy.
	 */
	public void setData(List<ItemInfo> data) {
		this.data = data;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Inherits all song fields from SongInfo and adds content metadata. Because it is static
	 * nested, it can be created alone.
	 */
	public static class ItemInfo extends SongInfo {
		/**
		 * 内容类型 type: 1-文本文件、2-音频文件、3-视频文件
		 */
		private String content_type;
		/**
		 * 内容NFC编码，用于NFC扫码调取内容，仅以 数字 和 逗号 的字符组成
		 */
		private String content_nfc_make;
		/**
		 * 内容权重，用于排序和按需调取
		 */
		private String content_weight;
		
		public String getContent_nfc_make() {
			return content_nfc_make;
		}
		public String getContent_type() {
			return content_type;
		}
		/**
		 * The weight is text, so sorting by it as a number needs a parse first, since "10" sorts
		 * before "9" as text.
		 */
		public String getContent_weight() {
			return content_weight;
		}
		public void setContent_nfc_make(String content_nfc_make) {
			this.content_nfc_make = content_nfc_make;
		}
		public void setContent_type(String content_type) {
			this.content_type = content_type;
		}
		public void setContent_weight(String content_weight) {
			this.content_weight = content_weight;
		}
		/** total of the parent list, copied into every item */
		private int total_count;
		private String channel;

		public void setTotal_count(int total_count) {
			this.total_count = total_count;
		}
		public void setChannel(String channel) {
			this.channel = channel;
		}
	}
}
