/*
 * Unchecked MPD exception extending RuntimeException, outside the checked MpdException tree, so
 * callers need not declare it; each constructor only passes message and cause to the parent.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdUncheckedException extends RuntimeException {

	private static final long serialVersionUID = 2105442123614116620L;

	public MpdUncheckedException() {
		super();
	}

	public MpdUncheckedException(String detailMessage) {
		super(detailMessage);
	}

	public MpdUncheckedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdUncheckedException(Throwable throwable) {
		super(throwable);
	}

}
