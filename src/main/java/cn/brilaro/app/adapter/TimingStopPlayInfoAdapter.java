/*
 * Shows a list of strings as single-line ListView rows, inflating one row layout and reusing views
 * through a holder kept in each row's tag. The list is given by setItems and kept by reference;
 * clear empties it in place.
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

import java.util.List;

public class TimingStopPlayInfoAdapter extends BaseAdapter {
    private static final String TAG = "TimingStopPlayInfoAdapter";

    private Context context; // 当前上下文
    private LayoutInflater inflater = null;
    private List<String> items;  //数据

    @SuppressLint("UseSparseArrays")
    public TimingStopPlayInfoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        // Zero rows while items is null, which keeps getView from being called then.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final TimingStopViewHolder holder;
        if (convertView == null) {
            holder = new TimingStopViewHolder();
            // Inflated without a parent, so layout params on the root of the row XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_timing_stop_play_info_data, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_device_info_title);
            convertView.setTag(holder);
        } else {
            holder = (TimingStopViewHolder) convertView.getTag();
        }

        // getView is only requested for positions below getCount, so items is non-null here.
        String item = items.get(position);
        // A null entry leaves the recycled row's earlier text.
        if (item != null) {
            holder.title.setText(item);
        }

        return convertView;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public static class TimingStopViewHolder {
        public TextView title;
    }

}
