/*
 * A search hit of the SearchXimalayaInfo kind with a cover picture, a nickname and a title as
 * strings. The underscored name cover_url_middle is kept the same in the field and both accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SearchXimalayaInfo implements Serializable {
	private String cover_url_middle;
	private String nickname;
	private String title;

	public String getCover_url_middle() {
		return cover_url_middle;
	}

	public void setCover_url_middle(String cover_url_middle) {
		this.cover_url_middle = cover_url_middle;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
