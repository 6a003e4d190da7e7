/*
 * Binds a list of SongListInfo to list rows that show a 1-based serial number, title, optional
 * duration, and either a "more" button or an audition/lock icon chosen by authorityType. Each bind
 * picks the highlighted "playing" row either by playPosition, when it has been set away from -100,
 * or by matching the title against AppStateHelper's current song title. Taps on the two icons go
 * to one ItemClickListener, which reads the row index from the view tag. The "more" button opens
 * the shared FavoritesDialog2 and forwards make-card requests to ItemActionListener. The audition
 * icon either toggles device play/pause or asks the listener to audition that row. None of the
 * setters notify the list, so callers must call notifyDataSetChanged after changing data or state.
 */
package cn.brilaro.app.adapter;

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

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.FavoritesDialog2;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.util.List;

/**
 * 专辑内的歌曲的列表
 */
public class AlbumSongsAdapter extends BaseAdapter implements CacheNetworkDataHandle.NetworkDataCallback, FavoritesDialog2.CacheFileListener {
    private static final String TAG = "AlbumSongsAdapter";

    /**
     * Passed unchanged to the favorites dialog each time it is shown from the "more" button.
     */
    private boolean showNfc;
    private List<SongListInfo> items;
    /**
     * 0 shows the "more" button and no icon; 1 is an audition album, where rows marked listenable
     * get a play icon and the rest a lock; any other non-zero value puts a lock icon on every row.
     */
    private int authorityType;
    /**
     * When 1, tapping "more" overwrites the item's source field with a fixed label before it is
     * read.
     */
    private int payType;

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * -100 is the "not set" marker; while it holds, the playing row is found by title instead of
     * by index.
     */
    private int playPosition = -100;
    /**
     * One dialog instance is created here and reused for every row's "more" tap.
     */
    private FavoritesDialog2 favoritesDialog;

    private CacheNetworkDataHandle cacheNetwork;

    public AlbumSongsAdapter(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);

        cacheNetwork = new CacheNetworkDataHandle();
        // The cacheNetwork callbacks registered here are all empty below; the handle is only
        // passed on to the favorites dialog.
        cacheNetwork.setICacheNetworkDataHandle(this);
        favoritesDialog = new FavoritesDialog2();
        // 接受收藏对话框的相关监听
        favoritesDialog.setICreateCacheFile(this);
    }

    /**
     * Clears the caller's own list in place, because setItems keeps the reference; the view is not
     * notified.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * 创建缓存文件失败
     *
     * @param retCode
     */
    @Override
    public void createCacheFileError(int retCode) {
        CacheUtils.handleCreateCacheFileError(activity, retCode);
    }

    /**
     * 创建缓存文件成功
     */
    @Override
    public void createCacheFileSuccess() {
        Logger.i(TAG, "添加缓存成功");
        CacheUtils.handleCreateCacheFileSuccess(activity);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, so changes made through it show up in this adapter.
     */
    public List<SongListInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumSongViewHolder holder;
        final int itemPosition = position;
        // Read once per bind so that every branch below sees the same authority value.
        final int currentAuthorityType = authorityType;

        if (convertView == null) {
            holder = new AlbumSongViewHolder();
            convertView = inflater.inflate(R.layout.item_album_song, null);

            holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);

            holder.durationLayout = convertView.findViewById(R.id.layout_duration);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);

            holder.auditionState = (TextView) convertView.findViewById(R.id.tv_audition_state);
            holder.moreSelect = (ImageView) convertView.findViewById(R.id.iv_more_select);
            holder.auditionIcon = (ImageView) convertView.findViewById(R.id.iv_audition_state); // 试听或锁图标

            convertView.setTag(holder);
        } else {
            holder = (AlbumSongViewHolder) convertView.getTag();
        }

        // The number is position + 1, so row 0 shows "1".
        CommonUtils.showTextViewContent(holder.serialNumber, itemPosition + 1 + "");

        // getItemAt returns null instead of throwing for a null list or an out-of-range position;
        // in that case the row keeps its recycled contents.
        SongListInfo item = getItemAt(items, itemPosition);
        if (item != null) {
            String title = item.getTitle();
            String duration = item.getDuration();
            String picUrl = item.getCover_url();
            String from = item.getFrom();
            boolean isAudition = item.getIs_listen();

            CommonUtils.showTextViewContent(holder.title, title);

            // A null or empty duration hides the whole duration block rather than showing blank
            // text.
            if (TextUtils.isEmpty(duration)) {
                CommonUtils.setViewVisibilityState(holder.durationLayout, View.GONE);
            } else {
                CommonUtils.setViewVisibilityState(holder.durationLayout, View.VISIBLE);
                CommonUtils.showTextViewContent(holder.duration, duration);
            }


            // Trace: type 1 with a listenable item gives the audition label plus a play icon; type
            // 1 without it, or type 2, gives a lock icon and no label. In both cases "more" is
            // hidden.
            if (currentAuthorityType != 0) { // 处于锁定状态的
                CommonUtils.setViewVisibilityState(holder.auditionIcon, View.VISIBLE);
                CommonUtils.setViewVisibilityState(holder.moreSelect, View.GONE);

                // 专辑，根据isAudition是否是可试听歌曲
                if (currentAuthorityType == 1) {
                    if (isAudition) { // 试听图标
                        CommonUtils.setViewVisibilityState(holder.auditionState, View.VISIBLE);
                        CommonUtils.setImageResource(holder.auditionIcon, R.drawable.audition_play);
                    } else {
                        CommonUtils.setViewVisibilityState(holder.auditionState, View.GONE);
                        CommonUtils.setImageResource(holder.auditionIcon, R.drawable.ic_lock);
                    }
                } else { // 非试听专辑
                    CommonUtils.setViewVisibilityState(holder.auditionState, View.GONE);
                    CommonUtils.setImageResource(holder.auditionIcon, R.drawable.ic_lock);
                }

            } else {//歌单和非试听专辑
                CommonUtils.setViewVisibilityState(holder.auditionIcon, View.GONE);
                CommonUtils.setViewVisibilityState(holder.auditionState, View.GONE);
                CommonUtils.setViewVisibilityState(holder.moreSelect, View.VISIBLE);
            }

            // Runs after the icon setup above, so for a playing, listenable row it can replace the
            // play icon with a pause icon.
            bindItemState(item, holder.serialNumber, holder.title, holder.auditionIcon, position);

        }

        // =================== 设置监听 =====================
        // 其他点击事件
        ItemClickListener itemClickListener = new ItemClickListener();
        // Tag and listener are set again on every bind because recycled views still carry the
        // previous row's index.
        holder.moreSelect.setTag(itemPosition);
        holder.moreSelect.setOnClickListener(itemClickListener);

        holder.auditionIcon.setTag(itemPosition);
        holder.auditionIcon.setOnClickListener(itemClickListener);

        return convertView;
    }

    /**
     * 设置授权类型
     * <p>
     * 0：正常状态 <br/>
     * 1：试听专辑 <br/>
     *
     * @param authority_type
     */
    public void setAuthority_type(int authority_type) {
        this.authorityType = authority_type;
    }

    /**
     * May stay null; every use checks it first.
     */
    private ItemActionListener clickCallBack;

    public void setClickCallBack(ItemActionListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setItems(List<SongListInfo> items) {
        // Keeps the caller's list by reference without copying it.
        this.items = items;
    }

    /**
     * 1：喜马拉雅
     *
     * @param pay_type
     */
    public void setPay_type(int pay_type) {
        this.payType = pay_type;
    }

    /**
     * 设置当前播放的歌曲的位置
     *
     * @param playPosition
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * 设置是否显示NFC
     *
     * @param showNfc
     */
    public void setShowNFC(boolean showNfc) {
        this.showNfc = showNfc;
    }

    /**
     * 播放状态的设置
     *
     * @param serialNumber
     * @param title
     * @param imageView
     * @param isAudition
     */
    private void applyPlayingState(TextView serialNumber, TextView title, ImageView imageView, boolean isAudition) {
        // Highlights the row text. The icon is only switched for listenable items in an audition
        // album: pause while the device is playing, play otherwise.
        CommonUtils.setTextViewColor(activity, serialNumber, R.color.bottombar_choose_text_color);
        CommonUtils.setTextViewColor(activity, title, R.color.bottombar_choose_text_color);
        if (authorityType == 1) {
            if (isAudition) {
                // Playback state is sampled at bind time, so the icon changes only when the row is
                // bound again.
                boolean isPlaying = DMCApplication.getInstance().isDevicePlaying();
                if (isPlaying) {
                    CommonUtils.setImageResource(imageView, R.drawable.audition_pause);
                } else {
                    CommonUtils.setImageResource(imageView, R.drawable.audition_play);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SongListInfo getItem(int position) {
        // Unlike getItemAt, an out-of-range position here lets the list's exception propagate.
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Any exception from the lookup, including a negative index, is caught and turned into null.
     */
    private SongListInfo getItemAt(List<SongListInfo> items, int position) {
        if (items == null) {
            return null;
        }

        SongListInfo item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * 显示每一项的初始状态，区分播放与非播放
     *
     * @param item
     */
    private void bindItemState(SongListInfo item, TextView serialNumberTV, TextView songTitleTV, ImageView imageView, int position) {
        if (activity == null) {
            return;
        }

        // 获取当前歌曲的title
        String playingSongTitle = AppStateHelper.getCurrentSongTitle(activity);

        String songTitle = item.getTitle();
        boolean is_listen = item.getIs_listen();

        // Example: with playPosition 3, only row 3 is highlighted whatever its title. With -100,
        // every row whose title equals the current title is highlighted, including duplicates and
        // rows where both titles are null.
        if (playPosition != -100) { // 记录位置方式
            if (playPosition == position) { // 该条目位于记录的播放位置
                applyPlayingState(serialNumberTV, songTitleTV, imageView, is_listen);
            } else {
                applyNormalState(serialNumberTV, songTitleTV, imageView, is_listen);
            }
        } else { // 歌曲title方式
            if (TextUtils.equals(playingSongTitle, songTitle)) {
                applyPlayingState(serialNumberTV, songTitleTV, imageView, is_listen);
            } else {
                applyNormalState(serialNumberTV, songTitleTV, imageView, is_listen);
            }
        }

    }

    /**
     * 非播放时的样式
     */
    private void applyNormalState(TextView serialNumber, TextView title, ImageView imageView, boolean isAudition) {
        // Resets text colours. In an audition album it restores only the play icon of listenable
        // items, leaving lock icons set by getView untouched.
        CommonUtils.setTextViewColor(activity, serialNumber, R.color.default_gray_text_color);
        CommonUtils.setTextViewColor(activity, title, R.color.default_black_text_color);
        if (authorityType == 1) {
            if (isAudition) { // 可以试听，重置试听的图片
                CommonUtils.setImageResource(imageView, R.drawable.audition_play);
            }
        }
    }

    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the Integer index stored in getView; it is unboxed here.
            int position = (Integer) v.getTag();
            final SongListInfo songItem = getItemAt(items, position);

            switch (v.getId()) {
                case R.id.iv_more_select:
                    // 判断playUrl是否为空
                    if (songItem != null) {
                        final String songId = songItem.getId();
                        final String playUrl = songItem.getUrl_base64();

                        // 付费类型为 1 时，来源设为喜马拉雅
                        if (payType == 1) {
                            // This writes into the list item itself, so the changed source stays
                            // on it after the dialog closes.
                            songItem.setFrom("喜马拉雅");
                        }
                        final String from = songItem.getFrom();

                        // With no base64 play URL a toast is shown and the dialog never opens.
                        if (TextUtils.isEmpty(playUrl)) {
                            ViewUtils.showCenterToast_Int(activity, R.string.hint_play_url_is_null, Toast.LENGTH_SHORT);
                        } else {
                            if (favoritesDialog != null) {
                                favoritesDialog.showFavoritesDialog(activity, cacheNetwork, songItem, false, showNfc, false);
                                // 收藏对话框中制卡的回调
                                favoritesDialog.setICallBackFavoritesDialogMakeCard(new FavoritesDialog2.FavoritesActionListener() {

                                    @Override
                                    public void makeCard() {
                                        if (clickCallBack != null) {
                                            // For this one source label the card is made with an
                                            // empty URL instead of the item's URL.
                                            if ("早教频道".equals(from)) {
                                                clickCallBack.makeCard(songId, "");
                                            } else {
                                                clickCallBack.makeCard(songId, playUrl);
                                            }
                                        }
                                    }

                                    @Override
                                    public void showBelongsAlbums() {
                                        // 不用处理
                                    }
                                });
                            }
                        }
                    }

                    break;
                case R.id.iv_audition_state: // 试听图标
                    // Only rows with a non-zero authority type show this icon, so this branch runs
                    // only for audition or locked albums.
                    if (songItem == null) {
                        break;
                    }
                    // 首先判断本机是否处于播放状态，以及播放的歌曲是否是本歌曲，根据情况进行相应的处理
                    String playingSongTitle = AppStateHelper.getCurrentSongTitle(activity);
                    String hisSongTitle = songItem.getTitle();
                    boolean isAudition = songItem.getIs_listen();
                    boolean isPlaying = DMCApplication.getInstance().isDevicePlaying(); // 正在播放：判断是点击条目还是控制播放状态

                    // Decision: an audition album with a listenable item toggles pause/play when
                    // its title is the current song, and otherwise delegates to
                    // audition(position). A non-listenable item shows the pay-for-album toast. Any
                    // other authority type shows the VIP toast.
                    if (authorityType == 1) { // 试听专辑
                        if (isAudition) {
                            if (TextUtils.equals(playingSongTitle, hisSongTitle)) {
                                if (isPlaying) {
                                    DeviceConnectManager.pause(activity);
                                } else {
                                    DeviceConnectManager.play(activity);
                                }
                            } else { // 不是同一首歌，那么以点击条目的方式处理
                                if (clickCallBack != null) {
                                    clickCallBack.audition(position);
                                }
                            }

                        } else {
                            ViewUtils.showCenterToast_Int(activity, R.string.play_after_pay_album, Toast.LENGTH_SHORT);
                        }
                    } else { // 非试听专辑
                        ViewUtils.showCenterToast_Int(activity, R.string.play_after_pay_vip, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    public static class AlbumSongViewHolder {
        View durationLayout;
        TextView serialNumber;
        TextView title;
        TextView duration;

        TextView auditionState;

        ImageView moreSelect;
        ImageView auditionIcon; // 试听或锁图标
    }

    /**
     * 其他点击事件
     */
    public interface ItemActionListener {

        void audition(int position);

        void makeCard(String songId, String playUrl);
    }

    /**
     * This and the other empty volley_* methods exist only to satisfy NetworkDataCallback; no
     * network result changes this adapter.
     */
    @Override
    public void volley_check_disk_capacity_info_error(int retCode) {
    }

    @Override
    public void volley_check_disk_capacity_info_success(String from, String name, String cost_amount, String display) {
    }

    @Override
    public void volley_check_download_ing_file_list_error(int retCode) {
    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> info) {
    }

    @Override
    public void volley_create_cache_file_error(int retCode) {
    }

    @Override
    public void volley_create_cache_file_success() {
    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int retCode) {
    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_all_has_cache_file_error(int retCode) {
    }

    @Override
    public void volley_delete_all_has_cache_file_success() {
    }

    @Override
    public void volley_delete_cache_ing_file_error(int retCode) {
    }

    @Override
    public void volley_delete_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_has_cache_file_error(int retCode) {
    }

    @Override
    public void volley_delete_has_cache_file_success() {
    }
}
