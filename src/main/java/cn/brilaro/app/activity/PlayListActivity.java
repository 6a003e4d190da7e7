/*
 * Shows the connected device's play queue and highlights the track that is playing. onCreate
 * registers the activity as the device status listener and asks DeviceConnectManager for the
 * playlist. The lsPlaylist callback records the playing index (MPD connections only) and hands the
 * raw entries to a background PlayListLoader, which turns each entry into a title and artist and
 * posts the result to messageHandler, so the adapter is filled on the UI thread. Song-change
 * callbacks reach the adapter through the same handler. onDestroy drops the handler, interrupts
 * the loader and removes the listener.
 */
package cn.brilaro.app.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.PlayListAdapter;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.VolumeDialog;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.CacheUtils;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.pojo.PlayListInfo;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 歌曲列表Activity
 */
public class PlayListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DevicePlayInfoListenerManager.DeviceStatusListener {
	private static final String TAG = "PlayListActivity";

	/** 歌曲切换 */
	private static final int MSG_SONG_CHANGED = 1;
	/** 开启线程加载数据 */
	private static final int MSG_PLAYLIST_LOADED = 2;

	/** 关闭界面 */
	private Button closeButton;
	/** 列表 */
	private ListView playListView;
	/** 为空显示 */
	private TextView emptyView;
	/** 列表适配器 */
	private PlayListAdapter adapter;
	/** Handle工具 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SONG_CHANGED:// 歌曲切换
				if (adapter != null) {
					if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
						// arg1 is filled only for MPD connections in changeSongInfo; for other
						// types it stays 0 and is ignored, and the list is only redrawn.
						int posInt = msg.arg1;
						adapter.setPlayPosition(posInt);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_PLAYLIST_LOADED:// 开启线程加载数据
				// Stays -1 when the adapter is null, so the scroll below is skipped.
				int listSize = -1;
				if (adapter != null) {
					// obj is always the List<PlayListInfo> built by PlayListLoader.run.
					adapter.setItems((List<PlayListInfo>) msg.obj);
					// playPosition was set by lsPlaylist before the loader started; -1 means no
					// position is known.
					if (playPosition != -1) {
						adapter.setPlayPosition(playPosition);
					}
					listSize = adapter.getItems().size();
					adapter.notifyDataSetChanged();
					// An empty queue hides the list and shows the empty text instead.
					if (listSize == 0) {
						CommonUtils.setViewVisibilityState(playListView, View.GONE);
						CommonUtils.setViewVisibilityState(emptyView, View.VISIBLE);
					} else {
						CommonUtils.setViewVisibilityState(playListView, View.VISIBLE);
						CommonUtils.setViewVisibilityState(emptyView, View.GONE);
					}
				}
				// Scrolls the playing row into view, e.g. playPosition 12 in a 30-item list calls
				// setSelection(12).
				if (playListView != null && playPosition >= 0 && listSize > 0) {
					playListView.setSelection(playPosition);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 当前播放的位置 */
	private int playPosition = -1;
	/** 线程加载数据 */
	private Thread loadThread;
	/** 音量控制 */
	private AudioManager audioManager;
	/** 控制手机音量的Dialog */
	private VolumeDialog playbackHelper;

	/**
	 * Last state seen by playStateChanged; starting at -100 makes the first reported state count
	 * as a change unless it is -100 itself.
	 */
	int playState = -100;

	/** 手机音量的最大值 */
	private int maxVolume = 0;

	/**
	 * 释放Handler消息回调
	 */
	private void clearHandler() {
		if (messageHandler != null) {
			// Once nulled, changeSongInfo and the loader check for null and post nothing.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	/**
	 * 退出加载数据的线程
	 */
	private void stopLoadThread() {
		try {
			if (loadThread != null) {
				// The loop in parsePlayList does not poll the interrupt flag, so a running loader
				// finishes its pass; its result is dropped because onDestroy has already nulled
				// messageHandler.
				loadThread.interrupt();
				loadThread = null;
			}
		} catch (NullPointerException npe) {
			Logger.e(TAG, "===== 捕获空指针异常 =====");
			npe.printStackTrace();
		} catch (Exception e) {
			Logger.e(TAG, "===== 捕获异常 =====");
			e.printStackTrace();
		}
	}

	/**
	 * 设置关闭按钮和数据行的监听事件
	 */
	private void bindListeners() {

		bindCloseClickListener();
		bindItemClickListener();
	}

	/**
	 * 设置数据行的监听事件
	 */
	private void bindItemClickListener() {
		playListView.setOnItemClickListener(this);
	}

	/**
	 * 设置关闭按钮的单击事件
	 */
	private void bindCloseClickListener() {
		closeButton.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		closeButton = (Button) findViewById(R.id.btn_close_song_list);
		playListView = (ListView) findViewById(R.id.lv_playlist);
		emptyView = (TextView) findViewById(R.id.tv_list_null);

		// The adapter must exist before the playlist is requested, since lsPlaylist returns early
		// while it is null.
		adapter = new PlayListAdapter(this);
		playListView.setAdapter(adapter);
		// 获取系统音频管理器，控制系统音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// setVolumeControlStream makes the hardware volume keys adjust the music stream while this
		// screen is in front.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 获取系统最大音量
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void changeSongInfo(MpdclientInfo playInfo) {
		// The listener may call in from another thread, so the update is posted to the handler
		// rather than applied here.
		if (messageHandler != null && playInfo != null) {
			Message songChanged = messageHandler.obtainMessage();
			songChanged.what = MSG_SONG_CHANGED;
			if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
				songChanged.arg1 = playInfo.getPos();
			}
			// The redraw happens 300 ms after the callback.
			messageHandler.sendMessageDelayed(songChanged, 300);
		}
	}

	/**
	 * Status callbacks this screen does not use are left empty.
	 */
	@Override
	public void getCurrentSongTags(List<String> arg0) {
		// Do nothing
	}

	@Override
	public void getExcuteConncetMpdFailureState(boolean flag) {
		// Do nothing
	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> arg0) {
		// Do nothing
	}

	@Override
	public void getUsbContents(List<MpdclientEntity> arg0) {
		// Do nothing
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this).init();
	}

	@Override
	public void isUsbReady(boolean arg0) {
		// Do nothing
	}

	/**
	 * 收到播放列表后在线程中解析
	 */
	@Override
	public void lsPlaylist(List<MpdclientEntity> playList) {
		if (adapter != null) {
			// A null playlist leaves the list as it was.
			if (playList == null) {
				return;
			}
			// Reads the player's current info to learn which queue index is playing before parsing
			// starts.
			MpdclientInfo mpdinfo = MpdServiceHelper.manualGetMpdclientInfo(this);
			if (mpdinfo != null) {
				if (DeviceConnectManager.getConnectType() == DeviceConnectManager.CONNECT_TYPE_MPD) {
					playPosition = mpdinfo.getPos();
				}
			}
			// Parsing runs off the UI thread; the handler receives the finished list.
			startLoadThread(playList);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// The close button simply finishes the screen.
		case R.id.btn_close_song_list:// 关闭界面
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);
		initView();
		bindListeners();
		// Registration comes after initView so that callbacks find the adapter, and before
		// lsPlaylist so the reply is delivered to this activity.
		DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
		DeviceConnectManager.lsPlaylist(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler first means a loader that is still running has nowhere to post.
		clearHandler();
		stopLoadThread();
		unRegisterReceiverBasicActivity();
		DevicePlayInfoListenerManager.getInstance().removeListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id) {
		int viewId = viewAdapter.getId();
		switch (viewId) {
		case R.id.lv_playlist:// 歌曲列表
			if (adapter != null) {
				// 设置正在播放的歌曲项特殊显示
				adapter.setPlayPosition(position);
				adapter.notifyDataSetChanged();
			}

			// 播放项歌曲
			DeviceConnectManager.playPos(this, position);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics session pause; onResume resumes it.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void playStateChanged(int state) {
		// Redraws only when the state actually changes, so repeated reports of the same state cost
		// nothing.
		if (state != this.playState) {
			this.playState = state;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void playerInfo(MpdclientInfo playerInfo) {
		if (playerInfo != null) {
			// Forwards the device volume to the volume control.
			setVolumeSeekBar(playerInfo.getVolume());
		}
	}

	@Override
	public void updateUsb(int arg0) {

	}

	/**
	 * 初始化加载数据的线程
	 * 
	 * @param playList
	 */
	private void startLoadThread(List<MpdclientEntity> playList) {
		// Each playlist callback starts a fresh thread and keeps only the latest in loadThread,
		// which is the one stopLoadThread interrupts.
		loadThread = new Thread(new PlayListLoader(playList));
		loadThread.start();
	}

	/**
	 * 解析数据，获得歌名和歌手
	 */
	private List<PlayListInfo> parsePlayList(List<MpdclientEntity> playList) {
		// A null result tells PlayListLoader there is nothing to post.
		if (playList == null) {
			Logger.e(TAG, "can't excute analysisPlayListInfo");
			return null;
		}

		List<PlayListInfo> playlistinfo = new ArrayList<PlayListInfo>();
		String srcPath;
		String title = null;
		String artist = null;
		for (int i = 0; i < playList.size(); i++) {
			PlayListInfo info = new PlayListInfo();
			srcPath = playList.get(i).getPath();
			// A non-empty decode result means the path was an encoded descriptor rather than a
			// plain path or URL.
			String decodedPath = MpdServiceHelper.decodeBase64(srcPath);
			if (!TextUtils.isEmpty(decodedPath)) {
				if (decodedPath.contains("mtype=")) {
					// Descriptor tokens are separated by '&', e.g. "mtype=1&title=A@@B&artist=C"
					// gives title "A&B" and artist "C".
					StringTokenizer tokenst = new StringTokenizer(decodedPath, "&");
					while (tokenst.hasMoreTokens()) {
						String key = tokenst.nextToken();
						if (key.indexOf("title=") != -1) {
							// The value is cut at the tag's length, so the token is expected to
							// begin with the tag.
							title = key.substring("title=".length());
							// 需要替换掉@@->&
							if (title.contains("@@")) {
								// "@@" stands for '&', which cannot appear literally because it
								// separates tokens.
								title = title.replace("@@", "&");
							}
						}
						if (key.indexOf("artist=") != -1) {
							artist = key.substring("artist=".length());
						}
					}
				} else {
					// A decoded path without "mtype=" falls back to the entity's own tags.
					title = playList.get(i).getTitle();
					artist = playList.get(i).getArtist();
				}

			} else {
				// Stream URLs are not base64, so their title and artist come from the entity's
				// tags.
				if (srcPath.contains("http://") || srcPath.contains("https://")) {// http或者https类型
					title = playList.get(i).getTitle();
					artist = playList.get(i).getArtist();
				} else {
					// 先判断是否是缓存数据
					String cacheName = CacheUtils.cutCacheName(srcPath);
					if (!TextUtils.isEmpty(cacheName)) {
						// A recognised cache file name is used as the title.
						title = cacheName;
					} else {
						// 音乐名称
						int lastIndex = srcPath.lastIndexOf("/");
						// Takes the part after the last '/', e.g. "/music/a/song.mp3" gives
						// "song.mp3"; a trailing slash such as "dir/" fails the length check and
						// the whole path is kept.
						if (lastIndex >= 0 && (lastIndex + 1) < srcPath.length()) {
							title = srcPath.substring(lastIndex + 1);
						} else {
							title = srcPath;
						}
					}
					// Local files get no artist.
					artist = null;
				}
			}

			info.setSongTitle(title);
			info.setArtist(artist);

			playlistinfo.add(info);
		}
		return playlistinfo;
	}

	/**
	 * 初始化加载数据的内部类
	 */
	private class PlayListLoader implements Runnable {
		/** 列表数据 */
		List<MpdclientEntity> songs = new ArrayList<MpdclientEntity>();

		public PlayListLoader(List<MpdclientEntity> playList) {
			// Keeps the caller's list reference, replacing the empty list from the field
			// initializer.
			songs = playList;
		}

		@Override
		public void run() {
			// Runs on the loader thread; only the finished list crosses to the UI thread.
			List<PlayListInfo> playListInfos = parsePlayList(songs);
			if (playListInfos != null) {
				if (messageHandler != null) {
					// obtainMessage sets messageHandler as the target, so sendToTarget delivers to
					// it.
					Message loadedData = messageHandler.obtainMessage();
					loadedData.what = MSG_PLAYLIST_LOADED;
					loadedData.obj = playListInfos;
					// The adapter's items are replaced on the UI thread when
					// MSG_PLAYLIST_LOADED is handled.
					loadedData.sendToTarget();
				}
			}
		}
	}
}
