/*
 * A Serializable holder for three strings (a user id, a user name and expires_in) with plain
 * getters and setters and no validation.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DoubanRegisterSuccessInfo implements Serializable {
	private String douban_user_id;
	private String douban_user_name;
	/**
	 * expires_in is kept as a String, so a caller that needs a number must parse it and handle
	 * null or non-numeric text itself.
	 */
	private String expires_in;

	public String getDouban_user_id() {
		return douban_user_id;
	}

	public void setDouban_user_id(String douban_user_id) {
		this.douban_user_id = douban_user_id;
	}

	public String getDouban_user_name() {
		return douban_user_name;
	}

	public void setDouban_user_name(String douban_user_name) {
		this.douban_user_name = douban_user_name;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

}
