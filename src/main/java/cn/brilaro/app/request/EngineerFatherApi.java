/*
 * Wraps a token-protected story API, with every request handed to the inherited add. requestToken
 * fetches a token and stores it, with its expiry time, in private SharedPreferences, and getToken
 * reads it back. getList appends that token to a category query, but it never fetches one itself,
 * so a list request made after expiry carries an empty token. All GETs run through get, which
 * checks retcode before passing the answer to an Answer callback, and every failure path reports
 * an Integer code through sendCode.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.util.Logger;
import cn.brilaro.app.pojo.EngineerFatherListInfo;

/**
 * The Idaddy (口袋故事 / 工程师爸爸) story API: an app token (kept in SharedPreferences until it
 * expires; every play URL carries it) and the lists of a category: sub categories (cat_*) or
 * stories (id, name, icon, play_url). Answers are {"retcode":0,"data":...}; a failure carries
 * the retcode, or the HTTP status, as an Integer in msg.obj.
 */
public class EngineerFatherApi extends OwnQueueApi {
    private static final String TAG = "EngineerFatherApi";

    public static final String BASE_URL = "https://api.idaddy.cn/";
    public static final String APP_ID = "YOUR_IDADDY_APP_ID";

    public static final int MSG_GET_LIST_FAILURE = 112;
    public static final int MSG_GET_LIST_SUCCESS = 113;
    public static final int MSG_GET_TOKEN_FAILURE = 120;
    public static final int MSG_GET_TOKEN_SUCCESS = 121;

    private static final String PREFS = "idaddy_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRY = "expiry";

    /**
     * @return the stored token, or "" when there is none or it has expired
     */
    public String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no stored expiry the default 0 is always in the past, so a fresh install returns ""
        // exactly as an expired token does.
        if (System.currentTimeMillis() >= prefs.getLong(KEY_EXPIRY, 0)) {
            return "";
        }
        return prefs.getString(KEY_TOKEN, "");
    }

    /**
     * Fetches and stores a new token: MSG_GET_TOKEN_SUCCESS, or MSG_GET_TOKEN_FAILURE.
     */
    public void requestToken(final Context context, final Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        get(context, handler, "oauth/token?appid=" + APP_ID, MSG_GET_TOKEN_FAILURE, new Answer() {
            @Override
            public void onData(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A missing data object or token is reported as -2, which keeps it apart from the
                // server's retcodes and from the -1 used by get.
                String token = data == null ? "" : data.optString("token");
                if (TextUtils.isEmpty(token)) {
                    sendCode(handler, MSG_GET_TOKEN_FAILURE, -2);
                    return;
                }
                // expires_in is in seconds: 7200 stores an expiry 7,200,000 ms after now. If it is
                // missing, optLong gives 0 and the next getToken treats the token as expired.
                // apply writes in the background, but the in-memory prefs already hold the new
                // values for getToken.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_TOKEN, token)
                        .putLong(KEY_EXPIRY, System.currentTimeMillis() + data.optLong("expires_in") * 1000)
                        .apply();
                handler.sendEmptyMessage(MSG_GET_TOKEN_SUCCESS);
            }
        });
    }

    /**
     * The entries of category id from offset (limit 0: the server's page size):
     * MSG_GET_LIST_SUCCESS with an ArrayList of EngineerFatherListInfo, or MSG_GET_LIST_FAILURE.
     */
    public void getList(Context context, final Handler handler, long id, int offset, int limit) {
        if (context == null || handler == null) {
            return;
        }
        // A limit of 0 or less leaves the parameter out. For example, id 5, offset 20 and limit 0
        // give "category/list?cat_id=5&offset=20&token=...".
        String path = "category/list?cat_id=" + id + "&offset=" + offset + (limit > 0 ? "&limit=" + limit : "")
                + "&token=" + getToken(context);
        get(context, handler, path, MSG_GET_LIST_FAILURE, new Answer() {
            @Override
            public void onData(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // An answer without a data array gives an empty list, so a success message always
                // carries a non-null list.
                ArrayList<EngineerFatherListInfo> list = data == null ? new ArrayList<EngineerFatherListInfo>()
                        : new Gson().<ArrayList<EngineerFatherListInfo>>fromJson(data.toString(),
                        new TypeToken<ArrayList<EngineerFatherListInfo>>() {
                        }.getType());
                Message msg = handler.obtainMessage(MSG_GET_LIST_SUCCESS);
                msg.obj = list;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Called only after get has seen retcode 0, with the full answer object.
     */
    private interface Answer {
        void onData(JSONObject response);
    }

    private void get(Context context, final Handler handler, String path, final int failureWhat, final Answer answer) {
        String url = BASE_URL + path;
        Logger.i(TAG, "url : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing retcode defaults to -1, so an answer without one is treated as a
                // failure.
                int retcode = response.optInt("retcode", -1);
                if (retcode != 0) {
                    sendCode(handler, failureWhat, retcode);
                    return;
                }
                answer.onData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError: " + error);
                // Here -1 means no HTTP answer at all; otherwise the code is the HTTP status, such
                // as 404.
                sendCode(handler, failureWhat, error.networkResponse == null ? -1 : error.networkResponse.statusCode);
            }
        });
        add(context, request);
    }

    /**
     * Boxes code into an Integer in msg.obj, which is the form every failure message of this class
     * takes.
     */
    private static void sendCode(Handler handler, int what, int code) {
        Message msg = handler.obtainMessage(what);
        msg.obj = code;
        msg.sendToTarget();
    }
}
