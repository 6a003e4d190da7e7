/*
 * Renders a ListView of programs. Each row shows its name, its parent's cover, and exactly one of
 * three play indicators: a play button, a running frame animation, or a static icon. The indicator
 * is chosen by comparing the current song title from AppStateHelper with the row's name, then
 * checking whether DeviceConnectManager reports player state 2. The animation is started through a
 * Handler after 300 ms and stopped whenever a row takes another branch.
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
import cn.brilaro.app.pojo.DragonflyProgramsInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专辑详情Adapter
 *
 */
public class DragonflyProgramsAdapter extends BaseAdapter {

    private static final String TAG = "DragonflyProgramsAdapter";
    private List<DragonflyProgramsInfo> items;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Starts at -1 and changes only through setPlayPosition; getView does not read it.
     */
    private int playPosition = -1;
    /**
     * Created on the first bind of a matching row in the playing state, on the thread that calls
     * getView, and reused afterwards.
     */
    private Handler handler;
    @SuppressLint("UseSparseArrays")
    public DragonflyProgramsAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {

        if (items != null) {
            items.clear();
        }
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }else{
            return null;
        }
    }

    public List<DragonflyProgramsInfo> getItems() {
        return items;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        ProgramViewHolder holder;
        if (null == view) {
            holder = new ProgramViewHolder();
            view = inflater.inflate(R.layout.item_dragonfly_programs_data, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_song_title);
            holder.fmView = (TextView) view.findViewById(R.id.tv_song_fm);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_song_icon);

            holder.playButton = (ImageView) view.findViewById(R.id.iv_himalaya_play);
            holder.playingAnimView = (ImageView) view.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayView = (ImageView) view.findViewById(R.id.iv_static_state_himalaya_play_animation);
            view.setTag(holder);

        } else {
            holder = (ProgramViewHolder) view.getTag();
        }
        DragonflyProgramsInfo dragonflyProgramsInfo = null;
        try {
            // A null list or an out-of-range index is caught, leaving the info null so none of the
            // indicator branches run for this row.
            dragonflyProgramsInfo = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must give playingAnimView an AnimationDrawable background, or this cast
        // throws on every bind.
        AnimationDrawable frameAnim = (AnimationDrawable) holder.playingAnimView.getBackground();
        final AnimationDrawable animation = frameAnim;
        // The current title is read on every bind, so the indicators follow playback only when the
        // list is redrawn.
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        if (dragonflyProgramsInfo != null) {
            //播放动画，如果播放状态处于播放声音，需要设置动画
            holder.titleView.setText(dragonflyProgramsInfo.getName());
            ImageLoader.getInstance().displayImage(dragonflyProgramsInfo.getParentcover(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            // Matching is by exact name, so every program sharing the current title shows the
            // active indicator.
            if(!TextUtils.isEmpty(currentSongTitle) && currentSongTitle.equals(dragonflyProgramsInfo.getName())){
                //当前正在播放声音的标示，并且是正在播放情况
                if(DeviceConnectManager.getPlayerState() == 2){
                    holder.playingAnimView.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.INVISIBLE);

                    if(handler == null){
                        handler = new Handler();
                    }
                    if(handler != null){
                        // Starting is deferred by 300 ms rather than done immediately during the
                        // bind.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animation.start();
                            }
                        }, 300);
                    }
                }else{
                    //当前正在播放声音的标示，并且是非播放情况
                    holder.playingAnimView.setVisibility(View.INVISIBLE);
                    holder.playButton.setVisibility(View.INVISIBLE);
                    //大耳朵静止图标
                    holder.staticPlayView.setVisibility(View.VISIBLE);
                    // Stopping here keeps a recycled row from continuing an animation it started
                    // for another item.
                    animation.stop();
                }
            }else{
                //不是当前正在播放的声音的条目，则显示播放按钮
                holder.staticPlayView.setVisibility(View.INVISIBLE);
                holder.playingAnimView.setVisibility(View.INVISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                // A row that is not the current title always shows the play button and stops any
                // animation it carried.
                animation.stop();
            }
        }
        // The position is set as a tag on the title view on every bind.
        holder.titleView.setTag(position);
        return view;
    }

    public void setItems(List<DragonflyProgramsInfo> items) {
        this.items = items;
    }

    /**
     * 设置播放状态
     * @param playPosition
     */
    public void setPlayPosition(int playPosition){
        this.playPosition = playPosition;
    }

    public int getPlayPosition(){
        return playPosition;
    }

    public static class ProgramViewHolder {
        TextView titleView;
        TextView fmView;
        ImageView iconView;

        ImageView playButton;//点击播放按钮
        ImageView playingAnimView;//播放动画
        ImageView staticPlayView;//播放暂停静止图标的显示与隐藏
    }
}
