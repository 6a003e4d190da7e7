/*
 * Binds ranked album entries to list rows: setItems supplies the list, getCount and getView read
 * it, and each row shows a rank badge, title, play count and cover. The row layout is chosen from
 * the type string only when a row is first inflated, so setType should be called before the list
 * is drawn. A tap on a row's play button reads the position stored in the button's tag, looks the
 * entry up again through getItemAt and hands it to the listener set by setIPlaySongList. With no
 * listener the tap does nothing.
 */
package cn.brilaro.app.discovery.best.hot;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 热门榜单专辑列表适配器
 * 
 */
public class HotRankListAdapter extends BaseAdapter {

	/**上下文*/
	private Context context;
	/**
	 * Built once in the constructor from the given context and reused for every row inflation.
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * Held by reference as passed to setItems, not copied; null until then, which getCount treats
	 * as zero rows.
	 */
	private List<SongListBean.Infos> items;
	
	/**
	 * 类型 
	 * serial_book --- 连载类型 ;   book --- 有声书;   list --- 专辑
	 */
	private String type;
	
	/**播放专辑列表回调*/
	private OnPlaySongListener playSongListener;
	
	/**是否不需要 "播放" 按钮*/
	private boolean noNeedShowPlayBtn;
	
	private static final String TAG="HotRankListAdapter";
	
	/**定义播放专辑的接口*/
	public interface OnPlaySongListener {
		/**播放专辑列表*/
		void playSongList(SongListBean.Infos infos);
	}
	

	/**
	 * 构造方法
	 * @param context
	 */
	public HotRankListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Empties the very list passed to setItems, so the caller's list is emptied too; no change
	 * notification is sent here, so the list view only updates when the caller refreshes it.
	 */
	public void clear() {
		if (this.items != null) {
			this.items.clear();
		}
	}


	@Override
	public int getCount() {
		if (this.items != null) {
			return items.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (this.items != null) {
			// An out-of-range position throws IndexOutOfBoundsException from the list; only a null
			// list returns null.
			return items.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getType() {
		return type;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		
		ViewHolder viewHolder;

		// Layout is decided only when a new row is inflated; recycled rows keep the layout they
		// were inflated with, even if the type changed since.
		if (view == null) {
			// 对于不同的item要设置不同的layout
			if(!TextUtils.isEmpty(getType())){
				// The serial recommendation type gets its own row layout; every other type,
				// including an empty one, shares the album layout.
				if( getType().equals(HotRankUrls.SERIAL_BOOK)){
					// 连载推荐
					view = this.inflater.inflate(R.layout.item_rank_boos_list, null);
				}else{
					view = this.inflater.inflate(R.layout.item_rank_song_list, null);
				}
			}else{
				view = this.inflater.inflate(R.layout.item_rank_song_list, null);
			}
			
			
			viewHolder = new ViewHolder();
			viewHolder.cover = (ImageView) view.findViewById(R.id.iv_cover);
			viewHolder.playButton = (ImageButton) view.findViewById(R.id.ibtn_play_song_list);
			viewHolder.serialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
			viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		SongListBean.Infos infos = null;

		// A null list or out-of-range position is caught here and leaves infos null, so the row
		// keeps whatever a recycled view last showed.
		try {
			infos = this.items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (infos != null) {
			
			/**新版播放专辑*/
			if(isNoNeedShowPlayBtn()){
				// 不需要播放按钮
				CommonUtils.setViewVisibilityState(viewHolder.playButton, View.GONE);
			}
			
			/** 播放数 */
			String plays = "";
			// Example: plays "250" gives the play string, " : 250", then the frequency string; an
			// empty or null count hides the subtitle instead.
			if(!TextUtils.isEmpty(infos.getPlays())){
				plays = CommonUtils.getResourceString(context, R.string.play) + " : " + infos.getPlays() + CommonUtils.getResourceString(context, R.string.frequency);
				
				CommonUtils.setViewVisibilityState(viewHolder.subTitle, View.VISIBLE);
				CommonUtils.showTextViewContent(viewHolder.subTitle, plays);
			}else{
				CommonUtils.setViewVisibilityState(viewHolder.subTitle, View.GONE);
			}
			
			// Ranks are 1-based: position 0 gives 1 and the first badge, while position 3 gives 4
			// and the plain background with text "04".
			int number = position + 1;
			switch (number) {
			case 1:
				// 第一张图片
				CommonUtils.setBackgroundResource(viewHolder.serialNumber, R.drawable.ic_hot_rank_bitmap_1);
				
				// The top three show the text "00" in transparent colour, so only the badge image
				// is visible.
				CommonUtils.showTextViewContent(viewHolder.serialNumber, String.format("%02d", 0));
				CommonUtils.setTextViewColor(context, viewHolder.serialNumber, R.color.transparent);
				break;
			case 2:
				// 第二张图片
				CommonUtils.setBackgroundResource(viewHolder.serialNumber, R.drawable.ic_hot_rank_bitmap_2);
				
				CommonUtils.showTextViewContent(viewHolder.serialNumber, String.format("%02d", 0));
				CommonUtils.setTextViewColor(context, viewHolder.serialNumber, R.color.transparent);
				break;
			case 3:
				// 第三张图片
				CommonUtils.setBackgroundResource(viewHolder.serialNumber, R.drawable.ic_hot_rank_bitmap_3);
				
				CommonUtils.showTextViewContent(viewHolder.serialNumber, String.format("%02d", 0));
				CommonUtils.setTextViewColor(context, viewHolder.serialNumber, R.color.transparent);
				break;
			default:
				// 无图片
				CommonUtils.setBackgroundResource(viewHolder.serialNumber, R.drawable.ic_hot_rank_null);
				
				// %02d pads to two digits: 9 gives "09", 10 gives "10", and 100 stays "100".
				CommonUtils.showTextViewContent(viewHolder.serialNumber, String.format("%02d", number));
				CommonUtils.setTextViewColor(context, viewHolder.serialNumber, R.color.default_gray_text_color);
				break;
			}
			
			CommonUtils.showTextViewContent(viewHolder.title, infos.getTitle());
			String imgUrl = infos.getImg();
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));
		}

		// Set for every row, even when infos is null; the click handler reads the position from
		// the tag set next.
		viewHolder.playButton.setOnClickListener(new PlayClickListener());
		viewHolder.playButton.setTag(Integer.valueOf(position));

		return view;
	}
	
	/**
	 * 获取指定位置的专辑
	 */
	private SongListBean.Infos getItemAt(int position) {
		// Throws IndexOutOfBoundsException if the list shrank after the button's position was
		// stored.
		SongListBean.Infos school = null;
		if (this.items != null)
			school = this.items.get(position);
		return school;
	}
	
	
	/**
	 * 播放专辑
	 * @param infos
	 */
	private void playSong(SongListBean.Infos infos) {
		// Without a registered listener, taps are ignored.
		if (this.playSongListener == null) {
			return;
		}
		if (infos != null) {
			this.playSongListener.playSongList(infos);
		}
	}
	
	class PlayClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_play_song_list:
				// The tag was set to the row position in getView, so this cast holds for buttons
				// bound there.
				int index = ((Integer) v.getTag()).intValue();
				playSong(getItemAt(index));
				break;
			}
			
		}
		
	}
	
	
	public class ViewHolder {
		/** 专辑封面 */
		ImageView cover;
		/** 专辑名称 */
		TextView title;
		/** 专辑副标题 */
		TextView subTitle;
		/** 序号 */
		TextView serialNumber;
		/** 播放按钮 */
		ImageButton playButton;
		
	}
	
	/**
	 * 设置 播放专辑回调
	 */
	public void setIPlaySongList(OnPlaySongListener playSongListener) {
		this.playSongListener = playSongListener;
	}
	
	/**
	 * 设置 专辑内容
	 */
	public void setItems(List<SongListBean.Infos> items) {
		this.items = items;
	}
	
	/**
	 * 获取 是否需要播放按钮
	 */
	public boolean isNoNeedShowPlayBtn() {
		return noNeedShowPlayBtn;
	}
	
	/**
	 * 设置 是否需要播放按钮 
	 */
	public void setNoNeedShowPlayBtn(boolean noNeedShowPlayBtn) {
		this.noNeedShowPlayBtn = noNeedShowPlayBtn;
	}

	/**
	 * 设置 类型
	 */
	public void setType(String type) {
		// Affects only rows inflated after this call, since getView reads the type only when
		// inflating.
		this.type = type;
	}
	
}
