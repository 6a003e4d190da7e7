/*
 * Pre-writes an NFC tag by sending a GET request through a Volley queue and reports the outcome to
 * the caller's Handler as a Message. volley_nfc_pre_write adds the token as a header and tags the
 * request, so any pending request with the same tag is cancelled first. A JSON body with code
 * 10000 yields MSG_NFC_WEITE_SUCCESS; any other code, a JSON error or a Volley error yields
 * MSG_NFC_WEITE_FAILURE with a text reason in obj. cancleRequestQueue uses the queue and tag
 * stored by the last call.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilaro.volley.VolleyRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcWriteApi {

    private static final String LOG_TAG = "NFCApi";
    // 结果
    public static final int MSG_NFC_WEITE_SUCCESS = 100000;
    public static final int MSG_NFC_WEITE_FAILURE = 100001;

    /**
     * Taken from the application on the first request and reused after that; cancleRequestQueue
     * relies on it.
     */
    private RequestQueue requestQueue;
    /**
     * Set to one fixed value on each request, so cancelling by tag hits every pre-write request
     * sent through this instance.
     */
    private String tag;

    public void cancleRequestQueue() {
        VolleyRequests.cancelRequest(requestQueue, tag);
    }

    /**
     * 预写入NFC标签
     */
    public void volley_nfc_pre_write(Context ctx, final Handler handler, final String token, final String url) {

        // Without a handler no result can be delivered, so nothing is sent at all.
        if (handler == null)
            return;
        
        // An empty or null url fails at once through the handler, before the queue is touched.
        if (TextUtils.isEmpty(url)) {
            sendWhatAndObj(handler, MSG_NFC_WEITE_FAILURE, "请求失败：url为空");
            return;
        }

        this.tag = "volley_nfc_pre_write";

        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }

        // 防止重复请求,所以在发送前,取消tag的请求
        requestQueue.cancelAll(tag);

        Logger.i(LOG_TAG, "### url : " + url);

        /** 创建新的请求 */
        StringRequest req2 = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.i(LOG_TAG, response);

                        try {
                            JSONObject json = new JSONObject(response);

                            int code = json.getInt("code");

                            // Only 10000 counts as success; for example, a body {"code":10001}
                            // sends failure with obj "请求失败: code 10001", and a body without "code"
                            // goes to the JSONException branch.
                            if (code == 10000) {
                                Logger.i(LOG_TAG, "预写卡成功");
                                sendWhat(handler, MSG_NFC_WEITE_SUCCESS);
                            } else {
                                sendWhatAndObj(handler, MSG_NFC_WEITE_FAILURE, "请求失败: code " + code);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            sendWhatAndObj(handler, MSG_NFC_WEITE_FAILURE, "请求失败: " + e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(LOG_TAG, "### VolleyError: " + error.toString());

                        sendWhatAndObj(handler, MSG_NFC_WEITE_FAILURE, VolleyErrorHandler.errorHint(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is sent as the value of a header named "bearer".
                headers.put("bearer", token);
                return headers;
            }
        };

        /** 添加到请求队列里 */
        // 增加标记,可取消指定的请求
        req2.setTag(tag);
        requestQueue.add(req2);
    }

    private void sendWhat(Handler handler, int what) {
        // Both message constants are positive, so this guard never drops them.
        if (handler == null || what <= 0)
            return;

        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }

    private void sendWhatAndObj(Handler handler, int what, String obj) {
        if (handler == null || what <= 0)
            return;

        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
