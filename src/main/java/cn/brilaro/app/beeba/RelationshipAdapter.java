/*
 * Fills a list view with one text row per string, reusing row views through an ItemHolder kept in
 * each view's tag. setItems must be called before the list asks for its count, because getCount
 * and getItem read items without a null check.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.List;

public class RelationshipAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<String> items;
	private Context context;

	public RelationshipAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A new row is inflated only when there is no view to recycle; a recycled row brings its
		// holder back through getTag.
		if (convertView == null ) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_relationship_data, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder)convertView.getTag();
		}
		
		// If the lookup throws, the error is printed and data stays null, so a recycled row keeps
		// the text it showed before.
		String data= null;
		try {
			data = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data != null) {
			holder.nameView.setText(data);
		}
		
		return convertView;
	}

	public static class ItemHolder {
		TextView nameView;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}
	
}
