package logger;

/**
 * log 配置界别
 * 
 */
public enum LogLevel {
	/** 全部log日志 */
	FULL,
	/** 不输出log日志 */
	NONE
}
