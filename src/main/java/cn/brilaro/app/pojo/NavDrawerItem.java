/*
 * Pairs an int icon with a title string; LeftMenuBottomItem extends it without adding members.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class NavDrawerItem implements Serializable {
	/**
	 * A primitive int, so icon reads 0 until set.
	 */
	private int icon;
	private String title;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
