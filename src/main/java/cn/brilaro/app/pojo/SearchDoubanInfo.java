package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SearchDoubanInfo implements Serializable {
	private String cover;
	private String intro;
	private String name;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
