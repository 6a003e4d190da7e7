/*
 * Turns menu JSON text into lists of SongInfo, or reads a page total, and never lets a
 * JSONException reach the caller: bad text is logged and gives an empty list or 0. Both menu
 * levels go through the same parseClasses, which wraps the text in a JSONObject and hands it to
 * HomeClassifyParser.get_second_song_list.
 */
package cn.brilaro.app.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.pojo.SongInfo;

/**
 * Parses the early-education (早教) menus of the content server from their JSON text.
 */
public class BeebaParser {
    private static final String TAG = "BeebaParser";

    /**
     * @return the first menu level (class.json): its categories
     */
    public static List<SongInfo> getBeeBaFirst(String json) {
        return parseClasses(json);
    }

    /**
     * @return the second menu level (subclass/{id}.json): its song lists with their pictures
     */
    public static List<SongInfo> getBeeBaSecond(String json) {
        return parseClasses(json);
    }

    /**
     * @return the number of pages of a song list page ("total_pages"), 0 when absent
     */
    public static int getBeeBaThirdlyPagetotal(String json) {
        try {
            // optInt returns 0 both for a missing key and for a value that cannot be read as a
            // number, so callers cannot tell those apart from a real 0.
            return new JSONObject(json).optInt("total_pages");
        } catch (JSONException e) {
            Logger.e(TAG, "getBeeBaThirdlyPagetotal: " + e.getMessage());
            return 0;
        }
    }

    private static List<SongInfo> parseClasses(String json) {
        try {
            return HomeClassifyParser.get_second_song_list(new JSONObject(json));
        } catch (JSONException e) {
            Logger.e(TAG, "parse: " + e.getMessage());
            // A fresh empty list on each failure, so the caller gets a list it may add to rather
            // than null.
            return new ArrayList<SongInfo>();
        }
    }
}
