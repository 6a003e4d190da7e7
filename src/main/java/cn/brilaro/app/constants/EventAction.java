/*
 * Names the broadcast Action strings that the app's pages and services use to notify each other,
 * plus one permission string. Every Action value is its constant's own name in plain text, with no
 * package prefix. Android matches an Intent's action by exact string, so sender and receiver must
 * use the same constant. Changing a value silently stops delivery to any receiver still filtering
 * on the old text. The doc comments group the Actions by the page that sends or handles them, such
 * as the home, play control and about pages.
 */
package cn.brilaro.app.constants;

/**
 * 功能说明：App事件集合
 */
public class EventAction {

	/**
	 * 应用内广播的签名级权限：接收器以它注册，只有本应用（同签名）能发来这些Action
	 */
	public static final String BROADCAST_PERMISSION = "cn.brilaro.app.permission.BROADCAST";

	/**
	 * 首页页面服务器绑定状态监测事件Action
	 */
	public final static String CHECK_DEVICE_BIND = "CHECK_DEVICE_BIND";

	/**
	 * 音乐搜索页面选择历史搜索事件Action
	 */
	public final static String CHOOSE_CHANNEL = "CHOOSE_CHANNEL";

	/**
	 * 关闭新手引导Action
	 */
	public final static String CLOSE_GUIDE = "CLOSE_GUIDE";

	/**
	 * 首页页面触发MpdServiceHandler连接MPD成功Action，
	 * 
	 * 在此案中可以启动音乐播放收藏音乐图标的更新
	 */
	public final static String MPD_CONNECT_SUCCESS = "MPD_CONNECT_SUCCESS";

	/**
	 * 首页页面触发MpdServiceHandler MPD 播放状态改变线程的广播事件Action，
	 * 
	 * 在此案中可以启动音乐播放收藏音乐图标的更新
	 */
	public final static String CHECK_SONG_EXIT = "CHECK_SONG_EXIT";

	/**
	 * 歌曲播放过程中退出事件Action
	 */
	public final static String HAS_COLLECTION_SONG = "HAS_COLLECTION_SONG";

	/**
	 * 播放控制页面，歌曲播放信息更新事件Action
	 */
	public final static String NOW_PLAYING_INFO_UPDATE = "NOW_PLAYING_INFO_UPDATE";

	/**
	 * 播放控制页面，喜马拉雅专辑中的录音修改后，通知专辑列表翻页状态改变Action
	 */
	public static final String UPDATE_RECORD_ALBUMS = "UPDATE_RECORD_ALBUMS";

	/**
	 * 首页页面触发 无线网络的WIFI的打开状态出现了变化
	 */
	public final static String WIFI_DISCONNECT = "WIFI_DISCONNECT";

	/**
	 * 播放控制页面触发切换设备通道
	 */
	public final static String SWITCH_DEVICE = "SWITCH_DEVICE";

	/**
	 * 退出APP事件Action
	 */
	public final static String FINISH_APP = "FINISH_APP";

	/**
	 * 取消收藏动作
	 */
	public final static String CANCEL_COLLECTION = "CANCEL_COLLECTION";

	/**
	 * 结束收藏动作
	 */
	public static final String END_COLLECTION = "END_COLLECTION";

	/**
	 * MPD断开连接后动作
	 */
	public final static String MPD_DISCONNECT = "MPD_DISCONNECT";

	/**
	 * 再次尝试连接MPD服务
	 */
	public final static String TRY_AGAIN_CONNECT_MPD = "TRY_AGAIN_CONNECT_MPD";
	/**
	 * 微信微信认证成功，页面跳转
	 */
	public final static String WX_AUTH_SUCCESS = "WX_AUTH_SUCCESS";
	/**
	 * 微信微信认证失败
	 */
	public final static String WX_AUTH_FAILURE = "WX_AUTH_FAILURE";
	/**
	 * 微信支付成功
	 */
	public static final String WECHAT_PAY_SUCCESS = "WECHAT_PAY_SUCCESS";
	/**
	 * 微信支付失败
	 */
	public static final String WECHAT_PAY_FAILURE = "WECHAT_PAY_FAILURE";
	/**
	 * 注册成功
	 */
	public static final String REGISTER_INFO = "REGISTER_INFO";
	/**
	 * 录音页面启动声波监听线程
	 */
	public static final String START_SOUND_WAVE_SERVICE = "START_SOUND_WAVE_SERVICE";
	
	/**
	 * This Action has no doc comment; like the others, its value is its own name, so a receiver
	 * must filter on this exact string to get it.
	 */
	public static final String CLOSE_NETWORK_SETTING_PAGE = "CLOSE_NETWORK_SETTING_PAGE";
	/**
	 * 音乐搜索模块：无线搜索服务出错
	 */
	public static final String DLNA_SEARCH_ERROR = "DLNA_SEARCH_ERROR";
	/**
	 * 是否停止设备配网后静默重连机制
	 */
	public static final String STOP_SILENT_RECONNECTION = "STOP_SILENT_RECONNECTION";
	/**
	 * 声波配网，连接设备成功
	 */
	public static final String CONECT_DEVICE_SUCCESS = "CONECT_DEVICE_SUCCESS";
	/**
	 * 扫描二维码获取设备绑定状态
	 */
	public static final String CHECK_REMOTE_CHANGE_TO_MPD = "CHECK_REMOTE_CHANGE_TO_MPD";
	
	
	/**
	 * 关于页面设备在线
	 */
	public static final String DEVICE_ONLINE = "DEVICE_ONLINE";
	/**
	 * 关于页面设备离线
	 */
	public static final String DEVICE_OFFLINE = "DEVICE_OFFLINE";
	/**
	 * 关于页面设备已被解绑
	 */
	public static final String DEVICE_UNBIND = "DEVICE_UNBIND";
	/**
	 * 设备rssi
	 */
	public static final String DEVICE_RSSI = "DEVICE_RSSI";
	/**
	 * 取消关注公众号
	 */
	public static final String LOG_OFF = "LOG_OFF";
	/**
	 * 取消关注公众号成功
	 */
	public static final String LOG_OFF_SUCCESS = "LOG_OFF_SUCCESS";
	/**
	 * 发送微信群消息成功
	 */
	public static final String SEND_WX_MSG_SUCCESS = "SEND_WX_MSG_SUCCESS";
	/**
	 * 发送微信群消息失败
	 */
	public static final String SEND_WX_MSG_FAILURE = "SEND_WX_MSG_FAILURE";
	/**
	 * 获取微信绑定公众号数量
	 */
	public static final String GET_WECHAT_BINDING_COUNT = "GET_WECHAT_BINDING_COUNT";
	/**
	 * 获取设备wifi信号强度
	 */
	public static final String GET_DEVICE_WIFI_SIGNAL = "GET_DEVICE_WIFI_SIGNAL";
	/**
	 * 设置首页设备名
	 */
	public static final String SET_HOMG_PAGE_DEVICE_NAME = "SET_HOMG_PAGE_DEVICE_NAME";
	/**
	 * 隐藏首页设备名和wifi信号图标
	 */
	public static final String HIDE_HOMG_PAGE_DEVICE_NAME_AND_WIFI_SIGNAL = "HIDE_HOMG_PAGE_DEVICE_NAME_AND_WIFI_SIGNAL";
	/**
	 * 更新通道权限
	 */
	public static final String UPDATE_DEVICE_CHANNEL_PERMISSION = "UPDATE_DEVICE_CHANNEL_PERMISSION";
	/**
	 * 混音播放音乐成功
	 */
	public static final String MIX_MUSIC_SUCCESS = "MIX_MUSIC_SUCCESS";
	/**
	 * 关闭频道页面
	 */
	public static final String FINISH_CHANNEL_ACTIVITY = "FINISH_CHANNEL_ACTIVITY";
	/**
	 * 播放面板的状态
	 */
	public static final String PLAY_CONTROLER_PANEL_STATE = "PLAY_CONTROLER_PANEL_STATE";
}
