/*
 * Lists album search results with a cover image, a name and an optional category tag, reusing the
 * category content row layout. The caller supplies the shared list with setItems and reads it back
 * with getItems, and clear() empties that same list. The caller must call notifyDataSetChanged for
 * changes to appear. getItemId returns the position, so ids follow rows rather than albums.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SearchKaolaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 考拉-搜索专辑列表适配器
 *
 */
public class SearchKaolaAlbumsAdapter extends BaseAdapter {

    private static final String TAG = "SearchKaolaAlbumsAdapter";

    private Context context;

    private List<SearchKaolaInfo> items;
    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
	public SearchKaolaAlbumsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView tagsView;
	}
	
	public void clear() {
	    if (items != null) {
	        items.clear();
	    }
	}
	
	@Override
	public int getCount() {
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
	
	public List<SearchKaolaInfo> getItems() {
		return items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_kaola_category_content_data, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_device_title);
			holder.tagsView = (TextView) convertView.findViewById(R.id.tv_tags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // A failed lookup is printed and leaves item null, so the row keeps the contents of the
        // recycled view.
        SearchKaolaInfo item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getImg(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
            String categoryName = item.getCategoryName();
			holder.titleView.setText(item.getName());
            // An empty category or the literal text "null" hides the tag view, so the row leaves
            // no space for it. Otherwise the tag is set and made visible again, because a recycled
            // row may have hidden it.
            if (!TextUtils.isEmpty(categoryName) && !categoryName.equals("null")) {
                holder.tagsView.setText(categoryName);
                holder.tagsView.setVisibility(View.VISIBLE);
            } else {
                holder.tagsView.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

	public void setItems(List<SearchKaolaInfo> items) {
		this.items = items;
	}

}
