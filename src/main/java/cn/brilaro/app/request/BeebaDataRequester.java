/*
 * Fetches menu, banner, category, tag, song-list and organization data over HTTP, parses the JSON
 * into pojo objects, and reports each outcome to a caller-supplied Handler as a Message whose what
 * is one of the paired success and failure constants below. Most request methods share one lazily
 * created Volley RequestQueue, which cancelRequestQueue stops and discards so the next request
 * builds a fresh one. The third-level song-list requests also store list-level metadata in
 * instance fields, which the getters expose once the success message arrives. When Volley fails
 * with an EOFException message, the second- and third-level requests retry through HttpClient on a
 * background thread and post the result back on the Activity's UI thread.
 */
package cn.brilaro.app.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.pojo.BannerInfo;
import cn.brilaro.app.pojo.CategoryTagInfo;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.HttpStringBean;
import cn.brilaro.app.pojo.OrganizationAlbumInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.SongListTag;

import cn.brilaro.app.util.HttpClient;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.VolleyRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 请求类，通过接口获取数据
 * </p>
 */
public class BeebaDataRequester {

    /**
     * Message.what values for the Handler. Each request kind has a failure and a success code, and
     * the Handler can tell them apart only by number, so every value here must stay distinct from
     * the others.
     */
    public static final int MSG_REQUES_GET_MENUDATA_FAILURE = 1001;
    public static final int MSG_REQUES_GET_MENUDATA_SUCCESS = 1002;
    public static final int MSG_REQUES_GET_PHOTO_SUCCESS = 1006;
    public static final int MSG_REQUES_GET_PHOTO_FAILURE = 1005;
    public static final int MSG_REQUES_GET_MENUDATA_SECOND_FAILURE = 1007;
    public static final int MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS = 1008;

    public static final int MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE = 1011;
    public static final int MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS = 1010;
    public static final int MSG_REQUES_GET_INFLUENCE_PLAN_FAILURE = 1012;
    public static final int MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS = 1013;
    /**
     * The tag codes are shared by requestTags and requestSortTags, so a Handler receiving them
     * cannot tell which of the two requests produced the message.
     */
    public static final int MSG_REQUES_GET_TAGS_FAILURE = 1014;
    public static final int MSG_REQUES_GET_TAGS_SUCCESS = 1015;
    public static final int MSG_REQUES_SECOND_FOR_TAGS_FAILURE = 1016;
    public static final int MSG_REQUES_SECOND_FOR_TAGS_SUCCESS = 1017;
    /**
     * Category codes are sent by requestAllCategory. On success the message's obj is an ArrayList
     * of CategoryTagInfo sorted by its sort field.
     */
    public static final int MSG_REQUES_GET_ALL_CATEGORY_FAILURE = 1018;
    public static final int MSG_REQUES_GET_ALL_CATEGORY_SUCCESS = 1019;
    public static final int MSG_REQUES_GET_BANNER_FAILURE = 1020;
    public static final int MSG_REQUES_GET_BANNER_SUCCESS = 1021;
    public static final int MSG_GET_ORGANIZATION_ALBUMS_FAILURE = 1022;
    public static final int MSG_GET_ORGANIZATION_ALBUMS_SUCCESS = 1023;
    public static final int MSG_GET_DEVICE_ORGANIZATION_INFO_FAILURE = 1024;
    public static final int MSG_GET_DEVICE_ORGANIZATION_INFO_SUCCESS = 1025;

    /**
     * Created on first use by whichever request method runs first, using that call's Context, and
     * shared by later calls. It is null again after cancelRequestQueue. requestBeebaOperationTree
     * does not use it and posts to the application-wide queue instead.
     */
    private RequestQueue requestQueue;
    /**
     * The page total and the song-list fields below are written while a third-level response is
     * parsed, on both the Volley path and the no-cache path. Overlapping requests overwrite each
     * other, so the getters return whatever the most recently parsed response set.
     */
    private int beebaThirdlyPageTotal = 0;
    private String songListTotal = "";
    private String songListTitle;
    private String songListSubtitle;
    private String songListDescription;
    private String songListPlayNum;
    private int songListDuration;
    private String m3u_url;
    private String cover_url_for_beeba_thirdly;

    private static final String TAG = "GetJsonData";

    /**
     * cancel all requests and stop the queue
     */
    public void cancleRequestQueue() {
        // stop halts the queue's dispatch threads, and clearing the field makes the next request
        // method create a new queue. The requester therefore stays usable after this call.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }


    /**
     * Holds the value BeebaParser.getBeeBaThirdlyPagetotal extracted from the last third-level
     * response. It is 0 until one arrives.
     */
    public int getBeebaThirdlyPagetotal() {
        return beebaThirdlyPageTotal;
    }

    public void setBeebaThirdlyPagetotal(int pageTotal) {
        this.beebaThirdlyPageTotal = pageTotal;
    }

    /**
     * Holds the "total" text of the last third-level response. It is an empty string until one has
     * been parsed.
     */
    public String getSongListTotal() {
        return songListTotal;
    }

    public void setSongListTotal(String songListTotal) {
        this.songListTotal = songListTotal;
    }

    /**
     * 获取到 3级菜单的 title
     */
    public String getSongList_Title() {
        return this.songListTitle;
    }

    /**
     * 获取到 3级菜单的 subtitle
     */
    public String getSongList_Subtitle() {
        return this.songListSubtitle;
    }

    /**
     * 获取到 3级菜单的 description
     */
    public String getSongList_Description() {
        return this.songListDescription;
    }

    /**
     * 获取到 3级菜单的 播放次数
     */
    public String getSongList_PlayNum() {
        return this.songListPlayNum;
    }


    /**
     * 获取3级菜单的 列表持续时间
     */
    public int getSongList_Duration() {
        return this.songListDuration;
    }

    /**
     * 获取列表的 m3u url
     */
    public String get_m3u_url() {
        // Set from "m3u_url" on every third-level parse, and reset to an empty string when the key
        // is missing, so it never carries over from an earlier list.
        return this.m3u_url;
    }

    /**
     * 从早教频道3级菜单中获取的封面地址
     */
    public String getCover_url_for_beeba_thirdly() {
        // Set only when a third-level response has an "img" key. A response without it leaves the
        // previous list's cover in place.
        return this.cover_url_for_beeba_thirdly;
    }

    /**
     * 播放列表，正在执行影响力任务时先弹出确认框
     *
     * @param context
     * @param listId
     */
    public void playBeebaFM(Context context, String listId) {
        // A null context or an empty list id returns silently. Nothing is played and no message is
        // sent.
        if (context == null || TextUtils.isEmpty(listId)) {
            return;
        }
        // While an influence task is playing, the play is handed to a confirmation dialog with the
        // action name "loadPlayListAndPlay" and the list id, instead of starting at once.
        // Otherwise DeviceConnectManager loads and plays the list directly, with 0 as the last
        // argument.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(context, "loadPlayListAndPlay", null, "", listId, 0);
            return;
        }
        DeviceConnectManager.loadPlayListAndPlay(context, listId, 0);
    }


    /**
     * 请求轮播图数据
     *
     * @param context
     * @param handler
     * @param url
     */
    public void requestBannerData(final Context context, final Handler handler, String url) {
        // Without a handler there is nowhere to report a result, so the call does nothing. An
        // empty url is reported as a failure before any network work.
        if (null == handler) return;
        if (TextUtils.isEmpty(url)) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_BANNER_FAILURE;
            failureMsg.obj = "请求失败，url为空";
            failureMsg.sendToTarget();
            return;
        }
        // The queue is created lazily and reused, so cancelling by tag also reaches earlier
        // banner requests on it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Pending banner requests are cancelled before the new one is added under the same tag at
        // the end of the method, so only the latest banner request can deliver a message.
        requestQueue.cancelAll("requestBannerData");

        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.i(TAG, s);
                try {
                    // Top-level fields are read with optString, so a missing key becomes an empty
                    // string. The ads list is set only when "ads" is a non-empty array. For
                    // example, {"id":"3","ads":[]} yields a BannerInfo with id "3" and no ads
                    // list.
                    JSONObject jb = new JSONObject(s);
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setId(jb.optString("id"));
                    bannerInfo.setTitle(jb.optString("title"));
                    bannerInfo.setPlace(jb.optString("place"));
                    bannerInfo.setStatus(jb.optString("status"));
                    bannerInfo.setSpeed(jb.optString("speed"));
                    bannerInfo.setSize(jb.optString("size"));
                    bannerInfo.setDescription(jb.optString("description"));
                    bannerInfo.setAdd_time(jb.optString("add_time"));
                    JSONArray jsonArray = jb.optJSONArray("ads");
                    if (null != jsonArray && jsonArray.length() > 0) {
                        ArrayList<BannerInfo.AdsBean> ads = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws when an ads element is not an object. The catch
                            // below then reports a failure, and no partly built banner is sent.
                            JSONObject adsObj = jsonArray.getJSONObject(i);
                            BannerInfo.AdsBean adsBean = new BannerInfo.AdsBean();
                            adsBean.setId(adsObj.optString("id"));
                            adsBean.setImg_url(adsObj.optString("img_url"));
                            adsBean.setSubtitle(adsObj.optString("subtitle"));
                            adsBean.setOrder(adsObj.optString("order"));
                            adsBean.setAction(adsObj.optString("action"));
                            adsBean.setParams(adsObj.optString("params"));
                            ads.add(adsBean);
                        }
                        bannerInfo.setAds(ads);
                    }

                    Message successMsg = handler.obtainMessage();
                    successMsg.what = MSG_REQUES_GET_BANNER_SUCCESS;
                    successMsg.obj = bannerInfo;
                    successMsg.sendToTarget();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_BANNER_FAILURE;
                    failureMsg.obj = "请求失败：" + e.getMessage();
                    failureMsg.sendToTarget();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // errorHint turns the VolleyError into the user-facing failure text carried in
                // obj.
                Logger.e(TAG, "### VolleyError: " + arg0.toString());
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_GET_BANNER_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
            }
        });

        request.setTag("requestBannerData");
        requestQueue.add(request);
    }

    /**
     * 获取全部分类
     *
     * @param context
     * @param handler
     */
    public void requestAllCategory(Context context, final Handler handler) {

        // Unlike most other request methods, this one checks neither context nor handler for null.
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String url = ApiUrls.getAllCategory();
        Logger.i(TAG, "url: " + url);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.i(TAG, "response: " + response);
                // The status comes from the "code" field, and any value other than 10000 counts as
                // a failure. A missing code reads as 0 through optInt, giving the text "请求失败：0".
                int code = response.optInt("code");
                if (code != 10000) {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_ALL_CATEGORY_FAILURE;
                    failureMsg.obj = "请求失败：" + String.valueOf(code);
                    failureMsg.sendToTarget();
                    return;
                }
                ArrayList<CategoryTagInfo> categoryList = new ArrayList<>();
                try {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (null == jsonArray) {
                        Message failureMsg = handler.obtainMessage();
                        failureMsg.what = MSG_REQUES_GET_TAGS_SUCCESS;
                        failureMsg.sendToTarget();
                        return;
                    }

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // HomeClassifyParser.classifyFilter decides which entries are kept.
                        // Rejected entries are skipped before any CategoryTagInfo is built, so
                        // they do not appear in the result.
                        if (!HomeClassifyParser.classifyFilter(object)) {
                            continue;
                        }
                        CategoryTagInfo categoryTagInfo = new CategoryTagInfo();
                        String categoryId = object.optString("id");
                        String categoryName = object.optString("name");
                        String categoryImg = object.optString("img");
                        String isLeaf = object.optString("is_leaf");
                        String channel = object.optString("channel");
                        String sort = object.optString("sort");
                        categoryTagInfo.setCategoryId(categoryId);
                        categoryTagInfo.setCategoryName(categoryName);
                        categoryTagInfo.setCategoryImg(categoryImg);
                        categoryTagInfo.setIs_leaf(isLeaf);
                        categoryTagInfo.setChannel(channel);
                        categoryTagInfo.setSort(sort);
                        // Child tags need both "tag_id" and "tag_name", because getString throws
                        // JSONException when either is missing. tag_id must also be numeric text
                        // for Integer.parseInt.
                        if (object.has("child")) {
                            JSONArray childArray = object.optJSONArray("child");
                            if (childArray != null && childArray.length() > 0) {
                                ArrayList<SongListTag> tags = new ArrayList<>();
                                for (int j = 0; j < childArray.length(); j++) {
                                    JSONObject childData = childArray.getJSONObject(j);
                                    String tag_id = childData.getString("tag_id");
                                    String tag_name = childData.getString("tag_name");
                                    SongListTag tag = new SongListTag(Integer.parseInt(tag_id), tag_name);// 构造标签数据
                                    tags.add(tag);
                                }
                                categoryTagInfo.setTags(tags);
                            }
                        }
                        categoryList.add(categoryTagInfo);
                    }
                    // 按照sort字段排序
                    Collections.sort(categoryList, new Comparator<CategoryTagInfo>() {
                        @Override
                        public int compare(CategoryTagInfo o1, CategoryTagInfo o2) {
                            try {
                                return Integer.valueOf(o1.getSort()) - Integer.valueOf(o2.getSort());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });
                    // The list can be empty when the filter rejects every entry. It is still sent
                    // as a success.
                    Message successMsg = handler.obtainMessage();
                    successMsg.what = MSG_REQUES_GET_ALL_CATEGORY_SUCCESS;
                    successMsg.obj = categoryList;
                    successMsg.sendToTarget();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_ALL_CATEGORY_FAILURE;
                    failureMsg.obj = "请求失败：" + e.getMessage();
                    failureMsg.sendToTarget();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_GET_ALL_CATEGORY_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });
        requestQueue.add(request);
    }

    /**
     * 请求早教菜单一级
     *
     * @param context
     * @param handler
     */
    public void requestBeeBaFirstList(final Context context, final Handler handler) {

        if (null == handler)
            return;

        // A null context is reported as a failure with no obj, because the queue cannot be built
        // without it.
        if (null == context) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_MENUDATA_FAILURE;
            failureMsg.sendToTarget();
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // This URL is fixed in code rather than taken from ApiUrls.
        String url = "http://static.musicapp.example/contents/music/latest/phone/class.json";

        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {

                if (arg0 == null) {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_MENUDATA_FAILURE;
                    failureMsg.sendToTarget();
                    return;
                }

                Logger.i(TAG, "response ： " + arg0.toString());
                // 将获取到的一级菜单信息传递到ui点
                Message successMsg = handler.obtainMessage();
                successMsg.what = MSG_REQUES_GET_MENUDATA_SUCCESS;
                // The JSON is serialised back to text for BeebaParser.getBeeBaFirst. Whatever that
                // parser returns becomes obj.
                successMsg.obj = BeebaParser.getBeeBaFirst(arg0.toString());
                successMsg.sendToTarget();
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // This error path passes the context to VolleyErrorHandler.error, unlike the
                // methods that put errorHint text in obj. The failure message carries no obj.
                VolleyErrorHandler.error(context, arg0);
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_GET_MENUDATA_FAILURE;
                failureMsg.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });

        requestQueue.add(request);
    }

    /**
     * 获取早教菜单二级菜单的图片
     *
     * @param context
     * @param handler
     * @param id
     */
    public void requestBeeBaPhoto(final Context context, final Handler handler, String id) {
        // The URL is built from the id before validation. When the id is empty the URL is simply
        // never used.
        String url = "http://static.musicapp.example/contents/music/latest/phone/subclass/" + id + ".json";

        // With any input missing, a failure is sent only if a handler exists. Otherwise the
        // problem is just logged.
        if (context == null || handler == null || TextUtils.isEmpty(id)) {
            if (handler != null) {
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_GET_PHOTO_FAILURE;
                failureMsg.sendToTarget();
            } else {
                Logger.e(TAG, "handler null，出现异常不作处理");
            }
            return;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {

                if (arg0 == null) {
                    Message failueMsg = handler.obtainMessage();
                    failueMsg.what = MSG_REQUES_GET_PHOTO_FAILURE;
                    failueMsg.sendToTarget();
                    return;
                }
                Message successMsg = handler.obtainMessage();
                successMsg.what = MSG_REQUES_GET_PHOTO_SUCCESS;
                // BeebaParser.getBeeBaSecond parses the serialised response, and its return value
                // is handed to the Handler unchanged.
                successMsg.obj = BeebaParser.getBeeBaSecond(arg0.toString());
                successMsg.sendToTarget();
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                VolleyErrorHandler.error(context, arg0);
                Message failueMsg = handler.obtainMessage();
                failueMsg.what = MSG_REQUES_GET_PHOTO_FAILURE;
                failueMsg.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });

        requestQueue.add(request);

    }

    /**
     * 请求早教菜单第二级
     *
     * @param context
     * @param handler
     * @param url
     */
    public void requestBeeBaSecond(final Context context, final Handler handler, final String url) {
        if (null == handler)
            return;

        // With a null context, a failure message is sent only when url is also empty. Either way
        // the method returns without making a request.
        if (null == context) {
            if (TextUtils.isEmpty(url)) {
                Message faileMsg = handler.obtainMessage();
                faileMsg.what = MSG_REQUES_GET_MENUDATA_SECOND_FAILURE;
                faileMsg.obj = "请求失败，url为空";
                faileMsg.sendToTarget();
            }
            return;
        }

        Logger.i(TAG, "url: " + url);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // When the context is present, url is not checked for emptiness and goes straight to
        // Volley.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Logger.i(TAG, "response:" + arg0);
                if (arg0 == null) {
                    Message faileMsg = handler.obtainMessage();
                    faileMsg.what = MSG_REQUES_GET_MENUDATA_SECOND_FAILURE;
                    faileMsg.obj = "请求失败，code:-1";
                    faileMsg.sendToTarget();
                    return;
                }
                // 将获取到的二级菜单信息传递到ui点
                Message successMsg = handler.obtainMessage();
                successMsg.what = MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS;
                // HomeClassifyParser.get_second_song_list builds the payload. arg1 carries is_leaf
                // parsed with Integer.parseInt. When the key is absent, arg1 keeps the 0 that
                // obtainMessage starts with, the same value as is_leaf "0".
                successMsg.obj = HomeClassifyParser.get_second_song_list(arg0);
                if (arg0.has("is_leaf")) {
                    successMsg.arg1 = Integer.parseInt(arg0.optString("is_leaf"));
                }
                successMsg.sendToTarget();
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // An EOFException message triggers one retry through
                // loadSecondSongListInBackground with the same url. That path sends the same
                // success and failure codes, so the Handler cannot tell which path answered.
                if ("java.io.EOFException".equals(arg0.getMessage())) {
                    loadSecondSongListInBackground(context, handler, url);
                    return;
                }
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_GET_MENUDATA_SECOND_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });

        requestQueue.add(request);
    }

    /**
     * 获取第二级列表，带筛选
     */
    public void requestBeeBaSecondForTags(final Context context, final Handler handler, String classId, int page, int limit, Set<SongListTag> tags, String isLeaf) {
        // The handler is used here without a null check. The context is needed only if the shared
        // queue has not been created yet.
        if (TextUtils.isEmpty(classId)) {
            Message message = handler.obtainMessage();
            message.what = MSG_REQUES_SECOND_FOR_TAGS_FAILURE;
            message.obj = "获取失败，id为空";
            message.sendToTarget();
            return;
        }
        // Tag ids are joined with commas, ids equal to 0 are skipped, and the trailing comma is
        // cut off. For example, ids {0, 1, 6, 14} give "1,6,14". A null set, an empty set, or a
        // set of only zeros gives "", which becomes "tag_id":[].
        String tagArray = "";
        if (null != tags) {
            StringBuilder tagBuilder = new StringBuilder();
            for (SongListTag tag : tags) {
                int id = tag.getId();
                if (id == 0) {
                    continue;
                }
                tagBuilder.append(id);
                tagBuilder.append(",");
            }
            String tagStr = tagBuilder.toString();
            if (!TextUtils.isEmpty(tagStr)) {
                tagArray = tagStr.substring(0, tagStr.length() - 1);
            }
        }
        // The parameter JSON is assembled by hand. page, limit and is_leaf are written as quoted
        // strings, and tag_id as bare numbers. isLeaf is inserted as is, so a null value becomes
        // the text "null" inside quotes.
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("{\"page\":\"").append(page).append("\"");
        paramsBuilder.append(",\"limit\":\"").append(limit).append("\"");
        paramsBuilder.append(",\"tag_id\":[").append(tagArray).append("]");
        paramsBuilder.append(",\"is_leaf\":\"").append(isLeaf).append("\"}");
        //{"page":"3","limit":"12","tag_id":[1,6,14],"is_leaf":"0"}
        String url = ApiUrls.getSecondForTags(classId, paramsBuilder.toString());
        Logger.i(TAG, "url: " + url);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Logger.i(TAG, "response:" + arg0);
                // A null response is reported with its own text, so it can be told apart from
                // Volley errors, which use VolleyErrorHandler.
                if (arg0 == null) {
                    Message faileMsg = handler.obtainMessage();
                    faileMsg.what = MSG_REQUES_SECOND_FOR_TAGS_FAILURE;
                    faileMsg.obj = "获取失败，数据为空";
                    faileMsg.sendToTarget();
                    return;
                }
                // 将获取到的二级列表信息传递到ui点
                Message successMsg = handler.obtainMessage();
                successMsg.what = MSG_REQUES_SECOND_FOR_TAGS_SUCCESS;
                // This reuses the second-level parser, but unlike requestBeeBaSecond it sets no
                // is_leaf arg1 and has no EOFException retry.
                successMsg.obj = HomeClassifyParser.get_second_song_list(arg0);
                successMsg.sendToTarget();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_REQUES_SECOND_FOR_TAGS_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });
        requestQueue.add(request);
    }

    /**
     * 请求beeba的第三级（歌曲列表）
     *
     * @param context
     * @param handler
     * @param url_prefix_thirdly
     * @param url_sufix_thirdly
     */
    public void requestBeeBaThirdly(final Context context, final Handler handler, final String url_prefix_thirdly, final String url_sufix_thirdly) {

        if (null == handler)
            return;

        // The prefix is checked before the context, so an empty prefix is reported even when the
        // context is also null. Each case carries its own failure text.
        if (TextUtils.isEmpty(url_prefix_thirdly)) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
            failureMsg.obj = "请求失败，url为空";
            failureMsg.sendToTarget();
            return;
        }
        if (null == context) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
            failureMsg.obj = "请求失败，context为空";
            failureMsg.sendToTarget();
            return;
        }
        
        // The URL is prefix + suffix + ".json". For example, prefix "a/" and suffix "12" give
        // "a/12.json". A null suffix becomes the text "null" through string concatenation.
        final String url_songlist = url_prefix_thirdly + url_sufix_thirdly + ".json";
        Logger.i(TAG, "### URL：" + url_songlist);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        final JsonObjectRequest request = new JsonObjectRequest(url_songlist, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {

                if (arg0 == null) {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
                    failureMsg.obj = "请求失败，code: -1";
                    failureMsg.sendToTarget();
                    return;
                }
                // 通过成员变量保存总页数
                setBeebaThirdlyPagetotal(BeebaParser.getBeeBaThirdlyPagetotal(arg0.toString()));
                Logger.i(TAG, "response : " + arg0.toString());

                try {
                    // 获取歌单信息
                    setSongListTotal(arg0.optString("total"));
                    songListTitle = arg0.optString("title");
                    songListSubtitle = arg0.optString("subtitle");
                    songListDescription = arg0.optString("description");
                    songListPlayNum = arg0.optString("play_num");
                    songListDuration = arg0.optInt("all_duration");

                    String m3uUrl = "";
                    // 获取m3u_url
                    if (arg0.has("m3u_url")) {
                        m3uUrl = arg0.getString("m3u_url");
                        m3u_url = m3uUrl;
                    } else {
                        m3u_url = "";
                    }
                    // 获取封面
                    if (arg0.has("img")) {
                        cover_url_for_beeba_thirdly = arg0.getString("img");
                    }

                    // Fields set before this point keep their new values if "list" or a song entry
                    // is missing and the catch reports a failure.
                    JSONArray mJSONArray = arg0.getJSONArray("list");
                    List<SongListInfo> songLists = new ArrayList<SongListInfo>();
                    for (int i = 0; i < mJSONArray.length(); i++) {

                        SongListInfo info = new SongListInfo();
                        JSONObject object = mJSONArray.getJSONObject(i);
                        info.setLrc(object.optString("lrc"));
                        info.setQuality(object.optString("quality"));
                        info.setId(object.getString("id"));
                        info.setDuration(object.optString("duration"));
                        info.setTitle(object.getString("title"));
                        info.setArtist(object.optString("artist"));
                        info.setAlbum(object.optString("album"));
                        info.setIs_listen(object.optBoolean("is_listen"));
                        info.setUrl_base64(object.getString("url"));
                        info.setFrom("早教频道");
                        // Each song gets the list-level m3u url and the fixed source label "早教频道",
                        // whatever the song's own data contains.
                        info.setM3u_url(m3uUrl);
                        songLists.add(info);
                    }
                    // 将获取到的歌曲列表信息传递到ui点
                    Message successMsg = handler.obtainMessage();
                    successMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS;
                    successMsg.obj = songLists;
                    successMsg.sendToTarget();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message successMsg = handler.obtainMessage();
                    successMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
                    successMsg.obj = "请求失败：" + e.toString();
                    successMsg.sendToTarget();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // The arg0 null check guards only this comparison. An EOFException message
                // switches to requestBeeBaThirdlyNoCache with the same prefix and suffix, which
                // bypasses Volley entirely. Every other error becomes an errorHint failure.
                if (null != arg0 && TextUtils.equals("java.io.EOFException", arg0.getMessage())) {
                    Log.e(TAG, "获取歌单详情EOFException");
                    requestBeeBaThirdlyNoCache(context, handler, url_prefix_thirdly, url_sufix_thirdly);
                } else {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
                    failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                    failureMsg.sendToTarget();
                    Logger.e(TAG, "================");
                    Log.e(TAG, arg0.getMessage(), arg0);
                    Logger.e(TAG, "================");
                }
            }
        });

        requestQueue.add(request);
    }

    /**
     * access from network not by cache。
     *
     * @param context
     * @param handler
     * @param url_prefix_thirdly
     * @param url_sufix_thirdly
     */
    public void requestBeeBaThirdlyNoCache(final Context context, final Handler handler, String url_prefix_thirdly, String url_sufix_thirdly) {
        // These checks repeat the ones in requestBeeBaThirdly because this method is also public,
        // but the failure texts here lack the "请求失败" prefix.
        if (null == handler) return;

        if (TextUtils.isEmpty(url_prefix_thirdly)) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
            failureMsg.obj = "url为空";
            failureMsg.sendToTarget();
            return;
        }
        if (null == context) {
            Message failureMsg = handler.obtainMessage();
            failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
            failureMsg.obj = "context为空";
            failureMsg.sendToTarget();
            return;
        }

        final String url = url_prefix_thirdly + url_sufix_thirdly + ".json";
        Logger.i(TAG, "### URL：" + url);

        // A single-thread executor runs the blocking HttpClient call off the calling thread. A new
        // executor is created on each call.
        ExecutorService newCachedThreadPool = Executors.newSingleThreadExecutor();
        newCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only status 200 counts as success. Any other status, including one reported for
                // a failed connection, takes the failure branch.
                HttpStringBean httpStringBean = HttpClient.getStringData(url);
                final int code = httpStringBean.getStatus();
                if (code == 200) {
                    final String response = httpStringBean.getResponse();
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Logger.i(TAG, response);
                            JSONObject jObj = null;
                            try {
                                jObj = new JSONObject(response);
                                setBeebaThirdlyPagetotal(BeebaParser.getBeeBaThirdlyPagetotal(jObj.toString()));
                                Logger.i(TAG, "response : " + jObj.toString());

                                // 获取歌单信息
                                setSongListTotal(jObj.getString("total"));
                                songListTitle = jObj.getString("title");
                                songListDescription = jObj.getString("description");

                                String m3uUrl = "";
                                // 获取m3u_url
                                if (jObj.has("m3u_url")) {
                                    m3uUrl = jObj.getString("m3u_url");
                                    m3u_url = m3uUrl;
                                } else {
                                    m3u_url = "";
                                }
                                // 获取封面
                                if (jObj.has("img")) {
                                    cover_url_for_beeba_thirdly = jObj.getString("img");
                                }

                                JSONArray mJSONArray;
                                mJSONArray = jObj.getJSONArray("list");
                                List<SongListInfo> songLists = new ArrayList<SongListInfo>();
                                for (int i = 0; i < mJSONArray.length(); i++) {

                                    SongListInfo info = new SongListInfo();
                                    JSONObject object = mJSONArray.getJSONObject(i);
                                    info.setLrc(object.getString("lrc"));
                                    info.setQuality(object.getString("quality"));
                                    info.setId(object.getString("id"));
                                    info.setDuration(object.getString("duration"));
                                    info.setTitle(object.getString("title"));
                                    info.setArtist(object.getString("artist"));
                                    info.setAlbum(object.getString("album"));
                                    info.setUrl_base64(object.getString("url"));
                                    info.setFrom("早教频道");
                                    info.setM3u_url(m3uUrl);
                                    songLists.add(info);
                                }
                                // 将获取到的歌曲列表信息传递到ui点
                                Message successMsg = handler.obtainMessage();
                                successMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS;// 请求早教频道歌单详情成功
                                successMsg.obj = songLists;
                                successMsg.sendToTarget();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Message successMsg = handler.obtainMessage();
                                successMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;// 请求早教频道歌单详情失败
                                successMsg.obj = e1.toString();
                                successMsg.sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message successMsg = handler.obtainMessage();
                                successMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
                                successMsg.obj = e.toString();
                                successMsg.sendToTarget();
                            }
                        }

                    });
                } else {
                    Logger.e(TAG, "HttpErrorCode:" + code);
                    final int errorCode = code;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message failureMsg = handler.obtainMessage();
                            failureMsg.what = MSG_REQUES_GET_MENUDATA_THIRDLY_FAILURE;
                            // Here obj is an Integer HTTP status, whereas the other third-level
                            // failures carry a String. A Handler must not assume obj is a String
                            // for this code.
                            failureMsg.obj = errorCode;
                            failureMsg.sendToTarget();
                        }
                    });
                }
            }
        });

    }

    /**
     * 请求早教节目单信息
     *
     * @param handler
     * @param url
     */
    public void requestBeebaOperationTree(final Handler handler, String url) {
        // This request goes through DMCApplication's shared queue under the tag
        // "requestBeebaOperationTree", not through requestQueue, so cancelRequestQueue does not
        // affect it. Its results use the INFLUENCE_PLAN codes.
        VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, "requestBeebaOperationTree",
                new JsonResponseCallback() {

                    @Override
                    public void onMyError(VolleyError error) {
                        Logger.e(TAG, "### VolleyError2: " + error.toString());
                        Message failureMsg = handler.obtainMessage();
                        failureMsg.what = MSG_REQUES_GET_INFLUENCE_PLAN_FAILURE;
                        failureMsg.obj = VolleyErrorHandler.errorHint(error);
                        failureMsg.sendToTarget();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Logger.i(TAG, result.toString());
                        // 解析获取到的json数据
                        List<HomeClassifyItemBean> list = HomeClassifyParser.get_home_classifyItem(result);
                        // 发送解析完成数据的消息，将需要更新的数据回传更新UI
                        Message successMsg = handler.obtainMessage();
                        successMsg.what = MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS;
                        successMsg.obj = list;
                        successMsg.sendToTarget();
                    }
                });
    }


    /**
     * 获取当前分类下的标签（无序）
     *
     * @param context
     * @param handler
     * @param classId 分类id
     */
    public void requestTags(final Context context, final Handler handler, String classId, String isLeaf) {

        // An empty class id is reported as a tag failure before any other check.
        if (TextUtils.isEmpty(classId)) {
            Message message = handler.obtainMessage();
            message.what = MSG_REQUES_GET_TAGS_FAILURE;
            message.obj = "请求失败，分类id为空";
            message.sendToTarget();
            return;
        }
        // With a null handler the problem is only logged. With a null context, a failure without
        // obj is sent.
        if (null == context || null == handler) {
            if (handler == null) {
                Logger.e(TAG, "handler null，出现异常不作处理");
            } else {
                Message message = handler.obtainMessage();
                message.what = MSG_REQUES_GET_TAGS_FAILURE;
                message.sendToTarget();
            }
            return;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        final String url = ApiUrls.getClassifyTags(classId, isLeaf);
        Logger.i(TAG, "url: " + url);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                Logger.i(TAG, "response: " + arg0);
                if (arg0 == null) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.sendToTarget();
                    return;
                }
                // As with categories, any "code" other than 10000, including a missing one read as
                // 0, is a failure carrying the code in its text.
                int code = arg0.optInt("code");
                if (code != 10000) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.obj = "请求失败：" + String.valueOf(code);
                    message.sendToTarget();
                    return;
                }
                List<SongListTag[]> tagsList = new ArrayList<>();
                try {
                    // "data" is expected to be an object, and each of its keys maps to one array
                    // of tags that becomes one row. Row order follows the JSONObject key iteration
                    // order. For example, {"a":[{"tag_id":1},{"tag_id":2}],"b":[{"tag_id":5}]}
                    // gives rows {1, 2} and {5}.
                    JSONObject object = arg0.optJSONObject("data");
                    // A missing or non-object "data" is sent as a success with null obj, so the
                    // Handler must accept a null tag array.
                    if (null == object) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_REQUES_GET_TAGS_SUCCESS;
                        message.sendToTarget();
                        return;
                    }
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray childArray = object.getJSONArray(key);
                        SongListTag[] tags = new SongListTag[childArray.length()];
                        for (int i = 0; i < childArray.length(); i++) {
                            JSONObject childData = childArray.getJSONObject(i);
                            // optInt gives 0 for a missing tag_id. requestBeeBaSecondForTags
                            // leaves id 0 out of the filter it sends.
                            tags[i] = new SongListTag(childData.optInt("tag_id"), childData.optString("tag_name"));// 构造标签数据
                        }
                        tagsList.add(tags);
                    }
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_SUCCESS;
                    // Passing a sized SongListTag[][] makes toArray return the two-dimensional
                    // type the Handler receives.
                    message.obj = tagsList.toArray(new SongListTag[tagsList.size()][]);
                    message.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, the raw response and the exception message are uploaded
                    // under "tags" through DeviceErrorHandler before the failure goes to the
                    // Handler.
                    DeviceErrorHandler.uploadErrorMsg(context, "tags", "获取分类标签错误：" + arg0 + "\n" + e.getMessage());
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.obj = "请求失败：" + e.getMessage();
                    message.sendToTarget();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message message = handler.obtainMessage();
                message.what = MSG_REQUES_GET_TAGS_FAILURE;
                message.obj = VolleyErrorHandler.errorHint(arg0);
                message.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });
        requestQueue.add(request);
    }

    /**
     * 获取当前分类下的标签（层级结构）
     *
     * @param context
     * @param handler
     * @param classId 分类id
     */
    public void requestSortTags(final Context context, final Handler handler, String classId, String isLeaf) {

        if (TextUtils.isEmpty(classId)) {
            Message message = handler.obtainMessage();
            message.what = MSG_REQUES_GET_TAGS_FAILURE;
            message.obj = "请求失败，分类id为空";
            message.sendToTarget();
            return;
        }
        if (null == context || null == handler) {
            if (handler == null) {
                Logger.e(TAG, "handler null，出现异常不作处理");
            } else {
                Message message = handler.obtainMessage();
                message.what = MSG_REQUES_GET_TAGS_FAILURE;
                message.sendToTarget();
            }
            return;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // Same flow as requestTags, except the URL comes from ApiUrls.getClassifySortTags and
        // "data" is an ordered array rather than an object.
        final String url = ApiUrls.getClassifySortTags(classId, isLeaf);
        Logger.i(TAG, "url: " + url);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                Logger.i(TAG, "response: " + arg0);
                if (arg0 == null) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.sendToTarget();
                    return;
                }
                int code = arg0.optInt("code");
                if (code != 10000) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.obj = "请求失败：" + String.valueOf(code);
                    message.sendToTarget();
                    return;
                }
                try {
                    // getJSONArray throws when "data" is missing or not an array. That case ends
                    // in the catch, where it is uploaded and reported as a failure.
                    JSONArray array = arg0.getJSONArray("data");
                    if (array == null) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_REQUES_GET_TAGS_SUCCESS;
                        message.sendToTarget();
                        return;
                    }
                    // There is one row per element of "data", in server order. Each element must
                    // have a "child" array, and every tag_id must be numeric text for
                    // Integer.valueOf. For example,
                    // [{"child":[{"tag_id":"1"},{"tag_id":"6"}]},{"child":[]}] gives {{1, 6}, {}}.
                    SongListTag[][] tags = new SongListTag[array.length()][];
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray childArray = array.getJSONObject(i).getJSONArray("child");
                        if (childArray != null) {
                            tags[i] = new SongListTag[childArray.length()];
                            for (int j = 0; j < childArray.length(); j++) {
                                JSONObject o = childArray.getJSONObject(j);
                                tags[i][j] = new SongListTag(Integer.valueOf(o.optString("tag_id")), o.optString("tag_name"));// 构造标签数据
                            }
                        }
                    }
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_SUCCESS;
                    message.obj = tags;
                    message.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failing response body and the parse error are uploaded together with
                    // DeviceErrorHandler before the failure is reported to the UI.
                    DeviceErrorHandler.uploadErrorMsg(context, "tags", "获取分类标签（有序）错误：" + arg0 + "\n" + e.getMessage());
                    Message message = handler.obtainMessage();
                    message.what = MSG_REQUES_GET_TAGS_FAILURE;
                    message.obj = "请求失败：" + e.getMessage();
                    message.sendToTarget();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message message = handler.obtainMessage();
                message.what = MSG_REQUES_GET_TAGS_FAILURE;
                message.obj = VolleyErrorHandler.errorHint(arg0);
                message.sendToTarget();
                Logger.e(TAG, "================");
                Log.e(TAG, arg0.getMessage(), arg0);
                Logger.e(TAG, "================");
            }
        });
        requestQueue.add(request);
    }

    /**
     * 按照设备ID获取机构专辑列表
     *
     * @param context
     * @param handler
     */
    public void getOrganizationAlbums(final Context context, final Handler handler) {
        // The device id is read before the null checks and becomes part of the URL built by
        // ApiUrls.getOrganizationAlbums.
        String deviceId = ProtocolApi.getDeviceID();
        if (null == context || null == handler) {
            return;
        }
        // The shared requestQueue is created lazily and reused, so cancelAll on the tag reaches
        // earlier requests made by this method.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String url = ApiUrls.getOrganizationAlbums(deviceId);
        Logger.i(TAG, "url:" + url);
        // Cancelling by this tag drops any album request still pending from an earlier call. The
        // new request gets the same tag below.
        requestQueue.cancelAll("getOrganizationAlbums");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.i(TAG, s);
                try {
                    JSONObject jb = new JSONObject(s);
                    // The response wraps "code", "msg" and "data". Only code 10000 is parsed. Any
                    // other code is reported as "code：msg", for example "20001：error" for code
                    // 20001 with msg "error".
                    int code = jb.optInt("code");
                    String msg = jb.optString("msg");
                    if (code == 10000) {
                        // A missing "data" array throws JSONException and is reported as a failure
                        // through the catch.
                        JSONArray array = jb.getJSONArray("data");
                        if (null == array || array.length() <= 0) {
                            handler.obtainMessage(MSG_GET_ORGANIZATION_ALBUMS_SUCCESS, null);
                        }
                        // 解析数据
                        List<OrganizationAlbumInfo> list = new ArrayList<>();
                        // An empty "data" array skips the loop, and the method ends by sending a
                        // success with an empty list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            OrganizationAlbumInfo info = new OrganizationAlbumInfo();
                            info.setName(jsonObject.optString("name"));
                            info.setList_id(jsonObject.optString("list_id"));
                            info.setSong_count(jsonObject.optString("song_count"));
                            info.setPic_path(jsonObject.optString("pic_path"));
                            info.setDescription(jsonObject.optString("description"));
                            // "song_data" is optional. The song list is set only when the array is
                            // present and non-empty.
                            JSONArray jsonArray = jsonObject.optJSONArray("song_data");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                List<OrganizationAlbumInfo.SongDataBean> data = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                    OrganizationAlbumInfo.SongDataBean songDataBean = new OrganizationAlbumInfo.SongDataBean();
                                    songDataBean.setSong_id(jsonObject1.optString("song_id"));
                                    songDataBean.setName(jsonObject1.optString("name"));
                                    songDataBean.setArtist(jsonObject1.optString("artist"));
                                    songDataBean.setDuration(jsonObject1.optString("duration"));
                                    songDataBean.setOss_url(jsonObject1.optString("oss_url"));
                                    songDataBean.setFile_url(jsonObject1.optString("file_url"));
                                    data.add(songDataBean);
                                }
                                info.setSong_data(data);
                            }
                            list.add(info);
                        }
                        // obtainMessage(what, obj) fills both fields in one call before sending.
                        handler.obtainMessage(MSG_GET_ORGANIZATION_ALBUMS_SUCCESS, list).sendToTarget();

                    } else {
                        Message failureMsg = handler.obtainMessage();
                        failureMsg.what = MSG_GET_ORGANIZATION_ALBUMS_FAILURE;
                        failureMsg.obj = code + "：" + msg;
                        failureMsg.sendToTarget();
                    }
                } catch (JSONException e) {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_GET_ORGANIZATION_ALBUMS_FAILURE;
                    failureMsg.obj = "请求失败：" + e.getMessage();
                    failureMsg.sendToTarget();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.e(TAG, "### VolleyError: " + arg0.toString());
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_GET_ORGANIZATION_ALBUMS_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
            }
        });
        request.setTag("getOrganizationAlbums");
        requestQueue.add(request);
    }

    /**
     * 获取当前设备所属机构
     *
     * @param context
     * @param handler
     */
    public void getDeviceOrganizationInfo(final Context context, final Handler handler) {
        // The device id selects which organization the URL asks about, through
        // ApiUrls.getDeviceOrganizationInfo.
        String deviceId = ProtocolApi.getDeviceID();
        if (null == context || null == handler) {
            return;
        }
        // The shared queue is reused here as well, so earlier requests with this tag are
        // cancelled.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String url = ApiUrls.getDeviceOrganizationInfo(deviceId);
        Logger.i(TAG, "url:" + url);
        // Any pending request from an earlier call is cancelled, so only the latest organization
        // lookup delivers a message.
        requestQueue.cancelAll("getDeviceOrganizationInfo");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.i(TAG, s);
                try {
                    JSONObject jb = new JSONObject(s);
                    int code = jb.optInt("code");
                    String msg = jb.optString("msg");
                    if (code == 10000) {
                        // "data" must be an object, or the catch reports a failure. member_id is
                        // mapped to id, username to description and icon to img, and channel is
                        // set to "organization".
                        JSONObject jsonObject = jb.getJSONObject("data");
                        HomeClassifyItemBean bean = new HomeClassifyItemBean();
                        bean.setTitle(jsonObject.optString("title"));
                        bean.setId(jsonObject.optString("member_id"));
                        bean.setDescription(jsonObject.optString("username"));
                        bean.setImg(jsonObject.optString("icon"));
                        bean.setChannel("organization");//标记为机构
                        handler.obtainMessage(MSG_GET_DEVICE_ORGANIZATION_INFO_SUCCESS, bean).sendToTarget();
                    } else {
                        // Non-10000 codes are reported with the server's msg, in the same
                        // "code：msg" form as the album request.
                        Message failureMsg = handler.obtainMessage();
                        failureMsg.what = MSG_GET_DEVICE_ORGANIZATION_INFO_FAILURE;
                        failureMsg.obj = code + "：" + msg;
                        failureMsg.sendToTarget();
                    }
                } catch (JSONException e) {
                    Message failureMsg = handler.obtainMessage();
                    failureMsg.what = MSG_GET_DEVICE_ORGANIZATION_INFO_FAILURE;
                    failureMsg.obj = "请求失败：" + e.getMessage();
                    failureMsg.sendToTarget();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.e(TAG, "### VolleyError: " + arg0.toString());
                Message failureMsg = handler.obtainMessage();
                failureMsg.what = MSG_GET_DEVICE_ORGANIZATION_INFO_FAILURE;
                failureMsg.obj = VolleyErrorHandler.errorHint(arg0);
                failureMsg.sendToTarget();
            }
        });
        request.setTag("getDeviceOrganizationInfo");
        requestQueue.add(request);
    }

    // 发送消息
    private void sendMessage(Handler handler, int msg, String value) {
        // Nothing is sent for a null handler or a code of zero or less. Its only callers are the
        // two results of loadSecondSongListInBackground.
        if (handler == null || msg <= 0) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = msg;
        message.obj = value;
        message.sendToTarget();
    }

    // 通过volley请求失败，尝试在后台重新请求一次
    private void loadSecondSongListInBackground(final Context context, final Handler handler, final String url) {
        // A plain thread runs the blocking HttpClient call, so the Volley dispatch thread that
        // reported the EOFException is not held.
        new Thread() {
            @Override
            public void run() {
                HttpStringBean httpStringBean = HttpClient.getStringData(url);
                final int code = httpStringBean.getStatus();
                if (code == 200) {
                    final String response = httpStringBean.getResponse();
                    // With a null context no message is sent at all. Otherwise the context must be
                    // an Activity so the result can be posted to its UI thread.
                    if (context != null)
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, "response:" + response);
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    Message successMsg = handler.obtainMessage();
                                    successMsg.what = MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS;
                                    successMsg.obj = HomeClassifyParser.get_second_song_list(jObj);
                                    if (jObj.has("is_leaf")) {
                                        // is_leaf is handled as on the Volley path, so the Handler
                                        // gets an identical success message from either route.
                                        successMsg.arg1 = Integer.parseInt(jObj.optString("is_leaf"));
                                    }
                                    successMsg.sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Failures on this path carry text rather than errorHint
                                    // output. Parse errors include the exception message.
                                    sendMessage(handler, MSG_REQUES_GET_MENUDATA_SECOND_FAILURE, "获取失败，" + e.getMessage());
                                }
                            }
                        });
                } else {
                    Logger.e(TAG, "HttpErrorCode:" + code);
                    final int errorCode = code;
                    if (context != null)
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The HTTP status is embedded in the failure text, for example
                                // "获取失败， code:404". This differs from the third-level no-cache
                                // path, which sends the status as an Integer.
                                sendMessage(handler, MSG_REQUES_GET_MENUDATA_SECOND_FAILURE, "获取失败， code:" + errorCode);
                            }
                        });
                }
            }
        }.start();
    }
}
