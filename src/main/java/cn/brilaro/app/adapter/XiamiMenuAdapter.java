/*
 * Shows a list of plain strings as menu rows in an AdapterView, one title per row, reusing
 * recycled views. The list is set from outside and is not copied.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.List;

/**
 * 虾米选择菜单列表适配器
 */
public class XiamiMenuAdapter extends BaseAdapter {

    private static final String TAG = "XiamiChooseMenuAdapter";

    /**
     * Null until setItems is called; getCount then returns zero.
     */
    private List<String> items;

    private LayoutInflater inflater = null;

    private Context context;

    public static class MenuViewHolder {

        RelativeLayout parentLayout;
        TextView titleView;
    }

    @SuppressLint("UseSparseArrays")
    public XiamiMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the caller's list in place and does not notify the view.
     */
    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is unset; otherwise the string at that position.
        return items != null ? items.get(position) : null;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // Holder lookups run only for newly inflated rows and are kept in the view tag.
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = inflater.inflate(R.layout.item_dragonfly_first_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_device_title);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // Reads the list directly; getCount being zero when the list is null keeps this from
        // running before setItems.
        holder.titleView.setText(items.get(position));
        return convertView;
    }

    /**
     * Stores the reference without notifying.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
