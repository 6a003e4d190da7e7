/*
 * Wraps the account server's device binding and remote playback endpoints in Volley requests, and
 * reports each outcome to the caller as a Handler message. Each request path first returns
 * silently when the context or handler is null. It then reports an empty id or token as its own
 * failure code, lazily takes the application request queue into the shared requestQueue field, and
 * enqueues the request. Every response is parsed as JSON, where code 10000 means success. The
 * success message carries parsed devices, members, JSON or raw text. Other codes, parse errors and
 * transport errors become the matching failure code with a hint string. Besides the queue, only
 * remote-control commands keep state: a retry counter used to resend on timeouts.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.member.BoundMember;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.pojo.DevicesInfo;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 与手机APP远程控制有关的网络API 接口
 */
public class RemoteControlApi {

	private static final String TAG = "RemoteControlApi";				//打印LOG用的TAG标签
	/**
	 * Endpoint paths follow the user id, e.g. user u1 binding becomes BASE_URL + "u1/binddevice";
	 * the bound-device list and choose-device calls build their URLs on the same host path without
	 * the v2 segment instead.
	 */
	private static final String BASE_URL = "https://api.service.example/users/v2/";
	
	/**
	 * Filled lazily from DMCApplication.getHttpQueues() by each request method and cleared by
	 * cancleRequestQueue; every request of this instance goes into whichever queue the field holds
	 * at that moment.
	 */
	private RequestQueue requestQueue; 									//请求队列
	// Volley请求超时 重试次数
	private int retryCount = 0;
	
	// 网络请求获取信息回复信息
	public final static int MSG_GET_BINDED_DEVICES_SUCCESS = 3000; 		//获取绑定设备列表成功
	public final static int MSG_GET_BINDED_DEVICES_FAILURE = 3001;		//获取绑定设备列表失败
	
	/**
	 * Codes come in success/failure pairs from 3000 to 3017; a receiving handler dispatches on
	 * msg.what, so these values must stay distinct from any other what codes it handles, such as
	 * the 101 sent by the play-status call.
	 */
	public final static int MSG_GET_BINDED_USERS_SUCCESS = 3002;		//获取绑定用户列表成功
	public final static int MSG_GET_BINDED_USERS_FAILURE = 3003;		//获取绑定用户列表失败
	
	public final static int MSG_BIND_DEVICE_SUCCESS = 3004;				//绑定设备成功
	public final static int MSG_BIND_DEVICE_FAILURE = 3005;				//绑定设备失败
	
	public final static int MSG_UNBIND_DEVICE_SUCCESS = 3006;			//解绑设备成功
	public final static int MSG_UNBIND_DEVICE_FAILURE = 3007;			//解绑设备失败
	
	public final static int MSG_GET_PLAY_STATUS_SUCCESS = 3008;			//获取设备的播放状态信息成功
	public final static int MSG_GET_PLAY_STATUS_FAILURE = 3009;			//获取设备的播放状态信息失败
	
	public final static int MSG_REMOTE_CONTROL_SUCCESS = 3010;			//发送遥控命令成功
	public final static int MSG_REMOTE_CONTROL_FAILURE = 3011;			//发送遥控命令失败
	
	public final static int MSG_INVITE_BIND_SUCCESS = 3012;				//发起邀请绑定成功
	public final static int MSG_INVITE_BIND_FAILURE = 3013;				//发起邀请绑定失败
	
	public final static int MSG_GET_PLAY_lIST_SUCCESS = 3014;			//获取音乐播放列表成功
	public final static int MSG_GET_PLAY_lIST_FAILURE = 3015;			//获取音乐播放列表失败
	
	public final static int MSG_UPDATE_CHOOSE_DEVICE_SUCCESS = 3016;	//上传选择好的设备成功
	public final static int MSG_UPDATE_CHOOSE_DEVICE_FAILURE = 3017;	//上传选择好的设备失败
	
	/**
	 * 取消请求队列
	 */
	public void cancleRequestQueue() {
		// The field is cleared, so the next request fetches the application
		// queue again through the null check.
		if(requestQueue != null) {
			// Volley's cancelAll with an object cancels the requests in the queue whose tag is
			// that same object, and callbacks of cancelled requests are not delivered.
			requestQueue.cancelAll(RemoteControlApi.this);
			requestQueue = null;
		}
	}

	/**
	 * volley网络请求绑定设备
	 * @param handler
	 * @param userID 用户的user_id
	 * @param deviceID 设备的device_id
	 * @param accessToken 用户accessToken
	 */
	public void volleyBindDevice(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		// Without a handler there is nowhere to report, so a null handler or context ends the call
		// with no message at all.
		if (handler == null || context == null) {
			return;
		}
		// Checks run in the order user, device, token, so only the first missing value is
		// reported; TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_BIND_DEVICE_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_BIND_DEVICE_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_BIND_DEVICE_FAILURE, "token为空");
			return;
		}

		// The queue is fetched only when absent, so after cancleRequestQueue the next call picks
		// it up again from the application.
		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}
		
		// POSTs to the v2 path, e.g. user u1 gives BASE_URL + "u1/binddevice"; the device id
		// travels in the form body, not in the URL.
		String url = BASE_URL + userID + "/binddevice";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, "绑定设备：" + response);
						JSONObject jsonObject = null;
						try {
							// A non-JSON body, or a code that is missing or not an integer, throws
							// JSONException, which the catch below turns into a failure carrying
							// the exception message.
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							// 10000 is the only success code checked; any other value, including
							// other 2xxxx-style server codes, goes to the error branch.
							if (code == 10000 ) {		// 绑定设备成功
								// optJSONObject returns null when "data" is absent or is not an
								// object. In that case the bind is reported as a failure.
								JSONObject dataJSONObject = jsonObject.optJSONObject("data");
								if (dataJSONObject == null) {
									sendMessage(handler, MSG_BIND_DEVICE_FAILURE, "data为空");
									return;
								}
								DevicesInfo deviceInfo = new DevicesInfo();
								
								String alias = dataJSONObject.optString("alias");
								String uuid = dataJSONObject.optString("id");
								String product_id = dataJSONObject.optString("product_id");
								String product_sid = dataJSONObject.optString("product_sid");
								// Colons are stripped from the serial, so "AA:BB:CC" is stored as
								// "AABBCC"; optString gives "" when sn is absent, so replaceAll is
								// never called on null.
								String sn = dataJSONObject.optString("sn").replaceAll(":", "");
								String lan_ip = dataJSONObject.optString("lan_ip");
								boolean is_online = dataJSONObject.optBoolean("is_online");
								String ver = dataJSONObject.optString("ver");
								
								deviceInfo.setIp(lan_ip);
								deviceInfo.setSn(sn);
								
								// The product sid wins when present and non-empty; otherwise the
								// plain product id is passed through the same standardizing call.
								if(!TextUtils.isEmpty(product_sid)){
									deviceInfo.setProduct_id(ProtocolApi.standardizeProductID(product_sid));
								}else{
									deviceInfo.setProduct_id(ProtocolApi.standardizeProductID(product_id));
								}
								deviceInfo.setName(alias);
								deviceInfo.setOnline(is_online);
								// A device built from this response is marked as bound and given
								// type 4, the same values the bound-device list assigns to its
								// entries.
								deviceInfo.setBind(true);
								deviceInfo.setUuid(uuid);
								deviceInfo.setType(4);
								deviceInfo.setVer(ver);
								
								deviceInfo.setWifi(dataJSONObject.optString("wifi"));
								
								// The success message carries the DevicesInfo object itself in
								// obj, so the receiving handler casts it back to read the new
								// device.
								Message msg = handler.obtainMessage();
								msg.what = MSG_BIND_DEVICE_SUCCESS;		// 绑定设备成功
								msg.obj = deviceInfo;
								msg.sendToTarget();
							} else {
								// 预先处理错误信息
								if (ErrorHandler.handlerErrorCode(context, handler, code, MSG_BIND_DEVICE_FAILURE)) {
									return;
								}
								// The hint is the bare code, or the code and the server's msg
								// joined by a colon, e.g. code 20001 with msg "x" gives "20001:x".
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_BIND_DEVICE_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_BIND_DEVICE_FAILURE, hint);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport errors such as timeouts, HTTP errors and no network are turned
						// into a hint by VolleyErrorHandler. Unlike remote commands, they are never resent
						// here.
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_BIND_DEVICE_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						// Headers are built from the access token each time Volley asks for them,
						// so every request of this method carries the caller's token.
						Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(accessToken);
						return headers;
					}

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Both ids are packed into one JSON string sent as the single form field
						// data, e.g. data={"device_id":"d1","user_id":"u1"}; StringRequest
						// form-encodes this map into the POST body.
						Map<String, String> params = new HashMap<String, String>();
						params.put("device_id", deviceID);
						params.put("user_id", userID);
						JSONObject jParams = new JSONObject(params);
						Map<String, String> newParams = new HashMap<String, String>();
						newParams.put("data", jParams.toString());

						// 打印请求信息，调试用
						Logger.i(TAG, "param:" + newParams.toString());
						return newParams;
					}
				};
		requestQueue.add(stringRequest);
	}

	/**
	 * volley网络请求发起获取绑定设备
	 * @param context  上下文
	 * @param handler
	 * @param userID 用户的id
	 * @param accessToken 用户的令牌
	 */
	public void volleyGetBindDevices(final Context context, final Handler handler, final String userID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_GET_BINDED_DEVICES_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_GET_BINDED_DEVICES_FAILURE, "token为空");
			return;
		}
		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}
		
		// This URL is built without BASE_URL and its v2 segment, and the GET has no body, so only
		// the path and the token header identify the caller.
		String url = "https://api.service.example/users/" + userID + "/binddevice";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.i(TAG, response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000 ) { 	// 绑定设备列表获取成功
								// The list is created before parsing, so a missing, non-array or
								// empty data field still yields a success message with an empty
								// list.
								ArrayList<DevicesInfo> deviceList = new ArrayList<DevicesInfo>();
								
								JSONArray dataJSONArray = jsonObject.optJSONArray("data");
								if(dataJSONArray != null && dataJSONArray.length() >0) {
									for(int i = 0; i < dataJSONArray.length(); i++) {
										DevicesInfo deviceInfo = new DevicesInfo();
										
										// getJSONObject throws when an element is not an object,
										// which abandons the whole list and reports a failure
										// instead of a partial result.
										JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
										String alias = dataJSONObject.optString("alias");
										String uuid = dataJSONObject.optString("id");
										String product_id = dataJSONObject.optString("product_id");
										String product_sid = dataJSONObject.optString("product_sid");
										String sn = dataJSONObject.optString("sn").replaceAll(":", "");
										String lan_ip = dataJSONObject.optString("lan_ip", "");
										boolean is_online = dataJSONObject.optBoolean("is_online");
										String ver = dataJSONObject.optString("ver", "");
										
										//如果没有对应的值则解析出来的就是String "null"
										if(TextUtils.equals(lan_ip, "null")) {
											lan_ip = "";
										}
										deviceInfo.setIp(lan_ip);
										deviceInfo.setSn(sn);
										
										if(!TextUtils.isEmpty(product_sid)){
											deviceInfo.setProduct_id(ProtocolApi.standardizeProductID(product_sid));
										}else{
											deviceInfo.setProduct_id(ProtocolApi.standardizeProductID(product_id));
										}
										deviceInfo.setName(alias);
										deviceInfo.setOnline(is_online);
										deviceInfo.setBind(true);
										deviceInfo.setUuid(uuid);
										deviceInfo.setType(4);
										
										//如果没有对应的值则解析出来的就是String "null"
										if(TextUtils.equals(ver, "null")) {
											ver = "";
										}
										deviceInfo.setVer(ver);
										deviceInfo.setWifi(dataJSONObject.optString("wifi"));
										
										deviceList.add(deviceInfo);
									}
								}
								// Success delivers an ArrayList<DevicesInfo> in obj, possibly
								// empty, never null.
								Message msg = handler.obtainMessage();
								msg.what = MSG_GET_BINDED_DEVICES_SUCCESS;		// 绑定设备列表获取成功
								msg.obj = deviceList;
								msg.sendToTarget();
							} else {
								// 预先处理错误信息
								if (ErrorHandler.handlerErrorCode(context, handler, code, MSG_GET_BINDED_DEVICES_FAILURE)) {
									return;
								}
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_GET_BINDED_DEVICES_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_GET_BINDED_DEVICES_FAILURE, hint);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_GET_BINDED_DEVICES_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}
				};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * volley网络请求获取发起获取绑定设备的用户列表
	 * @param context 上下文环境
	 * @param handler
	 * @param userID 用户的userID
	 * @param deviceID 设备的devcie_id
	 * @param accessToken 令牌
	 */
	public void volleyGetBindUsers(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE, "token为空");
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// Both ids sit in the path, e.g. user u1 and device d1 give BASE_URL +
		// "u1/device/d1/binduser".
		String url = BASE_URL + userID + "/device/" + deviceID + "/binduser";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000) { // 获取绑定用户列表成功
								
								JSONArray dataJSONArray = jsonObject.optJSONArray("data");
								ArrayList<BoundMember> list = new ArrayList<BoundMember>();
								// Missing or empty data leaves the member list empty, but the call
								// still reports success with that empty list.
								if (dataJSONArray != null && dataJSONArray.length() > 0) {
									for (int i = 0; i < dataJSONArray.length(); i++) {
										BoundMember member = new BoundMember();
										JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
										String boundUserid = dataJSONObject.optString("user_id");
										String nickname = dataJSONObject.optString("nickname");
										String portrait = dataJSONObject.optString("portrait");
										String weixin_unionid = dataJSONObject.optString("weixin_unionid");
										// optBoolean yields false when is_self is absent, so an
										// entry without the flag is treated as another user rather
										// than the caller.
										boolean isSelf = dataJSONObject.optBoolean("is_self");
										
										member.setNickname(nickname);
										member.setUser_id(boundUserid);
										member.setPortrait(portrait);
										member.setWeixin_unionid(weixin_unionid);
										member.setIs_self(isSelf);
										list.add(member);
									}
								}
								
								Message msg = handler.obtainMessage();
								msg.what = MSG_GET_BINDED_USERS_SUCCESS;
								msg.obj = list;
								msg.sendToTarget();
							} else {
								// 预先处理错误信息
								if (ErrorHandler.handlerErrorCode(context, handler, code, MSG_GET_BINDED_USERS_FAILURE)) {
									return;
								}
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE,hint);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_GET_BINDED_USERS_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}
				};
		requestQueue.add(stringRequest);
	}

	/**
	 * volley网络请求解除这个用户与这个设备的绑定关系
	 * @param context 上下文
	 * @param handler
	 * @param unbindUser_id 被解绑的那个用户
	 * @param device_ID 一台设备的device_id
	 * @param my_user_id 自己用户的userID
	 * @param accessToken 自己用户的令牌
	 */
	public void volleyUnbindDevice(final Context context, final Handler handler, final String unbindUser_id, final String device_ID, final String my_user_id, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		// Two user ids are involved: my_user_id goes into the URL path while unbindUser_id goes
		// into the payload, so both must be present.
		if (TextUtils.isEmpty(unbindUser_id)) {
			sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, "unbind_user_id为空");
			return;
		}
		if (TextUtils.isEmpty(my_user_id)){
			sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, "my_user_id为空");
			return;
		}
		if (TextUtils.isEmpty(device_ID)) {
			sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, "token为空");
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// The payload is built here for the query string, e.g. u1 unbinding u2 from d1 gives
		// BASE_URL + "u1/unbinddevice?data=" followed by the JSON text holding device_id d1 and
		// user_id u2.
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", device_ID);
		params.put("user_id", unbindUser_id);
		JSONObject jParams = new JSONObject(params);

		String url = BASE_URL + my_user_id + "/unbinddevice?data=" + jParams.toString();

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.DELETE, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000 ) {	// 绑定设备解绑定成功
								// Success carries no payload; only the what code reaches the
								// handler.
								sendWhat(handler, MSG_UNBIND_DEVICE_SUCCESS);
							} else {
								// 预先处理错误信息
								if (ErrorHandler.handlerErrorCode(context, handler, code, MSG_UNBIND_DEVICE_FAILURE)) {
									return;
								}
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, hint);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_UNBIND_DEVICE_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// The same device_id and user_id pair is also offered as the form field
						// data, mirroring what the query string already carries.
						Map<String, String> params = new HashMap<String, String>();
						params.put("device_id", device_ID);
						params.put("user_id", unbindUser_id);
						JSONObject jParams = new JSONObject(params);
						Map<String, String> newParams = new HashMap<String, String>();
						newParams.put("data", jParams.toString());

						return newParams;
					}
				};
		requestQueue.add(stringRequest);
	}

	/**
	 * 获取设备的播放状态
	 * @param handler
	 * @param context 上下文环境
	 * @param userID 用户的userID
	 * @param deviceID 播放器设备的device_id
	 * @param accessToken 令牌
	 */
	public void volleyGetDevicePlayStatus(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, "token为空");
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// Same path shape as the bound-user call, ending in playstatus, e.g. BASE_URL +
		// "u1/device/d1/playstatus".
		String url = BASE_URL + userID + "/device/" + deviceID + "/playstatus";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000 ) { 	// 获取播放状态信息成功
								
								Message msg = handler.obtainMessage();
								msg.what = MSG_GET_PLAY_STATUS_SUCCESS;
								// getJSONObject throws when data is missing or is not an object,
								// including an empty array, so such responses end in the catch
								// block rather than in a success.
								msg.obj = jsonObject.getJSONObject("data");
								msg.sendToTarget();
							} else {
								// This branch skips ErrorHandler, so every non-success code
								// reaches the handler directly as a failure hint.
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, hint);
							}
						} catch (JSONException e) {
							// Example: a body of {"code":10000,"data":[]} fails at getJSONObject,
							// matches this suffix test and sends what 101 with no payload; the
							// failure message below is still sent after it, so the handler
							// receives both. The test compares raw text, so it matches only that
							// exact ending.
							if(response.endsWith("\"data\":[]}")){
								// data为空数组时，另外发送消息101通知
								handler.sendEmptyMessage(101);
							}
							
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, hint);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_GET_PLAY_STATUS_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}
				};
		requestQueue.add(stringRequest);
	}

	/**
	 * 发送遥控器命令
	 * @param context  上下文环境
	 * @param handler
	 * @param userID	用户的userID
	 * @param deviceID 播放器设备的device_id
	 * @param accessToken	用户的令牌
	 * @param param	提交的字段
	 */
	public void volleyRemoteControlOrder(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken, final Map<String, String> param) {
		// Entry point for a fresh command: passing isRetry false makes sendRemoteControl reset the
		// retry counter before sending.
		sendRemoteControl(context, handler, userID, deviceID, accessToken, param, false);
	}
	
	/**
	 * 发送遥控器命令，超时时最多重发3次
	 * @param context  上下文环境
	 * @param handler
	 * @param userID	用户的userID
	 * @param deviceID 播放器设备的device_id
	 * @param accessToken	用户的令牌
	 * @param params	提交的字段
	 * @param isRetry  是否是重发
	 */
	private void sendRemoteControl(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken, final Map<String, String> params, boolean isRetry) {
		// Only a first attempt resets the counter; resends keep it so the limit in the error
		// listener counts across the attempts of one command. The counter is a field of this
		// instance, so commands sent close together through the same instance share it.
		if(!isRetry) {
			retryCount = 0;
		}
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			// Failures here go through sendMessageWithArg with the value of params' data entry,
			// which it searches for "updatestatus", so params must hold a non-null data entry.
			sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, "user_id为空", params.get("data"));
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, "device_id为空", params.get("data"));
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, "token为空", params.get("data"));
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// POST to the control path, e.g. user u1 and device d1 give BASE_URL +
		// "u1/device/d1/control".
		String url = BASE_URL + userID + "/device/" + deviceID + "/control";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		Logger.i(TAG, "param : " + params.toString());
		
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000) {	// 遥控命令控制成功
								// Clears any count left by earlier timeouts of this command before
								// reporting success.
								retryCount = 0;		// 请求成功后重置计数
								sendWhat(handler, MSG_REMOTE_CONTROL_SUCCESS);
							} else {
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								// Server-side failure codes are not resent and do not pass through
								// ErrorHandler; only transport timeouts below lead to a resend.
								sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, hint, params.get("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, hint, params.get("data"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());

						// 只有超时才重发
						if (error instanceof TimeoutError) {
							if (retryCount < 3) {
								retryCount++;
								// The resend builds a new request from the same arguments with
								// isRetry true, so the counter is kept while the validation and
								// queue lookup run again.
								sendRemoteControl(context, handler, userID, deviceID, accessToken, params, true);
							} else {
								retryCount = 0;
								sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, VolleyErrorHandler.errorHint(error), params.get("data"));
							}
						} else {
							// Errors other than timeouts, such as HTTP or connection errors, fail
							// at once with the hint from VolleyErrorHandler.
							sendMessageWithArg(handler, MSG_REMOTE_CONTROL_FAILURE, VolleyErrorHandler.errorHint(error), params.get("data"));
						}
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}
					
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// The caller's map is used directly as the form body, so the caller
						// decides every field of the command, including the data entry read by the
						// failure messages.
						return params;
					}
				};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 发起邀请绑定设备,获取设备的信息
	 * @param handler
	 * @param userID 用户的userID
	 * @param deviceID 设备的device_id
	 * @param accessToken	用户的令牌
	 */
	public void volleyInviteBindDeviceGetInfo(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_INVITE_BIND_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_INVITE_BIND_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_INVITE_BIND_FAILURE, "token为空");
			return;
		}
		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}
	
		// PUT to the invite path, with device_id wrapped as JSON in the data form field, the same
		// body shape the bind request uses.
		String url = BASE_URL + userID + "/invite";
	
		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		
		StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);
	
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_INVITE_BIND_SUCCESS;
								// Success hands over the raw response text rather than parsed
								// data, so parsing the device information is left to the handler.
								msg.obj = response;
								msg.sendToTarget();
							} else {
								// 预先处理错误信息
								if (ErrorHandler.handlerErrorCode(context, handler, code, MSG_INVITE_BIND_FAILURE)) {
									return;
								}
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_INVITE_BIND_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_INVITE_BIND_FAILURE, hint);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_INVITE_BIND_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return MemberHeadersBuilder.volley_member_heards(accessToken);
			}
	
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
	
				params.put("device_id", deviceID);
				JSONObject jParams = new JSONObject(params);
				Map<String, String> newParams = new HashMap<String, String>();
				newParams.put("data", jParams.toString());
	
				return newParams;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 获取当前播放列表
	 * @param context 上下文环境
	 * @param handler
	 * @param userID 用户的userID
	 * @param deviceID 播放器设备的device_id
	 * @param accessToken 用户的令牌
	 */
	public void volleyGetCurrentPlayList(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, "token为空");
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// Same path shape as the other device calls, ending in listqueue, e.g. BASE_URL +
		// "u1/device/d1/listqueue".
		String url = BASE_URL + userID + "/device/" + deviceID + "/listqueue";

		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000) { // 获取音乐播放列表成功
								
								Message msg = handler.obtainMessage();
								msg.what = MSG_GET_PLAY_lIST_SUCCESS;
								// getJSONArray throws when data is absent or not an array, so that
								// case becomes a failure carrying the exception message.
								msg.obj = jsonObject.getJSONArray("data");
								msg.sendToTarget();
							} else {
								// Like the play-status call, this branch skips ErrorHandler and
								// reports every non-success code directly.
								String hint = String.valueOf(code);
								if (jsonObject.has("msg")) {
									hint = code + ":" + jsonObject.getString("msg");
								}
								sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							String hint = e.getMessage();
							sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, hint);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_GET_PLAY_lIST_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}
				};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 上传用户选择的设备信息
	 * @param context 上下文环境
	 * @param handler 请求结果回调层
	 * @param userID 用户的userID
	 * @param deviceID 设备的device_id
	 * @param accessToken 用户令牌
	 */
	public void volleyUpdateChooseDevice(final Context context, final Handler handler, final String userID, final String deviceID, final String accessToken) {
		if (handler == null || context == null) {
			return;
		}
		if (TextUtils.isEmpty(userID)) {
			sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, "user_id为空");
			return;
		}
		if (TextUtils.isEmpty(deviceID)) {
			sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, "device_id为空");
			return;
		}
		if (TextUtils.isEmpty(accessToken)){
			sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, "token为空");
			return;
		}

		if (requestQueue == null) {
			requestQueue = DMCApplication.getHttpQueues();
		}

		// Built without the v2 segment and sent as a PUT with no form body; both ids travel only
		// in the path.
		String url = "https://api.service.example/users/" + userID + "/device/" + deviceID + "/choose";
		// 打印请求信息，调试用
		Logger.i(TAG, "url : " + url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.PUT, url,
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						// 打印返回信息，调试用
						Logger.i(TAG, response);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 10000) {
								Logger.e(TAG, "上传切换远程设备信息成功");
								sendWhat(handler, MSG_UPDATE_CHOOSE_DEVICE_SUCCESS);
							} else {
								// When ErrorHandler does not handle the code, the hint is just the
								// code as text; the server's msg field is not read on this path.
								if(!ErrorHandler.handlerErrorCode(context, handler, code, MSG_UPDATE_CHOOSE_DEVICE_FAILURE)) {
									sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, String.valueOf(code));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, e.getMessage());
						}
						
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "### VolleyError: " + error.toString());
						sendMessage(handler, MSG_UPDATE_CHOOSE_DEVICE_FAILURE, VolleyErrorHandler.errorHint(error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						return MemberHeadersBuilder.volley_member_heards(accessToken);
					}};
					requestQueue.add(stringRequest);
	}

	/**
	 * 利用消息处理器向发送与接收消息
	 * @param what 消息的what值
	 * @param str 字符串
	 */
	private void sendMessage(Handler handler, int what, String str) {
		// A null handler is ignored here as well, so the helper can be called from any callback
		// without a prior check.
		if (handler == null) {
			return;
		}
		// obtainMessage takes a pooled Message already targeted at this handler, so sendToTarget
		// delivers it on the handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = str;
		msg.sendToTarget();
	}
	
	/**
	 * 利用消息处理器向发送与接收消息
	 * @param what 消息的what值
	 * @param str 字符串
	 * @param param 一些额外的参数，包含"updatestatus"时arg1为1，否则为0
	 */
	private void sendMessageWithArg(Handler handler, int what, String str, String param) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = str;
		// arg1 flags whether the failed command's data contained "updatestatus", e.g. a data value
		// containing that word gives arg1 1 and anything else gives 0; param must not be null,
		// since contains is called on it.
		boolean isVolume = param.contains("updatestatus");
		msg.arg1 = (isVolume==true) ? 1 : 0;
		msg.sendToTarget();
	}

	/**
	 * 利用消息处理器向发送与接收消息
	 * @param what 消息的what值
	 */
	private void sendWhat(Handler handler, int what) {
		if (handler == null) {
			return;
		}
		// Values of zero or below are dropped without sending; every what constant of this class
		// is positive, so all of them pass this check.
		if(what > 0){
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.sendToTarget();
		}
	}
}
