/*
 * Talks to a device's HTTP config API at the given IP over Volley. It reads and sets an idle tone
 * flag and an indicator light state, and reports each outcome to the caller's Handler as one of
 * the message codes below. Every request method checks its arguments, lazily creates the one
 * shared RequestQueue, builds a GET request whose listeners turn the JSON reply into a success or
 * failure message, and then enqueues it. The queue lives until cancleRequestQueue stops and drops
 * it, and any later request call builds a fresh one. Failures of the set calls show a tip to the
 * user, while device failures of the get calls upload an error report instead.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指示灯api接口
 */
public class BeebaLightApi {

    private static final String LOG_TAG = "BeebaLightApi";

    /**
     * Shared by all four request methods and created on first use with the first caller's Context.
     * It is null until then, and again after cancleRequestQueue.
     */
    private RequestQueue requestQueue; // Volley请求队列
    /**
     * Values meant for the turn argument of setLightStatus, placed as they are into the action
     * field of the request.
     */
    public static final String TURN_ON = "turn_on"; // 开灯命令
    public static final String TURN_OFF = "turn_off"; // 关灯命令

    /**
     * These are the what codes delivered to the caller's Handler. Success messages for both get
     * calls and for setIdleToneStatus carry the device's reported value in obj.
     */
    public static final int MSG_GET_LIGHT_STATUS = 10000; // 获取灯的状态
    public static final int MSG_GET_LIGHT_STATUS_FAILURE = 10001; // 获取灯的状态失败
    public static final int MSG_GET_LIGHT_STATUS_SUCCESS = 10002; // 获取灯的状态成功
    public static final int MSG_SET_LIGHT_STATUS_FAILURE = 10003; // 设置灯的状态失败
    public static final int MSG_SET_LIGHT_STATUS_SUCCESS = 10004; // 设置灯的状态成功
    public static final int MSG_GET_IDLE_TONE_STATUS_FAILURE = 10005; // 获取空闲提示音状态失败
    public static final int MSG_GET_IDLE_TONE_STATUS_SUCCESS = 10006; // 获取空闲提示音状态成功
    public static final int MSG_SET_IDLE_TONE_STATUS_FAILURE = 10007; // 设置空闲提示音状态失败
    public static final int MSG_SET_IDLE_TONE_STATUS_SUCCESS = 10008; // 设置空闲提示音状态成功


    /**
     * 取消请求
     */
    public void cancleRequestQueue() {
        // Cancels requests tagged with this object, stops the queue's dispatchers and drops the
        // reference, so the next request method builds a new queue. A second call does nothing
        // because of the null check.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * 设置空闲提示音状态
     */
    public void setIdleToneStatus(final Context context, final Handler mHandler, boolean on, final String ip_box) {

        // A missing context, handler or IP aborts the call, sending the failure code when a
        // handler exists. The tip is shown only when ip_box is empty.
        if (context == null || mHandler == null || TextUtils.isEmpty(ip_box)) {

            Logger.e(LOG_TAG, "=====参数不符合条件，不做处理=====");

            if (mHandler != null) {
                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_IDLE_TONE_STATUS_FAILURE);
            }
            if (TextUtils.isEmpty(ip_box)) {
                CommonUtils.showTip(context, "设置空闲提示音状态失败, ip_box is empty");
            }

            return;
        }

        // The boolean is appended as its string form, so on=true gives a query ending in
        // set_voice?on=true.
        String url = "http://" + ip_box + "/cgi-bin/luci/api/config/set_voice?on=" + on;
        // 创建请求队列
        if (requestQueue == null) {
            // Only built when absent, so later calls reuse the same queue until cancleRequestQueue
            // clears it.
            requestQueue = Volley.newRequestQueue(context);
        }
        // A null request body makes Volley send this as a GET. The listeners report back only
        // through mHandler.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_IDLE_TONE_STATUS_FAILURE);
                            CommonUtils.showTip(context, "设置空闲提示音状态失败, response is null");
                            return;
                        } else {

                            Logger.i(LOG_TAG,
                                    "response : " + response.toString());

                            try {
                                // Both keys are required: a reply lacking status or on throws
                                // JSONException even when status is 200, and the catch treats it
                                // as a failure.
                                int status = response.getInt("status");
                                // This local shadows the on parameter, so the success message
                                // carries the value the device reports, not the one requested.
                                Boolean on = response.getBoolean("on");

                                // For example, {"status":200,"on":true} sends
                                // MSG_SET_IDLE_TONE_STATUS_SUCCESS with obj Boolean.TRUE. A reply
                                // of {"status":500,"on":false} sends the failure code and a tip
                                // ending in status:500.
                                if (status == 200) {

                                    // obtainMessage binds the message to mHandler, so sendToTarget
                                    // delivers it there.
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_SET_IDLE_TONE_STATUS_SUCCESS;
                                    msg.obj = on;
                                    msg.sendToTarget();

                                } else { // 请求失败
                                    CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_IDLE_TONE_STATUS_FAILURE);
                                    CommonUtils.showTip(context, "设置空闲提示音状态失败, status:" + status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_IDLE_TONE_STATUS_FAILURE);
                                CommonUtils.showTip(context, "设置空闲提示音状态失败, " + e.toString());
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors all end here. The user sees a hint built by
                // VolleyErrorHandler, and the handler gets the failure code.
                Log.e(LOG_TAG, error.getMessage(), error);
                CommonUtils
                        .showTip(context, "设置空闲提示音状态失败, " + VolleyErrorHandler.errorHint(error));
                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_IDLE_TONE_STATUS_FAILURE);
            }
        });

        // Enqueuing returns at once. The outcome arrives later through one of the two listeners,
        // and every path in them sends exactly one message to mHandler.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 获取空闲提示音状态
     */
    public void getIdleToneStatus(final Context context, final Handler mHandler, final String ip_box) {

        // Unlike the set call, invalid arguments show no tip here; only a failure message is sent,
        // and only when a handler exists.
        if (context == null || mHandler == null || TextUtils.isEmpty(ip_box)) {

            Logger.e(LOG_TAG, "=====参数不符合条件，不做处理=====");

            if (mHandler != null) {
                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_IDLE_TONE_STATUS_FAILURE);
            }

            return;
        }

        String url = "http://" + ip_box + "/cgi-bin/luci/api/config/get_voice";
        // 创建请求队列
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_IDLE_TONE_STATUS_FAILURE);
                            // Device-side failures of this get call are uploaded under the
                            // get_voice key through DeviceErrorHandler rather than shown to the
                            // user.
                            DeviceErrorHandler.uploadErrorMsg(context, "get_voice", "response is null");
                            return;
                        } else {

                            Logger.i(LOG_TAG,
                                    "response : " + response.toString());

                            try {
                                int status = response.getInt("status");
                                // A reply missing on fails parsing even with status 200, and the
                                // catch then uploads the whole response.
                                Boolean on = response.getBoolean("on");

                                if (status == 200) {

                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_GET_IDLE_TONE_STATUS_SUCCESS;
                                    msg.obj = on;
                                    // On success obj holds the Boolean reported by the device.
                                    msg.sendToTarget();

                                } else { // 请求失败
                                    CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_IDLE_TONE_STATUS_FAILURE);
                                    DeviceErrorHandler.uploadErrorMsg(context, "get_voice", response.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DeviceErrorHandler.uploadErrorMsg(context, "get_voice", response.toString());
                                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_IDLE_TONE_STATUS_FAILURE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, error.getMessage(), error);

                // Timeouts are not uploaded. Other errors upload a report with the device IP, the
                // phone's IP and the error message. Every error still sends the failure code.
                if (!(error instanceof TimeoutError)) {
                    String errorMsg = "设备IP：" + ip_box + ", 手机IP："
                            + CommonUtils.getPhoneIPAddress(context) + "\n"
                            + error.getMessage();

                    DeviceErrorHandler.uploadErrorMsg(context, "get_voice", errorMsg);
                }

                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_IDLE_TONE_STATUS_FAILURE);
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 获取灯的状态
     */
    public void getLightStatus(final Context context, final Handler mHandler, final String ip_box) {

        if (context == null || mHandler == null || TextUtils.isEmpty(ip_box)) {

            Logger.e(LOG_TAG, "=====参数不符合条件，不做处理=====");

            if (mHandler != null) {
                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_LIGHT_STATUS_FAILURE);
            }

            return;
        }

        // The light is queried only when the product ID is "B1S" or "B01". For any other ID the
        // method returns without a request and without any handler message.
        String type = ProtocolApi.getProductID();

        if (!"B1S".equals(type) && !"B01".equals(type)) {
            return;
        }

        String url = "http://" + ip_box + "/cgi-bin/luci/api/config/get_light_status";
        // 创建请求队列
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_LIGHT_STATUS_FAILURE);
                            DeviceErrorHandler.uploadErrorMsg(context, "get_light_status", "response is null");
                            return;
                        } else {

                            Logger.i(LOG_TAG,
                                    "response : " + response.toString());

                            try {
                                int status = response.getInt("status");
                                // result is read as a string and passed as obj on success. A reply
                                // missing result throws before status is checked, so even a 200
                                // reply then fails.
                                String lightStatus = response.getString("result");

                                if (status == 200) {

                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_GET_LIGHT_STATUS_SUCCESS;
                                    msg.obj = lightStatus;
                                    msg.sendToTarget();

                                } else { // 请求失败
                                    CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_LIGHT_STATUS_FAILURE);
                                    // Non-200 replies upload only the status, for example
                                    // status:404.
                                    DeviceErrorHandler.uploadErrorMsg(context, "get_light_status", "status:" + status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DeviceErrorHandler.uploadErrorMsg(context, "get_light_status", response.toString());
                                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_LIGHT_STATUS_FAILURE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, error.getMessage(), error);

                if (!(error instanceof TimeoutError)) {
                    // Same upload rule as get_voice, but the report ends with error.toString(),
                    // which adds the error's class name to the message.
                    String errorMsg = "设备IP：" + ip_box + ", 手机IP："
                            + CommonUtils.getPhoneIPAddress(context) + "\n"
                            + error.toString();

                    DeviceErrorHandler.uploadErrorMsg(context, "get_light_status", errorMsg);

                }

                CommonUtils.customSendEmptyMessage(mHandler, MSG_GET_LIGHT_STATUS_FAILURE);
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 设置灯的状态
     */
    public void setLightStatus(final Context context, final Handler mHandler, String turn, final String ip_box) {

        // turn is also required here; an empty turn sends the failure code but shows no tip.
        if (context == null || mHandler == null || TextUtils.isEmpty(turn) || TextUtils.isEmpty(ip_box)) {

            Logger.e(LOG_TAG, "=====参数不符合条件，不做处理=====");

            if (mHandler != null) {
                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_FAILURE);
            }

            if (TextUtils.isEmpty(ip_box)) {
                CommonUtils.showTip(context, "设置指示灯状态失败, ip_box is empty");
            }

            return;
        }

        // The action JSON is built by concatenation and placed in the query as is. With TURN_ON
        // the query becomes data={"action":"turn_on"}.
        String json = "{\"action\":\"" + turn + "\"}";
        String url = "http://" + ip_box + "/cgi-bin/luci/api/config/set_light_status?data=" + json;
        // 创建请求队列
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_FAILURE);
                            CommonUtils.showTip(context, "设置指示灯状态失败, response is null");
                            return;
                        } else {

                            Logger.i(LOG_TAG,
                                    "response : " + response.toString());

                            try {
                                // Only status is read. A 200 reply sends
                                // MSG_SET_LIGHT_STATUS_SUCCESS as an empty message with nothing in
                                // obj.
                                int status = response.getInt("status");

                                if (status == 200) {
                                    CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_SUCCESS);
                                } else { // 请求失败
                                    CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_FAILURE);
                                    CommonUtils.showTip(context, "设置指示灯状态失败, status:" + status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_FAILURE);
                                CommonUtils.showTip(context, "设置指示灯状态失败, " + e.toString());
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, error.getMessage(), error);
                CommonUtils
                        .showTip(context, "设置指示灯状态失败, " + VolleyErrorHandler.errorHint(error));
                CommonUtils.customSendEmptyMessage(mHandler, MSG_SET_LIGHT_STATUS_FAILURE);
            }
        });

        requestQueue.add(jsonObjectRequest);
    }
}
