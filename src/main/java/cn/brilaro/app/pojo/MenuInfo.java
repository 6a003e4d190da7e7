/*
 * A Serializable holder for a single title string, null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MenuInfo implements Serializable {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
