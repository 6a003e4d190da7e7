package cn.brilaro.app.pojo;

import java.io.Serializable;

public class LeftMenuBottomItem implements Serializable {
	private String icon;
	private String title;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
