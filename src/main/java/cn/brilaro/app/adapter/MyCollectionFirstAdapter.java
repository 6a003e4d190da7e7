/*
 * Feeds a ListView with the first level of a collection list: each row shows a title, a count text
 * and an icon chosen from the entry's type. The list given to setItems is kept by reference, and
 * clear empties it in place. Rows reuse their views through a holder kept in the row tag, and the
 * title view's tag carries the bound position. playPosition is only stored and returned; nothing
 * here reads it to change a row.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.MyCollectionCollectList;

import java.util.List;

/**
 * 我的收藏一级列表adapter
 */
public class MyCollectionFirstAdapter extends BaseAdapter {

	private static final String TAG = "MyCollectionFirstAdapter";

	private LayoutInflater inflater = null;

	private Handler handler;

	private int playPosition = -1;
	private Context context;
	private List<MyCollectionCollectList> items;

	@SuppressLint("UseSparseArrays")
	public MyCollectionFirstAdapter(Context context) {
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

		// An out-of-range position throws here rather than returning null.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public List<MyCollectionCollectList> getItems() {

		return items;
	}

	public int getPlayPosition() {

		return playPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyCollectionFirstViewHolder myCollectionFirstViewHolder;
		if (convertView == null) {

			myCollectionFirstViewHolder = new MyCollectionFirstViewHolder();

			convertView = inflater.inflate(R.layout.item_mycollection_first_data, null);

			// 标题
			myCollectionFirstViewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_beeba_thirdly_song_title);
			// 数量
			myCollectionFirstViewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
			// 图标
			myCollectionFirstViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);

			convertView.setTag(myCollectionFirstViewHolder);

		} else {
			myCollectionFirstViewHolder = (MyCollectionFirstViewHolder) convertView.getTag();
		}

		MyCollectionCollectList item = null;
		// A null list or an out-of-range position is caught and leaves item null; the row then
		// keeps its recycled title, count and icon.
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (item != null) {
			myCollectionFirstViewHolder.title.setText(item.getTitle());
			myCollectionFirstViewHolder.count.setText(item.getCount());
			// Only the types "fm" and "song" choose a background; any other type leaves whatever
			// background the recycled view already had.
			if(item.getType().equals("fm")){
				myCollectionFirstViewHolder.icon.setBackgroundResource(R.drawable.my_like_fm);
			}else if(item.getType().equals("song")){
				myCollectionFirstViewHolder.icon.setBackgroundResource(R.drawable.my_like_song);
			}
		}
		// Tagged after the null check, so the position is stored even when no item was bound.
		myCollectionFirstViewHolder.title.setTag(position);

		return convertView;
	}

	public void setItems(List<MyCollectionCollectList> items) {
		this.items = items;

	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}
	
	public static class MyCollectionFirstViewHolder {

		// 标题
		TextView title;

		// 数量
		TextView count;

		// 展示的图片
		ImageView icon;

	}

}
