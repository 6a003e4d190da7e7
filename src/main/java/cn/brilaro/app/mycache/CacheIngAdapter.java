/*
 * Backs a list of cached songs and runs the delete flow behind each row's button. Each row shows a
 * serial number or a playing marker, a title and that button. A click stores the row's index and
 * entity in shared fields and opens a confirm dialog. Confirming posts MSG_CONFIRM_DELETE to the
 * handler, which shows a wait dialog and sends one of two requests through CacheNetworkDataHandle.
 * Entries under internal/music/records are deleted as files, and other entries are dropped by
 * sending a rebuilt playlist text. Results come back through the network callbacks or handler
 * messages and are passed on to a CacheIngCallback.
 */
package cn.brilaro.app.mycache;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The adapter is both the confirm dialog's callback and the network layer's result callback, so
 * both roles read and write the same selection fields below.
 */
public class CacheIngAdapter extends BaseAdapter implements
        StandardSelectDialog2.StandardSelectCallback2, CacheNetworkDataHandle.NetworkDataCallback {

    private static final String LOG_TAG = "CacheIngAdapter";

    private LayoutInflater inflater = null;

    /**
     * These are public so that code holding this handler can post delete results. For a failure,
     * msg.arg1 and msg.obj are passed on as the error code and the path.
     */
    public static final int MSG_DEL_FILE_SUCCESS = 2;//删除缓存成功
    public static final int MSG_DEL_FILE_FAILURE = 3;//删除缓存失败

    private List<MpdclientEntity> items;
    private Context context;

    /**
     * When true, getView leaves the row button's image as it is instead of setting the delete
     * icon.
     */
    private boolean cacheIng;//是否是正在缓存状态

    private StandardSelectDialog2 deleteDialog;

    /**
     * Holds the index of the row whose button was clicked last. MoreClickListener writes it, and
     * both the confirm step and the playlist rebuild read it to skip that row.
     */
    private int position;//当前选中的条目位置
    private MpdclientEntity selectedEntity;//被选中的条目

    /**
     * Posted only by confirm_StandardSelectDialog2, with the chosen index in arg1.
     */
    private static final int MSG_CONFIRM_DELETE = 1;//确认删除缓存条目

    private CacheIngCallback callback;
    /**
     * Defaults to true, so rows show their button until setCanDelete(false) is called.
     */
    private boolean canDelete = true;

    private CacheNetworkDataHandle networkManager;

    private CommonWaitDialog waitDialog;//加载框
    /**
     * Tracks whether the wait dialog is up. dismissWaitDialog does nothing while it is false, so a
     * second dismiss has no effect.
     */
    private boolean waitShowing;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter. The same instance is handed to the wait dialog and to the playlist
     * request.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg == null)
                return;

            int arg1 = msg.arg1;

            switch (msg.what) {

                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // 清除网络任务并关闭等待框
                    if (networkManager != null)
                        networkManager.clearTask();

                    dismissWaitDialog();
                    break;

                case MSG_CONFIRM_DELETE:
                    if (networkManager != null && selectedEntity != null) {
                        showWaitDialog();

                        // Records entries go through the file-delete request and are removed from
                        // the list right after it is sent, without waiting for its result.
                        if (selectedEntity.getPath().startsWith("internal/music/records")) {
                            networkManager.volley_delete_has_cache_file(context,
                                    ProtocolApi.getDeviceIP(), selectedEntity.getPath());

                            if (items != null && items.size() > 0) {
                                // arg1 is the index stored at click time, so the list must not
                                // change between the click and the confirm, or a different row is
                                // removed.
                                items.remove(arg1);
                                notifyDataSetChanged();

                                // Tells the callback once the last entry is gone.
                                if (items.size() == 0) {
                                    if (callback != null) {
                                        callback.hasCacheSongListIsNull();
                                    }
                                }
                            }
                        } else {
                            try {
                                // The third path segment is sent as the playlist name. For
                                // internal/music/stories/song.mp3 the split gives stories.
                                String[] strings = selectedEntity.getPath().split("/");
                                StringBuffer stringBuffer = new StringBuffer();
                                String currentStr = "";
                                String temp = "";

                                // 拼接除选中条目外的名称，超出长度限制时使用上一次的内容
                                for (int i = 0; ; i++) {
                                    if (i >= items.size()) {
                                        currentStr = temp;
                                        break;
                                    }

                                    if (i != position) {
                                        currentStr = stringBuffer.toString();
                                        stringBuffer.append(items.get(i).getName());
                                        stringBuffer.append("\n");
                                    }

                                    temp = stringBuffer.toString();
                                    if (temp.getBytes("utf-8").length >= 3066) {
                                        break;
                                    }
                                }

                                // Trimming drops the trailing newline before the end marker is
                                // added, so A\nC\n becomes A\nC\n#EOF\n\n. If the selected entry
                                // was the only one, the text is just the marker.
                                currentStr = currentStr.trim() + "\n#EOF\n\n";
                                Logger.i(LOG_TAG, "m3u length:" + currentStr.getBytes("utf-8").length);
                                // The length sent is the byte count of the URL-encoded text plus a
                                // fixed 5, not the raw length logged above.
                                long length = URLEncoder.encode(currentStr, "utf-8").getBytes("utf-8").length + 5;
                                Logger.i(LOG_TAG, "m3u length::" + length);
                                //播放列表删除文件
                                networkManager.volley_play_list_del(context, handler,
                                        ProtocolApi.getDeviceIP(),
                                        strings[2],
                                        selectedEntity.getName(),
                                        currentStr,
                                        length);

                            } catch (UnsupportedEncodingException e) {
                                // UTF-8 is a charset every Java platform must support, so this
                                // catch should not run. If it did, no request would be sent and
                                // the wait dialog would stay up.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case MSG_DEL_FILE_SUCCESS:
                    dismissWaitDialog();

                    if (callback != null) {
                        callback.del_song_success();//删除已缓存歌曲成功
                    }
                    break;

                case MSG_DEL_FILE_FAILURE:
                    dismissWaitDialog();
                    // arg1 carries the error code, and obj is expected to hold the failing path.
                    int temp = msg.arg1;

                    // A non-String obj makes the cast throw. The failure is still reported, with
                    // an empty path.
                    try {
                        String filePath = (String) msg.obj;
                        if (callback != null) {
                            callback.del_song_failure(temp, filePath);
                        }

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.del_song_failure(temp, "");
                        }
                    }
                    break;
            }
        }
    };


    public CacheIngAdapter(Context context) {

        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        this.context = (Activity) context;
        inflater = LayoutInflater.from(context);

        networkManager = new CacheNetworkDataHandle();
        // Registers the adapter for every network result, including the many it ignores below.
        networkManager.setICacheNetworkDataHandle(this);
    }

    /**
     * Stored in each row's tag so that recycled rows skip findViewById.
     */
    public static class CacheIngViewHolder {
        TextView serialNumberView;
        TextView titleView;
        TextView subTitleView;
        ImageView moreView;
        ImageView playingMarker; // 当前播放的条目标记
    }

    @Override
    public void cancel_StandardSelectDialog2() {

        dismissDeleteDialog();
    }

    /**
     * clear data list
     */
    public void clearData() {

        if (items != null) {
            // setItems keeps the caller's reference, so this empties the caller's list too. No
            // change notification is sent here.
            items.clear();
        }
    }

    /**
     * clear message handler
     */
    public void clearHandler() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // After this, confirm posts nothing and showWaitDialog hands null to the dialog, so
            // call it only once the adapter is no longer used.
            handler = null;
        }
    }

    /**
     * clear task
     */
    public void clearTask() {

        if (networkManager != null) {
            networkManager.clearTask();
        }
    }

    @Override
    public void confirm_StandardSelectDialog2() {

        // Dismissing nulls the dialog, so it is rebuilt on the next click. The delete is queued as
        // a message rather than run directly, so it starts on the handler's thread after this
        // callback returns.
        dismissDeleteDialog();

        if (selectedEntity != null) {
            Message msg = new Message();
            msg.arg1 = position;
            msg.what = MSG_CONFIRM_DELETE;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * dismiss wait dialog
     */
    public void dismissWaitDialog() {

        // All three conditions must hold. Clearing waitDialog makes showWaitDialog build a new one
        // next time.
        if (waitDialog != null && context != null && waitShowing) {
            waitDialog.dismissWaitDialog();
            waitShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public int getCount() {

        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public MpdclientEntity getItem(int position) {

        if (items != null) {
            // Unlike getEntity, this throws for an index out of range.
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CacheIngViewHolder holder;

        if (convertView == null) {
            holder = new CacheIngViewHolder();

            convertView = inflater.inflate(R.layout.item_has_cache_2_data, null);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.tv_song_sub_title);
            holder.moreView = (ImageView) convertView.findViewById(R.id.iv_more_select);
            holder.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker);
            convertView.setTag(holder);

        } else {
            holder = (CacheIngViewHolder) convertView.getTag();
        }

        // Numbers are 1-based, so row 0 shows 1.
        CommonUtils.showTextViewContent(holder.serialNumberView, (position + 1) + "");

        if (!isCacheIng()) {
            CommonUtils.setImageResource(holder.moreView, R.drawable.delete);
        }

        if (isCanDelete()) {
            CommonUtils.setViewVisibilityState(holder.moreView, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(holder.moreView, View.GONE);
        }

        MpdclientEntity entity = getEntity(items, position);
        if (entity != null) {

            // The title comes from the path-derived name if there is one. Otherwise it is the raw
            // name when the title is empty, and the title when it is not.
            String songName = CacheUtils.getCacheNameFromPath(entity.getName());

            if (!TextUtils.isEmpty(songName)) {
                CommonUtils.showTextViewContent(holder.titleView, songName);
            } else if (TextUtils.isEmpty(entity.getTitle())) {
                CommonUtils.showTextViewContent(holder.titleView, entity.getName());
            } else {
                CommonUtils.showTextViewContent(holder.titleView, entity.getTitle());
            }

            // Decides on every bind whether the serial number or the marker shows, so recycled
            // rows are reset.
            updatePlayingMarker(entity.getName(), holder.serialNumberView, holder.playingMarker);
        }

        // The row index travels in the button's tag, and a new listener object is created on every
        // bind.
        holder.moreView.setTag(position);
        holder.moreView.setOnClickListener(new MoreClickListener());

        return convertView;
    }

    /**
     * judge is cacheing
     */
    private boolean isCacheIng() {
        return cacheIng;
    }

    /**
     * judge can delete
     */
    public boolean isCanDelete() {
        return canDelete;
    }

    /**
     * setting cacheing
     *
     * @param cacheIng is cacheing
     */
    public void setCacheIng(boolean cacheIng) {
        this.cacheIng = cacheIng;
    }

    /**
     * setting can delete
     *
     * @param canDelete is can delete
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setIHasCacheSongList(CacheIngCallback iHasCacheSongList) {
        this.callback = iHasCacheSongList;
    }

    public void setItems(List<MpdclientEntity> items) {
        this.items = items;
    }

    /**
     * The network callbacks from here to volley_delete_cache_ing_file_success do nothing for this
     * adapter. Only the has-cache delete results further down act.
     */
    @Override
    public void volley_check_disk_capacity_info_error(int errorCode) {

    }

    @Override
    public void volley_check_disk_capacity_info_success(String totalSize,
                                                        String usedSize, String usedPercent, String percentLevel) {

    }

    @Override
    public void volley_check_download_ing_file_list_error(int errorCode) {

    }

    @Override
    public void volley_check_download_ing_file_list_success(
            List<CacheFileInfo> cacheFileInfoList) {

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

        // Shows the delete_failed text, a colon and the code; for code 5 the toast ends in :5.
        dismissWaitDialog();
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtils.getResourceString(context, R.string.delete_failed));
        sb.append(":");
        sb.append(errorCode);
        ViewUtils.showCenterToast_String(context, sb.toString(), Toast.LENGTH_SHORT);
    }

    @Override
    public void volley_delete_has_cache_file_success() {

        // Only closes the wait dialog, because the row was already removed when the request was
        // sent.
        dismissWaitDialog();
    }

    class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Reads the index that getView put in the tag and stores it, with its entity, where
            // the confirm step finds them. The entity is null if the index is no longer in the
            // list.
            int position = (Integer) v.getTag();
            MpdclientEntity entity = getEntity(items, position);

            CacheIngAdapter.this.position = position;
            CacheIngAdapter.this.selectedEntity = entity;

            switch (v.getId()) {

                case R.id.iv_more_select:
                    showDeleteDialog();
                    break;

                default:
                    break;
            }

        }

    }

    // 显示对话框
    private void showDeleteDialog() {

        // Built lazily, and built again after each dismiss, since dismissDeleteDialog nulls it.
        if (deleteDialog == null) {
            deleteDialog = new StandardSelectDialog2(
                    context,
                    R.style.CustomDialog,
                    CommonUtils.getResourceString(context,
                            R.string.determine_delete),
                    CommonUtils.getResourceString(context, R.string.confirm_3),
                    CommonUtils.getResourceString(context, R.string.cancel_2)
            );
            deleteDialog.setIcallBackStandardSelect(this);
        }

        if (deleteDialog != null) {
            deleteDialog.show();
        }
    }

    // 关闭对话框
    private void dismissDeleteDialog() {

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * show wait dialog
     */
    private void showWaitDialog() {
        // Reuses a dialog that is still held. The dialog is handed this adapter's handler, whose
        // DISMISS_WAITDIALOG case clears the network task.
        if (context != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, true);
        }

        if (waitDialog != null && context != null) {
            waitDialog.showWaitDialog(handler, R.string.are_being_dealt_with);
            waitShowing = true;
        }
    }

    /**
     * get data info
     *
     * @param entities list
     * @param index    position
     * @return entity
     */
    private MpdclientEntity getEntity(List<MpdclientEntity> entities, int index) {
        // Returns null for a null list or for an index the list rejects, printing the exception
        // instead of throwing it.
        if (entities == null) {
            return null;
        }

        MpdclientEntity entity = null;
        try {
            entity = entities.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    private void updatePlayingMarker(String name, TextView serialNumberView,
                                     ImageView playingMarker) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }

        // Only the last path segment is compared with the current song title, so
        // internal/music/records/a.mp3 matches a title of a.mp3.
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        if (name.contains("/")) {
            String[] temps = name.split("/");
            name = temps[temps.length - 1];
        }

        // 两者都不为空并且相等的情况，进行播放条目标记的显示
        if (!TextUtils.isEmpty(currentSongTitle) && !TextUtils.isEmpty(name) && name.equals(currentSongTitle)) {
            CommonUtils.setViewVisibilityState(serialNumberView, View.GONE);
            CommonUtils.setViewVisibilityState(playingMarker, View.VISIBLE);
        } // 恢复序号和当前播放标记的显示状态
        else {
            CommonUtils.setViewVisibilityState(serialNumberView, View.VISIBLE);
            CommonUtils.setViewVisibilityState(playingMarker, View.GONE);
        }
    }

    //selected single item call back
    public interface CacheIngCallback {
        /**
         * delete success
         */
        void del_song_success();

        /**
         * delete failure
         *
         * @param errorCode error code
         * @param fileInfo  file info
         */
        void del_song_failure(int errorCode, String fileInfo);

        /**
         * Called only by the records delete branch, when removing the entry leaves the list empty.
         */
        void hasCacheSongListIsNull();
    }
}
