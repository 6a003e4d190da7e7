/*
 * Collects the bundle keys, handler message codes and box HTTP API paths the app uses to talk to
 * the box. Message codes are plain ints, so a handler tells them apart only by value. The API
 * paths are relative and start with "/", and beebaMainURLHost supplies the scheme and host they
 * sit under. The report URLs are complete addresses whose last query value is left open.
 */
package cn.brilaro.app.constants;

/**
 * 盒子设备常量类
 */
public class BoxConstants {
	/**
	 * Bundle keys: each value is a distinct string that the writer and the reader of a Bundle must
	 * share.
	 */
	public final static String BUNDLE_KEY_GET_BOX_INFO = "get_box_info";// 获取盒子信息

	public final static String BUNDLE_KEY_GET_BOX_TOKEN = "get_box_token";// 获取盒子token的Key

	public final static String BUNDLE_KEY_SET_BOX_CP_ACTION = "set_box_cp_action";// 盒子设置

	public final static String BUNDLE_KEY_GET_BOX_INFO_IS_CHECK_LINE_IN = "get_box_info_is_check_line_in ";// 获取盒子信息,检测线路输入

	/**
	 * Request results come in pairs from 2001 to 2006: the odd code is the failure and the next
	 * even one is the success, so 2001 and 2002 are for box info.
	 */
	public final static int MSG_REQUES_GET_BOX_INFO_FAILURE = 2001;// 请求获取盒子信息失败
	public final static int MSG_REQUES_GET_BOX_INFO_SUCCESS = 2002;// 请求获取盒子信息成功
	public final static int MSG_REQUES_GET_BOX_TOKEN_FAILURE = 2003;// 请求获取盒子token失败
	public final static int MSG_REQUES_GET_BOX_TOKEN_SUCCESS = 2004;// 请求获取盒子token成功
	public final static int MSG_REQUES_SET_BOX_CP_ACTION_FAILURE = 2005;// 设置盒子切换失败
	public final static int MSG_REQUES_SET_BOX_CP_ACTION_SUCCESS = 2006;// 设置盒子切换成功
	public final static int MSG_REQUES_GET_BOX_INFO_SUCCESS_IS_CHECK_LINE_IN = 2007;// 获取盒子信息,检测线路输入
	/**
	 * Codes 2008 to 2013 name actions to perform rather than results.
	 */
	public final static int MSG_CHECK_FIRMWARE_UPGRADE = 2008;// 检测盒子固件升级
	public final static int MSG_GET_BOX_TOKEN = 2009;// 获取盒子Token
	public final static int MSG_GET_BOX_INFO = 2010;// 获取盒子信息
	public final static int MSG_SET_BOX_CP_ACTION = 2011;// 设置音源切换
	public final static int MSG_CHECK_APP_UPGRADE = 2012;// 监测app升级
	public final static int MSG_SYSTEM_RECOVERY = 2013;// 系统恢复出厂设置
	public final static int MSG_POWER_OFF_FAILURE = 2104;// 关机失败
	public final static int MSG_POWER_OFF_SUCCESS = 2105;// 关机成功
	public final static int MSG_CLEAR_SYSTEM_CACHE_FAILURE = 2104;// 清除系统缓存失败
	public final static int MSG_CLEAR_SYSTEM_CACHE_SUCCESS = 2105;// 清除系统缓存成功
	public final static int MSG_SET_HOME_DEVICE_NAME = 2103;// 设置首页设备名
	/**
	 * Wi-Fi info has its own numbering: 2100 asks, 2101 reports failure and 2102 reports success.
	 */
	public final static int MSG_GET_BOX_WIFI_INFO= 2100;// 获取盒子wifi信息
	public final static int MSG_GET_BOX_WIFI_INFO_FAILURE= 2101;// 获取盒子wifi信息失败
	public final static int MSG_GET_BOX_WIFI_INFO_SUCCESS= 2102;// 获取盒子wifi信息成功
	/**
	 * Online-status results use 2106 for failure and 2107 for success.
	 */
	public static final int MSG_GET_DEVICE_ONLINE_STATUS_FAILURE = 2106;//获取设备在线状态失败
	public static final int MSG_GET_DEVICE_ONLINE_STATUS_SUCCESS = 2107;//获取设备在线状态成功

	/**
	 * 设备接口一览
	 */
	// 【1】
	public static final String beebaGetConnectionInfo = "/cgi-bin/luci/api/config/get_connection_info";// 得到外网连接设置
	// 【2】
	public static final String beebaGetDeviceInfo = "/cgi-bin/luci/api/config/get_device_info";// 得到当前设备的产品信息
	public static final String beebaSetDeviceInfo = "/cgi-bin/luci/api/config/set_device_info";// 设置当前设备信息
	// 【3】
	public static final String beebaSetWifi = "/cgi-bin/luci/api/config/set_wifi";// 设置wifi
	// 【4】
	public static final String beebaGetWiFiInfo = "/cgi-bin/luci/api/wireless/get_wifi_info";// 获取wifi信息

	/**
	 * 播放控制
	 */
	// 【5】
	public static final String beebaGetPlayerTime = "/cgi-bin/luci/api/config/get_player_time";// 得到累积播放时间
	public static final String beebaSetPlayerTime = "/cgi-bin/luci/api/config/set_player_time";// 累积播放时间保存
	/**
	 * 内容
	 */
	// 【6】
	public static final String beebaGetCpConfigs = "/cgi-bin/luci/api/config/get_cp_configs";// 得到CP内容提供商配置
	public static final String beebaSetCpConfigs = "/cgi-bin/luci/api/config/set_cp_configs";// 设置CP内容提供商配置
	public static final String beebaDoCpAction = "/cgi-bin/luci/api/config/do_cp_action";// 执行CP切换
	/**
	 * 升级
	 */
	// 【7】
	public static final String beebaGetUpgradeInfo = "/cgi-bin/luci/api/config/get_upgrade_info";// 获取升级信息
	public static final String beebaStartUpgrade = "/cgi-bin/luci/api/config/start_upgrade";// 开始升级
	/**
	 * 系统动作
	 */
	// 【8】
	public static final String beebaDoSystemAction = "/cgi-bin/luci/api/config/do_system_action";// 执行系统动作
	// 【9】
	public static final String beebaSetupFinished = "/cgi-bin/luci/api/config/setup_finished";// 设置结束
	
	//清理缓存
	public static final String beebaClearSystemCache = "/cgi-bin/luci/api/down/clear_cache";

	/**
	 * 网络信息上报地址
	 */
	public static final String beebaNetinfoReport = "http://log.example/android/info?e=netinfo&p=";
	/**
	 * Each report URL ends partway through its p parameter (p= or p=code| and the like), so the
	 * detail text is appended directly after it.
	 */
	public static final String beebaNetFailReport = "http://log.example/android/error?e=netfail&p=code|";
	public static final String beebaMpdConnectFailed = "http://log.example/android/warning?e=mpdConnectFailed&p=message|";
	public static final String beebaUnspportWarning = "http://log.example/android/warning?e=unsupport&p=message|";
	/**
	 * 发送报告
	 */
	public static final String beebaLogReport = "http://log.example/android/debug?error_msg=";// bug地址

	public static final String beebaMainURLHost = "http://" + System.getProperty("box.ap.host", "192.168.88.1");

	// 系统关机
	public static final String beebaPowerOff = "/cgi-bin/luci/api/config/do_system_action";
}
