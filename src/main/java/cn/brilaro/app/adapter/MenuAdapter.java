/*
 * Builds menu rows that show each MenuInfo's title from a list handed in through setItems. The
 * list is held by reference, so clear also empties the caller's list. Recycled rows keep a
 * MenuViewHolder in their tag, so getView inflates item_menu_data only when no view is passed in.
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
import cn.brilaro.app.pojo.MenuInfo;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private static final String TAG = "MenuAdapter";
	private List<MenuInfo> items;
	private LayoutInflater inflater = null;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public MenuAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// Returns null before setItems. Once a list is set, an out-of-range position throws from
		// List.get instead.
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public List<MenuInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.item_menu_data, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_device_title); // 菜单标题

			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		MenuInfo info = null;
		// A null list or a bad position is caught here and printed. info stays null, and the row
		// is returned without its title being set.
		try {
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info != null) {
			holder.title.setText(info.getTitle());
		}

		return convertView;
	}

	public void setItems(List<MenuInfo> items) {
		this.items = items;
	}

	public static class MenuViewHolder {
		TextView title;
	}

}
