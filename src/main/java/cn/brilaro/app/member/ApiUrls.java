/*
 * Builds the request URLs for the member service as plain strings. Each static method appends path
 * segments, and in some cases a query string, to common or base_user; portrait and cover image
 * URLs are built on a separate content host instead. No method makes a network call, validates
 * input or escapes it, so arguments go into the URL exactly as passed and callers must supply
 * path-safe ids. Several methods return identical strings for different operations, so the URL
 * alone does not tell those calls apart.
 */
package cn.brilaro.app.member;

import android.text.TextUtils;

public class ApiUrls {

    /**
     * Base for nearly every URL here: base_user and all relative paths below are concatenated onto
     * it, so changing it moves all of them except the content-host image URLs.
     */
    public static final String common = "https://api.appservice.example/";
    public static final String common_test = "http://api2.appservice.example/";
    /**
     * A compile-time constant of common plus "users/", giving the same prefix that the methods
     * writing common + "users/" build by hand.
     */
    public static final String base_user = common+"users/";

    //用户服务相关
    public static String get_VerificationCode(String captcha_id) {
        // Example: captcha_id "c1" yields common + "captchas/c1".
        return common + "captchas/" + captcha_id;
    }

    /**
     * Builds captchas/{captcha_id}/captcha/{user_captcha_id}/check; both arguments are strings, so
     * swapping them still compiles but builds a different path.
     */
    public static String chcek_captcha(String captcha_id, String user_captcha_id) {
        return common + "captchas/" + captcha_id + "/captcha/" + user_captcha_id + "/check";
    }

    /**
     * Returns the same string as logged_off and refresh_token for the same id.
     */
    public static String user_login(String userId) {
        return base_user + userId + "/tokens";
    }

    public static String invite_attention(String userId, String babyId) {
        return common + "users/" + userId + "/babys/" + babyId + "/invite/attention";
    }

    public static String add_baby(String userId) {
        return common + "users/" + userId + "/babys";
    }

    public static String query_baby_list(String userId) {
        return common + "users/" + userId + "/my_babys";
    }

    /**
     * query_baby_info and edit_baby_info return the same path for the same ids.
     */
    public static String query_baby_info(String userId, String babyId) {
        return common + "users/" + userId + "/babys/" + babyId + "/infos/basic";
    }

    public static String delete_baby_info(String userId, String babyId) {
        return common + "users/" + userId + "/babys/" + babyId;
    }

    public static String edit_baby_info(String userId, String babyId) {
        return common + "users/" + userId + "/babys/" + babyId + "/infos/basic";
    }

    public static String set_baby_portrait(String userId, String babyId) {
        return common + "users/" + userId + "/babys/" + babyId + "/infos/portrait";
    }

    /**
     * Built on the content host rather than common, so a change to common does not affect it;
     * filename becomes the last path segment.
     */
    public static String get_baby_portrait(String babyId, String filename) {
        return "http://contents.appservice.example/api/baby/" + babyId + "/infos/portrait/" + filename;
    }

    public static String query_user_info(String userId) {
        return base_user + userId + "/infos/basic";
    }

    public static String edit_user_info(String userId) {
        return base_user + userId + "/infos/basic";
    }

    public static String get_user_portrait(String userId, String filename) {
        return "http://contents.appservice.example/api/user/" + userId + "/infos/portrait/" + filename;
    }

    public static String set_user_portrait(String userId) {
        return base_user + userId + "/infos/portrait";
    }

    /**
     * The code must already be query-safe, since it is appended as the query value without
     * encoding; beeba_user_bind_wechat appends its code the same way.
     */
    public static String wechat_login(String code) {
        return common + "userwechat/publiclogin" + "?code=" + code;
    }

    public static String unbind_wechat(String userid) {
        return common + "userwechat/" + userid + "/unbind";
    }

    public static String unbind_wechatget_status(String userid) {
        return common + "userwechat/" + userid + "/isunbind";
    }

    public static String beeba_user_bind_wechat(String userid, String code) {
        return common + "userwechat/" + userid + "/bindwechat" + "?code=" + code;
    }

    public static String logged_off(String user_id) {
        return common + "users/" + user_id + "/tokens";
    }

    public static String modify_password(String user_id) {
        return common + "users/" + user_id + "/password";
    }

    public static String beeba_capacity_push(String userid, String babyid) {
        return common + "users/" + userid + "/babys/" + babyid + "/capacitypush";
    }

    public static String push_device_token(String userid) {
        return common + "users/" + userid + "/infos/device_token";
    }

    public static String refresh_token(String userid) {
        return common + "users/" + userid + "/tokens";
    }

    public static String wechat_bind_beeba_user() {
        return common + "userwechat/binduser";
    }

    public static String search_beeba_content(){
        return common + "search/keyword";
    }

    public static String song_list_exist(String userid) {
        return common + "userPlaylists/exist/" + userid;
    }

    /**
     * create_collection_list, get_all_collect_list, edit_collection_list and
     * del_list_form_favor_list all return userPlaylists/{userid}, while song_list_exist inserts an
     * exist segment before the id.
     */
    public static String create_collection_list(String userid) {
        return common + "userPlaylists/" + userid;
    }

    public static String get_all_collect_list(String userid) {
        return common + "userPlaylists/" + userid;
    }

    /**
     * The add, get and delete favor calls share userFavors/{userid}; only sort_song_list adds an
     * edit segment.
     */
    public static String add_one_to_favor_list(String userid) {
        return common + "userFavors/" + userid;
    }

    public static String get_collect_song_list(String userid) {
        return common + "userFavors/" + userid;
    }

    public static String edit_collection_list(String userid) {
        return common + "userPlaylists/" + userid;
    }

    public static String del_song_form_favor_list(String userid) {
        return common + "userFavors/" + userid;
    }

    public static String sort_song_list(String userid) {
        return common + "userFavors/edit/" + userid;
    }

    public static String del_list_form_favor_list(String userid) {
        return common + "userPlaylists/" + userid;
    }

    //===========生成订单========================
    //生成订单
    public static String generate_order(String userid) {
        return common + "viporder/" + userid + "/addorder";
    }

    //微信支付预支付请求
    public static String wechatPrepay(String userid) {
        return common + "viporder/" + userid + "/wxpayPrepay";
    }

    //查询订单状态
    public static String queryOrderStatus(String userid) {
        return common + "viporder/" + userid + "/orderlist";
    }

    //获取商品列表
    public static String getGoodsList(String userid, String list_type, String listId) {
        // TextUtils.isEmpty treats null and "" alike, so either one omits list_id. Example: userid
        // "u1", list_type "album" and listId null give common +
        // "viporder/u1/goodslist?type=album"; with listId "7" the result gains "&list_id=7".
        if (TextUtils.isEmpty(listId)) {
            return common + "viporder/" + userid + "/goodslist" + "?type=" + list_type;
        } else {
            return common + "viporder/" + userid + "/goodslist" + "?type=" + list_type + "&list_id=" + listId;
        }
    }

    //获取会员信息和已购列表
    public static String getVIPStatusAndPurchasedAlbums(String userId,String deviceId) {
        // Example: userId "u1" and deviceId "d9" give common + "viporder/u1/device/d9/vipinfo";
        // enableXmlyVipForFree differs only in its final segment.
        return common + "viporder/" + userId+"/"+"device"+"/"+deviceId+"/"+"vipinfo";
    }

    public static String enableXmlyVipForFree(String userId,String deviceId){
        return common + "viporder/" + userId+"/"+"device"+"/"+deviceId+"/"+"dealxmlyfree";
    }
    //=====================上传录音===================

    //获取所有专辑
    public static String getAllAlbum(String userId) {
        return base_user + userId + "/album";
    }

    //创建新的专辑
    public static String addRecordingAlbum(String userId) {
        // Unlike getAllAlbum, this path ends with a slash after album.
        return base_user + userId + "/album/";
    }

    //编辑专辑
    public static String editAlbum(String userId, String albumId) {
        // editAlbum and deleteAlbum return the same path for the same ids.
        return base_user + userId + "/album/" + albumId;
    }

    //获取一个专辑内所有录音
    public static String getAlbumAllRecording(String userId, String albumId) {
        return base_user + userId + "/album/" + albumId + "/records";
    }

    //根据资源Id获取专辑封面
    public static String getAlbumCover(String aid, String filename) {
        return "http://contents.appservice.example/api/album/" + aid + "/infos/coverimg/" + filename;
    }

    //根据资源Id获取录音文件封面
    public static String getRecordFileCover(String rid, String filename) {
        return "http://contents.appservice.example/api/record/" + rid + "/infos/coverimg/" + filename;
    }

    //上传专辑封面
    public static String uploadAlbumCover(String userId, String albumId) {
        return base_user + userId + "/album/" + albumId + "/infos/coverimg";
    }

    //上传录音文件封面
    public static String uploadRecordFileCover(String userId, String fileId) {
        return base_user + userId + "/record/" + fileId + "/infos/coverimg";
    }

    //删除录音文件
    public static String deleteRecordFile(String userId, String albumId, String rid) {
        // Here the record segment sits under an album, unlike uploadRecordFileCover, which puts
        // record directly under the user.
        return base_user + userId + "/album/" + albumId + "/record/" + rid;
    }

    //删除专辑
    public static String deleteAlbum(String userId, String aid) {
        return base_user + userId + "/album/" + aid;
    }

    //创建上传任务
    public static String createUploadTask(String userId) {
        return base_user + userId + "/record/v2/initiate";
    }

    //上传成功回调
    public static String upload_callBack(String userId, String taskId) {
        // The taskId is appended as its own segment after uploadCallback.
        return base_user + userId + "/record/V2/uploadCallback" + "/" + taskId;
    }

    //统计专辑播放次数
    public static String statisticsAlbumPlayCount(String albumId) {
        // The only URL in this class without a user id; it is the songlists path on common
        // followed by the album id.
        return common + "songlists" + "/" + albumId;
    }

}
