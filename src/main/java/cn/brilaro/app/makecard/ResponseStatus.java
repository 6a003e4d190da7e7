/*
 * Holds the code and status fields of an nfc pre-write reply; they stay 0 and false if parsing
 * fails.
 */
package cn.brilaro.app.makecard;

public class ResponseStatus {

	private int code;         // "code"
	private boolean status;   // "status"

	public int getCode() {
		return code;
	}

	public boolean isStatus() {
		return status;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
