/*
 * Talks to the connected speaker box and to a cloud service over HTTP with Volley, and reports
 * each outcome to a caller's Handler as a Message whose what code marks success or failure. Every
 * Volley request built in this class goes through one static RequestQueue, which is created on
 * first use and dropped by cancleRequestQueue. The box's device-info JSON is kept in a static
 * cache that is filled by getBoxInfo or restored from SharedPreferences. The static getters
 * resolve the device id, name, mac, version, product id and ip by checking the local MPD
 * connection first, then the remote connection, then the last connected device. The product id
 * then decides which features, channels and request body format the device gets.
 */
package cn.brilaro.app.request;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.DeviceManagerActivity;
import cn.brilaro.app.activity.SystemRecoveryActivity;
import cn.brilaro.app.activity.UpgradeActivity;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.pojo.PayAlbumInfo;
import cn.brilaro.app.pojo.UpgradeNewInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关的接口
 */
public class ProtocolApi {
	private static final String logTag = "ProtocolApiOfficial";

	/**
	 * Shared by every instance and every static method. The request methods create it with
	 * Volley.newRequestQueue when it is null, so it is rebuilt after either cancleRequestQueue
	 * overload sets it back to null.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Static cache of the box's "result" JSON. getBoxInfo and loadSDCardDeviceInfo set it,
	 * clearResponseBoxInfo clears it, and the id, name, mac, version, line-in and recovery getters
	 * read it, but only while ServerConfig.isMpdConnectSuccessed is true for most of them.
	 */
	private static JSONObject boxInfo = null;

	/**
	 * Per instance, unlike the static cache. It stays -1 until an error listener in getBoxInfo or
	 * clearSystemCache receives an HTTP status, and it then keeps the most recent such status.
	 */
	private int boxInfoErrorStatusCode = -1;

	public int getBoxInfoErrorStatusCode() {
		return boxInfoErrorStatusCode;
	}

	/**
	 * 从本地加载设备信息，本地无数据则不加载 <br/>
	 * 只有本地保存的mac与设备信息中的mac一致时才加载
	 * 
	 * @param context
	 */
	public static void loadSDCardDeviceInfo(Context context) {
		// 如果boxInfo已有数据，则无需再从本地读取
		if (boxInfo != null) {
			return;
		}
		// The preferences file and the key for the JSON text share one name. The mac and product
		// id are stored under separate keys in the same file.
		SharedPreferences preferences = context.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
		String jsonData = preferences.getString("beeba_last_box_info", "");
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String mac = preferences.getString("beeba_last_box_info_mac", "");
			// The cache is loaded only when the saved mac is non-empty and equals the JSON's own
			// "mac" field. For example, a saved "aa" and a JSON mac of "aa" load the cache, while
			// a blank saved mac never does.
			if (!TextUtils.isEmpty(mac) && TextUtils.equals(jsonObject.optString("mac"), mac)) {
				Logger.i(logTag, "从本地读取设备信息：" + jsonObject);
				boxInfo = jsonObject;
			}
		} catch (Exception e) {
			// Any parse failure is swallowed here, which leaves boxInfo untouched.
			e.printStackTrace();
		}
	}

	/**
	 * 清空boxInfo对象
	 */
	public static void clearResponseBoxInfo() {
		if (boxInfo != null) {
			boxInfo = null;
		}
		// VipApi's static info is reset in the same call, so the device cache and the membership
		// data are always cleared together.
		VipApi.clearStaticInfo();
	}

	/**
	 * 清空箱子本地信息
	 * 
	 * @param context
	 */
	public static void clearSDCardDeviceInfo(Context context) {
		// Only the JSON entry is blanked. The saved mac and product id entries stay, so
		// getCacheEnabled can still fall back to the stored product id.
		SharedPreferences preferences = context.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("beeba_last_box_info", "");
		editor.apply();
	}

	/**
	 * 获取箱子系统信息
	 * 
	 * @param context
	 * @param ip
	 *            : box ip information
	 * @param handler
	 * @param haveNetworkForLocalConnect：用于局域网连接命令
	 */
	public void getBoxInfo(final Context context, String ip, final Handler handler, final boolean haveNetworkForLocalConnect) {
		String boxInfoUrl;
		// A non-empty ip is queried directly. A null or empty ip falls back to the fixed host in
		// BoxConstants.
		if (!TextUtils.isEmpty(ip)) {
			boxInfoUrl = "http://" + ip + "/cgi-bin/luci/api/config/get_device_info";
		} else {
			boxInfoUrl = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + "/cgi-bin/luci/api/config/get_device_info";
		}

		Logger.i(logTag, "boxInfoUrl ： " + boxInfoUrl);
		// Without a context no request is queued, and the handler (if any) gets
		// MSG_REQUES_GET_BOX_INFO_FAILURE with a short text.
		if (context != null) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, boxInfoUrl, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Logger.i(logTag, "设备信息：" + response.toString());
					try {
						// getJSONObject throws when "result" is missing, so that case ends in the
						// catch below with the exception message appended to the failure text.
						JSONObject response_BoxInfo = response.getJSONObject("result");
						if (response_BoxInfo == null) {
							sendValueMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE, "请求失败");
						} else {
							// The static cache is replaced before the handler is told, so code
							// that reads getResponseBoxInfo while handling
							// MSG_REQUES_GET_BOX_INFO_SUCCESS already sees the new data.
							boxInfo = response_BoxInfo;
							if (handler != null) {
								// 通过Handler返回箱子信息
								Message message = handler.obtainMessage();
								message.what = BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS;
								// message.obj is the same JSONObject that was just cached, so the
								// handler and the static getters share one instance.
								message.obj = response_BoxInfo;
								message.sendToTarget();
							}

							// The local-device flag is only ever set here, and only after a
							// successful reply. Failures leave it as it was.
							if (haveNetworkForLocalConnect) {
								DeviceStatus.is_local_device = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendValueMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE, "请求失败：" + e.getMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The failure message carries the hint text from VolleyErrorHandler.errorHint
					// rather than a code.
					sendValueMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE, VolleyErrorHandler.errorHint(error));
					if (error != null && error.networkResponse != null) {
						// The status code is kept on the instance so callers can read
						// getBoxInfoErrorStatusCode after a MSG_REQUES_GET_BOX_INFO_FAILURE; it
						// keeps its last value and is not reset on success.
						boxInfoErrorStatusCode = error.networkResponse.statusCode;
					}
					Logger.e(logTag, "================");
					Log.e(logTag, error.getMessage(), error);
					Logger.e(logTag, "================");
				}
			});
			if (requestQueue != null) {
				requestQueue.add(request);
			}
		} else {
			Logger.w(logTag, "getBoxInfo context is null");
			sendValueMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_INFO_FAILURE, "请求失败");
		}
	}

	/**
	 * 箱子WiFi信息
	 * 
	 * @param context
	 * @param ip
	 * @param handler
	 */
	public void getBoxWiFi(Context context, String ip, final Handler handler) {
		// The URL is built before the checks below. An empty ip is then rejected without a
		// request.
		String finalWifiUrl = "http://" + ip + "/cgi-bin/luci/api/wireless/get_wifi_info";
		// With a null handler, sendMessage does nothing, so this case ends silently.
		if (context == null || handler == null) {
			sendMessage(handler, BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE);
			return;
		} else if (TextUtils.isEmpty(ip)) {
			sendMessage(handler, BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE);
			return;
		} else {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest requestWifiInfo = new JsonObjectRequest(Request.Method.GET, finalWifiUrl, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						try {
							Logger.i(logTag, "response:" + response.toString());
							// The signal is sent as an Integer in message.obj with what
							// MSG_GET_BOX_WIFI_INFO_SUCCESS; a missing signal key ends in
							// MSG_GET_BOX_WIFI_INFO_FAILURE.
							int signal = response.getInt("signal");
							Logger.d(logTag, "############ 信号强度为：" + signal);
							Message message = handler.obtainMessage();
							message.obj = signal;
							message.what = BoxConstants.MSG_GET_BOX_WIFI_INFO_SUCCESS;
							message.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							sendMessage(handler, BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE);
						}
					} else {
						sendMessage(handler, BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					sendMessage(handler, BoxConstants.MSG_GET_BOX_WIFI_INFO_FAILURE);
					Logger.e(logTag, "================");
					Log.e(logTag, error.getMessage(), error);
					Logger.e(logTag, "================");
				}
			});
			requestQueue.add(requestWifiInfo);
		}
	}

	/**
	 * 获取箱子Token
	 * 
	 * @param context
	 * @param handler
	 */
	public void getBoxToken(final Context context, final Handler handler) {
		// Both the context and the handler are required, since the reply can only be reported
		// through the handler and the token is stored through the context.
		if (context == null || handler == null) {
			sendMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE);
			return;
		}

		// getDeviceIP walks its fallback chain. Only when that yields nothing is the fixed
		// BoxConstants host used.
		String deviceIP = getDeviceIP();
		String getTokenurl = "";
		if (!TextUtils.isEmpty(deviceIP)) {
			getTokenurl = "http://" + deviceIP + "/cgi-bin/luci/api/config/get_cp_configs";
		} else {
			getTokenurl = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + "/cgi-bin/luci/api/config/get_cp_configs"; // 备用接口
		}

		// The JSON {"cp": …} built here is what the form-encoded branch below sends as the value
		// of "data".
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cp", "beeba");
		final JSONObject jsonObject = new JSONObject(dataMap);

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		Logger.d(logTag, "获取设备token：" + getTokenurl);

		final Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					sendMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE);
				} else {
					try {
						JSONObject result = new JSONObject(response);
						JSONObject configs = result.getJSONObject("configs");
						String access_token = configs.getString("access_token");
						// The token is stored and MSG_REQUES_GET_BOX_TOKEN_SUCCESS is sent only
						// for a non-empty access_token; any missing key in the reply ends in
						// MSG_REQUES_GET_BOX_TOKEN_FAILURE.
						if (!TextUtils.isEmpty(access_token)) {
							Logger.i(logTag, "开始设置全局的token");
							setTokenApplication(context, access_token);
							sendCode(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_SUCCESS);
						} else {
							Logger.e(logTag, "设置全局的token失败");
							sendMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.e(logTag, "设置全局的token失败");
						sendMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE);
					}
				}
			}
		};

		final Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(logTag, "onErrorResponse:" + error);
				sendMessage(handler, BoxConstants.MSG_REQUES_GET_BOX_TOKEN_FAILURE);
			}
		};

		// The body format depends on the model. The six high-performance product ids get a
		// form-encoded "data" parameter through getParams. All other models get the same content
		// written literally as a text/plain body.
		if (isHighPerformanceDevice()) {
			StringRequest requestBoxToken = new StringRequest(Request.Method.POST, getTokenurl, successListener, errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("data", jsonObject.toString());
					return map;
				}
			};
			requestQueue.add(requestBoxToken);
		} else {
			StringRequest requestBoxToken = new StringRequest(Request.Method.POST, getTokenurl, successListener, errorListener) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// This literal carries the same fields as dataMap, but it is sent unencoded
					// and uses the platform default charset.
					return "data={\"cp\":\"beeba\"}".getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "text/plain";
				}
			};
			requestQueue.add(requestBoxToken);
		}
	}

	/**
	 * 设置箱子CP,登录CP用户
	 * 
	 * @param context
	 * @param handler
	 */
	public void setBoxCPAction(final Context context, final Handler handler) {
		// It follows the same sequence as getBoxToken: the ip comes from getDeviceIP, with the
		// fixed host as the fallback, and the request body form is again chosen by
		// isHighPerformanceDevice.
		if (context == null || handler == null) {
			sendMessage(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE);
			return;
		}

		String deviceIP = getDeviceIP();
		String getTokenurl = "";
		if (!TextUtils.isEmpty(deviceIP)) {
			getTokenurl = "http://" + deviceIP + "/cgi-bin/luci/api/config/do_cp_action";
		} else {
			getTokenurl = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + "/cgi-bin/luci/api/config/do_cp_action"; // 备用接口
		}

		// The "action" key is what distinguishes this call from getBoxToken.
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cp", "beeba");
		dataMap.put("action", "login");
		final JSONObject jsonObject = new JSONObject(dataMap);

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		final Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					sendMessage(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE);
				} else {
					try {
						JSONObject result = new JSONObject(response);
						// getInt throws when "status" is absent or not numeric, and that falls
						// into the catch as a failure.
						int resultCode = result.getInt("status");
						// Only status 200 counts as success (MSG_REQUES_SET_BOX_CP_ACTION_SUCCESS);
						// any other status, an empty body or unparsable JSON gives
						// MSG_REQUES_SET_BOX_CP_ACTION_FAILURE.
						if (resultCode == 200) {
							sendCode(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_SUCCESS);
						} else {
							sendMessage(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE);
					}
				}
			}
		};

		final Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(logTag, "onErrorResponse");
				sendMessage(handler, BoxConstants.MSG_REQUES_SET_BOX_CP_ACTION_FAILURE);
			}
		};

		// The same model split as in getBoxToken decides between a form-encoded body and a raw
		// text body.
		if (isHighPerformanceDevice()) {
			StringRequest requestBoxToken = new StringRequest(Request.Method.POST, getTokenurl, successListener, errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("data", jsonObject.toString());
					return map;
				}
			};
			requestQueue.add(requestBoxToken);
		} else {
			StringRequest requestBoxToken = new StringRequest(Request.Method.POST, getTokenurl, successListener, errorListener) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// This literal mirrors dataMap's two fields for models that take the raw text
					// body.
					return "data={\"cp\":\"beeba\",\"action\":\"login\"}".getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "text/plain";
				}
			};
			requestQueue.add(requestBoxToken);
		}
	}

	// 检测固件升级
	public static void checkFirmwareVersion(final Context context, final Handler handler, final boolean autoCheck) {
		// The flag is reset before any check, so a failed or incomplete check leaves it false
		// instead of stale.
		DeviceManagerActivity.isHaveNewFirmware = false;

		if (context == null || handler == null) {
			Logger.e(logTag, "can't excute checkFirmwareVersion");
			if (handler != null) {
				CommonUtils.customSendEmptyMessage(handler, MSG_CHECK_FIRMWARE_VERSION_FAILURE);
			}
			return;
		}

		// B1S is rewritten to B01 before both the series test and the cloud query, so the cloud is
		// always asked about B01 for either id.
		String productID = ProtocolApi.getProductID();
		if (productID != null) {
			if (productID.equals("B1S")) {
				productID = "B01";
			}
		}
		boolean canUseNewInterface = false;// M系列特供
		// 判断是否为M系列设备
		if (productID != null && productID.length() >= 2) {
			String compareWord = productID.substring(0, 1);
			if ((compareWord.equals("M") || compareWord.equals("C")) && productID.substring(1, 2).equals("1")) {
				canUseNewInterface = true;
				Logger.i(logTag, "确定为M系列");
			}
		}

		if (canUseNewInterface) {
			Logger.i(logTag, "执行检测固件升级的设备接口");
			// This branch hands off to DeviceManagerActivity.setCheckUpgradeInfo and sends no
			// handler message from here.
			DeviceManagerActivity.setCheckUpgradeInfo(context, false);
		} else {
			Logger.i(logTag, "执行检测固件升级的云端接口");
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			// The query's data JSON holds the product id after the B1S mapping, plus the firmware
			// version and device id from the static getters.
			String data = "{\"product_id\":\"" + productID + "\",\"version\":\"" + getFirmwareVersion()
					+ "\",\"device_id\":\"" + getDeviceID() + "\"}";
			String url = "https://api.musicbox.example/versions/firmware?data=" + data;
			Logger.i(logTag, "检测固件升级云端url: " + url);
			// Because the field is set back to null after this block, the check passes on a later
			// call and a new request with the current URL is built.
			if (firmwareRequest == null) {
				firmwareRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							CommonUtils.customSendEmptyMessage(handler, MSG_CHECK_FIRMWARE_VERSION_FAILURE);
							return;
						}
						Logger.i(logTag, response.toString());
						try {
							// The static flag takes the cloud's "upgrade" value. A missing key
							// throws and is reported as failure.
							DeviceManagerActivity.isHaveNewFirmware = response.getBoolean("upgrade");
							if (DeviceManagerActivity.isHaveNewFirmware) {
								JSONObject newObject = response.getJSONObject("new");
								if (newObject.getBoolean("is_enforce")) {
									Logger.i(logTag, "属于强制固件升级");
									String newVersion = newObject.getString("version");
									String desc = newObject.getString("desc");
									String currentVersion = getFirmwareVersion();
									DeviceManagerActivity.newFirmwareVersion = newVersion;

									UpgradeNewInfo upgradeNewInfo = new UpgradeNewInfo();
									upgradeNewInfo.setType("device");
									upgradeNewInfo.setIs_enforce("true");
									upgradeNewInfo.setDesc(desc);
									upgradeNewInfo.setVersion(newVersion);
									upgradeNewInfo.setOldVersion(currentVersion);
									Intent intent = new Intent();
									intent.setClass(context, UpgradeActivity.class);
									// NEW_TASK is needed because the context may be a Service or
									// the application rather than an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle bundle = new Bundle();
									bundle.putSerializable("UPGRADE_NEW_INFO", upgradeNewInfo);
									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {
									Logger.w(logTag, "不属于强制固件升级，执行旧的检测固件升级接口");
									// For a non-forced upgrade, no handler message is sent here.
									// The device-side check takes over instead.
									DeviceManagerActivity.setCheckUpgradeInfo(context, false);
								}
							} else {
								Logger.i(logTag, "固件不需要升级");
								// Only the no-upgrade answer produces
								// MSG_FIRMWARE_NOT_NEED_UPGRADE. A forced upgrade opens
								// UpgradeActivity instead.
								CommonUtils.customSendEmptyMessage(handler, MSG_FIRMWARE_NOT_NEED_UPGRADE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtils.customSendEmptyMessage(handler, MSG_CHECK_FIRMWARE_VERSION_FAILURE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(logTag, "onErrorResponse ： " + error);
						CommonUtils.customSendEmptyMessage(handler, MSG_CHECK_FIRMWARE_VERSION_FAILURE);
					}
				});
				requestQueue.add(firmwareRequest);
			}
			firmwareRequest = null;
		}
	}

	/**
	 * These what codes are sent through CommonUtils.customSendEmptyMessage by the two version
	 * checks. MSG_APP_NEED_UPGRADE is sent only just before UpgradeActivity is started.
	 */
	public static final int MSG_CHECK_FIRMWARE_VERSION_FAILURE = 1101;
	public static final int MSG_FIRMWARE_NOT_NEED_UPGRADE = 1103;
	public static final int MSG_APP_NOT_NEED_UPGRADE = 1104;
	public static final int MSG_APP_NEED_UPGRADE = 1105;

	/**
	 * Holds the cloud firmware request only during checkFirmwareVersion, because it is cleared at
	 * the end of each cloud-branch call.
	 */
	private static JsonObjectRequest firmwareRequest;

	/**
	 * 检查是否有新的App
	 *
	 * 备注: Handler类型1104代表不需要更新，1105代表需要更新
	 * 
	 * @param context
	 * @param handler
	 */
	public static void checkAppVersion(final Context context, final Handler handler) {
		// The flag is reset first, so it only becomes true when the reply says an update exists.
		DeviceManagerActivity.isHaveNewApp = false;
		if (context == null || handler == null) {
			Logger.e(logTag, "can't excute checkAppVersion");
			if (handler != null) {
				// A missing context is reported with the same code as a real "up to date" answer.
				CommonUtils.customSendEmptyMessage(handler, MSG_APP_NOT_NEED_UPGRADE);
			}
		} else {
			// The query's data JSON carries the fixed product id "And" and this app's version
			// name, taken from its own package.
			String url_upgrade = "https://api.musicbox.example/" + "versions/android?data=" + String.format("{\"product_id\":\"And\", \"version\":\"%1$s\"}", CommonUtils.getVersionName(context, CommonUtils.getPackageName(context)) + "");
			Logger.i(logTag, "url_upgrade---->>> " + url_upgrade);

			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}

			StringRequest request = new StringRequest(Request.Method.GET, url_upgrade, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (TextUtils.isEmpty(response)) {
						CommonUtils.customSendEmptyMessage(handler, MSG_APP_NOT_NEED_UPGRADE);
					} else {
						Logger.i(logTag, "response : " + response);

						// The chained assignment stores the result in the static flag and in the
						// local variable at once.
						boolean isHaveNewApp = DeviceManagerActivity.isHaveNewApp = UpgradeJsonReader.getUpgrade(response);
						UpgradeNewInfo upgradeNewInfo = UpgradeJsonReader.getUpgradeNewInfo(response);
						DeviceManagerActivity.newAPPVersion = upgradeNewInfo.getVersion();
						String upgradeSecurity = UpgradeJsonReader.getUpgradeSecurity(response);

						if (isHaveNewApp) {
							// A new version whose is_enforce is empty ends here, with no handler
							// message and no activity started.
							if (TextUtils.isEmpty(upgradeNewInfo.getIs_enforce())) {
								return;
							}
							// The handler is told before UpgradeActivity is launched, and the
							// activity also receives the security string read from the same reply.
							CommonUtils.customSendEmptyMessage(handler, MSG_APP_NEED_UPGRADE);
							Intent dialogintent = new Intent();
							dialogintent.setClass(context, UpgradeActivity.class);
							Bundle dialogbundle = new Bundle();
							dialogbundle.putSerializable("UPGRADE_NEW_INFO", upgradeNewInfo);
							dialogbundle.putString("Security", upgradeSecurity);
							dialogintent.putExtras(dialogbundle);
							dialogintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(dialogintent);
						} else {
							Logger.i(logTag, "应用已是最新版本");
							CommonUtils.customSendEmptyMessage(handler, MSG_APP_NOT_NEED_UPGRADE);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(logTag, error.getMessage(), error);
					// Network errors are also reported as MSG_APP_NOT_NEED_UPGRADE, so the handler
					// sees the same code for "no update" and "check failed".
					CommonUtils.customSendEmptyMessage(handler, MSG_APP_NOT_NEED_UPGRADE);
				}
			});

			requestQueue.add(request);
		}
	}

	/**
	 * 检查固件升级状态
	 * 
	 * @param context
	 * @param handler
	 */
	public static void checkFirmwareUpgradeState(Context context, final Handler handler) {
		// A null context with a handler reports failure as message MSG_FIRMWARE_UPGRADE_FAILURE;
		// with no handler the method only logs, since there is nowhere to report.
		if (context == null && handler != null) {
			handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE);
			return;
		} else if (handler == null) {
			Logger.e(logTag, "can't excute checkBoxFirmwareUpgrateInfo");
			return;
		}

		// A final copy of the context is made so the listeners below can use it.
		final Context boxContext = context;

		// This call targets ServerConfig.ip directly rather than using getDeviceIP's fallback
		// chain.
		VolleyRequests.volleyBeebaStartUpgrade(context, ServerConfig.ip, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					Logger.e(logTag, "can't excute checkFirmwareUpgradeState");
					handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE);
					CommonUtils.showTip(boxContext, "监测固件升级状态失败, response is null");
					return;
				}

				Logger.i(logTag, "开始升级信息：" + response.toString());

				try {
					int status = response.getInt("status");
					// Message MSG_FIRMWARE_UPGRADE_SUCCESS means status 200; every failure path
					// sends MSG_FIRMWARE_UPGRADE_FAILURE and most also show a tip.
					if (status == 200) {
						handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_SUCCESS);
					} else {
						handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE);
						CommonUtils.showTip(boxContext, "监测固件升级状态失败, status:" + status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE);
					CommonUtils.showTip(boxContext, "监测固件升级状态失败, " + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(logTag, "获取固件升级信息失败GetBoxUpgradeInfoError:" + error.getMessage(), error);
				// VolleyErrorHandler.error is given the context before the handler is notified.
				VolleyErrorHandler.error(boxContext, error);
				handler.sendEmptyMessage(SystemRecoveryActivity.MSG_FIRMWARE_UPGRADE_FAILURE);
			}
		});
	}

	/**
	 * 检查系统恢复文件下载状态
	 * 
	 * @param context
	 * @param handler
	 */
	public static void checkSystemRecoveryFileDownloadState(Context context, final Handler handler) {
		// Messages here mean MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS when an upgrade file is ready
		// and MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE for no upgrade or any failure.
		if (context == null && handler != null) {
			handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
			return;
		} else if (handler == null) {
			Logger.e(logTag, "can't excute checkBoxFirmwareUpgrateInfo");
			return;
		}

		// As in checkFirmwareUpgradeState, the ip is taken straight from ServerConfig.
		String ip = ServerConfig.ip;
		Logger.i(logTag, "### 系统恢复文件下载 ip : " + ip);

		final Context boxContext = context;

		VolleyRequests.volleyBeebaGetUpgradeInfo(context, ip, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
					CommonUtils.showTip(boxContext, "监测文件下载状态失败, response is null");
					return;
				}

				try {
					int status = response.getInt("status");
					Logger.i(logTag, "得到固件升级信息：" + response.toString() + ",status=" + status);
					if (status == 200) {
						// Status 200 alone is not enough: result.upgrade must also be true for
						// success. If "result" or "upgrade" is missing, the catch below reports
						// failure with a tip.
						JSONObject jsonObject = response.getJSONObject("result");
						if (jsonObject.getBoolean("upgrade")) {
							handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS);
						} else {
							// Here the reply is valid but no file is ready, so failure is sent
							// without a tip.
							handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
						}
					} else {
						handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
						CommonUtils.showTip(boxContext, "监测文件下载状态失败, status:" + status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
					CommonUtils.showTip(boxContext, "监测文件下载状态失败, " + e.toString());
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(logTag, "GetBoxUpgradeInfoError:" + error.getMessage(), error);
				CommonUtils.showTip(boxContext, "监测文件下载状态" + VolleyErrorHandler.errorHint(error));
				handler.sendEmptyMessage(SystemRecoveryActivity.MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE);
			}
		});
	}

	/**
	 * 关闭设备
	 * 
	 * @param context
	 * @param handler
	 */
	public void powerOff(final Context context, final Handler handler) {
		// Both the context and the handler are needed. If either is missing, the else branch
		// reports failure when a handler exists.
		if (context != null && handler != null) {
			String actionUrl = "";
			String deviceIP = getDeviceIP();
			if (!TextUtils.isEmpty(deviceIP)) {
				actionUrl = "http://" + deviceIP + "/cgi-bin/luci/api/config/do_system_action";
			} else {
				actionUrl = cn.brilaro.app.constants.BoxConstants.beebaMainURLHost + "/cgi-bin/luci/api/config/do_system_action"; // 备用接口
			}

			// The body is {"action": …} wrapped in the form parameter "data".
			final Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("action", "poweroff");
			final JSONObject jsonObject = new JSONObject(dataMap);

			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}

			// Unlike getBoxToken, this request always uses form parameters, whatever the model.
			StringRequest requestBoxToken = new StringRequest(Request.Method.POST, actionUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject result = new JSONObject(response);
						// A reply without status counts as 0 and so as failure
						// (MSG_POWER_OFF_FAILURE); MSG_POWER_OFF_SUCCESS is sent only for status
						// 200.
						int resultCode = 0;
						if (result.has("status")) {
							resultCode = result.getInt("status");
						}
						if (resultCode == 200) {
							sendCode(handler, BoxConstants.MSG_POWER_OFF_SUCCESS);
						} else {
							sendMessage(handler, BoxConstants.MSG_POWER_OFF_FAILURE);
							// The tip shows the status received, for example "status:0" when the
							// key was absent.
							CommonUtils.showTip(context, "关闭设备失败, status:" + resultCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(handler, BoxConstants.MSG_POWER_OFF_FAILURE);
						CommonUtils.showTip(context, "关闭设备失败, " + e.toString());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.e(logTag, "onErrorResponse");
					VolleyErrorHandler.error(context, error);
					sendMessage(handler, BoxConstants.MSG_POWER_OFF_FAILURE);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("data", jsonObject.toString());
					return params;
				}
			};
			requestQueue.add(requestBoxToken);
		} else {
			sendMessage(handler, BoxConstants.MSG_POWER_OFF_FAILURE);
		}
	}

	/**
	 * 清除系统缓存
	 * 
	 * @param context
	 * @param ip
	 * @param handler
	 */
	public void clearSystemCache(final Context context, String ip, final Handler handler) {
		// The ip is checked before the context and the handler, so an empty ip is reported and a
		// tip is attempted even when the context is null.
		if (TextUtils.isEmpty(ip)) {
			sendMessage(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE);
			CommonUtils.showTip(context, "清除设备系统缓存失败, ip is empty");
			return;
		}

		String actionUrl = "http://" + ip + "/cgi-bin/luci/api/down/clear_cache";
		Logger.i(logTag, "boxInfoUrl ： " + actionUrl);

		if (context != null && handler != null) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, actionUrl, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response == null) {
						sendMessage(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE);
						CommonUtils.showTip(context, "清除设备系统缓存失败, response is null");
						return;
					}
					Logger.i(logTag, "清空设备信息：" + response.toString());
					// resultCode stays 0 when "status" is absent or not numeric. A non-numeric
					// status therefore shows two tips: the parse error and then "status:0".
					int resultCode = 0;
					if (response.has("status")) {
						try {
							resultCode = response.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtils.showTip(context, "清除设备系统缓存失败, " + e.toString());
						}
					}
					if (resultCode == 200) {
						sendCode(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_SUCCESS);
					} else {
						sendMessage(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE);
						CommonUtils.showTip(context, "清除设备系统缓存失败, status:" + resultCode);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyErrorHandler.error(context, error);
					sendMessage(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE);
					if (error != null && error.networkResponse != null) {
						// This writes the same field as getBoxInfo, so getBoxInfoErrorStatusCode
						// may report a failed cache clear.
						boxInfoErrorStatusCode = error.networkResponse.statusCode;
					}
					Logger.e(logTag, "================");
					Log.e(logTag, error.getMessage(), error);
					Logger.e(logTag, "================");
				}
			});
			requestQueue.add(request);
		} else {
			// Each missing argument is logged on its own line, and then failure is sent, which is
			// a no-op when the handler is null.
			if (context == null) {
				Logger.w(logTag, "clearSystemCache context is null");
			}
			if (handler == null) {
				Logger.w(logTag, "clearSystemCache handler is null");
				CommonUtils.showTip(context, "清除设备系统缓存失败, handler is null");
			}
			sendMessage(handler, BoxConstants.MSG_CLEAR_SYSTEM_CACHE_FAILURE);
		}
	}

	/**
	 * 使用语音搜索
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 * @param deviceID
	 * @throws JSONException
	 */
	public void beebaVoiceSearch(final Context context, final Handler handler, String url, final String deviceID) throws JSONException {
		// Results go out as what 4 with a text code, and what 5 on success. "-0" means the
		// arguments were incomplete.
		if (context == null || handler == null || TextUtils.isEmpty(url)) {
			sendTextMessage(handler, 4, "-0");
			return;
		}
		// The device id is placed in the path exactly as given.
		String targetUrl = "https://api.musicbox.example/musics/" + "sf_smart_search/" + "device_id/" + deviceID;
		Logger.i(logTag, "### url : " + targetUrl);
		Logger.i(logTag, "### text : " + url);

		// The url parameter holds JSON text, not an address. It is parsed here synchronously, so
		// invalid text throws JSONException to the caller before any request is queued.
		final JSONObject jsonObject = new JSONObject(url);
		// The token is read once, when the request is built. A token stored later is not used by
		// this request.
		final String token = getTokenApplication(context);

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST, targetUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (TextUtils.isEmpty(response)) {
						// "-2" marks an empty reply body.
						sendTextMessage(handler, 4, "-2");
					} else {
						Logger.i(logTag, "### 语音搜索response : " + response);
						JSONObject result = new JSONObject(response);

						// total为0时，认为没有找到歌曲
						if (result.has("total")) {
							int total = result.getInt("total");
							if (total == 0) {
								sendTextMessage(handler, 4, CommonUtils.getResourceString(context, R.string.this_song_is_not_found));
								return;
							}
						}

						// getJSONObject throws when "data" is missing, which ends in the catch
						// with "-5".
						JSONObject dataObject = result.getJSONObject("data");
						if (dataObject == null) {
							sendTextMessage(handler, 4, CommonUtils.getResourceString(context, R.string.this_song_is_not_found));
						} else {
							if (dataObject.has("total")) {
								int total = dataObject.getInt("total");
								if (total == 0) {
									sendTextMessage(handler, 4, CommonUtils.getResourceString(context, R.string.this_song_is_not_found));
									return;
								}
							}

							// With no "type" key, type stays empty and falls into the single-song
							// branch below.
							String type = "";
							if (result.has("type")) {
								type = result.getString("type");
							}
							String status = result.getString("status");
							if (status.equals("200")) {
								if (type.equals("playlist")) {
									Logger.i(logTag, "type : playlist");
									// While a playback-influence task runs, a confirm dialog takes
									// over with the action name and arguments, and the return
									// skips the what 5 message.
									if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
										PlayInfluenceHelper.showComfirmPlayDialog(context, "loadPlayListAndPlay", null, "",
												dataObject.getString("url"), 0);
										return;
									}
									DeviceConnectManager.loadPlayListAndPlay(context, dataObject.getString("url"), 0);
								} else if (type.equals("songs")) {
									Logger.i(logTag, "type : songs");

									// This reads the same "data" object again, so data_Object and
									// dataObject hold the same content.
									JSONObject data_Object = result.getJSONObject("data");

									String url = data_Object.getString("url");
									// The URLs are joined by "##". For example, "u1##u2" becomes
									// ["u1", "u2"], and a value without "##" becomes a one-element
									// list.
									String[] urls = url.split("##");
									ArrayList<String> urlList = new ArrayList<>();
									urlList.addAll(Arrays.asList(urls));

									if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
										PlayInfluenceHelper.showComfirmPlayDialog(context, "addSongsListToPlayListAndPlay", null, "",
												urlList, 0, true);
										return;
									}
									// A blank title is broadcast first, so the now-playing view is
									// reset before the batch starts.
									Intent intent = new Intent();
									intent.putExtra("Title", " ");
									intent.putExtra("Artist", "");
									intent.putExtra("Album", "");
									intent.setAction("NOW_PLAYING_INFO_UPDATE");
									context.sendBroadcast(intent);

									DeviceConnectManager.addSongsToPlayListAndPlay(context, urlList, 0, true);
								} else {
									Logger.i(logTag, "type : song");

									// The song is labelled with the voice-search channel name and
									// channel id "0". Fields absent from "data" are left unset.
									MpdSong mpdSong = new MpdSong();
									String channelName = context.getResources().getString(R.string.voice_search);
									mpdSong.setBeeba_song_key_channel_name(channelName);
									mpdSong.setBeeba_song_key_channel_id("0");
									if (dataObject.has("picture")) {
										mpdSong.setBeeba_song_key_picture(dataObject.getString("picture"));
									}
									if (dataObject.has("artist")) {
										mpdSong.setBeeba_song_key_artist(dataObject.getString("artist"));
									}
									if (dataObject.has("album")) {
										mpdSong.setBeeba_song_key_album(dataObject.getString("album"));
									}
									if (dataObject.has("title")) {
										mpdSong.setBeeba_song_key_title(dataObject.getString("title"));
									}
									if (dataObject.has("url")) {
										mpdSong.setBeeba_song_key_url(dataObject.getString("url"));
									}

									ArrayList<MpdSong> songs = new ArrayList<>();
									songs.add(mpdSong);
									// The single song is converted to a URL list, and only its
									// first entry is played or offered in the dialog.
									List<String> urlList = MpdServiceHelper.getSongUrlList(6, songs, null, false);

									if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
										PlayInfluenceHelper.showComfirmPlayDialog(context, "insertSongToPlayListAndPlay", null, "",
												urlList.get(0), 0);
										return;
									}
									Intent intent = new Intent();
									intent.putExtra("Title", mpdSong.getBeeba_song_key_title());
									intent.putExtra("Artist", mpdSong.getBeeba_song_key_artist());
									intent.putExtra("Album", mpdSong.getBeeba_song_key_album());
									intent.setAction("NOW_PLAYING_INFO_UPDATE");
									context.sendBroadcast(intent);

									if (urlList != null) {
										DeviceConnectManager.insertSongToPlayListAndPlay(context, urlList.get(0), true);
									}
								}
								// What 5 follows any of the three play paths once it has started
								// without a dialog.
								handler.sendEmptyMessage(5);
							} else if (status.equals("404")) {
								// A string "404" status gives "-3". Any other non-200 status gives
								// "-4".
								sendTextMessage(handler, 4, "-3");
							} else {
								sendTextMessage(handler, 4, "-4");
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Logger.e(logTag, "=====语音点歌失败=====");
					sendTextMessage(handler, 4, "-5");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.e(logTag, error.getMessage(), error);
				}
				Logger.e(logTag, "================");

				if (error != null && error.networkResponse != null) {
					// When there is an HTTP status, it is sent as text, for example "503". Codes
					// of 500 and above are only logged differently.
					int code = error.networkResponse.statusCode;

					if (code >= 500) {
						Log.e(logTag, "服务器出错，错误状态码：" + code + " , " + error.getMessage(), error);
					} else {
						Log.e(logTag, "请求错误，错误状态码：" + code + " , " + error.getMessage(), error);
					}

					sendTextMessage(handler, 4, code + "");
				} else {
					// "-6" means the error carried no HTTP response at all.
					sendTextMessage(handler, 4, "-6");
					Logger.e(logTag, "### error.networkResponse error");
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The header name is "bearer" and its value is the token read above, which may be
				// null if no token was stored.
				headers.put("bearer", token);

				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// The parsed search JSON is sent back out as the form field "data".
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", jsonObject.toString());
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 设置全局的token
	 * 
	 * @param context
	 * @param token
	 */
	public void setTokenApplication(Context context, String token) {
		if (context != null && !TextUtils.isEmpty(token)) {
			// The context must be a Service, because any other Context type makes this cast throw
			// ClassCastException.
			DMCApplication app = (DMCApplication) ((Service) context).getApplication();
			if (app != null) {
				app.setBeeba_token(token);
			}
		}
	}

	/**
	 * 获取全局的token
	 * 
	 * @param context
	 * @return token
	 */
	public static String getTokenApplication(Context context) {
		if (context == null) {
			return null;
		}
		// The context is only null-checked. The token itself comes from the DMCApplication
		// singleton.
		DMCApplication app = DMCApplication.getInstance();
		String token = null;
		if (app != null) {
			token = app.getBeeba_token();
		}
		return token;
	}

	/**
	 * 返回百度uuid
	 * 
	 * @param context
	 * @return
	 */
	public static String getBaiduUUID(Context context) {
		try {
			// An empty string is returned when nothing is cached, when "uuid" is missing, or when
			// reading it fails.
			if (boxInfo != null && boxInfo.has("uuid")) {
				return boxInfo.getString("uuid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前设备是否支持缓存，B系列和S10不支持
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getCacheEnabled(Context context) {
		String productID = getProductID();
		// When no product id can be resolved from the connection, the one saved in preferences is
		// used.
		if (TextUtils.isEmpty(productID) && context != null) {
			productID = context.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE)
					.getString("beeba_last_box_info_product_id", "");
		}
		if (!TextUtils.isEmpty(productID)) {
			// Caching is allowed unless the id starts with "B" or equals "S10". For example, "M10"
			// returns true, while "B01" shows the unsupported tip and returns false.
			if (!productID.startsWith("B") && !productID.equals("S10")) {
				return true;
			}
			CommonUtils.showTip(context, R.string.the_product_not_support_cache);
			return false;
		}
		// An id that stays empty after the fallback also returns false, but with a different tip.
		CommonUtils.showTip(context, "获取设备型号失败!");
		return false;
	}

	/**
	 * 返回设备id
	 * 
	 * @return
	 */
	public static String getDeviceID() {
		try {
			// With an MPD connection, the cached "device_id" wins and the last device's uuid is
			// the fallback. Otherwise the remote connection's id wins, with the same fallback. A
			// missing "device_id" key throws and ends as "".
			if (ServerConfig.isMpdConnectSuccessed) {
				if (boxInfo != null) {
					return boxInfo.getString("device_id");
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getUuid();
				}
			} else {
				if (DeviceStatus.isRemoteConnected) {
					return DeviceStatus.device_id;
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getUuid();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回专辑权限：0有权限，1需要开通该付费专辑，2需要开通VIP
	 */
	public static int getAlbumAuthorityType(int source, String listID) {
		// Source 0 is free content, 1 needs the membership flag, and 2 needs the list id among the
		// paid albums. Any other source is treated like a missing membership and returns 2.
		switch (source) {
		case 0:
			return 0;
		case 1:
			if (VipApi.IS_XMLY_VIP) { // 当前为VIP
				return 0;
			}
			return 2;
		case 2:
			// An empty listID or a null PAY_ALBUMS list skips the search and returns 1.
			if (!TextUtils.isEmpty(listID)) {
				List<PayAlbumInfo> payAlbums = VipApi.PAY_ALBUMS;
				if (payAlbums != null) {
					for (PayAlbumInfo payAlbumInfo : payAlbums) {
						if (TextUtils.equals(listID, payAlbumInfo.getList_id())) {
							return 0;
						}
					}
				}
			}
			return 1;// 需要开通该付费专辑
		default:
			return 2;
		}
	}

	public static boolean isAuthorityEnable(Context context, int source, String listID, String type) {
		// Without a connected device, false is returned before any hint is shown.
		if (!DeviceConnectManager.isConnectDevice(context)) {
			return false;
		}
		boolean isAuthorityEnable = false;
		switch (source) {
		case 0:
			isAuthorityEnable = true;
			break;
		case 1: // 需要开通VIP
			// Without membership, a hint matching the type is shown, and the result is the
			// membership flag itself.
			if (!VipApi.IS_XMLY_VIP) {
				authorityVipHint(context, type);
			}
			isAuthorityEnable = VipApi.IS_XMLY_VIP;
			break;
		case 2: // 需要开通单张专辑
			// An empty listID gives false with no hint. A non-matching listID shows the album hint
			// and also gives false.
			if (!TextUtils.isEmpty(listID)) {
				List<PayAlbumInfo> payAlbums = VipApi.PAY_ALBUMS;
				if (payAlbums != null) {
					for (PayAlbumInfo payAlbumInfo : payAlbums) {
						if (TextUtils.equals(listID, payAlbumInfo.getList_id())) {
							return true;
						}
					}
				}
				authorityAlbumHint(context, type);
			}
			break;
		// Unknown sources return false without a hint.
		default:
			break;
		}
		return isAuthorityEnable;
	}

	/**
	 * Card making needs both a supported model and access to the content, and the access hint is
	 * worded for card making.
	 */
	public static boolean isSupportMakeCard(Context context, int source, String listID) {
		String product_id = getProductID();
		// getProductID can return null when the last connected device has no product id, which is
		// treated as an unknown model; D and S series are refused before any authority check runs.
		if (product_id != null && (product_id.startsWith("D") || product_id.startsWith("S"))) {
			CommonUtils.showTip(context, R.string.device_not_support_makecard);
			return false;
		}
		return isAuthorityEnable(context, source, listID, "makecard");
	}

	/**
	 * 返回当前连接设备的IP地址
	 * 
	 * @return
	 */
	public static String getDeviceIP() {
		String deviceIp = "";
		// The ip comes from the MPD connection or the remote connection, whichever flag is set. If
		// that is empty, the last connected device's ip is used, and then the application's stored
		// ip.
		if (ServerConfig.isMpdConnectSuccessed) {
			deviceIp = ServerConfig.ip;
			Log.i(logTag, "MpdServiceConstants.ip: " + deviceIp);
		} else if (DeviceStatus.isRemoteConnected) {
			deviceIp = DeviceStatus.ip;
			Log.i(logTag, "RemoteConnectConstans.ip: " + deviceIp);
		}

		if (TextUtils.isEmpty(deviceIp) && DeviceStatus.lastConnectDevice != null) {
			deviceIp = DeviceStatus.lastConnectDevice.getIp();
			Log.i(logTag, "RemoteConnectConstans.lastConnectDevice.ip: " + deviceIp);
		}

		if (TextUtils.isEmpty(deviceIp)) {
			deviceIp = DMCApplication.getInstance().getDeviceIP();
		}

		return deviceIp;
	}

	/**
	 * 设备名称
	 * 
	 * @return
	 */
	public static String getDeviceName() {
		try {
			// This follows the same priority as getDeviceID, but reads the name. A missing "name"
			// key ends in the catch and returns "".
			if (ServerConfig.isMpdConnectSuccessed) {
				if (boxInfo != null) {
					Logger.i(logTag, "已连接设备a：" + boxInfo.getString("name"));
					return boxInfo.getString("name");
				} else if (DeviceStatus.lastConnectDevice != null) {
					Logger.i(logTag, "已连接设备b：" + DeviceStatus.lastConnectDevice.getName());
					return DeviceStatus.lastConnectDevice.getName();
				}
			} else {
				if (DeviceStatus.isRemoteConnected) {
					Logger.i(logTag, "已连接设备c：" + DeviceStatus.name);
					return DeviceStatus.name;
				} else if (DeviceStatus.lastConnectDevice != null) {
					Logger.i(logTag, "已连接设备d：" + DeviceStatus.lastConnectDevice.getName());
					return DeviceStatus.lastConnectDevice.getName();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.i(logTag, "已连接设备e：" + e.getMessage());
		}
		return "";
	}

	/**
	 * 返回当前静态boxInfo信息，可能为null
	 * 
	 * @return
	 */
	public static JSONObject getResponseBoxInfo() {
		// The cached object is returned itself, so changes made by callers affect every later
		// read.
		return boxInfo;
	}

	/**
	 * 设备mac值
	 * 
	 * @return
	 */
	public static String getMac() {
		try {
			// With an MPD connection, the cached "mac" is used. Otherwise, and as the fallback,
			// the value comes from the device's sn getters.
			if (ServerConfig.isMpdConnectSuccessed) {
				if (boxInfo != null) {
					String mac = boxInfo.getString("mac");
					Logger.i(logTag, "getMac():response_BoxInfo:" + mac);
					return mac;
				} else if (DeviceStatus.lastConnectDevice != null) {
					Logger.i(logTag, "getMac():RemoteConnectConstans.lastConnectDevice:" + DeviceStatus.lastConnectDevice.getSn());
					return DeviceStatus.lastConnectDevice.getSn();
				}
			} else {
				if (DeviceStatus.isRemoteConnected) {
					Logger.i(logTag, "getMac():RemoteConnectConstans.sn:" + DeviceStatus.sn);
					return DeviceStatus.sn;
				} else if (DeviceStatus.lastConnectDevice != null) {
					Logger.i(logTag, "getMac():RemoteConnectConstans.lastConnectDevice:" + DeviceStatus.lastConnectDevice.getSn());
					return DeviceStatus.lastConnectDevice.getSn();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This point is reached only when no source answered. The log records the cache and the
		// connection type to help trace why.
		Logger.i(logTag, "getMac():" + boxInfo + "; connectType:" + DeviceConnectManager.getConnectType());
		return "";
	}

	/**
	 * 返回设备固件版本号
	 * 
	 * @return
	 */
	public static String getFirmwareVersion() {
		try {
			// Priority is the cache's "version", then the remote firmware_ver, and then the last
			// device's version, following the same connection flags as getDeviceID.
			if (ServerConfig.isMpdConnectSuccessed) {
				if (boxInfo != null) {
					return boxInfo.getString("version");
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getVer();
				}
			} else {
				if (DeviceStatus.isRemoteConnected) {
					return DeviceStatus.firmware_ver;
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getVer();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回设备型号
	 * 
	 * @return
	 */
	public static String getProductID() {
		// The result defaults to "". The early returns from the last connected device can give
		// null, and a missing "product_id" key in the cache gives "".
		String productID = "";
		try {
			if (ServerConfig.isMpdConnectSuccessed) {
				if (boxInfo != null) {
					productID = boxInfo.getString("product_id");
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getProduct_id();
				}
			} else {
				if (DeviceStatus.isRemoteConnected) {
					productID = DeviceStatus.product_id;
				} else if (DeviceStatus.lastConnectDevice != null) {
					return DeviceStatus.lastConnectDevice.getProduct_id();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return productID;
	}

	/**
	 * getProductID with an empty string in place of null, for callers that only compare it.
	 */
	public static String getProductIDOrEmpty() {
		// Callers that only compare the id can use this without a null check.
		String productID = getProductID();
		return productID == null ? "" : productID;
	}

	/**
	 * Three short or alias ids are mapped to full ones: "MC1" to "M15", "C1X" to "C10" and "M1" to
	 * "M10". Other ids, and null or empty input, are returned unchanged.
	 */
	public static String standardizeProductID(String productID) {
		if (TextUtils.isEmpty(productID)) {
			return productID;
		}
		if (TextUtils.equals(productID, "MC1")) {
			productID = "M15";
		} else if (TextUtils.equals(productID, "C1X")) {
			productID = "C10";
		} else if (TextUtils.equals(productID, "M1")) {
			productID = "M10";
		}
		return productID;
	}

	/**
	 * 更新设备IP
	 * 
	 * @param ip
	 */
	public static void updateIP(String ip) {
		// Each store is updated only when its own connection flag is set. The last connected
		// device is updated whenever it exists.
		if (ServerConfig.isMpdConnectSuccessed) {
			ServerConfig.ip = ip;
			Log.i(logTag, "更新MpdServiceConstants.ip: " + ip);
		}
		if (DeviceStatus.isRemoteConnected) {
			DeviceStatus.ip = ip;
			Log.i(logTag, "更新RemoteConnectConstans.ip: " + ip);
		}
		if (DeviceStatus.lastConnectDevice != null) {
			DeviceStatus.lastConnectDevice.setIp(ip);
		}
	}

	/**
	 * 是否支持制卡
	 * 
	 * @return
	 */
	public static boolean isSupportMakeCard(Context context) {
		// This applies the same model rule as the three-argument overload, without any access
		// check.
		String product_id = getProductID();
		if (product_id != null && (product_id.startsWith("D") || product_id.startsWith("S"))) {
			CommonUtils.showTip(context, R.string.device_not_support_makecard);
			return false;
		}
		return true;
	}

	public void cancleRequestQueue() {
		// The queue is static, so stopping it here affects every instance. The next request method
		// creates a new queue.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
	}

	public static void cancleRequestQueue(Context context) {
		if (requestQueue != null) {
			// Requests tagged with the context are cancelled, and then the whole queue is stopped
			// either way.
			if (context != null) {
				requestQueue.cancelAll(context);
			}
			requestQueue.stop();
			requestQueue = null;
		}
	}

	private void sendMessage(Handler handler, int what) {
		// Codes of zero or below, and a null handler, are dropped silently.
		if (handler == null || what <= 0) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}

	private void sendValueMessage(Handler handler, int what, String obj) {
		if (handler == null || what <= 0) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	private void sendTextMessage(Handler handler, int what, String obj) {
		// Unlike the other helpers, this one does not filter the what code. Voice search uses it
		// for codes 4 and 5 with text payloads.
		if (handler == null) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	private void sendCode(Handler handler, int what) {
		// It behaves the same as sendMessage and is used for the success codes.
		if (handler == null || what <= 0) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}

	public static void authorityAlbumHint(Context context, String type) {
		int resId = R.string.play_after_pay_album;
		// The type must not be null, because a switch on a null String throws
		// NullPointerException. Unknown types keep the play wording.
		switch (type) {
		case "play":
			resId = R.string.play_after_pay_album;
			break;
		case "collect":
			resId = R.string.collect_after_pay_album;
			break;
		case "makecard":
			resId = R.string.makecard_after_pay_album;
			break;
		}
		ViewUtils.showCenterToast_Int(context, resId, 0);
	}

	public static void authorityVipHint(Context context, String type) {
		int resId = R.string.play_after_pay_vip;
		// For "play", the enable wording is used when IS_XMLY_FREE_SHOW is set, and the default
		// pay wording otherwise. The other two types choose between their own pair of strings.
		switch (type) {
		case "play":
			if (VipApi.IS_XMLY_FREE_SHOW) {
				resId = R.string.play_after_enable_vip;
			}
			break;
		case "collect":
			if (VipApi.IS_XMLY_FREE_SHOW) {
				resId = R.string.collect_after_enable_vip;
			} else {
				resId = R.string.collect_after_pay_vip;
			}
			break;
		case "makecard":
			if (VipApi.IS_XMLY_FREE_SHOW) {
				resId = R.string.makecard_after_enable_vip;
			} else {
				resId = R.string.makecard_after_pay_vip;
			}
			break;
		}
		ViewUtils.showCenterToast_Int(context, resId, 0);
	}

	/**
	 * 返回设备当前在线信息
	 * 
	 * @param context
	 * @param device_unique_id
	 * @param handler
	 */
	public void getDeviceOnlineStatus(Context context, String device_unique_id, final Handler handler) {
		// An empty id sends failure without a request. Otherwise the cloud is asked for the latest
		// online status of that id.
		if (!TextUtils.isEmpty(device_unique_id)) {
			String boxInfoUrl = "https://api.musicbox.example/onlines/" + device_unique_id + "/status?data={\"last\":true}";
			Logger.i(logTag, "getDeviceOnlineStatus ： " + boxInfoUrl);
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, boxInfoUrl, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Logger.i(logTag, "设备在线状态：" + response.toString());
					try {
						// The "data" object is passed as message.obj. A missing key ends in the
						// catch with the failure text.
						JSONObject response_BoxInfo = response.getJSONObject("data");
						if (handler != null) {
							// 通过Handler返回在线状态
							Message message = handler.obtainMessage();
							message.what = BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_SUCCESS;
							message.obj = response_BoxInfo;
							message.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendValueMessage(handler, BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_FAILURE, "请求失败：" + e.getMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// As in getBoxInfo, the failure payload is the error hint text.
					sendValueMessage(handler, BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_FAILURE, VolleyErrorHandler.errorHint(error));
					Logger.e(logTag, "================");
					Log.e(logTag, error.getMessage(), error);
					Logger.e(logTag, "================");
				}
			});
			requestQueue.add(request);
		} else {

			sendValueMessage(handler, BoxConstants.MSG_GET_DEVICE_ONLINE_STATUS_FAILURE, "请求失败，sn或id为空");
		}
	}

	public static boolean isHighPerformanceDevice() {
		boolean ret = false;
		String device = getProductID();
		if (!TextUtils.isEmpty(device)) {
			// Only these six product ids count as high performance. Any other id, or an empty one,
			// returns false, which selects the raw text body in the box requests above.
			if (device.equals("B01") || device.equals("B1S") || device.equals("S10") || device.equals("M10") || device.equals("M11") || device.equals("M12")) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isDeviceCanPlay(Context context, String channelName) {
		String product_id = getProductID();
		// With no model or no channel name, nothing is restricted.
		if (TextUtils.isEmpty(product_id) || TextUtils.isEmpty(channelName)) {// 获取不到型号或频道名时不做限制
			return true;
		}

		if ("喜马拉雅".equals(channelName)) {
			// For this one channel, models whose id starts with C, D or S are refused with a tip.
			if (product_id.startsWith("C") || product_id.startsWith("D") || product_id.startsWith("S")) {
				CommonUtils.showTip(context, "该机型暂不支持播放此歌曲！");
				return false;
			}
		}

		if (!isHighPerformanceDevice()) {
			// Models that are not high performance are refused these four channels.
			if ("口袋故事".equals(channelName) || "蜻蜓.fm".equals(channelName) || "豆瓣FM".equals(channelName) || "虾米音乐".equals(channelName)) {
				CommonUtils.showTip(context, "该机型暂不支持播放此歌曲！");
				return false;
			}
		}
		return true;
	}

	public static boolean isLineInState() {
		boolean isLineIn = false;
		try {
			Logger.i(logTag, "获取LineIn模式的状态");
			// The result is false when nothing is cached, or when "line_in" is missing or not a
			// boolean.
			if (boxInfo != null) {
				isLineIn = boxInfo.getBoolean("line_in");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLineIn;
	}

	public static boolean isRecovery() {
		boolean isRecovery = false;
		try {
			// As with line-in, the result is false unless the cache holds a boolean "recovery" set
			// to true.
			if (boxInfo != null) {
				isRecovery = boxInfo.getBoolean("recovery");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRecovery;
	}

}
