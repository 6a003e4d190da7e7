/*
 * Checked exception for MPD connection problems, a direct subclass of MpdException and a sibling
 * of MpdServerException; every constructor simply passes its message and cause upward.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdConnectionException extends MpdException {

	private static final long serialVersionUID = -7525157411640713109L;

	public MpdConnectionException() {
		super();
	}

	public MpdConnectionException(String detailMessage) {
		super(detailMessage);
	}

	public MpdConnectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdConnectionException(Throwable throwable) {
		super(throwable);
	}

}
