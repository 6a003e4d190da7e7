/*
 * Binds a list of DoubanSecondInfo entries to rows that show a name with an " MHz" suffix, an
 * optional intro line, a cover image and one of three play indicators. The owner supplies the list
 * with setItems and sets the channel id and title that getView compares each entry against. None
 * of the setters notify the list, so the owner calls notifyDataSetChanged after them for rows to
 * redraw. getView picks each row's indicator from those two fields and
 * DeviceConnectManager.getPlayerState(), and starts or stops the row's frame animation to match.
 * Row views are recycled through a DoubanViewHolder kept in the view tag.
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
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.pojo.DoubanSecondInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 二级列表适配器
 */
public class DoubanSecondAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "DoubanSecondAdapter";
    /**
     * Created once in the constructor and reused for every newly inflated row.
     */
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied; while it is null the adapter reports zero rows.
     */
    private List<DoubanSecondInfo> items;
    // 当前播放的歌曲位置，-1：代表没有播放，其他：item的index
    private int playPosition = -1;

    /**
     * Created lazily the first time a row shows as playing; new Handler() binds to the calling
     * thread's Looper, which for getView is the UI thread.
     */
    private Handler handler;
    // 频道ID
    private String chlsId = "";

    // 名称与此标题相同的条目显示为静止的播放状态
    private String title = "";

    private Context context;

    @SuppressLint("UseSparseArrays")
    public DoubanSecondAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null-tolerant wrapper, so a row layout without one of the looked-up views does not crash the
     * bind.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Empties the list object given to setItems in place, so the caller's list is emptied too; it
     * must be modifiable. The view is not notified.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public String getChls_id() {
        return chlsId;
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
            // Throws for a position outside 0..size-1 and returns null only when no list is set.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    public List<DoubanSecondInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubanSecondInfo entity = null;

        DoubanViewHolder holder;
        // A new row is inflated and its child views are cached in a holder stored as the tag.
        // Recycled rows reuse that holder, so every branch below resets all three indicator
        // visibilities.
        if (convertView == null) {
            holder = new DoubanViewHolder();
            convertView = inflater.inflate(R.layout.item_douban_thirdly_data, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.fmView = (TextView) convertView.findViewById(R.id.tv_song_fm);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);

            holder.playView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimationView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayView = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
            convertView.setTag(holder);
        } else {
            holder = (DoubanViewHolder) convertView.getTag();
        }

        // If the list is null or the position is out of range, the exception is logged and entity
        // stays null. The recycled row then keeps its previous content and only gets the position
        // tag.
        try {
            entity = items.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The animation is the background of the animated indicator view, and the cast requires
        // that background to be an AnimationDrawable.
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimationView
                .getBackground();

        if (entity != null) {

            // For example, a name of 97.4 is shown as "97.4 MHz".
            holder.titleView.setText(entity.getName() + " MHz");

            String intro = entity.getIntro();
            // A null or empty intro hides the line with GONE so it takes no space.
            if(!TextUtils.isEmpty(intro)){
                holder.fmView.setText(intro);
                setViewVisibility(holder.fmView, View.VISIBLE);
            }else {
                setViewVisibility(holder.fmView, View.GONE);
            }

            ImageLoader.getInstance().displayImage(entity.getCover(), holder.iconView,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // The title match is checked first and wins over the channel id: a row whose name
            // equals title always shows the static indicator, whatever the player state. title
            // must not be null here.
            if (getTitle().equals(entity.getName())) {
                setViewVisibility(holder.playAnimationView, View.INVISIBLE);
                setViewVisibility(holder.playView, View.INVISIBLE);
                setViewVisibility(holder.staticPlayView, View.VISIBLE);
                animation.stop();
            } else {
                // Otherwise the row whose id equals chlsId is the current channel; a null chlsId
                // matches no row.
                if (chlsId != null && chlsId.equals(entity.getId())) {
                    // 2：播放中
                    if (DeviceConnectManager.getPlayerState() == 2) {
                        setViewVisibility(holder.playAnimationView, View.VISIBLE);
                        setViewVisibility(holder.playView, View.INVISIBLE);
                        setViewVisibility(holder.staticPlayView, View.INVISIBLE);

                        // Starting is deferred by 300 ms through the handler rather than done
                        // inline; the runnable holds this row's drawable.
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
                        setViewVisibility(holder.playAnimationView, View.INVISIBLE);
                        setViewVisibility(holder.playView, View.INVISIBLE);
                        setViewVisibility(holder.staticPlayView, View.VISIBLE);
                        animation.stop();
                    }
                } else {
                    // Any other row shows the plain play button. Stopping the animation clears one
                    // that may still run from the row this view showed before it was recycled.
                    setViewVisibility(holder.staticPlayView, View.INVISIBLE);
                    setViewVisibility(holder.playAnimationView, View.INVISIBLE);
                    setViewVisibility(holder.playView, View.VISIBLE);
                    animation.stop();
                }
            }
        }

        // Records the row index on the title view, even when entity is null.
        holder.titleView.setTag(position);
        return convertView;
    }


    /**
     * Only stored; rows pick up the new id on their next getView.
     */
    public void setChls_id(String chls_id) {
        this.chlsId = chls_id;
    }

    public void setItems(List<DoubanSecondInfo> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Caches the six child views of one row so findViewById runs only on inflation.
     */
    public static class DoubanViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView fmView;
        ImageView playView;
        ImageView playAnimationView;
        ImageView staticPlayView;
    }
}
