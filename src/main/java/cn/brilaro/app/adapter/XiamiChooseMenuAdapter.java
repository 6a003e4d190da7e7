/*
 * Shows a list of strings as menu rows, one name per row, inflated from item_dragonfly_first_data.
 * setItems supplies the list by reference, and getCount and getItem return 0 or null while none is
 * set. getView reuses a holder kept in the view's tag for recycled rows.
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

import java.util.List;

/**
 * 虾米选择菜单的适配器
 * 
 */
public class XiamiChooseMenuAdapter extends BaseAdapter {

	private static final String TAG = "XiamiChooseMenuAdapter";

	/** 数据 */
	private List<String> items;

	private LayoutInflater inflater = null;

	private Context context;

	@SuppressLint("UseSparseArrays")
	public XiamiChooseMenuAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * The list passed to setItems is the one cleared, so the caller sees it emptied; without a
	 * list, nothing happens.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		if (items != null) {
			return items.get(i);
		}
		return null;
	}

	public List<String> getItems() {
		return items;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XiamiChooseMenuViewHolder holder;
		// The layout is inflated and its views looked up only for a new row; recycled rows reuse
		// the tagged holder.
		if (convertView == null) {
			holder = new XiamiChooseMenuViewHolder();
			convertView = inflater.inflate(
					R.layout.item_dragonfly_first_data, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_title);
			holder.parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_conten_parent);
			convertView.setTag(holder);
		} else {
			holder = (XiamiChooseMenuViewHolder) convertView.getTag();
		}
		// No null check is needed here, because getView is called only for positions below
		// getCount, which is 0 until a list is set.
		holder.nameText.setText(items.get(position));
		return convertView;
	}

	/**
	 * The list is stored by reference, so edits to it appear on the next redraw.
	 */
	public void setItems(List<String> newItems) {
		items = newItems;
	}

	public static class XiamiChooseMenuViewHolder {
		/** 名称 */
		TextView nameText;
		/** 父容器 */
		RelativeLayout parentLayout;
	}

}
