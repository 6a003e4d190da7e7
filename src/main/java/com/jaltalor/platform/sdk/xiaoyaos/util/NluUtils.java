/*
 * Static helpers for logging, for connectivity and thread checks, and for turning an NLU result
 * JSON into a search phrase. parseNlu filters the result by mDomain and mIntent and reads the slot
 * JSON. It collects keywords from known slot arrays through joinJsonValues and joins them with a
 * fullwidth comma. Every log line goes through joinArgs via logInfo or logError. Filtered-out,
 * empty or malformed input gives an empty string rather than an exception.
 */
package com.jaltalor.platform.sdk.xiaoyaos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NluUtils {

    public static void logError(String tag, Object... args) {
        Log.e(tag, joinArgs(args));
    }

    public static void logInfo(String tag, Object... args) {
        Log.i(tag, joinArgs(args));
    }


    /**
     * Joins the non-null arguments with single spaces and drops the trailing space; a null or
     * empty array gives an empty string. Example: ("a", null, 3) gives "a 3".
     */
    public static String joinArgs(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (Object arg : args) {
            if (arg != null) {
                buffer.append(arg.toString());
                buffer.append(" ");
            }
        }
        // The check covers the case where every argument was null, which leaves the buffer empty.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or any exception from the lookup all give false.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Collects the given field from each JSONObject element, separated by fullwidth commas.
     * Non-object elements are skipped, and a missing field still adds an empty segment because
     * optString returns an empty string. Example: [{"value":"1"},{"value":"2"}] with "value" gives
     * "1，2". The array must be non-null.
     */
    public static String joinJsonValues(JSONArray originJsons, String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originJsons.length(); i++) {
            Object opt = originJsons.opt(i);
            if (opt instanceof JSONObject) {
                String origin = ((JSONObject) opt).optString(name);
                builder.append(origin);
                builder.append("，");
            }
        }
        // Removes the single trailing separator; an array with no objects leaves the builder empty
        // and nothing is removed.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it counts as not the main thread.
        Looper looper = Looper.myLooper();
        return looper == Looper.getMainLooper();
    }

    /**
     * Returns a phrase only when mDomain is fm or xima and mIntent is one of the four listed
     * intents. A null input, a filtered-out domain or intent, missing slots or any JSONException
     * all give an empty string.
     */
    public static String parseNlu(String tag, String nlu) {
        JSONObject nluObject = null;
        try {
            nluObject = nlu != null ? new JSONObject(nlu) : null;
            if (nluObject == null) {
                return "";
            }
            String domain = nluObject.optString("mDomain");
            logInfo(tag, "onNLUReceived：mDomain =", domain);
            if (!TextUtils.equals("fm", domain)
                    && !TextUtils.equals("xima", domain)) {
                return "";
            }

            String intent = nluObject.optString("mIntent");
            logInfo(tag, "onNLUReceived：mIntent =", intent);
            if (!TextUtils.equals("play_fm", intent)
                    && !TextUtils.equals("search_children_story", intent)
                    && !TextUtils.equals("play", intent)
                    && !TextUtils.equals("play_fm_without", intent)) {
                return "";
            }

            // mSlot is read first and mSlots is the fallback; whichever is used must itself be a
            // JSON object string.
            String slot = nluObject.optString("mSlot");
            logInfo(tag, "onNLUReceived：mSlot =" + slot);
            if (TextUtils.isEmpty(slot)) {
                slot = nluObject.optString("mSlots");
                logInfo(tag, "onNLUReceived：mSlots =" + slot);
                if (TextUtils.isEmpty(slot)) {
                    logInfo(tag, "onNLUReceived：mSlot isEmpty");
                    return "";
                }
            }

            // getJSONArray throws when a known key holds a non-array, which lands in the catch and
            // returns an empty string.
            JSONObject slotObject = new JSONObject(slot);
            List<String> keyWords = new ArrayList<>();
            // Keywords are gathered in a fixed order: artist, album, episode, track, metadata,
            // seqnum, sub_category. Artist and sub_category are added even when their join is
            // empty.
            if (slotObject.has("artist")) {
                JSONArray artists = slotObject.getJSONArray("artist");
                logInfo(tag, "onNLUReceived：artist =" + artists);
                String artistsWords = joinJsonValues(artists, "value");
                keyWords.add(artistsWords);
            }
            if (slotObject.has("album")) {
                JSONArray albums = slotObject.getJSONArray("album");
                logInfo(tag, "onNLUReceived：album =" + albums);
                // Album prefers each entry's text field and falls back to origin only when the
                // whole text join is empty.
                String origin = joinJsonValues(albums, "text");
                if (TextUtils.isEmpty(origin)) {
                    origin = joinJsonValues(albums, "origin");
                    logInfo(tag, "onNLUReceived：origin =" + origin);
                    if (!TextUtils.isEmpty(origin)) {
                        keyWords.add(origin);
                    }
                } else {
                    keyWords.add(origin);
                }

                // episode is read only inside the album branch, so an episode without an album is
                // ignored; seqnum below gives the same 第N集 form with no such condition.
                if (slotObject.has("episode")) {
                    JSONArray episodes = slotObject.getJSONArray("episode");
                    logInfo(tag, "onNLUReceived：episode =" + episodes);
                    String episodenums = joinJsonValues(episodes, "value");
                    if (!TextUtils.isEmpty(episodenums)) {
                        keyWords.add("第" + episodenums + "集");
                    }
                }
            }

            if (slotObject.has("track")) {
                JSONArray tracks = slotObject.getJSONArray("track");
                logInfo(tag, "onNLUReceived：track =" + tracks);
                String origin = joinJsonValues(tracks, "origin");
                logInfo(tag, "onNLUReceived：origin =" + origin);
                if (!TextUtils.isEmpty(origin)) {
                    keyWords.add(origin);
                }
            }

            if (slotObject.has("metadata")) {
                JSONArray metadatas = slotObject.getJSONArray("metadata");
                logInfo(tag, "onNLUReceived：metadata =" + metadatas);
                String origin = joinJsonValues(metadatas, "origin");
                logInfo(tag, "onNLUReceived：origin =" + origin);
                if (!TextUtils.isEmpty(origin)) {
                    keyWords.add(origin);
                }
            }

            if (slotObject.has("seqnum")) {
                JSONArray seqnums = slotObject.getJSONArray("seqnum");
                logInfo(tag, "onNLUReceived：seqnum =" + seqnums);
                String seqnumStr = joinJsonValues(seqnums, "value");
                logInfo(tag, "onNLUReceived：origin =" + seqnumStr);
                if (!TextUtils.isEmpty(seqnumStr)) {
                    keyWords.add("第" + seqnumStr + "集");
                }
            }
            if (slotObject.has("sub_category")) {
                JSONArray subCategory = slotObject.getJSONArray("sub_category");
                logInfo(tag, "onNLUReceived：subCategory =" + subCategory);
                String subCategoryStr = joinJsonValues(subCategory, "value");
                keyWords.add(subCategoryStr);
            }
            // Example: slot {"album":[{"text":"熊出没"}],"episode":[{"value":"3"}]} gives keywords
            // [熊出没, 第3集] and the result "熊出没，第3集".
            String result = TextUtils.join("，", keyWords);
            logInfo(tag, "onNLUReceived：result = " + result);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logError(tag, e.getMessage());
        }
        return "";
    }
}
