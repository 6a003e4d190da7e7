/*
 * Binds RadioInfo entries to rows showing a name, a cover image and one of three play indicators.
 * The row whose name equals the static XiamiFragment.xiami_playing_radio_title counts as current.
 * That row animates while DeviceConnectManager reports state 2 and shows a static indicator
 * otherwise; every other row shows the play button. The adapter keeps no playing state of its own,
 * so after the shared field or the player state changes, the owner calls notifyDataSetChanged to
 * redraw.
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
import cn.brilaro.app.fragment.XiamiFragment;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.device.DeviceConnectManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.music.model.RadioInfo;

import java.util.List;

/**
 * 虾米电台列表适配器
 */
public class XiamiRadioAdapter2 extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "XiamiRadioMenu2Adapter";
    private LayoutInflater inflater = null;
    /**
     * Held by reference; while it is null, getCount returns 0.
     */
    private List<RadioInfo> items;
    /**
     * Created on first need, on the thread running getView.
     */
    private Handler handler;
    private Context context;

    @SuppressLint("UseSparseArrays")
    public XiamiRadioAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the caller's list in place without notifying the view.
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
            // Throws for a position outside the list and returns null only when no list is set.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public List<RadioInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioInfo entity = null;
        XiamiViewHolder holder;
        // Recycled rows reuse the holder, so every branch below sets all three indicator
        // visibilities.
        if (convertView == null) {
            holder = new XiamiViewHolder();
            convertView = inflater.inflate(R.layout.item_xiami_radio_list_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.playAnimationView = (ImageView) convertView.findViewById(R.id.iv_play_animation);
            holder.staticPlayView = (ImageView) convertView.findViewById(R.id.iv_static_state_play_animation);

            convertView.setTag(holder);
        } else {
            holder = (XiamiViewHolder) convertView.getTag();
        }

        // A failure is logged and leaves entity null, so the recycled row keeps its previous
        // content.
        try {
            entity = items.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The indicator's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimationView
                .getBackground();

        if (entity != null) {
            String title = entity.getName();
            holder.titleView.setText(title);
            ImageLoader.getInstance().displayImage(entity.getImageUrl(), holder.iconView,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // An empty playing title matches no row. The name match is exact and case-sensitive,
            // so entries with equal names all show as current.
            if (!TextUtils.isEmpty(XiamiFragment.xiami_playing_radio_title)
                    && (XiamiFragment.xiami_playing_radio_title.equals(entity.getName()))) {
                // 2：播放中
                if (DeviceConnectManager.getPlayerState() == 2) {
                    holder.playAnimationView.setVisibility(View.VISIBLE);
                    holder.playView.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.INVISIBLE);

                    // The animation start is deferred 300 ms through the handler; the runnable
                    // keeps this row's drawable.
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
                // Stopping the animation clears any animation left running from this view's
                // previous row.
                holder.staticPlayView.setVisibility(View.INVISIBLE);
                holder.playAnimationView.setVisibility(View.INVISIBLE);
                holder.playView.setVisibility(View.VISIBLE);
                animation.stop();
            }
        }

        return convertView;
    }

    public void setItems(List<RadioInfo> items) {
        this.items = items;
    }

    /**
     * Caches the five child views of one row so they are looked up only on inflation.
     */
    public static class XiamiViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView playView;
        ImageView playAnimationView;
        ImageView staticPlayView;
    }

}
