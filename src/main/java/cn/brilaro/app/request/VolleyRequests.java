/*
 * Static helpers that turn app actions into HTTP calls, mostly by handing a URL, optional data and
 * an integer code to NetworkKit; renaming the box instead builds its own Volley StringRequest.
 * Cloud helpers take a URL and token from the caller, and each has a ForMember twin that goes to
 * NetworkKit's member entry point with the same arguments. Most box helpers join a box host to a
 * fixed config path. Report helpers append text and the app version to a logging URL. None return
 * a result; outcomes arrive only through the given Listener and ErrorListener.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.NetworkKit;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequests {	
	
	/**
	 * Tag for the URL traces logged by the box and report helpers.
	 */
	private final static String PROTOCOL_TAG="boxProtocolApi";	
	
	/**
	 * Fallback host for box calls when no box IP is given; connection info and the setup
	 * confirmation always use it.
	 */
	private static final String BOX_BASE_URL = "http://config.box.example";
	
	/**
	 * Public, unlike the other path constants; volleyBeebaSetWifi joins it to a host from
	 * BoxConstants rather than to a box IP.
	 */
	public static final String beebaSetWifi = "/cgi-bin/luci/api/config/set_wifi";//Need assign a full url address for send the different address json request!!
	
	private final static String GET_DEVICE_INFO_PATH = "/cgi-bin/luci/api/config/get_device_info";//获取设备信息API	
	
	private final static String GET_UPGRADE_INFO_PATH = "/cgi-bin/luci/api/config/get_upgrade_info";//检查更新API
	
	private final static String START_UPGRADE_PATH = "/cgi-bin/luci/api/config/start_upgrade";//升级API
	
	private final static String GET_CONNECTION_INFO_PATH = "/cgi-bin/luci/api/config/get_connection_info";//获取小盒子连接信息API	
	private final static String SETUP_FINISHED_PATH = "/cgi-bin/luci/api/config/setup_finished";//小盒子配置结束确认
		
	private final static String SET_CP_CONFIGS_PATH = "/cgi-bin/luci/api/config/set_cp_configs";//设置服务接口配置API
	private final static String GET_CP_CONFIGS_PATH = "/cgi-bin/luci/api/config/get_cp_configs";//获取服务接口配置API
	
	private final static String SET_PLAYER_TIME_PATH = "/cgi-bin/luci/api/config/set_player_time";//设置音乐播放器睡眠时间API
	private final static String GET_PLAYER_TIME_PATH = "/cgi-bin/luci/api/config/get_player_time";//获取音乐播放器睡眠时间API
	
	private final static String DO_CP_ACTION_PATH = "/cgi-bin/luci/api/config/do_cp_action";//执行服务接口操作API
	
	private final static String SET_DEVICE_INFO_PATH = "/cgi-bin/luci/api/config/set_device_info";//设置小盒子基本信息API
	
	private final static String DO_SYSTEM_ACTION_PATH = "/cgi-bin/luci/api/config/do_system_action";//设置系统操作API

	/**
	 * Each reporting URL already ends in an open query value, so the report helpers append their
	 * text directly and then add the version as a further parameter.
	 */
	private static final String DEBUG_LOG_URL = "http://log.example/android/debug?error_msg=";
	private static final String NETINFO_LOG_URL = "http://log.example/android/info?e=netinfo&p=";
	private static final String NETFAIL_LOG_URL = "http://log.example/android/error?e=netfail&p=code|";
	private static final String UNSUPPORT_LOG_URL = "http://log.example/android/warning?e=unsupport&p=message|";
	private static final String MPD_CONNECT_FAILED_LOG_URL = "http://log.example/android/warning?e=mpdConnectFailed&p=message|";

	/**
	 * 外网 获取播放列表
	 */
	public static void volleyBeebaGetCollectlist(Context context, String url, String token, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// The integer is passed to NetworkKit unchanged: the fetch helpers use 0, add and voice
		// search use 1, edit uses 2 and delete uses 3, with the ForMember twins keeping the same
		// codes.
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, 0, responseListener, errorListener);
	}
	/**
	 * Same arguments as the method above, routed through NetworkKit's member variant.
	 */
	public static void volleyBeebaGetCollectlistForMember(Context context, String url, String token, Listener<JSONObject> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, 0, responseListener, errorListener);
	}
	/**
	 * 外网 获取特定列表的全部详情
	 */
	public static void volleyBeebaGetCollectSonglist(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, postData, 0, responseListener, errorListener);
	}
	public static void volleyBeebaGetCollectSonglistForMember(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, postData, 0, responseListener, errorListener);
	}
	
	/**直接点歌**/
	public static void volleyBeebaJustListen(Context context, String token, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// Unlike the other cloud calls, the URL is fixed here rather than supplied by the caller.
		NetworkKit.networkKitDoJSONRequestWithToken(context, "https://api.example/musics", token, 0, responseListener, errorListener);
	}
	
	/**语音搜索**/
	public static void volleyBeebaVoiceSearch(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		// Passes postData with code 1, the same code the add-to-collection helpers use.
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, postData, 1, responseListener, errorListener);
	}
	
	/**
	 * Box paths for light and idle-tone status, public so other classes can read them, unlike the
	 * private paths above.
	 */
	public final static String beebaSetLightStatus="/cgi-bin/luci/api/config/set_light_status";
	public final static String beebaGetLightStatus="/cgi-bin/luci/api/config/get_light_status";
	public final static String beebaSetIdleToneStatus="/cgi-bin/luci/api/config/set_voice";
	public final static String beebaGetIdleToneStatus="/cgi-bin/luci/api/config/get_voice";
	
	/**添加到收藏列表**/
	public static void volleyBeebaAddOneToCollectSonglist(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, postData, 1, responseListener, errorListener);
	}
	public static void volleyBeebaAddOneToCollectSonglistForMember(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, postData, 1, responseListener, errorListener);
	}
	
	/**
	 * 外网 删除列表中的歌曲
	 */
	public static void volleyBeebaDelFromCollectSonglist(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, postData, 3, responseListener, errorListener);
	}
	public static void volleyBeebaDelFromCollectSonglistForMember(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, postData, 3, responseListener, errorListener);
	}
	/**
	 * 外网 增、删、改 列表（收藏夹）
	 */
	public static void volleyBeebaEditCollectList(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		// Edit uses code 2, between the add helpers' 1 and the delete helpers' 3.
		NetworkKit.networkKitDoJSONRequestWithToken(context, url, token, postData, 2, responseListener, errorListener);
	}
	public static void volleyBeebaEditCollectListForMember(Context context, String url, JSONObject postData, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, postData, 2, responseListener, errorListener);
	}
	
	/**取得各种音源Box配置的数据**/
	public static void volleyBeebaGetBoxCPConfig(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+GET_CP_CONFIGS_PATH;
		else
			url = BOX_BASE_URL+GET_CP_CONFIGS_PATH;
		Logger.v(PROTOCOL_TAG, url);
		// Config reads and writes go as string requests with code 1 and postData, so the Listener
		// receives the raw reply text for the caller to parse.
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
	
	/**设置各种音源Box配置的数据**/
	public static void volleyBeebaSetBoxCPConfig(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+SET_CP_CONFIGS_PATH;
		else
			url = BOX_BASE_URL+SET_CP_CONFIGS_PATH;
		Logger.v(PROTOCOL_TAG, url);
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
	
	/**取得Box的基础数据如版本等内容**/
	public static void volleyBeebaGetBoxInfo(Context context, String boxIp, Listener<JSONObject> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+GET_DEVICE_INFO_PATH;
		else
			url = BOX_BASE_URL+GET_DEVICE_INFO_PATH;
		Logger.v(PROTOCOL_TAG, url);
		// Device info uses a JSON request with code 0 and null in place of postData, and its
		// Listener receives a JSONObject.
		NetworkKit.networkKitDoJSONRequest(context, url, 0, null, responseListener, errorListener);
	}
	
	/**获取音乐播放器睡眠时间**/
	public static void volleyBeebaGetBoxPlayTime(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		// Sleep-time read and write both send postData as string requests with code 1, differing
		// only in path.
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+GET_PLAYER_TIME_PATH;
		else
			url = BOX_BASE_URL+GET_PLAYER_TIME_PATH;
		Logger.v(PROTOCOL_TAG, url);
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
		
	/**执行服务接口操作**/
	public static void volleyBeebaSetBoxCPAction(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+DO_CP_ACTION_PATH;
		else
			url = BOX_BASE_URL+DO_CP_ACTION_PATH;
		Logger.v(PROTOCOL_TAG, url);
		// CP actions use the same box URL rule and string-request form as the config helpers.
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
	
	/**设置小盒子名称**/	
	public static void volleyBeebaSetBoxNewName(String boxIp, final String name, Listener<String> responseListener, ErrorListener errorListener){
		// The payload is a one-field JSON object; the name "Kitchen" gives {"name":"Kitchen"}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		final JSONObject postData = new JSONObject(params);
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+SET_DEVICE_INFO_PATH;
		else
			url = BOX_BASE_URL+SET_DEVICE_INFO_PATH;
		// Bypasses NetworkKit and adds straight to the application-wide queue, so the body
		// encoding is chosen here.
		RequestQueue queues = DMCApplication.getHttpQueues();
		StringRequest stringRequest = null;
		// When isHighPerformanceDevice() is false, the body is the literal text data= followed by
		// the JSON, sent as text/plain; the name "Kitchen" gives the body data={"name":"Kitchen"}.
		if(!ProtocolApi.isHighPerformanceDevice()){
			stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener){
				@Override
				public String getBodyContentType() {
					return "text/plain";
				}
				
				@Override
				public byte[] getBody() throws AuthFailureError {
					return ("data=" + postData.toString()).getBytes();
				}
			};
			// 8000 ms timeout, 0 retries and a backoff multiplier of 1.0 allow one attempt that
			// gives up after 8 seconds.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
		}else{
			stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("data", postData.toString());
				Logger.i(PROTOCOL_TAG, "networkKitDoStringRequest params=" + map.toString());
				return map;
			}
			};
		}
		// No Context parameter is needed because the queue comes from the application object.
		queues.add(stringRequest);
	}
	
	/**设置系统操作API**/
	public static void volleyBeebaSetBoxSystemAction(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+DO_SYSTEM_ACTION_PATH;
		else
			url = BOX_BASE_URL+DO_SYSTEM_ACTION_PATH;
		Logger.v(PROTOCOL_TAG, url);
		// System actions share the config helpers' string-request form with code 1.
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
		
	/**设置音乐播放器睡眠时间**/
	public static void volleyBeebaSetBoxPlayTime(Context context, JSONObject postData, String boxIp, Listener<String> responseListener, ErrorListener errorListener){
		String url =null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+SET_PLAYER_TIME_PATH;
		else
			url = BOX_BASE_URL+SET_PLAYER_TIME_PATH;
		Logger.v(PROTOCOL_TAG, url);
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}
	
	/**WIFI设置URL，网络配置SSID等**/
	public static void volleyBeebaSetWifi(Context context, JSONObject postData, Listener<String> responseListener, ErrorListener errorListener){
		// The only helper whose host comes from BoxConstants rather than a box IP or BOX_BASE_URL.
		String url = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + VolleyRequests.beebaSetWifi;
		NetworkKit.networkKitDoStringRequest(context, 1, url, postData, responseListener, errorListener);
	}	
		
	/**获取小盒子连接信息**/
	public static void volleyBeebaGetConnectInfo(Context context, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// No boxIp parameter, so connection info always goes to BOX_BASE_URL.
		String url = BOX_BASE_URL+GET_CONNECTION_INFO_PATH;
		NetworkKit.networkKitDoJSONRequest(context, url, 0, null, responseListener, errorListener);
	}

	/**小盒子配置结束确认**/
	public static void volleyBeebaSetupFinished(Context context, Listener<JSONObject> responseListener, ErrorListener errorListener){//no params
		String url=BOX_BASE_URL+SETUP_FINISHED_PATH;
		NetworkKit.networkKitDoJSONRequest(context, url, 0, null, responseListener, errorListener);
	}
	
	/*检查更新API*/
	public static void volleyBeebaGetUpgradeInfo(Context context, String boxIp, Listener<JSONObject> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+GET_UPGRADE_INFO_PATH;
		else
			url = BOX_BASE_URL+GET_UPGRADE_INFO_PATH;
		Logger.v(PROTOCOL_TAG, url);
		// Upgrade check and upgrade start both pass null in place of postData and use code 0,
		// differing only in path.
		NetworkKit.networkKitDoJSONRequest(context, url, 0, null, responseListener, errorListener);
	}
	
	/*升级API*/
	public static void volleyBeebaStartUpgrade(Context context, String boxIp, Listener<JSONObject> responseListener, ErrorListener errorListener){
		String url = null;
		if(!TextUtils.isEmpty(boxIp))
			url = "http://"+boxIp+START_UPGRADE_PATH;
		else
			url = BOX_BASE_URL+START_UPGRADE_PATH;
		Logger.v(PROTOCOL_TAG, url);
		NetworkKit.networkKitDoJSONRequest(context, url, 0, null, responseListener, errorListener);
	}
	
	/**
	 * Douban login and playlist calls use NetworkKit's Douban-specific entry points with code 0;
	 * DouBanClient.getUserInfo goes through volleyDoubanLogin.
	 */
	public static void volleyDoubanLogin(Context context, String url, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoDoubanLoginJSONRequestWithToken(context, url, token, 0, responseListener, errorListener);
	}
	
	public static void volleyDoubanPlayList(Context context, String url, String token, Listener<String> responseListener, ErrorListener errorListener){
		NetworkKit.networkKitDoDoubanJSONRequestWithToken(context, url, token, 0, responseListener, errorListener);
	}
	/*Tools*/
	public static void volleyBeebaReportLog(Context context, String info, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// The report text becomes the error_msg query value, followed by &ver= and the version
		// name looked up from the app's package name.
		String urlLog = DEBUG_LOG_URL + info +"&ver="+CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		Logger.v(PROTOCOL_TAG, "reportURL="+urlLog);
		NetworkKit.networkKitDoJSONRequest(context, urlLog, 0, null, responseListener, errorListener);
	}	
	
	public static void volleyBeebaReportNetinfo(Context context, String info, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// Same layout as the debug report, with info as the p value.
		String urlLog = NETINFO_LOG_URL + info +"&ver="+CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		Logger.v(PROTOCOL_TAG, "Netinfo URL="+urlLog);
		NetworkKit.networkKitDoJSONRequest(context, urlLog, 0, null, responseListener, errorListener);
	}	
	
	public static void volleyBeebaReportNetFailed(Context context, int code, String method, String failedInfo, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// Builds a pipe-separated p value: code 404, method "getBoxInfo" and info "timeout" give
		// p=code|404|method|getBoxInfo|info|timeout before the &ver= suffix.
		String urlLog = NETFAIL_LOG_URL + code + "|method|" + method + "|info|" + failedInfo+"&ver="+CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		Logger.v(PROTOCOL_TAG, "NetFailReport URL="+urlLog);
		NetworkKit.networkKitDoJSONRequest(context, urlLog, 0, null, responseListener, errorListener);
	}
	public static void volleyBeebaReportUnsupportWarning(Context context, String faildedMsg, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// The text follows the message| prefix already in the base URL, so the message "x" yields
		// p=message|x.
		String urlLog = UNSUPPORT_LOG_URL + faildedMsg +"&ver="+CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		Logger.v(PROTOCOL_TAG, "UnsupportWarnning URL="+urlLog);
		NetworkKit.networkKitDoJSONRequest(context, urlLog, 0, null, responseListener, errorListener);
	}
	
	public static void volleyBeebaReportMpdConnectFailed(Context context, String reportMsg, Listener<JSONObject> responseListener, ErrorListener errorListener){
		// Same message| layout as the unsupported-feature warning, under the mpdConnectFailed
		// event.
		String urlLog = MPD_CONNECT_FAILED_LOG_URL + reportMsg +"&ver="+CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		Logger.v(PROTOCOL_TAG, "boxMpdConnectFailed URL="+urlLog);
		NetworkKit.networkKitDoJSONRequest(context, urlLog, 0, null, responseListener, errorListener);
	}
}
