/*
 * Renders a ListView of items, each showing its name, an optional latest name, and a cover image
 * loaded with a fixed placeholder. setItems supplies the list, and getView reuses rows through a
 * holder kept in the view tag. The play position is stored and returned only through its setter
 * and getter; getView does not read it.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.brilaro.app.pojo.DragonflyItemsInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专辑详情Adapter
 *
 */
public class DragonflyItemsAdapter extends BaseAdapter {

    private static final String TAG = "DragonflyItemsAdapter";
    /**
     * Null until setItems is called; getCount then reports 0.
     */
    private List<DragonflyItemsInfo> items;
    private LayoutInflater inflater = null;
    private Handler handler;
    private Context context;
    /**
     * Starts at -1 and changes only through setPlayPosition.
     */
    private int playPosition = -1;
    @SuppressLint("UseSparseArrays")
    public DragonflyItemsAdapter(Context context) {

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

    public List<DragonflyItemsInfo> getItems() {
        return items;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        ItemViewHolder holder;
        if (null == view) {
            holder = new ItemViewHolder();
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            view = inflater.inflate(R.layout.item_dragonfly_items_data, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_song_title);
            holder.fmView = (TextView) view.findViewById(R.id.tv_song_fm);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_song_icon);
            view.setTag(holder);

        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        DragonflyItemsInfo dragonflyItemsInfo = null;
        try {
            // A null list or an out-of-range index is caught here; the recycled view is then
            // returned with its previous content.
            dragonflyItemsInfo = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dragonflyItemsInfo != null) {
            String title = dragonflyItemsInfo.getName();
            holder.titleView.setText(title);
            String fm = dragonflyItemsInfo.getLatest_name();
            // The secondary line is shown only when a latest name exists; otherwise it is GONE, so
            // the row collapses to the title.
            if (!TextUtils.isEmpty(fm)) {
                holder.fmView.setText(fm);
                holder.fmView.setVisibility(View.VISIBLE);
            } else {
                holder.fmView.setVisibility(View.GONE);
            }
            // song_set_01 serves as the placeholder while the cover URL loads.
            ImageLoader.getInstance().displayImage(dragonflyItemsInfo.getCover(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
        }
        // The position is set as a tag even when no item was found, so it always matches this
        // row's index.
        holder.titleView.setTag(position);
        return view;
    }

    public void setItems(List<DragonflyItemsInfo> items) {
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

    public static class ItemViewHolder {
        TextView titleView;
        TextView fmView;
        ImageView iconView;
    }
}
