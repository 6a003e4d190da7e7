/*
 * Shows RadioCategory entries in a ListView, one row per category displaying its type name. Rows
 * use the item_dragonfly_first_data layout and are recycled through a holder kept in the view's
 * tag. The list comes from setItems and can be emptied in place with clear.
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

import com.selvanix.music.model.RadioCategory;

import java.util.List;

/**
 * 虾米电台 列表
 */
public class XiamiRadioAdapter extends BaseAdapter{

    private static final String TAG = "XiamiRadioAdapter";

    private Context context;
    private List<RadioCategory> items;
    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public XiamiRadioAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class RadioCategoryViewHolder{
        TextView nameView;  // 标题View
        RelativeLayout container;      //条目父布局
    }

    /**
     * Empties the list passed to setItems itself; the ListView needs notifyDataSetChanged to
     * follow.
     */
    public void clear() {
        if(items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<RadioCategory> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioCategoryViewHolder holder = null;

        // A fresh row is inflated and its name and container views are cached in the holder.
        // Recycled rows read the holder from the tag.
        if(convertView == null){
            holder = new RadioCategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_dragonfly_first_data, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_title);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent);

            convertView.setTag(holder);
        } else {
            holder = (RadioCategoryViewHolder) convertView.getTag();
        }

        RadioCategory info = null;
        // Exceptions from the lookup are printed rather than thrown, and info stays null.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.nameView.setText(info.getTypeName());

        return convertView;
    }

    public void setItems(List<RadioCategory> items) {
        this.items = items;
    }

}
