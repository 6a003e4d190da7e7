/*
 * Extends BaseInfo with a name and a large and a small cover URL, all strings. HimalayaSecondModel
 * holds a list of these as its tags.
 */
package cn.brilaro.app.pojo;

/**
 * 二级目录的实体类
 *
 */
public class HimalayaSecondInfo extends BaseInfo {
	private String name;
	private String cover_url_large;
	/**
	 * The two cover sizes are stored independently; nothing here falls back from one to the other
	 * when one of them is null.
	 */
	private String cover_url_small;

	public String getCover_url_large() {
		return cover_url_large;
	}

	public String getCover_url_small() {
		return cover_url_small;
	}

	public String getName() {
		return name;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}

	public void setCover_url_small(String cover_url_small) {
		this.cover_url_small = cover_url_small;
	}

	public void setName(String name) {
		this.name = name;
	}
}
