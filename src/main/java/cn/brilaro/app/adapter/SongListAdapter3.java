/*
 * Binds song or radio entries to list rows and handles the per-row more button that opens a
 * favorites dialog. setItems stores the list, records whether it is an FM list and runs a one-time
 * check that hides covers when the first half of the list shares one cover URL. getView fills the
 * serial number, title, subtitle and cover; updatePlayState then picks one of several rules (saved
 * play position, current song title, radio title, channel id or subclass id) to mark the playing
 * row. The constructor wires this adapter as the callback for both the cache handler and the
 * dialog, and the click listener passes that handler into the dialog.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.dialog.FavoritesDialog2;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.fragment.XiamiFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌曲列表show页面adapter
 */
public class SongListAdapter3 extends BaseAdapter  implements CacheNetworkDataHandle.NetworkDataCallback,FavoritesDialog2.CacheFileListener{

	private static final String TAG = "SongListAdapter";

	private LayoutInflater inflater = null;

	private Activity activity;
	
	private CacheNetworkDataHandle cacheManager;

	private FavoritesDialog2 favoritesDialog;
	private List<SongListInfo> songList;

	private String chlsId = "";// 正在播放的id
	/**
	 * While this is empty, updatePlayState takes the channel-id rule only when chlsId equals the
	 * item's id; a non-empty title always takes that rule.
	 */
	private String title = "";// 正在播放歌曲的名称

	private int subclassId = 0;// 子类id

	/**
	 * -100 means no position has been set; updatePlayPosition then falls back to matching the
	 * current song title.
	 */
	private int playPosition = -100;
    // 是否为FM列表
    private boolean isFm=false;
    
	/**
	 * Lets checkCoverDuplicates run. It switches itself off after one comparison on a list of more
	 * than three items, so later setItems calls keep the earlier showCover result until this is
	 * set true again.
	 */
	private boolean needContrastPhoto = true;
	/**
	 * Read by loadCover and showNotPlaying to choose between a cover image and the serial number.
	 */
	private boolean showCover = false;// 是否可以加载封面

	private boolean qingTing = false;// 是否是蜻蜓列表,默认false
	
	private boolean showNfc = false;// 是否显示NFC按钮,默认不显示
	private boolean showBelong = false;// 是否显示所属专辑按钮,默认不显示
	private final String unit = "MHz";

	@SuppressLint("UseSparseArrays")
	public SongListAdapter3(Context context) {
		// The context must be an Activity; any other Context makes this cast throw.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		
		cacheManager = new CacheNetworkDataHandle();
		// Network results from this handler arrive at the volley_ methods below.
		cacheManager.setICacheNetworkDataHandle(this);

		favoritesDialog = new FavoritesDialog2();
		// The dialog reports cache-file creation through createCacheFileSuccess and
		// createCacheFileError.
		favoritesDialog.setICreateCacheFile(this);
	}
	
	/**
	 * 清除数据
	 */
	public void clear() {
		// Empties the list that was passed to setItems, since the adapter holds it by reference.
		if (songList != null) {
			songList.clear();
		}
	}

	public String getChls_id() {
		return chlsId;
	}

	@Override
	public int getCount() {
		return songList != null ? songList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return songList != null ? songList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<SongListInfo> getItems() {
		return this.songList;
	}

	public int getPlayPosition() {
		return playPosition;
	}


	public int getSubclassid() {
		return subclassId;
	}

	public String getTitle() {
		return this.title;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SongListViewHolder songListViewHolder;
		if (convertView == null) {
			songListViewHolder = new SongListViewHolder();
			convertView = inflater.inflate(R.layout.item_song_list_data, null);

			// 歌曲列表排序
			songListViewHolder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);

			// 歌曲列表封面
			songListViewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);

			// 播放标识
			songListViewHolder.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker);

			// 歌曲标题
			songListViewHolder.songTitle = (TextView) convertView.findViewById(R.id.tv_song_title);

			// 歌曲副标题
			songListViewHolder.songSubTitle = (TextView) convertView.findViewById(R.id.tv_song_sub_title);

			songListViewHolder.from = (TextView) convertView.findViewById(R.id.tv_from);
			// 操作文件
			songListViewHolder.moreSelect = (ImageView) convertView.findViewById(R.id.iv_more_select);
			// 电台播放标识
			songListViewHolder.play = (ImageView) convertView.findViewById(R.id.iv_play);

			convertView.setTag(songListViewHolder);
		} else {
			songListViewHolder = (SongListViewHolder) convertView.getTag();
		}

		// 歌曲列表排序
		CommonUtils.showTextViewContent(songListViewHolder.serialNumber, "" + (position + 1));

		// getInfoAt returns null for a bad position; the serial number, set just above as position
		// + 1 (row 0 shows "1"), is shown either way.
		SongListInfo item = getInfoAt(songList, position);
		
		// FM lists swap the more button for the play indicator; because this runs before the null
		// check, it applies even when no item is bound.
		if(isFm){
			CommonUtils.setViewVisibilityState(songListViewHolder.moreSelect, View.GONE);
			CommonUtils.setViewVisibilityState(songListViewHolder.play, View.VISIBLE);
		}else{
			CommonUtils.setViewVisibilityState(songListViewHolder.moreSelect, View.VISIBLE);
			CommonUtils.setViewVisibilityState(songListViewHolder.play, View.GONE);
		}
		
		// Title, subtitle, cover and play marker are set only for a bound item. Play state is
		// applied after loadCover, so a playing row ends with its cover hidden.
		if (item != null) {

			String songTitle = item.getTitle();

			String songSubTitle = item.getSub_title();

			String frequency = item.getFrequency();

			String amName = item.getDesc();

			String coverUrl = item.getCover_url();
			
			String from = item.getFrom();
			
			// The source label is visible only when getFrom equals this fixed string.
			if(TextUtils.equals(from, "喜马拉雅")){
				songListViewHolder.from.setVisibility(View.VISIBLE);
			}else{
				songListViewHolder.from.setVisibility(View.GONE);
			}
			

			// 歌曲标题
			setSongTitle(songListViewHolder.songTitle, songTitle);

			// 歌曲副标题
			setSubTitle(songListViewHolder.songSubTitle, songSubTitle, frequency, amName);

			// 歌曲列表封面的加载
			loadCover(songListViewHolder.cover, coverUrl);

			// 播放状态
			updatePlayState(item, songListViewHolder.cover, songListViewHolder.playingMarker,
					songListViewHolder.serialNumber, coverUrl, position);
		}

		// 文件操作
		songListViewHolder.moreSelect.setTag(position);
		// A new listener is attached on every bind; it reads the row position from the tag set
		// just above.
		songListViewHolder.moreSelect.setOnClickListener(new ItemClickListener());
		return convertView;
	}

	public boolean isNeedContrastPhoto() {
		return this.needContrastPhoto;
	}

	public void setChls_id(String chlsId) {
		this.chlsId = chlsId;
	}

	public void setICallBackShowBelong(ShowBelongCallback showBelongCallback) {
		this.showBelongCallback = showBelongCallback;
	}

	public void setICallBackSongListAdapterMakeCard(MakeCardCallback makeCardCallback) {
		this.makeCardCallback = makeCardCallback;
	}

	public void setIsQingTing(boolean isQingTing) {
		this.qingTing = isQingTing;
	}

	public void setItems(List<SongListInfo> songList,boolean isFm) {
        this.isFm=isFm;
		this.songList = songList;
		
		// Must run after songList is assigned, since it reads the new list to set showCover.
		checkCoverDuplicates(this.songList);
	}
	
	public void setNeedContrastPhoto(boolean needContrastPhoto) {
		this.needContrastPhoto = needContrastPhoto;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public void setShowBelong(boolean showBelong) {
		this.showBelong = showBelong;
	}

	public void setShowNFC(boolean showNfc) {
		this.showNfc = showNfc;
	}


	public void setSubclassid(int subclassId) {
		this.subclassId = subclassId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

	private MakeCardCallback makeCardCallback;

	private ShowBelongCallback showBelongCallback;

	public interface MakeCardCallback {
		void makeCard(String desc, String code);
	}

	public interface ShowBelongCallback {
		void showbelong(String desc, String code);
	}

	/**
	 * 针对是否可加载图片的判定方法
	 *
	 * @param songList
	 */
	private void checkCoverDuplicates(List<SongListInfo> songList) {

		// With no list there is nothing to show, so covers are turned off.
		if(songList==null){
			showCover=false;
			return;
		}


		boolean needContrastPhoto = isNeedContrastPhoto();

		// When the check is disabled, showCover keeps its previous value.
		if (!needContrastPhoto) {

			Logger.i(TAG, "不能计算图片");

			return;
		}

		int coverListSize = songList.size();

		int contrastSize = coverListSize / 2;

		Logger.i(TAG, "总图片数 : " + coverListSize);

		// Lists of three or fewer items always allow covers and leave needContrastPhoto on, so the
		// next list is checked again.
		if(coverListSize <= 3){
			// 总图片数较少，忽略
			Logger.i(TAG, "总图片数少，可加载封面");
			showCover = true;
			return;
		}

		// Switched off before comparing, so only this list is examined until
		// setNeedContrastPhoto(true) is called.
		setNeedContrastPhoto(false);

		Logger.i(TAG, "对比的图片数 : " + contrastSize + "，若相同的图片有" + contrastSize + "这么多，那就不显示图片");

		List<String> coverList = new ArrayList<String>();

		// Only the first half is sampled: a 10-item list gives contrastSize 5 and collects the
		// URLs of items 0 to 4.
		for (int i = 0; i < contrastSize; i++) {

			coverList.add(songList.get(i).getCover_url());
		}

		// 相同封面统计

		int commonCommonCount = 0;

		if (contrastSize > 0) {
			// Counts how many sampled URLs equal the first one, nulls included; with five samples
			// of which four equal the first (itself counted), the count is 4.
			commonCommonCount = Collections.frequency(coverList, coverList.get(0));
		}

		Logger.i(TAG, "相同的个数：" + commonCommonCount);

		decideCoverShow(commonCommonCount, contrastSize);
	}

	private void updatePlayPosition(SongListInfo item, ImageView cover, ImageView playingMarker,
			TextView serialNumber, String coverUrl, int position) {

		if (playingMarker == null || serialNumber == null) {
			return;
		}

		if (item == null) {
			return;
		}

		if (activity == null) {
			return;
		}

		String songTitle = AppStateHelper.getCurrentSongTitle(activity);

		String title = item.getTitle();

		// A saved position overrides title matching: only that row gets the marker, and all others
		// show their cover or number.
		if (playPosition != -100) {
			if (playPosition == position) {
				showPlaying(playingMarker, cover, serialNumber);
			} else {
				showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
			}
			// 获取当前播放歌曲标题
		} else if (!TextUtils.isEmpty(songTitle) && !TextUtils.isEmpty(title) && title.equals(songTitle)) {
			// Without a saved position, the row whose title equals the current song title from
			// AppStateHelper is marked; empty titles never match.
			showPlaying(playingMarker, cover, serialNumber);
		} else {
			showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
		}
	}

	private void updatePlayState(SongListInfo item, ImageView cover, ImageView playingMarker, TextView serialNumber,
			String coverUrl, int position) {
		// Routes to a rule. With an empty title and a chlsId that does not match the item, a
		// subclass id of 0 uses the radio title or the play position, and any other subclass id
		// uses the subclass rule. Otherwise the channel-id rule runs.
		if (TextUtils.isEmpty(getTitle()) && (getChls_id() == null || !(getChls_id().equals(item.getId())))) {
			if (TextUtils.isEmpty(getTitle()) && getSubclassid() == 0) {
				// A non-empty radio title held statically by XiamiFragment takes precedence over
				// the play position.
				if (!TextUtils.isEmpty(XiamiFragment.xiami_playing_radio_title)) {
					// 针对虾米电台
					updatePlayingRadioStatus(item, cover, playingMarker, serialNumber, coverUrl);

				} else {
					updatePlayPosition(item, cover, playingMarker, serialNumber, coverUrl, position);
				}
			} else {
				updatePlayStateByTitle(item, cover, playingMarker, serialNumber, coverUrl);
			}
		} else {
			updatePlayStateByChlsId(item, cover, playingMarker, serialNumber, coverUrl);
		}
	}

	private void decideCoverShow(int commonCommonCount, int contrastSize) {

		// Covers are hidden only when every sampled URL matches the first: 5 of 5 hides them, 4 of
		// 5 still shows them. A contrastSize of 0 always shows covers.
		if (contrastSize != 0 && commonCommonCount >= contrastSize) {
			showCover = false;

			Logger.w(TAG, "相同封面图片过多，不显示图片");
		} else {
			Logger.i(TAG, "可加载封面");
			showCover = true;
		}
	}

	@Override
	public void createCacheFileSuccess() {

		Logger.i(TAG, "添加缓存成功");
		
		// Both cache-file outcomes are handed to CacheUtils together with the host activity.
		CacheUtils.handleCreateCacheFileSuccess(activity);
	}

	@Override
	public void createCacheFileError(int error) {

		CacheUtils.handleCreateCacheFileError(activity, error);
	}
	
	/**
	 * These NetworkDataCallback methods have empty bodies, so network results from cacheManager
	 * have no effect in this adapter.
	 */
	@Override
	public void volley_check_download_ing_file_list_success(List<CacheFileInfo> queueList) {
	}

	@Override
	public void volley_check_download_ing_file_list_error(int error) {
	}

	@Override
	public void volley_check_disk_capacity_info_success(String status, String diskCapacity,
			String availableDiskCapacity, String percent) {
	}

	@Override
	public void volley_check_disk_capacity_info_error(int error) {
	}

	@Override
	public void volley_create_cache_file_success() {
	}

	@Override
	public void volley_create_cache_file_error(int error) {
	}

	@Override
	public void volley_delete_cache_ing_file_success() {
	}

	@Override
	public void volley_delete_cache_ing_file_error(int error) {
	}

	@Override
	public void volley_delete_all_cache_ing_file_success() {
	}

	@Override
	public void volley_delete_all_cache_ing_file_error(int error) {
	}

	@Override
	public void volley_delete_has_cache_file_success() {
	}

	@Override
	public void volley_delete_has_cache_file_error(int error) {
	}

	@Override
	public void volley_delete_all_has_cache_file_success() {
	}

	@Override
	public void volley_delete_all_has_cache_file_error(int error) {
	}

	private void updatePlayStateByChlsId(SongListInfo item, ImageView cover, ImageView playingMarker,
			TextView serialNumber, String coverUrl) {
		// A matching title marks the row without checking the player state.
		if (getTitle().equals(item.getTitle())) {
			showPlaying(playingMarker, cover, serialNumber);
		} else {

			if (chlsId != null && chlsId.equals(item.getId())) {

				// A channel-id match counts as playing only when DeviceConnectManager reports
				// state 2; otherwise the row shows its cover or number.
				if (DeviceConnectManager.getPlayerState() == 2) {

					showPlaying(playingMarker, cover, serialNumber);

				} else {

					showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
				}
			} else {

				showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
			}
		}
	}

	private void updatePlayingRadioStatus(SongListInfo item, ImageView cover, ImageView playingMarker,
			TextView serialNumber, String coverUrl) {
		// Matches the item title against the static radio title, then requires player state 2, as
		// in the channel-id rule.
		if (!TextUtils.isEmpty(XiamiFragment.xiami_playing_radio_title)
				&& XiamiFragment.xiami_playing_radio_title.equals(item.getTitle())) {
			if (DeviceConnectManager.getPlayerState() == 2) {
				showPlaying(playingMarker, cover, serialNumber);
			} else {
				showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
			}
		} else {
			showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
		}

	}

	private void updatePlayStateByTitle(SongListInfo item, ImageView cover, ImageView playingMarker,
			TextView serialNumber, String coverUrl) {
		// getTitle() is empty on this path, so only an item whose title is also empty matches
		// here.
		if (getTitle().equals(item.getTitle())) {
			showPlaying(playingMarker, cover, serialNumber);
		} else {
			// The item id must be a decimal integer string here, for example "12" compares as 12;
			// Integer.parseInt throws NumberFormatException for anything else.
			if (getSubclassid() == Integer.parseInt(item.getId())) {
				if (DeviceConnectManager.getPlayerState() == 2) {
					showPlaying(playingMarker, cover, serialNumber);
				} else {
					showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
				}
			} else {
				showNotPlaying(playingMarker, cover, serialNumber, coverUrl);
			}
		}
	}

	private SongListInfo getInfoAt(List<SongListInfo> infos, int position) {
		// Returns null for a missing list and, through the catch, for an out-of-range position, so
		// callers only need a null check.
		if (infos == null) {
			return null;
		}

		SongListInfo info = null;
		try {
			info = infos.get(position);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return info;
	}

	private void loadCover(ImageView cover, String coverUrl) {

		// This holds whenever showCover is false, whatever the URL, so the cover is hidden on
		// every row of a list whose covers were judged too repetitive.
		if (TextUtils.isEmpty(coverUrl) && !showCover || !TextUtils.isEmpty(coverUrl) && !showCover) {
			CommonUtils.setViewVisibilityState(cover, View.GONE);

		} else if (TextUtils.isEmpty(coverUrl) && showCover) {

			// With covers allowed, the cover is shown and the image loader is called whether or
			// not the URL is empty, with song_set_01 passed to the options factory.
			CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
			ImageLoader.getInstance().displayImage(coverUrl, cover,
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

		} else {

			CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
			ImageLoader.getInstance().displayImage(coverUrl, cover,
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
		}
	}

	private void setSongTitle(TextView songTitle, String title) {
		if (songTitle == null) {
			return;
		}
		if(isFm){
			// FM titles get a space and the unit, so "97.4" becomes "97.4 MHz".
			songTitle.setText(title + " " + unit);	
		}else{
			songTitle.setText(title);	
		}
	}

	private void setSubTitle(TextView songSubTitle, String songSubTitle2, String frequency, String amName) {
		if (songSubTitle == null) {
			return;
		}
		// The plain subtitle is used only when both frequency and desc are empty; a frequency wins
		// over desc.
		if (TextUtils.isEmpty(frequency) && TextUtils.isEmpty(amName)) {
			if (!TextUtils.isEmpty(songSubTitle2)) {
				songSubTitle.setText(songSubTitle2);
				songSubTitle.setVisibility(View.VISIBLE);
			} else {
				songSubTitle.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(frequency)) {
			// A frequency already containing "FM" gets only the unit, so "FM97.4" becomes
			// "FM97.4MHz"; otherwise "97.4" becomes "FM 97.4MHz".
			if (frequency.contains("FM")) {
				songSubTitle.setText(frequency + unit);
			} else {
				songSubTitle.setText("FM " + frequency + unit);
			}
			songSubTitle.setVisibility(View.VISIBLE);

		} else if (!TextUtils.isEmpty(amName)) {
			songSubTitle.setText(amName);
			songSubTitle.setVisibility(View.VISIBLE);
		} else {
			songSubTitle.setVisibility(View.GONE);
		}
	}

	private void showNotPlaying(ImageView playingMarker, ImageView cover, TextView serialNumber, String coverUrl) {
		CommonUtils.setViewVisibilityState(playingMarker, View.GONE);

		// Without covers the serial number takes the slot. With covers and an empty URL the number
		// is hidden. With a URL the cover is shown, and the number's visibility is left as it was.
		if (TextUtils.isEmpty(coverUrl) && !showCover || !TextUtils.isEmpty(coverUrl) && !showCover) {
			CommonUtils.setViewVisibilityState(serialNumber, View.VISIBLE);

		} else if (TextUtils.isEmpty(coverUrl) && showCover) {
			CommonUtils.setViewVisibilityState(serialNumber, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(cover, View.VISIBLE);

		}
	}

	/**
	 * The marker replaces both the number and the cover.
	 */
	private void showPlaying(ImageView playingMarker, ImageView cover, TextView serialNumber) {
		CommonUtils.setViewVisibilityState(playingMarker, View.VISIBLE);
		CommonUtils.setViewVisibilityState(serialNumber, View.GONE);
		CommonUtils.setViewVisibilityState(cover, View.GONE);
	}

	/**
	 * 歌曲列表显示的viewholder
	 */
	public static class SongListViewHolder {

		// 歌曲列表排序
		TextView serialNumber;

		// 歌曲列表封面
		ImageView cover;

		// 播放标识
		ImageView playingMarker;

		// 歌曲标题
		TextView songTitle;

		// 歌曲副标题
		TextView songSubTitle;

		// 操作
		ImageView moreSelect;

		TextView from;

		ImageView play;
	}

	/**
	 * 音乐列表item中more按钮的点击事件
	 */
	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the row position set in getView, boxed as an Integer.
			int position = (Integer) v.getTag();
			SongListInfo item = getInfoAt(songList, position);

			int resId = v.getId();
			if (resId == R.id.iv_more_select) {
				if (item != null) {
					final String id = item.getId();
					final String urlBase64 = item.getUrl_base64();
					final String from = item.getFrom();
					// Items without a base64 play URL get a toast instead of the dialog.
					if (TextUtils.isEmpty(urlBase64)) {
						// 输出提示信息
						ViewUtils.showCenterToast_Int(activity, R.string.hint_play_url_is_null, Toast.LENGTH_SHORT);
					} else {
						if (favoritesDialog != null) {
							// 显示收藏歌曲dialog
							favoritesDialog.showFavoritesDialog(activity, cacheManager, item, qingTing, showNfc,showBelong);

							// The listener is set after the dialog is shown and captures this
							// item's id, URL and source, so each click replaces the previous
							// item's actions.
							favoritesDialog.setICallBackFavoritesDialogMakeCard(
									new FavoritesDialog2.FavoritesActionListener() {

										@Override
										public void makeCard() {
											// For items whose source equals the fixed label below,
											// an empty code is passed instead of the base64 play
											// URL.
											if (makeCardCallback != null) {
												// 早教频道不传播放地址
												if ("早教频道".equals(from)) {
													makeCardCallback.makeCard(id, "");

												} else {
													// 其他
													makeCardCallback.makeCard(id, urlBase64);
												}
											}
										}

										@Override
										public void showBelongsAlbums() {
											if (showBelongCallback != null) {
												// Passes the item id and its source label to the
												// registered callback.
												showBelongCallback.showbelong(id, from);
											}

										}
									});
						}

					}

				}
			}
		}

	}

}
