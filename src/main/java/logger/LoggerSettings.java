/*
 * Mutable log settings: how many stack method lines to show and from what offset, whether to show
 * thread info, which adapter writes the output, and whether logging is on at all. Each setter
 * returns this so calls can be chained. The adapter is created only on first use.
 */
package logger;

/**
 * 提供log的设置，可以更改线程信息、方法的log(包括方法offset)、log适配器(可以使得输出不同的log)
 * <p>
 * 
 */
public final class LoggerSettings {
	private int methodCount = 2;
	private boolean showThreadInfo = true;
	private int methodOffset = 0;
	private LogAdapter logAdapter; // log适配器
	private LogLevel logLevel = LogLevel.FULL;

	public LogAdapter getLogAdapter() {
		// Created on first use and then reused, so a settings object with no adapter set always
		// returns the same DefaultLogAdapter.
		if (logAdapter == null) {
			logAdapter = new DefaultLogAdapter();
		}
		return logAdapter;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public int getMethodCount() {
		return methodCount;
	}

	public int getMethodOffset() {
		return methodOffset;
	}

	/**
	 * Determines to hide thread info or not.
	 */
	public LoggerSettings hideThreadInfo() {
		showThreadInfo = false;
		return this;
	}

	public boolean isShowThreadInfo() {
		return showThreadInfo;
	}

	public LoggerSettings logAdapter(LogAdapter logAdapter) {
		this.logAdapter = logAdapter;
		return this;
	}
	
	/**
	 * 配置日志级别
	 */
	public LoggerSettings logLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}

	/**
	 * Determines the number of method lines to show.
	 */
	public LoggerSettings methodCount(int methodCount) {
		// Negative counts become 0; methodOffset below stores its value as given.
		this.methodCount = methodCount < 0 ? 0 : methodCount;
		return this;
	}

	/**
	 * Determines how many methods from the current position the log will go up
	 */
	public LoggerSettings methodOffset(int offset) {
		this.methodOffset = offset;
		return this;
	}

	/**
	 * Resets the settings to defaults. <b>Note:</b> The default LogAdapter is
	 * {@link DefaultLogAdapter}.
	 */
	public void reset() {
		// The adapter is left as it is, so a custom adapter set through logAdapter survives a
		// reset.
		methodCount = 2;
		methodOffset = 0;
		showThreadInfo = true;
		logLevel = LogLevel.FULL;
	}
}
