/*
 * Gives list adapters a shared, holder-recycling getView over a list supplied by the caller.
 * Subclasses build a ListViewHolder around a fresh row in createViewHolder and fill it in
 * bindViewHolder. getView calls createViewHolder only when no row is recycled, stores the holder
 * as the row's tag, and reads that tag back for recycled rows.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> dataList;
    private Context context;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    protected abstract void bindViewHolder(ListViewHolder holder, int position);

    protected abstract ListViewHolder createViewHolder(int position);

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (dataList == null)
            return 0;

        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        View itemView;
        if (convertView == null) {

            // The holder must wrap a non-null itemView, because that view becomes the returned row
            // and carries the tag.
            viewHolder = createViewHolder(position);
            itemView = viewHolder.itemView;
            itemView.setTag(viewHolder);

        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
            itemView = convertView;
        }
        bindViewHolder(viewHolder, position);
        return itemView;
    }

    /**
     * Being an inner class, a holder can only be created through an adapter instance.
     */
    public class ListViewHolder {
        View itemView;

        public ListViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
