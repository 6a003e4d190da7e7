/*
 * Lists third-level menu entries and marks the one whose title equals the current song title from
 * AppStateHelper. getView binds the title and picks one of three indicators: an animated one while
 * DeviceConnectManager.getPlayerState() returns 2, a static one for any other state, and a plain
 * play icon for rows that are not current. The animation is started 300 ms later through a Handler
 * that is created on first need on the calling thread, and it is stopped at once when the row is
 * rebound in another state.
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
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.MenuThirdlyInfo;

import java.util.List;

public class ThirdlyMenuAdapter extends BaseAdapter {

	private static final String TAG = "BeebaThirdlyMenuAdapter";
	private LayoutInflater inflater = null;
	private List<MenuThirdlyInfo> items;
	private int playPosition = -1;  //播放位置
	private Handler animationHandler;
	private Context context;

	public static class ViewHolder {
		TextView title;
		ImageView play;
		ImageView playAnimation;
		ImageView staticPlayAnimation;
	}

	@SuppressLint("UseSparseArrays")
	public ThirdlyMenuAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(cxt);
	}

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
		return items != null ? items.get(position) : null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MenuThirdlyInfo> getItems() {
		return items;
	}

	public int getPlayPosition(){
		return playPosition;
	}
	/**
	 * 初始化适配器中的视图
	 *
	 * @param position
	 * 当前item的位置下标，从0开始
	 * @param convertView
	 * 当前item的视图对象，可以通过该对象find出item视图中TextView等控件对象
	 * @param parent
	 * ListView对象，该参数对getView方法中初始化Item无用
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_beeba_thirdly_data, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_beeba_thirdly_song_title);
			holder.play = (ImageView) convertView.findViewById(R.id.iv_beeba_thirdly_play);
			holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_beeba_thirdly_play_animation);
			holder.staticPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_static_state_beeba_thirdly_play_animation);
			convertView.setTag(holder);

		} else {
			holder = ((ViewHolder) convertView.getTag());
		}

		MenuThirdlyInfo us = null;
		// A null list or an out-of-range position is caught and printed. us then stays null, so
		// the row keeps its previous title and indicators.
		try {
			us = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The playAnimation view's background must be an AnimationDrawable, or this cast fails;
		// the branches below start or stop this same drawable.
		final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();

		String title = AppStateHelper.getCurrentSongTitle(context);
		if (us != null) {
			holder.title.setText(us.getTitle());
			// Titles must match exactly. An empty current title leaves every row showing the plain
			// play icon.
			if (!TextUtils.isEmpty(title) && us.getTitle().equals(title)) {
				if (DeviceConnectManager.getPlayerState() == 2) {
					holder.playAnimation.setVisibility(View.VISIBLE);
					holder.play.setVisibility(View.INVISIBLE);
					holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
					if (animationHandler == null) {
						animationHandler = new Handler();
					}
					if (animationHandler != null) {
						// The start is posted 300 ms later rather than called here, and each bind
						// of the current row posts another start.
						animationHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								animation.start();
							}
						}, 300);
					}
				} else {
					holder.staticPlayAnimation.setVisibility(View.VISIBLE);
					holder.playAnimation.setVisibility(View.INVISIBLE);
					holder.play.setVisibility(View.INVISIBLE);
					animation.stop();
				}

			} else {
				holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
				holder.playAnimation.setVisibility(View.INVISIBLE);
				holder.play.setVisibility(View.VISIBLE);
				animation.stop();
			}
		}
		// The title view is tagged with its position on every bind, including binds where us is
		// null.
		holder.title.setTag(position);
		return convertView;
	}


	public void setItems(List<MenuThirdlyInfo> items) {
		this.items = items;
	}

	public void setPlayPosition(int position){
		this.playPosition = position;
	}
}
