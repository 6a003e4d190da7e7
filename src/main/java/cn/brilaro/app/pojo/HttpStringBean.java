/*
 * Bundles a response string, an int status and an error message; nothing ties them together, so
 * the caller must set each one.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class HttpStringBean implements Serializable {
	private String response;
	/**
	 * A primitive int, so status reads 0 until set.
	 */
	private int status;
	private String errorMsg;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
