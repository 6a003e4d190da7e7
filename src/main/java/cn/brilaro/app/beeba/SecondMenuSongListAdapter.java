/*
 * Binds SongInfo items to list rows of two kinds, chosen by list_is_leaf: "1" gives a song list
 * row, anything else an album row. Song list rows show subtitle, pay mark, song count and a "more"
 * button whose tag holds the row position. Tapping it stores the song in selectedSong and opens a
 * bottom dialog. The dialog's play, favorite, make-card and cancel entries are handled by the same
 * MenuClickListener and act on selectedSong. Actions leave through PlaySongListener (play) and
 * MenuActionCallback (favorite, make card).
 */
package cn.brilaro.app.beeba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 二级推荐页面数据Adapter
 */
public class SecondMenuSongListAdapter extends BaseAdapter {

	private static final String TAG = "HomeSecondMenuSongListAdapter" ;
	
	/**
	 * View type values must stay 0 and 1, within the count that getViewTypeCount returns.
	 */
	private static final int TYPE_ALBUM = 0;
	private static final int TYPE_SONG_LIST = 1;

	private boolean hideMoreButton = false; // 是否隐藏更多按钮

	/**
	 * Row position from the tapped "more" button's tag, used to look up selectedSong.
	 */
	private Integer selectedPosition = -1;

	private LayoutInflater inflater;
	private List<SongInfo> items;
	private Context context;
	/**
	 * The most recently opened "more" dialog; every action dismisses it before acting.
	 */
	private Dialog moreDialog = null;
	/**
	 * Set when a "more" button is tapped and read by the dialog entries; null if that position had
	 * no item.
	 */
	private SongInfo selectedSong;
	private PlaySongListener playListener;
	
	private MenuActionCallback callback ;

	public SecondMenuSongListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * 清空数据源
	 */
	public void clear() {
		// Empties the list in place; setItems keeps the caller's list rather than a copy, so the
		// caller's list is emptied too.
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}

	}

	@Override
	public SongInfo getItem(int position) {
		if (items != null) {
			// Unlike getSongInfo, this throws IndexOutOfBoundsException for a position outside the
			// list.
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: list_is_leaf "1" gives TYPE_SONG_LIST; "0", null or a missing item gives
		// TYPE_ALBUM.
		SongInfo song = getSongInfo(position);
		String list_is_leaf = song != null ? song.getList_is_leaf() : "";
		if (TextUtils.equals(list_is_leaf, "1")) {
			return TYPE_SONG_LIST;
		} else {
			return TYPE_ALBUM;
		}
	}
	
	public List<SongInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongListViewHolder songListViewHolder = null;
		AlbumViewHolder albumViewHolder = null;
		int viewType = getItemViewType(position);
		// A recycled convertView comes from a row of the same type, because the list recycles by
		// getItemViewType, so the tag cast matches.
		if (convertView == null) {
			if (viewType == TYPE_ALBUM) {
				albumViewHolder = new AlbumViewHolder();
				convertView = inflater.inflate(R.layout.item_second_menu, null);
				albumViewHolder.ivCover = (ImageView) convertView
						.findViewById(R.id.iv_cover);
				albumViewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				albumViewHolder.tvSongListCount = (TextView) convertView
						.findViewById(R.id.songlist_count);
				convertView.setTag(albumViewHolder);
			} else if (viewType == TYPE_SONG_LIST) {
				songListViewHolder = new SongListViewHolder();
				convertView = inflater.inflate(R.layout.item_second_songlist,
						null);
				songListViewHolder.ivCover = (ImageView) convertView
						.findViewById(R.id.song_list_cover);
				songListViewHolder.ivPayMark = (ImageView) convertView
						.findViewById(R.id.iv_pay_mark);
				songListViewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.song_list_title);
				songListViewHolder.tvSubtitle = (TextView) convertView
						.findViewById(R.id.song_list_subtitle);
				songListViewHolder.tvSongCount = (TextView) convertView
						.findViewById(R.id.song_count);
				songListViewHolder.tvDuration = (TextView) convertView
						.findViewById(R.id.song_list_duration);
				songListViewHolder.tvPurchased = (TextView) convertView
						.findViewById(R.id.tv_purchased);
				songListViewHolder.ivMore = (ImageView) convertView
						.findViewById(R.id.song_list_more);
				convertView.setTag(songListViewHolder);
			}
		} else {
			if (viewType == TYPE_ALBUM) {
				albumViewHolder = (AlbumViewHolder) convertView.getTag();
			} else if (viewType == TYPE_SONG_LIST) {
				songListViewHolder = (SongListViewHolder) convertView.getTag();
			}
		}

		// A null song skips binding, so a recycled row keeps its earlier content.
		SongInfo song = getSongInfo(position);
		if (song != null) {
			String title = song.getTitle();
			String song_count = song.getSong_count();// 声音条数
			String sub_title = song.getSub_title();// 简介
			int list_count = song.getList_count();
			String cover_url = song.getImg_url();// 封面图
			// Falls back to the large cover when img_url is empty.
			if (TextUtils.isEmpty(cover_url)) {// img_url为空时使用大图
				cover_url = song.getCover_url_large();
			}
			int pay_type = song.getPay_type();// 付费类型

			if (viewType == TYPE_ALBUM) {
				albumViewHolder.tvTitle.setText(title);
				// For example, list_count 3 shows "3个歌单".
				albumViewHolder.tvSongListCount.setText(String.format("%d个歌单", list_count));
				// 使用开源库ImageLoader
				ImageLoader.getInstance().displayImage(cover_url,
						albumViewHolder.ivCover,
						DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));
			} else if (viewType == TYPE_SONG_LIST) {
				songListViewHolder.tvTitle.setText(title);
				// The literal text "null" is treated like an empty subtitle; INVISIBLE keeps the
				// subtitle's space in the layout.
				if (!TextUtils.isEmpty(sub_title)
						&& !TextUtils.equals(sub_title, "null")) {
					songListViewHolder.tvSubtitle.setVisibility(View.VISIBLE);
					songListViewHolder.tvSubtitle.setText(sub_title);
				} else {
					songListViewHolder.tvSubtitle.setVisibility(View.INVISIBLE);
				}
				// Pay type 2 and 1 each get their own mark; any other value hides the mark but
				// keeps its space.
				if (pay_type == 2) {// 品牌
					songListViewHolder.ivPayMark.setVisibility(View.VISIBLE);
					songListViewHolder.ivPayMark
							.setImageResource(R.drawable.tag_quality_small);
				} else if (pay_type == 1) {// 喜马拉雅
					songListViewHolder.ivPayMark.setVisibility(View.VISIBLE);
					songListViewHolder.ivPayMark
							.setImageResource(R.drawable.tag_xmly_small);
				} else {// 普通
					songListViewHolder.ivPayMark.setVisibility(View.INVISIBLE);
				}

				// song_count is a String, so a null value prints as "null".
				songListViewHolder.tvSongCount.setText(String.format("%s条声音",
						song_count));

				if (hideMoreButton) {
					songListViewHolder.ivMore.setVisibility(View.GONE);
				} else {
					songListViewHolder.ivMore.setVisibility(View.VISIBLE);
				}

				songListViewHolder.ivMore.setImageResource(R.drawable.btn_more_select);
				// The position is stored in the button's tag so MenuClickListener can find the
				// row; each bind attaches a new listener.
				songListViewHolder.ivMore.setTag(position);
				songListViewHolder.ivMore.setOnClickListener(new MenuClickListener());

				// 使用开源库ImageLoader
				ImageLoader.getInstance().displayImage(cover_url,
						songListViewHolder.ivCover,
						DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));

			}
		}

		return convertView;
	}

	public static class SongListViewHolder {
		ImageView ivCover;
		ImageView ivPayMark;
		TextView tvTitle;
		TextView tvSubtitle;
		TextView tvSongCount;
		TextView tvDuration;
		TextView tvPurchased;
		ImageView ivMore;
	}

	public static class AlbumViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvSongListCount;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return.
		return 2;
	}

	/**
	 * 是否隐藏歌单点击右下角"三个点"的弹窗菜单
	 */
	public void setHideMoreButton(boolean need) {
		hideMoreButton = need;
	}

	public void setItems(List<SongInfo> items) {
		this.items = items;
	}

	/**
	 * Dispatches by view id, so one class serves both the row's "more" button and the dialog
	 * entries.
	 */
	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.song_list_more:

				// The tag is the Integer set while binding the row; selectedSong is replaced on
				// each tap.
				selectedPosition = (Integer) v.getTag();
				selectedSong = getSongInfo(selectedPosition);

				showMoreDialog();

				break;

			case R.id.tv_play_all:
				if (selectedSong != null) {
					play(selectedSong);
				}
				break;
				
			case R.id.tv_favorites:
				if (selectedSong != null) {
					addFavorite(selectedSong);
				}
				break;
				
			case R.id.tv_make_card:
				if (selectedSong != null) {
					makeCard(selectedSong);
				}
				break;
				
			case R.id.tv_cancel:
				if (moreDialog != null) {
					moreDialog.dismiss();
				}
				break;
			}

		}
	}

	/**
	 * 弹窗
	 */
	private void showMoreDialog() {

		// The context must be an Activity; any other Context fails this cast and the one below.
		View moreLayout = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_album_more, null);

		moreDialog = new Dialog(context,
				R.style.transparentFavoritesFrameWindowStyle);
		moreDialog.setContentView(moreLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window moreWindow = moreDialog.getWindow();
		moreWindow.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams lp = moreWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight(); // 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		// Applies the edited attributes: full width, content height, x 0 and y equal to the
		// display height.
		moreDialog.onWindowAttributesChanged(lp);
		moreDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before its entries get listeners; all four entries belong to
		// moreLayout.
		moreDialog.show();
		
		TextView tv_play_all = (TextView) moreLayout
				.findViewById(R.id.tv_play_all);
		tv_play_all.setOnClickListener(new MenuClickListener());

		TextView tv_favorites = (TextView) moreLayout
				.findViewById(R.id.tv_favorites);
		tv_favorites.setOnClickListener(new MenuClickListener());

		TextView tv_make_card = (TextView) moreLayout
				.findViewById(R.id.tv_make_card);
		tv_make_card.setOnClickListener(new MenuClickListener());

		Button tv_cancel = (Button) moreLayout.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new MenuClickListener());

	}


	
	
	/**
	 * 播放
	 */
	private void play(SongInfo song) {
		// Dismisses the menu first, then returns early if ProtocolApi denies "play" for this pay
		// type and id.
		if (moreDialog != null) {
			moreDialog.dismiss();
		}

		// 检查权限
		int pay_type = song.getPay_type();
		String relation_id = song.getId();
		if (!ProtocolApi.isAuthorityEnable(context,pay_type,relation_id, "play")) {
			return;
		}

		// Only with a connected device and a registered listener is the song handed on; otherwise
		// nothing further happens here.
		if (DeviceConnectManager.isConnectDevice(context)) {// 判断设备连接
			if (playListener != null) {
				playListener.play_song_list_3(song);
			}
		}
	}

	/**
	 * 添加到歌单
	 */
	private void addFavorite(SongInfo song) {
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
		
		// Without a callback, the menu closes and nothing else happens.
		if (callback != null) {
			callback.homeSecondAddFavorite(song);
		}
	}

	/**
	 * 制卡
	 */
	private void makeCard(SongInfo song) {
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
		
		// Example: an empty id, or a missing callback, falls through to the failure toast.
		String relation_id = song.getId();
		if (!TextUtils.isEmpty(relation_id)) {
			if (callback != null) {
				callback.homeSecondMakeCard(song);
				return;
			}
		}
		ViewUtils.showCenterToast_String(context, "获取歌单ID失败!", 0);
	}

	/**
	 * 获取对应索引的安全的SongInfo
	 */
	private SongInfo getSongInfo(int position) {
		// Returns null for a null list or an out-of-range position, logging the exception instead
		// of throwing it.
		SongInfo result = null;
		try {
			if (items != null) {
				result = items.get(position);
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.e(TAG, "IndexOutOfBoundsException : " + e.toString());
		} catch (Exception e) {
			Logger.e(TAG, "Exception : " + e.toString());
		}

		return result;
	}
	
	
	/**
	 * Receives the song chosen with "play all", once the authority and device checks pass.
	 */
	public interface PlaySongListener {
		void play_song_list_3(SongInfo song);
	}
	
	public void setIPlaySongList3(PlaySongListener home) {
		this.playListener = home;
	}
	
	
	/**
	 * Receives the favorite and make-card actions from the "more" dialog.
	 */
	public interface MenuActionCallback {

		/**
		 * 添加到歌单
		 */
		void homeSecondAddFavorite(SongInfo song);
		
		/**
		 * 制卡
		 */
		void homeSecondMakeCard(SongInfo song);
		
		/**
		 * 检测该内容是否存在
		 */
		void homeSecondSongListExist(SongInfo song);
	}

	public void setCallBackHomeSecondAdapterMakeCard(MenuActionCallback callback) {
		this.callback = callback;
	}
}
