/*
 * Client for the Qingting open radio API, built on the inherited request queue. checkAccessToken()
 * comes first: it reuses a static token until its stored expiry, and otherwise posts the client
 * credentials through requestToken() and records the new token and expiry. The list calls then
 * pass that token to get(). get() builds the URL, requires errorno 0 and a data array, and hands
 * the array to a per-call Parser. Each Parser turns the array into SongInfo or SongListInfo rows,
 * which are sent in msg.obj under the call's success code.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;

/**
 * The Qingting (蜻蜓FM) open API v6: an app access token, then on-demand categories, their
 * channels and programs, and the live radio regions and stations. Every answer is
 * {"errorno":0,"data":...}; another errorno is a failure whose "errormsg" goes in msg.obj.
 */
public class QingTingApi extends OwnQueueApi {
    private static final String TAG = "QingTingApi";

    public static final String BASE_URL = "http://api.open.qingting.fm/";
    public static final String CLIENT_ID = "YOUR_QINGTING_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_QINGTING_CLIENT_SECRET";
    /** category of the live radio stations */
    public static final long LIVE_RADIO_CATEGORY = 5;
    /**
     * Used by the item and program pages; the live-station call takes its page size from the
     * caller instead.
     */
    public static final int PAGE_SIZE = 30;

    public static final int MSG_GET_RADIO_SECOND_FAILURE = 102;
    public static final int MSG_GET_RADIO_SECOND_SUCCESS = 103;
    public static final int MSG_GET_RADIO_THIRDLY_FAILURE = 104;
    public static final int MSG_GET_RADIO_THIRDLY_SUCCESS = 105;
    public static final int MSG_GET_TOKEN_FAILURE = 5001;
    public static final int MSG_GET_TOKEN_SUCCESS = 5002;
    public static final int MSG_GET_CATEGORIES_FAILURE = 5007;
    public static final int MSG_GET_CATEGORIES_SUCCESS = 5008;
    public static final int MSG_GET_ITEMS_FAILURE = 5009;
    public static final int MSG_GET_ITEMS_SUCCESS = 5010;
    public static final int MSG_GET_PROGRAMS_FAILURE = 5011;
    public static final int MSG_GET_PROGRAMS_SUCCESS = 5012;

    /**
     * Static, so every instance shares one token; "" until the first token arrives.
     */
    private static String accessToken = "";
    /** when the token expires (millis) */
    private static long tokenExpiry = 0;

    /**
     * Returns the cached token even after it has expired, since only checkAccessToken() renews it.
     */
    public String getAccess_token() {
        return accessToken;
    }

    /**
     * MSG_GET_TOKEN_SUCCESS at once while the token is valid, else after fetching a new one
     * (MSG_GET_TOKEN_FAILURE when that fails).
     */
    public void checkAccessToken(Context context, final Handler handler) {
        // Returns without any message when context or handler is null.
        if (context == null || handler == null) {
            return;
        }
        // The expiry starts at 0, which forces the first fetch. After a fetch at time T with
        // expires_in 7200, expiry is T + 7,200,000 ms, and until then calls report success without
        // touching the network.
        if (!TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < tokenExpiry) {
            CommonUtils.customSendEmptyMessage(handler, MSG_GET_TOKEN_SUCCESS);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", CLIENT_ID);
        params.put("client_secret", CLIENT_SECRET);
        // grant_type travels in the query string, while the credentials go in the POST form.
        requestToken(context, BASE_URL + "access?&grant_type=client_credentials", params, handler,
                MSG_GET_TOKEN_SUCCESS, MSG_GET_TOKEN_FAILURE, new TokenListener() {
                    @Override
                    public void onToken(String token, JSONObject answer) {
                        accessToken = token;
                        // expires_in is in seconds, hence the factor 1000; a missing value sets
                        // the expiry to now, so the next check fetches again even though the token
                        // is stored.
                        tokenExpiry = System.currentTimeMillis() + answer.optLong("expires_in", 0) * 1000;
                    }
                });
    }

    /**
     * The sub categories of an on-demand category: ArrayList of SongInfo (id, title).
     */
    public void categoriesList(Context context, Handler handler, long categoryId, String token) {
        get(context, handler, "v6/media/categories/" + categoryId, token, MSG_GET_CATEGORIES_SUCCESS,
                MSG_GET_CATEGORIES_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONArray data) throws JSONException {
                        // Each category becomes a SongInfo whose title is taken from "name", not
                        // "title".
                        ArrayList<SongInfo> list = new ArrayList<SongInfo>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            SongInfo info = new SongInfo();
                            info.setId(item.optString("id"));
                            info.setTitle(item.optString("name"));
                            list.add(info);
                        }
                        return list;
                    }
                });
    }

    /**
     * One page of the on-demand channels of a sub category: ArrayList of SongInfo.
     */
    public void itemsList(Context context, Handler handler, long categoryId, long itemId, int page, String token) {
        get(context, handler, "v6/media/categories/" + categoryId + "/channels/order/0/attr/" + itemId + "/curpage/"
                + page + "/pagesize/" + PAGE_SIZE, token, MSG_GET_ITEMS_SUCCESS, MSG_GET_ITEMS_FAILURE, new Parser() {
            @Override
            public Object parse(JSONArray data) throws JSONException {
                ArrayList<SongInfo> list = new ArrayList<SongInfo>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    SongInfo info = new SongInfo();
                    info.setId(item.optString("id"));
                    info.setTitle(item.optString("title"));
                    info.setDescription(item.optString("description"));
                    // The cover is "" when the channel has no thumbs object.
                    info.setCover_url(thumb(item));
                    list.add(info);
                }
                return list;
            }
        });
    }

    /**
     * One page of the programs of an on-demand channel: ArrayList of SongListInfo, url_default
     * being the program's file path on wsod.qingting.fm.
     */
    public void programsList(Context context, Handler handler, long channelId, int page, String token) {
        get(context, handler, "v6/media/channelondemands/" + channelId + "/programs/curpage/" + page + "/pagesize/"
                + PAGE_SIZE, token, MSG_GET_PROGRAMS_SUCCESS, MSG_GET_PROGRAMS_FAILURE, new Parser() {
            @Override
            public Object parse(JSONArray data) throws JSONException {
                ArrayList<SongListInfo> list = new ArrayList<SongListInfo>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    SongListInfo info = new SongListInfo();
                    info.setId(item.optString("id"));
                    info.setTitle(item.optString("title"));
                    info.setDuration(item.optString("duration"));
                    info.setCover_url(thumb(item));
                    JSONObject mediainfo = item.optJSONObject("mediainfo");
                    // If mediainfo or bitrates_url is missing or empty, url_default is left unset;
                    // otherwise only the first bitrate entry's file_path is used.
                    JSONArray bitrates = mediainfo == null ? null : mediainfo.optJSONArray("bitrates_url");
                    if (bitrates != null && bitrates.length() > 0) {
                        info.setUrl_default(bitrates.getJSONObject(0).optString("file_path"));
                    }
                    list.add(info);
                }
                return list;
            }
        });
    }

    /**
     * The regions of the live radio (国内电台): List of DragonflyFirstInfo.DragonflyFirstDataInfo.
     */
    public void requesQingTingRadioSecondData(final Context context, Handler handler, String token) {
        get(context, handler, "v6/media/categories/" + LIVE_RADIO_CATEGORY, token, MSG_GET_RADIO_SECOND_SUCCESS,
                MSG_GET_RADIO_SECOND_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONArray data) {
                        // Re-wraps the array as {"data":[...]} text, the form that
                        // DragonflyJsonReader.getDragonRadioSecond is given.
                        JSONObject answer = new JSONObject();
                        try {
                            answer.put("data", data);
                        } catch (JSONException e) {
                            // put only throws for a null key or a non-finite number, neither
                            // possible here; rethrowing unchecked keeps this parse free of
                            // JSONException.
                            throw new IllegalStateException(e);
                        }
                        return DragonflyJsonReader.getDragonRadioSecond(context, answer.toString());
                    }
                });
    }

    /**
     * One page of the live stations of a region: List of SongListInfo, url_default being the
     * station's live stream.
     */
    public void requestQingTingRadioThirdlyData(Context context, Handler handler, long radioId, String token,
                                                int page, int pageSize, final String channelName) {
        get(context, handler, "v6/media/categories/" + LIVE_RADIO_CATEGORY + "/channels/order/0/attr/" + radioId
                        + "/curpage/" + page + "/pagesize/" + pageSize, token, MSG_GET_RADIO_THIRDLY_SUCCESS,
                MSG_GET_RADIO_THIRDLY_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONArray data) throws JSONException {
                        List<SongListInfo> list = new ArrayList<SongListInfo>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            SongListInfo info = new SongListInfo();
                            info.setId(item.optString("id"));
                            info.setTitle(item.optString("title"));
                            info.setDesc(item.optString("description"));
                            info.setCover_url(thumb(item));
                            // The stream address is derived from the station id alone; for
                            // example, id 386 gives a path ending in /live/386/64k.mp3.
                            info.setUrl_default("http://lhttp.qingting.fm/live/" + item.optString("id") + "/64k.mp3");
                            // Every row is stamped with the caller's channelName, the same for the
                            // whole page.
                            info.setFrom(channelName);
                            list.add(info);
                        }
                        return list;
                    }
                });
    }

    private static String thumb(JSONObject item) {
        JSONObject thumbs = item.optJSONObject("thumbs");
        // Falls back to "" so callers never get null for a cover.
        return thumbs == null ? "" : thumbs.optString("medium_thumb");
    }

    private interface Parser {
        Object parse(JSONArray data) throws JSONException;
    }

    private void get(Context context, final Handler handler, String path, String token, final int successWhat,
                     final int failureWhat, final Parser parser) {
        if (context == null || handler == null) {
            return;
        }
        // The token is always appended after encodeString, even when it is empty.
        String url = BASE_URL + path + "?access_token=" + CommonUtils.encodeString(token);
        Logger.i(TAG, "url : " + url);
        // The cast picks the constructor that takes a JSONObject body, and null means a GET with
        // no body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The default of -1 makes a missing errorno a failure. An answer such as
                // {"errorno":0,"data":{}} also fails, because its data is not an array.
                int errorno = response.optInt("errorno", -1);
                JSONArray data = response.optJSONArray("data");
                if (errorno != 0 || data == null) {
                    // The hint joins message and code, e.g. "获取失败,-1" when the answer has neither
                    // errormsg nor errorno.
                    CommonUtils.customSendErrorMsg(handler, failureWhat, response.optString("errormsg", "获取失败") + "," + errorno);
                    return;
                }
                try {
                    // parse runs before anything is sent, so a JSONException from the parser
                    // yields only the failure message, never a partial success.
                    Message msg = handler.obtainMessage(successWhat);
                    msg.obj = parser.parse(data);
                    msg.sendToTarget();
                } catch (JSONException e) {
                    CommonUtils.customSendErrorMsg(handler, failureWhat, "解析数据失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError: " + error);
                // Every request error, timeouts included, arrives under failureWhat with errorHint
                // text.
                CommonUtils.customSendErrorMsg(handler, failureWhat, VolleyErrorHandler.errorHint(error));
            }
        });
        add(context, request);
    }
}
