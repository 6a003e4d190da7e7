/*
 * Fetches two values with GET requests on one shared Volley queue: a device's binding count from a
 * remote server and a binding code from a device on the local network. Each call first validates
 * its arguments, then creates the static queue if none exists, builds a JsonObjectRequest and adds
 * it. Results arrive later through the request's listeners, which post a what code to the caller's
 * Handler and, on most failures, also show a tip. The queue lives until cancleRequestQueue stops
 * and drops it, after which the next call builds a new one.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that fetch binding data and report the outcome to the caller's Handler as what
 * codes, with the parsed value in msg.obj on success.
 */
public class BindingApi {

    private static final String TAG = "BindingApi";

    /**
     * Each operation has a base code followed by its FAILURE and SUCCESS codes; these values share
     * the Handler's what space with anything else it handles, so they must not collide with its
     * other codes.
     */
    public static final int MSG_GET_WECHAT_BINDING_COUNT = 5000;
    public static final int MSG_GET_WECHAT_BINDING_COUNT_FAILURE = 5001;
    public static final int MSG_GET_WECHAT_BINDING_COUNT_SUCCESS = 5002;

    public static final int MSG_GET_BINDING_CODE = 5003;
    public static final int MSG_GET_BINDING_CODE_FAILURE = 5004;
    public static final int MSG_GET_BINDING_CODE_SUCCESS = 5005;

    /**
     * Shared by both requests and reset to null at the end of each call, so the null check below
     * always passes and every call queues a new request.
     */
    private static JsonObjectRequest bindingRequest;
    /**
     * Created lazily on first use and shared by both methods until cancleRequestQueue drops it.
     */
    private static RequestQueue requestQueue;

    /**
     * Cancels only requests tagged with this context, then stops and drops the queue, so the next
     * call builds a new one. Nothing happens when context is null, even if a queue exists.
     */
    public static void cancleRequestQueue(Context context) {
        if (context != null) {
            if (requestQueue != null) {
                requestQueue.cancelAll(context);
                // stop() halts the queue's dispatcher threads; clearing the field afterwards keeps
                // a later call from adding requests to a stopped queue where they would never run.
                requestQueue.stop();
                requestQueue = null;
            }
        }
    }

    /**
     * @param deviceId 设备ID
     */
    public static void getWechatBindingCount(final Context context, final Handler handler, String deviceId) {
        // Without a handler there is nowhere to report, so the failure is only logged. With a
        // handler but no context the failure message is still sent.
        if (context == null || handler == null) {
            Logger.e(TAG, "can't excute getWechatBindingCount");
            if (handler != null) {
                CommonUtils.customSendEmptyMessage(handler, MSG_GET_WECHAT_BINDING_COUNT_FAILURE);
                CommonUtils.showTip(context, "获取微信绑定个数失败, handler is null");
            }
            return;
        }

        // A null or empty deviceId fails at once, before any queue exists, so a rejected call
        // never creates one.
        if (TextUtils.isEmpty(deviceId)) {
            CommonUtils.customSendEmptyMessage(handler, MSG_GET_WECHAT_BINDING_COUNT_FAILURE);
            CommonUtils.showTip(context, "获取微信绑定个数失败, deviced_id is empty");
            return;
        }

        // Whichever method runs first creates the queue from its own context; both methods then
        // add to that same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // deviceId goes into the path as is, e.g. "abc" gives ".../binds/abc/count".
        String url = "https://api.musicbox.example/binds" + "/" + deviceId + "/count";
        Logger.i(TAG, "获取微信绑定数url: " + url);

        if (bindingRequest == null) {
            // The anonymous listeners capture context and handler, so both stay reachable until
            // this request finishes or is cancelled.
            bindingRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null response is reported as a failure with a tip, never as a zero count.
                    if (response == null) {
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_WECHAT_BINDING_COUNT_FAILURE);
                        CommonUtils.showTip(context, "获取微信绑定个数失败, response is null");
                        return;
                    }

                    Logger.i(TAG, response.toString());
                    try {
                        // Expects {"data":{"count":N}}; a missing key or a non-number ends in the
                        // JSONException branch below.
                        int count = response.getJSONObject("data").getInt("count");

                        // obtainMessage returns a pooled Message already targeted at this handler,
                        // so sendToTarget posts it back to that same handler.
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_GET_WECHAT_BINDING_COUNT_SUCCESS;
                        // Boxed as Integer, so the receiver must cast msg.obj to Integer.
                        msg.obj = count;
                        msg.sendToTarget();
                    } catch (JSONException e) {
                        // A parse error sends the failure code and puts the exception text in the
                        // tip, so a missing "data" key shows up in the message the user sees.
                        e.printStackTrace();
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_WECHAT_BINDING_COUNT_FAILURE);
                        CommonUtils.showTip(context, "获取微信绑定个数失败, " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "onErrorResponse ： " + error);
                    // Only prefixes the short hint; unlike getBindingCode this shows the tip even
                    // when the app is in the background.
                    CommonUtils.showTip(context, "获取微信绑定个数" + VolleyErrorHandler.errorHint(error));
                    CommonUtils.customSendEmptyMessage(handler, MSG_GET_WECHAT_BINDING_COUNT_FAILURE);
                }
            });

            // Volley runs the request on its own threads, so its outcome reaches the listeners
            // only after this method has returned; only argument failures are reported during the
            // call itself.
            requestQueue.add(bindingRequest);
        }
        // Clearing here lets the queued request keep running while the next call starts fresh.
        bindingRequest = null;
    }

    /**
     * Asks the device at the given address on the local network for a binding code.
     */
    public static void getBindingCode(final Context context, final Handler handler, String ip) {
        // Unlike getWechatBindingCount, a missing context here sends the failure code without
        // showing any tip.
        if (context == null || handler == null) {
            Logger.e(TAG, "can't excute getBindingCode");
            if (handler != null) {
                CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
            }
            return;
        }

        // Checked before the queue exists, as deviceId is above, so a bad address never creates a
        // queue.
        if (TextUtils.isEmpty(ip)) {
            CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
            CommonUtils.showTip(context, "获取绑定码失败, ip is empty");
            return;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // ip is inserted as the host of a plain-http url, so it may also carry a port such as
        // host:8080; nothing checks its format.
        String url = "http://" + ip + "/cgi-bin/luci/api/config/get_bind_code";
        Logger.i(TAG, "获取绑定码url: " + url);

        if (bindingRequest == null) {
            bindingRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response == null) {
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
                        CommonUtils.showTip(context, "获取绑定码失败, response is null");
                        return;
                    }

                    Logger.i(TAG, response.toString());
                    try {
                        // Without a "status" key the call goes to the JSONException branch, not
                        // the else branch.
                        boolean status = response.getBoolean("status");
                        // Three outcomes reach the handler: status true with a code sends SUCCESS
                        // with the code String in msg.obj; status true with an empty code sends
                        // FAILURE plus a tip; status false sends FAILURE with the device's text in
                        // msg.obj and no tip. Receivers therefore check msg.obj before using it.
                        if (status) {
                            // A missing "data" object or "code" key raises JSONException and goes
                            // to the catch below; only a present but empty code reaches the
                            // isEmpty check.
                            String bindCode = response.getJSONObject("data").getString("code");
                            if (TextUtils.isEmpty(bindCode)) {
                                CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
                                CommonUtils.showTip(context, "获取绑定码失败, bind_code is empty");
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_GET_BINDING_CODE_SUCCESS;
                                msg.obj = bindCode;
                                msg.sendToTarget();
                            }
                        } else {
                            Logger.e(TAG, "获取绑定码失败");
                            // On failure msg.obj carries " : " plus the device's message, so the
                            // receiver can append it to its own text.
                            String error = " : " + response.getString("msg");
                            // If "msg" is absent, getString above throws first, so this message is
                            // never built and the catch sends the plain FAILURE code with a tip
                            // instead.
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_GET_BINDING_CODE_FAILURE;
                            msg.obj = error;
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
                        CommonUtils.showTip(context, "获取绑定码失败, " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "onErrorResponse ： " + error);
                    // Shows a toast only when this app is in the foreground.
                    VolleyErrorHandler.error(context, error);
                    // The toast for this case comes from VolleyErrorHandler above, so no showTip
                    // call follows here.
                    CommonUtils.customSendEmptyMessage(handler, MSG_GET_BINDING_CODE_FAILURE);
                }
            });

            requestQueue.add(bindingRequest);
        }
        // Same reset as in getWechatBindingCount. Both methods share this field, so dropping the
        // reset from either one would leave the field set and make the next call of the other skip
        // its request.
        bindingRequest = null;
    }
}
