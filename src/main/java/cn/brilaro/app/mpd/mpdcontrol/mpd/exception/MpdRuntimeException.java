package cn.brilaro.app.mpd.mpdcontrol.mpd.exception;

/**
 * Unchecked and unrelated to MpdException, so a catch for MpdException does not see it.
 */
public class MpdRuntimeException extends RuntimeException {

	/**
	 * Changing this makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1335085123017300139L;

	/**
	 * Constructs a new {@code MpdRuntimeException} that includes the current
	 * stack trace.
	 */
	public MpdRuntimeException() {
	}

	/**
	 * Constructs a new {@code MpdRuntimeException} with the current stack trace
	 * and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public MpdRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code MpdRuntimeException} with the current stack trace,
	 * the specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public MpdRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new {@code MpdRuntimeException} with the current stack trace
	 * and the specified cause.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public MpdRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
