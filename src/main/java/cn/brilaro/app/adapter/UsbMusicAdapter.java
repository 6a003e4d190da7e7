/*
 * Lists MpdclientEntity entries, each with a row icon and a play indicator. getView gives type 2
 * entries the music icon and compares their names with the current song title from AppStateHelper.
 * A matching row shows an animated indicator while DeviceConnectManager.getPlayerState() returns 2
 * and a static one in other states; other type 2 rows show the play icon. Type 1 entries get the
 * folder icon and the next_01 arrow. Static helpers trim file names and paths for callers.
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
import cn.brilaro.app.mpd.MpdclientEntity;

import java.util.List;

public class UsbMusicAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;
	private List<MpdclientEntity> items;
	private Handler handler;

	public static class ViewHolder {
		TextView title;
		TextView fileCount;
		ImageView icon;
		ImageView play;
		ImageView playAnimation;
		ImageView staticPlayAnimation;

	}

	/**
	 * Strips everything from the last dot on, e.g. "song.mp3" gives "song" and "a.b.flac" gives
	 * "a.b". Null, empty or dotless names come back unchanged.
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * Returns the part after the last slash, e.g. "music/kids/song.mp3" gives "song.mp3". A string
	 * that ends in a slash or has no slash, and null or empty input, are returned as they are.
	 */
	public static String getFilePath(String filePath) {
		if ((filePath != null) && (filePath.length() > 0)) {
			int slash = filePath.lastIndexOf('/');
			if ((slash > -1) && (slash < (filePath.length() - 1))) {
				return filePath.substring(slash + 1);
			}
		}
		return filePath;
	}

	/**
	 * Returns true exactly when the name contains a dot anywhere, as in "song.mp3" or ".hidden".
	 * It returns false for null, empty or dotless names.
	 */
	public static boolean noFilterFileName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("UseSparseArrays")
	public UsbMusicAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.item_usb_music_data, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
			holder.fileCount = (TextView) convertView.findViewById(R.id.tv_file_count);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
			holder.play = (ImageView) convertView.findViewById(R.id.iv_song_play);
			holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_song_play_animation);
			holder.staticPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_static_state_song_play_animation);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}

		// This lookup is not guarded, so items must be set and must contain the position.
		MpdclientEntity us = items.get(position);
		final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();
		if (us != null) {
			// The file count view is hidden for every non-null entry, whatever its type.
			holder.fileCount.setVisibility(View.GONE);
			holder.title.setText(us.getName());
			if (us.getType() == 2) {
				String title = AppStateHelper.getCurrentSongTitle(context);
				holder.icon.setBackgroundResource(R.drawable.music_icon);
				holder.play.setBackgroundResource(R.drawable.ic_play_list_state);
				// When the current title is empty, a type 2 row keeps the indicator visibility
				// left from its previous bind.
				if (!TextUtils.isEmpty(title)) {
					// Matching is a substring test, e.g. the name "Twinkle Star.mp3" matches the
					// title "Twinkle Star". A title of a single space is excluded, because it
					// would match any name that contains a space.
					if (us.getName().contains(title) && !title.equals(" ")) {
						if (DeviceConnectManager.getPlayerState() == 2) {
							holder.playAnimation.setVisibility(View.VISIBLE);
							holder.play.setVisibility(View.INVISIBLE);
							holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
							if (handler == null) {
								handler = new Handler();
							}
							if (handler != null) {
								// The start is posted 300 ms later on the Handler created on first
								// need, while the stops in the other branches take effect at once.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										animation.start();

									}
								}, 300);
							}
						} else {
							holder.playAnimation.setVisibility(View.INVISIBLE);
							holder.play.setVisibility(View.INVISIBLE);
							holder.staticPlayAnimation.setVisibility(View.VISIBLE);
							animation.stop();
						}

					} else {
						holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
						holder.playAnimation.setVisibility(View.INVISIBLE);
						holder.play.setVisibility(View.VISIBLE);
						animation.stop();
					}
				}

			} else if (us.getType() == 1) {
				holder.icon.setBackgroundResource(R.drawable.folder_icon);
				holder.play.setBackgroundResource(R.drawable.next_01);
				holder.play.setVisibility(View.VISIBLE);
				holder.playAnimation.setVisibility(View.INVISIBLE);
				holder.staticPlayAnimation.setVisibility(View.INVISIBLE);
			}
		}
		holder.title.setTag(position);
		return convertView;
	}

	public void setItems(List<MpdclientEntity> items) {
		this.items = items;
	}

}
