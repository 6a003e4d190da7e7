/*
 * A Serializable pair of user_name and password strings with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DoubanUserRegisterInfo implements Serializable {
	/**
	 * Neither field is transient, so Java serialization writes both along with the object.
	 */
	private String password;
	private String user_name;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
