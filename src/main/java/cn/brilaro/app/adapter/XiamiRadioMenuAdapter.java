/*
 * Binds a list of OnlineSong items into rows showing the song name, the artist and an image
 * requested at size 200. It marks the row whose song name equals the current song title from
 * AppStateHelper. For that row, the player state from DeviceConnectManager picks between a frame
 * animation started after a 300 ms delay and a static icon. Every other row shows the plain play
 * icon with its animation stopped. setItems stores the caller's list without copying it.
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
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.selvanix.sdk.entities.OnlineSong;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XiamiRadioMenuAdapter extends BaseAdapter {
    private static final String TAG = "XiamiRadioMenuAdapter";
    private List<OnlineSong> songs;
    private Context context;
    private LayoutInflater inflater = null;
    private int playPosition = -1;

    /**
     * Created on the first playing row; new Handler() binds to the looper of the thread running
     * getView, and later delayed starts reuse it.
     */
    private android.os.Handler handler;
    @SuppressLint("UseSparseArrays")
    public XiamiRadioMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    public void clear() {
        if (this.songs != null) {
            this.songs.clear();
        }
    }
    @Override
    public int getCount() {
        return this.songs != null ? this.songs.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // An out-of-range position throws here; getView catches the same failure instead.
        return this.songs != null ? this.songs.get(position) : null;
    }
    public List<OnlineSong> getItems() {
        return this.songs;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_xiami_album_song_list_data, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_album_description);
            viewHolder.songIcon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            viewHolder.himalayaPlayIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            viewHolder.himalayaPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            viewHolder.staticPlayIcon = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
            // The holder stored in the tag lets recycled rows skip these findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //try-catch 防止角标越位异常
        OnlineSong onlineSong = null;
        // Any exception here, including a NullPointerException when no list was set, is printed
        // and leaves onlineSong null; then only the title tag is updated.
        try {
            onlineSong = this.songs.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The animation view's background must be an AnimationDrawable; it is final so the delayed
        // Runnable can capture it, and it belongs to this row's view, so rebinding a recycled row
        // can stop an animation left by its previous song.
        final AnimationDrawable finalAnimation = (AnimationDrawable) viewHolder.himalayaPlayAnimation.getBackground();
        //获取当前播放的歌名
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        if (onlineSong != null) {
            viewHolder.titleView.setText(onlineSong.getSongName());

            viewHolder.descriptionView.setText(onlineSong.getArtistName());
            ImageLoader.getInstance().displayImage(onlineSong.getImageUrl(200), viewHolder.songIcon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            //当前播放的歌曲
            if ((!TextUtils.isEmpty(currentSongTitle) && currentSongTitle.equals(onlineSong.getSongName()) )) {
                // Only player state 2 shows the moving animation; any other state shows the static
                // icon with the animation stopped.
                if(DeviceConnectManager.getPlayerState() == 2){
                    viewHolder.himalayaPlayAnimation.setVisibility(View.VISIBLE);
                    viewHolder.himalayaPlayIcon.setVisibility(View.INVISIBLE);
                    viewHolder.staticPlayIcon.setVisibility(View.INVISIBLE);
                    if(handler == null){
                        handler = new android.os.Handler();
                    }
                    if(handler != null){
                        // 延时300毫秒启动播放动画
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalAnimation.start();
                            }
                        },300);
                    }
                }else{
                    viewHolder.himalayaPlayAnimation.setVisibility(View.INVISIBLE);
                    viewHolder.himalayaPlayIcon.setVisibility(View.INVISIBLE);
                    viewHolder.staticPlayIcon.setVisibility(View.VISIBLE);
                    finalAnimation.stop();
                }
            } else {
                // Non-current rows reset all three icons and stop the animation, since the view
                // may be recycled from the playing row.
                viewHolder.staticPlayIcon.setVisibility(View.INVISIBLE);
                viewHolder.himalayaPlayAnimation.setVisibility(View.INVISIBLE);
                viewHolder.himalayaPlayIcon.setVisibility(View.VISIBLE);
                finalAnimation.stop();
            }
        }
        //标题
        viewHolder.titleView.setTag(position);
        return convertView;
    }

    public void setItems(List<OnlineSong> songs) {
        // Keeps the caller's list itself, so clear() empties that same list.
        this.songs = songs;
    }
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
    public static class ViewHolder {
        TextView titleView;//标题
        TextView descriptionView;//歌曲描述
        ImageView songIcon;//歌曲图标
        ImageView himalayaPlayIcon;
        ImageView himalayaPlayAnimation;
        ImageView staticPlayIcon;
    }

}
