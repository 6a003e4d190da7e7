/*
 * Binds a list of online songs to list rows showing title, artist and cover, and marks the row
 * whose name matches the current song title. setItems stores the list that getCount, getItem and
 * getView read, and rows reuse recycled views through SongViewHolder. For the matching row, the
 * player state from DeviceConnectManager picks between a running frame animation and a static
 * icon. Every other row shows the plain play icon.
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
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.device.DeviceConnectManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.List;

/**
 * 虾米专辑歌曲列表数据Adapter
 */
public class AlbumSongAdapter extends BaseAdapter {
    private static final String TAG = "XiamiAlbumSongListAdapter";

    private List<OnlineSong> songs;
    private Context context;

    private LayoutInflater inflater = null;

    /**
     * Created on the first bind of a playing row; a Handler built with no arguments posts to the
     * looper of the thread that created it, here the one calling getView.
     */
    private Handler handler;

    /**
     * 当前播放的位置
     */
    private int playPosition = -1;

    @SuppressLint("UseSparseArrays")
    public AlbumSongAdapter(Context context) {
        super();

        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the stored list in place, which is the caller's list too, and sends no
        // notification, so the list view only updates after the caller notifies it.
        if (songs != null) {
            songs.clear();
        }
    }

    @Override
    public int getCount() {
        if (songs != null) {
            return songs.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (songs != null) {
            return songs.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<OnlineSong> getItems() {
        return songs;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SongViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its child views
        // are cached in a holder stored as the tag; recycled rows get the holder back from the
        // tag.
        if (view == null) {
            holder = new SongViewHolder();

            view = inflater.inflate(R.layout.item_xiami_album_song_list_data, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_song_title);
            holder.descriptionText = (TextView) view.findViewById(R.id.tv_album_description);
            holder.songIcon = (ImageView) view.findViewById(R.id.iv_song_icon);
            holder.playIcon = (ImageView) view.findViewById(R.id.iv_himalaya_play);
            holder.playAnimationIcon = (ImageView) view.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayIcon = (ImageView) view.findViewById(R.id.iv_static_state_himalaya_play_animation);
            view.setTag(holder);
        } else {
            holder = (SongViewHolder) view.getTag();
        }

        OnlineSong song = null;
        // If the list is null or the position is out of range, the exception is printed, song
        // stays null, and the row's text and icons are not rebound.
        try {
            song = songs.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must give the animation icon an AnimationDrawable background, or this cast
        // throws.
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimationIcon.getBackground();
        String currentSongName = AppStateHelper.getCurrentSongTitle(context);
        if (song != null) {
            // 更新歌曲名称
            holder.titleText.setText(song.getSongName());
            // 更新歌手名称
            holder.descriptionText.setText(song.getArtistName());
            // 更新图片封面
            ImageLoader.getInstance().displayImage(song.getImageUrl(200), holder.songIcon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // Matching is by song name, so every row whose name equals the current title gets the
            // current-song icons, even when two songs share a name.
            if (!TextUtils.isEmpty(currentSongName) && currentSongName.equals(song.getSongName())) {
                // A player state of 2 takes the playing branch; any other value shows the row as
                // paused with the static icon.
                int state = DeviceConnectManager.getPlayerState();
                // 正在播放此条
                if (state == 2) {
                    // 显示gif动画
                    holder.playAnimationIcon.setVisibility(View.VISIBLE);
                    // 隐藏播放图标
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    // 隐藏静止icon
                    holder.staticPlayIcon.setVisibility(View.INVISIBLE);
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (handler != null) {
                        // The start is posted 300 milliseconds later through the handler instead
                        // of being called at once; the runnable keeps this row's
                        // AnimationDrawable.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // 播放动画
                                animation.start();
                            }
                        }, 300);
                    }
                } else {// 暂停此条
                    // 隐藏动画
                    holder.playAnimationIcon.setVisibility(View.INVISIBLE);
                    // 隐藏播放图标
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    // 显示静止icon
                    holder.staticPlayIcon.setVisibility(View.VISIBLE);
                    // 停止动画
                    animation.stop();
                }
            } else {
                // 隐藏静止icon
                holder.staticPlayIcon.setVisibility(View.INVISIBLE);
                // 隐藏动画
                holder.playAnimationIcon.setVisibility(View.INVISIBLE);
                // 播放图标可见
                holder.playIcon.setVisibility(View.VISIBLE);
                // 停止动画
                animation.stop();
            }
        }
        // Stores the position on the title view, so code holding that view can tell which row it
        // belongs to.
        holder.titleText.setTag(position);
        return view;
    }

    /**
     * 设置数据
     *
     * @param songs 虾米专辑歌曲详情数据
     */
    public void setItems(List<OnlineSong> songs) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list, and
        // clear, act on the same list.
        this.songs = songs;
    }

    /**
     * 设置当前播放的位置
     *
     * @param playPosition 当前播放的位置，默认为-1
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Caches the child views of one row, so they are looked up once per inflated view instead of
     * on every bind.
     */
    public static class SongViewHolder {
        // 歌曲名称
        TextView titleText;
        // 歌手名称
        TextView descriptionText;
        // 歌曲icon
        ImageView songIcon;
        // 播放图标
        ImageView playIcon;
        // 播放中动态图标
        ImageView playAnimationIcon;
        // 静止状态下动态图标
        ImageView staticPlayIcon;
    }
}
