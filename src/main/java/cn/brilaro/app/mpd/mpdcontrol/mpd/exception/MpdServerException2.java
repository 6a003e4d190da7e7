/*
 * Deepest checked exception in the MPD tree, extending MpdCommandException, so a catch of
 * MpdCommandException, MpdServerException or MpdException also catches it; constructors only
 * forward.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

public class MpdServerException2 extends MpdCommandException {

	private static final long serialVersionUID = 3680916889263961898L;

	public MpdServerException2() {
		super();
	}

	public MpdServerException2(String detailMessage) {
		super(detailMessage);
	}

	public MpdServerException2(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MpdServerException2(Throwable throwable) {
		super(throwable);
	}

}
