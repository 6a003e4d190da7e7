/*
 * Runs the device and member VIP requests over Volley and reports each outcome to the caller's
 * Handler as a Message whose what is one of the MSG_ constants and whose obj is either a parsed
 * result or an error text. Device setup is a chain: getDeviceInfoFromServer reads an id, factor
 * and product secret, then getDeviceTokenFromServer trades them for a token kept in DEVICE_TOKEN.
 * getVIPStatusAndPurchasedAlbums fills the static VIP lists and flags shared across the app and
 * caches the raw reply in preferences, which initVipInfoFromXml can parse again later. The order
 * calls link by order id: an order is generated, then passed to wechatPrepay and queryOrderStatus.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.pojo.GoodsBean;
import cn.brilaro.app.pojo.OrderInfo;
import cn.brilaro.app.pojo.PayAlbumInfo;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vip相关接口
 * <ul>
 * <li>设备向服务器申请设备信息，返回设备的ID、factor</li>
 * <li>设备使用factor向服务器申请token，返回设备的token</li>
 * <li>app向服务器申请VIP商品信息列表，返回VIP商品信息列表</li>
 * <li>app向服务器生成VIP订单，返回订单id</li>
 * <li>app向服务器提交订单到微信服务器（微信预支付），返回订单信息</li>
 * <li>app查询订单状态</li>
 * </ul>
 */
@SuppressWarnings("unchecked")
public class VipApi {
    private static final String TAG = "VipApi";

    /**
     * requestTag is shared by every tagged request of this instance: each request method
     * overwrites it before cancelling pending requests with the same tag, so cancleRequestQueue
     * only reaches the kind of request started last.
     */
    private String currentAction, requestTag;
    /**
     * Taken lazily from DMCApplication.getHttpQueues() by whichever request method runs first,
     * then reused for every later request of this instance.
     */
    private RequestQueue requestQueue;
    /**
     * Retry counters for the device info and token requests; each is reset to 0 when a response
     * arrives and counts network errors up to the limit of 3 retries.
     */
    private int deviceInfoRetryCount = 0;
    private int tokenRetryCount = 0;

    /**
     * Filled from the device info reply and handed straight to getDeviceTokenFromServer as its
     * credentials.
     */
    private String serverDeviceId, deviceFactor, productSecret;
    /**
     * Static, so the token from the last successful token request is visible app-wide; it stays
     * empty until such a request succeeds.
     */
    public static String DEVICE_TOKEN = "";

    /**
     * Holds only the vip_data entries whose id equals the current device id, so it can be empty
     * even when the server lists VIP records for other devices.
     */
    public static List<VipInfo> VIP_INFO;//VIP信息
    public static List<PayAlbumInfo> PAY_ALBUMS;//付费专辑信息
    public static boolean IS_XMLY_VIP = false;//是否是喜马拉雅VIP
    public static boolean IS_BEEBA_VIP = false;//是否是VIP会员
    public static boolean IS_XMLY_FREE_SHOW = false;//是否喜马拉雅音乐免费展示

    /**
     * Set only by getVIPStatusAndPurchasedAlbums; initVipInfoFromXml and clearStaticInfo leave it
     * untouched.
     */
    public static boolean IS_XMLY_OLD_DATA = false;//是否使用旧版喜马拉雅专辑数据


    /**
     * Handlers tell results apart by these what values; every request reports exactly one success
     * or failure constant of its own pair.
     */
    public static final int MSG_GET_VIP_STATE_SUCCESS = 6000;
    public static final int MSG_GET_VIP_STATE_FAILURE = 6001;
    public static final int MSG_GET_VIP_GOODS_SUCCESS = 6002;
    public static final int MSG_GET_VIP_GOODS_FAILURE = 6003;
    public static final int MSG_GENERATE_ORDER_SUCCESS = 6004;
    public static final int MSG_GENERATE_ORDER_FAILURE = 6005;
    public static final int MSG_SUBMIT_VIP_ORDER_TO_WECHAT_SUCCESS = 6006;
    public static final int MSG_SUBMIT_VIP_ORDER_TO_WECHAT_FAILURE = 6007;

    public static final int MSG_QUERY_VIP_ORDER_SUCCESS = 6008;
    public static final int MSG_QUERY_VIP_ORDER_FAILURE = 6009;

    public static final int MSG_DEL_UNFINISHED_VIP_ORDER_SUCCESS = 6010;//删除未完成的VIP订单成功
    public static final int MSG_DEL_UNFINISHED_VIP_ORDER_FAILURE = 6011;

    /**
     * For the device info and token pairs the failure code is numbered below the success code,
     * unlike the other pairs.
     */
    public static final int MSG_GET_DEVICE_INFO_FROM_SERVER_SUCCESS = 6013;
    public static final int MSG_GET_DEVICE_INFO_FROM_SERVER_FAILURE = 6012;
    public static final int MSG_GET_DEVICE_TOKEN_FROM_SERVER_SUCCESS = 6015;
    public static final int MSG_GET_DEVICE_TOKEN_FROM_SERVER_FAILURE = 6014;

    public static final int MSG_ENABLE_XMLY_VIP_FREE_SUCCESS = 6016;//激活喜马拉雅免费VIP成功
    public static final int MSG_ENABLE_XMLY_VIP_FREE_FAILURE = 6017;

    public VipApi() {
    }

    /**
     * Rebuilds the static VIP state from a cached reply with the same layout that
     * getVIPStatusAndPurchasedAlbums stores in preferences: VIP entries and paid albums under
     * data, flags at the top level. VIP_INFO and PAY_ALBUMS are created or cleared in place, so
     * existing references to them see the new contents. A missing array leaves the matching list
     * as it was; a JSONException from a malformed array element is only printed, leaving the lists
     * partly filled and the flags unchanged.
     */
    public static void initVipInfoFromXml(JSONObject result) {
        Logger.i(TAG, "初始化从xml读取的VIP信息：" + result.toString());
        // Read once before parsing; only vip_data entries whose id matches this value are kept,
        // and a null or different device id keeps none.
        String deviceID = ProtocolApi.getDeviceID();
        try {
            //VIP、喜马拉雅VIP、购买的专辑信息
            JSONObject data = result.optJSONObject("data");
            JSONArray vip_data = data.optJSONArray("vip_data");
            JSONArray paylist_data = data.optJSONArray("paylist_data");

            // The list is cleared only when vip_data exists, so an old cached list survives a
            // reply that lacks the array.
            if (vip_data != null) {//将vip_data转为VipInfo
                if (VIP_INFO == null) {
                    VIP_INFO = new ArrayList<>();
                } else {
                    VIP_INFO.clear();
                }
                // Example: three entries with ids equal to the device id, another id and the
                // device id again give a VIP_INFO of two items, in array order.
                for (int i = 0; i < vip_data.length(); i++) {
                    JSONObject itemData = vip_data.getJSONObject(i);

                    String id = itemData.optString("id");
                    if (TextUtils.equals(deviceID, id)) {
                        VipInfo info = new VipInfo();
                        info.setId(id);
                        info.setAdd_date(itemData.optString("add_date"));
                        info.setAdd_user(itemData.optString("add_user"));
                        info.setLast_date(itemData.optString("last_date"));
                        info.setLast_update(itemData.optString("last_update"));
                        info.setVip_type(itemData.optString("vip_type"));
                        info.setPay_type(itemData.optString("pay_type"));
                        VIP_INFO.add(info);
                    }
                }
            }
            if (paylist_data != null) {//将paylist_data转为PAY_ALBUMS
                if (PAY_ALBUMS == null) {
                    PAY_ALBUMS = new ArrayList<>();
                } else {
                    PAY_ALBUMS.clear();
                }
                // Every paylist_data entry is kept, with no device filter; the server's name field
                // becomes the title and its title field becomes the subtitle.
                for (int i = 0; i < paylist_data.length(); i++) {
                    JSONObject itemData = paylist_data.getJSONObject(i);

                    PayAlbumInfo payAlbumInfo = new PayAlbumInfo();
                    payAlbumInfo.setId(itemData.optString("id"));
                    payAlbumInfo.setList_id(itemData.optString("list_id"));
                    payAlbumInfo.setSort(itemData.optString("sort"));
                    payAlbumInfo.setIs_show(itemData.optString("is_show"));
                    payAlbumInfo.setAdd_date(itemData.optString("add_date"));
                    payAlbumInfo.setTitle(itemData.optString("name"));
                    payAlbumInfo.setSubtitle(itemData.optString("title"));
                    payAlbumInfo.setImg(itemData.optString("img"));
                    payAlbumInfo.setUrl(itemData.optString("url"));
                    PAY_ALBUMS.add(payAlbumInfo);
                }
            }

            // The flags come from the top level of the reply, not from data; a missing key gives
            // optInt 0 and therefore false.
            IS_XMLY_VIP = result.optInt("is_xmly") == 1;
            IS_BEEBA_VIP = result.optInt("is_bibavip") == 1;
            IS_XMLY_FREE_SHOW = result.optInt("is_xmly_free_show") == 1;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the three VIP flags to false and drops the paid album list; VIP_INFO and
     * IS_XMLY_OLD_DATA keep their values.
     */
    public static void clearStaticInfo() {
        IS_XMLY_VIP = false;
        IS_BEEBA_VIP = false;
        IS_XMLY_FREE_SHOW = false;
        PAY_ALBUMS = null;
    }

    /**
     * 取消请求队列
     */
    public void cancleRequestQueue() {
        // Uses whatever requestTag the last tagged request set, so pending requests of earlier
        // kinds are not cancelled.
        VolleyRequests.cancelRequest(requestQueue, requestTag);
    }

    /**
     * 设备向服务器申请设备信息，返回设备的ID、factor，成功后继续申请设备token
     *
     * @param context 上下文
     * @param handler UIHandler
     */
    public void getDeviceInfoFromServer(final Context context, final Handler handler) {
        // With no device id, or a null handler or context, the method returns without posting any
        // message, so the caller gets no callback at all.
        String deviceID = ProtocolApi.getDeviceID();
        if (handler == null || context == null || TextUtils.isEmpty(deviceID)) {
            return;
        }

        // The queue is created on first use here and shared with every other request of this
        // instance.
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }

        String url = ApiUrls.getDeviceInfoFromServer(deviceID);
        Logger.i(TAG, "url : " + url);

        final Map<String, String> params = new HashMap<>();
        params.put("product_id", ProtocolApi.getProductID());
        params.put("mac", ProtocolApi.getMac());
        // The map becomes a JSON object such as {"product_id":"…","mac":"…"}; key order follows
        // the HashMap and is not fixed.
        final JSONObject jsonObject = new JSONObject(params);
        Logger.i(TAG, jsonObject.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response, even one that fails to parse, ends the retry sequence and
                        // resets the counter.
                        deviceInfoRetryCount = 0;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getString throws when a field is missing, so a reply without id,
                            // factor or product_secret goes to the catch block and no token
                            // request is made.
                            serverDeviceId = jsonObject.getString("id");
                            deviceFactor = jsonObject.getString("factor");
                            productSecret = jsonObject.getString("product_secret");
                            // The success message carries the whole parsed response and is sent
                            // only after the id, factor and product_secret fields were read.
                            handler.obtainMessage(MSG_GET_DEVICE_INFO_FROM_SERVER_SUCCESS, jsonObject).sendToTarget();

                            // The token request runs only after the three fields were read,
                            // passing them on as username, password and product secret.
                            getDeviceTokenFromServer(context, handler, serverDeviceId, deviceFactor, productSecret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The failure text prefers the server's msg field; if the reply was
                            // not valid JSON, jsonObject is still null and the parser's message is
                            // sent instead. Example: {"msg":"x"} without an id gives the text "x".
                            String info = (jsonObject != null && jsonObject.has("msg")) ? jsonObject.optString("msg") : e.getMessage();
                            handler.obtainMessage(MSG_GET_DEVICE_INFO_FROM_SERVER_FAILURE, info).sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                // Each network error starts a fresh request, so there are at most four attempts in
                // total before the failure message carries Volley's error hint.
                if (deviceInfoRetryCount < 3) {
                    deviceInfoRetryCount++;
                    getDeviceInfoFromServer(context, handler);
                } else {
                    handler.obtainMessage(MSG_GET_DEVICE_INFO_FROM_SERVER_FAILURE, VolleyErrorHandler.errorHint(error)).sendToTarget();
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is one form field named data holding the URL-encoded JSON text, for
                // example data=%7B%22mac%22%3A…%7D, sent as Volley's default form content type.
                String httpPostBody = "data=" + URLEncoder.encode(jsonObject.toString());
                return httpPostBody.getBytes();
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 设备使用factor向服务器申请token，返回设备的token
     */
    public void getDeviceTokenFromServer(final Context context, final Handler handler, final String deviceId, final String deviceFactor, final String productSecret) {
        // The credential arguments are not checked here; null values are put into the map as they
        // are.
        if (handler == null || context == null) {
            return;
        }

        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }

        String url = ApiUrls.getDeviceTokenFromServer();
        Logger.i(TAG, "url : " + url);

        final Map<String, String> params = new HashMap<>();
        // The device id and factor are sent as username and password with grant_type password,
        // next to the product secret and id.
        params.put("username", deviceId);
        params.put("password", deviceFactor);
        params.put("product_secret", productSecret);
        params.put("product_id", ProtocolApi.getProductID());
        params.put("grant_type", "password");
        final JSONObject jsonObject = new JSONObject(params);

        final Map<String, String> rParams = new HashMap<>();
        // Wrapping the JSON text in a single data field gives the same form shape as the device
        // info request, but here Volley builds the encoded body from getParams.
        rParams.put("data", jsonObject.toString());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response of any kind ends the retry sequence for the token request.
                        tokenRetryCount = 0;
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response);
                            String token = jsonObject.getString("access_token");
                            Logger.i(TAG, "从服务器获取设备token成功");
                            // The token is stored before the success message is sent, so a handler
                            // reacting to the message can already read DEVICE_TOKEN.
                            DEVICE_TOKEN = token;

                            if (currentAction != null) {
                                switch (currentAction) {
                                    case "getVIPStatusAndPurchasedAlbums":
                                        break;
                                }
                            }

                            // Success carries no payload; receivers read the token from
                            // DEVICE_TOKEN.
                            handler.sendEmptyMessage(MSG_GET_DEVICE_TOKEN_FROM_SERVER_SUCCESS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String info = (jsonObject != null && jsonObject.has("msg")) ? jsonObject.optString("msg") : e.getMessage();
                            handler.obtainMessage(MSG_GET_DEVICE_TOKEN_FROM_SERVER_FAILURE, info).sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                // Retries reuse the same id, factor and secret without fetching new device info,
                // at most three times.
                if (tokenRetryCount < 3) {
                    tokenRetryCount++;
                    getDeviceTokenFromServer(context, handler, deviceId, deviceFactor, productSecret);
                } else {
                    handler.obtainMessage(MSG_GET_DEVICE_TOKEN_FROM_SERVER_FAILURE, VolleyErrorHandler.errorHint(error)).sendToTarget();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The same map object is returned on each call, so every attempt sends identical
                // parameters.
                return rParams;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取vip、购买的专辑状态
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param userId      用户手机号
     * @param accessToken 访问密钥
     */
    public void getVIPStatusAndPurchasedAlbums(final Context context, final Handler handler, String userId, String accessToken) {
        // The device id is read before the guard so that an empty id is reported as missing
        // parameters rather than silently ignored.
        final String deviceId = ProtocolApi.getDeviceID();
        if (context == null || handler == null) {
            return;
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceId)) {
            // Missing user id, token or device id is reported through the handler as a failure
            // with a fixed text, no request is made.
            postMessage(handler, MSG_GET_VIP_STATE_FAILURE, "请求失败：缺少参数");
            return;
        }

        // Setting the tag and then cancelling by it drops any status request still pending, so
        // only the newest one can deliver a result.
        requestTag = "getVIPStatusAndPurchasedAlbums";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        String url = cn.brilaro.app.member.ApiUrls.getVIPStatusAndPurchasedAlbums(userId, deviceId);
        Logger.i(TAG, "url:" + url);

        // The GET request carries the member access token through headers built by
        // MemberHeadersBuilder.
        Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(accessToken);
        VolleyRequests.RequestGet_String(requestQueue, url, requestTag, null, headers, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String mac = ProtocolApi.getDeviceID();
                    // Only code 10000 counts as success; a reply without a code field gives optInt
                    // 0 and takes the failure branch.
                    int code = jsonObject.optInt("code");//服务器端错误码
                    String msg = jsonObject.optString("msg");//服务器端错误码描述
                    if (code == 10000) {
                        // The full raw reply is cached under the device id in the device_vip_info
                        // preferences, in the layout initVipInfoFromXml reads back.
                        new PrefsStore(context, "device_vip_info").setSharedPreferencesString(mac, result);
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray vip_data = data.optJSONArray("vip_data");
                        JSONArray paylist_data = data.optJSONArray("paylist_data");

                        // A new list is built here instead of clearing VIP_INFO, so lists already
                        // handed out by an earlier success message stay unchanged.
                        List<VipInfo> vipInfos = new ArrayList<>();
                        VipInfo vipInfo;
                        if (vip_data != null) {//将vip_data转为VipInfo
                            for (int i = 0; i < vip_data.length(); i++) {
                                JSONObject itemData = vip_data.getJSONObject(i);

                                String id = itemData.optString("id");
                                // Only VIP entries for the device id read at response time are
                                // kept; entries for other devices are skipped.
                                if (TextUtils.equals(mac, id)) {
                                    vipInfo = new VipInfo();
                                    vipInfo.setId(id);
                                    vipInfo.setAdd_date(itemData.optString("add_date"));
                                    vipInfo.setAdd_user(itemData.optString("add_user"));
                                    vipInfo.setLast_date(itemData.optString("last_date"));
                                    vipInfo.setLast_update(itemData.optString("last_update"));
                                    vipInfo.setVip_type(itemData.optString("vip_type"));
                                    vipInfo.setPay_type(itemData.optString("pay_type"));
                                    vipInfos.add(vipInfo);
                                }
                            }
                        }
                        if (paylist_data != null) {//将paylist_data转为PayAlbumInfo
                            // Unlike VIP_INFO, PAY_ALBUMS is cleared and refilled in place, and
                            // only when paylist_data is present.
                            if (PAY_ALBUMS == null) {
                                PAY_ALBUMS = new ArrayList<>();
                            } else {
                                PAY_ALBUMS.clear();
                            }
                            PayAlbumInfo payAlbumInfo;
                            for (int i = 0; i < paylist_data.length(); i++) {
                                JSONObject itemData = paylist_data.getJSONObject(i);

                                payAlbumInfo = new PayAlbumInfo();
                                payAlbumInfo.setId(itemData.optString("id"));
                                payAlbumInfo.setList_id(itemData.optString("list_id"));
                                payAlbumInfo.setSort(itemData.optString("sort"));
                                payAlbumInfo.setIs_show(itemData.optString("is_show"));
                                payAlbumInfo.setAdd_date(itemData.optString("add_date"));
                                payAlbumInfo.setTitle(itemData.optString("name"));
                                payAlbumInfo.setSubtitle(itemData.optString("title"));
                                payAlbumInfo.setImg(itemData.optString("img"));
                                payAlbumInfo.setUrl(itemData.optString("url"));
                                PAY_ALBUMS.add(payAlbumInfo);
                            }
                        }

                        // VIP_INFO and the success message's obj are the same list object, so
                        // changes made by a receiver show in the static state.
                        VIP_INFO = vipInfos;

                        // All four flags are read from the top level of the reply; a missing key
                        // sets the flag to false.
                        IS_XMLY_VIP = jsonObject.optInt("is_xmly") == 1;
                        IS_BEEBA_VIP = jsonObject.optInt("is_bibavip") == 1;
                        IS_XMLY_FREE_SHOW = jsonObject.optInt("is_xmly_free_show") == 1;
                        IS_XMLY_OLD_DATA = jsonObject.optInt("is_xmly_old_data") == 1;

                        handler.obtainMessage(MSG_GET_VIP_STATE_SUCCESS, vipInfos).sendToTarget();
                    } else {
                        // An invalid token starts a token refresh, but this request is not
                        // retried; the failure message is still sent and the caller must ask
                        // again.
                        if (TextUtils.equals(msg, "invalid_token")) {//token失效时刷新token
                            refreshMemberToken(context);
                        }
                        // The failure text joins code and msg with a full-width colon; a reply
                        // with neither field gives "0：".
                        postMessage(handler, MSG_GET_VIP_STATE_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, MSG_GET_VIP_STATE_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                postMessage(handler, MSG_GET_VIP_STATE_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }

    /**
     * 启用喜马拉雅免费VIP权限
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param userId      用户手机号
     * @param accessToken 访问令牌
     */
    public void enableXmlyVipForFree(Context context, final Handler handler, String userId, String accessToken) {
        // Same guard pattern as the status request: a null context or handler returns silently,
        // other missing values post a failure.
        String deviceId = ProtocolApi.getDeviceID();
        if (context == null || handler == null) {
            return;
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceId)) {
            postMessage(handler, MSG_ENABLE_XMLY_VIP_FREE_FAILURE, "请求失败：缺少参数");
            return;
        }

        // Its own tag means a new call cancels only a pending activation request, not status or
        // goods requests.
        requestTag = "enableXmlyVipForFree";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        String url = cn.brilaro.app.member.ApiUrls.enableXmlyVipForFree(userId, deviceId);
        Logger.i(TAG, "url:" + url);

        Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(accessToken);
        VolleyRequests.RequestGet_String(requestQueue, url, requestTag, null, headers, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    // The device id is read again when the reply arrives, so a device change while
                    // the request was pending makes the check below fail.
                    String reqDeviceId = ProtocolApi.getDeviceID();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");//服务器端错误码
                    String msg = jsonObject.optString("msg");//服务器端错误码描述
                    if (code == 10000) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // getString throws if data has no id, which ends in the JSONException
                        // failure branch.
                        String id = data.getString("id");
                        // Code 10000 alone is not enough: success also needs the returned id to
                        // equal the current device id; otherwise the failure carries the server's
                        // code and msg.
                        if (!TextUtils.isEmpty(id) && TextUtils.equals(id, reqDeviceId)) {
                            handler.sendEmptyMessage(MSG_ENABLE_XMLY_VIP_FREE_SUCCESS);
                        } else {
                            postMessage(handler, MSG_ENABLE_XMLY_VIP_FREE_FAILURE, code + "：" + msg);
                        }
                    } else {
                        postMessage(handler, MSG_ENABLE_XMLY_VIP_FREE_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    postMessage(handler, MSG_ENABLE_XMLY_VIP_FREE_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                postMessage(handler, MSG_ENABLE_XMLY_VIP_FREE_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }

    /**
     * app向服务器申请VIP商品信息列表，返回VIP商品信息列表
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param tag         商品分组
     * @param userId      用户手机号
     * @param accessToken 访问密钥
     * @param shopType    商品类型
     */
    public void getGoodsInfo(final Context context, final Handler handler, String tag, String userId, String accessToken, String shopType) {
        // The device id is not needed here; only user id and token are checked, while tag and
        // shopType go unchecked into the URL.
        if (context == null || handler == null) {
            return;
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            postMessage(handler, MSG_GET_VIP_GOODS_FAILURE, "请求失败：缺少参数");
            return;
        }

        requestTag = "getGoodsInfo";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        // The goods URL is built from the user id, the tag group and the shop type.
        String url = cn.brilaro.app.member.ApiUrls.getGoodsList(userId, tag, shopType);
        Logger.i(TAG, url);

        Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(accessToken);
        VolleyRequests.RequestGet_String(requestQueue, url, requestTag, null, headers, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 10000) {
                        // data must be an array; a missing or non-array data field throws and is
                        // reported as a parse failure, while an empty array gives a successful
                        // empty list.
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<GoodsBean> goodsBeanList = new ArrayList<>();
                        GoodsBean goodsBean;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            goodsBean = new GoodsBean();
                            goodsBean.setId(item.optString("id"));
                            goodsBean.setType(item.optString("type"));
                            goodsBean.setShop_type(item.optString("shop_type"));
                            goodsBean.setPrice(item.optString("price"));
                            goodsBeanList.add(goodsBean);
                        }
                        // The success message carries a list of GoodsBean with only id, type, shop
                        // type and price set, in server order.
                        handler.obtainMessage(MSG_GET_VIP_GOODS_SUCCESS, goodsBeanList).sendToTarget();
                    } else {
                        postMessage(handler, MSG_GET_VIP_GOODS_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, MSG_GET_VIP_GOODS_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                postMessage(handler, MSG_GET_VIP_GOODS_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }

    /**
     * app向服务器生成VIP订单，返回订单id
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param goods_id    商品id
     * @param goods_num   商品数量
     * @param mobile      用户手机号
     * @param accessToken 访问密钥
     */
    public void generateOrder(final Context context, final Handler handler, final String goods_id, final int goods_num, final String mobile, final String accessToken) {
        // The guard requires a goods id and a positive quantity; mobile and access token are not
        // checked before the request.
        if (context == null || handler == null) {
            return;
        } else if (TextUtils.isEmpty(goods_id) || goods_num <= 0) {
            postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "请求失败，参数错误");
            return;
        }

        // The order is tied to the current device, so without a device id no order is sent and the
        // handler gets a reconnect hint.
        String device_id = ProtocolApi.getDeviceID();
        if (TextUtils.isEmpty(device_id)) {
            postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "请求失败，请重新连接设备");
            return;
        }

        // Example: goods id "12" and quantity 2 give a data field like
        // {"device_id":"…","mobile":"…","goods_id":"12","goods_num":"2"}, with the count sent as a
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("device_id", device_id);
        params.put("mobile", mobile);
        params.put("goods_id", goods_id);
        params.put("goods_num", String.valueOf(goods_num));
        JSONObject jsonObject = new JSONObject(params);

        HashMap<String, String> rParams = new HashMap<>();
        rParams.put("data", jsonObject.toString());
        Logger.i(TAG, rParams.toString());

        // Both order methods share the sending and result handling; only the parameters built here
        // differ.
        postGenerateOrder(context, handler, goods_id, mobile, accessToken, rParams);
    }

    /**
     * app向服务器生成VIP续期订单，返回订单id
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param goods_id    商品id
     * @param goods_num   商品数量
     * @param mobile      用户手机号
     * @param accessToken 访问密钥
     */
    public void generateRenewVipOrder(final Context context, final Handler handler, final String goods_id, final int goods_num, final String mobile, final String accessToken) {
        // Same checks and failure constants as generateOrder, so the handler cannot tell a renewal
        // failure from a new-order failure by its what value.
        if (context == null || handler == null) {
            return;
        } else if (TextUtils.isEmpty(goods_id) || goods_num <= 0) {
            postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "请求失败，参数错误");
            return;
        }

        String device_id = ProtocolApi.getDeviceID();
        if (TextUtils.isEmpty(device_id)) {
            postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "请求失败，请重新连接设备");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("device_id", device_id);
        params.put("mobile", mobile);
        params.put("goods_id", goods_id);
        params.put("goods_num", String.valueOf(goods_num));
        // The extra pass field set to "1" is the only difference from a new-order request.
        params.put("pass", "1");
        JSONObject jsonObject = new JSONObject(params);

        HashMap<String, String> rParams = new HashMap<>();
        rParams.put("data", jsonObject.toString());
        Logger.i(TAG, rParams.toString());

        postGenerateOrder(context, handler, goods_id, mobile, accessToken, rParams);
    }

    /**
     * app向服务器提交订单到微信服务器（微信预支付），返回订单信息
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param order_id    订单id
     * @param mobile      用户手机号
     * @param accessToken 访问密钥
     */
    public void wechatPrepay(final Context context, final Handler handler, String order_id, String mobile, String accessToken) {
        // Null context or handler returns without any message; an empty mobile, token or order id
        // posts a failure.
        if (context == null || handler == null) {
            return;
        }
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(order_id)) {
            postMessage(handler, MSG_SUBMIT_VIP_ORDER_TO_WECHAT_FAILURE, "请求失败，缺少参数");
            return;
        }

        // A new prepay call cancels a prepay request that is still pending.
        requestTag = "wechatPrepay";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        String url = cn.brilaro.app.member.ApiUrls.wechatPrepay(mobile);
        Logger.i(TAG, url);

        // The body is built by buildOrderParams, and the access token goes to
        // VolleyRequests.RequestPost_String instead of a header map.
        VolleyRequests.RequestPost_String(requestQueue, url, requestTag, buildOrderParams(order_id), accessToken, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 10000) {
                        // getJSONObject throws when data is missing, so a success code without
                        // data is reported as a parse failure; otherwise the JSONObject itself is
                        // the message payload.
                        JSONObject data = jsonObject.getJSONObject("data");
                        handler.obtainMessage(MSG_SUBMIT_VIP_ORDER_TO_WECHAT_SUCCESS, data).sendToTarget();
                    } else {
                        postMessage(handler, MSG_SUBMIT_VIP_ORDER_TO_WECHAT_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, MSG_SUBMIT_VIP_ORDER_TO_WECHAT_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                postMessage(handler, MSG_SUBMIT_VIP_ORDER_TO_WECHAT_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param context     上下文
     * @param handler     UIHandler
     * @param order_id    订单id
     * @param mobile      用户手机号
     * @param accessToken 访问密钥
     */
    public void queryOrderStatus(final Context context, final Handler handler, String order_id, String mobile, String accessToken) {
        if (context == null || handler == null) {
            return;
        }
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(order_id)) {
            postMessage(handler, MSG_QUERY_VIP_ORDER_FAILURE, "请求失败：缺少参数");
            return;
        }

        // Status queries share one tag, so repeated polling keeps only the latest query alive.
        requestTag = "queryOrderStatus";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        String url = cn.brilaro.app.member.ApiUrls.queryOrderStatus(mobile);
        Logger.i(TAG, url);

        VolleyRequests.RequestPost_String(requestQueue, url, requestTag, buildOrderParams(order_id), accessToken, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 10000) {
                        // Only status and order_sn are copied into the OrderInfo; fields absent
                        // from data become empty strings through optString.
                        JSONObject data = jsonObject.getJSONObject("data");
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setStatus(data.optString("status"));
                        orderInfo.setOrder_sn(data.optString("order_sn"));
                        handler.obtainMessage(MSG_QUERY_VIP_ORDER_SUCCESS, orderInfo).sendToTarget();
                    } else {
                        postMessage(handler, MSG_QUERY_VIP_ORDER_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, MSG_QUERY_VIP_ORDER_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                postMessage(handler, MSG_QUERY_VIP_ORDER_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }

    /**
     * Sends a message with the given what and the text as obj; a null handler or a what of zero or
     * below is ignored, and every MSG_ constant here is positive.
     */
    private void postMessage(Handler handler, int msgWhat, String errorHint) {
        if (handler == null || msgWhat <= 0) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = msgWhat;
        msg.obj = errorHint;
        msg.sendToTarget();
    }

    private void postWhat(Handler handler, int msgWhat) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = msgWhat;
        msg.sendToTarget();
    }

    @NonNull
    private Map<String, String> buildOrderParams(String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        JSONObject jsonObject = new JSONObject(params);

        Map<String, String> rParams = new HashMap<>();
        rParams.put("data", jsonObject.toString());
        Logger.i(TAG, rParams.toString());
        return rParams;
    }

    /**
     * Starts a token refresh with the phone and refresh token kept in MemberInfoStore; nothing
     * here waits for it or reports its result to the handler.
     */
    private void refreshMemberToken(Context context) {
        // The application context is used for both helpers, so they do not hold on to the context
        // passed in.
        MemberInfoStore infoStore = new MemberInfoStore(context.getApplicationContext());
        MemberRequestHandler requestHandler = new MemberRequestHandler(context.getApplicationContext());
        requestHandler.volley_refresh_token(infoStore.getMemberPhone(),
                infoStore.getMemberRefreshToken());
    }

    /**
     * Sends a prepared order body for both order methods; goods_id is kept only to match an
     * existing order returned by the server.
     */
    private void postGenerateOrder(final Context context, final Handler handler, final String goods_id,
                                   final String mobile, final String accessToken, HashMap<String, String> rParams) {
        // The tag is the same for new and renewal orders, so starting either cancels a pending
        // request of the other kind.
        requestTag = "generateOrder";
        if (requestQueue == null) {
            requestQueue = DMCApplication.getHttpQueues();
        }
        requestQueue.cancelAll(requestTag);

        String url = cn.brilaro.app.member.ApiUrls.generate_order(mobile);
        Logger.i(TAG, url);

        VolleyRequests.RequestPost_String(requestQueue, url, requestTag, rParams, accessToken, new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                Logger.i(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Code 10000 needs data.order_id; if either is missing the JSONException
                    // branch reports a parse failure.
                    if (code == 10000) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String order_id = data.getString("order_id");
                        handler.obtainMessage(MSG_GENERATE_ORDER_SUCCESS, order_id).sendToTarget();
                    } else if (code == 43040) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String order_id = data.optString("order_id");
                        String g_id = data.optString("goods_id");
                        // Example: requesting goods "12" while data holds order "A1" for goods
                        // "12" reuses "A1"; the same order for goods "7" gives a failure.
                        if (TextUtils.isEmpty(order_id) || !TextUtils.equals(g_id, goods_id)) {
                            postMessage(handler, MSG_GENERATE_ORDER_FAILURE, code + "：" + msg);
                        } else {//同一商品已有订单，使用返回的订单号
                            handler.obtainMessage(MSG_GENERATE_ORDER_SUCCESS, order_id).sendToTarget();
                        }
                    } else if (code == 40041 || code == 40042) {//已经是会员
                        CommonUtils.showTip(context, "您已经是会员了，请重新进入歌单页面");
                        // The empty text lets the handler tell this case apart from the other
                        // failures, which always carry a code or an error hint.
                        postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "");
                        // The reload sets requestTag to the status tag and later posts a
                        // MSG_GET_VIP_STATE_ message to the same handler, after the failure above.
                        getVIPStatusAndPurchasedAlbums(context, handler, mobile, accessToken);
                    } else {
                        postMessage(handler, MSG_GENERATE_ORDER_FAILURE, code + "：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, MSG_GENERATE_ORDER_FAILURE, "请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                // Network errors are not retried here; the handler gets Volley's error hint at
                // once.
                postMessage(handler, MSG_GENERATE_ORDER_FAILURE, VolleyErrorHandler.errorHint(error));
            }
        });
    }
}
