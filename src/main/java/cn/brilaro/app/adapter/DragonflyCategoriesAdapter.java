/*
 * Feeds a list of category entries to an AdapterView, showing each entry's name in a recycled row
 * view. The list is set from outside and is not copied.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.DragonflyCategoriesInfo;

import java.util.List;

/**
 * 蜻蜓FM 分类列表适配器
 */
public class DragonflyCategoriesAdapter extends BaseAdapter {

    private static final String TAG = "DragonflyCategoriesAdapter";

    /**
     * Null until setItems is called; getCount then reports zero rows.
     */
    private List<DragonflyCategoriesInfo> categories;

    private LayoutInflater inflater = null;

    private Context context;

    public static class CategoryViewHolder {
        TextView titleView;
    }

    @SuppressLint("UseSparseArrays")
    public DragonflyCategoriesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the caller's own list, since the reference is shared, and does not notify; the
     * caller must refresh the view.
     */
    public void clear() {
        if (this.categories != null) {
            this.categories.clear();
        }
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set.
        return categories != null ? categories.get(position) : null;
    }

    public List<DragonflyCategoriesInfo> getItems() {
        return categories;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // Inflates only when there is no recycled view; the holder is stored as the tag so later
        // calls skip findViewById.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Inflated without a parent, so the item layout's own root layout params are not
            // applied.
            convertView = inflater.inflate(R.layout.item_dragonfly_second_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_device_title);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        DragonflyCategoriesInfo item = categories.get(position);
        if (item != null) {
            holder.titleView.setText(item.getName());
        }
        return convertView;
    }

    /**
     * Stores the reference without notifying; the caller triggers the refresh.
     */
    public void setItems(List<DragonflyCategoriesInfo> categories) {
        this.categories = categories;
    }
}
