/*
 * Backs a ListView of SongListInfo rows: setItems stores the caller's list and decides whether
 * covers are shown, and getView binds each recycled row from that list and marks the playing row.
 * The playing row is picked in one of two ways. When playPosition holds a recorded value, only the
 * row at that index is marked. While playPosition is still -100, each song's title is compared
 * with the current song title from AppStateHelper. One MoreClickListener serves every row's more
 * button, reading the row index from the view tag and passing the song to the registered
 * ClickMoreListener. Of the cache callbacks, only createCacheFileError and createCacheFileSuccess
 * act, delegating to CacheUtils.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.dialog.FavoritesDialog2;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongListAdapter2 extends BaseAdapter implements CacheNetworkDataHandle.NetworkDataCallback, FavoritesDialog2.CacheFileListener {
    private static final String TAG = "SongListAdapter";

    /**
     * Holds the caller's list itself, not a copy, so clear() and getItems() act on the same list
     * that was passed to setItems.
     */
    private List<SongListInfo> songs;
    private ClickMoreListener clickMoreListener;
    /**
     * One listener instance is shared by all rows; it tells rows apart by the position that
     * getView stores in each more button's tag.
     */
    private final MoreClickListener moreClickListener;

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Read by loadCover and showNotPlayingIcon; set only by updateCoverVisibility and
     * checkDuplicateCovers.
     */
    private boolean showCover = false;
    /**
     * -100 means no position is recorded; while it holds, bindPlayingMarker matches titles
     * instead, otherwise only the row whose index equals this value is marked as playing.
     */
    private int playPosition = -100;//记录播放该歌单时的播放位置
    /**
     * Cleared once a list longer than three has been judged, after which later setItems calls keep
     * the existing showCover value.
     */
    private boolean imageCalcEnabled = true;//是否可以计算图片，最多计算一次
    // 构造函数中需要创建的变量
    @SuppressLint("UseSparseArrays")
    public SongListAdapter2(Context context) {
        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.moreClickListener = new MoreClickListener();
    }
    public void clear() {
        if (this.songs != null) {
            // Empties the list passed to setItems in place; nothing here tells the ListView to
            // redraw.
            this.songs.clear();
        }
    }
    /**添加缓存任务**/
    @Override
    public void createCacheFileError(int errorCode) {
        // Both cache-file callbacks hand the outcome to CacheUtils together with the Activity
        // captured in the constructor.
        CacheUtils.handleCreateCacheFileError(activity, errorCode);
    }
    @Override
    public void createCacheFileSuccess() {
        Logger.i(TAG, "添加缓存成功");
        CacheUtils.handleCreateCacheFileSuccess(activity);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn before setItems is called.
        return this.songs != null ? this.songs.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // Unlike getSongAt, an out-of-range position throws here rather than returning null.
        return this.songs != null ? this.songs.get(position) : null;
    }
    public List<SongListInfo> getItems() {
        return this.songs;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * 记录进行该歌单播放后的 播放位置
     */
    public int getPlayPosition() {
        return playPosition;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_song_list_data, null);
            viewHolder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);//序列号
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);//封面
            viewHolder.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker);//播放点标识
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_song_title);//标题
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_song_sub_title);//小标题
            viewHolder.from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.moreSelect = (ImageView) convertView.findViewById(R.id.iv_more_select);//更多按钮
            viewHolder.play = (ImageView) convertView.findViewById(R.id.iv_play);
            // The holder rides on the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置序号
        int serialNumber = position + 1;
        // The serial number is one-based (position 0 shows 1); whether it is visible is decided
        // later by bindPlayingMarker.
        CommonUtils.showTextViewContent(viewHolder.serialNumber, serialNumber + "");
        //具体信息
        //try-catch 防止角标越位异常
        SongListInfo songInfo = getSongAt(this.songs, position);
        if (songInfo != null) {
            String title = songInfo.getTitle();
            String subTitle = songInfo.getSub_title();
            String coverUrl = songInfo.getCover_url();
            String from = songInfo.getFrom();
            // The source label shows only when from equals this exact string; any other value,
            // including null, hides it, which a recycled row needs.
            if (TextUtils.equals(from, "喜马拉雅")) {
                viewHolder.from.setVisibility(View.VISIBLE);
            } else {
                viewHolder.from.setVisibility(View.GONE);
            }
            showTitle(viewHolder.title, title);
            setSubTitle(viewHolder.subTitle,subTitle);
            // loadCover runs before bindPlayingState so the playing-state step can hide the cover
            // again for the playing row; in the other order the cover would reappear over the
            // marker.
            loadCover(viewHolder.cover, coverUrl);
            //播放点标识
            bindPlayingState(songInfo,  viewHolder.cover, viewHolder.playingMarker, viewHolder.serialNumber, coverUrl, position);
        }

        // Setting the tag on every bind keeps a recycled button pointing at its current row rather
        // than the one it was first built for.
        viewHolder.moreSelect.setTag(position);
        viewHolder.moreSelect.setOnClickListener(moreClickListener);
        return convertView;
    }

    public void setClickMoreListener(ClickMoreListener clickMoreListener) {
        this.clickMoreListener = clickMoreListener;
    }

    public void setItems(List<SongListInfo> songs) {
        this.songs = songs;
        // Runs on every call, but once a list of four or more items has been judged,
        // imageCalcEnabled is false and the earlier decision stays.
        updateCoverVisibility(this.songs);
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void volley_check_disk_capacity_info_error(int errorCode) {

    }

    @Override
    public void volley_check_disk_capacity_info_success(String googleStorage, String bakStorage, String usedStorage, String totalStorage) {

    }

    @Override
    public void volley_check_download_ing_file_list_error(int errorCode) {

    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> result) {

    }

    @Override
    public void volley_create_cache_file_error(int errorCode) {

    }

    @Override
    public void volley_create_cache_file_success() {

    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int errorCode) {

    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_all_has_cache_file_error(int errorCode) {

    }

    @Override
    public void volley_delete_all_has_cache_file_success() {

    }

    @Override
    public void volley_delete_cache_ing_file_error(int errorCode) {

    }

    @Override
    public void volley_delete_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_has_cache_file_error(int errorCode) {

    }

    @Override
    public void volley_delete_has_cache_file_success() {

    }

    /**本页面对外的回调接口
     */
    public interface ClickMoreListener {
        void clickMore(SongListInfo songInfo);
    }
    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView and unboxes to the row index.
            int position = (int) v.getTag();
            SongListInfo songInfo = getSongAt(songs, position);
            if (songInfo == null) {
                return;
            }
            if (v.getId() == R.id.iv_more_select) {
                // Songs with no encoded play URL get a toast and are not forwarded, so
                // ClickMoreListener only receives songs with a non-empty getUrl_base64().
                if(TextUtils.isEmpty( songInfo.getUrl_base64())){
                    ViewUtils.showCenterToast_Int(activity, R.string.hint_play_url_is_null, Toast.LENGTH_SHORT);
                    return;
                }
                if (clickMoreListener != null) {
                    clickMoreListener.clickMore(songInfo);
                }
            }
        }
    }

    private void showTitle(TextView songTitle, String title){
        CommonUtils.showTextViewContent(songTitle, title);
    }
    /**
     * 统一判断是否显示封面：前一半歌曲的封面若全部相同，就不显示图片
     */
    private void updateCoverVisibility(List<SongListInfo> listInfos) {
        // A null list turns covers off but leaves imageCalcEnabled untouched, so the next non-null
        // list is still judged.
        if (listInfos == null) {
            this.showCover = false;
            return;
        }
        //是否可以计算图片
        if (!isImageCalcEnabled()) {
            Logger.i(TAG, "不能计算图片");
            return;
        }
        int totalCount = listInfos.size();
        int partCount = totalCount / 2;
        Logger.i(TAG, "总图片数 : " + totalCount);
        // Lists of up to three items show covers and do not clear imageCalcEnabled.
        if (totalCount <= 3) {
            Logger.i(TAG, "总图片数少，可加载封面");
            this.showCover = true;
            return;
        }
        //如果走到这里了，那就判断完了下面数据，都不需要再遍历
        setImageCalcEnabled(false);
        Logger.i(TAG, "对比的图片数 : " + partCount + "，若相同的图片有" + partCount + "这么多，那就不显示图片");
        List<String> coverUrls = new ArrayList<>();
        for (int i = 0; i < partCount; i++) {
            //遍历每个items,获取封面数据
            String coverUrl = listInfos.get(i).getCover_url();
            coverUrls.add(coverUrl);
        }
        //统计数组中相同的元素个数
        int sameCount = 0;
        if (partCount > 0) {
            // Counts how many of the first partCount URLs equal the first one;
            // Collections.frequency matches null with null, so missing URLs count as identical.
            // Example: 10 songs give partCount 5, and if URLs 0 to 4 are all the same, sameCount
            // is 5.
            sameCount = Collections.frequency(coverUrls, coverUrls.get(0));
        }
        Logger.i(TAG, "相同的个数：" + sameCount);
        //检查是否显示封面
        checkDuplicateCovers(sameCount, partCount);
    }
    private boolean isImageCalcEnabled() {
        return imageCalcEnabled;
    }
    private void setImageCalcEnabled(boolean enabled) {
        imageCalcEnabled = enabled;
    }
    /**
     * 相同封面的个数达到对比的图片数时，不显示封面
     *
     * @param duplicateNum 相同封面的个数
     * @param partCount    对比的图片数（总数的一半）
     */
    private void checkDuplicateCovers(int duplicateNum, int partCount) {
        // Covers are hidden only when every compared URL equals the first: with partCount 5,
        // sameCount 5 hides them and sameCount 4 shows them; partCount 0 shows them.
        if (partCount == 0 || duplicateNum < partCount) {
            Logger.i(TAG, "可加载封面");
            this.showCover = true;
        } else {
            Logger.w(TAG, "相同封面图片过多，不显示图片");
            this.showCover = false;
        }
    }
    /**绑定播放标记
     */
    private void bindPlayingMarker(SongListInfo songInfo, ImageView coverView, ImageView playingMarker, TextView serialNumberView, String coverUrl, int position) {
        if (playingMarker == null || serialNumberView == null || songInfo == null || activity == null) {
            return;
        }
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(activity);
        String songTitle = songInfo.getTitle();
        //进入后播放
        if (playPosition != -100) {
            //进行歌单排序或者跳转到其他页面，不重新会调用adapter，要记录进行该操作前的播放位置
            if (playPosition == position) {
                showPlayingIcon(playingMarker, coverView, serialNumberView);
            } else {
                showNotPlayingIcon(playingMarker, coverView, serialNumberView, coverUrl);
            }
        } else {
            //进入前播放
            if (!TextUtils.isEmpty(currentSongTitle) && !TextUtils.isEmpty(songTitle) && songTitle.equals(currentSongTitle)) {
                showPlayingIcon(playingMarker, coverView, serialNumberView);
            } else {
                showNotPlayingIcon(playingMarker, coverView, serialNumberView, coverUrl);
            }
        }
    }

    /**
     * 加载歌曲封面
     *
     * @param cover    封面视图
     * @param coverUrl 封面地址
     */
    private void loadCover(ImageView cover, String coverUrl) {
        //无封面图片地址，也不显示图片 || 有封面图片地址，但不显示图片
        if (TextUtils.isEmpty(coverUrl) && !showCover || !TextUtils.isEmpty(coverUrl) && !showCover) {
            CommonUtils.setViewVisibilityState(cover, View.GONE);
        } else {
            //无封面图片地址，但显示图片 || 有封面图片地址，显示图片
            if (TextUtils.isEmpty(coverUrl) && showCover) {
                CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
                ImageLoader.getInstance().displayImage(coverUrl, cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            } else {
                CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
                ImageLoader.getInstance().displayImage(coverUrl, cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            }
        }
    }

    /**
     * 设置歌曲子标题
     *
     * @param subTitleView 子标题视图
     * @param subTitle     子标题
     */
    private void setSubTitle(TextView subTitleView, String subTitle) {
        if (subTitleView == null) {
            return;
        }
        // Hidden rather than left as is when empty, so a recycled row does not show the previous
        // song's subtitle.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }
    private void bindPlayingState(SongListInfo songInfo,  ImageView coverView, ImageView playingMarker, TextView serialNumberView, String coverUrl, int position) {
        bindPlayingMarker(songInfo,  coverView, playingMarker, serialNumberView, coverUrl, position);
    }

    /**缓存item对象
     */
    public static class ViewHolder {
        TextView serialNumber;//序列号
        ImageView cover;//封面
        ImageView playingMarker;//播放点
        TextView title;//标题
        TextView subTitle;
        TextView from;
        ImageView moreSelect;//更多按钮
        ImageView play;
    }
    /**
     * 显示播放点
     */
    private void showPlayingIcon(ImageView playingMarker, ImageView coverView, TextView serialNumberView) {
        // For the playing row the marker takes the place of both the serial number and the cover.
        CommonUtils.setViewVisibilityState(playingMarker, View.VISIBLE);
        CommonUtils.setViewVisibilityState(serialNumberView, View.GONE);
        CommonUtils.setViewVisibilityState(coverView, View.GONE);
    }

    /**
     * 不显示播放标记，按封面情况显示序号或封面
     *
     * @param playingMarker   播放点标记视图
     * @param serialNumberView 序号视图
     * @param imageCover       封面视图
     * @param coverUrl         封面地址
     */
    private void showNotPlayingIcon(ImageView playingMarker, ImageView imageCover, TextView serialNumberView, String coverUrl) {
        CommonUtils.setViewVisibilityState(playingMarker, View.GONE);
        //无封面图片地址，也不显示图片 || 有封面图片地址，但不显示图片
        if (TextUtils.isEmpty(coverUrl) && !showCover || !TextUtils.isEmpty(coverUrl) && !showCover) {
            CommonUtils.setViewVisibilityState(serialNumberView, View.VISIBLE);
        } else {
            //无封面图片地址，但显示图片 || 有封面图片地址，显示图片
            if (TextUtils.isEmpty(coverUrl) && showCover) {
                CommonUtils.setViewVisibilityState(serialNumberView, View.GONE);
            } else {
                CommonUtils.setViewVisibilityState(imageCover, View.VISIBLE);
            }
        }
    }
    /**根据位置获取其中的对象
     */
    private SongListInfo getSongAt(List<SongListInfo> listInfos, int position) {
        if (listInfos == null) return null;
        SongListInfo songInfo = null;
        try {
            // Any exception, such as IndexOutOfBoundsException for a stale position, is printed
            // and becomes a null return, which callers treat as no row.
            songInfo = listInfos.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songInfo;
    }
}
