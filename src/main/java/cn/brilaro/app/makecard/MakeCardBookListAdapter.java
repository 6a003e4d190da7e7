/*
 * List adapter that shows books with a title, an optional subtitle and an asynchronously loaded
 * cover. The list comes from setItems and is kept by reference, so clear() empties the caller's
 * own list. Neither setItems nor clear calls notifyDataSetChanged. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package cn.brilaro.app.makecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MakeCardBookListAdapter extends BaseAdapter {

	private static final String LOG_TAG = "MakeCardBookListAdapter";
	private Context context;
	private LayoutInflater inflater = null;
	private List<BookInfo> items;

	@SuppressLint("UseSparseArrays")
	public MakeCardBookListAdapter(Context pContext) {
		context = pContext;
		inflater = LayoutInflater.from(context);
	}


	/**
	 * Non-empty text is shown through CommonUtils; null or empty text sets GONE, so a missing
	 * subtitle takes no space in the row.
	 */
	@SuppressWarnings("deprecation")
	private void setTextOrHide(TextView view, String text){
		if(view == null) return;
		if (!TextUtils.isEmpty(text)) {
			CommonUtils.showTextViewContent(view, text);
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.GONE);
	}


	public void clear(){
		if(items != null) items.clear();
	}

	public int getCount() {
		// Zero until setItems has been called, so no rows are shown before then.
		return items != null ? items.size() : 0;
	}
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	public List<BookInfo> getItems() {
		return items;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			/*** 创建ViewHolder 加载布局 findiViewById ***/
			holder = new ViewHolder();

			// A null parent means the layout root's layout_ attributes are not applied against the
			// list.
			convertView = this.inflater.inflate(R.layout.item_make_card_book_list_data, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
			holder.subTitleView = (TextView) convertView.findViewById(R.id.tv_song_sub_title);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
			// Storing the holder as the tag lets recycled rows skip findViewById on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo item = null;
		// A null list or a bad position is caught and logged; the row is then returned unchanged,
		// so a recycled row keeps its previous content.
		try {
			item = items.get(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (item != null)
		{
			holder.titleView.setText(item.getBook_name());
			setTextOrHide(holder.subTitleView, item.getBook_publish());
			// Uses the memory-and-disk options with the default cover as placeholder; ImageLoader
			// must already be initialised, otherwise displayImage throws IllegalStateException.
			ImageLoader.getInstance().displayImage(item.getImg(), holder.coverView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.bg_make_card_list_item_default_cover));
		}
		return convertView;
	}
	public void setItems(List<BookInfo> items) {
		this.items = items;
	}

	public static class ViewHolder {
		TextView titleView;
		TextView spareText;
		TextView subTitleView;
		ImageView coverView;
	}
}
