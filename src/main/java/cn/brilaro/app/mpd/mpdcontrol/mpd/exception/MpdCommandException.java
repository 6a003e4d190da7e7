/*
 * Checked exception type for a failed MPD command, sitting under MpdServerException and so also
 * catchable as MpdException; its four constructors only forward to the parent.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdCommandException extends MpdServerException {

	private static final long serialVersionUID = 7522398560164238646L;

	public MpdCommandException() {
		super();
	}

	public MpdCommandException(String detailMessage) {
		super(detailMessage);
	}

	public MpdCommandException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdCommandException(Throwable throwable) {
		super(throwable);
	}

}
