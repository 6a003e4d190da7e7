/*
 * Holds one category: its id, image, name, channel, leaf flag and sort key as strings, plus the
 * SongListTag items under it. The accessors only store and return values, and the tags list stays
 * null until setTags is called.
 */
package cn.brilaro.app.pojo;

import java.util.List;

/**
 * 听·音乐的分类
 * 
 *
 */
public class CategoryTagInfo {

	private String categoryId;
	private String categoryImg;
	private String categoryName;
	private String channel;
	/**
	 * The leaf flag is a String, not a boolean, so callers must compare its text.
	 */
	private String is_leaf;
	private String sort;
	private List<SongListTag> tags;

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryImg() {
		return categoryImg;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getChannel() {
		return channel;
	}

	public String getIs_leaf() {
		return is_leaf;
	}

	public String getSort() {
		return sort;
	}

	public List<SongListTag> getTags() {
		return tags;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryImg(String categoryImg) {
		this.categoryImg = categoryImg;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setIs_leaf(String is_leaf) {
		this.is_leaf = is_leaf;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTags(List<SongListTag> tags) {
		this.tags = tags;
	}
}
