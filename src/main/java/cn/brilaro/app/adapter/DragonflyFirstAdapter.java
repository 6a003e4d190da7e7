/*
 * Shows DoubanFirstInfo groups in a ListView, one item_douban_first_data row per entry, filling in
 * only the group name. Rows are recycled through a holder stored in the view's tag. The list is
 * set with setItems and emptied in place with clear.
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
import cn.brilaro.app.pojo.DoubanFirstInfo;

import java.util.List;

/**
 * 蜻蜓 的条目列表
 */
public class DragonflyFirstAdapter extends BaseAdapter{

    private static final String TAG = "DragonflyFirstAdapter";

    private Context context;
    private List<DoubanFirstInfo> items;
    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public DragonflyFirstAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class DoubanGroupViewHolder{
        TextView nameView;  // 标题View
        RelativeLayout container;      //条目父布局
    }

    /**
     * Empties the held list object itself, which is the same list the caller passed to setItems.
     * Call notifyDataSetChanged afterwards so the ListView drops its rows.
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
        // The position doubles as the row id, so an id follows the slot, not the group, when the
        // list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<DoubanFirstInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubanGroupViewHolder holder = null;

        // A new row is inflated and its views are looked up once, then the holder is stored in the
        // tag. A recycled row gets its holder back from the tag, which avoids repeated
        // findViewById calls.
        if(convertView == null){
            holder = new DoubanGroupViewHolder();
            convertView = inflater.inflate(R.layout.item_douban_first_data, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_title);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent);

            convertView.setTag(holder);
        } else {
            holder = (DoubanGroupViewHolder) convertView.getTag();
        }

        DoubanFirstInfo group = null;
        // A null list or an out-of-range position is caught and leaves group null. A recycled row
        // then keeps the name it showed before.
        try {
            group = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(group != null){
            //群名称
            holder.nameView.setText(group.getGroup_name());
        }


        return convertView;
    }

    public void setItems(List<DoubanFirstInfo> items) {
        this.items = items;
    }

}
