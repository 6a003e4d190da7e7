package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.makecard.ApiUrls;
import cn.brilaro.app.pojo.HimalayaFirstInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;

/**
 * The Himalaya (喜马拉雅) open API: an app access token, then categories, a category's tags, a
 * tag's albums and an album's tracks, a track search and the tracks' play URLs. Results go to the
 * caller's Handler; a failure carries the error code (Integer) in msg.obj: the answer's
 * "error_no", or the HTTP status when the answer has none. 5003 means the token is invalid or
 * expired and must be fetched again.
 */
public class HimalayaApi extends OwnQueueApi {
    private static final String TAG = "HimalayaApi";

    public static final String BASE_URL = "https://api.ximalaya.com/";
    public static final String APP_KEY = "YOUR_XMLY_APP_KEY";
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";
    /** page size of every list */
    public static final int PAGE_COUNT = 20;

    public static final int MSG_GET_CATEGORY_FAILURE = 1001;
    public static final int MSG_GET_CATEGORY_SUCCESS = 1002;
    public static final int MSG_GET_TAGS_FAILURE = 1005;
    public static final int MSG_GET_TAGS_SUCCESS = 1006;
    public static final int MSG_GET_ALBUMS_FAILURE = 1007;
    public static final int MSG_GET_ALBUMS_SUCCESS = 1008;
    public static final int MSG_GET_SONGS_FAILURE = 1009;
    public static final int MSG_GET_CATEGORY_HTTP_FAILURE = 1015;
    public static final int MSG_GET_TOKEN_SUCCESS = 1017;
    public static final int MSG_GET_TAGS_HTTP_FAILURE = 1018;
    public static final int MSG_GET_ALBUMS_HTTP_FAILURE = 1019;
    public static final int MSG_GET_SONGS_HTTP_FAILURE = 1020;
    public static final int MSG_GET_TOKEN_FAILURE = 1026;
    public static final int MSG_GET_SONGS_SUCCESS = 1027;
    /** the token is invalid or expired */
    public static final int ERROR_TOKEN_INVALID = 5003;

    /** the app's access token, shared by every instance */
    private static String accessToken = "";

    /** retries of loadSongPlayUrls after a server error, shared by its error listeners */
    int retryCount = 0;

    private int albumTotalCount;
    private int songTotalCount;
    private String album_title = "";
    private String song_list_intro = "";

    public int getAlbumTotalCount() {
        return albumTotalCount;
    }

    public int getSongTotalCount() {
        return songTotalCount;
    }

    public int getSong_total_count() {
        return songTotalCount;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getSong_list_intro() {
        return song_list_intro;
    }

    /**
     * Fetches the app's access token (client credentials): MSG_GET_TOKEN_SUCCESS or
     * MSG_GET_TOKEN_FAILURE.
     */
    public void getAccessToken(Context context, final Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", APP_KEY);
        params.put("grant_type", "client_credentials");
        requestToken(context, BASE_URL + "oauth2/secure_access_token", params, handler, MSG_GET_TOKEN_SUCCESS,
                MSG_GET_TOKEN_FAILURE, new TokenListener() {
                    @Override
                    public void onToken(String token, JSONObject answer) {
                        accessToken = token;
                    }
                });
    }

    /**
     * All categories: ArrayList of SongInfo (id, title, cover_url), as the pages list them.
     */
    public void requesCategoryList(Context context, final Handler handler) {
        get(context, handler, "categories/list?", MSG_GET_CATEGORY_FAILURE, MSG_GET_CATEGORY_HTTP_FAILURE, new Parser() {
            @Override
            public Object parse(JSONObject response) {
                List<HimalayaFirstInfo> categories = HimalayaJsonReader.getHimalayaFirst(response.toString());
                ArrayList<SongInfo> infos = new ArrayList<SongInfo>();
                for (int i = 0; categories != null && i < categories.size(); i++) {
                    SongInfo info = new SongInfo();
                    info.setId(categories.get(i).getId());
                    info.setTitle(categories.get(i).getTitle());
                    info.setCover_url(categories.get(i).getCover_url());
                    infos.add(info);
                }
                return infos;
            }
        }, MSG_GET_CATEGORY_SUCCESS);
    }

    /**
     * The tags of a category: List of SongInfo (title = tag name, id = category id).
     */
    public void requesTagList(Context context, Handler handler, final String categoryId) {
        get(context, handler, "v2/tags/list?type=0&category_id=" + encode(categoryId) + "&", MSG_GET_TAGS_FAILURE,
                MSG_GET_TAGS_HTTP_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONObject response) throws JSONException {
                        List<SongInfo> tags = new ArrayList<SongInfo>();
                        JSONArray array = response.optJSONArray("tags");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            SongInfo tag = new SongInfo();
                            tag.setId(categoryId);
                            tag.setTitle(array.getJSONObject(i).optString("tag_name"));
                            tags.add(tag);
                        }
                        return tags;
                    }
                }, MSG_GET_TAGS_SUCCESS);
    }

    /**
     * One page of a tag's albums, from offset: List of SongInfo; getAlbumTotalCount() then gives
     * the number of albums.
     */
    public void requesAlbumList(Context context, Handler handler, String categoryId, String tagName, int offset) {
        get(context, handler, "v2/albums/list?calc_dimension=1&category_id=" + encode(categoryId) + "&tag_name="
                        + encode(tagName) + "&page=" + (offset / PAGE_COUNT + 1) + "&count=" + PAGE_COUNT + "&",
                MSG_GET_ALBUMS_FAILURE, MSG_GET_ALBUMS_HTTP_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONObject response) throws JSONException {
                        albumTotalCount = response.optInt("total_count");
                        List<SongInfo> albums = new ArrayList<SongInfo>();
                        JSONArray array = response.optJSONArray("albums");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            albums.add(parseAlbum(array.getJSONObject(i)));
                        }
                        return albums;
                    }
                }, MSG_GET_ALBUMS_SUCCESS);
    }

    /**
     * One page of an album's tracks, from offset, in sort order SORT_ASC or SORT_DESC: List of
     * SongListInfo; getSongTotalCount(), getAlbum_title() and getSong_list_intro() then describe
     * the album.
     */
    public void requesAlbumSongList(Context context, Handler handler, String albumId, int offset, String sort) {
        get(context, handler, "albums/browse?album_id=" + encode(albumId) + "&sort=" + sort + "&page="
                        + (offset / PAGE_COUNT + 1) + "&count=" + PAGE_COUNT + "&",
                MSG_GET_SONGS_FAILURE, MSG_GET_SONGS_HTTP_FAILURE, new Parser() {
                    @Override
                    public Object parse(JSONObject response) throws JSONException {
                        album_title = response.optString("album_title");
                        song_list_intro = response.optString("album_intro");
                        return parseTracks(response);
                    }
                }, MSG_GET_SONGS_SUCCESS);
    }

    /**
     * One page of the tracks matching keyword, from offset: List of SongListInfo.
     */
    public void requesSearchSong(Context context, Handler handler, int offset, String keyword) {
        get(context, handler, "search/tracks?q=" + encode(keyword) + "&page=" + (offset / PAGE_COUNT + 1) + "&count="
                + PAGE_COUNT + "&", MSG_GET_SONGS_FAILURE, MSG_GET_SONGS_HTTP_FAILURE, new Parser() {
            @Override
            public Object parse(JSONObject response) throws JSONException {
                album_title = "";
                song_list_intro = "";
                return parseTracks(response);
            }
        }, MSG_GET_SONGS_SUCCESS);
    }

    /**
     * The play URLs of the tracks (ids in songs) of one page: sends what with the List of URLs.
     * A server error ("Internal Server Error") is retried up to 3 times, 1.2 s apart; other
     * failures send what with -5 (Integer), and once the retries are used up every failure ends
     * in handleVolleyError, which reports retryWhat.
     */
    public void loadSongPlayUrls(Context context, final Handler handler, final List songs, String token, int page,
                                 final int what, int retryWhat) {
        if (context == null || handler == null || songs == null) {
            return;
        }
        String url = BASE_URL + "tracks/get_batch?ids=" + encode(TextUtils.join(",", songs)) + "&access_token="
                + encode(token);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                retryCount = 0;
                List<String> urls = new ArrayList<String>();
                JSONArray tracks = response.optJSONArray("tracks");
                for (int i = 0; tracks != null && i < tracks.length(); i++) {
                    urls.add(tracks.optJSONObject(i).optString("play_url_64"));
                }
                Message msg = handler.obtainMessage(what);
                msg.obj = urls;
                msg.sendToTarget();
            }
        }, new RetryErrorListener(this, handler, what, context, songs, token, page, retryWhat));
        add(context, request);
    }

    /**
     * Reports a failed request: failureWhat with the answer's error code (Integer).
     */
    public void handleVolleyError(VolleyError error, Handler handler, int what, int failureWhat) {
        sendErrorCode(handler, failureWhat, errorCode(error));
    }

    /**
     * Asks the box to write the Himalaya content to the next NFC card (makecard pre-write).
     *
     * @param content the content id (a track or album id)
     * @param serviceType content platform of the card, 1 = Himalaya
     * @param contentType the card's content type
     * @param extData shown by the box while writing (e.g. the title)
     */
    public void volley_pre_write_nfc(final Context context, String deviceId, final String token, String content,
                                     int serviceType, String contentType, String extData) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        String url = ApiUrls.NFC_PRE_WRITE(deviceId, content, serviceType, contentType) + "&ext_data=" + encode(extData);
        Logger.i(TAG, "pre write nfc: " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "pre write nfc: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 10000) {
                        CommonUtils.showTip(context, "请将卡片贴近设备写卡");
                    } else {
                        CommonUtils.showTip(context, "预写卡失败：" + json.optString("msg", String.valueOf(json.optInt("code"))));
                    }
                } catch (JSONException e) {
                    CommonUtils.showTip(context, "预写卡失败：" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.error(context, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("bearer", token);
                return headers;
            }
        };
        add(context, request);
    }

    /**
     * Pre-writes a whole album to the next NFC card; see volley_pre_write_nfc.
     */
    public void volley_new_pre_write_nfc(Context context, String deviceId, String token, String title,
                                         int serviceType, String contentType, String albumId) {
        volley_pre_write_nfc(context, deviceId, token, albumId, serviceType, contentType, title);
    }

    void sendErrorCode(Handler handler, int what, int code) {
        Message msg = handler.obtainMessage(what);
        msg.obj = code;
        msg.sendToTarget();
    }

    private interface Parser {
        Object parse(JSONObject response) throws JSONException;
    }

    /**
     * GETs BASE_URL + pathAndQuery + "access_token=...": successWhat with the parsed object, or
     * failureWhat with the answer's error_no, or httpFailureWhat with the code of a failed request.
     */
    private void get(Context context, final Handler handler, String pathAndQuery, final int failureWhat,
                     final int httpFailureWhat, final Parser parser, final int successWhat) {
        if (context == null || handler == null) {
            return;
        }
        String url = BASE_URL + pathAndQuery + "access_token=" + encode(accessToken);
        Logger.i(TAG, "url : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.has("error_no")) {
                    sendErrorCode(handler, failureWhat, response.optInt("error_no"));
                    return;
                }
                try {
                    Message msg = handler.obtainMessage(successWhat);
                    msg.obj = parser.parse(response);
                    msg.sendToTarget();
                } catch (Exception e) {
                    Logger.e(TAG, "parse: " + e);
                    sendErrorCode(handler, failureWhat, -2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError: " + error);
                handleVolleyError(error, handler, successWhat, httpFailureWhat);
            }
        });
        add(context, request);
    }

    /**
     * @return the answer's "error_no", else its HTTP status, else -1 (no answer)
     */
    static int errorCode(VolleyError error) {
        NetworkResponse response = error == null ? null : error.networkResponse;
        if (response == null) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
            if (json.has("error_no")) {
                return json.optInt("error_no");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "error body: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "error body: " + e.getMessage());
        }
        return response.statusCode;
    }

    private static SongInfo parseAlbum(JSONObject album) {
        SongInfo info = new SongInfo();
        info.setId(album.optString("id"));
        info.setTitle(album.optString("album_title"));
        info.setSub_title(album.optString("album_intro"));
        info.setDescription(album.optString("album_intro"));
        info.setCover_url(album.optString("cover_url_middle"));
        info.setCover_url_large(album.optString("cover_url_large"));
        info.setTracks_count(album.optInt("include_track_count"));
        info.setPlays_count(album.optLong("play_count"));
        info.setIs_paid(album.optBoolean("is_paid"));
        return info;
    }

    private List<SongListInfo> parseTracks(JSONObject response) throws JSONException {
        songTotalCount = response.optInt("total_count");
        List<SongListInfo> songs = new ArrayList<SongListInfo>();
        JSONArray tracks = response.optJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            SongListInfo song = new SongListInfo();
            song.setId(track.optString("id"));
            song.setTitle(track.optString("track_title"));
            song.setCover_url(track.optString("cover_url_middle"));
            song.setDuration(track.optString("duration"));
            song.setUrl_base64(track.optString("play_url_64"));
            JSONObject announcer = track.optJSONObject("announcer");
            song.setArtist(announcer == null ? "" : announcer.optString("nickname"));
            song.setAlbum(album_title);
            song.setFrom("xmly");
            songs.add(song);
        }
        return songs;
    }

    private static String encode(String s) {
        return CommonUtils.encodeString(s);
    }
}
