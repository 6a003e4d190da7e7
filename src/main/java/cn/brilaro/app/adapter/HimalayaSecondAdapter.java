/*
 * Binds a list of album-style records into ListView rows. Each row shows a small cover, loaded
 * through Universal Image Loader with a fixed placeholder drawable, and a name. The list is given
 * by setItems and kept by reference, so clear and any later change by the caller act on the same
 * list.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.HimalayaSecondInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 喜马拉雅专辑的Adapter
 *
 * 二级
 */
public class HimalayaSecondAdapter extends BaseAdapter {
    private static final String TAG = "HimalayaSecondAdapter";

    private Context context; // 当前上下文
    private LayoutInflater inflater = null;
    private List<HimalayaSecondInfo> items;  //某个子列表下面的全部歌曲列表

    @SuppressLint("UseSparseArrays")
    public HimalayaSecondAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the held list in place; a null list is left null.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getView for a position while
        // items is null.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<HimalayaSecondInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final HimalayaSecondViewHolder holder;
        // A new row view is inflated, and its holder stored in the tag, only when there is no view
        // to recycle.
        if (convertView == null) {
            holder = new HimalayaSecondViewHolder();
            convertView = inflater.inflate(R.layout.item_himalaya_second_data, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_device_title);
            convertView.setTag(holder);
        } else {
            holder = (HimalayaSecondViewHolder) convertView.getTag();
        }

        HimalayaSecondInfo item = null;
        // Any exception from the lookup is printed and leaves item null.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no item the recycled row keeps its earlier cover and name.
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getCover_url_small(), holder.icon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            holder.title.setText(item.getName());
        }

        return convertView;
    }

    public void setItems(List<HimalayaSecondInfo> items) {
        this.items = items;
    }

    public static class HimalayaSecondViewHolder {
        ImageView icon;
        TextView title;
    }

}
