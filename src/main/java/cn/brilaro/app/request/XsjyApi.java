/*
 * Fetches content from one remote service with Volley and turns the JSON into the app's category,
 * voice-list and home-classify beans. The three request methods share one lazily obtained queue
 * and one requestTag field. Each call cancels in-flight requests of its own tag before queuing a
 * new one. Results go back to the caller's Handler: a parsed bean on success, or an error string
 * on failure. The message codes 4000–4005 defined here tell success from failure for each request
 * kind.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.XsjyCategoryInfo;
import cn.brilaro.app.pojo.XsjyVoiceInfo;
import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilaro.volley.VolleyRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XsjyApi {

    // 获取分类数据action常量，区间：4000-4099
    public static final int MSG_GET_INDEX_SUCCESS = 4000;
    /**
     * Each request kind owns a success/failure pair; callers switch on these what values in their
     * Handler.
     */
    public static final int MSG_GET_INDEX_FAILURE = 4001;
    public static final int MSG_GET_CATEGORY_SUCCESS = 4002;
    public static final int MSG_GET_CATEGORY_FAILURE = 4003;
    public static final int MSG_GET_VOICE_SUCCESS = 4004;
    public static final int MSG_GET_VOICE_FAILURE = 4005;

    // Log tag
    private static final String TAG = "XsjyApi";

    /**
     * Only the index request builds its URL from this base; category and voice requests take a
     * full URL from the caller.
     */
    private static final String BASE_URL = "http://api.audio-service.example/contents/xsjy/";

    /**
     * Overwritten by whichever request method ran last, so cancleRequestQueue cancels only that
     * kind of request.
     */
    private String requestTag;

    /**
     * Obtained from the application on first request and reused for every later request of this
     * instance.
     */
    private RequestQueue queue;

    /**
     * 将分类接口返回的JSONObject数据转换为 XsjyCategoryInfo
     */
    public static XsjyCategoryInfo getCategoryList(JSONObject jo){
        // A null input yields this empty bean with no title and no data set.
        XsjyCategoryInfo xci = new XsjyCategoryInfo();
        List<XsjyCategoryInfo.ItemInfo> items = new ArrayList<>();

        if (jo == null) {
            return xci;
        }

        try {
            xci.setTitle(jo.optString("title")); // 类目标题
            // The top-level total and is_leaf (default "1" when absent) are copied onto every
            // item, not read per item.
            int total = jo.optInt("total");
            String is_leaf = jo.optString("is_leaf", "1");
            JSONArray songs = jo.getJSONArray("class");
            JSONObject josin;
            for (int i = 0, len = songs.length() ; i < len ; i++){
                josin = songs.getJSONObject(i);
                // Entries rejected by the shared filter are dropped, so item count can be smaller
                // than the array length.
                if (!HomeClassifyParser.classifyFilter(josin)){
                    continue;
                }
                XsjyCategoryInfo.ItemInfo ii = new XsjyCategoryInfo.ItemInfo();
                String content_weight = josin.optString("content_weight");
                String content_type = josin.optString("content_type");
                String content_nfc_make = josin.optString("content_nfc_make");
                String cover_url = josin.optString("thumb_img");// 封面（补位封面）
                String cover_url_large = josin.optString("img");// 封面（拉伸封面）
                String id = josin.optString("id");
                String title = josin.optString("title");
                String url = josin.optString("url");
                String m3u_url = "";
                // Optional fields default to an empty string when the key is absent, unlike the
                // optString fields above.
                if (josin.has("m3u_url")) {
                    m3u_url = josin.getString("m3u_url");
                }
                String description = "";
                if (josin.has("description")) {
                    description = josin.getString("description");
                }
                String song_count = "";
                if (josin.has("song_count")) {
                    song_count = josin.getString("song_count");
                }
                int all_duration = josin.optInt("all_duration");

                ii.setContent_weight(content_weight);
                ii.setContent_type(content_type);
                ii.setContent_nfc_make(content_nfc_make);
                ii.setTotal_count(total);
                ii.setList_is_leaf(is_leaf);
                ii.setCover_url(cover_url); // 类目封面小图（补位）
                ii.setCover_url_large(cover_url_large); // 类目封面大图（拉伸）
                ii.setId(id);
                ii.setTitle(title);
                ii.setUrl(url);
                ii.setM3u_url(m3u_url);
                ii.setDescription(description);
                ii.setSong_count(song_count);
                ii.setList_duration(all_duration);
                String channel = josin.optString("channel");
                ii.setChannel(channel);

                items.add(ii);

            }
            // Data is set only after the whole loop succeeds; a missing "class" array or a bad
            // element leaves the bean with just its title.
            xci.setData(items);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return xci;
    }

    /**
     * 将音频列表接口返回的JSONObject数据解析为SongListInfo集合
     */
    public static XsjyVoiceInfo getVoiceList(JSONObject jo){
        XsjyVoiceInfo voiceInfo = new XsjyVoiceInfo();

        try {
            // These three fields come from the top-level object and apply to the whole list.
            String content_weight = jo.optString("content_weight");
            String content_type = jo.optString("content_type");
            String content_nfc_make = jo.optString("content_nfc_make");
            voiceInfo.setContent_weight(content_weight);
            voiceInfo.setContent_type(content_type);
            voiceInfo.setContent_nfc_make(content_nfc_make);

            JSONArray songs = jo.getJSONArray("list");

            List<SongListInfo> list = new ArrayList<>();
            JSONObject josin;
            for (int i = 0 ; i < songs.length(); i++)
            {
                SongListInfo sli = new SongListInfo();
                // A non-object element throws and stops parsing; voiceInfo then has its top-level
                // fields but no list.
                josin = songs.getJSONObject(i);
                sli.setLrc(josin.optString("lrc"));
                sli.setQuality(josin.optString("quality"));
                String id = josin.optString("id");
                sli.setId(id);
                String duration = josin.optString("duration");
                sli.setDuration(duration);

                String title = josin.optString("title");
                String title_en = josin.optString("title_en");
                // title_en becomes the main title and title the subtitle; both are skipped when
                // empty or the literal text "null".
                if (!TextUtils.isEmpty(title_en) && !TextUtils.equals(title_en, "null")){
                    sli.setTitle(title_en);
                }
                if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, "null")){// 考虑标题为”null“的情况
                    sli.setSub_title(title);
                }

                sli.setArtist(josin.optString("artist"));
                sli.setAlbum(josin.optString("album"));

                // 格式化URL
                String url = buildUrlWithParam(josin.optString("url"), title_en, id);
                sli.setUrl_base64(url);

                list.add(sli);
            }

            voiceInfo.setData(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return voiceInfo;
    }

    /**
     * 对首页类目JSONObject数据进行解析并封装为 HomeClassifyItemBean
     * @param jo 类目JSON数据
     * @return 转换后的HomeClassifyItemBean对象，被过滤或解析失败时为null
     */
    public static HomeClassifyItemBean getXsjyClassifyItem(JSONObject jo){
        HomeClassifyItemBean resultBean = null;

        try {

            // Filtered-out categories return null, so callers must accept a null bean.
            if (!HomeClassifyParser.classifyFilter(jo)){
                return resultBean;
            }

            resultBean = new HomeClassifyItemBean();
            // 类目标题
            String title = jo.optString("title");
            resultBean.setTitle(title);
            // 类目ID
            String id = jo.optString("id");
            resultBean.setId(id);
            // URL
            String url = jo.optString("url");
            resultBean.setUrl(url);
            // 频道
            String channel = jo.optString("channel");
            resultBean.setChannel(channel);
            // 是否叶子节点
            String is_leaf = jo.optString("is_leaf");
            resultBean.setIs_leaf(is_leaf);
            // 样式
            HomeClassifyItemBean.StyleBean sb = new HomeClassifyItemBean.StyleBean();
            // Missing style or subclass objects throw and turn the whole result into null via the
            // catch below.
            JSONObject jo_style = jo.getJSONObject("style");
            sb.setPosition(jo_style.optString("position"));
            sb.setIcon(jo_style.optString("icon"));
            sb.setHor_num(jo_style.optString("hor_num"));
            resultBean.setStyle(sb);

            // 归类子目录
            JSONArray ja_subclass = jo.getJSONArray("subclass");
            List<HomeClassifyItemBean.SubclassBean> subclassBeans = new ArrayList<>();
            JSONObject josin;
            for (int i = 0 ; i < ja_subclass.length(); i++){
                josin = ja_subclass.getJSONObject(i);
                if (!HomeClassifyParser.classifyFilter(josin)){
                    continue;
                }
                HomeClassifyItemBean.SubclassBean clb = new HomeClassifyItemBean.SubclassBean();
                // 子类目ID
                clb.setId(josin.optString("id"));
                // 标题
                clb.setTitle(josin.optString("title"));
                // 图标
                String icon_url = josin.optString("img");
                clb.setImg(icon_url);
                // 图标（补位图标）
                String thumb_url = josin.optString("thumb_img");
                clb.setThumb_img(thumb_url);
                // 描述
                String description = josin.optString("description");
                clb.setDescription(description);
                // 该类目下专辑集合数量
                String total = josin.optString("total");
                clb.setTotal(total);
                // 该类目下单曲数量
                String song_count = josin.optString("song_count");
                clb.setSong_count(song_count);
                // 详细数据URL，优先使用radio_url
                if (josin.has("radio_url")){
                    clb.setUrl(josin.optString("radio_url"));
                } else {
                    clb.setUrl(josin.optString("url"));
                }

                // M3U URL
                if (josin.has("m3u_url")) {
                    clb.setM3u_url(josin.optString("m3u_url"));
                }

                // 子节点是否是叶子节点
                clb.setIs_leaf(is_leaf);
                // 频道
                clb.setChannel(channel);
                subclassBeans.add(clb);
            }

            resultBean.setSubclass(subclassBeans);

        }catch (JSONException e){
            e.printStackTrace();
            Logger.e(TAG, "解析失败："+ e.getMessage());
            // Resets the partly filled bean so callers see null rather than an incomplete one.
            resultBean = null;
        }
        return resultBean;
    }

    /**
     * 取消当前的网络请求
     */
    public void cancleRequestQueue(){
        // Cancels by the tag of the most recent request started here.
        VolleyRequests.cancelRequest(queue, requestTag);
    }

    /**
     * 请求分类数据
     */
    public void volleyGetCategoryData(Context ctx, final Handler handler, String url){
        // Without a handler there is nowhere to report, so the request is not sent at all.
        if (handler == null) {return;}

        // An empty URL is reported as a failure immediately instead of being queued.
        if (TextUtils.isEmpty(url)){
            sendMessage(handler, MSG_GET_CATEGORY_FAILURE, "请求失败：url为空");
            return;
        }

        requestTag = "volleyGetCategoryData";
        if (queue == null) {
            queue = DMCApplication.getHttpQueues();
        }
        // Starting a new category request drops any earlier one still in flight, so only the
        // latest result is delivered.
        queue.cancelAll(requestTag);

        Logger.i(TAG, "url : " + url);

        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, response);

                        try {

                            // A body that is not a JSON object lands in the catch and is reported
                            // as a failure.
                            JSONObject obj = new JSONObject(response);

                            //获取数据成功
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_GET_CATEGORY_SUCCESS;
                            // The parsed bean is the message object; getCategoryList does not
                            // throw, so any valid JSON object counts as success.
                            msg.obj = getCategoryList(obj);
                            msg.sendToTarget();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMessage(handler, MSG_GET_CATEGORY_FAILURE, "请求失败");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                // The error is turned into display text before posting, so failure messages always
                // carry a String.
                String errorInfo = VolleyErrorHandler.errorHint(error);
                sendMessage(handler, MSG_GET_CATEGORY_FAILURE, errorInfo);
            }
        });

        request.setTag(requestTag);
        queue.add(request);
    }

    /**
     * 请求首页数据
     */
    public void volleyGetIndexData(Context ctx, final Handler handler){
        // This is the only request that requires a non-null context.
        if (handler == null || ctx == null) {return;}

        requestTag = "volleyGetIndexData";
        if (queue == null) {
            queue = DMCApplication.getHttpQueues();
        }
        queue.cancelAll(requestTag);

        // Fixed index endpoint; the is_new flag is part of the fixed path.
        final String url = BASE_URL + "0/class?is_new=1";

        Logger.i(TAG, "url : " + url);

        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.i(TAG, response);

                try {

                    JSONObject obj = new JSONObject(response);

                    //获取数据成功
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_GET_INDEX_SUCCESS;
                    // The object may be null when the category is filtered or malformed, yet it is
                    // still sent as a success.
                    msg.obj = getXsjyClassifyItem(obj);
                    msg.sendToTarget();

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage(handler, MSG_GET_INDEX_FAILURE, "请求失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                String errorInfo = VolleyErrorHandler.errorHint(error);
                sendMessage(handler, MSG_GET_INDEX_FAILURE, errorInfo);
            }
        });

        request.setTag(requestTag);
        queue.add(request);
    }

    /**
     * 请求音频列表数据
     */
    public void volleyGetVoiceData(Context ctx, final Handler handler, String url){
        if (handler == null) {return;}

        if (TextUtils.isEmpty(url)){
            sendMessage(handler, MSG_GET_VOICE_FAILURE, "请求失败：url为空");
            return;
        }

        requestTag = "volleyGetVoiceData";
        if (queue == null) {
            queue = DMCApplication.getHttpQueues();
        }
        // As with the other requests, only the newest voice-list request of this instance stays
        // queued.
        queue.cancelAll(requestTag);

        Logger.i(TAG, "url : " + url);

        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, response);

                        try {

                            JSONObject obj = new JSONObject(response);

                            //获取数据成功
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_GET_VOICE_SUCCESS;
                            // Failures inside getVoiceList are caught there, so a partial bean can
                            // still arrive as success.
                            msg.obj = getVoiceList(obj);
                            msg.sendToTarget();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMessage(handler, MSG_GET_VOICE_FAILURE, "请求失败");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                String errorInfo = VolleyErrorHandler.errorHint(error);
                sendMessage(handler, MSG_GET_VOICE_FAILURE, errorInfo);
            }
        });

        request.setTag(requestTag);
        queue.add(request);
    }

    /**
     * 向Handler发送消息
     */
    private void sendMessage(Handler handler, int what, String message){
        // All codes defined here are positive, so the what check only rejects zero or negative
        // codes.
        if (handler == null || what <= 0) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        msg.sendToTarget();
    }

    private void sendEmptyMessage(Handler handler, int what){
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }


    /**
     * 将 param 字符串进行base64编码后添加到URL地址
     *
     * @param base_url 原始URL
     * @param title  标题
     * @param id 音频ID
     * @return 格式化后的URL
     */
    private static String buildUrlWithParam(String base_url, String title, String id){
        // The query fields are joined into one string and sent as a single encoded param value.
        String param = "mtype=" + "ecec" + "&" + "mfrom=" + "xsjy" + "&"
                + "id=" + id + "&"
                + "artist=" + "口语训练" + "&"
                + "title=" + title;

        // getBytes without a charset uses the platform default, which decides how the non-ASCII
        // artist text is encoded.
        byte[] bytes_param = param.getBytes();
        String base64_param = Base64.encodeToString(bytes_param, Base64.NO_WRAP);
        // 转换为URL安全的字符
        base64_param = base64_param.replace('+', '-');
        base64_param = base64_param.replace('/', '_');
        base64_param = base64_param.trim();
        // 处理最后的等号，为4的倍数
        int m = base64_param.length() % 4;
        if (m != 0){
            StringBuilder sb = new StringBuilder(base64_param);
            for (int i = 0 ; i < 4 - m; i++){
                sb.append("=");
            }
            base64_param = sb.toString();
        }

        // The original URL keeps its path and gets a single param query; it should not already
        // contain a query string.
        return base_url + "?param=" + base64_param;
    }

}
