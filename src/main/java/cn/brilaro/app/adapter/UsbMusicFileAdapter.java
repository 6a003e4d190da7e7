/*
 * Lists the files and folders of a USB drive as rows, choosing icons, title text and a count line
 * per entry. Root-level entries show a count whose wording depends on the entry's name text, while
 * deeper entries hide the count and show a cleaned-up file name. Three static helpers shape those
 * names. setItems, setMusicItems and setPlayPosition store values supplied by the caller, and
 * getView reads only the item list.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdMusicItem;
import cn.brilaro.app.pojo.UsbMusicFilePathInfo;

import java.util.List;

/**
 *
 * U盘中所有文件的adapter
 *
 */

public class UsbMusicFileAdapter extends BaseAdapter {
    private final static String TAG = "UsbMusicFilePathAdapter";

    private LayoutInflater inflater = null;
    private List<UsbMusicFilePathInfo> items; // U盘中所有文件
    //播放歌曲的位置
    private int playPosition = -1;
    private Context context;
    private List<MpdMusicItem> musicItems;
    private Handler handler;

    public static class UsbMusicViewHolder {
        TextView titleText;
        ImageView iconImage;
        ImageView playIcon;
        ImageView playAnimation;
        ImageView staticPlayAnimation;
        TextView countText;
    }

    @SuppressLint("UseSparseArrays")
    public UsbMusicFileAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     *
     * * 去除文件名后缀
     *
     * @param fileName
     * @return
     */
    public static String getFileNameNoEx(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int itemp = fileName.lastIndexOf('.');
            if (itemp > -1 && (itemp < (fileName.length()))) {
                fileName = fileName.substring(0, itemp);
            }
        }
        return fileName;
    }

    /**
     *
     * * 获取文件名称
     *
     * @param filePath
     * @return
     */
    public static String getFilePath(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int itemp = filePath.lastIndexOf("/");
            if (itemp > -1 && (itemp < (filePath.length() - 1))) {
                filePath = filePath.substring(itemp + 1);
            }
        }
        return filePath;
    }

    /**
     *
     * *判断是否显示文件名
     *
     * @param fileName
     * @return
     */
    public static boolean noFilterFileName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int itemp = fileName.lastIndexOf('.');
            if (itemp > -1 && (itemp < (fileName.length()))) {
                return true;
            }
        }
        return false;
    }

    // 清空adapter
    public void clear() {
        if (items != null){
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }else {
            return null;
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsbMusicViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new UsbMusicViewHolder();
            view = inflater.inflate(R.layout.item_usb_music_data, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_song_title);//歌曲名字
            holder.countText = (TextView) view.findViewById(R.id.tv_file_count);//歌曲的数量
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_song_icon); //歌曲左边图片
            holder.playIcon = (ImageView) view.findViewById(R.id.iv_song_play); //右边状态图标
            holder.playAnimation = (ImageView) view.findViewById(R.id.iv_song_play_animation);
            holder.staticPlayAnimation = (ImageView) view.findViewById(R.id.iv_static_state_song_play_animation);
            view.setTag(holder);
        } else {
            holder = (UsbMusicViewHolder) view.getTag();
        }
        // If the lookup throws, the trace is printed and item stays null. No field is then
        // rebound, so the row keeps its recycled content.
        UsbMusicFilePathInfo item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnimationDrawable volumeAnim = (AnimationDrawable) holder.playAnimation
                .getBackground();
        if (item != null) {
            //判断是否为根目录
            if (item.isRootPath()) {
                holder.countText.setVisibility(View.VISIBLE);
                // Root entries are told apart by name. "全部歌曲" shows the audio count, such as
                // "12条声音". "文件夹" shows "共N个" and drops the count's side icon.
                if ("全部歌曲".equals(item.getName())) {
                    //显示出U盘里音频文件的数量
                    holder.countText.setText(item.getCount() + "条声音");
                } else if ("文件夹".equals(item.getName())) {
                    //文件夹下有几个文件
                    holder.countText
                            .setText("共" + item.getCount() + "个");
                    //去掉文字旁的图标
                    holder.countText.setCompoundDrawables(null, null, null,
                            null);
                }
                // Folders and the all-music entry differ only in the left icon, and both use the
                // arrow on the right.
                if (item.isFiletype()) {//判断是否为文件夹 这时候的右边状态图标为箭头
                    holder.iconImage.setBackgroundResource(R.drawable.folder_icon);
                    holder.playIcon.setBackgroundResource(R.drawable.next_01);
                } else { // 是所有音频文件
                    holder.iconImage.setBackgroundResource(R.drawable.all_music);
                    holder.playIcon.setBackgroundResource(R.drawable.next_01);
                }
                //U盘音乐里所有文件类型以及音频名字
                holder.titleText.setText(item.getName());
            } else { // 下级目录
                // Below the root the count is hidden. Audio files get the play-state icon instead
                // of the arrow.
                holder.countText.setVisibility(View.GONE);
                if (item.isFiletype()) { // 是文件夹
                    holder.iconImage.setBackgroundResource(R.drawable.folder_icon);
                    holder.playIcon.setBackgroundResource(R.drawable.next_01);
                } else { // 是所有音频文件
                    holder.iconImage.setBackgroundResource(R.drawable.all_music);
                    holder.playIcon.setBackgroundResource(R.drawable.ic_play_list_state);
                }
                //设置音频名字
                if (noFilterFileName(item.getName())) {
                    holder.titleText.setText(getFilePath(item.getName()));
                } else {
                    holder.titleText.setText(getFileNameNoEx(getFilePath(item
                            .getName())));
                }

            }
        }

        holder.titleText.setTag(position);
        return view;
    }

    /**
     *
     * 设置adapter
     *
     * @param items
     */
    public void setItems(List<UsbMusicFilePathInfo> items) {
        this.items = items;
    }

    /**
     *
     * 设置音乐列表
     *
     * @param musicItems
     */
    public void setMusicItems(List<MpdMusicItem> musicItems) {
        this.musicItems = musicItems;
    }

    /**
     *
     * 设置播放位置
     *
     * @param playPosition
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
