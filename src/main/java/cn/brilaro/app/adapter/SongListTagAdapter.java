/*
 * Shows tag names with a single selected entry, marked through the TextView's selected state. A
 * tap stores its position as selectedPosition, redraws so that only that row is selected, then
 * tells the TagSelectListener. The selection starts at 0 unless a valid index is given in the
 * constructor or in updateData.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListTag;

import java.util.List;

public class SongListTagAdapter extends BaseAdapter {

    private Context context;
    private List<SongListTag> tags;

    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first tag is selected when no valid index is given.
     */
    private int selectedPosition;

    public SongListTagAdapter(Context context, List<SongListTag> tags, int selectCurrent) {
        this.context = context;
        this.tags = tags;
        // An index at or beyond the list size is ignored, for example 7 with 5 tags keeps 0. A
        // negative index is stored, and then no row matches it.
        if (tags != null && selectCurrent < tags.size()) {
            selectedPosition = selectCurrent;
        }

        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (tags != null) {
            tags.clear();
        }
    }

    @Override
    public int getCount() {
        if (tags == null) {
            return 0;
        } else {
            return tags.size();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;

        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = inflater.inflate(R.layout.item_category_tag, null);
            holder.tagName = (TextView) convertView.findViewById(R.id.tv_tag_name);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        SongListTag item = getItem(position);
        if (item != null) {
            holder.tagName.setText(item.getName());
        }

        // Both branches set the state explicitly, so a recycled view cannot keep an old selection.
        if (position == selectedPosition) {
            holder.tagName.setSelected(true);
        } else {
            holder.tagName.setSelected(false);
        }

        // 设置点击响应
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The redraw comes before the callback, so the new selection is shown even if the
                // listener does nothing.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    private TagSelectListener listener;

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the list; an out-of-range index keeps the previous selection rather than
     * resetting it to 0.
     */
    public void updateData(List<SongListTag> tags, int selectCurrent) {
        this.tags = tags;
        if (tags != null && selectCurrent < tags.size()) {
            selectedPosition = selectCurrent;
        }
    }

    @Override
    public SongListTag getItem(int position) {
        // Only a null list is handled; an out-of-range position throws from the list.
        return tags == null ? null : tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class TagViewHolder {
        TextView tagName;
    }

    public static interface TagSelectListener {
        /**
         * 用户选择某一标签
         *
         * @param position
         */
        void onItemClick(int position);
    }

}
