/*
 * Lists song-list tags, each shown as one TextView from the item_category_tag layout. A tap on a
 * row goes to an optional TagClickListener with the tag and its position. Every position uses a
 * single view type, so every recycled view holds a TagHolder. The list is kept by reference, and
 * neither setItems nor clear refreshes the widget.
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

/**
 * SongTagAdapter
 *
 * @Description 歌单标签
 */
public class SongTagAdapter extends BaseAdapter {
    private static final int TAG_LIMIT = 12;
    private static final int VIEW_TYPE_TAG = 0;
    private static final int VIEW_TYPE_MORE = 1;

    private Context context;
    private LayoutInflater inflater;

    private List<SongListTag> items;
    private boolean expanded = false;
    private TagClickListener listener;

    /**
     * onItemClick receives the tapped tag and its list position.
     */
    public interface TagClickListener {
        void onItemClick(SongListTag value, int position);

        void onMoreClick();
    }

    public SongTagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (items != null) items.clear();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public SongListTag getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only one view type exists, in step with getItemViewType. A second layout would need both
     * methods and the holder cast in getView to change together.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_TAG;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View view;
        TagHolder tagHolder;
        if (convertView == null) {
            tagHolder = new TagHolder();
            view = inflater.inflate(R.layout.item_category_tag, null);
            tagHolder.name = (TextView) view.findViewById(R.id.tv_tag_name);
            view.setTag(tagHolder);
        } else {
            view = convertView;
            tagHolder = (TagHolder) view.getTag();
        }

        // No exception is caught here, so a position past the end throws. With no list set,
        // getItem returns null and the recycled name is left as it was.
        SongListTag tagInfo = getItem(position);
        if (null != tagInfo) {
            tagHolder.name.setText(tagInfo.getName());
        }

        // A new listener per bind captures this row's position, and getItem runs again at click
        // time.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != listener) {
                    listener.onItemClick(getItem(position), position);
                }
            }
        });

        return view;
    }

    public void setItems(List<SongListTag> items) {
        this.items = items;
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    public static class TagHolder {
        TextView name;
    }

}
