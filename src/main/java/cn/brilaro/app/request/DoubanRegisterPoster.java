/*
 * Sends one form-encoded POST to the registration endpoint with a user name and password, and
 * turns the answer into a message on the caller's Handler. The body is first read as a success
 * object, and only one that carries a user id counts as success. Any other body, or the body of an
 * HTTP error, is read as a failure object. Parsing goes through parse, which gives null for
 * malformed JSON, and delivery goes through send.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.pojo.DoubanRegisterFailureInfo;
import cn.brilaro.app.pojo.DoubanRegisterSuccessInfo;
import cn.brilaro.app.pojo.DoubanUserRegisterInfo;

/**
 * Registers a Douban account (POST accounts.douban.com/register, form user_name and password).
 * The answer goes to the handler: MSG_REGISTER_SUCCESS (1001) with a DoubanRegisterSuccessInfo, or
 * MSG_REGISTER_FAILURE (1002) with a DoubanRegisterFailureInfo ({"error":...}, or null when
 * nothing was answered).
 */
public class DoubanRegisterPoster {
    private static final String TAG = "DoubanRegisterPoster";
    public static final String REGISTER_URL = "https://accounts.douban.com/register";
    public static final int MSG_REGISTER_SUCCESS = 1001;
    public static final int MSG_REGISTER_FAILURE = 1002;

    /**
     * Created on the first call and then kept, so every later registration from this instance goes
     * through the same queue.
     */
    private RequestQueue requestQueue;

    public void postUserRegisterComment(Context context, final DoubanUserRegisterInfo info, final Handler handler) {
        // If any argument is null the call returns without a request or a message, so the handler
        // hears nothing.
        if (context == null || info == null || handler == null) {
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest request = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response : " + response);
                DoubanRegisterSuccessInfo success = parse(response, DoubanRegisterSuccessInfo.class);
                // A body that parses but has no douban_user_id, such as an {"error":...} answer,
                // counts as failure. It is parsed again as the failure type, and that result may
                // itself be null.
                if (success != null && success.getDouban_user_id() != null) {
                    send(handler, MSG_REGISTER_SUCCESS, success);
                } else {
                    send(handler, MSG_REGISTER_FAILURE, parse(response, DoubanRegisterFailureInfo.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError: " + error);
                DoubanRegisterFailureInfo failure = null;
                // Without networkResponse (no connection or a timeout) there is no body to read,
                // so failure stays null.
                if (error.networkResponse != null) {
                    try {
                        failure = parse(new String(error.networkResponse.data, "UTF-8"), DoubanRegisterFailureInfo.class);
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, e);
                    }
                }
                send(handler, MSG_REGISTER_FAILURE, failure);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", info.getUser_name());
                params.put("password", info.getPassword());
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * A new Gson is made on every call, and JsonSyntaxException is mapped to null so that callers
     * treat an unreadable body as a failure.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * obtainMessage binds the message to handler, so sendToTarget delivers it on that handler's
     * thread.
     */
    private static void send(Handler handler, int what, Object obj) {
        Message msg = handler.obtainMessage(what);
        msg.obj = obj;
        msg.sendToTarget();
    }
}
