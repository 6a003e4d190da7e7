/*
 * Receives each finished log line as a tag and a message at one of six priorities, so output can
 * go anywhere a custom adapter sends it.
 */
package logger;

/**
 * log适配器，可以根据需要自定义不同的log输出方式
 *
 */
public interface LogAdapter {
	void d(String tag, String message);

	void e(String tag, String message);

	void i(String tag, String message);

	void v(String tag, String message);

	void w(String tag, String message);

	void wtf(String tag, String message);
}
