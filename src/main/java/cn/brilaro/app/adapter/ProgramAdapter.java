/*
 * Renders EngineerFatherListInfo programs as rows, each with the program name and an icon loaded
 * through Universal Image Loader. A row whose name equals the current song title from
 * AppStateHelper is marked as playing. For that row, a player state of 2 from DeviceConnectManager
 * shows an animated icon started after 300 ms. Any other state shows a static icon and stops the
 * animation. All other rows show the play button. The list is supplied by setItems and may be
 * null, in which case the adapter reports zero rows.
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

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;
	private List<EngineerFatherListInfo> items;
	/**
	 * Stays -1 until setPlayPosition is called. It is stored and returned but not read by getView.
	 */
	private int playPosition = -1;
	private static final String TAG = "EngineerFatherList3Adapter";
	private Handler handler;

	@SuppressLint("UseSparseArrays")
	public ProgramAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		if (null != items) {
			items.clear();
		}
	}

	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != items) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public List<EngineerFatherListInfo> getItems() {
		return items;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramViewHolder holder;
		if (convertView == null) {
			// The holder caches the view lookups so that recycled rows skip findViewById.
			holder = new ProgramViewHolder();
			convertView = inflater.inflate(R.layout.item_dragonfly_programs_data, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_song_fm);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
			holder.playButton = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
			holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
			holder.staticPlayIcon = (ImageView) convertView
					.findViewById(R.id.iv_static_state_himalaya_play_animation);

			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}
		EngineerFatherListInfo himalayaDetailInfo = null;
		try {
			// A null list or an out-of-range index is caught here. The info then stays null and
			// the row keeps whatever a recycled view last showed.
			himalayaDetailInfo = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The playAnimation view's background must be an AnimationDrawable, or this cast throws.
		final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();
		String playingSongTitle = AppStateHelper.getCurrentSongTitle(context);
		if (himalayaDetailInfo != null) {
			// 歌名
			holder.title.setText(himalayaDetailInfo.getName());
			ImageLoader.getInstance().displayImage(
					himalayaDetailInfo.getIcon(),
					holder.icon,
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

			// Matching is by name text against the stored song title. An empty or null title marks
			// no row, and two programs with the same name would both be marked.
			if (!TextUtils.isEmpty(playingSongTitle) && playingSongTitle.equals(himalayaDetailInfo.getName())) {
				//静态图启动动态播放，动态图顺畅播放
				if (DeviceConnectManager.getPlayerState() == 2) {
					holder.playAnimation.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.INVISIBLE);
					holder.staticPlayIcon.setVisibility(View.INVISIBLE);
					// Created on first need on the thread running getView, then reused for every
					// later row.
					if (handler == null) {
						handler = new Handler();
					}
					if (handler != null) {
						// The start is posted 300 ms later instead of being called directly. The
						// runnable keeps the drawable captured for this row.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								animation.start();
							}
						}, 300);
					}
				} else {
					holder.playAnimation.setVisibility(View.INVISIBLE);
					holder.playButton.setVisibility(View.INVISIBLE);
					holder.staticPlayIcon.setVisibility(View.VISIBLE);
					// Stopping here keeps a recycled row from carrying on an animation started for
					// another program.
					animation.stop();
				}
			} else {
				holder.staticPlayIcon.setVisibility(View.INVISIBLE);
				holder.playAnimation.setVisibility(View.INVISIBLE);
				holder.playButton.setVisibility(View.VISIBLE);
				// Same reset for rows that are not playing, since their view may have been
				// animating before recycling.
				animation.stop();
			}
		}
		// Records the row index on the title view.
		holder.title.setTag(position);
		return convertView;
	}

	/**
	 * Replaces the reference without refreshing the view. clear() later empties this same list
	 * object, which belongs to the caller.
	 */
	public void setItems(List<EngineerFatherListInfo> items) {
		this.items = items;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ProgramViewHolder {
		TextView title;
		TextView subtitle;
		ImageView icon;
		ImageView playButton;
		ImageView playAnimation;
		ImageView staticPlayIcon;
	}
}
