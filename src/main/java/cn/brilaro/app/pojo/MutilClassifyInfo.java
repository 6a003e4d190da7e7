/*
 * Holds one node of a multi-level category: its id, title and url, a list of songs and a
 * two-dimensional grid of tags. The constructor fills every field at once, and the getters and
 * setters only read or replace the stored references.
 */
package cn.brilaro.app.pojo;

import java.util.List;

/**
 * 描述：多级分类信息
 */
public class MutilClassifyInfo {
	
	/**
	 * 分类id
	 */
	private String id = "";
	/**
	 * 分类标题
	 */
	private String title = "";
	/**
	 * url标签信息
	 */
	private String url = "";
	/**
	 * 多级分类信息对应的歌曲信息
	 */
	private List<SongInfo> data;
	/**
	 * 多级分类信息对应的标签信息
	 */
	private SongListTag[][] tags;
	
	
	/**
	 * Every argument is stored as given, so a null passed here replaces the empty-string defaults.
	 * The list and array are kept by reference, and later changes by the caller show through the
	 * getters.
	 */
	public MutilClassifyInfo(String id, String title, String url,
			List<SongInfo> data, SongListTag[][] tags) {
		super();
		this.id = id;
		this.title = title;
		this.url = url;
		this.data = data;
		this.tags = tags;
	}
	public List<SongInfo> getData() {
		return data;
	}
	public String getId() {
		return id;
	}
	public SongListTag[][] getTags() {
		return tags;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setData(List<SongInfo> data) {
		this.data = data;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTags(SongListTag[][] tags) {
		this.tags = tags;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
