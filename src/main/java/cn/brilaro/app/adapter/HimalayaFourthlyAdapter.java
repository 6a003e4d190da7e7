/*
 * Binds track records into ListView rows with a title and a large cover, and marks the row whose
 * title equals the current song title held by AppStateHelper. On that row DeviceConnectManager's
 * player state picks a running frame animation (state 2) or a still one; every other row shows the
 * plain play icon. The list comes from setItems and is kept by reference.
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
import cn.brilaro.app.pojo.HimalayaFourthlyTracksInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HimalayaFourthlyAdapter extends BaseAdapter {
    private static final String TAG = "HimalayaFourthlyAdapter";

    private Context context; // 当前上下文
    private LayoutInflater inflater = null;
    private List<HimalayaFourthlyTracksInfo> items;  //某个子列表下面的全部歌曲列表
    /**
     * Only stored and returned through its accessors; getView does not read it.
     */
    private int playPosition = -1;  //记录被点击的item的position
    /**
     * Created lazily on the first animated bind, on the thread that calls getView, and reused for
     * every later delayed start.
     */
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public HimalayaFourthlyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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

    public List<HimalayaFourthlyTracksInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final HimalayaFourthlyViewHolder holder;
        // Rows are recycled: the holder is built once per inflated view and stored in its tag, so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new HimalayaFourthlyViewHolder();
            convertView = inflater.inflate(R.layout.item_himalaya_fourthly_data, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);

            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);

            convertView.setTag(holder);
        } else {
            holder = (HimalayaFourthlyViewHolder) convertView.getTag();
        }

        HimalayaFourthlyTracksInfo item = null;
        // A null list or an out-of-range position is caught and leaves item null, in which case
        // the row keeps whatever the recycled view showed.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //播放动画资源
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();
        //获取当前歌曲title
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        // For a present item every branch sets all three indicator views, so a recycled row never
        // keeps another track's state. The cast above needs playAnimation's background to be an
        // AnimationDrawable.
        if (item != null) {
            holder.title.setText(item.getTitle());
            ImageLoader.getInstance().displayImage(item.getCover_url_large(), holder.icon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // The playing row is found by exact title equality, so two tracks with the same title
            // are both marked; an empty or null current title marks none.
            if(!TextUtils.isEmpty(currentSongTitle) && item.getTitle().equals(currentSongTitle)) {
                // Player state 2 selects the running animation; any other state shows the still
                // frame.
                if(DeviceConnectManager.getPlayerState() == 2) {
                    //动画状态
                    holder.playAnimation.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (handler != null) {
                        // animation is final so the delayed runnable can use the drawable fetched
                        // for this view during this bind.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animation.start();
                            }
                        }, 300);
                    }
                } else {
                    //停止状态
                    holder.playAnimation.setVisibility(View.INVISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayAnimation.setVisibility(View.VISIBLE);
                    // Stopping here halts an animation left running by an earlier bind of this
                    // recycled view.
                    animation.stop();
                }
            } else {
                // Rows that are not the current track show only the plain play icon.
                holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
                holder.playAnimation.setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                animation.stop();
            }
        }

        //记录当前的position
        holder.title.setTag(position);
        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so clear empties that same list; the view refreshes
     * only after notifyDataSetChanged.
     */
    public void setItems(List<HimalayaFourthlyTracksInfo> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public static class HimalayaFourthlyViewHolder {
        TextView title;
        ImageView icon;

        ImageView playIcon; //当前歌曲不正在播放时的图标
        ImageView playAnimation; //当前歌曲正在播放时的播放动画
        ImageView staticPlayAnimation; //当前歌曲正在播放时的静止播放动画
    }

}
