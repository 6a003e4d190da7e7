/*
 * Shows a numbered song list from SongListInfo items. Each row has a serial number, an optional
 * cover, a title, an optional subtitle, and a marker for the song whose title equals the current
 * title from AppStateHelper. getView binds each recycled XsjyViewHolder through small helpers:
 * text setters, loadCover, and updatePlayingState, which hands off to showPlayingState or
 * showPausedState to swap the marker, serial number and cover. showMoreDialog builds a bottom
 * dialog whose make-card and cancel buttons report clicks to the adapter's own onClick.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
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
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XsjyVoiceAdapter extends BaseAdapter implements View.OnClickListener {

	private final static String TAG = "XsjyVoiceAdapter";
	private List<SongListInfo> items;
	private LayoutInflater inflater = null;
	/**
	 * The constructor casts its Context to Activity, so it must be given an Activity or
	 * construction throws ClassCastException. The activity is used for the current-title lookup
	 * and for the dialog.
	 */
	private Activity activity;

	/**
	 * Holds the dialog last built by showMoreDialog; each call replaces it with a new one.
	 */
	private Dialog moreDialog;

	private SongListInfo currentInfo;

	@SuppressLint("UseSparseArrays")
	public XsjyVoiceAdapter(Context context) {
		this.activity = (Activity) context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns null for a null list, and also for an out-of-range position, whose exception is
	 * printed and swallowed.
	 */
	private SongListInfo getSongAt(List<SongListInfo> songs, int position){
		if (songs == null) {
			return null;
		}

		SongListInfo info = null;
		try {
			info = songs.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * 设置文本
	 * @param textView
	 * @param text
	 */
	private void setTextIfNotNull(TextView textView, String text){
		if (textView == null) {
			return;
		}
		
		textView.setText(text);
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

	/**
	 * Narrows the return type to SongListInfo. Unlike getSongAt, it throws for an out-of-range
	 * position.
	 */
	@Override
	public SongListInfo getItem(int position) {
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public List<SongListInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XsjyViewHolder holder;
		if (convertView == null) {
			holder = new XsjyViewHolder();
			convertView = inflater.inflate(R.layout.item_xsjy_voice_info, null);

			holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number); // 序号
			
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover); // 封面
			 
			holder.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker); //正在播放的歌曲标志
			
			holder.songTitle = (TextView) convertView.findViewById(R.id.tv_song_title); //歌曲标题
			holder.subTitle = (TextView) convertView.findViewById(R.id.tv_song_sub_title); //副标题
			
			holder.playButton = (ImageView) convertView.findViewById(R.id.iv_play);//播放按钮
			
			convertView.setTag(holder);
		} else {
			holder = (XsjyViewHolder) convertView.getTag();
		}
		
		//设置序号
		CommonUtils.showTextViewContent(holder.serialNumber, String.valueOf(position+1));

		// The serial number is set before the item lookup, so even a row without data shows its
		// one-based index; for example, position 0 shows 1.
		SongListInfo info = getSongAt(items, position);	
		if (info != null) {
			String title = info.getTitle();// 标题
			String subTitle = info.getSub_title();//副标题
			String coverUrl = info.getCover_url();
			
			setTextIfNotNull(holder.songTitle, title);// 标题
			setTextOrHide(holder.subTitle, subTitle); //副标题，没有的则不显示
			loadCover(holder.cover, coverUrl); // 封面
			// Runs after loadCover, so any visibility it sets on the cover overrides what
			// loadCover just set.
			updatePlayingState(info, holder.cover, holder.playingMarker, holder.serialNumber, coverUrl, position); //播放的UI状态
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void setItems(List<SongListInfo> items) {
		this.items = items;
	}

	public static class XsjyViewHolder {
		TextView serialNumber;//序号
		ImageView cover; // 封面
		ImageView playingMarker;//正在播放的歌曲标志
		TextView songTitle; // 歌曲标题
		TextView subTitle; // 副标题
		ImageView playButton; //播放按钮
	}
	
	/**
	 * 加载封面
	 * @param cover
	 * @param coverUrl
	 */
	private void loadCover(ImageView cover,String coverUrl){
		// An empty or null URL collapses the cover with GONE. Otherwise the cover is made visible
		// again, since a recycled row may have hidden it, and the image loads with song_set_01
		// options.
		if(TextUtils.isEmpty(coverUrl)){
			//没有封面时，隐藏图像
			CommonUtils.setViewVisibilityState(cover, View.GONE);
		}else{
			//有封面，显示图像，加载图像
			CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
			ImageLoader.getInstance().displayImage(coverUrl, cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
		}
	}
	
	/**
	 * 设置文本
	 * @param textView
	 * @param text
	 */
	private void setTextOrHide(TextView textView, String text){
		if (textView == null) {
			return;
		}
		
		// Null or empty text hides the view with GONE and leaves its old text in place. Non-empty
		// text is set, and the view is made visible again.
		if(!TextUtils.isEmpty(text)){
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
	}
	
	private void updatePlayingState(SongListInfo info,ImageView cover,ImageView playingMarker,
			TextView serialNumber,String coverUrl,int position){
		// Returns without touching any view if the marker, the serial number or the info is null,
		// or if no activity is set.
		if(playingMarker == null || serialNumber == null || info == null){
			return;
		}
		
		if (activity == null) {
			return;
		}
		
		//判断是否正在播放
		String cur_title = AppStateHelper.getCurrentSongTitle(activity);
		String title = info.getTitle();
		Logger.i(TAG, "cur_title=" + cur_title  + ", title=" + title);
		
		// Both titles must be non-empty and equal. A current title "Song A" and a row titled "Song
		// A" give the playing state; an empty current title sends every row to the paused state.
		if(!TextUtils.isEmpty(cur_title) && !TextUtils.isEmpty(title) && title.equals(cur_title)){
			//正在播放
			showPlayingState(playingMarker, cover, serialNumber);
		}else{
			//暂停
			showPausedState(playingMarker, cover, serialNumber, coverUrl);
		}
	}
	
	/**
	 * 显示正在播放的状态
	 * @param playingMarker
	 * @param cover
	 * @param serialNumber
	 */
	private void showPlayingState(ImageView playingMarker,ImageView cover,TextView serialNumber){
		//显示正在播放的标记
		CommonUtils.setViewVisibilityState(playingMarker, View.VISIBLE);
		//隐藏序号
		CommonUtils.setViewVisibilityState(serialNumber, View.GONE);
		//隐藏封面
		CommonUtils.setViewVisibilityState(cover, View.GONE);
	}
	
	/**
	 * 显示暂停的状态
	 * @param playingMarker
	 * @param cover
	 * @param serialNumber
	 * @param coverUrl
	 */
	private void showPausedState(ImageView playingMarker,ImageView cover,TextView serialNumber,String coverUrl){
		
		//显示有无封面判断
		
		//隐藏正在播放的标记
		CommonUtils.setViewVisibilityState(playingMarker, View.GONE);
		
		// With no cover URL, the serial number is shown. With one, the cover is shown and the
		// serial number's visibility is left as it was.
		if(TextUtils.isEmpty(coverUrl)){
			//没有封面，显示序号
			CommonUtils.setViewVisibilityState(serialNumber, View.VISIBLE);
		}else{
			//有封面，显示封面
			CommonUtils.setViewVisibilityState(cover, View.VISIBLE);
		}
	}
	
	/**
	 * 显示更多弹出框
	 */
	private void showMoreDialog(){
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_album_more, null);
		// Uses a transparent style and a window animation. Setting y to the display height and
		// width to MATCH_PARENT pushes the dialog to the bottom edge at full width.
		moreDialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
		moreDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window mWindow = moreDialog.getWindow();
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
	    WindowManager.LayoutParams lp = mWindow.getAttributes();
	    lp.x = 0; 
	    lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
	    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    moreDialog.onWindowAttributesChanged(lp);
	    moreDialog.setCanceledOnTouchOutside(true);
	    moreDialog.show();
	    
	    TextView makeCard = (TextView) view.findViewById(R.id.tv_make_card);
		TextView playAll = (TextView) view.findViewById(R.id.tv_play_all);//全部收听
		TextView favorites = (TextView) view.findViewById(R.id.tv_favorites);//收藏
		Button cancel = (Button)view.findViewById(R.id.tv_cancel);//取消
		
		
		// Only the make-card and cancel buttons get a listener, and both route to this adapter's
		// onClick. The play-all and favorites entries are hidden.
		makeCard.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		CommonUtils.setViewVisibilityState(playAll, View.GONE);
		CommonUtils.setViewVisibilityState(favorites, View.GONE);
	}
}
