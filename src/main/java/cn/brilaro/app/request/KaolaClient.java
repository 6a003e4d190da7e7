/*
 * Client for a radio content API, with requests handed to the inherited add. The app init and
 * device activation POSTs each return an openid, which openIdRequest saves. Callers then pass that
 * openid into the three GET list calls, because nothing here reads it back. Every call goes
 * through request, which accepts an answer only if the body is JSON with a "result" key. Other
 * bodies, parse errors and network errors all end in an empty failure message, which carries no
 * code.
 */
package cn.brilaro.app.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

/**
 * The Kaola FM (考拉FM) open API: app init and device activation (both give the openid, kept in
 * the "kaola_openid" prefs under "openid"), the category list, a category's content and an
 * assigned list. Answers carry their data under "result"; a success posts the whole JSONObject
 * in msg.obj with the what codes of KaolaFragment / KaolaView, anything else the failure code.
 */
public class KaolaClient extends OwnQueueApi {
    private static final String TAG = "KaolaClient";

    // No code of the app names the Kaola host: a placeholder, like the app's other unnamed hosts.
    public static final String BASE_URL = "http://open.kaola.example/v1/";
    public static final String APP_ID = "YOUR_KAOLA_APP_ID";
    public static final String KAOLA_OPENID = "kaola_openid";
    public static final String OPENID = "openid";

    /**
     * These what codes are private, so a handler has to use the same numbers to recognise the
     * messages.
     */
    private static final int INIT_FAILURE = 1001;
    private static final int INIT_SUCCESS = 1002;
    private static final int ACTIVATE_FAILURE = 1005;
    private static final int ACTIVATE_SUCCESS = 1006;
    private static final int CATEGORY_LIST_FAILURE = 1007;
    private static final int CATEGORY_LIST_SUCCESS = 1008;
    private static final int CATEGORY_CONTENT_FAILURE = 1009;
    private static final int CATEGORY_CONTENT_SUCCESS = 1010;
    private static final int ASSIGN_CONTENT_FAILURE = 1011;
    private static final int ASSIGN_CONTENT_SUCCESS = 1012;

    /** Registers the app; the openid of the answer is stored for later requests. */
    public void postApplicationInitialization(Context context, Handler handler) {
        // The app id travels in the query even though this is a POST, because no form parameters
        // are added to the body.
        openIdRequest(context, handler, "app/init?appid=" + APP_ID, INIT_SUCCESS, INIT_FAILURE);
    }

    /** Activates this device; the openid of the answer is stored for later requests. */
    public void postActivateCurrentEquipment(Context context, Handler handler) {
        openIdRequest(context, handler, "app/active?appid=" + APP_ID, ACTIVATE_SUCCESS, ACTIVATE_FAILURE);
    }

    /**
     * openId goes into the URL as given, without encoding, so it should be the value saved by init
     * or activation.
     */
    public void getCategoryList(Context context, Handler handler, String openId) {
        get(context, handler, "category/sublist?appid=" + APP_ID + "&openid=" + openId,
                CATEGORY_LIST_SUCCESS, CATEGORY_LIST_FAILURE);
    }

    public void getCategoryContent(Context context, Handler handler, String openId, String categoryId,
                                   int pageNum, int pageSize) {
        get(context, handler, "category/content?appid=" + APP_ID + "&openid=" + openId + "&cid=" + categoryId
                + "&pagenum=" + pageNum + "&pagesize=" + pageSize, CATEGORY_CONTENT_SUCCESS, CATEGORY_CONTENT_FAILURE);
    }

    /** The items of one list; type is the list's type as given by the category content. */
    public void getAssignCategoryContent(Context context, Handler handler, String type, String openId, String id,
                                         int pageNum, int pageSize) {
        get(context, handler, "content/list?appid=" + APP_ID + "&openid=" + openId + "&type=" + type + "&id=" + id
                + "&pagenum=" + pageNum + "&pagesize=" + pageSize, ASSIGN_CONTENT_SUCCESS, ASSIGN_CONTENT_FAILURE);
    }

    private void openIdRequest(final Context context, final Handler handler, String path, final int successWhat,
                               final int failureWhat) {
        request(context, handler, Request.Method.POST, path, failureWhat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // optString with a null fallback gives null when result has no openid. Both that
                // case and an empty openid send failureWhat and leave the stored value as it was.
                String openId = result == null ? null : result.optString(OPENID, null);
                if (TextUtils.isEmpty(openId)) {
                    CommonUtils.customSendEmptyMessage(handler, failureWhat);
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences(KAOLA_OPENID, Activity.MODE_PRIVATE).edit();
                editor.putString(OPENID, openId);
                // commit writes synchronously, so the openid is on disk before the success message
                // goes out.
                editor.commit();
                CommonUtils.customSendEmptyMessage(handler, successWhat);
            }
        });
    }

    private void get(Context context, final Handler handler, String path, final int successWhat, int failureWhat) {
        request(context, handler, Request.Method.GET, path, failureWhat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(successWhat);
                    // msg.obj is the whole answer object, so the handler reads its data under
                    // "result" itself.
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void request(Context context, final Handler handler, int method, final String path, final int failureWhat,
                         final Response.Listener<JSONObject> onResult) {
        // If context or handler is null, no request is made and no message is sent.
        if (context == null || handler == null) {
            return;
        }
        StringRequest request = new StringRequest(method, BASE_URL + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only answers that have a result key reach onResult. An answer without one,
                    // such as an error object, sends failureWhat.
                    if (json.has("result")) {
                        onResult.onResponse(json);
                        return;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged with the path, then falls through to the same
                    // failure message.
                    Logger.e(TAG, path + ": " + e.getMessage());
                }
                CommonUtils.customSendEmptyMessage(handler, failureWhat);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, path + ": " + error);
                // Network and HTTP errors are only logged; the handler receives the bare
                // failureWhat with no status.
                CommonUtils.customSendEmptyMessage(handler, failureWhat);
            }
        });
        add(context, request);
    }
}
