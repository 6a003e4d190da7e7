/*
 * Checked root of the MPD exception tree: catching it also catches the connection, server and
 * command exceptions, which all extend it; constructors only forward to Exception.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdException extends Exception {

	private static final long serialVersionUID = -8576503491266801543L;

	public MpdException() {
		super();
	}

	public MpdException(String detailMessage) {
		super(detailMessage);
	}

	public MpdException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdException(Throwable throwable) {
		super(throwable);
	}

}
