/*
 * Every call goes through send, which queues a tagged Volley StringRequest and parses the JSON
 * answer. A code-10000 answer goes to the call's own lambda; anything else becomes that call's
 * failure message. Successful sign-in and bind answers hand their tokens to MemberInfoStore
 * through saveLogin before the success message is posted. Results reach the caller only as Handler
 * messages, and cancleRequestQueue drops every pending request of this class.
 */
package cn.brilaro.app.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberHeadersBuilder;

/**
 * 会员微信账号接口：微信登录、绑定/解绑微信、查询手机号的微信绑定状态。
 * Results go to the caller's handler: 2008 signed in, 2009 sign-in failed (obj = message), 2010 the
 * WeChat account needs a phone, 2011/2012 bind ok/failed, 2013/2014 unbind ok/failed, 2015/2016
 * phone can be bound / state query failed.
 */
public class WeChatApi {

    private static final String TAG = "WeChatApi";
    /**
     * One tag shared by all instances, so cancelling from any instance cancels the requests of all
     * of them.
     */
    private static final String REQUEST_TAG = "WeChatApi";

    private static final int MSG_SIGN_IN_SUCCESS = 2008;
    private static final int MSG_SIGN_IN_FAILURE = 2009;
    private static final int MSG_NEED_BIND_PHONE = 2010;
    private static final int MSG_BIND_SUCCESS = 2011;
    private static final int MSG_BIND_FAILURE = 2012;
    private static final int MSG_UNBIND_SUCCESS = 2013;
    private static final int MSG_UNBIND_FAILURE = 2014;
    private static final int MSG_CAN_BIND = 2015;
    private static final int MSG_BIND_STATE_FAILURE = 2016;

    /**
     * 微信登录：用微信授权code换取会员token
     */
    public void volleyWeChatSignIn(final Context context, final Handler handler, String code) {
        // No token is sent: the WeChat code alone signs the member in.
        send(Request.Method.GET, ApiUrls.wechat_login(code), null, null, handler, MSG_SIGN_IN_FAILURE,
                result -> {
                    // When need_bind is true nothing is saved, and 2010 is posted with no obj.
                    if (result.optBoolean("need_bind")) {
                        send(handler, MSG_NEED_BIND_PHONE, null);
                    } else {
                        // The phone comes from the answer itself, since the caller passes only a
                        // code.
                        saveLogin(context, result.optString("phone"), result);
                        send(handler, MSG_SIGN_IN_SUCCESS, null);
                    }
                });
    }

    /**
     * 查询手机号是否可以绑定微信
     */
    public void volleyIsUnbindWeChat(Context context, final Handler handler, String phone) {
        // Only the answer's code field is checked; any code-10000 answer posts 2015 with no
        // further data.
        send(Request.Method.GET, ApiUrls.unbind_wechatget_status(phone), null, null, handler, MSG_BIND_STATE_FAILURE,
                result -> send(handler, MSG_CAN_BIND, null));
    }

    /**
     * 微信账号绑定手机号，然后登录
     */
    public void volleyBindWeChat(final Context context, final Handler handler, String code, final String phone) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("phone", phone);
        } catch (JSONException e) {
            // If the JSON cannot be built, it returns without sending a request or posting any
            // message.
            return;
        }
        // The JSON body travels as the single form field "data" (see getParams).
        send(Request.Method.POST, ApiUrls.wechat_bind_beeba_user(), body, null, handler, MSG_BIND_FAILURE,
                result -> {
                    saveLogin(context, phone, result);
                    send(handler, MSG_BIND_SUCCESS, null);
                });
    }

    /**
     * 已登录会员绑定微信
     */
    public void volleyBindWeChatByToken(final Context context, final Handler handler, String code, final String phone,
                                        String accessToken) {
        send(Request.Method.PUT, ApiUrls.beeba_user_bind_wechat(phone, code), null, accessToken, handler, MSG_BIND_FAILURE,
                result -> {
                    // Tokens are saved only when the answer carries an access_token; bind success
                    // is posted either way.
                    if (result.has("access_token")) {
                        saveLogin(context, phone, result);
                    }
                    send(handler, MSG_BIND_SUCCESS, null);
                });
    }

    /**
     * 解除微信绑定
     */
    public void volleyUnbindWeChat(Context context, final Handler handler, String phone, String accessToken) {
        send(Request.Method.DELETE, ApiUrls.unbind_wechat(phone), null, accessToken, handler, MSG_UNBIND_FAILURE,
                result -> send(handler, MSG_UNBIND_SUCCESS, null));
    }

    public void cancleRequestQueue() {
        // Volley delivers no callbacks for a cancelled request, so its handler gets neither
        // success nor failure.
        DMCApplication.getHttpQueues().cancelAll(REQUEST_TAG);
    }

    private static void saveLogin(Context context, String phone, JSONObject result) {
        // Missing fields are passed on as empty strings by optString.
        new MemberInfoStore(context).saveMemberBasicInfo(phone, result.optString("access_token"),
                result.optString("expires_in"), result.optString("refresh_token"));
    }

    private interface ResultListener {
        void onSuccess(JSONObject result);
    }

    /**
     * code 10000 is success; any other answer or a network error posts failureWhat with the message.
     */
    private void send(int method, String url, final JSONObject body, final String accessToken, final Handler handler,
                      final int failureWhat, final ResultListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // optInt gives 0 when code is missing or not numeric, so such answers count as
                    // failures too, with msg or an empty string as obj.
                    if (result.optInt("code") == 10000) {
                        listener.onSuccess(result);
                    } else {
                        send(handler, failureWhat, result.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON posts the failure with an empty message.
                    send(handler, failureWhat, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP-status errors are logged with the URL and posted with a fixed
                // message.
                Logger.w(TAG, url + " : " + error);
                send(handler, failureWhat, "失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Member headers are added only when a token was passed; the other calls send no
                // extra headers.
                if (accessToken != null) {
                    return MemberHeadersBuilder.volley_member_heards(accessToken);
                }
                return new HashMap<>();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The JSON body is sent form-encoded as data=<json text>; with no body the params
                // are empty.
                Map<String, String> params = new HashMap<>();
                if (body != null) {
                    params.put("data", body.toString());
                }
                return params;
            }
        };
        // The tag is what cancleRequestQueue matches on.
        request.setTag(REQUEST_TAG);
        DMCApplication.getHttpQueues().add(request);
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            // obtainMessage takes a pooled Message and sets what and obj on it.
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
