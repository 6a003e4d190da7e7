/*
 * Sends collection requests to a playlist web service and reports each outcome to the caller as an
 * Android Message. The requests create, edit, delete and reorder collection lists, page through
 * their songs, add and remove single songs, and check whether a list or song is already collected.
 * Each public method checks its context and handler, and in the ForMember variants its token, then
 * builds a URL or JSONObject body and passes it to VolleyRequests with a listener pair. Callbacks
 * post an MSG_ code through sendWhat, sendWhatAndObj or handleResponse, so callers switch on
 * msg.what and cast msg.obj according to that code.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.pojo.SongListEcecInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.NetworkKit;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public request method returns void and reports only through the Handler it is given. The
 * non-member variants read the token from ProtocolApi.getTokenApplication and use fixed service
 * URLs, while the ForMember variants take the token as a parameter and get their paths from
 * ApiUrls. Each callback captures only its own context and handler, so separate calls do not
 * interfere through this class.
 */
public class CollectionApi {

    /**
     * Log tag shared by every Logger call in the class.
     */
    private static String TAG = "MusicCollectionApi";

    /**
     * 新建收藏列表请求成功
     */
    public static final int MSG_CREATE_COLLECTION_LIST_SUCCESS = 9802;
    /**
     * 新建收藏列表请求失败
     */
    public static final int MSG_CREATE_COLLECTION_LIST_FAILURE = 9801;

    /**
     * 删除收藏列表请求成功
     */
    public static final int MSG_DEL_COLLECTION_SUCCESS = 9804;
    /**
     * 删除收藏列表请求失败
     */
    public static final int MSG_DEL_COLLECTION_FAILURE = 9803;

    /**
     * 编辑收藏列表请求成功
     */
    public static final int MSG_EDIT_COLLECTION_LIST_SUCCESS = 9806;
    /**
     * 编辑收藏列表请求失败
     */
    public static final int MSG_EDIT_COLLECTION_LIST_FAILURE = 9805;

    /**
     * 歌单排序请求成功
     */
    public static final int MSG_SORT_SONG_LIST_SUCCESS = 9808;
    /**
     * 歌单排序请求失败
     */
    public static final int MSG_SORT_SONG_LIST_FAILURE = 9807;

    /**
     * 获取关联歌单请求成功
     */
    public static final int MSG_GET_LIST_OF_RELATED_SUCCESS = 9810;
    /**
     * 获取关联歌单请求失败
     */
    public static final int MSG_GET_LIST_OF_RELATED_FAILURE = 9809;

    /**
     * 检测歌曲是否已经收藏请求成功
     */
    public static final int MSG_GET_COLLECTION_SONG_EXIST_SUCCESS = 9800;
    /**
     * 检测歌曲是否已经收藏请求失败
     */
    public static final int MSG_GET_COLLECTION_SONG_EXIST_FAILURE = 9600;

    /**
     * 获取收藏列表成功
     */
    public static final int MSG_GET_COLLECTION_SONGLIST_SUCCESS = 4600;
    /**
     * 获取收藏列表失败
     */
    public static final int MSG_GET_COLLECTION_SONGLIST_FAILURE = 3600;

    /**
     * 添加收藏成功
     */
    public static final int MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS = 6600;
    /**
     * 添加收藏失败
     */
    public static final int MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE = 5600;
    /**
     * 添加收藏时检测是否收藏
     */
    public static final int MSG_SONG_LIST_EXIST_HAS_COLLECTION = 40005;
    /**
     * This value is the same number as the server code that songListExist maps to it (40005 for
     * already collected, 40006 for not collected). songListExistForMember maps the different
     * server codes 41002 and 41003 onto these same two message codes, so one handler switch serves
     * both variants.
     */
    public static final int MSG_SONG_LIST_EXIST_NO_COLLECTION = 40006;
    /**
     * Sent by both existence checks on a null context, an empty token (member only), an empty
     * response body, a parse error, an unrecognised code or a network error.
     */
    public static final int MSG_SONG_LIST_EXIST_FAILURE = 40004;

    /**
     * 删除收藏成功
     */
    public static final int MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS = 8600;
    /**
     * 删除收藏失败
     */
    public static final int MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE = 7600;

    /**
     * 会员请求收藏列表成功
     */
    public static final int MSG_GET_MEMBER_COLLECTION_SUCCESS = 2600;
    /**
     * 会员请求收藏列表失败
     */
    public static final int MSG_GET_MEMBER_COLLECTION_FAILURE = 1600;
    public static int iCollectSonglistID;
    public static int iCollectFMlistID;

    /**
     * 检测设备上是否有收藏
     */
    public static final int MSG_CHECK_DEVICE_COLLECTION_SUCCESS = 2602;
    public static final int MSG_CHECK_DEVICE_COLLECTION_FAILURE = 1602;
    /**
     * 获取设备上的收藏
     */
    public static final int MSG_GET_DEVICE_COLLECTION_SUCCESS = 2601;
    public static final int MSG_GET_DEVICE_COLLECTION_FAILURE = 1601;

    /**
     * 超过收藏歌单最大限制
     */
    public static final int MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT = 41001;

    /**
     * 该单曲已经被收藏过
     */
    public static final int MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED = 41002;

    /**
     * Turns a create, delete or edit reply into one message. For {"code":10000,"data":{"id":"12"}}
     * it posts sussessWeight with obj "12". For a 10000 reply without data it posts sussessWeight
     * with no obj. For {"code":40001,"msg":"bad"} it posts errorWeight with obj "40001，bad".
     * Unparseable text, or a reply missing "code" or "msg", posts errorWeight with the exception
     * text.
     */
    private static void handleResponse(Handler handler, String jsonString, int errorWeight, int sussessWeight) {
        // A null handler means nobody can receive the result, so the method only logs and returns
        // without posting anything.
        if (handler == null) {
            Logger.e(TAG, "handler is null , can't excute handlerOnResponse");
            return;
        }
        // An empty reply posts no message here. The listeners that call this method already handle
        // the empty case before they reach it.
        if (TextUtils.isEmpty(jsonString)) {
            Logger.e(TAG, "arg0 is null , can't excute handlerOnResponse");
            return;
        }
        try {
            JSONObject obj = new JSONObject(jsonString);
            // getInt and getString throw JSONException when the key is missing, so a reply without
            // "code" or "msg" ends in the catch below and is reported through errorWeight.
            int code = obj.getInt("code");
            String msg = obj.getString("msg");
            // 10000 is the service's success code, and any other value goes to the failure branch.
            if (code == 10000) {
                Logger.i(TAG, "处理成功");
                // When data is present, its "id" must exist as well. Otherwise getString throws
                // and the reply is reported as a failure even though its code was 10000.
                if (obj.has("data")) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    // 获取id
                    String id = dataObj.getString("id");
                    sendWhatAndObj(handler, sussessWeight, id);
                } else {
                    CommonUtils.customSendEmptyMessage(handler, sussessWeight);
                }
            } else {
                Logger.e(TAG, "处理失败");
                // The code and the server's msg are joined with a full-width comma into msg.obj,
                // so the receiver can show or log both.
                String errorMsg = code + "，" + msg;
                sendWhatAndObj(handler, errorWeight, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text is posted as obj, so the receiver gets a String for every
            // errorWeight message this method sends.
            sendWhatAndObj(handler, errorWeight, e.toString());
        }
    }

    /**
     * 收藏请求歌单收藏列表
     *
     * @param context
     * @param handler
     */
    public static void beebaCollectGetCollectList(final Context context, final Handler handler, final String urlId) {
        // With a null context and a live handler, the caller gets the failure code straight away.
        // With a null handler, only a tip is shown, since no message can be delivered.
        if (context == null && handler != null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            sendWhat(handler, MSG_GET_DEVICE_COLLECTION_FAILURE);
            return;
        }
        if (handler == null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            CommonUtils.showTip(context, "获取收藏失败, handler is null");
            return;
        }

        // The token is logged only as "empty" or "***", so the log shows whether a token was found
        // without revealing it.
        String collectToken = ProtocolApi.getTokenApplication(context);
        Logger.e(TAG, "token:" + (TextUtils.isEmpty(collectToken) ? "empty" : "***"));
        // urlId is appended as the final path segment of the playlists endpoint without any
        // encoding by this method.
        String listUrl = "https://api.musiclist.example/playlists/" + urlId;
        Logger.i(TAG, "collection url" + listUrl);

        // Unlike most methods here, the success obj is the parsed JSONObject rather than the raw
        // String, so the receiver must cast it to JSONObject.
        VolleyRequests.volleyBeebaGetCollectlist(context, listUrl, collectToken, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.i(TAG, "取收藏列表返回" + response);
                Message msg = handler.obtainMessage();
                msg.what = MSG_GET_DEVICE_COLLECTION_SUCCESS;
                msg.obj = response;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "onErrorResponse");
                // VolleyErrorHandler.error receives the context to report the error before the
                // failure code goes to the handler, and the failure message carries no obj.
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_DEVICE_COLLECTION_FAILURE);
                return;

            }
        });
    }

    /**
     * 收藏请求歌单收藏列表
     *
     * @param context
     * @param handler
     */
    public static void beebaCollectGetCollectListForMember(final Context context, final Handler handler, final String urlId,
                                                           final String token) {
        if (context == null && handler != null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            sendWhat(handler, MSG_GET_MEMBER_COLLECTION_FAILURE);
            return;
        }

        if (handler == null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            CommonUtils.showTip(context, "获取收藏失败, handler is null");
            return;
        }

        // The member variants take the token as an argument, so an empty token is rejected here
        // with both a tip and a failure message, and no request is sent.
        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            CommonUtils.showTip(context, "获取收藏失败, token is empty");
            sendWhat(handler, MSG_GET_MEMBER_COLLECTION_FAILURE);
            return;
        }

        // The member path comes from ApiUrls rather than a fixed string. The reply is still
        // delivered as MSG_GET_MEMBER_COLLECTION_SUCCESS with the JSONObject as obj.
        String listUrl = ApiUrls.get_all_collect_list(urlId);
        Logger.i(TAG, "collection url" + listUrl);

        VolleyRequests.volleyBeebaGetCollectlistForMember(context, listUrl, token, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.i(TAG, "取收藏列表返回" + response);
                Message msg = handler.obtainMessage();
                msg.what = MSG_GET_MEMBER_COLLECTION_SUCCESS;
                msg.obj = response;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "onErrorResponse");
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_MEMBER_COLLECTION_FAILURE);
                return;

            }
        });
    }

    /**
     * 收藏请求歌单列表
     *
     * @param context
     * @param handler
     * @param idRes
     */
    public static void beebaCollectGetSonglist(final Context context, final Handler handler, String urlId, String idRes, final int page,
                                               final int limit) {

        // This null-context failure uses the same code as every other failure of this call, so the
        // handler cannot tell it apart from a network error.
        if (context == null && handler != null) {
            sendWhat(handler, MSG_GET_COLLECTION_SONGLIST_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "获取歌曲列表失败, handler is null");
            return;
        }

        // Non-member calls take the token from ProtocolApi instead of a parameter.
        String collectToken = ProtocolApi.getTokenApplication(context);
        String prlistId = "playlist_id";

        // The data parameter is built by hand, and every value is quoted as a string. For example,
        // idRes "7", page 1 and limit 20 give {"playlist_id":"7","page":"1","limit":"20"}. idRes
        // is inserted unescaped, so a quote inside it changes the JSON.
        String param = "{" + "\"" + prlistId + "\"" + ":\"" + idRes + "\"" + "," + "\"page\"" + ":\"" + page + "\"" + "," + "\"limit\"" + ":\""
                + limit + "\"" + "}";

        // This method appends the JSON text to the query as it is, without URL encoding.
        String url = "https://api.musiclist.example/favors/" + urlId + "?data=" + param;

        // The success obj is the raw response String. Parsing the song list is left to the
        // receiver of MSG_GET_COLLECTION_SONGLIST_SUCCESS.
        VolleyRequests.volleyBeebaGetCollectSonglist(context, url, null, collectToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "取歌曲列表返回" + arg0);
                Message msg = handler.obtainMessage();
                msg.what = MSG_GET_COLLECTION_SONGLIST_SUCCESS;
                msg.obj = arg0;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_COLLECTION_SONGLIST_FAILURE);
                return;
            }
        });

    }

    /**
     * 会员收藏请求歌单列表
     *
     * @param context
     * @param handler
     * @param idRes
     */
    public static void beebaCollectGetSonglistForMember(final Context context, final Handler handler, String urlId, final String token,
                                                        String idRes, final int page, final int limit) {

        if (context == null && handler != null) {
            sendWhat(handler, MSG_GET_COLLECTION_SONGLIST_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "获取歌曲列表失败, handler is null");
            return;
        }

        // In the member variant an empty token stops the request, shows a tip, and posts the same
        // failure code as a network error.
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showTip(context, "获取歌曲列表失败, token is empty");
            sendWhat(handler, MSG_GET_COLLECTION_SONGLIST_FAILURE);
            return;
        }

        String prlistId = "playlist_id";

        // The data format is identical to the non-member call. Only the base path from ApiUrls and
        // the passed-in token differ.
        String param = "{" + "\"" + prlistId + "\"" + ":\"" + idRes + "\"" + "," + "\"page\"" + ":\"" + page + "\"" + "," + "\"limit\"" + ":\""
                + limit + "\"" + "}";

        String listUrl = ApiUrls.get_collect_song_list(urlId) + "?data=" + param;

        // Success and failure codes are shared with beebaCollectGetSonglist, so one handler can
        // serve both variants.
        VolleyRequests.volleyBeebaGetCollectSonglistForMember(context, listUrl, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "取歌曲列表返回" + arg0);
                Message msg = handler.obtainMessage();
                msg.what = MSG_GET_COLLECTION_SONGLIST_SUCCESS;
                msg.obj = arg0;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_COLLECTION_SONGLIST_FAILURE);
                return;
            }
        });

    }

    /**
     * 检测设备上是否有歌曲收藏
     *
     * @param context
     * @param handler
     * @param id
     */
    public static void beebaCheckDeviceCollection(final Context context, final Handler handler, String id) {

        if (context == null && handler != null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            sendWhat(handler, MSG_CHECK_DEVICE_COLLECTION_FAILURE);
            return;
        }

        if (handler == null) {
            Logger.e(TAG, "can't excute beebaCollectGetCollectList");
            CommonUtils.showTip(context, "检查设备上是否有收藏失败, handler is null");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            CommonUtils.showTip(context, "检查设备上是否有收藏失败, handler is empty");
        }

        // id forms the last path segment of the device-collection endpoint. The query carries no
        // data parameter.
        String listUrl = "https://api.musiclist.example/Playlists/device/" + id;

        // This request goes through VolleyRequests on the application queue with no token,
        // unlike the other calls in this class.
        com.brilaro.volley.VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), listUrl, "check device collection",
                new JsonResponseCallback() {
            @Override
            public void onMySuccess(JSONObject result) {
                Logger.i(TAG, result.toString());
                Message msg = handler.obtainMessage();
                // The message starts as a failure and is switched to success only when the reply
                // holds a recognised device_fav value. Every path that does not set a success code
                // therefore reports failure.
                msg.what = MSG_CHECK_DEVICE_COLLECTION_FAILURE;

                if (result != null) {
                    try {
                        // getInt throws if "code" is missing, and that case ends in the catch
                        // below with the exception text as obj.
                        int code = result.getInt("code");
                        if (code == 10000) {
                            JSONObject dataObj = result.getJSONObject("data");

                            if (dataObj != null) {
                                String deviceFav = dataObj.getString("device_fav");
                                // Only "0" and "1" are accepted, and the same string is passed as
                                // obj, so the receiver reads msg.obj to learn which one the device
                                // reported.
                                if ("0".equals(deviceFav)) {
                                    msg.what = MSG_CHECK_DEVICE_COLLECTION_SUCCESS;
                                    msg.obj = "0";
                                } else if ("1".equals(deviceFav)) {
                                    msg.what = MSG_CHECK_DEVICE_COLLECTION_SUCCESS;
                                    msg.obj = "1";
                                } else {
                                    // Any other device_fav value is reported as a failure whose
                                    // obj names the value, for example "device_fav = 2".
                                    msg.obj = "device_fav = " + deviceFav;
                                }
                            } else {
                                msg.obj = "data == null";
                            }
                        } else {
                            // When the code is not 10000, obj holds the code as text, for example
                            // "40001".
                            msg.obj = "" + code;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.obj = e.toString();
                    }
                }
                msg.sendToTarget();
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error reaches the handler with the failure code and no obj, after
                // VolleyErrorHandler has been given the error.
                VolleyErrorHandler.error(context, error);
                Message msg = handler.obtainMessage();
                msg.what = MSG_CHECK_DEVICE_COLLECTION_FAILURE;
                msg.sendToTarget();
                return;
            }
        });

    }

    /**
     * 创建收藏列表
     *
     * @param context
     * @param handler
     * @param id
     * @param type
     * @param title
     */
    public static void createCollectionList(final Context context, final Handler handler, String id, final String type, String title,
                                            final String list_from, String listId, String total) {
        // Both context and handler are required. A failure message is posted only when the handler
        // exists, and a null handler just returns.
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
            }
            return;
        }
        // This non-member call reads its token from ProtocolApi and sends the request even if the
        // token is empty.
        String token = ProtocolApi.getTokenApplication(context);

        JSONObject jsonParam = new JSONObject();
        try {
            // type must be non-null because equals is called on it. "list" marks a list collected
            // from a source, and any other value creates a custom list that carries only type and
            // title.
            if (type.equals("list")) {
                Logger.i(TAG, "增加收藏官方歌单");
                jsonParam.put("type", type);
                jsonParam.put("title", title);
                // list_from
                jsonParam.put("list_from", "ecec");
                // In this call count is sent as the caller's String, while the member variant
                // converts total to an Integer first.
                jsonParam.put("count", total);
                FavoriteListInfo favoriteListInfo = new FavoriteListInfo();
                // The list_url points at the list-description endpoint for id. Its data parameter
                // is the fastjson text built by buildParams from list_from and listId, with an
                // empty cover URL.
                String listUrl = "https://api.musiclist.example/playlists/desc/" + id + "?data="
                        + buildParams(favoriteListInfo, list_from, listId, "");
                jsonParam.put("list_url", listUrl);
            } else {
                Logger.i(TAG, "增加自定义歌单");
                jsonParam.put("type", type);
                jsonParam.put("title", title);
            }
        } catch (JSONException e) {
            // A JSONException here only shows a tip. The request below still goes out with
            // whatever fields were put before the failure.
            e.printStackTrace();
            CommonUtils.showTip(context, "创建收藏列表失败, " + e.toString());
        }

        // The create request goes to the same playlists path as the list fetch. The HTTP method is
        // chosen by the VolleyRequests helper called below.
        String listUrl = "https://api.musiclist.example/playlists/" + id;

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaAddOneToCollectSonglist(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // An empty body is treated as a failure, so handleResponse is reached only with
                // text to parse.
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "创建收藏列表失败, arg0 is empty");
                    sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 新建收藏列表 String： " + arg0);
                // On success, obj is the new list's id when the reply has a data object, as traced
                // in handleResponse.
                handleResponse(handler, arg0, MSG_CREATE_COLLECTION_LIST_FAILURE, MSG_CREATE_COLLECTION_LIST_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
            }
        });
    }

    /**
     * 创建收藏列表（会员）
     *
     * @param context
     * @param handler
     * @param type
     * @param title
     */
    public static void createCollectionListForMember(final Context context, final Handler handler, String urlId, String token,
                                                     final String type, String title, final String list_from, String listId, String coverUrl, String total) {
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
            }
            return;
        }

        // Without a token the member create fails at once with a tip and
        // MSG_CREATE_COLLECTION_LIST_FAILURE, and no request is sent.
        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "### token is null");
            CommonUtils.showTip(context, "创建收藏列表失败, token is empty");
            sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
            return;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            if (type.equals("list")) {
                Logger.i(TAG, "增加收藏官方歌单");
                jsonParam.put("type", type);
                jsonParam.put("title", title);
                jsonParam.put("list_from", list_from);
                // Integer.valueOf throws NumberFormatException for a null or non-numeric total.
                // That is why the catch below takes Exception instead of only JSONException.
                jsonParam.put("count", Integer.valueOf(total));
                // 如果是ecec得听网
                if (!TextUtils.isEmpty(list_from)) {
                    if (list_from.equals("ecec")) {
                        String listUrl = buildListDescUrl(listId, buildParams(new FavoriteListInfo(), list_from, listId, ""));
                        jsonParam.put("list_url", listUrl);
                    }
                }

                // 如果是喜马拉雅
                if (!TextUtils.isEmpty(list_from)) {
                    // For "xmly" lists, the cover URL is included as well. buildParams URL-encodes
                    // it before serialization. Other list_from values get no list_url.
                    if (list_from.equals("xmly")) {
                        String listUrl = buildListDescUrl(listId, buildParams(new FavoriteListInfo(), list_from, listId, coverUrl));
                        jsonParam.put("list_url", listUrl);
                    }
                }
            } else {
                Logger.i(TAG, "增加自定义歌单");
                jsonParam.put("type", type);
                jsonParam.put("title", title);
            }
        } catch (Exception e) {
            // Any failure while filling the body shows a tip, and the request is still sent with
            // the fields put so far.
            e.printStackTrace();
            CommonUtils.showTip(context, "创建收藏列表失败, " + e.toString());
        }

        // The member create path comes from ApiUrls using urlId. The body is logged in full before
        // sending.
        String listUrl = ApiUrls.create_collection_list(urlId);
        Logger.i(TAG, "url-----> " + listUrl);
        Logger.i(TAG, "params-----> " + jsonParam.toString());

        VolleyRequests.volleyBeebaAddOneToCollectSonglistForMember(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "创建收藏列表失败, arg0 is empty");
                    sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 新建收藏列表 String： " + arg0);
                handleResponse(handler, arg0, MSG_CREATE_COLLECTION_LIST_FAILURE, MSG_CREATE_COLLECTION_LIST_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the server returned an HTTP error with a body, that body is logged instead
                // of the exception text, which shows the service's own error message.
                if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.data != null) {
                            // new String without a charset decodes with the platform default,
                            // which is UTF-8 on Android.
                            String errorStr = new String(error.networkResponse.data);
                            Logger.e(TAG, errorStr);
                        }
                    } else {
                        Logger.e(TAG, error.toString());
                    }
                }

                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_CREATE_COLLECTION_LIST_FAILURE);
            }
        });
    }

    /**
     * 删除某个收藏列表
     *
     * @param context
     * @param handler
     * @param id      当前某个列表id
     * @param type    要删除的歌单id
     */
    public static void delCollectList(final Context context, final Handler handler, String id, String type) {
        if (context == null && handler != null) {
            sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "删除收藏列表失败, handler is null");
            return;
        }

        String token = ProtocolApi.getTokenApplication(context);

        JSONObject jsonParam = new JSONObject();
        try {
            // The parameter named type holds the id of the list to delete and is sent under
            // playlist_id.
            jsonParam.put("playlist_id", type);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "删除收藏列表失败, " + e.toString());
        }

        // The same JSON is also appended to the URL as the data query through JSONObject.toString,
        // so the id reaches the server in the query as well as being passed as the body argument.
        String listUrl = "https://api.musiclist.example/playlists/" + id + "?data=" + jsonParam;

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaDelFromCollectSonglist(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "删除收藏列表失败, arg0 is empty");
                    sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 删除收藏列表：" + arg0);
                // Success posts MSG_DEL_COLLECTION_SUCCESS, with an id as obj only if the reply
                // includes data.
                handleResponse(handler, arg0, MSG_DEL_COLLECTION_FAILURE, MSG_DEL_COLLECTION_SUCCESS);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
            }
        });
    }

    /**
     * 删除某个收藏列表
     *
     * @param context
     * @param handler
     * @param urlId   当前某个列表id
     * @param token
     * @param type    要删除的歌单id
     */
    public static void delCollectListForMember(final Context context, final Handler handler, String urlId, String token, String type) {
        if (context == null && handler != null) {
            sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "删除收藏列表失败, handler is null");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            CommonUtils.showTip(context, "删除收藏列表失败, token is empty");
            sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
            return;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            // As in the non-member delete, type carries the target list id under playlist_id.
            jsonParam.put("playlist_id", type);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "删除收藏列表失败, " + e.toString());
        }

        // The member path from ApiUrls also receives the JSON as its data query.
        String listUrl = ApiUrls.del_list_form_favor_list(urlId) + "?data=" + jsonParam;

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaDelFromCollectSonglistForMember(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "删除收藏列表失败, arg0 is empty");
                    sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 删除收藏列表：" + arg0);
                handleResponse(handler, arg0, MSG_DEL_COLLECTION_FAILURE, MSG_DEL_COLLECTION_SUCCESS);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_DEL_COLLECTION_FAILURE);
            }
        });
    }

    /**
     * 编辑收藏列表
     *
     * @param context
     * @param handler
     * @param id
     * @param type
     * @param title
     */
    public static void editCollectionList(final Context context, final Handler handler, String id, String type, String title) {
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
            }
            return;
        }
        String token = ProtocolApi.getTokenApplication(context);

        JSONObject jsonParam = new JSONObject();
        try {
            // The body names the list to rename by playlist_id, taken from the type argument, and
            // carries the new title.
            jsonParam.put("playlist_id", type);
            jsonParam.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "修改失败, " + e.toString());
        }

        // Edit uses the same playlists path as create, but goes through
        // volleyBeebaEditCollectList.
        String listUrl = "https://api.musiclist.example/playlists/" + id;

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaEditCollectList(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is empty");
                    CommonUtils.showTip(context, "修改失败, arg0 is empty");
                    sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 修改收藏列表 String： " + arg0);
                handleResponse(handler, arg0, MSG_EDIT_COLLECTION_LIST_FAILURE, MSG_EDIT_COLLECTION_LIST_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
            }
        });
    }

    /**
     * 编辑收藏列表（会员）
     *
     * @param context
     * @param handler
     * @param id
     * @param token
     * @param type
     * @param title
     */
    public static void editCollectionListForMember(final Context context, final Handler handler, String id, String token, String type,
                                                   String title) {
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
            }
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "### token is empty");
            CommonUtils.showTip(context, "修改失败, token is empty");
            sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
            return;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("playlist_id", type);
            jsonParam.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "修改失败, " + e.toString());
        }

        // In the member variant the edit path comes from ApiUrls.edit_collection_list using id.
        String listUrl = ApiUrls.edit_collection_list(id);

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaEditCollectListForMember(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "修改失败, arg0 is empty");
                    sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 修改收藏列表 String： " + arg0);
                handleResponse(handler, arg0, MSG_EDIT_COLLECTION_LIST_FAILURE, MSG_EDIT_COLLECTION_LIST_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_EDIT_COLLECTION_LIST_FAILURE);
            }
        });
    }

    /**
     * 歌单排序
     *
     * @param context
     * @param handler
     * @param id
     * @param mDeleteIds
     * @param mIdAndWeight
     */
    public static void sortSongList(final Context context, final Handler handler, String id, String playlistId, List<String> mDeleteIds,
                                    JSONObject mIdAndWeight) {
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
            }
            return;
        }

        String token = ProtocolApi.getTokenApplication(context);

        JSONObject jsonParam = new JSONObject();
        try {
            // delete and sort are optional and are added only when supplied. playlist_id is always
            // put, so a call with both null still names the list.
            if (mDeleteIds != null) {
                jsonParam.put("delete", mDeleteIds);
            }
            if (mIdAndWeight != null) {
                jsonParam.put("sort", mIdAndWeight);
            }
            jsonParam.put("playlist_id", playlistId);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException here shows a tip and posts a failure message. Execution continues to
            // the request below, so the handler may also receive a later success or failure for
            // the same call.
            CommonUtils.showTip(context, "编辑歌单失败, " + e.toString());
            sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
        }

        // Sorting goes to the favors edit endpoint, sent through the same VolleyRequests helper as
        // list renaming.
        String listUrl = "https://api.musiclist.example/favors/edit/" + id;

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaEditCollectList(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "编辑歌单失败, arg0 is empty");
                    sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 编辑歌单： " + arg0);

                // Unlike create, edit and delete, this reply is not checked for code 10000. Any
                // non-empty body is posted as success with the raw String as obj, and the receiver
                // must inspect it.
                Message msg = handler.obtainMessage();
                msg.what = MSG_SORT_SONG_LIST_SUCCESS;
                msg.obj = arg0;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
            }
        });
    }

    /**
     * 歌单排序（会员）
     *
     * @param context
     * @param handler
     * @param id
     * @param mDeleteIds
     * @param mIdAndWeight
     */
    public static void sortSongListForMember(final Context context, final Handler handler, String id, String token, String playlistId,
                                             List<String> mDeleteIds, JSONObject mIdAndWeight) {
        if (context == null || handler == null) {
            if (handler != null) {
                sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
            }
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "### token is null");
            CommonUtils.showTip(context, "编辑歌单失败, token is empty");
            sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
            return;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            // The body has the same layout as the non-member sort: optional delete and sort plus a
            // mandatory playlist_id.
            if (mDeleteIds != null) {
                jsonParam.put("delete", mDeleteIds);
            }
            if (mIdAndWeight != null) {
                jsonParam.put("sort", mIdAndWeight);
            }
            jsonParam.put("playlist_id", playlistId);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "编辑歌单失败, " + e.toString());
        }

        // The member sort path comes from ApiUrls.sort_song_list.
        String listUrl = ApiUrls.sort_song_list(id);

        Logger.i(TAG, "url-----> " + listUrl);

        VolleyRequests.volleyBeebaEditCollectListForMember(context, listUrl, jsonParam, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "编辑歌单失败, arg0 is empty");
                    sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 编辑歌单： " + arg0);

                // As in the non-member sort, any non-empty reply counts as success, and the raw
                // String is passed on for the receiver to check.
                Message msg = handler.obtainMessage();
                msg.what = MSG_SORT_SONG_LIST_SUCCESS;
                msg.obj = arg0;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_SORT_SONG_LIST_FAILURE);
            }
        });
    }

    /**
     * 获取关联歌单详细内容
     *
     * @param context
     * @param handler
     */
    public static void getListOfRelated(final Context context, final Handler handler, String prlistId, String list_url) {
        // The context is checked before the handler, and sendWhat ignores a null handler, so a
        // null context with a null handler just returns after logging.
        if (context == null) {
            Logger.e(TAG, "Context is null");
            sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
            return;
        }

        // An empty list_url fails before the handler check, so sendWhat may receive a null handler
        // here, which it ignores.
        if (TextUtils.isEmpty(list_url)) {
            Logger.e(TAG, "list_url is null");
            CommonUtils.showTip(context, "获取关联收藏列表失败, list_url is empty");
            sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
            return;
        }

        if (handler == null) {
            Logger.e(TAG, "handler is null");
            CommonUtils.showTip(context, "获取关联收藏列表失败, handler is null");
            return;
        }

        String token = ProtocolApi.getTokenApplication(context);

        Logger.i(TAG, "### url : " + list_url);

        // list_url is requested exactly as given. Callers usually build it with
        // getListOfRelatedSpecificInformation.
        VolleyRequests.volleyBeebaGetCollectSonglist(context, list_url, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "获取关联收藏列表失败, arg0 is empty");
                    sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 获取关联列表： " + arg0);

                try {
                    JSONObject obj = new JSONObject(arg0);
                    int code = obj.getInt("code");
                    // optString returns "" for a missing msg, so the failure tip still shows the
                    // code.
                    String msg = obj.optString("msg");
                    if (code == 10000) {
                        // 成功
                        JSONObject dataObj = obj.getJSONObject("data");
                        // Every field has a default (id 0, strings "") and is read only if
                        // present, so a sparse data object still produces a SongListEcecInfo. A
                        // missing data object throws and lands in the catch.
                        int id = 0;
                        String total = "";
                        String title = "";
                        String description = "";
                        String type_id = "";
                        String img_url = "";
                        String thumb_url = "";
                        String url = "";

                        if (dataObj.has("id")) {
                            id = dataObj.getInt("id");
                        }
                        if (dataObj.has("total")) {
                            total = dataObj.getString("total");
                        }
                        if (dataObj.has("title")) {
                            title = dataObj.getString("title");
                        }
                        if (dataObj.has("description")) {
                            description = dataObj.getString("description");
                        }
                        if (dataObj.has("type_id")) {
                            type_id = dataObj.getString("type_id");
                        }
                        if (dataObj.has("img_url")) {
                            img_url = dataObj.getString("img_url");
                        }
                        if (dataObj.has("thumb_url")) {
                            thumb_url = dataObj.getString("thumb_url");
                        }
                        if (dataObj.has("url")) {
                            url = dataObj.getString("url");
                        }

                        // Success delivers a SongListEcecInfo object as obj rather than a String,
                        // so the receiver of MSG_GET_LIST_OF_RELATED_SUCCESS must cast
                        // accordingly.
                        SongListEcecInfo songListEcecInfo = new SongListEcecInfo();
                        songListEcecInfo.setId(id);
                        songListEcecInfo.setTotal(total);
                        songListEcecInfo.setTitle(title);
                        songListEcecInfo.setDescription(description);
                        songListEcecInfo.setType_id(type_id);
                        songListEcecInfo.setImg_url(img_url);
                        songListEcecInfo.setThumb_url(thumb_url);
                        songListEcecInfo.setUrl(url);

                        Message message = handler.obtainMessage();
                        // If no Message can be obtained, nothing is posted and the caller gets no
                        // reply for this request.
                        if (message == null) {
                            return;
                        }
                        message.what = MSG_GET_LIST_OF_RELATED_SUCCESS;
                        message.obj = songListEcecInfo;
                        message.sendToTarget();

                    } else {
                        // 失败
                        CommonUtils.showTip(context, code + ", " + msg);
                        // The server's code and msg are shown as a tip, and the failure message
                        // itself carries no obj.
                        sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(context, "获取关联收藏列表失败, " + e.toString());
                    sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
                } catch (Exception e) {
                    // This broader catch also turns runtime errors from building SongListEcecInfo
                    // into a tip and a failure message, so they do not escape the listener.
                    e.printStackTrace();
                    CommonUtils.showTip(context, "获取关联收藏列表失败, " + e.toString());
                    sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_LIST_OF_RELATED_FAILURE);
            }
        });
    }

    /**
     * 拼接URL 获取列表详情URL
     *
     * @param listFrom
     * @param listId
     * @return
     */
    public static String getListOfRelatedSpecificInformation(String playId, String listFrom, String listId, String prlist_id) {
        // Returns the description URL for playId whose data parameter is the serialized source
        // info. For "ecec" sources it also includes prlist_id, built by buildParamsWithPlaylistId
        // with an empty cover URL.
        String list_url = "";
        String param = buildParamsWithPlaylistId(new FavoriteListInfo(), listFrom, listId, prlist_id, "");
        list_url = "https://api.musiclist.example/playlists/desc/" + playId + "?data=" + param;
        if (TextUtils.isEmpty(list_url)) {
            list_url = "";
        }
        return list_url;
    }

    /**
     * 检测歌单是已经收藏过
     *
     * @param context
     * @param handler
     * @param urlId
     * @param listFrom
     */
    public static void songListExist(final Context context, final Handler handler, String urlId, String listFrom, String listId,
                                     String prlistId) {
        // A null context fails before the handler check, and sendWhat ignores a null handler.
        if (context == null) {
            Logger.e(TAG, "Context is null");
            sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            return;
        }

        if (handler == null) {
            Logger.e(TAG, "handler is null");
            CommonUtils.showTip(context, "检测是否收藏失败, handler is null");
            return;
        }
        String token = ProtocolApi.getTokenApplication(context);

        // listFrom must be non-null, since buildParamsWithPlaylistId calls equals on it.
        String param = buildParamsWithPlaylistId(new FavoriteListInfo(), listFrom, listId, prlistId, "");

        String andStr = null;
        try {
            // "&" encodes to "%26", so the nested list_url keeps its data part as one value
            // instead of splitting the outer query. UTF-8 is always available on the Java
            // platform, so the catch is only a formality.
            andStr = URLEncoder.encode("&", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // For example, urlId "u1" and listId "9" give ".../playlists/desc/u1?id=9%26data="
        // followed by the JSON text.
        String list_url = "https://api.musiclist.example/playlists/desc/" + urlId + "?id=" + listId + andStr + "data=" + param;
        Logger.i(TAG, "### list_url : " + list_url);

        JSONObject json = new JSONObject();
        try {
            json.put("list_from", listFrom);
            json.put("list_url", list_url);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "检测是否收藏失败, " + e.toString());
            sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            return;
        }

        // The service is asked whether a list with this list_from and list_url is already
        // collected. Both travel inside the data query as JSON text.
        String songListExistUrl = "https://api.musiclist.example/playlists/exist/" + urlId + "?data=" + json;
        Logger.i(TAG, "### url : " + songListExistUrl);

        VolleyRequests.volleyBeebaGetCollectSonglist(context, songListExistUrl, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "检测是否收藏失败, arg0 is empty");
                    sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 歌单是否存在： " + arg0);

                try {
                    JSONObject json = new JSONObject(arg0);
                    int code = json.getInt("code");

                    // 40005 means already collected and posts the found list id as obj. 40006
                    // means not collected and posts without obj.
                    if (code == 40005) {
                        Logger.i(TAG, "歌单已经收藏过");
                        if (json.has("data")) {
                            JSONObject dataObj = json.getJSONObject("data");
                            // 获取id
                            String id = dataObj.getString("id");
                            sendWhatAndObj(handler, MSG_SONG_LIST_EXIST_HAS_COLLECTION, id);
                        }
                    } else if (code == 40006) {
                        Logger.i(TAG, "歌单未被收藏过");
                        sendWhat(handler, MSG_SONG_LIST_EXIST_NO_COLLECTION);
                    } else {
                        // Any other code shows a tip naming the code and posts the generic failure
                        // message.
                        Logger.e(TAG, "检测歌单是否存在失败 ");
                        CommonUtils.showTip(context, "检测是否收藏失败, code:" + code);
                        sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(context, "检测是否收藏失败, " + e.toString());
                    sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            }
        });
    }

    /**
     * 检测歌单是已经收藏过(会员)
     *
     * @param context
     * @param handler
     * @param prlist_id
     * @param token
     */
    public static void songListExistForMember(final Context context, final Handler handler, String prlist_id, String token, String listFrom,
                                              String listId, String prlistId) {
        if (context == null) {
            Logger.e(TAG, "Context is null");
            sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            return;
        }

        if (handler == null) {
            Logger.e(TAG, "检测歌单是否收藏失败, handler is null");
            CommonUtils.showTip(context, "检测是否收藏失败, handler is null");
            return;
        }
        // Unlike other member checks, an empty token here posts the failure message without
        // showing a tip.
        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "检测歌单是否收藏失败, token is null");
            sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            return;
        }

        // The serialized source info matches the non-member check, so both build the same kind of
        // data value.
        String param = buildParamsWithPlaylistId(new FavoriteListInfo(), listFrom, listId, prlistId, "");
        String andStr = null;
        try {
            andStr = URLEncoder.encode("&", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            CommonUtils.showTip(context, "检测是否收藏失败, " + e1.toString());
        }
        // This list_url has no urlId path segment, unlike the non-member variant. Equal list ids
        // therefore give the same list_url for every user.
        String list_url = "https://api.musiclist.example/playlists/desc?id=" + listId + andStr + "data=" + param;
        Logger.i(TAG, "### list_url : " + list_url);

        JSONObject json = new JSONObject();
        try {
            json.put("list_from", listFrom);
            json.put("list_url", list_url);
        } catch (JSONException e) {
            e.printStackTrace();
            sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            CommonUtils.showTip(context, "检测是否收藏失败, " + e.toString());
            return;
        }

        // The check path comes from ApiUrls.song_list_exist using prlist_id, with the JSON text
        // appended as data.
        String checkUrl = ApiUrls.song_list_exist(prlist_id) + "?data=" + json;
        Logger.i(TAG, "### url : " + checkUrl);

        VolleyRequests.volleyBeebaGetCollectSonglistForMember(context, checkUrl, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    Logger.e(TAG, "### onResponse is null");
                    CommonUtils.showTip(context, "检测是否收藏失败, arg0 is empty");
                    sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                    return;
                }
                Logger.i(TAG, "### 歌单是否存在： " + arg0);

                try {
                    JSONObject json = new JSONObject(arg0);
                    int code = json.getInt("code");

                    // The member service answers 41002 for collected and 41003 for not collected.
                    // These are mapped onto the same message codes as 40005 and 40006 in the
                    // non-member check.
                    if (code == 41002) {
                        Logger.i(TAG, "歌单已经收藏过");
                        if (json.has("data")) {
                            JSONObject dataObj = json.getJSONObject("data");
                            // 获取id
                            String id = dataObj.getString("id");
                            sendWhatAndObj(handler, MSG_SONG_LIST_EXIST_HAS_COLLECTION, id);
                        }
                    } else if (code == 41003) {
                        Logger.i(TAG, "歌单未被收藏过");
                        sendWhat(handler, MSG_SONG_LIST_EXIST_NO_COLLECTION);
                    } else {
                        Logger.e(TAG, "检测歌单是否存在失败 ");
                        CommonUtils.showTip(context, "检测是否收藏失败, code:" + code);
                        sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(context, "检测是否收藏失败, " + e.toString());
                    sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, error.toString());
                // Timeouts are not passed to VolleyErrorHandler, but the failure message is still
                // posted, so the caller learns of every failed check.
                if (!(error instanceof TimeoutError)) {

                    VolleyErrorHandler.error(context, error);
                }
                sendWhat(handler, MSG_SONG_LIST_EXIST_FAILURE);
            }
        });
    }

    /**
     * 检测当前位置是否被收藏
     *
     * @param context
     * @param handler
     * @param id
     * @param songUrl
     */
    public static void beebaCollectSongExist(final Context context, final Handler handler, String id, String songUrl) {
        // This null-context branch posts MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE rather than
        // a song-exist code.
        if (context == null && handler != null) {
            sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "检测是否收藏失败, handler is null");
            return;
        }

        String token = ProtocolApi.getTokenApplication(context);

        Logger.i(TAG, "beebaCollectSongExist url : " + songUrl);
        String param = null;
        // A query part starting at "?param=" or "&param=" is cut off before hashing, so the same
        // song addressed with different param values gets the same key.
        if (songUrl.contains("?param=") || songUrl.contains("&param=")) {
            String newString;
            int startPosition = 0;
            if (songUrl.contains("?param=")) {
                // "?param=" is searched first, so for "a/b.mp3?param=x&param=y" the cut is made at
                // the "?" and the hash is taken over "a/b.mp3".
                startPosition = songUrl.indexOf("?param=");
            } else if (songUrl.contains("&param=")) {
                startPosition = songUrl.indexOf("&param=");
            }
            newString = songUrl.substring(0, startPosition);
            System.out.println("newString: " + newString);

            // The stripped URL is hashed with CommonUtils.stringToMD5 and sent as {"md5":"..."}.
            // songUrl must be non-null, since contains is called on it.
            param = "{\"md5\":\"" + CommonUtils.stringToMD5(newString) + "\"" + "}";
        } else {
            param = "{\"md5\":\"" + CommonUtils.stringToMD5(songUrl) + "\"" + "}";
        }

        // id picks the collection path segment, and the md5 data parameter is appended as it is.
        String url = "https://api.musiclist.example/favors/exist/" + id + "?data=" + param;
        Logger.i(TAG, "### 检测歌曲是否收藏url：" + url);
        VolleyRequests.volleyBeebaGetCollectSonglist(context, url, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "此歌曲是否已收藏返回： " + arg0);
                Message msg = handler.obtainMessage();
                // Success only means the service answered. Whether the song is collected must be
                // read from the raw String in obj.
                msg.what = MSG_GET_COLLECTION_SONG_EXIST_SUCCESS;
                msg.obj = arg0;
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_COLLECTION_SONG_EXIST_FAILURE);
                return;
            }
        });
    }

    /**
     * 添加歌曲到收藏列表
     *
     * @param context
     * @param handler
     * @param id
     * @param jsonParam2
     */
    public static void beebaCollectAddOneToFavorlist(final Context context, final Handler handler, String id, final JSONObject jsonParam2) {
        // The handler is checked first so that a null context can still be reported through it
        // with an explanatory obj.
        if (handler == null) {
            CommonUtils.showTip(context, "添加收藏失败, handler is null");
            return;
        }
        if (context == null) {
            Logger.e(TAG, "context = null，不再执行收藏");
            sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, "：context is null");
            return;
        }
        // The token comes from ProtocolApi. Whatever JSON body the caller built is sent as it is.
        String token = ProtocolApi.getTokenApplication(context);

        String url = "https://api.musiclist.example/favors/" + id;
        Logger.i(TAG, "url : " + url);

        VolleyRequests.volleyBeebaAddOneToCollectSonglist(context, url, jsonParam2, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "添加到收藏列表返回" + arg0);
                // code starts at 0, so an unparseable reply shows a tip and then falls through to
                // the generic failure with obj "：0".
                int code = 0;
                try {
                    JSONObject json = new JSONObject(arg0);
                    code = json.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(context, "添加收藏失败, " + e.toString());
                }

                // 10000 means added, 41001 means the list limit was reached, and 41002 means the
                // song was already collected. Each has its own message code, so the caller can
                // show a specific hint.
                if (code == 10000) {
                    Logger.i(TAG, "添加收藏成功");
                    sendWhat(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);
                } else if (code == 41001) {
                    Logger.w(TAG, "超过收藏歌单最大限制");
                    sendWhat(handler, MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT);
                } else if (code == 41002) {
                    Logger.w(TAG, "该单曲已经被收藏过 ");
                    sendWhat(handler, MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED);
                } else {
                    // Other codes are passed as obj in the form "：" + code, for example "：40001",
                    // so the caller can append it to its own text.
                    String errorMsg = "：" + code;
                    sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, errorMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are turned into a hint string by VolleyErrorHandler.errorHint and
                // sent as obj in the same "：" + text form.
                String errorMsg = "：" + VolleyErrorHandler.errorHint(error);
                sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, errorMsg);
            }
        });
    }

    /**
     * 添加歌曲到收藏列表(会员)
     *
     * @param context
     * @param handler
     * @param id
     * @param token
     * @param jsonParam2
     */
    public static void beebaCollectAddOneToFavorlistForMember(final Context context, final Handler handler, String id, String token,
                                                              final JSONObject jsonParam2) {
        if (handler == null) {
            CommonUtils.showTip(context, "添加收藏失败, handler is null");
            return;
        }
        if (context == null) {
            Logger.e(TAG, "context = null，不再执行收藏");
            sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, "：context is null");
            return;
        }

        // Without a token the member add stops with obj "：token is empty", which fits the same "："
        // suffix form used for other failures.
        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "token获取失败，不再执行收藏");
            sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, "：token is empty");
            return;
        }

        String url = ApiUrls.add_one_to_favor_list(id);
        Logger.i(TAG, "url : " + url);
        // jsonParam2 must be non-null here, since toString is called on it to log the body.
        Logger.i(TAG, "params : " + jsonParam2.toString());
        VolleyRequests.volleyBeebaAddOneToCollectSonglistForMember(context, url, jsonParam2, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "添加到收藏列表返回" + arg0);
                int code = 0;
                try {
                    JSONObject json = new JSONObject(arg0);
                    code = json.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showTip(context, "添加收藏失败, " + e.toString());
                }

                // The reply codes are mapped exactly as in the non-member add, so one handler
                // switch covers both.
                if (code == 10000) {
                    Logger.i(TAG, "添加收藏成功");
                    sendWhat(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);
                } else if (code == 41001) {
                    Logger.w(TAG, "超过收藏歌单最大限制");
                    sendWhat(handler, MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT);
                } else if (code == 41002) {
                    Logger.w(TAG, "该单曲已经被收藏过 ");
                    sendWhat(handler, MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED);
                } else {
                    String errorMsg = "：" + code;
                    sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, errorMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "：" + VolleyErrorHandler.errorHint(error);
                sendWhatAndObj(handler, MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE, errorMsg);
            }
        });
    }

    /**
     * 从收藏列表删除歌曲
     *
     * @param context
     * @param handler
     * @param id
     * @param playlist_id
     * @param index
     */
    public static void beebaCollectDelFromFavorlist(final Context context, final Handler handler, String id, int playlist_id, int index) {
        if (context == null && handler != null) {
            sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "删除收藏失败, handler is null");
            return;
        }

        String token = ProtocolApi.getTokenApplication(context);

        String prlistId = "playlist_id";
        String index_res = "id";

        // The data parameter puts both integers in quotes. playlist_id 3 and index 15 give
        // {"playlist_id":"3","id":"15"}, where id is the entry's index.
        String param = "{" + "\"" + prlistId + "\"" + ":\"" + playlist_id + "\"" + "," + "\"" + index_res + "\"" + ":\"" + index + "\"" + "}";

        String url = "https://api.musiclist.example/favors/" + id + "?data=" + param;
        Logger.i(TAG, "url-----> " + url);

        // The data goes in the query, and the body argument is null.
        VolleyRequests.volleyBeebaDelFromCollectSonglist(context, url, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "从收藏列表删除歌曲返回" + arg0);

                if (TextUtils.isEmpty(arg0)) {
                    CommonUtils.showTip(context, "删除收藏失败, arg0 is empty");
                    sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
                    return;
                }
                // obj is set before parsing, so the raw reply String reaches the handler on both
                // success and failure.
                Message msg = handler.obtainMessage();
                msg.obj = arg0;

                try {
                    JSONObject object = new JSONObject(arg0);
                    // This non-member delete decides by the boolean "status" field, not by code. A
                    // missing status or msg throws and is reported as failure.
                    boolean status = object.getBoolean("status");
                    String del_msg = object.getString("msg");
                    if (status) {
                        msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS;
                    } else {
                        msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE;
                        CommonUtils.showTip(context, "删除收藏失败, msg:" + del_msg + "status:" + status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE;
                    CommonUtils.showTip(context, "删除收藏失败, " + e.toString());
                }

                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
                return;
            }
        });
    }

    /**
     * 从收藏列表删除歌曲(会员)
     *
     * @param context
     * @param handler
     * @param id
     * @param token
     * @param playlist_id
     * @param index
     */
    public static void beebaCollectDelFromFavorlistForMember(final Context context, final Handler handler, String id, String token,
                                                             int playlist_id, int index) {
        if (context == null && handler != null) {
            sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
            return;
        }
        if (handler == null) {
            CommonUtils.showTip(context, "删除收藏失败, handler is null");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            CommonUtils.showTip(context, "删除收藏失败, token is empty");
            sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
            return;
        }

        String prlistId = "playlist_id";
        String index_res = "id";

        // The data layout is the same as in the non-member delete.
        String param = "{" + "\"" + prlistId + "\"" + ":\"" + playlist_id + "\"" + "," + "\"" + index_res + "\"" + ":\"" + index + "\"" + "}";

        String url = ApiUrls.del_song_form_favor_list(id) + "?data=" + param;
        Logger.i(TAG, "url-----> " + url);

        VolleyRequests.volleyBeebaDelFromCollectSonglistForMember(context, url, null, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.i(TAG, "从收藏列表删除歌曲返回" + arg0);

                if (TextUtils.isEmpty(arg0)) {
                    CommonUtils.showTip(context, "删除收藏失败, arg0 is empty");
                    sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.obj = arg0;

                try {
                    JSONObject object = new JSONObject(arg0);
                    // The member delete decides by code 10000 instead of status. A missing code or
                    // msg counts as failure through the catch.
                    int code = object.getInt("code");
                    String del_msg = object.getString("msg");
                    if (code == 10000) {
                        msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS;
                    } else {
                        msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE;
                        CommonUtils.showTip(context, "删除收藏失败, msg:" + del_msg + ", code:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE;
                    CommonUtils.showTip(context, "删除收藏失败, " + e.toString());
                }

                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendWhat(handler, MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE);
                return;
            }
        });
    }

    /**
     * Posts a bare message code with no obj. It returns quietly for a null handler, so callers may
     * pass a handler they have not checked.
     */
    private static void sendWhat(Handler mHandler, int what) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        // obtainMessage is guarded against null. If no message is obtained, nothing is sent and no
        // error is raised.
        if (msg != null) {
            msg.what = what;
            msg.sendToTarget();
        }
    }

    /**
     * Posts a message code with a String obj, and like sendWhat it does nothing for a null
     * handler.
     */
    private static void sendWhatAndObj(Handler mHandler, int what, String errorMsg) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        if (msg != null) {
            msg.what = what;
            msg.obj = errorMsg;
            msg.sendToTarget();
        }
    }

    /**
     * Delegates to NetworkKit.cancleRequestQueue.
     */
    public static void cancleRequestQueue() {
        NetworkKit.cancleRequestQueue();
    }

    /* 拼接列表详情URL */
    private static String buildListDescUrl(String listId, String param) {
        // Joins listId and param with a plain "&". This differs from songListExist, where the
        // separator is URL-encoded before the string is nested into another query.
        return "https://api.musiclist.example/playlists/desc?id=" + listId + "&data=" + param;
    }

    /**
     * @param favoriteListInfo 要填充并序列化的对象
     * @param list_from        这首歌所处的歌单的来源
     * @param list_id          这首歌所处的歌单的id
     * @param cover_url        列表封面地址，如喜马拉雅
     * @return 如果favoriteListInfo == null,返回""
     */
    private static String buildParams(FavoriteListInfo favoriteListInfo, String list_from, String list_id, String cover_url) {
        // Returns "" only when favoriteListInfo is null. All callers in this class pass a new
        // instance, so they always get the serialized object.
        if (favoriteListInfo != null) {

            // 这首歌所处的歌单的来源
            favoriteListInfo.setList_from(list_from);
            // 这首歌所处的歌单的id
            favoriteListInfo.setList_id(list_id);

            // list_from must be non-null, since equals is called on it. Only "xmly" sets a cover
            // URL, which is URL-encoded with UTF-8 first. A null cover_url would make
            // URLEncoder.encode throw.
            if (list_from.equals("xmly")) {
                // 列表封面地址
                try {
                    cover_url = URLEncoder.encode(cover_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                favoriteListInfo.setCover_url(cover_url);
            }

            // fastjson serializes the filled object through its getters into JSON text.
            return JSON.toJSONString(favoriteListInfo);

        }

        return "";
    }

    /**
     * Same as buildParams, except that "ecec" sources also carry prlist_id. The callers in this
     * class always pass "" as the cover URL.
     */
    private static String buildParamsWithPlaylistId(FavoriteListInfo favoriteListInfo, String list_from, String list_id, String prlist_id,
                                                    String cover_url) {
        if (favoriteListInfo != null) {

            // 这首歌所处的歌单的来源
            favoriteListInfo.setList_from(list_from);
            // 这首歌所处的歌单的id
            favoriteListInfo.setList_id(list_id);

            // prlist_id is set only for "ecec". Other sources leave it unset, so equal list_from
            // and list_id give the same text whatever prlist_id is passed.
            if (list_from.equals("ecec")) {
                // 当前歌单id
                favoriteListInfo.setPrlist_id(prlist_id);
            }
            // The "xmly" branch encodes and sets the cover URL exactly as buildParams does, so the
            // two helpers stay consistent for that source.
            if (list_from.equals("xmly")) {
                // 列表封面地址
                try {
                    cover_url = URLEncoder.encode(cover_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                favoriteListInfo.setCover_url(cover_url);
            }

            return JSON.toJSONString(favoriteListInfo);

        }

        return "";
    }
}
