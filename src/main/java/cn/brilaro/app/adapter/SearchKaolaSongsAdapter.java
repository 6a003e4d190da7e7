/*
 * Shows Kaola search results (SearchKaolaInfo) with title, album name and cover. The row whose
 * title equals AppStateHelper's current song title is marked as playing or paused. Player state 2
 * from DeviceConnectManager selects the animated icon, any other state the static one, and every
 * other row shows the plain play icon. Rows come from item_kaola_assign_category_content_data and
 * are recycled through a holder in the view's tag.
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
import cn.brilaro.app.pojo.SearchKaolaInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Kaola  搜索 的歌曲列表
 */
public class SearchKaolaSongsAdapter extends BaseAdapter{

    private static final String TAG = "SearchKaolaSongsAdapter";

    private Context context;
    private List<SearchKaolaInfo> items;
    private LayoutInflater inflater = null;

    /**
     * Defaults to -1 and is only read back through getPlayPosition; binding ignores it.
     */
    private int  playPosition = -1;  //当前播放位置
    /**
     * Built lazily on the thread that first binds a playing row, then reused for every later
     * delayed start.
     */
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public SearchKaolaSongsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class SearchSongViewHolder{
        TextView titleView;      //title View
        TextView descriptionView;  //文字描述View
        ImageView iconView;       //图标View
        ImageView playIcon;       // [播放]状态View
        ImageView playAnimIcon;  //[播放中]状态View
        ImageView staticPlayIcon;  //[播放中]但静止状态View
    }

    /**
     * Clears the caller's list object in place; refresh the ListView afterwards.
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
        // Returns the position as the row id.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<SearchKaolaInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchSongViewHolder holder = null;

        // Views are looked up only when a row is first inflated. A recycled row gets its cached
        // holder back from the tag.
        if(convertView == null){
            holder = new SearchSongViewHolder();

            convertView = inflater.inflate(R.layout.item_kaola_assign_category_content_data, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_song_title);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.tv_album_description);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);

            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);//动画状态
            holder.staticPlayIcon = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);//静止状态

            convertView.setTag(holder);
        } else {
            holder = (SearchSongViewHolder) convertView.getTag();
        }

        SearchKaolaInfo info = null;
        try {
            // Exceptions from the lookup are printed and leave info null. In that case only the
            // tag below is written.
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Assumes the animation view's background is an AnimationDrawable. That drawable is
        // started for the playing row and stopped for all others.
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimIcon.getBackground();

        // An empty current title means no row shows a playing or paused icon.
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        if(info != null){
            holder.titleView.setText(info.getTitle());
            holder.descriptionView.setText(info.getAlbumName());

            //背景图
            ImageLoader.getInstance().displayImage(info.getCover(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // Rows are matched to the current song by title text alone, so results sharing a title
            // are all marked.
            if(!TextUtils.isEmpty(currentSongTitle) && currentSongTitle.equals(info.getTitle())){
                // 2: 播放中状态
                if(DeviceConnectManager.getPlayerState() == 2){
                    holder.playAnimIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayIcon.setVisibility(View.INVISIBLE);


                    // The animation start waits 300 ms on the handler instead of running inside
                    // getView.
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

                    // A recycled row may carry a running animation from its previous binding, so
                    // every non-playing row stops it.
                    animation.stop();
                }
            }else{
                holder.staticPlayIcon.setVisibility(View.INVISIBLE);
                holder.playAnimIcon.setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);

                animation.stop();
            }



        }


        // The position is written to the title view's tag for every row, including rows whose item
        // could not be read.
        holder.titleView.setTag(position);

        return convertView;
    }



    public void setItems(List<SearchKaolaInfo> items) {
        this.items = items;
    }


    /**
     * Stores the value without notifying the ListView.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

}
