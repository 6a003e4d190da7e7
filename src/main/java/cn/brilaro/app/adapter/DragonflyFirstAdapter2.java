/*
 * Shows one row per DragonflyFirstDataInfo, displaying its name, for a list fed through setItems.
 * The list is stored by reference, not copied, so getCount, getItem and getView all read the
 * caller's list, and clear empties it for the caller too. getView reuses recycled rows through a
 * DragonflyViewHolder kept in the row's tag.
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
import cn.brilaro.app.pojo.DragonflyFirstInfo;

import java.util.List;

public class DragonflyFirstAdapter2 extends BaseAdapter {

	private static final String TAG = "DragonflyFirstAdapter";
	private List<DragonflyFirstInfo.DragonflyFirstDataInfo> items;
	private LayoutInflater inflater = null;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public DragonflyFirstAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the shared list in place without notifying observers, so the caller must call
	 * notifyDataSetChanged for the view to redraw. Does nothing before setItems.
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
	public long getItemId(int id) {
		return id;
	}

	public List<DragonflyFirstInfo.DragonflyFirstDataInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DragonflyViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its subviews in
		// a holder stored as the tag. Otherwise the tag already holds that holder.
		if (convertView == null) {
			holder = new DragonflyViewHolder();
			convertView = inflater.inflate(R.layout.item_dragonfly_first_data, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_device_title);

			holder.contentParent = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent); //背景图
			
			convertView.setTag(holder);
		} else {
			holder = (DragonflyViewHolder) convertView.getTag();
		}

		

		DragonflyFirstInfo.DragonflyFirstDataInfo info = null;
		try {
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info != null) {
			holder.title.setText(info.getName());
		}

		return convertView;
	}

	public void setItems(List<DragonflyFirstInfo.DragonflyFirstDataInfo> items) {
		this.items = items;
	}

	public static class DragonflyViewHolder {
		TextView title;
		RelativeLayout contentParent;// 背景布局
	}

}
