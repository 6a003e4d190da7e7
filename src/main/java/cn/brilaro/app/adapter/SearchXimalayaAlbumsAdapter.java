/*
 * Presents album search results, one row per SearchXimalayaInfo, with a cover image, the title,
 * and the nickname shown in the tags field. setItems stores the caller's list by reference:
 * getCount, getItem and getView read it, and clear empties it. getView inflates
 * item_himalaya_thirdly_data only when no recycled view is passed, keeps the three subviews in an
 * AlbumViewHolder tag, and then fills them from the item at that position.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SearchXimalayaInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchXimalayaAlbumsAdapter extends BaseAdapter {

	private static final String TAG = "SearchXimalayaAlbumsAdapter";
	private List<SearchXimalayaInfo> items;
	private LayoutInflater inflater = null;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public SearchXimalayaAlbumsAdapter(Context context) {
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
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public List<SearchXimalayaInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = inflater.inflate(R.layout.item_himalaya_thirdly_data, null);
			
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_icon); // 封面
			holder.title = (TextView) convertView.findViewById(R.id.tv_device_title); // 标题
			holder.tags = (TextView) convertView.findViewById(R.id.tv_tags); //专辑标签
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		SearchXimalayaInfo info = null;
		try {
			// Any failure reading the item, such as a null list or a position past the end, is
			// printed and leaves info null, so the row comes back unfilled.
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cover loads through ImageLoader using display options built from the song_set_01
		// drawable. Because the ImageView is reused across rows, each bind issues a request for
		// its own URL.
		if (info != null) {
			// 封面
			ImageLoader.getInstance().displayImage(info.getCover_url_middle(), holder.cover, 
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
			holder.title.setText(info.getTitle());
			holder.tags.setText(info.getNickname());
		}

		return convertView;
	}

	public void setItems(List<SearchXimalayaInfo> items) {
		this.items = items;
	}

	public static class AlbumViewHolder {
		TextView title;//标题
		TextView tags;//标签
		ImageView cover; // 封面
	}

}
