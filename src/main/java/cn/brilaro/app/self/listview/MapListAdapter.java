/*
 * Shows a list of maps as list rows: each row is inflated from one layout, and for each index i
 * the value under fromKeys[i] is written into the view whose id is toViewIds[i]. getView tags each
 * row with its position, so a click handler can read that row's map back through get.
 */
package cn.brilaro.app.self.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {

	
	private List<? extends Map<String,?>> data;

	private int itemLayout;

	private String[] fromKeys;

	private int[] toViewIds;

	private LayoutInflater inflater;

	public MapListAdapter(Context context, List<? extends Map<String, ?>> data,
			int itemLayout, String[] fromKeys, int[] toViewIds) {
		this.data = data;
		this.itemLayout = itemLayout;
		this.data = data;
		this.fromKeys = fromKeys;
		this.toViewIds = toViewIds;
		inflater = (LayoutInflater) (context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Only TextView targets are filled. Other views, or an id that findViewById does not find
	 * (null fails instanceof), are left as they are, and a null value shows as empty text.
	 */
	@SuppressWarnings("unchecked")
	private void bindView(View view, Map<String, ?> item, String key) {
		Object data = item.get(key);
		if (view instanceof TextView) {
			((TextView) view).setText(data == null ? "" : data.toString());
		}
	}
	
	public String get(int position, Object key) {
		Map<String, ?> map = (Map<String, ?>) getItem(position);
		return map.get(key).toString();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call, and the view passed in is not used.
		view = inflater.inflate(itemLayout, null);
		Map<String, ?> item = data.get(position);
		// The loop bound comes from toViewIds, so fromKeys must hold at least as many entries,
		// paired by index.
		int toViewIdSize = toViewIds.length;

		// 根据给出的from数据来映射to的id指向的控件，并将每一个赋值
		for (int i = 0; i < toViewIdSize; i++) {
			bindView(view.findViewById(toViewIds[i]), item, fromKeys[i]);
		}
		// The position stored here is what Self_ListView parses back to find the row's map.
		view.setTag(position);
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
