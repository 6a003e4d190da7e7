/*
 * Binds Douban FM search results to list rows that show the item name with " MHz" appended, an
 * intro line only when one exists, and a cover image loaded through ImageLoader. Callers pass the
 * data list with setItems and mark one row with setPlayPosition. When getView binds that row, it
 * reads DeviceConnectManager's player state to choose between an animated and a static indicator.
 * Every other row shows a plain play icon. Rows are recycled through a view holder kept in each
 * view's tag.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.pojo.SearchDoubanInfo;

import java.util.List;

/**
 * 豆瓣FM搜索结果的Adapter
 * 
 */
public class SearchDoubanAdapter extends BaseAdapter {

	private static final String TAG = "SearchDouBanAdapter";

	private Context context;
	/** 数据 */
	private List<SearchDoubanInfo> items;
	/** 要播放的位置 */
	private int playPosition=-1;
	/** 用于动画的handler */
	private Handler handler;

	private LayoutInflater inflater = null;

	@SuppressLint("UseSparseArrays")
	public SearchDoubanAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * This empties the same list object given to setItems, so the caller's list loses its contents
	 * too; before setItems it does nothing.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	@Override
	public int getCount() {
		// The count is 0 while no list has been set, so the list view asks for no rows.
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

	public List<SearchDoubanInfo> getItems() {
		return items;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchDoubanViewHolder holder;
		// Only a new row is inflated and its children looked up; a recycled row gets back the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new SearchDoubanViewHolder();
			convertView = inflater.inflate(
					R.layout.item_douban_thirdly_data, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_song_title);
			holder.introText = (TextView) convertView
					.findViewById(R.id.tv_song_fm);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.iv_song_icon);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.iv_himalaya_play);
			holder.playAnimationImage = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
			holder.staticPlayImage = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
			convertView.setTag(holder);
		} else {
			holder = (SearchDoubanViewHolder) convertView.getTag();
		}
		SearchDoubanInfo info=null;
		// A null list or an index past the end is caught here and leaves info null, so a recycled
		// row keeps whatever it showed before.
		try {
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast requires the animation view's background to be an AnimationDrawable.
		final AnimationDrawable animation = (AnimationDrawable) holder.playAnimationImage.getBackground();
		if (info != null) {
			holder.titleText.setText(info.getName() + " MHz");
			if(!TextUtils.isEmpty(info.getIntro())){
				holder.introText.setText(info.getIntro());
				holder.introText.setVisibility(View.VISIBLE);
			}else{
				holder.introText.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(info.getCover(),
					holder.coverImage, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
			// 动画
			if (playPosition == position) {
				// A player state of 2 shows the animated view; any other state shows the static
				// view and stops the animation.
				if(DeviceConnectManager.getPlayerState() == 2){
					holder.playAnimationImage.setVisibility(View.VISIBLE);
					holder.playIcon.setVisibility(View.INVISIBLE);
					holder.staticPlayImage.setVisibility(View.INVISIBLE);
					if (handler == null) {
						handler = new Handler();
					}
					if (handler != null) {
						// start() runs 300 ms later instead of during binding, and each rebind of
						// this row posts one more runnable.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								animation.start();
							}
						}, 300);
					}
				}else{
					holder.playAnimationImage.setVisibility(View.INVISIBLE);
					holder.playIcon.setVisibility(View.INVISIBLE);
					holder.staticPlayImage.setVisibility(View.VISIBLE);
					animation.stop();
				}
			} else {
				holder.staticPlayImage.setVisibility(View.INVISIBLE);
				holder.playAnimationImage.setVisibility(View.INVISIBLE);
				holder.playIcon.setVisibility(View.VISIBLE);
				animation.stop();
			}
		}
		// The row index is written to the title view on every bind, since recycled views move
		// between positions.
		holder.titleText.setTag(Integer.valueOf(position));
		return convertView;
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it show up here.
	 */
	public void setItems(List<SearchDoubanInfo> newItems) {
		items = newItems;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public static class SearchDoubanViewHolder {
		/** FM名称 */
		TextView titleText;
		/** FM简介 */
		TextView introText;
		/** FM封面 */
		ImageView coverImage;
		/** 播放 */
		ImageView playIcon;
		/** 播放动画 */
		ImageView playAnimationImage;
		/** 播放状态标识 */
		ImageView staticPlayImage;
	}

}
