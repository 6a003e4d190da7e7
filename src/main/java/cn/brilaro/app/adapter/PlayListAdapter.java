/*
 * Shows the playback queue in a list. Each row has a serial number, a title, an optional artist
 * line and a delete button. The row whose title matches the current song swaps its number for a
 * playing marker while the player state is 2. Pressing delete calls
 * DeviceConnectManager.deleteSong with the row position, then posts a message to a Handler that
 * removes that index from the local list and refreshes the widget. The list is shared by reference
 * with the caller of setItems, so that removal also changes the caller's list.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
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

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.PlayListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.List;

/**
 * PlayListAdapter
 *
 * @Descrip 播放列表的Adapter
 */
public class PlayListAdapter extends BaseAdapter {
    private static final String TAG = "PlayListAdapter";
    /**
     * The what code of the remove-row message that handler acts on.
     */
    private static final int REMOVE_WHAT = 1;

    private List<PlayListInfo> items;
    private Context context;

    private LayoutInflater inflater = null;
    /**
     * Starts at -1. getPlayPosition returns it, and handler compares removed indices against it.
     */
    private int playPosition = -1;

    public void setPlayPosition(int playPosition) {
    }

    @SuppressLint("UseSparseArrays")
    public PlayListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        Logger.i(TAG, playPosition + "");

    }

    public void clear() {
        if (items != null) items.clear();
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
     * Returns null when no list is set, but a position past the end still throws.
     */
    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    public List<PlayListInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the PlayListHolder tag, so every bind must reset the marker,
     * number, subtitle and delete tag.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayListHolder holder;
        if (convertView == null) {
            holder = new PlayListHolder();
            convertView = inflater.inflate(R.layout.item_playlist_data, null);
            holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.songTitle = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.songSubtitle = (TextView) convertView.findViewById(R.id.tv_song_sub_title);
            holder.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_playlist_delete);
            convertView.setTag(holder);
        } else {
            holder = (PlayListHolder) convertView.getTag();
        }

        // This reads items directly, so getView needs a non-null list. The widget asks for views
        // only while getCount is positive, and that holds only when a list is set.
        PlayListInfo item = items.get(position);
        if (item != null) {
            String title = item.getSongTitle();
            String artist = item.getArtist();
            CommonUtils.showTextViewContent(holder.songTitle, title);
            // Serial numbers start at 1: position 0 shows "1".
            CommonUtils.showTextViewContent(holder.serialNumber, position + 1 + "");

            // An empty or null artist, or the literal text "null", counts as no artist. In those
            // cases the subtitle is set to GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(artist) || artist.equals("null")) {
                CommonUtils.setViewVisibilityState(holder.songSubtitle, View.GONE);
            } else {
                CommonUtils.showTextViewContent(holder.songSubtitle, item.getArtist());
                CommonUtils.setViewVisibilityState(holder.songSubtitle, View.VISIBLE);
            }

            updateNowPlaying(holder, title, position);
        }

        // The row position is stored on the button as its tag, and DeleteClickListener reads it
        // back as an Integer. It is set on every bind so that a recycled row deletes the song now
        // shown in it.
        holder.deleteButton.setOnClickListener(new DeleteClickListener());
        holder.deleteButton.setTag(position);

        return convertView;
    }

    public void setItems(List<PlayListInfo> items) {
        this.items = items;
    }

    /**
     * A row matches the now-playing title from AppStateHelper when the two are equal or the stored
     * title ends with the row title. For example, a stored "Artist - Song" matches the row "Song".
     * A matching row shows the playing marker only while getPlayerState() returns 2, and every
     * other case shows the serial number. Nothing is changed when the title is empty or context is
     * null, so a recycled row then keeps its earlier marker state.
     */
    private void updateNowPlaying(PlayListHolder holder, String title, int position) {
        if (holder != null && !TextUtils.isEmpty(title)) {
            if (context != null) {
                String nowplayingTitle = AppStateHelper.getCurrentSongTitle(context);
                if (!TextUtils.isEmpty(nowplayingTitle) && (nowplayingTitle.endsWith(title) || title.equals(nowplayingTitle))) {
                    if (DeviceConnectManager.getPlayerState() == 2) { // 正在播放
                        showPlaying(holder.playingMarker, holder.serialNumber);
                    } else {
                        showPaused(holder.playingMarker, holder.serialNumber);
                    }
                } else {
                    showPaused(holder.playingMarker, holder.serialNumber);
                }
            }
        }
    }

    private void showPlaying(ImageView playingMarker, TextView serialNumber) {
        CommonUtils.setViewVisibilityState(playingMarker, View.VISIBLE);
        CommonUtils.setViewVisibilityState(serialNumber, View.GONE);
    }

    private void showPaused(ImageView playingMarker, TextView serialNumber) {
        CommonUtils.setViewVisibilityState(playingMarker, View.GONE);
        CommonUtils.setViewVisibilityState(serialNumber, View.VISIBLE);
    }

    /**
     * PlayListHolder
     * @Descp 保存播放列表View控件的容器
     */
    public static class PlayListHolder {
        public ImageView playingMarker;//播放状态的标识
        public TextView serialNumber; //序号
        public TextView songTitle;	//歌曲名
        public TextView songSubtitle;
        public ImageView deleteButton;  //删除按钮
    }


    // 删除事件的回调
    class DeleteClickListener implements View.OnClickListener {
        /**
         * Acts only on the delete button id and takes the position from the tag that getView set.
         */
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.iv_playlist_delete:
                    deleteSong(index);
                    break;
            }
        }

        /**
         * 删除指定的歌曲
         * @param position 歌曲在列表中的位置
         */
        private void deleteSong(int position) {
            // The device is asked to delete first. The local removal is then posted to the handler
            // rather than done here, so the list edit and notifyDataSetChanged run on the
            // handler's Looper.
            DeviceConnectManager.deleteSong(context, position);
            Message msg = new Message();
            msg.arg1 = position;
            msg.what = REMOVE_WHAT;
            handler.sendMessage(msg);
        }
    }

    /**
     * Made with the no-argument constructor, so it runs messages on the Looper of the thread that
     * built the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            int index = msg.arg1;

            switch (msg.what) {
                case REMOVE_WHAT:
                    // Indices at or past the current size are skipped, for example when the list
                    // shrank or was replaced between the click and the message being handled.
                    if (index >= items.size()) break;
                    // arg1 is an int, so this calls List.remove(int) and removes by position, not
                    // by object.
                    items.remove(msg.arg1);
                    if (index < playPosition) setPlayPosition(index);
                    else setPlayPosition(playPosition);
                    notifyDataSetChanged();

                    break;
            }
        }
    };

}
