/*
 * Exposes a remote music catalogue (rankings, albums, playlists, artists, radio, search, lyrics)
 * and local audio tag reading and writing through one facade object. The constructor sets up a
 * single MusicManager, which every network call in the class shares. Each public ...Sync method
 * follows the same path: build a parameter map, send it with mm.queryMusic under an API method
 * name, check the reply with isResponseValid, then turn the JSON data into entities with
 * JsonElementParser or JsonUtils.parseList. These methods return null when the reply is rejected,
 * so callers must null-check. The deprecated callback methods return at once and hand the work
 * either to a Request object paired with a Handler that wraps the caller's callback, or to a
 * Runnable task started on a new Thread.
 */
package com.selvanix.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvanix.audio.MediaTags;
import com.selvanix.audio.TagParser;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.music.model.RadioCategory;
import com.selvanix.sdk.callback.ArtistCountInfoCallback;
import com.selvanix.sdk.callback.OnlineAlbumsCallback;
import com.selvanix.sdk.callback.OnlineArtistCallback;
import com.selvanix.sdk.callback.OnlineArtistsCallback;
import com.selvanix.sdk.callback.OnlineCollectsCallback;
import com.selvanix.sdk.callback.OnlineHotWordsCallback;
import com.selvanix.sdk.callback.OnlineSongCallback;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.callback.RadioCategoriesCallback;
import com.selvanix.sdk.callback.SearchAlbumsCallback;
import com.selvanix.sdk.callback.SearchArtistsCallback;
import com.selvanix.sdk.callback.SearchCollectsCallback;
import com.selvanix.sdk.callback.SearchSongsCallback;
import com.selvanix.sdk.callback.StringCallback;
import com.selvanix.sdk.entities.ArtistBook;
import com.selvanix.sdk.entities.ArtistRegion;
import com.selvanix.sdk.entities.Banner;
import com.selvanix.sdk.entities.ExactSearch;
import com.selvanix.sdk.entities.HotWord;
import com.selvanix.sdk.entities.LanguageType;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;
import com.selvanix.sdk.entities.RankType;
import com.selvanix.sdk.entities.SearchSummaryResult;
import com.selvanix.sdk.entities.SearchTipBlock;

import app.util.DeviceIdHelper;
import app.util.JsonUtils;
import app.api.parse.JsonElementParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:
 * <p/>
 *  xiami services
 */
public class XiamiSDK {

    /**
     * SDK版本号
     */
    public static final int VERSION_CODE = 14;
    /**
     * The constructor hands both constants to the MusicManager, through setAppVersion and
     * setAppVersionName. Changing either one changes the version values the manager holds.
     */
    public static final String VERSION_NAME = "v0.0.14";

    /**
     * 日志打印的标签
     */
    private static final String TAG = "XiamiSDK";

    /**
     * This is the only manager the class uses. Every network method in the class sends its request
     * through mm.queryMusic, so all of them share its configured app key, device id and version.
     * The field is package-private rather than private.
     */
    MusicManager mm;

    /**
     * 初始化SDK
     *
     * @param context   appContext
     * @param appKey    appKey
     * @param appSecret appSecret
     */
    public XiamiSDK(Context context, String appKey, String appSecret) {
        // The manager is created first because the three setters below act on it. The device id is
        // read through DeviceIdHelper from the same context the manager receives.
        mm = new MusicManager(context, appKey, appSecret);
        mm.setDeviceId(DeviceIdHelper.getDeviceID(context));
        mm.setAppVersionName(VERSION_NAME);
        mm.setAppVersion(VERSION_CODE);
    }

    /**
     * 读取音频文件中的内嵌图片
     *
     * @param path
     * @param opts
     * @return
     */
    public Bitmap readAPIC(String path, BitmapFactory.Options opts) {
        // The existence check lets a missing path return null with a log line instead of reaching
        // MediaTags. A path that exists is passed as a string, together with the caller's decode
        // options.
        File apicFile = new File(path);
        if (!apicFile.exists()) {
            Log.e(TAG, "readAPIC, file not exists");
            return null;
        }

        // The result comes straight from MediaTags, so null or a decoded bitmap depends on that
        // call once the file exists.
        return MediaTags.readAPIC(path, opts);
    }

    /**
     * 读取文件的tag信息
     *
     * @param path
     * @return
     * @see #writeFileTags(String, String, Map, byte[], String)
     */
    public Map<String, String> readFileTags(String path) {
        // The file guard works as in readAPIC: a missing file is logged and returns null, and
        // MediaTags is never called for it.
        File extraTagsFile = new File(path);
        if (!extraTagsFile.exists()) {
            Log.e(TAG, "readFileTags, file not exists");
            return null;
        }

        return MediaTags.readFileTags(path);
    }

    /**
     * 将歌曲信息和封面写入指定的文件中
     *
     * @param srcPath
     * @param destPath
     * @param song
     * @param cover    封面，写入后会被回收，可为null
     * @return
     */
    public boolean writeFileTags(String srcPath, String destPath, OnlineSong song, Bitmap cover) {
        // The map is keyed by TagField enum names such as "TITLE". Disc and track numbers become
        // decimal strings, so a cdSerial of 1 and a track of 7 are stored as "1" and "7". String
        // fields go in as the song returns them, and HashMap accepts null values.
        HashMap<String, String> tags = new HashMap<>();
        tags.put(TagParser.TagField.TITLE.name(), song.getSongName());
        tags.put(TagParser.TagField.SINGER.name(), song.getSingers());
        tags.put(TagParser.TagField.ALBUM.name(), song.getAlbumName());
        tags.put(TagParser.TagField.ARTIST.name(), song.getArtistName());
        tags.put(TagParser.TagField.DISC.name(), String.valueOf(song.getCdSerial()));
        tags.put(TagParser.TagField.TRACK.name(), String.valueOf(song.getTrack()));
        byte[] picData;
        // A non-null cover is encoded in memory as PNG and then recycled. The caller's Bitmap is
        // unusable after this call, and a cover that is already recycled cannot be compressed
        // here.
        if (cover != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 100 for this format. The
            // bytes written are the full-size bitmap.
            cover.compress(Bitmap.CompressFormat.PNG, 100, stream);
            picData = stream.toByteArray();
            cover.recycle();
        } else {
            // With no cover the picture bytes stay null. The mime type "image/png" is still passed
            // on below, and the overload forwards it unchanged.
            picData = null;
        }
        // The map overload runs next, so the same-path check on srcPath and destPath also applies
        // to song-based writes. This happens after the cover has already been recycled.
        return writeFileTags(srcPath, destPath, tags, picData, "image/png");
    }

    /**
     * 修改属性信息到指定的文件中
     *
     * @param srcPath
     * @param destPath
     * @param tags
     * @param picData
     * @param fileType
     * @return
     * @see #readFileTags(String)
     */
    public boolean writeFileTags(String srcPath, String destPath, Map<String, String> tags, byte[] picData, String fileType) {
        // The check compares the two path strings with equals. When they match, the method logs
        // and returns false before MediaTags is called, so the source file is never opened.
        if (srcPath.equals(destPath)) {
            Log.e(TAG, "output file must not be same with input file");
            return false;
        }

        return MediaTags.writeFileTags(srcPath, destPath, tags, picData, fileType);
    }

    /**
     * 获取歌曲的歌词
     *
     * @param callback 歌词字符串
     */
    @Deprecated
    public void getLrc(OnlineSong song, final StringCallback callback) {
        // A song whose lyric path is null also takes this branch. The callback gets code 1 with
        // null data on this path.
        if (song == null || song.getLyricFile() == null || TextUtils.isEmpty(song.getLyricFile().trim())) {
            Log.e(TAG, "getLrc: empty song or empty lyric file path.");
            callback.onResponse(1, null);
            return;
        }

        // Each call starts its own new Thread and returns at once. Because of this, the callback
        // does not run on the caller's thread unless the task arranges it.
        new Thread(new LyricDownloadTask(this, song, callback)).start();
    }

    /**
     * 这个方法是根据歌曲songId获取歌词
     *
     * @param songId   songId
     * @param callback 歌词字符串
     */
    @Deprecated
    public void getLrcBySongId(final long songId, final StringCallback callback) {
        // No argument check happens before the thread starts, unlike getLrc. Any songId, including
        // zero, is passed to LyricBySongIdTask.
        new Thread(new LyricBySongIdTask(this, songId, callback)).start();
    }

    /**
     * 这个方法是根据歌名歌手获取歌词
     *
     * @param songName   songName
     * @param artistName artistName
     * @param callback   歌词字符串
     */
    @Deprecated
    public void getLrcByName(final String songName, final String artistName, final StringCallback callback) {
        // The handler wraps the caller's callback, and the request receives the song name, the
        // artist name and that handler. Both are built around this SDK instance.
        SongMatchLyricHandler completed = new SongMatchLyricHandler(this, callback);
        new SongMatchRequest(this, songName, artistName, completed).start();
    }

    /**
     * 这个函数可在排行榜页面使用
     *
     * @param rankType rankType
     * @param callback callback
     */
    @Deprecated
    public void getRankSongs(RankType rankType, final OnlineSongsCallback callback) {
        // The request gets the rank type and the handler that wraps the callback. Nothing is
        // checked here before the request is started.
        RankSongsHandler completed = new RankSongsHandler(this, callback);
        new RankSongsRequest(this, rankType, completed).start();
    }

    /**
     * 获取排行榜歌曲
     *
     * @param rankType rankType
     * @return List<OnlineSong> data
     */
    public List<OnlineSong> getRankSongsSync(RankType rankType) {
        // The server receives the enum constant's name as "type", for example "ALL" for a constant
        // named ALL. The reply's data must be a JSON object whose "songs" member holds the list.
        Map<String, Object> params = new HashMap<>();
        params.put("type", rankType.name());
        ApiResponse response = mm.queryMusic("Rank.Song", params);

        // isResponseValid rejects a null response, a status other than STATUS_OK, and data that is
        // null or JSON null. Any of these makes the method return null, not an empty list.
        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
            return JsonUtils.parseList(object.get("songs"), parser);
        } else {
            return null;
        }
    }

    /**
     * 获取本周热门专辑
     *
     * @param lang     LanguageType
     * @param page     第几页
     * @param pageSize pageSize
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>> getWeekHotAlbumsSync(LanguageType lang, int pageSize, int page) {
        // "limit" carries pageSize and "page" carries the page number. "type" is the language
        // constant's name, so the overload below sends "all".
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", page);
        params.put("type", lang.name());
        ApiResponse response = mm.queryMusic("Rank.getWeekHotAlbums", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            // "total_number" is optional. When it is absent, the QueryInfo keeps whatever result
            // count its constructor set, and the album list is still returned.
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            List<OnlineAlbum> data = JsonUtils.parseList(object.get("albums"), parser);
            // The Pair holds the paging info first and the parsed albums second. Callers read them
            // as result.first and result.second.
            return new Pair<QueryInfo, List<OnlineAlbum>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 获取本周热门专辑
     *
     * @param pageSize pageSize
     * @param page     第几页
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>> getWeekHotAlbumsSync(int pageSize, int page) {
        // This overload fixes the language to LanguageType.all and keeps the pageSize, page order
        // of the full overload.
        return getWeekHotAlbumsSync(LanguageType.all, pageSize, page);
    }

    /**
     * 获取本周热门专辑
     *
     * @param pageSize pageSize
     * @param page     page
     * @param callback callback
     */
    @Deprecated
    public void getWeekHotAlbums(int pageSize, int page, final OnlineAlbumsCallback callback) {
        // The request receives pageSize before page, the same order as this method's parameters.
        // It does not receive a language, unlike the Sync overload that takes one.
        WeekHotAlbumsHandler completed = new WeekHotAlbumsHandler(this, callback);
        new WeekHotAlbumsRequest(this, pageSize, page, completed).start();
    }

    /**
     * 获取新专辑
     *
     * @param page
     * @param pageSize
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>> getNewAlbumsSync(LanguageType lang, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", page);
        params.put("type", lang.name());
        // Apart from the API method name "Rank.getNewAlbum", the parameters and parsing match
        // getWeekHotAlbumsSync. Albums come from "albums" and the total from "total_number".
        ApiResponse response = mm.queryMusic("Rank.getNewAlbum", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            List<OnlineAlbum> data = JsonUtils.parseList(object.get("albums"), parser);
            return new Pair<QueryInfo, List<OnlineAlbum>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 获取新专辑
     *
     * @param pageSize
     * @param page
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>>
    getNewAlbumsSync(int pageSize, int page) {
        // This overload defaults the language to LanguageType.all, like the week-hot overload.
        return getNewAlbumsSync(LanguageType.all, pageSize, page);
    }

    /**
     * 获取专辑中歌曲列表
     *
     * @param albumId  专辑id
     * @param callback callback
     */
    @Deprecated
    public void getAlbumsDetail(final long albumId, final OnlineSongsCallback callback) {
        // Despite its name, this method wires AlbumSongsHandler to the caller's
        // OnlineSongsCallback. The request receives only the album id.
        AlbumSongsHandler completed = new AlbumSongsHandler(this, callback);
        new AlbumDetailRequest(this, albumId, completed).start();
    }

    /**
     * 获取专辑详情
     *
     * @param albumId             专辑id
     * @param loadFullDescription true则同时请求完整描述
     * @return OnlineAlbum data
     */
    public OnlineAlbum getAlbumsDetailSync(long albumId, boolean loadFullDescription) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", albumId);
        // "full_des" and "description" are sent only when loadFullDescription is true. Without the
        // flag, neither key appears in the request.
        if (loadFullDescription) {
            params.put("full_des", true);
            params.put("description", "show");
        }
        ApiResponse response = mm.queryMusic("Albums.detail", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            OnlineAlbum album = parser.parse(object);
            // A parsed album whose id is zero or negative is treated as a failed lookup, so this
            // method returns null even when the response itself was valid.
            if (isAlbumValid(album)) {
                return album;
            }
        }

        return null;
    }

    /**
     * 获取专辑详情
     *
     * @param albumId 专辑id
     * @return OnlineAlbum data
     */
    public OnlineAlbum getAlbumsDetailSync(long albumId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", albumId);
        // This overload always asks for the full description. It sends the same map as
        // getAlbumsDetailSync(albumId, true).
        params.put("full_des", true);
        params.put("description", "show");
        ApiResponse response = mm.queryMusic("Albums.detail", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            OnlineAlbum album = parser.parse(object);
            if (isAlbumValid(album)) {
                return album;
            }
        }

        return null;
    }

    /**
     * 获取推荐歌单列表
     *
     * @param pageSize pageSize
     * @param page     page
     * @param callback callback
     */
    @Deprecated
    public void getCollectsRecommend(int pageSize, int page, final OnlineCollectsCallback callback) {
        // The request receives pageSize then page, along with the handler that wraps the caller's
        // callback.
        RecommendCollectsHandler completed = new RecommendCollectsHandler(this, callback);
        new RecommendCollectsRequest(this, pageSize, page, completed).start();
    }

    /**
     * 获取推荐歌单列表
     *
     * @param page     page
     * @param pageSize pageSize
     * @return Pair<QueryInfo , List<OnlineCollect>> data
     */
    public Pair<QueryInfo, List<OnlineCollect>> getCollectsRecommendSync(int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", page);
        // Only "limit" and "page" are sent. The reply's "collects" array becomes the list, and
        // "total_number", if present, becomes the result count.
        ApiResponse response = mm.queryMusic("Collects.recommend", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineCollect> parser = new JsonElementParser<>(OnlineCollect.class);
            List<OnlineCollect> data = JsonUtils.parseList(object.get("collects"), parser);
            return new Pair<QueryInfo, List<OnlineCollect>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 获取歌单详情
     *
     * @param loadTag             是否请求当前歌单的标签列表
     * @param loadFullDescription 是否请求完整描述
     * @param collectId           歌单id get by getCollectsRecommend
     * @return OnlineCollect data
     */
    public OnlineCollect getCollectDetailSync(long collectId, boolean loadTag, boolean loadFullDescription) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", collectId);
        // loadTag adds "tag"="show". loadFullDescription adds only "full_des"=true, with no
        // "description" key, which differs from the album detail request.
        if (loadTag) {
            params.put("tag", "show");
        }

        if (loadFullDescription) {
            params.put("full_des", true);
        }
        ApiResponse response = mm.queryMusic("Collects.detail", params);

        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineCollect> parser = new JsonElementParser<>(OnlineCollect.class);
            OnlineCollect data = parser.parse(object);
            // The playlist is returned only when its list id is positive. A valid reply that
            // parses to id 0 gives null.
            if (isCollectValid(data)) {
                return data;
            }
        }

        return null;
    }

    /**
     * 获取歌单歌曲列表
     *
     * @param collectId       歌单id get by getCollectsRecommend
     * @param collectCallback OnlineSongsCallback
     */
    @Deprecated
    public void getCollectDetail(long collectId, final OnlineSongsCallback collectCallback) {
        // The request gets the collect id and CollectSongsHandler, which wraps the
        // OnlineSongsCallback under the parameter name collectCallback.
        CollectSongsHandler completed = new CollectSongsHandler(this, collectCallback);
        new CollectDetailRequest(this, collectId, completed).start();
    }

    /**
     * 获取歌单详情
     *
     * @param collectId 歌单id get by getCollectsRecommend
     * @return OnlineCollect data
     */
    public OnlineCollect getCollectDetailSync(long collectId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", collectId);
        // Tags and the full description are always requested, so this overload equals
        // getCollectDetailSync(collectId, true, true).
        params.put("tag", "show");
        params.put("full_des", true);
        ApiResponse response = mm.queryMusic("Collects.detail", params);

        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineCollect> parser = new JsonElementParser<>(OnlineCollect.class);
            OnlineCollect data = parser.parse(object);
            if (isCollectValid(data)) {
                return data;
            }
        }

        return null;
    }

    /**
     * 获取推荐歌曲的列表
     *
     * @param callback callback
     */
    @Deprecated
    public void getRecommendSongs(final OnlineSongsCallback callback) {
        // RecommendSongsTask runs on a new Thread started for this call alone. The method returns
        // before the task does any work.
        new Thread(new RecommendSongsTask(this, callback)).start();
    }

    /**
     * 获取推荐歌曲的列表
     *
     * @return List<OnlineSong> data
     */
    public List<OnlineSong> getRecommendSongsSync() {
        // Page 1 with a page size of 10 is fixed here. Only the song list is kept; the QueryInfo
        // half of the pair is discarded.
        Pair<QueryInfo, List<OnlineSong>> result = getRecommendSongsSync(10, 1);

        // A null pair, meaning the first request was rejected, gives null. A non-null pair can
        // still hold a null list when the follow-up id lookup fails.
        if (result != null) {
            return result.second;
        } else {
            return null;
        }
    }

    /**
     * 获取推荐歌曲的列表
     *
     * @param page     第几页
     * @param pageSize pageSize
     * @return Pair<QueryInfo , List<OnlineSong>> data
     */
    public Pair<QueryInfo, List<OnlineSong>> getRecommendSongsSync(int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", page);
        // This method makes two network calls when it succeeds: this paged request, then a
        // Songs.getByIds request for the ids it returned.
        ApiResponse response = mm.queryMusic("Recommend.getBackSongs", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
            List<OnlineSong> data = JsonUtils.parseList(object.get("songs"), parser);
            // The songs parsed above are replaced by a second batch lookup by id. If that lookup
            // fails the pair carries a null list while queryInfo still holds the total; an empty
            // "songs" array gives an empty list.
            data = getSongDetailSync(data);
            return new Pair<QueryInfo, List<OnlineSong>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 根据歌曲id获取歌曲信息
     *
     * @param findSongCallback OnlineSongCallback
     * @param songId           歌曲id
     */
    @Deprecated
    public void findSongById(long songId, final OnlineSongCallback findSongCallback) {
        // Songs looked up without a quality use OnlineSong.Quality.L.
        findSongById(songId, OnlineSong.Quality.L, findSongCallback);
    }

    /**
     * 根据歌曲id获取歌曲信息
     *
     * @param findSongCallback OnlineSongCallback
     * @param songId           歌曲id
     * @param quality          获取的歌曲品质
     */
    @Deprecated
    public void findSongById(long songId, OnlineSong.Quality quality, final OnlineSongCallback findSongCallback) {
        // The request receives the id, the quality and the handler that wraps findSongCallback.
        SongDetailHandler completed = new SongDetailHandler(this, findSongCallback);
        new SongDetailRequest(this, songId, quality, completed).start();
    }

    /**
     * 根据歌曲id获取歌曲信息
     *
     * @param songId  歌曲id
     * @param quality 获取的歌曲品质
     * @return OnlineSong data
     */
    public OnlineSong findSongByIdSync(long songId, OnlineSong.Quality quality) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", songId);
        // The quality is sent as its enum name under "type". For example, Quality.L is sent as
        // "L".
        params.put("type", quality.name());
        ApiResponse response = mm.queryMusic("Songs.detailWithEncrypt", params);
        OnlineSong data = null;

        if (isResponseValid(response)) {
            JsonObject object = response.getData() != null ? response.getData().getAsJsonObject() : null;
            if (object != null) {
                JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
                // The song is read from the "song" member of the data object, not from the data
                // itself as the album and artist lookups do.
                data = parser.parse(object.get("song"));
            }
        }

        // This check covers both failure paths: a rejected response leaves data null, and a parsed
        // song with a non-positive id is also discarded.
        if (isSongValid(data)) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * 根据歌名搜索歌曲信息
     *
     * @param songName   songName
     * @param artistName artistName
     * @param albumName  albumName
     * @return List<OnlineSong> data
     */
    public List<OnlineSong> findSongByNameSync(String songName, String artistName, String albumName) {
        // 组织参数列表
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(artistName)) {
            // This block runs only when both songName and artistName are non-empty; otherwise the
            // method returns null without sending anything. Each of "s", "ar" and "al" holds a
            // one-item list of Pairs keyed "0", so song, artist and album share the same index.
            // How these lists are encoded is left to queryMusic.
            Map<String, Object> params = new HashMap<>();
            List<Pair<String, String>> matchSongList = new ArrayList<>();
            matchSongList.add(new Pair<String, String>("0", songName));
            params.put("s", matchSongList);
            List<Pair<String, String>> artists = new ArrayList<>();
            artists.add(new Pair<String, String>("0", artistName));
            params.put("ar", artists);
            // The album is optional, so a null albumName leaves out "al" entirely. An empty string
            // is still sent, because this check is for null only.
            if (albumName != null) {
                List<Pair<String, String>> albums = new ArrayList<>();
                albums.add(new Pair<String, String>("0", albumName));
                params.put("al", albums);
            }
            ApiResponse response = mm.queryMusic("Songs.matchSong", params);
            if (isResponseValid(response)) {
                JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
                List<OnlineSong> data = JsonUtils.parseList(response.getData(), parser);
                // Only the first match's id is checked. A non-empty list whose first song has a
                // positive id is returned whole, with any later entries unchecked.
                if (data.size() > 0 && data.get(0).getSongId() > 0) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * 歌手搜索
     *
     * @param callback callback
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     */
    @Deprecated
    public void searchArtists(String key, int pageSize, int page, final OnlineArtistsCallback callback) {
        // ArtistSearchRequest receives page before pageSize, the reverse of this method's
        // parameter order. This matters when editing either side.
        ArtistSearchHandler completed = new ArtistSearchHandler(this, callback);
        new ArtistSearchRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * Overloads are chosen by the static callback type: SearchArtistsCallback selects the
     * page-aware handler and request. As with 677, the request receives page before pageSize.
     */
    @Deprecated
    public void searchArtists(String key, int pageSize, int page, final SearchArtistsCallback callback) {
        ArtistSearchPageHandler completed = new ArtistSearchPageHandler(this, callback);
        new ArtistSearchPageRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * 歌手搜索
     *
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     * @return Pair<QueryInfo , List<OnlineArtist>> data
     */
    public Pair<QueryInfo, List<OnlineArtist>> searchArtistsSync(String key, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("limit", pageSize);
        // The search key is sent as given, including null or empty. Results come from "artists",
        // and the total from "total_number".
        ApiResponse response = mm.queryMusic("Search.artists", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineArtist> parser = new JsonElementParser<>(OnlineArtist.class);
            List<OnlineArtist> data = JsonUtils.parseList(object.get("artists"), parser);
            return new Pair<QueryInfo, List<OnlineArtist>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 获取所有入库歌手
     *
     * @param region   region
     * @param callback callback
     */
    @Deprecated
    public void getArtists(final ArtistRegion region, final OnlineArtistsCallback callback) {
        // RegionArtistsTask receives the region and the callback and runs on its own new Thread.
        // No Sync counterpart for this region listing appears in this class.
        new Thread(new RegionArtistsTask(this, region, callback)).start();
    }

    /**
     * 获取热门歌手
     *
     * @param pageSize pageSize
     * @param page     page
     * @param callback callback
     */
    @Deprecated
    public void getHotArtists(final int pageSize, final int page, final OnlineArtistsCallback callback) {
        // The page size and page number are passed to HotArtistsTask in the same order as this
        // method's parameters.
        new Thread(new HotArtistsTask(this, pageSize, page, callback)).start();
    }

    /**
     * 获取热门歌手
     *
     * @param pageSize pageSize
     * @param page     page
     * @return List<OnlineArtist> data
     */
    public List<OnlineArtist> getHotArtistsSync(int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", page);
        ApiResponse response = mm.queryMusic("Artists.promotions", params);
        if (isResponseValid(response)) {
            // Here the data is expected to be a JSON array rather than an object with a named
            // list. Gson's getAsJsonArray throws IllegalStateException when the element is not an
            // array, so an object reply raises that exception instead of returning null.
            JsonArray array = response.getData().getAsJsonArray();
            if (array != null) {
                return JsonUtils.parseList(array, new JsonElementParser<>(OnlineArtist.class));
            }
        }
        return null;
    }

    /**
     * 获取歌手专辑列表
     *
     * @param page     page
     * @param pageSize pageSize
     * @param callback callback
     */
    @Deprecated
    public void fetchAlbumsByArtistId(long artistId, int pageSize, int page, final OnlineAlbumsCallback callback) {
        // The request receives page before pageSize, swapped relative to this method's own
        // parameters.
        ArtistAlbumsHandler completed = new ArtistAlbumsHandler(this, callback);
        new ArtistAlbumsRequest(this, artistId, page, pageSize, completed).start();
    }

    /**
     * 获取歌手专辑列表
     *
     * @param page     第几页
     * @param pageSize pageSize
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>> fetchAlbumsByArtistIdSync(long artistId, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", artistId);
        params.put("page", page);
        params.put("limit", pageSize);
        // "Artists.albums" is sent the artist id under "id", with paging under "page" and "limit".
        // The parsing is the same as the other album list methods.
        ApiResponse response = mm.queryMusic("Artists.albums", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            List<OnlineAlbum> data = JsonUtils.parseList(object.get("albums"), parser);
            return new Pair<QueryInfo, List<OnlineAlbum>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 关键字搜索专辑
     *
     * @param callback callback
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     */
    @Deprecated
    public void searchAlbums(String key, int pageSize, int page, final OnlineAlbumsCallback callback) {
        // As with the artist search, AlbumSearchRequest is given page first and pageSize second.
        AlbumSearchHandler completed = new AlbumSearchHandler(this, callback);
        new AlbumSearchRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * SearchAlbumsCallback selects the page-aware handler and request pair. Page still comes
     * before pageSize in the request's arguments.
     */
    @Deprecated
    public void searchAlbums(String key, int pageSize, int page, final SearchAlbumsCallback callback) {
        AlbumSearchPageHandler completed = new AlbumSearchPageHandler(this, callback);
        new AlbumSearchPageRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * 关键字搜索专辑
     *
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     * @return Pair<QueryInfo , List<OnlineAlbum>> data
     */
    public Pair<QueryInfo, List<OnlineAlbum>> searchAlbumsSync(String key, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("limit", pageSize);
        // Only the API method name and the "albums" key separate this method from
        // searchArtistsSync. The paging keys and total handling are the same.
        ApiResponse response = mm.queryMusic("Search.albums", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<>(OnlineAlbum.class);
            List<OnlineAlbum> data = JsonUtils.parseList(object.get("albums"), parser);
            return new Pair<QueryInfo, List<OnlineAlbum>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 关键字搜索歌单
     *
     * @param callback callback
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     */
    @Deprecated
    public void searchCollects(String key, int pageSize, int page, final OnlineCollectsCallback callback) {
        // CollectSearchRequest gets page before pageSize, matching the other search requests
        // except the song search.
        CollectSearchHandler completed = new CollectSearchHandler(this, callback);
        new CollectSearchRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * This overload is picked for a SearchCollectsCallback and uses the page-aware collect search
     * pair.
     */
    @Deprecated
    public void searchCollects(String key, int pageSize, int page, final SearchCollectsCallback callback) {
        CollectSearchPageHandler completed = new CollectSearchPageHandler(this, callback);
        new CollectSearchPageRequest(this, key, page, pageSize, completed).start();
    }

    /**
     * 关键字搜索歌单
     *
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     * @return Pair<QueryInfo , List<OnlineCollect>> data
     */
    public Pair<QueryInfo, List<OnlineCollect>> searchCollectsSync(String key, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("limit", pageSize);
        // Playlists are read from "collects". A missing "total_number" leaves the count at
        // QueryInfo's default.
        ApiResponse response = mm.queryMusic("Search.collects", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineCollect> parser = new JsonElementParser<>(OnlineCollect.class);
            List<OnlineCollect> data = JsonUtils.parseList(object.get("collects"), parser);
            return new Pair<QueryInfo, List<OnlineCollect>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * 获得歌手信息
     *
     * @param callback callback
     * @param artistId
     */
    @Deprecated
    public void fetchArtistDetail(long artistId, final OnlineArtistCallback callback) {
        // The request gets only the artist id. Whether it asks for the description is decided by
        // the request, not here.
        ArtistDetailHandler completed = new ArtistDetailHandler(this, callback);
        new ArtistDetailRequest(this, artistId, completed).start();
    }

    /**
     * 获得歌手信息
     *
     * @param artistId
     * @return OnlineArtist data
     */
    public OnlineArtist fetchArtistDetailSync(long artistId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", artistId);
        // The single-argument version always sends "description"="show". It equals
        // fetchArtistDetailSync(artistId, true).
        params.put("description", "show");
        ApiResponse response = mm.queryMusic("Artists.detail", params);

        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineArtist> parser = new JsonElementParser<>(OnlineArtist.class);
            OnlineArtist data = parser.parse(object);
            // An artist is accepted only with a positive id. Otherwise null is returned even
            // though the reply passed isResponseValid.
            if (isArtistValid(data)) {
                return data;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获得歌手信息
     *
     * @param artistId
     * @param loadDescription 是否请求歌手描述
     * @return OnlineArtist data
     */
    public OnlineArtist fetchArtistDetailSync(long artistId, boolean loadDescription) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", artistId);
        // Without loadDescription, the "description" key is left out of the request entirely
        // rather than sent with another value.
        if (loadDescription) {
            params.put("description", "show");
        }
        ApiResponse response = mm.queryMusic("Artists.detail", params);

        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<OnlineArtist> parser = new JsonElementParser<>(OnlineArtist.class);
            OnlineArtist data = parser.parse(object);
            if (isArtistValid(data)) {
                return data;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获得歌手专辑歌曲数
     *
     * @param artistId
     * @param callback 专辑和歌曲的数量map
     */
    @Deprecated
    public void fetchArtistCountInfo(long artistId, ArtistCountInfoCallback callback) {
        // The handler wraps an ArtistCountInfoCallback, and the request receives only the artist
        // id.
        ArtistCountInfoHandler completed = new ArtistCountInfoHandler(this, callback);
        new ArtistCountInfoRequest(this, artistId, completed).start();
    }

    /**
     * 获得歌手专辑歌曲数
     *
     * @param artistId
     * @return 专辑和歌曲的数量map
     */
    public HashMap<String, Integer> fetchArtistCountInfoSync(long artistId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", artistId);
        ApiResponse response = mm.queryMusic("Artists.countInfo", params);
        if (isResponseValid(response)) {
            JsonElement element = response.getData();
            if (element != null) {
                JsonObject object = element.getAsJsonObject();
                HashMap<String, Integer> data = new HashMap<>();
                // The server's plural keys are renamed for the caller. For example, albums_count
                // 12 and songs_count 340 become album_count=12 and song_count=340. Both keys must
                // be present in the reply, because get returns null for a missing member and
                // getAsInt is then called on it.
                data.put("album_count", object.get("albums_count").getAsInt());
                data.put("song_count", object.get("songs_count").getAsInt());
                return data;
            }
        }
        return null;
    }

    /**
     * 获取电台列表
     *
     * @param callback callback
     */
    @Deprecated
    public void fetchRadioLists(final RadioCategoriesCallback callback) {
        // Radio categories need no parameters, so only the handler is passed to the request.
        RadioCategoriesHandler completed = new RadioCategoriesHandler(this, callback);
        new RadioCategoriesRequest(this, completed).start();
    }

    /**
     * 获取电台列表
     *
     * @return List<RadioCategory> data
     */
    public List<RadioCategory> fetchRadioListsSync() {
        Map<String, Object> params = new HashMap<>();
        // An empty parameter map is still passed, because queryMusic takes the map in every call
        // in this class.
        ApiResponse response = mm.queryMusic("Radios.info", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<RadioCategory> parser = new JsonElementParser<>(RadioCategory.class);
            // The data element itself is parsed as the category list, with no wrapping object or
            // "total_number" to read.
            return JsonUtils.parseList(object, parser);
        } else {
            return null;
        }
    }

    /**
     * 获取电台歌曲详情
     *
     * @param radioType 传送API返回的type值
     * @param id        传送API返回的id值
     * @param callback  callback
     */
    @Deprecated
    public void fetchRadioDetail(int radioType, long id, final OnlineSongsCallback callback) {
        RadioSongsHandler completed = new RadioSongsHandler(this, callback);
        // The radio type and id are passed as the earlier API reply gave them. This class does not
        // check or convert them.
        new RadioSongsRequest(this, radioType, id, completed).start();
    }

    /**
     * 获取电台歌曲详情
     *
     * @param radioType 传送API返回的type值
     * @param id        传送API返回的id值
     * @return List<OnlineSong> data
     */
    public List<OnlineSong> fetchRadioDetailSync(int radioType, long id) {
        Map<String, Object> params = new HashMap<>();
        // "type" is sent as an int here, not an enum name as in the rank and artist book requests.
        params.put("type", radioType);
        params.put("id", id);
        ApiResponse response = mm.queryMusic("Radios.detail", params);

        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
            return JsonUtils.parseList(object.get("songs"), parser);
        } else {
            return null;
        }
    }

    /**
     * @param callback callback
     */
    @Deprecated
    public void fetchHotWords(OnlineHotWordsCallback callback) {
        HotWordsHandler completed = new HotWordsHandler(this, callback);
        new HotWordsRequest(this, completed).start();
    }

    @Deprecated
    public void searchHotWords(OnlineHotWordsCallback callback) {
        // This is an alias that forwards the callback unchanged to fetchHotWords.
        fetchHotWords(callback);
    }

    /**
     * @return List<HotWord> data
     */
    public List<HotWord> fetchHotWordsSync() {
        Map<String, Object> params = new HashMap<>();
        // Paging is fixed at page 1 with 50 entries, and "type" is always "rank". Callers cannot
        // request more hot words or another list type.
        params.put("page", 1);
        params.put("limit", 50);
        params.put("type", "rank");
        ApiResponse response = mm.queryMusic("Search.getMobileHotWords", params);
        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            JsonElementParser<HotWord> parser = new JsonElementParser<>(HotWord.class);
            // The words are parsed from the "result" member of the data object, not from "songs"
            // or another entity key.
            return JsonUtils.parseList(object.get("result"), parser);
        } else {
            return null;
        }
    }

    /**
     * 关键字搜索歌曲
     *
     * @param searchSongsCallback OnlineSongsCallback
     * @param key                 关键字
     * @param pageSize            pageSize
     * @param page                第几页
     */
    @Deprecated
    public void searchSong(String key, int pageSize, int page, final OnlineSongsCallback searchSongsCallback) {
        SongSearchHandler completed = new SongSearchHandler(this, searchSongsCallback);
        // Unlike the artist, album and collect searches, SongSearchRequest receives pageSize
        // before page, in this method's own order.
        new SongSearchRequest(this, key, pageSize, page, completed).start();
    }

    @Deprecated
    public void searchSong(String key, int pageSize, int page, final SearchSongsCallback searchSongsCallback) {
        SongSearchPageHandler completed = new SongSearchPageHandler(this, searchSongsCallback);
        // For a SearchSongsCallback, the page-aware pair is used, and pageSize again comes before
        // page.
        new SongSearchPageRequest(this, key, pageSize, page, completed).start();
    }

    /**
     * 关键字搜索歌曲
     *
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     * @return Pair<QueryInfo , List<OnlineSong>> data
     */
    public Pair<QueryInfo, List<OnlineSong>> searchSongSync(String key, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("limit", pageSize);
        params.put("page", page);
        // The keys match the other searches, but the map is filled in the order limit, then page.
        // HashMap does not keep insertion order in any case.
        ApiResponse response = mm.queryMusic("Search.songs", params);
        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            QueryInfo queryInfo = new QueryInfo();
            JsonElement total = object.get("total_number");
            if (total != null) {
                queryInfo.setResultCount(total.getAsInt());
            }

            JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
            List<OnlineSong> data = JsonUtils.parseList(object.get("songs"), parser);
            return new Pair<QueryInfo, List<OnlineSong>>(queryInfo, data);
        } else {
            return null;
        }
    }

    /**
     * @param key      关键字
     * @param pageSize pageSize
     * @param page     第几页
     * @return SearchSummaryResult data
     */
    public SearchSummaryResult searchSummarySync(String key, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("limit", pageSize);
        params.put("page", page);
        ApiResponse response = mm.queryMusic("Search.summary", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<SearchSummaryResult> parser = new JsonElementParser<>(SearchSummaryResult.class);
            // The whole data element is parsed as one SearchSummaryResult, so the summary carries
            // its own sections instead of a list at a named key.
            SearchSummaryResult data = parser.parse(object);

            // 解析精确搜索结果中的数据
            ExactSearch exactSearch = data.getExactSearch();
            // The exact-match block is parsed in a second step. parseExactData must run before the
            // result is returned, or its exact data is not filled in for the caller.
            if(exactSearch != null){
                exactSearch.parseExactData();
            }

            return data;
        } else {
            return null;
        }
    }

    /**
     * @param type     歌手地区
     * @param pageSize pageSize
     * @param page     第几页
     * @return ArtistBook data
     */
    public ArtistBook fetchArtistBookSync(ArtistRegion type, int pageSize, int page) {
        Map<String, Object> params = new HashMap<>();
        // The region enum's name is sent as "type", in the same way as rankType in
        // getRankSongsSync.
        params.put("type", type.name());
        params.put("limit", pageSize);
        params.put("page", page);
        ApiResponse response = mm.queryMusic("Artists.wordbookNew", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData();
            JsonElementParser<ArtistBook> parser = new JsonElementParser<>(ArtistBook.class);
            // Unlike the detail lookups, the parsed ArtistBook is returned with no id or content
            // check once the response itself is valid.
            return parser.parse(object);
        } else {
            return null;
        }
    }

    /**
     * Fetches an artist's hot songs with only the artist id and no paging. The list comes from the
     * "songs" member of the data object, and null is returned on a rejected reply.
     */
    public List<OnlineSong> fetchSongsByArtistIdSync(long artistId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", artistId);
        ApiResponse response = mm.queryMusic("Artists.hotSongs", params);
        if (isResponseValid(response)) {
            JsonObject object = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<>(OnlineSong.class);
            return JsonUtils.parseList(object.get("songs"), parser);
        } else {
            return null;
        }
    }

    @Deprecated
    public void fetchSongsByArtistId(long artistId, final OnlineSongsCallback callback) {
        // The callback variant passes the id and a handler that wraps the OnlineSongsCallback to
        // ArtistHotSongsRequest.
        ArtistHotSongsHandler completed = new ArtistHotSongsHandler(this, callback);
        new ArtistHotSongsRequest(this, artistId, completed).start();
    }


    /**
     * Search tips send only the key. The data element is parsed directly as a list of
     * SearchTipBlock entries.
     */
    public List<SearchTipBlock> fetchSearchTipsSync(String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        ApiResponse response = mm.queryMusic("Search.autoTips", params);
        if (isResponseValid(response)) {
            JsonElementParser<SearchTipBlock> parser = new JsonElementParser<>(SearchTipBlock.class);
            return JsonUtils.parseList(response.getData(), parser);
        } else {
            return null;
        }
    }

    /**
     * Banners need no parameters. Null comes back both for a rejected reply and for a reply whose
     * object lacks "imgs", so callers cannot tell the two apart.
     */
    public List<Banner> fetchBannerSync() {
        Map<String, Object> params = new HashMap<>();
        ApiResponse response = mm.queryMusic("Mobile.sdkImage", params);
        if (isResponseValid(response)) {
            JsonElement element = response.getData().getAsJsonObject().get("imgs");
            if (element != null) {
                return JsonUtils.parseList(element, new JsonElementParser<>(Banner.class));
            }
        }
        return null;
    }

    /**
     * 批量查询歌曲详细信息
     *
     * @param songs    包含要查询歌曲的列表
     * @param callback callback
     */
    @Deprecated
    final void getSongDetail(final List<OnlineSong> songs, final OnlineSongsCallback callback) {
        // This method is package-private and final, not public like the other callback methods.
        // SongDetailsByIdsTask runs the batch lookup on a new Thread.
        new Thread(new SongDetailsByIdsTask(this, songs, callback)).start();
    }

    /**
     * 批量查询歌曲详细信息
     *
     * @param songs 包含要查询歌曲的列表
     * @return List<OnlineSong> data
     */
    private List<OnlineSong> getSongDetailSync(List<OnlineSong> songs) {
        // An empty list returns a fresh empty list without any request. The songs list itself must
        // not be null, since isEmpty is called on it first.
        if (songs.isEmpty()) {
            return new ArrayList<>();
        }
        // Ids are joined in list order with no de-duplication. A list holding the same song twice
        // sends its id twice.
        StringBuilder songIds = new StringBuilder();
        for (OnlineSong song : songs) {
            songIds.append(song.getSongId()).append(",");
        }
        // Drops the trailing comma, so ids 12 and 34 give "12,34". An empty list returns early
        // above, so the builder always holds at least one id here.
        songIds.deleteCharAt(songIds.length() - 1);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", songIds.toString());
        // All ids travel in a single "ids" parameter, so one request covers the whole batch no
        // matter how many songs there are.
        ApiResponse response = mm.queryMusic("Songs.getByIds", params);
        if (isResponseValid(response)) {
            JsonElement object = response.getData().getAsJsonObject().get("songs");
            if (object != null) {
                // The returned list is built from the reply's "songs" array alone. It is not
                // matched back to the input objects, and its order and size follow the reply.
                return JsonUtils.parseList(object,
                        new JsonElementParser<>(OnlineSong.class));
            }
        }

        return null;
    }

    /**
     * This package-private overload accepts a separate code and counts as valid only when that
     * code is 0 and getData is non-null. It does not look at the status or at JSON null, unlike
     * the private overload, and it returns a boxed Boolean.
     */
    final Boolean isResponseValid(int code, ApiResponse response) {
        return code == 0 && response != null && response.getData() != null;
    }

    /**
     * Every Sync method in this class uses this check. The status must equal
     * ApiResponse.STATUS_OK, and the data must be neither Java null nor a JsonNull element.
     */
    private boolean isResponseValid(ApiResponse response) {
        if (response == null) {
            return false;
        } else {
            if (response.getStatus().equals(ApiResponse.STATUS_OK)) {
                JsonElement data = response.getData();
                return data != null && (!data.isJsonNull());
            } else {
                return false;
            }
        }
    }

    /**
     * Zero and negative ids both count as missing, so a parsed placeholder song with id 0 is
     * treated like no song.
     */
    private boolean isSongValid(OnlineSong song) {
        return song != null && song.getSongId() > 0;
    }

    /**
     * Album results pass only with a positive album id. getAlbumsDetailSync relies on this to
     * reject empty replies.
     */
    private boolean isAlbumValid(OnlineAlbum album) {
        return album != null && album.getAlbumId() > 0;
    }

    /**
     * Artists are checked through getId, unlike the other entities, which use entity-specific id
     * getters.
     */
    private boolean isArtistValid(OnlineArtist artist) {
        return artist != null && artist.getId() > 0;
    }

    /**
     * Playlists are checked through their list id. Both getCollectDetailSync overloads discard a
     * result whose id is zero or below.
     */
    private boolean isCollectValid(OnlineCollect collect) {
        return collect != null && collect.getListId() > 0;
    }

    /**
     * Each call returns a new MusicPlayer. It is not stored by this class, and it is not given the
     * manager or any state from this SDK.
     */
    public MusicPlayer createMusicPlayer() {
        return new MusicPlayer();
    }
}
