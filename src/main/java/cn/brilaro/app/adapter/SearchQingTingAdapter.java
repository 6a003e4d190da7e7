/*
 * Binds SearchQingTingInfo search results to rows with a title, a subtitle, a cover image and one
 * of three play indicators. Each getView reads the current song title from AppStateHelper and the
 * player state from DeviceConnectManager. Which row shows as playing therefore depends on that
 * shared app state, not on fields of the adapter. The row whose title equals the current song
 * title animates while the player state is 2 and shows the static indicator otherwise, and all
 * other rows show the play button. Row views are recycled through a SearchViewHolder stored in the
 * view tag.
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
import cn.brilaro.app.pojo.SearchQingTingInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索蜻蜓电台适配器
 */
public class SearchQingTingAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "SearchQingTingAdapter";
    private LayoutInflater inflater = null;
    /**
     * Held by reference; while it is null, getCount returns 0.
     */
    private List<SearchQingTingInfo> items;
    // 当前播放的歌曲位置，-1：代表没有播放，其他：item的index
    private int playPosition = -1;
    /**
     * Lazily created on the thread running getView, the UI thread, for the delayed animation
     * start.
     */
    private Handler handler;
    private Context context;

    @SuppressLint("UseSparseArrays")
    public SearchQingTingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the caller's own list in place and sends no change notification.
     */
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
            // Throws for an out-of-range position on a non-null list.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<SearchQingTingInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchQingTingInfo entity = null;

        SearchViewHolder holder;
        // Recycled rows reuse the cached holder, so the code below resets every indicator's
        // visibility on each bind.
        if (convertView == null) {
            holder = new SearchViewHolder();
            convertView = inflater.inflate(R.layout.item_dragonfly_thirdly_data, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.fmView = (TextView) convertView.findViewById(R.id.tv_song_fm);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);

            holder.playView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimationView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayView = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);

            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        // A null list or bad position is logged and leaves entity null. The recycled row then
        // keeps its old text and indicators.
        try {
            entity = items.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimationView
                .getBackground();

        // 当前歌曲的title
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);

        if (entity != null) {
            String title = entity.getTitle();
            String type = entity.getType();
            // type must be non-null. The two channel types use the category name as the subtitle
            // and every other type uses the parent name. Either way, an empty value hides the
            // subtitle with GONE; for example, type channel_live with an empty category_name hides
            // the line.
            if(type.equals("channel_ondemand") || type.equals("channel_live")){
                String category_name = entity.getCategory_name();
                if(TextUtils.isEmpty(category_name)){
                    holder.fmView.setVisibility(View.GONE);
                }else {
                    holder.fmView.setVisibility(View.VISIBLE);
                    holder.fmView.setText(category_name);
                }
            }else {
                String parent_name = entity.getParent_name();
                if(TextUtils.isEmpty(parent_name)){
                    holder.fmView.setVisibility(View.GONE);
                }else {
                    holder.fmView.setVisibility(View.VISIBLE);
                    holder.fmView.setText(parent_name);
                }
            }

            holder.titleView.setText(title);
            ImageLoader.getInstance().displayImage(entity.getCover(), holder.iconView,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // An empty current title matches no row, so every row then shows the play button.
            // Matching is by exact title, so two results with the same title both show as current.
            if (!TextUtils.isEmpty(currentSongTitle)
                    && currentSongTitle.equals(title)) {
                // 2：播放中
                if (DeviceConnectManager.getPlayerState() == 2) {
                    holder.playAnimationView.setVisibility(View.VISIBLE);
                    holder.playView.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.INVISIBLE);

                    // The animation start is deferred 300 ms through the handler; the runnable
                    // captures this row's drawable.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                animation.start();
                            }
                        }, 300);
                    }
                } else {
                    holder.playAnimationView.setVisibility(View.INVISIBLE);
                    holder.playView.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.VISIBLE);
                    animation.stop();
                }
            } else {
                // Stopping here matters because the recycled view may carry an animation started
                // for a previous row.
                holder.staticPlayView.setVisibility(View.INVISIBLE);
                holder.playAnimationView.setVisibility(View.INVISIBLE);
                holder.playView.setVisibility(View.VISIBLE);
                animation.stop();
            }
        }

        // Stores the row index on the title view so code holding that view can recover the row.
        holder.titleView.setTag(position);
        return convertView;
    }

    public void setItems(List<SearchQingTingInfo> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Holds the six child views of one row, looked up once on inflation.
     */
    public static class SearchViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView fmView;
        ImageView playView;
        ImageView playAnimationView;
        ImageView staticPlayView;
    }
}
