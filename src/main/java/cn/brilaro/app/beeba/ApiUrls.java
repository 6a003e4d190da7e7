/*
 * Builds the URLs the app requests by joining strings, with no shared state. Methods that take a
 * host address a device on the network through its CGI API under the cache, down and plan paths.
 * The rest point at fixed remote content and API servers. Some values are passed through
 * URLEncoder before going into the query, while ids, plan, tree, leaf and data are inserted as
 * given, so callers must pass those already URL-ready.
 */
package cn.brilaro.app.beeba;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 发出的请求URL,PATH头 */
public class ApiUrls {

    /**
     * Path头
     */
    private static final String cachePath = "/cgi-bin/luci/api/cache/";

    /**
     * Like cachePath it ends with a slash, so each method appends only the action name, such as
     * add or clean.
     */
    private static final String planPath = "/cgi-bin/luci/api/plan/";

    public static String BEEBA_CLASSIFY_VIEW() {
        return  "http://contents.toyapp.example/category3/music/latest/class.json";
    }

    public static String CHECK_PLAY_TIME(String id) {
        // id goes into the path unencoded; getDeviceInfoFromServer, getDeviceOrganizationInfo and
        // getOrganizationAlbums share the same devices-by-id prefix.
        return  "https://api.toyapp.example/devices/"+ id +"/playtime";
    }

    public static String add_plan(String host) {
        return "http://" + host + planPath + "add";
    }

    public static String BEEBA_HOME_FM_AND_CLASSIFY_ITEM() {
        return  "http://contents.toyapp.example/home4/music/latest/class.json";
    }

    public static String BEEBA_INFLUENCE_PLAN() {
        return  "http://contents.toyapp.example/age/music/latest/class.json";
    }

    public static String cache_download_file(String host) {
        return "http://" + host + "/cgi-bin/luci/api/down/dl";
    }

    public static String cache_get_cache_status(String host) {
        return "http://" + host + "/cgi-bin/luci/api/down/current";
    }

    // 添加文件夹
    public static String cache_list_add(String host, String path) {
        // URLEncoder uses form encoding, so a folder path like my songs goes out as my+songs and a
        // slash becomes %2F.
        return "http://" + host + cachePath + "list_add?name=" + URLEncoder.encode(path);
    }

    // 删除文件夹
    public static String cache_list_del(String host, String path) {
        return "http://" + host + cachePath + "list_del?path=" + URLEncoder.encode(path);
    }

    // 获取文件夹列表
    public static String cache_list_get(String host) {
        return "http://" + host + cachePath + "list_get";
    }

    // 重命名文件夹
    public static String cache_list_rename(String host, String path, String name) {
        // path and name are encoded separately, so an ampersand inside a name cannot split the
        // query into extra parameters.
        return "http://" + host + cachePath + "list_rename?path=" + URLEncoder.encode(path) + "&name=" + URLEncoder.encode(name);
    }

    // 删除歌曲文件
    public static String cache_play_list_del(String host, String path, long filesize, String del) {
        // filesize is a long and goes in as digits; path and del are encoded.
        return "http://" + host + cachePath + "playlist_del?path=" + URLEncoder.encode(path) + "&filesize=" + filesize + "&del=" + URLEncoder.encode(del);
    }

    // 获取播放列表
    public static String cache_play_list_get(String host, String path) {
        return "http://" + host + cachePath + "playlist_get?path=" + URLEncoder.encode(path);
    }

    public static String cache_play_list_set(String host, String path, long filesize) {
        return "http://" + host + cachePath + "playlist_set?path=" + URLEncoder.encode(path) + "&filesize=" + filesize;
    }

    public static String cache_stop_cache(String host) {
        return "http://" + host + "/cgi-bin/luci/api/down/stop_dl";
    }

    public static String clear_plans(String host) {
        return "http://" + host + planPath + "clean";
    }

    public static String del_plan(String host, String plan) {
        // The plan id is appended unencoded, so it must contain no query characters.
        return "http://" + host + planPath + "del?id=" + plan;
    }

    public static String edit_plan(String host, String plan) {
        return "http://" + host + planPath + "edit?id=" + plan;
    }

    public static String get_plan_status(String host) {
        return "http://" + host + planPath + "status";
    }

    public static String get_plans(String host) {
        return "http://" + host + planPath + "get";
    }

    public static String rescan_cache(String host) {
        return "http://" + host + cachePath + "playlist_rescan";
    }

    public static String update_plans(String host) {
        return "http://" + host + planPath + "update";
    }

    public static String getDeviceTokenFromServer() {
        return "https://api.toyapp.example/tokens/device";
    }

    public static String getDeviceInfoFromServer(String id) {
        return "https://api.toyapp.example/devices/"+ id;
    }

    public static String getDefaultSearchKey() {
        return  "https://api.toyapp.example/contents/search/searchkey";
    }

    public static String getSearchKeyList() {
        return  "https://api.toyapp.example/contents/search/searchkeylist";
    }

    public static String getAllCategory() {
        return  "https://api.toyapp.example/contents/trees/687/alltags";
    }

    public static String getDeviceOrganizationInfo(String id) {
        return  "https://api.toyapp.example/devices/"+ id +"/system";
    }

    public static String getOrganizationAlbums(String id) {
        return  "https://api.toyapp.example/devices/"+ id + "/systemlist";
    }

    public static String getClassifyTags(String tree,String leaf){
        // tree and leaf become path segments; getClassifySortTags differs only in the last
        // segment.
        return "https://api.toyapp.example/contents/trees/"+ tree +"/leaf/"+ leaf +"/tags";
    }

    public static String getClassifySortTags(String tree,String leaf){
        return "https://api.toyapp.example/contents/trees/"+ tree +"/leaf/"+ leaf +"/taglist";
    }

    public  static String getSecondForTags(String leaf,String data) {
        // data goes in as given, unlike getSongBelong and devicePermissionForOtherChannel, which
        // encode their JSON themselves.
        return "https://api.toyapp.example/contents/trees/"+ leaf +"/lists?data=" +data;
    }

    public static String getSongBelong(JSONObject jsonObject){
        String result = jsonObject.toString();
        // The whole JSON object is serialized and encoded as one query value, so braces and quotes
        // arrive escaped.
        return "https://api.toyapp.example/search/list/ownsong?data=" + URLEncoder.encode(result);
    }

    public static String getShareAlbumWebUrl(String treeId){
        return "http://wx.toyapp.example/app_share/index/id/"+ treeId+".html";
    }

    public  static String devicePermissionForOtherChannel(String id,JSONObject jsonObject){
        // Same pattern as getSongBelong: the JSON is serialized, encoded and attached as data.
        return "https://api.toyapp.example/products/"+ id +"/third?data=" +URLEncoder.encode(jsonObject.toString());
    }


}
