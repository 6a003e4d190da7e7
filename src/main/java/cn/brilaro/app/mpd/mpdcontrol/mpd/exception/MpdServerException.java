/*
 * Checked exception for errors reported by the MPD server, extending MpdException;
 * MpdCommandException and MpdServerException2 extend it in turn, and constructors only forward.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdServerException extends MpdException {

	private static final long serialVersionUID = 5986199004785561712L;

	public MpdServerException() {
		super();
	}

	public MpdServerException(String detailMessage) {
		super(detailMessage);
	}

	public MpdServerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdServerException(Throwable throwable) {
		super(throwable);
	}

}
