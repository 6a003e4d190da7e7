/*
 * Shows the songs in one favourites list. Each row has a serial number or a now-playing marker,
 * the title, the source with an optional icon, a lock for some 喜马拉雅 items, and a cancel button.
 * Tapping the button records the song and its position and opens a NetworkSettingDialog whose
 * callback is this adapter. confirm() then sends the cancel request through CollectionSongManager
 * behind a wait dialog, and the Handler removes the row when a success message arrives.
 * selectedSong and selectedPosition are shared across the click, confirm() and the Handler, so the
 * click has to come first. The context must be a ChannelActivity, because the wait-dialog helpers
 * cast it.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.NetworkSettingDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.MyCollectionSongList;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

/**
 * “我的收藏”中歌曲列表的适配器
 */
public class MyCollectionSecondAdapter extends BaseAdapter implements NetworkSettingDialog.NetworkSettingCallback {
	
	@SuppressWarnings("unused")
	private static final String TAG = "MyCollectionSecondAdapter";
	private List<MyCollectionSongList> songList = null;
	/**
	 * Only stored and returned here. getView marks the playing row by comparing titles instead.
	 */
	private int playPosition = -1;
	/**
	 * Index of the row picked for cancelling. The click listener sets it, and the Handler removes
	 * that row on success.
	 */
	private int selectedPosition = 0;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Set together with the list in setItems, and decides which cancel request confirm() sends.
	 */
	private boolean isMember = false;
	private NetworkSettingDialog netWorkDialog;
	private MyCollectionSongList selectedSong = null;
	/**
	 * Created lazily on the first confirm() and reused afterwards.
	 */
	private CollectionSongManager collectionApi = null;

	private CommonWaitDialog waitDialog;
	private MemberInfoStore memberHelper;
	private String memberPhone;
	
	@SuppressLint("UseSparseArrays")
	public MyCollectionSecondAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		if (songList != null) {
			songList.clear();
		}
	}

	@Override
	public void confirm() {
		// 取消收藏
		if (collectionApi == null) {
			collectionApi = new CollectionSongManager();
		}
		if (netWorkDialog != null) {
			netWorkDialog.dismiss();
		}

		// selectedSong must already have been set by a click. Ids that are not decimal integers
		// throw NumberFormatException here, before the wait dialog appears.
		int playlistId = Integer.parseInt(selectedSong.getPlaylist_id());
		int songId = Integer.parseInt(selectedSong.getId());
		
		showWaitDialog(R.string.just_cancel);
		// When isMember is true, the request carries only the two ids. Otherwise the phone and
		// access token from MemberInfoStore are added.
		if (isMember) { // 普通用户
			collectionApi.handler_CancelCollectSong(context, handler, playlistId, songId);

		} else { // 会员用户
			fillMemberPhone();
			collectionApi.handler_CancelCollectSongForMember(context, handler, memberPhone, memberHelper.getMemberAccessToken(), playlistId, songId);
		}
	}

	@Override
	public int getCount() {
		if (songList != null) {
			return songList.size();

		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (songList != null) {
			return songList.get(position);

		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MyCollectionSongList> getItems() {
		return songList;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCollectionSecondViewHolder vh = null;
		if (convertView == null) {
			vh = new MyCollectionSecondViewHolder();
			convertView = inflater.inflate(R.layout.item_mycollection_second_data, null);
			vh.title = (TextView) convertView.findViewById(R.id.tv_song_title);
			vh.from = (TextView) convertView.findViewById(R.id.tv_song_fm);
			vh.serialNumber = (TextView)convertView.findViewById(R.id.tv_serial_number);
			vh.playButton = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
			vh.playingMarker = (ImageView) convertView.findViewById(R.id.iv_playing_marker);
			vh.lock = (ImageView) convertView.findViewById(R.id.iv_lock);
			convertView.setTag(vh);
		} else {
			vh = (MyCollectionSecondViewHolder) convertView.getTag();
		}

		MyCollectionSongList data = null;

		try {
			data = songList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		if (data == null) {
			return convertView;
		}
		// Serial numbers start at 1, so position 0 shows "1".
		CommonUtils.showTextViewContent(vh.serialNumber, "" + (position+1));
		vh.title.setText(data.getTitle());
		String fm = data.getFrom();
		// Rows whose source is "早教频道" hide the source text entirely.
		if (TextUtils.equals(fm, "早教频道")) {
			vh.from.setVisibility(View.GONE);
		} else {
			vh.from.setText(fm);
			vh.from.setVisibility(View.VISIBLE);
		}
		// Switching on a String requires a non-null value, so a null fm is switched on as an
		// empty string.
		switch (fm == null ? "" : fm){
			// Only "蜻蜓.fm" gets a left icon with 15px padding. setCompoundDrawables draws using
			// the drawable's bounds, so these must be set first.
			case "蜻蜓.fm":
				Drawable liutingfm = context.getResources().getDrawable(R.drawable.ic_qtfm);
				liutingfm.setBounds(0, 0, liutingfm.getMinimumWidth(), liutingfm.getMinimumHeight());
				vh.from.setCompoundDrawablePadding(15);
				vh.from.setCompoundDrawables(liutingfm, null, null, null);
				break;
			default:
				// Clears the icon so a recycled row doesn't keep the 蜻蜓.fm icon from an earlier
				// bind.
				vh.from.setCompoundDrawables(null, null, null, null);
				break;
		}
		// The lock is visible only for 喜马拉雅 items while VipApi.IS_XMLY_VIP is false. Every other
		// source hides it.
		if(TextUtils.equals(fm, "喜马拉雅")){//判断是否为喜马拉雅的节目
			if(VipApi.IS_XMLY_VIP){//判断是否为VIP用户
				CommonUtils.setViewVisibilityState(vh.lock, View.GONE);
			} else {
				CommonUtils.setViewVisibilityState(vh.lock, View.VISIBLE);
			}
		} else {
			CommonUtils.setViewVisibilityState(vh.lock, View.GONE);
		}
		
		String curSongTitle = AppStateHelper.getCurrentSongTitle(context);
		String title = data.getTitle();
		// A row counts as playing when its title equals the current song title from
		// AppStateHelper. Songs sharing that title are all marked, and empty titles never match.
		if(!TextUtils.isEmpty(curSongTitle) && !TextUtils.isEmpty(title) && title.equals(curSongTitle)){
			CommonUtils.setViewVisibilityState(vh.playingMarker, View.VISIBLE);
			CommonUtils.setViewVisibilityState(vh.serialNumber, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(vh.playingMarker, View.GONE);
			CommonUtils.setViewVisibilityState(vh.serialNumber, View.VISIBLE);
		}

		// The tag carries the row position so the listener knows which song was tapped. A new
		// listener is attached on every bind.
		vh.playButton.setOnClickListener(new CancelClickListener());
		vh.playButton.setTag(position);

		return convertView;
	}


	public static class MyCollectionSecondViewHolder {
		TextView title; //歌曲名称
		TextView from;  //节目来源
		TextView serialNumber; //序号
		ImageView playButton; // 取消收藏按钮
		ImageView playingMarker; //正在播放的标记
		ImageView lock;  //如果来源是喜马拉雅，并且是普通用户，那么则显示一个锁图标
	}

	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();

			switch (v.getId()) {
			case R.id.iv_himalaya_play: // 取消收藏

				showNetWorkDialog("是否取消该收藏");
				MyCollectionSongList data = songList.get(position);
				if (data == null) {
					return;
				}
				// Saved for confirm() and the Handler, which always act on the song and row tapped
				// last.
				selectedSong = data;
				selectedPosition = position;
				break;

			default:
				break;
			}
		}
	}

	public void setItems(List<MyCollectionSongList> songList, boolean isMember) {
		this.songList = songList;
		this.isMember = isMember;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	/**
	 * Creates memberHelper on first use. With a null context, memberPhone keeps its previous
	 * value.
	 */
	private void fillMemberPhone() {
		if(memberHelper == null) {
			if(context != null) {
				memberHelper = new MemberInfoStore(context);
			}
		}
		if(memberHelper != null) {
			memberPhone = memberHelper.getMemberPhone();
		}
	}
	
	private void showWaitDialog(int tipId) {
		if (waitDialog == null) {
			waitDialog = new CommonWaitDialog(context, false);
		}
		if (waitDialog != null) {
			// The cast throws ClassCastException for any context that isn't a ChannelActivity. The
			// dialog is shown only while that activity reports it is running.
			if (context != null && ((ChannelActivity) context).isActivityRun()) {
				waitDialog.showWaitDialog(null, tipId);
			}
		}
	}
	
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			if (context != null && ((ChannelActivity) context).isActivityRun()) {
				waitDialog.dismissWaitDialog();
				// Reset to null so the next showWaitDialog builds a fresh dialog. This happens
				// only when the activity is running.
				waitDialog = null;
			}
		}
	}
	
	private void showNetWorkDialog(String content) {
		// The dialog is built once with the first content string, and later calls reuse it
		// unchanged.
		if (netWorkDialog == null) {
			netWorkDialog = new NetworkSettingDialog(context, R.style.CustomDialog, content);
		}

		netWorkDialog.show();
		netWorkDialog.setIcallBackNetWorkSettingListener(this);
	}

	@Override
	public void no() {
		if (netWorkDialog != null) {
			netWorkDialog.dismiss();
		}
	}

	/**
	 * 取消收藏回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CollectionApi.MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE: // 取消收藏失败
				dismissWaitDialog();
				CommonUtils.showTip(context, R.string.cancel_the_collection_failure);
				break;

			case CollectionApi.MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS: // 取消收藏成功
				dismissWaitDialog();
				// Cancelling row 2 of 5 leaves 4 rows. After notifyDataSetChanged the serial
				// numbers run from 1 to 4 again.
				songList.remove(selectedPosition);
		    	notifyDataSetChanged();
				CommonUtils.showTip(context, R.string.collection_has_been_cancelled);
				break;

			default:
				break;
			}
		}
	};
}
