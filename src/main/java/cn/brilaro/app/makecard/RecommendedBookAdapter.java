/*
 * List adapter that shows recommended classes, one row per RecommendedClass with its cover image
 * and title. setItems stores the list by reference, getItems returns it, and clear empties that
 * same list. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.brilaro.app.makecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendedBookAdapter extends BaseAdapter {

	private static final String TAG = "RecommendedBook1Adapter";
	private Context context;
	private LayoutInflater inflater = null;
	private List<RecommendedClass> items;

	@SuppressLint("UseSparseArrays")
	public RecommendedBookAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void clear() {
		// Empties the caller's list in place because setItems keeps the reference; it does not
		// notify the list view itself.
		if (items != null) items.clear();
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<RecommendedClass> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View rowView = null;
		// A fresh row looks up its views once and caches them in the tag; a recycled row reuses
		// the holder, so the tag of every row given back must be a ViewHolder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			rowView = inflater.inflate(
				R.layout.item_recommended_book_1_data, null);
			viewHolder.cover = (ImageView) rowView.findViewById(R.id.iv_cover);
			viewHolder.title = (TextView) rowView.findViewById(R.id.tv_device_title);
			viewHolder.rootLayout = (RelativeLayout) rowView.findViewById(R.id.rlyt_conten_parent);
			rowView.setTag(viewHolder);
		} else {
			rowView = convertView;
			viewHolder = (ViewHolder) rowView.getTag();
		}

		RecommendedClass item = null;
		// An out-of-range position or a null list is caught and leaves the row untouched, so a
		// recycled row keeps its previous cover and title.
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (item != null) {
			ImageLoader.getInstance().displayImage(
				item.getImg(),
				viewHolder.cover,
				DisplayOptionsFactory.getDisplayImageOptions(R.drawable.bg_default_recommended_book_cover));
			viewHolder.title.setText(item.getTitle());
		}

		return rowView;
	}

	public void setItems(List<RecommendedClass> items) {
		this.items = items;
	}

	public static class ViewHolder {
		RelativeLayout rootLayout;
		ImageView cover;
		TextView title;
	}
}
