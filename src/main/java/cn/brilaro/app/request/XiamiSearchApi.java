/*
 * Runs a paged song search against a remote music API with Volley. It reports the outcome on the
 * caller's Handler as MSG_XIAMI_API_SEARCH_SUCCESS, with a List of SongListInfo in msg.obj, or as
 * MSG_XIAMI_API_SEARCH_FAILURE. searchXiami checks its input, puts the encoded keyword and the
 * device id into the request path, and posts page and limit as a JSON form field. The RequestQueue
 * is created lazily on the first search and kept in a field. cancleRequestQueue cancels this
 * object's requests and stops the queue, and the next search builds a new queue.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiamiSearchApi {
    private final String TAG = "XiamiApi";

    /**
     * Created on the first search from the passed Context, and reused until cancleRequestQueue
     * clears it.
     */
    private RequestQueue requestQueue;
    private JsonObjectRequest jsonRequest = null;
    private StringRequest searchRequest = null;

    public static final int MSG_XIAMI_API_SEARCH_FAILURE = 1100;
    public static final int MSG_XIAMI_API_SEARCH_SUCCESS = 1101;

    public void cancleRequestQueue() {
        if (requestQueue != null) {
            // Requests added below are tagged with this object, so cancelAll(this) cancels them.
            // stop() still halts the queue.
            requestQueue.cancelAll(this); //如果在Activity或Fragment关联RequestQueue,需要在其生命周期结束时，关闭请求队列。
            requestQueue.stop();
            requestQueue = null;
        }
    }

    public void searchXiami(final Context context, final Handler handler,
                            final int page, String searchKey) {
        // A missing context, handler or key fails at once; the failure message can only be sent
        // when handler exists.
        if (context == null || handler == null || TextUtils.isEmpty(searchKey)) {
            Logger.e(TAG, "can't excute searchXiami");
            if (handler != null) {
                handler.sendEmptyMessage(MSG_XIAMI_API_SEARCH_FAILURE);
            }
            return;
        }
        String token = "YOUR_API_TOKEN";
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showTip(context, "token为空");
            CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "");
            return;
        }

        final String keyword;
        keyword = CommonUtils.encodeString(searchKey);
        // The encoded keyword is checked again because it becomes a segment of the url path.
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showTip(context, "搜索关键词为空");
            CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "");
            return;
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("from", "");
        // For page 2 the body holds from "", page "2" and limit "20", every value a string.
        data.put("page", page + "");
        data.put("limit", "20");
        final JSONObject json = new JSONObject(data);

        String deviceId = ProtocolApi.getDeviceID();
        final String url = "https://api.musicbox.example/musics/" + keyword + "/device_id/" + deviceId;

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        if (searchRequest == null) {
            searchRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            if (TextUtils.isEmpty(response)) {
                                CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "response is empty");
                                return;
                            }
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                Logger.i(TAG, "虾米搜索response: " + obj);

                                // status is compared as text with "200"; any other value is
                                // reported with that code in the failure text.
                                String code = obj.getString("status");
                                if (code.equals("200")) {
                                    String total = obj.getString("total");
                                    JSONArray info = obj.getJSONArray("data");
                                    if (info == null) {
                                        CommonUtils.showTip(context, "搜索虾米失败, data is null");
                                        CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "内容为空");
                                        return;
                                    }

                                    int len = info.length();
                                    List<SongListInfo> list = new ArrayList<SongListInfo>();

                                    // Each entry needs title, artist, album, picture, url and
                                    // lyric. A single missing key throws JSONException and fails
                                    // the whole page with the parse-error text. Every item gets
                                    // the same top-level total.
                                    for (int i = 0; i < len; ++i) {
                                        SongListInfo item = new SongListInfo();
                                        item.setTitle(info.getJSONObject(i).getString("title"));
                                        item.setSub_title(info.getJSONObject(i).getString("artist"));
                                        item.setAlbum(info.getJSONObject(i).getString("album"));
                                        item.setCover_url(info.getJSONObject(i).getString("picture"));

                                        // 设置歌曲要保存的内容
                                        item.setUrl_default(info.getJSONObject(i).getString("url"));

                                        item.setLrc(info.getJSONObject(i).getString("lyric"));
                                        item.setTotal(total);
                                        list.add(item);
                                    }

                                    // An empty data array counts as a failure, so a success
                                    // message always carries at least one song.
                                    if (list.size() <= 0) {
                                        CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "内容为空");
                                        return;
                                    }

                                    Message msg = handler.obtainMessage();
                                    msg.what = MSG_XIAMI_API_SEARCH_SUCCESS;
                                    msg.obj = list;
                                    msg.sendToTarget();
                                } else {
                                    CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "获取失败, code:" + code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, "解析数据失败");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors become short text through VolleyErrorHandler.errorHint and go
                    // out as the failure message.
                    Log.e(TAG, error.getMessage(), error);
                    CommonUtils.customSendErrorMsg(handler, MSG_XIAMI_API_SEARCH_FAILURE, VolleyErrorHandler.errorHint(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("bearer", "YOUR_API_TOKEN");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The JSON is sent as one form field named data, not as a raw JSON body.
                    params.put("data", json.toString());
                    return params;
                }
            };

            // Tagging with this instance is what lets cancleRequestQueue cancel the request.
            searchRequest.setTag(this);
            requestQueue.add(searchRequest);
        }
        // Clearing the field makes the next call build a new request, with its own url, body and
        // listeners, instead of reusing this one.
        searchRequest = null;
    }

}
