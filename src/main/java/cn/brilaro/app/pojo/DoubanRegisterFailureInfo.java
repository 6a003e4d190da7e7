/*
 * A Serializable holder for one error string, paired with DoubanRegisterSuccessInfo.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DoubanRegisterFailureInfo implements Serializable {
	private String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
