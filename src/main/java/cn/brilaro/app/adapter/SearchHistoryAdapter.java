/*
 * Shows past search strings as a list with one text view per row, using a shared list set through
 * setItems. The play-position setter and getter only store and return a value. clear() empties the
 * caller's list in place.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private static final String TAG = "SearchHistoryAdapter";

    private Context context;

    private List<String> items;
    private LayoutInflater inflater = null;
    private Handler handler;

    private int playPosition = -1;

    @SuppressLint("UseSparseArrays")
	public SearchHistoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
		public TextView nameView;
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
	
	public List<String> getItems() {
		return items;
	}
	
	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_history_data, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_playlist_song_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	    // Unlike the other adapters' lookups, this one has no guard. It relies on getView being
	    // called only while getCount is above zero, which requires items to be set.
	    String item = items.get(position);

	    // A null entry leaves the row's text as the recycled view had it.
	    if (item != null) {
            holder.nameView.setText(item);
	    }

		return convertView;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	/**
	 * 设置当前播放的位置
	 */
	public void setPlayPosition(int position) {
        this.playPosition = position;
	}

}
