/*
 * ListView adapter for the songs on a USB source, plus static helpers that strip a file extension,
 * take the last path segment or test for a dot. Each row shows the entry's name with a fixed music
 * icon. A play mark appears on rows whose name contains the current song title while
 * DeviceConnectManager reports player state 2. The list is set by setItems and held by reference;
 * playPosition is only stored and read back through its accessors.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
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
import cn.brilaro.app.mpd.MpdclientEntity;

import java.util.List;

/**
 * USB 所有歌曲的适配器
 */
public class UsbMusicAllMusicAdapter extends BaseAdapter {
    private static final String TAG = "UsbMusicAllMusicAdapter";

    private Context context; // 当前上下文
    private LayoutInflater inflater = null;
    private List<MpdclientEntity> items;  //数据
    private Handler handler;
    private int playPosition = -1;  //记录被点击的item的position

    @SuppressLint("UseSparseArrays")
    public UsbMusicAllMusicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 去掉文件名的扩展名
     *
     * @param filePath
     * @return
     */
    public static String getFileNameNoEx(String filePath) {
        // Cuts at the last dot: "song.mp3" gives "song", "a.b.flac" gives "a.b" and ".hidden"
        // gives an empty string. A name without a dot, null or empty is returned unchanged.
        if ((filePath != null) && (filePath.length() > 0)) {
            //去掉最后一个"."及之后的部分
            int dot = filePath.lastIndexOf('.');

            if ((dot > -1) && (dot < (filePath.length()))) {
                return filePath.substring(0, dot);
            }
        }
        return filePath;
    }

    /**
     * 获取路径最后的文件名
     *
     * @param filePath
     * @return
     */
    public static String getFilePath(String filePath) {
        // Takes what follows the last slash: "/music/a.mp3" gives "a.mp3". A path ending in a
        // slash such as "dir/", one with no slash, null or empty is returned unchanged.
        if ((filePath != null) && (filePath.length() > 0)) {
            //取最后一个"/"之后的部分
            int dot = filePath.lastIndexOf('/');

            if ((dot > -1) && (dot < (filePath.length() - 1))) {
                return filePath.substring((dot + 1));
            }
        }
        return filePath;
    }

    //判断文件名中是否含有"."
    public static boolean noFilterFileName(String fileName) {
        // True when the name contains a dot anywhere, e.g. "a.mp3" or ".hidden"; false for
        // "readme", null or empty.
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length()))) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        if (items != null) {
            items.clear();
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
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final UsbMusicViewHolder holder;
        // Rows are recycled, so the seven child views are found once per inflated row and kept in
        // the holder stored as the tag.
        if (convertView == null) {
            holder = new UsbMusicViewHolder();
            convertView = inflater.inflate(R.layout.item_usb_music_data, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.fileCount = (TextView) convertView.findViewById(R.id.tv_file_count);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_song_play);
            holder.playMark = (ImageView) convertView.findViewById(R.id.iv_play_mark);

            holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_song_play_animation);
            holder.staticPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_static_state_song_play_animation);

            convertView.setTag(holder);
        } else {
            holder = (UsbMusicViewHolder) convertView.getTag();
        }

        MpdclientEntity itemOuter = null;
        // A null list or a bad position is printed and leaves itemOuter null; such a row keeps its
        // recycled content.
        try {
            itemOuter = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //播放动画资源
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();

        if (itemOuter != null) {
            // Every bind hides the count, the play icon and both animation views and resets the
            // icons, so only the title and the play mark vary between rows.
            holder.fileCount.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.playAnimation.setVisibility(View.GONE);
            holder.staticPlayAnimation.setVisibility(View.GONE);
            holder.icon.setBackgroundResource(R.drawable.music_icon);
            holder.playIcon.setBackgroundResource(R.drawable.ic_play_list_state);
            holder.title.setText(itemOuter.getName());

            //获取当前歌曲title
            String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
            if (!TextUtils.isEmpty(currentSongTitle)) {
                // Matching is by substring: a current title "Song" marks "Song.mp3" and also "My
                // Song Remix"; a title of a single space marks nothing.
                if (itemOuter.getName().contains(currentSongTitle) && !currentSongTitle.equals(" ")) {
                    // Player state 2 shows the mark; any other state hides it, even on the
                    // matching row.
                    if (DeviceConnectManager.getPlayerState() == 2) {
                        holder.playMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.playMark.setVisibility(View.GONE);
                    }
                } else {
                    holder.playMark.setVisibility(View.GONE);
                }
            }
        }

        //记录当前的position
        holder.title.setTag(position);
        return convertView;
    }

    public void setItems(List<MpdclientEntity> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public static class UsbMusicViewHolder {
        TextView title;
        TextView fileCount;
        ImageView icon;

        ImageView playIcon; //当前歌曲不正在播放时的图标

        ImageView playAnimation; //当前歌曲正在播放时的播放动画
        ImageView staticPlayAnimation; //当前歌曲正在播放时的静止播放动画

        ImageView playMark; //当前歌曲正在播放的标记
    }

}
