/*
 * Lists OnlineSong tracks with title, artist and cover image, and marks the track whose name
 * equals the current song title from AppStateHelper. For that row, player state 2 from
 * DeviceConnectManager shows a running animated icon, and any other state shows a static icon. All
 * other rows show the plain play icon. Rows are recycled through a holder in the view's tag. The
 * adapter also keeps a play position that callers set and read.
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
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.selvanix.sdk.entities.OnlineSong;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 虾米音乐  [专辑] 的歌曲列表
 */
public class OnlineSongAdapter extends BaseAdapter{

    private Context context;
    private List<OnlineSong> items;
    private LayoutInflater inflater = null;

    /**
     * Starts at -1 until setPlayPosition is called; getView does not read it.
     */
    private int  playPosition = -1;  //当前播放位置
    /**
     * Created on first need in getView. It posts to the looper of the thread that first binds a
     * playing row, and all later rows share it.
     */
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public OnlineSongAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class SongViewHolder{
        TextView titleView;      //title View
        TextView descriptionView;  //文字描述View
        ImageView iconView;       //图标View
        ImageView playIcon;       //[播放]图标
        ImageView playAnimIcon;
        ImageView staticPlayIcon;
    }

    /**
     * Empties the list held from setItems in place.
     */
    public void clear() {
        if(items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<OnlineSong> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;

        // A new row is inflated and its six views are cached in a holder stored in the tag.
        // Recycled rows reuse that holder.
        if(convertView == null){
            holder = new SongViewHolder();

            convertView = inflater.inflate(R.layout.item_xiami_album_song_list_data, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_song_title);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.tv_album_description);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);

            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);//动画状态
            holder.staticPlayIcon = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);//静止状态

            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        OnlineSong info = null;
        try {
            // A null list or an out-of-range index leaves info null. Only the tag at the end of
            // the method is then updated.
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The layout must give the animation view an AnimationDrawable background, or this cast
        // fails. The same drawable is started or stopped below according to the row's state.
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimIcon.getBackground();

        // Read once per getView call. An empty title marks no row as current.
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        if(info != null){
            holder.titleView.setText(info.getSongName());
            holder.descriptionView.setText(info.getArtistName());

            //背景图
            ImageLoader.getInstance().displayImage(info.getImageUrl(200), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // Matching is by song name, so two tracks with the same name are both marked as
            // current.
            if(!TextUtils.isEmpty(currentSongTitle) && currentSongTitle.equals(info.getSongName())){
                // 2: 播放中状态
                if(DeviceConnectManager.getPlayerState() == 2){
                    holder.playAnimIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayIcon.setVisibility(View.INVISIBLE);


                    // The animation start is posted 300 ms later instead of being called directly
                    // here.
                    if(handler == null){
                        handler = new Handler();
                    }

                    if(handler != null){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animation.start();
                            }
                        }, 300);
                    }

                }
                else{
                    holder.playAnimIcon.setVisibility(View.INVISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayIcon.setVisibility(View.VISIBLE);

                    // Stopping here and below matters because a recycled row may still be running
                    // an animation started for another track.
                    animation.stop();
                }
            }else{
                holder.staticPlayIcon.setVisibility(View.INVISIBLE);
                holder.playAnimIcon.setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);

                animation.stop();
            }
        }




        // The row index is stored on the title view even when the item lookup failed.
        holder.titleView.setTag(position);

        return convertView;
    }



    public void setItems(List<OnlineSong> items) {
        this.items = items;
    }


    /**
     * Only stores the value; the adapter does not refresh any rows when it changes.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

}
