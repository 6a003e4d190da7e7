/*
 * Reads and sets a device's scheduled play time and scheduled stop time over HTTP at a given IP,
 * and reports each outcome to the caller as an android Message on the caller's Handler. Each
 * public method first checks its arguments and builds a small JSON body. It then creates the
 * shared Volley RequestQueue if none exists. When ProtocolApi.isHighPerformanceDevice() is false
 * it sends a form-encoded POST; otherwise it sends a GET with the JSON in the query string. The
 * listeners map the device's "status" field to one of the REQUES_ codes, and the private notify
 * helpers send the failure codes.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：	定时播放、定时停止播放相关接口
 *
 */
public class TimingStopPlayApi {
	/**
	 * Log tag for Logger; the Log.e calls in the error listeners use the same literal.
	 */
	private final String tag = "TimingStopPlayApi" ;

	/**
	 * Values of the "type" field in every request body; they select the play or the stop schedule
	 * on both the get and the set endpoint.
	 */
	public static final String TYPE_START = "start" ;		// 定时播放
	public static final String TYPE_STOP = "stop" ;			// 定时停止
	/**
	 * Compared with the device's "time" reply to detect a schedule that is switched off.
	 */
	public static final String OFF = "OFF" ;				// 关闭设置时的关键字

	/**
	 * Message.what codes for the caller's Handler; each outcome of a request method sends one of
	 * them, unless the handler is null.
	 */
	public static final int REQUES_TIMING_STOP_PLAY_TIME_FAILURE = 1001 ;	// “定时停止播放”设置时间失败
	public static final int REQUES_TIMING_STOP_PLAY_TIME_SUCCESS = 1002 ;	// “定时停止播放”设置时间成功

	public static final int REQUES_TIMING_SET_FORCE_STOP_PLAY_TIME_SUCCESS = 1005 ;// “定时停止播放”强制设置时间成功

	public static final int REQUES_GET_TIMING_STOP_PLAY_TIME_FAILURE = 1006 ;// “定时停止播放”获取时间失败
	public static final int REQUES_GET_TIMING_STOP_PLAY_TIME_SUCCESS = 1007 ;// “定时停止播放”获取时间成功
	public static final int REQUES_GET_TIMING_PLAY_TIME_FAILURE = 1008 ;	// “定时播放”获取时间失败
	public static final int REQUES_GET_TIMING_PLAY_TIME_SUCCESS = 1009 ;	// “定时播放”获取时间成功

	public static final int REQUES_SET_TIMING_PLAY_TIME_FAILURE = 1010 ;	// “定时播放”设置时间失败
	public static final int REQUES_SET_TIMING_PLAY_TIME_SUCCESS = 1011 ;	// “定时播放”设置时间成功
	public static final int REQUES_CLOSE_TIMING_PLAY_TIME_FAILURE = 1012 ;	// “定时播放”关闭失败
	public static final int REQUES_CLOSE_TIMING_PLAY_TIME_SUCCESS = 1013 ;	// “定时播放”关闭成功

	/**
	 * Put in msg.arg2 by getTimingStopPlayTime when isCheckTiming is true, so the receiver can
	 * tell a check reply from an ordinary one; otherwise arg2 is 0.
	 */
	public static final int MSG_ARG_2_CHECK_TIMING_STOP_PLAY_TIME = 2000 ;	// 是否需要检测“定时停止播放”

	/**
	 * Shared by all request methods; created on first use from the caller's Context and set back
	 * to null by cancleRequestQueue.
	 */
	private RequestQueue requestQueue;
	/**
	 * Written at the start of every setTimingPlayTimeOrClose call but read only when a reply or
	 * error arrives, so the code chosen there follows the time value of the most recent call.
	 */
	private boolean closeRequested = false;

	/**
	 * 停止请求队列
	 */
	public void cancleRequestQueue() {
		// After stop(), the field is cleared so that the next request method builds a fresh queue
		// rather than adding to a stopped one.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
	}

	/**
	 * 获取“定时播放”时间
	 * @param context
	 * @param handler
	 * @param ip
	 */
	public void getTimingPlayTime(final Context context, final Handler handler, final String ip) {
		// 参数校验
		if(context == null || handler == null || TextUtils.isEmpty(ip)) {
			// A null context or handler, or an empty ip, ends the call with the get-play-time
			// failure code; with a null handler, the notify helper only logs.
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			// 发送失败的Message
			notifyGetPlayTimeFailure(handler) ;
			return ;
		}
		// 出参数
		final String type = TYPE_START ;

		// With type "start" this is {"type":"start"}; the POST form sends it as
		// data={"type":"start"}, and the GET form appends it unescaped after ?data=.
		final String body = "{"
					+ "\"type\":\"" + type + "\"" 
					+ "}";
		// Used only by the GET branch; postUrl is the same endpoint without the query.
		String getUrl = "http://" + ip
						  + "/cgi-bin/luci/api/config/get_player_time"
						  + "?data=" + body;
		final String postUrl = "http://" + ip
								+ "/cgi-bin/luci/api/config/get_player_time";

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		// Success,该回调函数的参数就是上面请求所返回的json对象，方法体可自行定义
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.i(tag, "定时播放response : " + response.toString());
				try {
					// getString throws JSONException when "status" or, below, "time" is missing,
					// and the catch turns that into the failure code.
					String status = response.getString("status");
					if (status.equals("200")) {
						Logger.i(tag, "200 正常");
						// 服务端时间
						String deviceTime = response.getString("time") ;
						// 通知UI
						Message msg = handler.obtainMessage();
						// Both branches send the same success code; msg.obj carries OFF or the
						// device's time string unchanged, so the receiver tells them apart by
						// comparing obj with OFF.
						if(deviceTime.equals(OFF)) {
							Logger.i(tag, "===== 定时播放时间为OFF =====");
							msg.what = REQUES_GET_TIMING_PLAY_TIME_SUCCESS ;
							msg.obj  = OFF ;
						} else {
							// 提示时间
							msg.what = REQUES_GET_TIMING_PLAY_TIME_SUCCESS ;
							msg.obj = deviceTime ;
						}
						msg.sendToTarget();
					}
					else {
						Logger.e(tag, "其他异常");
						// Any status other than "200" is a failure; the status is passed to
						// DeviceErrorHandler.uploadErrorMsg with the endpoint name before the
						// failure code is sent.
						DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", "status:" + status);
						// 发送失败的Message
						notifyGetPlayTimeFailure(handler) ;
					} 
				} catch (JSONException exception) {
					exception.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", exception.toString());
					// 发送失败的Message
					notifyGetPlayTimeFailure(handler) ;
				}
			}
		};
		// Error
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求超时为正常表现，不认为异常
				if(!(error instanceof TimeoutError)) {
					// Other Volley errors are passed on with the device IP and the phone IP from
					// CommonUtils.getPhoneIPAddress; the failure message below is still sent for
					// every error, timeouts included.
					DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", "设备IP：" + ip + ", 手机IP：" + CommonUtils.getPhoneIPAddress(context) + "\n" + error.toString());
				}
				// 发送失败的Message
				notifyGetPlayTimeFailure(handler) ;

				Logger.e(tag, "================");
				Log.e("TimingStopPlayApi", error.getMessage(), error);
				Logger.e(tag, "================");
			}
		};

		// 判断设备
		if(!ProtocolApi.isHighPerformanceDevice()) {
			// POST
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, postUrl, responseListener, errorListener  
					) {
				@Override
				public byte[] getBody() {
					try {
						// The JSON travels as the single form field data, encoded as UTF-8; the
						// content type below names the charset returned by Volley's
						// getParamsEncoding().
						return ("data=" + body).getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
			};
			//将请求加入全局队列中
			requestQueue.add(jsonRequest);
		} else {
			// GET
			JsonObjectRequest jsonRequest = new JsonObjectRequest(getUrl, null, responseListener, errorListener);
			// Passing null as the request JSON makes Volley's JsonObjectRequest use GET, so the
			// data reaches the device only through getUrl's query string.
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * 获取“定时停止播放”设置的时间
	 */
	public void getTimingStopPlayTime(final Context context, final Handler handler, final boolean isCheckTiming, final String ip) {

		// 参数校验
		if(context == null || handler == null || TextUtils.isEmpty(ip)) {
			// Same checks as getTimingPlayTime, but a failure here sends the get-stop-time failure
			// code.
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			// 发送失败的Message
			notifyGetStopPlayTimeFailure(handler) ;
			return ;
		}
		// 出参数
		final String type = TYPE_STOP ;

		// Same endpoint as the play query; only "type":"stop" makes the device return the stop
		// schedule.
		final String body = "{"
				+ "\"type\":\"" + type + "\"" 
				+ "}";
		String getUrl = "http://" + ip
						  + "/cgi-bin/luci/api/config/get_player_time"
						  + "?data=" + body;
		final String postUrl = "http://" + ip
								+ "/cgi-bin/luci/api/config/get_player_time";

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		// Success,该回调函数的参数就是上面请求所返回的json对象，方法体可自行定义
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.i(tag, "定时停止response : " + response.toString());
				try {
					// 状态码

					String status = response.getString("status");
					if (status.equals("200")) {
						Logger.i(tag, "200 正常");
						// 服务端时间（秒级时间戳）
						String deviceTime = response.getString("time");
						// 通知UI
						Message msg = handler.obtainMessage();
						// An OFF reply is still a success, with arg1 set to 0 in both check and
						// normal mode.
						if(deviceTime.equals(OFF)) {
							Logger.i(tag, "===== 定时停止时间为OFF =====");
							// 检测中，对Message属性作出标示，发送到属性界面做检测使用
							// 属性停止时间
							msg.what = REQUES_GET_TIMING_STOP_PLAY_TIME_SUCCESS ;
							if(isCheckTiming) {
								msg.arg1 = 0 ;
								msg.arg2 = MSG_ARG_2_CHECK_TIMING_STOP_PLAY_TIME ;
							} else {
								msg.arg1 = 0 ;
								msg.arg2 = 0 ;
							}
						} else {
							// 检测中，对Message属性作出标示，发送到属性界面做检测使用
							// 属性停止时间
							String timeStr = Long.valueOf(System.currentTimeMillis() / 1000).toString();
							int currentTime = Integer.parseInt(timeStr);
							// A non-numeric "time" makes Integer.parseInt throw
							// NumberFormatException, which the catch (Exception) below turns into
							// the failure code.
							int deviceSetTime = Integer.parseInt(deviceTime);
							Logger.i(tag, "nowTime： " + currentTime + "  , deviceTime:  " + deviceSetTime);
							int restTime = deviceSetTime - currentTime ;
							Logger.i(tag, "剩余秒数： " + restTime);
							msg.what = REQUES_GET_TIMING_STOP_PLAY_TIME_SUCCESS ;
							if(isCheckTiming) {
								msg.arg1 = restTime ;
								msg.arg2 = MSG_ARG_2_CHECK_TIMING_STOP_PLAY_TIME ;
							} else {
								msg.arg1 = restTime ;
								msg.arg2 = 0 ;
							}
						}
						msg.sendToTarget();
					}
					else {
						Logger.e(tag, "其他异常");
						DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", "status:" + status);
						// 发送失败的Message
						notifyGetStopPlayTimeFailure(handler) ;
					} 
				} catch (Exception exception) {
					exception.printStackTrace();
					// This catch passes on the whole response JSON rather than the exception text.
					DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", response.toString());
					// 发送失败的Message
					notifyGetStopPlayTimeFailure(handler) ;
				}
			}
		};
		// Error
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求超时为正常表现，不认为异常
				if(!(error instanceof TimeoutError)) {
					// Same reporting rule as the play query: timeouts are not passed on, but every
					// error still sends the failure code.
					DeviceErrorHandler.uploadErrorMsg(context, "get_player_time", "设备IP：" + ip + ", 手机IP：" + CommonUtils.getPhoneIPAddress(context) + "\n" + error.toString());
				}
				// 发送失败的Message
				notifyGetStopPlayTimeFailure(handler) ;

				Logger.e(tag, "================");
				Log.e("TimingStopPlayApi", error.getMessage(), error);
				Logger.e(tag, "================");
			}
		};

		// 判断设备
		if(!ProtocolApi.isHighPerformanceDevice()) {
			// POST
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, postUrl, responseListener, errorListener  
					) {
				@Override
				public byte[] getBody() {
					try {
						return ("data=" + body).getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
			};
			//将请求加入全局队列中
			requestQueue.add(jsonRequest);
		} else {
			// GET
			JsonObjectRequest jsonRequest = new JsonObjectRequest(getUrl, null, responseListener, errorListener);
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * 设置“定时播放”时间，或者关闭（time为"0"时）
	 * @param time
	 */
	public void setTimingPlayTimeOrClose(final Context context, final Handler handler, String ip, String time) {
		closeRequested = false;

		// Decided before validation, so even a call rejected for bad arguments reports the
		// close-failure code when time is "0".
		if(time.equals("0")) {
			closeRequested = true;
		}

		// 参数校验
		if(context == null || handler == null || TextUtils.isEmpty(ip)) {
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			// 发送失败的Message
			notifySetOrCloseFailure(handler, closeRequested) ;
			// Only an empty ip also shows a tip; a null context or handler fails through the
			// notify helper alone.
			if(TextUtils.isEmpty(ip)) {
				CommonUtils.showTip(context, "设置定时播放失败, ip_box is empty");
			}
			return ;
		}
		// 出参数
		final String type = TYPE_START ;
		// Every set request carries the phone's date string from CommonUtils.getCurrentDateStr
		// next to the requested time, e.g. {"type":"start","time":"0","system_time":...}.
		final String system_time = CommonUtils.getCurrentDateStr() ;
		final String body = "{"
				+ "\"type\":\"" + type + "\"," 
				+ "\"time\":\"" + time + "\"," 
				+ "\"system_time\":\"" + system_time + "\""
				+ "}";
		String getUrl = "http://" + ip
							  + "/cgi-bin/luci/api/config/set_player_time"
							  + "?data=" + body;

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		// Success,该回调函数的参数就是上面请求所返回的json对象，方法体可自行定义
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 发送失败的Message
				if(response == null){
					notifySetOrCloseFailure(handler, closeRequested);
					return;
				}
				Logger.i(tag, "response : " + response.toString());
				try {
					String status = response.getString("status");
					// optString returns an empty string when "msg" is absent, so a missing msg
					// counts as empty below.
					String msg = response.optString("msg");
					if (status.equals("200")) {
						Logger.i(tag, "200 正常");
						// 通知UI
						Message msgUI = handler.obtainMessage();
						// 定时设值时，响应状态是通用的，所以需要跟【msg】字段通过不同标示区分
						if (closeRequested) {
							msgUI.what = REQUES_CLOSE_TIMING_PLAY_TIME_SUCCESS;
						} else {
							if(!TextUtils.isEmpty(msg)) {
								msgUI.what = REQUES_SET_TIMING_PLAY_TIME_SUCCESS ;
							} else {
								msgUI.what = REQUES_SET_TIMING_PLAY_TIME_FAILURE ;
							}
						}
						// 发送
						msgUI.sendToTarget();
					} else if(status.equals("400")) {
						Logger.e(tag, "400 参数不正常");
						CommonUtils.showTip(context, "设置定时播放失败, status:" + status);
						// 发送失败的Message
						notifySetOrCloseFailure(handler, closeRequested);
					} else if(status.equals("500")) {
						Logger.e(tag, "500 服务有问题");
						CommonUtils.showTip(context, "设置定时播放失败, status:" + status);
						// 发送失败的Message
						notifySetOrCloseFailure(handler, closeRequested);
					} else {
						Logger.e(tag, "其他异常");
						CommonUtils.showTip(context, "设置定时播放失败, status:" + status);
						// 发送失败的Message
						notifySetOrCloseFailure(handler, closeRequested);
					} 
				} catch (JSONException exception) {
					exception.printStackTrace();
					CommonUtils.showTip(context, "设置定时播放失败, " + exception.toString());
					// 发送失败的Message
					notifySetOrCloseFailure(handler, closeRequested);
				}
			}
		};
		// Error
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the get calls, set errors are shown to the user through VolleyErrorHandler, and
				// timeouts are not excluded.
				VolleyErrorHandler.error(context, error);
				// 发送失败的Message
				notifySetOrCloseFailure(handler, closeRequested);

				Logger.e(tag, "================");
				Log.e("TimingStopPlayApi", error.getMessage(), error);
				Logger.e(tag, "================");
			}
		};

		// 判断设备
		if(!ProtocolApi.isHighPerformanceDevice()) {
			// The POST URL is built only here; the GET branch uses getUrl with the body in its
			// query.
			String setPostUrl = "http://" + ip
					+ "/cgi-bin/luci/api/config/set_player_time";
			// POST
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, setPostUrl, responseListener, errorListener  
					) {
				@Override
				public byte[] getBody() {
					try {
						return ("data=" + body).getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
			};
			//将请求加入全局队列中
			requestQueue.add(jsonRequest);
		} else {
			// GET
			JsonObjectRequest jsonRequest = new JsonObjectRequest(getUrl, null, responseListener, errorListener);
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * 设置“定时停止播放”时间，或者强制停止（time不大于0时）
	 * @param time
	 */
	public void setTimingStopPlayTimeOrClose(final Context context, final Handler handler, String ip, final int time) {
		// 参数校验
		if(context == null || handler == null || TextUtils.isEmpty(ip)) {
			// Invalid arguments send the stop failure code; an empty ip also shows a tip.
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			// 发送失败的Message
			notifyTimingStopFailure(handler) ;
			if(TextUtils.isEmpty(ip)) {
				CommonUtils.showTip(context, "设置定时停止失败, ip_box is empty");
			}
			return ;
		}
		// 出参数
		final String type = TYPE_STOP ;
		final String system_time = CommonUtils.getCurrentDateStr() ;
		// The int time is written into the JSON as a string, e.g. "time":"30"; a time of 0 or
		// below takes the force-stop branch in the listener.
		final String body = "{"
				+ "\"type\":\"" + type + "\"," 
				+ "\"time\":\"" + time + "\"," 
				+ "\"system_time\":\"" + system_time + "\""
				+ "}";
		String getUrl = "http://" + ip
						  + "/cgi-bin/luci/api/config/set_player_time"
						  + "?data=" + body;

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		// Success,该回调函数的参数就是上面请求所返回的json对象，方法体可自行定义
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 发送失败的Message
				if(response == null){
					// A null response sends the failure code and shows a tip before returning.
					notifyTimingStopFailure(handler);
					CommonUtils.showTip(context, "设置定时停止失败, response is null");
					return;
				}
				Logger.i(tag, "response : " + response.toString());
				try {
					String status = response.getString("status");
					String msg = response.optString("msg");
					if (status.equals("200")) {
						Logger.i(tag, "200 正常");
						// For a positive time, a 200 reply succeeds only with a non-empty msg; for
						// 0 or below, a 200 reply sends the force-stop success code whatever msg
						// holds.
						if(time > 0) {
							// 通知UI
							Message msgUI = handler.obtainMessage();
							// 定时停止时，响应状态是通用的，所以需要跟【msg】字段通过不同标示区分
							if(!TextUtils.isEmpty(msg)) {
								msgUI.what = REQUES_TIMING_STOP_PLAY_TIME_SUCCESS ;
							} else {
								msgUI.what = REQUES_TIMING_STOP_PLAY_TIME_FAILURE ;
							}
							// 发送
							msgUI.sendToTarget();
						} else {
							// 通知UI
							Message msgUI = handler.obtainMessage();
							msgUI.what = REQUES_TIMING_SET_FORCE_STOP_PLAY_TIME_SUCCESS ;
							// 发送
							msgUI.sendToTarget();
						}
					} else if(status.equals("400")) {
						Logger.e(tag, "400 参数不正常");
						CommonUtils.showTip(context, "设置定时停止失败, status:" + status);
						// 发送失败的Message
						notifyTimingStopFailure(handler);
					} else if(status.equals("500")) {
						Logger.e(tag, "500 服务有问题");
						CommonUtils.showTip(context, "设置定时停止失败, status:" + status);
						// 发送失败的Message
						notifyTimingStopFailure(handler);
					} else {
						Logger.e(tag, "其他异常");
						CommonUtils.showTip(context, "设置定时停止失败, status:" + status);
						// 发送失败的Message
						notifyTimingStopFailure(handler);
					} 
				} catch (JSONException exception) {
					exception.printStackTrace();
					CommonUtils.showTip(context, "设置定时停止失败, " + exception.toString());
					// 发送失败的Message
					notifyTimingStopFailure(handler);
				}
			}
		};
		// Error
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors go through VolleyErrorHandler.error before the failure code, with no
				// special case for timeouts.
				VolleyErrorHandler.error(context, error);
				// 发送失败的Message
				notifyTimingStopFailure(handler);

				Logger.e(tag, "================");
				Log.e("TimingStopPlayApi", error.getMessage(), error);
				Logger.e(tag, "================");
			}
		};

		// 判断设备
		if(!ProtocolApi.isHighPerformanceDevice()) {
			String setPostUrl = "http://" + ip
					+ "/cgi-bin/luci/api/config/set_player_time";
			// POST
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, setPostUrl, responseListener, errorListener  
					) {
				@Override
				public byte[] getBody() {
					try {
						return ("data=" + body).getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
			};
			//将请求加入全局队列中
			requestQueue.add(jsonRequest);
		} else {
			// GET
			JsonObjectRequest jsonRequest = new JsonObjectRequest(getUrl, null, responseListener, errorListener);
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * 获取“定时播放”时间，失败
	 * 
	 * @param handler
	 */
	private void notifyGetPlayTimeFailure(Handler handler) {
		// Each notify helper logs and sends nothing when the handler is null; the argument checks
		// in the request methods call them for that case too.
		if(handler == null){
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			return ;
		}
		Message msg = handler.obtainMessage();
		// Sent for every failure of getTimingPlayTime: bad arguments, a non-200 status, a JSON
		// error or a Volley error.
		msg.what = REQUES_GET_TIMING_PLAY_TIME_FAILURE;
		
		msg.sendToTarget();
	}

	/**
	 * 获取“定时停止播放”时间，失败
	 * 
	 * @param handler
	 */
	private void notifyGetStopPlayTimeFailure(Handler handler) {
		if (handler == null) {
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			return;
		}
		Message msg = handler.obtainMessage();
		// Sent for every failure of getTimingStopPlayTime, including a "time" that does not parse
		// as an int.
		msg.what = REQUES_GET_TIMING_STOP_PLAY_TIME_FAILURE;

		msg.sendToTarget();
	}

	/**
	 * 定时停止设定失败
	 * 
	 * @param handler
	 */
	private void notifyTimingStopFailure(Handler handler) {
		if (handler == null) {
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			return;
		}
		Message msg = handler.obtainMessage();
		// The same code is sent when a positive time is set with status 200 but an empty msg, so
		// the receiver sees both cases alike.
		msg.what = REQUES_TIMING_STOP_PLAY_TIME_FAILURE;

		msg.sendToTarget();
	}

	/**
	 * 定时播放设定或关闭失败
	 * 
	 * @param handler
	 */
	private void notifySetOrCloseFailure(Handler handler, boolean close) {
		if (handler == null) {
			Logger.e(tag, "=====参数不符合条件，不做处理=====");
			return;
		}
		Message msg = handler.obtainMessage();

		// Callers pass closeRequested, so the code is the close-failure one exactly when the
		// latest requested time was "0".
		if (close) {
			msg.what = REQUES_CLOSE_TIMING_PLAY_TIME_FAILURE;
		} else {
			msg.what = REQUES_SET_TIMING_PLAY_TIME_FAILURE;
		}
		msg.sendToTarget();
	}
}
