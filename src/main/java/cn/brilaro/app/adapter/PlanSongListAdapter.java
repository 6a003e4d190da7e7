/*
 * Lists a plan's songs, each with a serial number, a title and a check box whose state lives in
 * selectedMap, keyed by position. addItems appends songs and gives each new position a map entry
 * set to the current allChecked value; isCheckedAll changes that value for later additions only.
 * Clicking a check box flips its entry and refreshes the list. clear() empties both the songs and
 * the map, so positions start again at 0.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanSongListAdapter extends BaseAdapter {

	private static final String TAG = "PlanSongListViewAdapter";
	private List<SongListInfo> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater = null;
	private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
	private boolean allChecked = false;

	public static class ViewHolder {
		TextView serialNumber;
		TextView title;
		public CheckBox checkBox;
		View layoutItem;
	}

	public PlanSongListAdapter(Context cxt) {
		super();
		this.context = cxt;
		this.inflater = LayoutInflater.from(context);
	}

	public void addItems(List<SongListInfo> data) {
		// The bounds are read before addAll runs, so with 3 items held and 2 added, keys 3 and 4
		// get entries.
		for (int i = items.size(); i < items.size() + data.size(); i++) {
			getIsSelectedMap().put(i, allChecked);
		}
		items.addAll(data);
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
		if (selectedMap != null) {
			selectedMap.clear();
		}

	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public HashMap<Integer, Boolean> getIsSelectedMap() {
		return selectedMap;
	}

	@Override
	public SongListInfo getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<SongListInfo> getItems() {
		return items;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		PlanSongListAdapter.ViewHolder holder = null;
		if (view == null) {
			holder = new PlanSongListAdapter.ViewHolder();
			view = inflater.inflate(R.layout.item_song_plan, null);
			holder.layoutItem = view.findViewById(R.id.layout_item);
			holder.serialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
			holder.title = (TextView) view.findViewById(R.id.tv_song_title);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_item);
			view.setTag(holder);
		} else {
			holder = (PlanSongListAdapter.ViewHolder) view.getTag();
		}
		SongListInfo bean = items.get(position);
		// Serial numbers count from one, so position 0 shows "1.".
		CommonUtils.showTextViewContent(holder.serialNumber, (position + 1) + ".");
		CommonUtils.showTextViewContent(holder.title, bean.getTitle());
		holder.checkBox.setVisibility(View.GONE);
		// Every bound position needs an entry in the map, because its Boolean is unboxed here and
		// in the click listener.
		holder.checkBox.setChecked(getIsSelectedMap().get(position));

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedMap.get(position)) {
					selectedMap.put(position, false);
				} else {
					selectedMap.put(position, true);
				}
				notifyDataSetChanged();
			}
		});

		return view;
	}


	/**
	 * Affects only the entries created by later addItems calls; values already in the map stay as
	 * they are.
	 */
	public void isCheckedAll(boolean isChecked) {
		allChecked = isChecked;
	}

	/**
	 * Replaces the whole map, so its keys must cover every position that is shown.
	 */
	public void setIsSelectedMap(HashMap<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

}
