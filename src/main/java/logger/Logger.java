package logger;

/**
 * 日志输出器
 */
public interface Logger {
    /**
     * 使用给定的tag初始化
     * 
     * @param tag
     *            log的tag
     * @return log设置
     */
    LoggerSettings init(final String tag);  

    /**
     * 获取当前的log设置
     */
    LoggerSettings getSettings();

    /**
     * 设置新的log设置参数
     */
    Logger t(final String tag, final int logLevel);

    /**
     * 调试日志
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void d(final String message, final Object... args);

    /**
     * 错误log
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void e(final String message, final Object... args);

    /**
     * 发生错误时的log
     * 
     * @param throwable
     *            发生的错误
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void e(final Throwable throwable, final String message, final Object... args);

    /**
     * info级别的log
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void i(final String message, final Object... args);

    /**
     * 记录详细信息（verbose）级别的log
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void v(final String message, final Object... args);

    /**
     * 记录警告warn级别的log
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void w(final String message, final Object... args);

    /**
     * 记录（开发者编写的）断言assert级别的log
     * 
     * @param message
     *            The message you would like LOG.
     * @param args
     *            Arguments referenced by the format specifiers in the format.
     */
    void wtf(final String message, final Object... args);

    /**
     * 输出一个对象
     * 
     * @param object 需要输出的对象
     */
    void d(final Object object);

    /**
     * 输出json格式的log
     * 
     * @param json json字符串
     */
    void json(final String json);

    /**
     * 输出xml格式的log
     * 
     * @param xml xml字符串
     */
    void xml(final String xml);

    /**
     * log
     *
     * @param priority  log的优先级
     * @param tag  log的tag
     * @param message  消息内容
     * @param throwable 需要记录的throwable
     */
    void log(int priority, String tag, String message, Throwable throwable);

    /**
     * 重置清除log设置.
     * <p>将log设置恢复默认
     */
    void resetSettings();
}
