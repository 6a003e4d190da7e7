/*
 * Shows a list of DragonflyFirstDataInfo entries as rows that hold only the entry's name. The list
 * arrives later through setItems, so counts and lookups treat a missing list as empty. getView
 * inflates a row once, keeps its TextView in a tagged holder, and refreshes only the text on each
 * bind.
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
import cn.brilaro.app.pojo.DragonflyFirstInfo;

import java.util.List;

public class DragonflySecondAdapter extends BaseAdapter {
    private static final String TAG = "DragonflySecondAdapter";
    private Context context;
    private LayoutInflater inflater = null;
    private List<DragonflyFirstInfo.DragonflyFirstDataInfo> items;

    @SuppressLint("UseSparseArrays")
    public DragonflySecondAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Empties the list in place, which also empties the caller's list because setItems keeps the
     * same reference; no notifyDataSetChanged is sent here.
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

    public List<DragonflyFirstInfo.DragonflyFirstDataInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragonflyFirstInfo.DragonflyFirstDataInfo songInfo = null;
        DragonflySecondViewHolder holder;
        View rowView = convertView;
        //查看当前视图是否可重用
        if (rowView == null) {
            holder = new DragonflySecondViewHolder();
            rowView = inflater.inflate(R.layout.item_dragonfly_second_data, null);
            holder.title = (TextView)rowView.findViewById(R.id.tv_device_title);
            rowView.setTag(holder);
        } else {
            holder = (DragonflySecondViewHolder)rowView.getTag();
        }

        // Unlike getCount, this line assumes items is non-null; with a null list getCount is 0, so
        // the list asks for no rows.
        songInfo = items.get(position);

        // A null entry leaves the row with its previous text, or the layout default for a newly
        // inflated row.
        if (songInfo != null) {
            // 歌名
            holder.title.setText(songInfo.getName());
        }


        return rowView;
    }

    public void setItems(List<DragonflyFirstInfo.DragonflyFirstDataInfo> items) {
        this.items = items;
    }

    public static class DragonflySecondViewHolder {
        TextView title;
    }
}
