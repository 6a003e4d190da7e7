/*
 * Gives each client instance its own Volley request queue and a token request built on it. add()
 * creates the queue on first use and tags every request with this instance. cancleRequestQueue()
 * therefore cancels exactly this client's pending requests, stops the queue and drops it, and the
 * next add() builds a fresh one. requestToken() posts form parameters to a token endpoint. A
 * non-empty access_token is handed, with the whole answer, to a TokenListener before success is
 * signalled through the caller's Handler.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

/**
 * An API client with a Volley queue of its own: add() queues a request tagged with this client,
 * cancleRequestQueue() cancels them and drops the queue (the next add() makes a new one).
 */
public class OwnQueueApi {
    private static final String TAG = "OwnQueueApi";

    /**
     * Null until the first add() and again after cancleRequestQueue(); it belongs to this
     * instance, so two clients never cancel each other's requests.
     */
    private RequestQueue requestQueue;

    /**
     * Called before the success message is sent, so whatever it stores is already in place when
     * the Handler receives successWhat.
     */
    interface TokenListener {
        void onToken(String token, JSONObject answer);
    }

    public void cancleRequestQueue() {
        if (requestQueue != null) {
            // Cancelling by the tag set in add() keeps pending answers from reaching their
            // listeners; nulling the field afterwards lets add() start over with a new queue.
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * context is only used when the queue has to be created, but it must then be non-null.
     */
    void add(Context context, Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // This tag is what cancelAll(this) matches, so a request queued without it would survive
        // cancleRequestQueue().
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * POSTs the client credentials in params to url: an answer with an access_token goes to
     * listener, then successWhat is sent; anything else sends failureWhat.
     */
    void requestToken(Context context, String url, final Map<String, String> params, final Handler handler,
                      final int successWhat, final int failureWhat, final TokenListener listener) {
        add(context, new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String token = json.optString("access_token");
                    // A missing or empty access_token, e.g. an answer of {"error":"x"}, skips the
                    // return and falls through to failureWhat, the same path as unparsable text.
                    if (!TextUtils.isEmpty(token)) {
                        listener.onToken(token, json);
                        CommonUtils.customSendEmptyMessage(handler, successWhat);
                        return;
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "token: " + e.getMessage());
                }
                CommonUtils.customSendEmptyMessage(handler, failureWhat);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "token: " + error);
                CommonUtils.customSendEmptyMessage(handler, failureWhat);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent unchanged as the POST form body.
                return params;
            }
        });
    }
}
