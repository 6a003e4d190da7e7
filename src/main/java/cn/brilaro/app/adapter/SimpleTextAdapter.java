/*
 * Shows a fixed String array as one-line text rows with an optional trailing arrow icon. Each new
 * row is inflated once, with its views kept in a tagged holder. Every bind sets the text and
 * applies the adapter-wide showArrow choice.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class SimpleTextAdapter extends BaseAdapter {
	private String[] items;
    private Context context;
    private boolean showArrow = false;
    
    /**
     * This constructor leaves showArrow false, so arrows are hidden.
     */
    public SimpleTextAdapter(Context context,String[] items){
    	this.context = context;
    	this.items = items;
    }
    
    public SimpleTextAdapter(Context context,String[] items,boolean showArrow){
    	this.context = context;
    	this.items = items;
    	this.showArrow = showArrow;
    }


	@Override
	public int getCount() {
		// The row count is the array length, so an empty array gives no rows.
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return  items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleTextViewHolder holder;
		 View rowView = convertView;
	        if (rowView == null) {
	            holder = new SimpleTextViewHolder();
	            LayoutInflater inflater = LayoutInflater.from(context);
	            rowView = inflater.inflate(R.layout.item_simple_text, null);
	            holder.title = (TextView) rowView.findViewById(R.id.tv_feature);
	            holder.arrow = (ImageView) rowView.findViewById(R.id.iv_next);
	            rowView.setTag(holder);
	        } else {
	            holder = (SimpleTextViewHolder) rowView.getTag();
	        }
	        
	        
		holder.title.setText(items[position]);
		
		// Applied on every bind, so recycled rows always match the current flag.
		if (showArrow)
			CommonUtils.setViewVisibilityState(holder.arrow, View.VISIBLE);
		else
			CommonUtils.setViewVisibilityState(holder.arrow, View.GONE);
		
		return rowView;
	}
	
    public void setItems(String[] items) {
        this.items = items;
    }

	/**
	 * As an inner class it is tied to an adapter instance, though it uses none of the adapter's
	 * state.
	 */
	public class SimpleTextViewHolder {
        TextView title;
        ImageView arrow;
    }
}
