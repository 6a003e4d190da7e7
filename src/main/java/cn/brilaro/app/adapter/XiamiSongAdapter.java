/*
 * Lists song search results with cover, title and artist, and marks one row as the current track.
 * That row shows a running animation when the device player state is 2 and a static icon
 * otherwise; every other row shows a plain play icon. The marked row is set through
 * setPlayPosition, and the view is refreshed by the caller. The animation starts through a handler
 * after a 300 ms delay.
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
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SearchXiamiInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索虾米歌曲适配器
 */
public class XiamiSongAdapter extends BaseAdapter {

    private List<SearchXiamiInfo> songs;

    private LayoutInflater inflater = null;

    private Context context;

    /**
     * -1 marks no row, so every row shows the plain play icon.
     */
    private int playPosition = -1;

    /**
     * Created lazily the first time a playing row is bound, then reused.
     */
    private Handler handler ;

    public static class SongViewHolder {
        ImageView iconView;

        ImageView playIconView;

        ImageView staticPlayIconView;

        ImageView playAnimationView;

        TextView titleView;

        TextView descriptionView; //描述
    }

    @SuppressLint("UseSparseArrays")
    public XiamiSongAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (this.songs != null) {
            this.songs.clear();
        }
    }

    @Override
    public int getCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return songs != null ? songs.get(position) : null;
    }

    public List<SearchXiamiInfo> getItems() {
        return songs;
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
        SongViewHolder holder;
        if (convertView == null) {
            holder = new SongViewHolder();
            convertView = inflater.inflate(R.layout.item_xiami_album_song_list_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_album_description);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playIconView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimationView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayIconView = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        SearchXiamiInfo item = null;
        // Any exception from the lookup, such as a null list or a position out of range, leaves
        // item null instead of being thrown.
        try {
            item = songs.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The background is cast to AnimationDrawable, so the layout must give this view an
        // animation-list background.
        final AnimationDrawable playAnimation = (AnimationDrawable) holder.playAnimationView.getBackground(); //播放动态动画
        // With no item, only the tag is set and the row keeps whatever a recycled view already
        // showed.
        if (item == null) {
            holder.titleView.setTag(position);
            return convertView;
        }

        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getArtist());

        ImageLoader.getInstance().displayImage(item.getPicture(), holder.iconView,
                DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

        // The three icon views are toggled so exactly one is visible: animation, static icon or
        // play icon.
        if (playPosition == position) {
            if (DeviceConnectManager.getPlayerState() == 2) {
                holder.playAnimationView.setVisibility(View.VISIBLE);
                holder.playIconView.setVisibility(View.INVISIBLE);
                holder.staticPlayIconView.setVisibility(View.INVISIBLE);

                if (handler == null) {
                    handler = new Handler();
                }
                if (handler != null) {
                    // start() runs 300 ms later on the handler's thread rather than during
                    // getView.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAnimation.start();
                        }
                    }, 300);
                }
            } else {
                holder.playAnimationView.setVisibility(View.INVISIBLE);
                holder.playIconView.setVisibility(View.INVISIBLE);
                holder.staticPlayIconView.setVisibility(View.VISIBLE);
                // Stopping also covers recycled views whose animation was running for another row.
                playAnimation.stop();
            }
        } else {
            holder.staticPlayIconView.setVisibility(View.INVISIBLE);
            holder.playAnimationView.setVisibility(View.INVISIBLE);
            holder.playIconView.setVisibility(View.VISIBLE);
            playAnimation.stop();
        }

        // The title's tag carries the row position for code that reads it from the view.
        holder.titleView.setTag(position);
        return convertView;
    }

    public void setItems(List<SearchXiamiInfo> songs) {
        this.songs = songs;
    }

    /**
     * Stores the new position without notifying; the caller must refresh the list for the icons to
     * change.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
