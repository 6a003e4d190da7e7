/*
 * Shows a list of HimalayaFirstInfo rows, each with a cover image loaded through ImageLoader and a
 * title. The adapter keeps the caller's list by reference; setItems and clear change it without
 * notifying the list.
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
import cn.brilaro.app.pojo.HimalayaFirstInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HimalayaFirstAdapter extends BaseAdapter {
    private static final String TAG = "HimalayaFirstAdapter";

    private Context context;
    private List<HimalayaFirstInfo> items;

    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public HimalayaFirstAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Empties the caller's own list in place; the view is not notified.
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
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but an out-of-range position lets the list's exception
        // propagate.
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<HimalayaFirstInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HimalayaViewHolder holder;
        // Views are recycled; the holder stored in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new HimalayaViewHolder();
            convertView = inflater.inflate(R.layout.item_himalaya_data, null);

            holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_device_title);
            convertView.setTag(holder);
        } else {
            holder = (HimalayaViewHolder) convertView.getTag();
        }

        HimalayaFirstInfo item = null;
        // A null list or a bad position is caught here, leaving item null.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the item is null, the recycled view keeps whatever cover and title it showed
        // before.
        if (item != null) {
            // 显示封面
            String coverUrl = item.getCover_url();
            // song_set_01 is the drawable passed to the display options for this cover.
            ImageLoader.getInstance().displayImage(coverUrl, holder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            holder.title.setText(item.getTitle());
        }

        return convertView;
    }

    public void setItems(List<HimalayaFirstInfo> items) {
        this.items = items;
    }

    public static class HimalayaViewHolder {
        ImageView cover;
        TextView title;
    }

}
