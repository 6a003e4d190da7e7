/*
 * Feeds a ListView with category rows, each showing an icon fetched through the shared ImageLoader
 * and a name. The caller hands in a list with setItems, and the adapter keeps that same list by
 * reference, so clear empties the caller's list too. Refreshing the list after a change is left to
 * the caller. Rows are recycled through a view holder stored in each row's tag.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一级分类列表adapter，显示分类图标和名称
 */
public class EngineerFatherListAdapter extends BaseAdapter {

	private static final String TAG = "EngineerFatherList1Adapter";

	private LayoutInflater inflater = null;

	private Context context;

	/**
	 * Null until setItems is called; getCount then reports 0, so the list shows no rows.
	 */
	private List<EngineerFatherListInfo> items;

	@SuppressLint("UseSparseArrays")
	public EngineerFatherListAdapter(Context context) {
	 
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	/**
	 * 清除数据
	 */
	public void clear() {

		if (items != null) {

			items.clear();
		}
	}

	@Override
	public int getCount() {

		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Unlike getView, an out-of-range position here is not caught and throws from the list.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public List<EngineerFatherListInfo> getItems() {

		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EngineerFatherViewHolder ddsViewHolder;
		if (convertView == null) {

			ddsViewHolder = new EngineerFatherViewHolder();

			convertView = inflater.inflate(R.layout.item_himalaya_data, null);

			// 图片
			ddsViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);

			// 标题
			ddsViewHolder.title = (TextView) convertView.findViewById(R.id.tv_device_title);

			// The holder saved in the tag lets a recycled row reach its icon and title without
			// calling findViewById again.
			convertView.setTag(ddsViewHolder);

		} else {
			ddsViewHolder = (EngineerFatherViewHolder) convertView.getTag();
		}

		EngineerFatherListInfo item = null;
		// A null list or a position past the end is caught here and leaves item null, so the
		// recycled row keeps whatever icon and title it last showed.
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (item != null) {
			// 图片
			ImageLoader.getInstance().displayImage(item.getCat_icon_url(), ddsViewHolder.icon,
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
			//标题
			ddsViewHolder.title.setText(item.getCat_name());

		}

		return convertView;
	}

	public void setItems(List<EngineerFatherListInfo> items) {
 
		this.items = items;

	}

	public static class EngineerFatherViewHolder {

		// 标题
		TextView title;

		// 展示的图片
		ImageView icon;
	}

}
