/*
 * A Serializable record of thumb_url, title and total strings.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MenuSecondInfo implements Serializable {
	private String thumb_url;
	private String title;
	/**
	 * total is text, so callers that show or sum it must parse it and handle null.
	 */
	private String total;

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
