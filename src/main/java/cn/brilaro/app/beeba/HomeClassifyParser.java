/*
 * Turns class.json trees from the content server into lists for the UI and builds the page URLs of
 * a song list. classifyFilter is the shared visibility rule. get_home_classifyItem leaves node
 * conversion to XsjyApi and keeps what it returns, while get_second_song_list maps every visible
 * child of a tree to a SongInfo itself. getThirdlyUrl normalises ids and URLs to the prefix that a
 * page number and .json are appended to.
 */
package cn.brilaro.app.beeba;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.request.XsjyApi;

/**
 * Parses the class.json trees of the content server (home page, categories, song lists).
 * A tree node lists its children in "class"; a node with "status":"0" is hidden.
 */
public class HomeClassifyParser {
    private static final String TAG = "HomeClassifyParser";

    /** head of a song list's pages: head + id + "_" + page + ".json" */
    public static final String THIRDLY_URL_HEAD = "http://content-server.example/contents/music/list/";

    /**
     * @return false for a node that must not be shown (null, or "status" "0")
     */
    public static boolean classifyFilter(JSONObject node) {
        // A missing status defaults to "1", so only an explicit "0" hides a node; a null node is
        // hidden too.
        return node != null && !TextUtils.equals(node.optString("status", "1"), "0");
    }

    /**
     * @return the home page's categories (each with style and subclass), hidden ones left out
     */
    public static List<HomeClassifyItemBean> get_home_classifyItem(JSONObject tree) {
        List<HomeClassifyItemBean> items = new ArrayList<HomeClassifyItemBean>();
        // A null tree, or one without a "class" array, yields an empty list rather than an
        // exception.
        JSONArray array = tree == null ? null : tree.optJSONArray("class");
        for (int i = 0; array != null && i < array.length(); i++) {
            HomeClassifyItemBean item = XsjyApi.getXsjyClassifyItem(array.optJSONObject(i));
            // Nodes for which XsjyApi returns null are dropped.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * @return the song lists (albums) of a category page, hidden ones left out
     */
    public static List<SongInfo> get_second_song_list(JSONObject tree) {
        List<SongInfo> lists = new ArrayList<SongInfo>();
        if (tree == null) {
            return lists;
        }
        // is_leaf is read from the parent tree, not from each child, so every list gets the same
        // value; it defaults to "1".
        String isLeaf = tree.optString("is_leaf", "1");
        try {
            // getJSONArray throws when "class" is missing or not an array, and the catch then
            // returns an empty list; an element that is not an object likewise ends the loop,
            // keeping the lists parsed so far.
            JSONArray array = tree.getJSONArray("class");
            for (int i = 0; i < array.length(); i++) {
                JSONObject node = array.getJSONObject(i);
                if (!classifyFilter(node)) {
                    continue;
                }
                SongInfo info = new SongInfo();
                // optString fills absent keys with empty strings and optInt with 0, so a sparse
                // node still becomes a SongInfo.
                info.setId(node.optString("id"));
                info.setTitle(node.optString("title"));
                info.setSub_title(node.optString("subtitle"));
                info.setCover_url(node.optString("thumb_img"));
                info.setCover_url_large(node.optString("img"));
                info.setUrl(node.optString("url"));
                info.setM3u_url(node.optString("m3u_url"));
                info.setDescription(node.optString("description"));
                info.setSong_count(node.optString("song_count"));
                info.setList_duration(node.optInt("all_duration"));
                info.setList_is_leaf(isLeaf);
                info.setType(node.optString("type"));
                info.setPay_type(PayTypeUtil.getPayTypeFromTypeID(node.optString("type_id")));
                lists.add(info);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "get_second_song_list: " + e.getMessage());
        }
        return lists;
    }

    /**
     * Turns a song list's id or page URL into the head of its page URLs, e.g.
     * ".../list/12_0.json" or "12" give ".../list/12_"; a head stays as it is.
     */
    public static String getThirdlyUrl(String idOrUrl) {
        if (TextUtils.isEmpty(idOrUrl)) {
            return "";
        }
        if (idOrUrl.endsWith(".json")) {
            // Cuts after the last underscore; a .json URL without any underscore gives lastIndexOf
            // -1, so the result is the empty string.
            return idOrUrl.substring(0, idOrUrl.lastIndexOf('_') + 1);
        }
        if (idOrUrl.startsWith("http://") || idOrUrl.startsWith("https://")) {
            return idOrUrl;
        }
        return THIRDLY_URL_HEAD + idOrUrl + "_";
    }
}
