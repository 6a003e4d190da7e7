/*
 * Static helpers for the cache screens. They start playback from a clicked cache row by handing
 * every row's path to the player and recording the title and paused state first. They also strip a
 * 32-character prefix and extension from cache file names, build the clear-all prompt text, and
 * turn create-cache results into toasts. Storage is shown as a progress value and a used/remaining
 * text. None of them keep state between calls.
 */
package cn.brilaro.app.mycache;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * cache页面工作工具
 *
 */
public class CacheUtils {

    private static final String TAG = "CacheTools";

    /**
     * 缓存页面点击item事件
     *
     * @param mContext 当前上下文
     * @param listView list view
     * @param dataList 节目列表
     * @param position position
     */
    public static void clickCacheItem(Context mContext, ListView listView,
                                      List<MpdclientEntity> dataList, int position) {
        // 判断有效性
        if (mContext == null || listView == null || listView.getAdapter() == null) {
            // Returns early when the context, list or adapter is missing, because the selected
            // item comes from the adapter.
            Logger.w(TAG, "can't click lv is null, or getAdapter is null");
            return;
        }

        // 获取当前单击的控件的数据源位置
        MpdclientEntity selectedModel = (MpdclientEntity) listView.getAdapter().getItem(position);
        if (selectedModel == null) {
            Logger.w(TAG, "can't click lv is null");
            return;
        }

        // 把标题保存到app，供应用内使用
        AppStateHelper.setSongTitleForApplication(mContext, selectedModel.getTitle());

        // 设置播放器状态
        DeviceConnectManager.setPlayerState(DeviceConnectManager.PLAY_STATE_PAUSED);

        // 播放所选节目
        playSong(mContext, dataList, position -1);

    }

    /**
     * 裁切出原文件名
     *
     * @param url url
     *
     */
    public static String cutCacheName(String url) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ret = "";
        String fileName = "";
        // A file name is taken only when the path has a "/" and a "." and is longer than 33
        // characters. It is the text after the last "/", and otherwise the result is "".
        if (url.contains("/") && url.contains(".") && url.length() > 33) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        if (!TextUtils.isEmpty(fileName)) {
            ret = getCacheName(fileName);
        }

        return ret;
    }

    /**
     * 获取去md5后的文件名称
     *
     * @param fileName file name
     *
     */
    public static String getCacheName(String fileName) {
        String ret = "";
        // Names of 33 characters or fewer, or with no ".", give "".
        if (fileName == null || fileName.length() <= 33) {
            return ret;
        }
        if (!fileName.contains(".")) {
            return ret;
        }
        // url:/sdcard/daemon/storage/cache/ourphone_download/14973334_31260982_5010a86e0c863e7d47adeda7b1e0ce83.mp3
        // fileName:14973334_31260982_5010a86e0c863e7d47adeda7b1e0ce83.mp3
        // 如果是第33位是“_”，则表示已缓存好的文件名称
        String temp = String.valueOf(fileName.charAt(32));
        // Only names with "_" at index 32 count as cached names. For example, 32 characters, "_",
        // then "song.mp3" gives "song"; anything else gives "".
        if (temp != null && temp.equals("_")) {
            ret = fileName.substring(33, fileName.lastIndexOf("."));
        }
        return ret;
    }

    /**
     * 在/team4/p1p2p3.mp3获取md5后的文件名称
     */
    public static String getCacheNameFromPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        // String.split drops trailing empty strings, so a path of only slashes gives no segments,
        // and the name is then kept as it was.
        String[] split = fileName.split("/");
        if (split.length > 0) {
            fileName = split[split.length - 1];
        }

        String ret = "";

        if (fileName.length() > 33 && fileName.contains(".")) {
            // url:/sdcard/daemon/storage/cache/ourphone_download/14973334_31260982_5010a86e0c863e7d47adeda7b1e0ce83.mp3
            // fileName:14973334_31260982_5010a86e0c863e7d47adeda7b1e0ce83.mp3
            // 如果是第33位是“_”，则表示已缓存好的文件名称
            String temp = String.valueOf(fileName.charAt(32));
            // This is the same prefix rule as getCacheName. When it matches, the name between
            // index 33 and the last "." is returned at once.
            if (temp != null && temp.equals("_")) {
                return fileName.substring(33, fileName.lastIndexOf("."));
            }
        }
        // Any other name loses only its extension, so "/team4/p1p2p3.mp3" gives "p1p2p3". A name
        // with no "." is returned whole.
        if (fileName.contains(".")) {//其他的一概去掉后缀
            ret = fileName.substring(0, fileName.lastIndexOf("."));
        }else {
            ret = fileName;
        }
        return ret;
    }


    /**
     * 获取清空缓存提示内容
     *
     * @param resourceId resource id
     *
     */
    public static String getClearAllCacheTitle(Context context, int resourceId) {
        // A null context or negative resource id gives "". Otherwise the result is hint 1, then
        // the page title inside 【】, then hint 2.
        if (context == null || resourceId < 0) {
            return "";
        }
        // 清缓存提示1
        String clearCacheHint1 = CommonUtils.getResourceString(context,
                R.string.clear_cache_hint_1);
        // 清缓存提示2
        String clearCacheHint2 = CommonUtils.getResourceString(context,
                R.string.clear_cache_hint_2);
        // 页面标题
        String title = CommonUtils.getResourceString(context, resourceId);

        StringBuilder builder = new StringBuilder();
        builder.append(clearCacheHint1).append("【").append(title).append("】")
                .append(clearCacheHint2);

        return builder.toString();
    }

    /**
     * 处理创建缓存文件失败
     *
     * @param context context
     * @param result result
     */
    public static void handleCreateCacheFileError(Context context, int result) {
        if (context == null) {
            return;
        }
        String createCacheFailedString = "";

        int resId;
        // Code 1 means the item is already in the caching list and 2 means it is already cached.
        // Any other code gets the generic failure text plus its number.
        switch (result) {
            case 1:
                // 该视频音频已在缓存列表中
                resId = R.string.alread_in_the_cache_ing_list;
                break;

            case 2:
                // 音源已经缓存完成
                resId = R.string.alread_cache_done;
                break;

            default:
                resId = R.string.create_cache_failed;
                // For result 7 the toast reads "<create_cache_failed>, code:7". Codes 1 and 2 get
                // no suffix.
                createCacheFailedString = ", code:" + result;
                break;
        }

        // 创建缓存失败,后面是返回错误码
        createCacheFailedString = CommonUtils.getResourceString(context, resId)
                + createCacheFailedString;
        // 显示提示的Toast
        ViewUtils.showCenterToast_String(context, createCacheFailedString, Toast.LENGTH_SHORT);
    }

    /**
     * 创建缓存文件成功
     *
     * @param context context
     */
    public static void handleCreateCacheFileSuccess(Context context) {
        // 成功创建缓存，是否跳转至缓存列表
        ViewUtils.showCenterToast_Int(context, R.string.hint_create_cache_success,
                Toast.LENGTH_SHORT);
    }

    /**
     * 显示存储空间使用情况
     *
     * @param memorySpaceShow 显示使用比例的文本
     * @param memorySpaceProgress 使用比例进度条
     * @param total total
     * @param used used
     * @param percent 已用百分比，如“30%”
     */
    public static void memorySpaceDataShow(TextView memorySpaceShow,
                                           ProgressBar memorySpaceProgress, String total, String used, String percent) {
        // "30%" becomes 30, which sets the progress bar and gives "已用30% , 剩余70%". Text without
        // "%" does nothing. A value like "30.5%" makes parseInt throw NumberFormatException, which
        // is not caught here.
        if (percent != null && percent.contains("%")) {
            String replace = percent.replace("%", "");
            int storePercent = Integer.parseInt(replace);
            if (memorySpaceProgress != null) {//设置进度
                memorySpaceProgress.setProgress(storePercent);
            }

            int temp_percent = 100 - storePercent;
            String memoryText = "已用" + storePercent + "% , 剩余" + temp_percent + "%";
            CommonUtils.showTextViewContent(memorySpaceShow, memoryText);
        }

    }

    /**
     * 加入到播放列表，并且从position位置开始播放
     *
     */
    public static void playSong(Context context, List<MpdclientEntity> dataList, int position) {
        if (context == null || dataList == null) {
            return;
        }

        // Every entry's path is collected in list order, so position indexes both dataList and
        // this path list.
        List<String> list = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            MpdclientEntity r = dataList.get(i);
            list.add(r.getPath());
        }
        // While a playing-influence task is active, the paths go to a confirm dialog. Otherwise
        // they are added to the play list and played straight away from position.
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(context,"addSongsListToPlayListAndPlay",null,"",list,position, true);

        } else {
            DeviceConnectManager.addSongsToPlayListAndPlay(context,list, position,true);
        }
    }

    /**
     * Same text as the resource-id version, but the title is given directly. An empty title gives
     * "".
     */
    public static String getClearAllCacheTitle(Context context, String titleName) {
        if (context == null || TextUtils.isEmpty(titleName)) {
            return "";
        }
        // 清缓存提示1
        String clearCacheHint1 = CommonUtils.getResourceString(context,
                R.string.clear_cache_hint_1);
        // 清缓存提示2
        String clearCacheHint2 = CommonUtils.getResourceString(context,
                R.string.clear_cache_hint_2);
        StringBuilder builder = new StringBuilder();
        builder.append(clearCacheHint1).append("【").append(titleName).append("】")
                .append(clearCacheHint2);

        return builder.toString();
    }

}
