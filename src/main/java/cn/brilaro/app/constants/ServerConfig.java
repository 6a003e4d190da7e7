package cn.brilaro.app.constants;

/**
 * 服务器配置基本信息
 */
public class ServerConfig {
	/**
	 * MPD连接超时时长(单位：S)
	 */
	public static final int MPD_CONNECT_TIME_OUT = 10;
	/**
	 * 连接MPD状态监听线程循环间隔
	 */
	public static final long DELAYMILLIS_MONITORMPDCONNECT = 500;

	/**
	 * 当前连接设备MPD服务IP
	 */
	public static String ip = "";

	/**
	 * MPD是否连接成功标记
	 */
	public static boolean isMpdConnectSuccessed = false;

	/**
	 * 服务框架搭建的线程组名称
	 */
	public static String MpdServceHandlerThreadName = "mpdServiceHandlerThread";
	/**
	 * MPD播放状态
	 */
	public static int MPD_PLAYER_STATE = -1;
}
