/*
 * Drives the mini player strip inside a sliding-up panel and keeps it in step with the MPD player.
 * Song text arrives three ways: a NOW_PLAYING_INFO_UPDATE broadcast, MpdCallback events registered
 * with MpdServiceHelper, and channel status pushed through PlayerStatusListener; each path ends in
 * showSongTexts, showMiniPlayerInfo or showMiniPlayerStateView writing the title and singer views.
 * Panel slides switch between the mini and expanded views and broadcast CHECK_SONG_EXIT with the
 * expanded flag. unRegisterReceiver and clearHandler release the receiver registered in the
 * constructor and any delayed tag retries.
 */
package cn.brilaro.app.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.FloatGuideActivity_2;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.listener.PlayerStatusListener;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ReceiverManager;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdChangeSongInfo;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 悬浮播放面板
 */
public class SuspendPlayer extends View implements MpdCallback,PlayerStatusListener {

	private final static String logTag = "SuspendPlayer";
	private Context context;									// 上下文环境
	private SlidingUpPanelLayout slidingPanel;					// 悬浮播放面板
	private View miniPlayerView, expandedView;					// 迷你播放视图和悬浮播放视图
	private NowPlayingReceiver nowPlayingReceiver;				// 监听正在播放信息更新的接收器
	private IntentFilter intentFilter;
	private Button voiceSearchButton;							// 语音搜索按钮
	private ImageView playButton, nextButton, miniWarnIcon;		// 播放/暂停/下一首;错误小图标
	private TextView songNameView, singerView;					// 歌名/歌手
	private ProgressBar playProgress, waitPlayProgress;			// 播放/等待播放进度条
	private ProgressBar connectProgress;						// 等待连接设备进度条
	/**
	 * Last title taken from the now-playing broadcast; showNoSongIfEmpty checks it.
	 */
	private String songTitle;									// 查询到的歌曲名
	// 该值确定返回标签值的顺序
	public static int[] tags = new int[]{3, 0, 1};
	private SongTagsCallback songTagsListener;				    // 接口的回调
	private StateCallback stateCallback;                        // 播放状态接口的回调
	private View controlView;									// 控制按钮布局
	/**
	 * Handler message code that re-issues the tag query after a delay.
	 */
	private final int songTagsMessage = 6;
	/**
	 * Counts consecutive empty tag replies; reset by a non-empty reply or by a song change.
	 */
	private int retryCount = 0;									// 重复次数
	/**
	 * Set on reaching EXPANDED, cleared on any slide or collapse; sent in CHECK_SONG_EXIT
	 * broadcasts.
	 */
	private boolean hasExpanded = false;
	/**
	 * Created lazily on the first full expansion to open the guide overlay.
	 */
	private ReceiverManager guideManager;						//新手引导任务管理

	// 获得歌名回调
	public void setSongTagsListener(SongTagsCallback songTagsListener) {
		this.songTagsListener = songTagsListener;
	}
    // 获得播放状态
    public void setIcallBackStateChanged(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }
    /**
     * Drops the state callback so playStateChanged stops forwarding states.
     */
    public void cancelIcallBackStateChanged() {
        if (this.stateCallback != null) this.stateCallback = null;
    }

	/**
	 * The inflation constructors leave context, the panel and every child view unset; only the
	 * four-argument constructor wires the player.
	 */
	public SuspendPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SuspendPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SuspendPlayer(Context context, SlidingUpPanelLayout slidingPanel, View miniPlayerView, View expandedView) {
		super(context);
		this.context = context;
		this.slidingPanel = slidingPanel;
		this.miniPlayerView = miniPlayerView;
		this.expandedView = expandedView;

		// setClickListeners dereferences playButton and nextButton, so findViews has to run before
		// it and before the initial state calls below.
		registerReceiver();		// 注册广播
		setupPanelListener();
		findViews();
		setClickListeners();
		
		// 初始化播放器视图
		int i = AppStateHelper.getPlayerState(context);
		showMiniPlayerStateView(AppStateHelper.getCurrentSongTitle(context), "", i);
		setMiniPlayerLeftView(i);
		// Registers for MPD events and channel status; later updates come in through the callback
		// methods at the end of the class.
		MpdServiceHelper.setMpdStatusChangeListener(this);
		ChannelActivity.addPlayerStatusChangeListener(this);
	}

	/**
	 * Message songTagsMessage re-runs the tag query with the tags order; the reply comes back
	 * through getCurrentSongTags.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case songTagsMessage:
				MpdServiceHelper.getCurrentSongTags(context, tags);
				break;
			}
		}
	};

	/**
	 * 注册接收器
	 */
	private void registerReceiver() {
		// Receiver and filter are reused once built; without a context, as after the inflation
		// constructors, nothing is registered.
		if (nowPlayingReceiver == null) {
			nowPlayingReceiver = new NowPlayingReceiver();
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		intentFilter.addAction("NOW_PLAYING_INFO_UPDATE");
		if (context != null) context.registerReceiver(nowPlayingReceiver, intentFilter);
	}
	/**
	 * 注销广播
	 */
	public void unRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so a repeated call is swallowed here and the guide receivers are still
		// released.
		try {
			if (context != null) context.unregisterReceiver(nowPlayingReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (guideManager!=null){
			guideManager.unRegisterReceiver();
		}
	}

	/**
	 * 加载歌曲名
	 */
	private void loadSongInfo() {
		// These calls go to the MpdServiceHelper in the mpd package, distinct from the imported
		// helper-package class.
		MpdclientInfo mpdPlayInfo = cn.brilaro.app.mpd.MpdServiceHelper.manualGetMpdclientInfo(context);
		MpdChangeSongInfo songinfo = cn.brilaro.app.mpd.MpdServiceHelper.mpdMiniPlayerUpdateSongInfo(context, mpdPlayInfo);
		// Live MPD info is used only when the connection flag is set; otherwise the stored title
		// and singer are shown, and with no stored title the no-song path runs.
		if (songinfo != null && mpdPlayInfo!=null && ServerConfig.isMpdConnectSuccessed) {
			showPlayingSongInfo(songinfo, mpdPlayInfo);
		}
		else{
			String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
			String currentSinger = AppStateHelper.getCurrentSinger(context);
			if (!TextUtils.isEmpty(currentSongTitle)){
				showSongTexts(currentSongTitle,currentSinger,"");
			}else{
				showPlayingSongInfo(null, null);
			}
		}
	}

	/**
	 * 显示歌曲名等信息
	 *
	 * @param songinfo        歌曲信息实体类
	 * @param mpdPlayInfo     MPD播放信息
	 */
	private void showPlayingSongInfo(MpdChangeSongInfo songinfo, MpdclientInfo mpdPlayInfo) {
		if (songinfo != null && mpdPlayInfo != null) {
			String songTitle = songinfo.getSongTitle(); // 歌曲名
			String songArtist = songinfo.getSongArtist(); // 歌手
			String songAlbum = songinfo.getSongAlbum(); // 专辑
			// A length of zero or less counts as an empty playlist, e.g. length 0 while connected
			// shows the no-songs text.
			if (mpdPlayInfo.getLength() <= 0) {
				showMiniPlayerInfo(songTitle, songArtist, songAlbum, true);
			} else {
				showMiniPlayerInfo(songTitle, songArtist, songAlbum, false);
			}
		} else {
			// With no info the no-song case is requested; if MPD is not connected,
			// showMiniPlayerInfo falls through to showSongTexts with nulls, blanking the title and
			// hiding the singer line.
			showMiniPlayerInfo(null, null, null, true);
		}
	}

	public boolean getIsHasExpanded() {
		return hasExpanded;
	}
	private void setHasExpanded(boolean hasExpanded) {
		this.hasExpanded = hasExpanded;
	}

	private void setupPanelListener() {
		slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				setHasExpanded(false);
				CommonUtils.setViewVisibilityState(miniPlayerView, View.GONE);
				CommonUtils.setViewVisibilityState(expandedView, View.VISIBLE);
				// 展开过程中按滑动距离设置展开视图的透明度
				if (Build.VERSION.SDK_INT >= 17 && slideOffset > 0.18) {
					expandedView.setAlpha(slideOffset);
				}
				if (slideOffset < 0.05 && hasExpanded) {
					CommonUtils.setViewVisibilityState(expandedView, View.INVISIBLE);
				}
			}

			@Override
			public void onPanelStateChanged(View panel,
											SlidingUpPanelLayout.PanelState previousState,
											SlidingUpPanelLayout.PanelState newState) {
				// Collapsed: the mini strip returns and listeners are told through CHECK_SONG_EXIT
				// with isHasExpanded false.
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					CommonUtils.setViewVisibilityState(miniPlayerView, View.VISIBLE); // 显示迷你播放器
					setHasExpanded(false);
					// 发一个广播告诉播放器管理类界面收起来了
					sendCheckSongExit();
				}
				if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
					CommonUtils.setViewVisibilityState(miniPlayerView, View.GONE); // 隐藏迷你播放器
					MobclickAgent.onEvent(context, "miniHideBtn");
					// The flag is set before sendCheckSongExit so the broadcast carries true.
					setHasExpanded(true);
					//显示引导浮层
					if (guideManager==null){
						guideManager = new ReceiverManager(context,logTag);
					}
					// openGuide runs on every full expansion, reusing the same manager.
					guideManager.openGuide(FloatGuideActivity_2.class);
					// 发一个广播告诉播放器管理类界面出来了
					sendCheckSongExit();
				}
			}
		});
	}

	/**
	 * The broadcast carries the current hasExpanded value, so callers set the flag before calling
	 * this.
	 */
	private void sendCheckSongExit() {
		Intent intent = new Intent();
		intent.putExtra("isHasExpanded", hasExpanded);
		intent.setAction("CHECK_SONG_EXIT");
		if(context!=null) context.sendBroadcast(intent);
	}


	/**
	 * 初始化视图
	 */
	private void findViews() {
		// Every control is looked up in the mini player layout; the expanded view is not searched.
		voiceSearchButton = (Button) miniPlayerView.findViewById(R.id.btn_voice_search);
		miniWarnIcon = (ImageView) miniPlayerView.findViewById(R.id.iv_mini_warn);
		playButton = (ImageView) miniPlayerView.findViewById(R.id.iv_play_music);
		nextButton = (ImageView) miniPlayerView.findViewById(R.id.iv_suspend_player_next_song);
		songNameView = (TextView) miniPlayerView.findViewById(R.id.tv_music_name);
		singerView = (TextView) miniPlayerView.findViewById(R.id.tv_singer);
		playProgress = (ProgressBar) miniPlayerView.findViewById(R.id.pbar_play);
		waitPlayProgress = (ProgressBar) miniPlayerView.findViewById(R.id.pbar_wait_play);
		connectProgress = (ProgressBar) miniPlayerView.findViewById(R.id.pbar_mini_wait_connect_device);
		controlView = miniPlayerView.findViewById(R.id.layout_control_some_view);
	}

	/**
	 * 显示加载
	 */
	private void showLoading() {
		CommonUtils.setViewVisibilityState(playButton, View.GONE);
		CommonUtils.setViewVisibilityState(waitPlayProgress, View.VISIBLE);
	}

	/**
	 * 隐藏加载
	 */
	private void hideLoading() {
		CommonUtils.setViewVisibilityState(playButton, View.VISIBLE);
		CommonUtils.setViewVisibilityState(waitPlayProgress, View.GONE);
	}

	/**
	 * 显示播放小图标
	 */
	private void showPlayIcon() {
		playButton.setBackgroundResource(R.drawable.suspend_player_play_n);
	}

	/**
	 * 设置播放按钮点击监听
	 */
	private void setClickListeners() {
		// Each button gets its own listener instance; ControlClickListener branches on the clicked
		// view's id.
		playButton.setOnClickListener(new ControlClickListener());
		nextButton.setOnClickListener(new ControlClickListener());
	}

	/**
	 * 当播放列表为空时，显示current_no_songs
	 */
	private void showNoSongIfEmpty() {
		// Null, empty or a single-space title counts as an empty playlist, and the shared
		// ControlPlayStaicPojo.isNullPlayList flag is set.
		if ((TextUtils.isEmpty(songTitle) || songTitle.equals(" ")) && songNameView != null) {
			CommonUtils.showTextViewContent(songNameView, context.getResources().getString(R.string.currently_no_songs));
			ControlPlayStaicPojo.isNullPlayList = true;
		}
	}

	/**
	 * 显示正在播放面板信息
	 *
	 * @param songTitle     歌名
	 * @param artist        歌手
	 * @param album         专辑
	 * @param isHaveNoSongs true：播放列表无歌曲
	 */
	private void showMiniPlayerInfo(String songTitle,
									String artist,
									String album,
									boolean isHaveNoSongs) {
		if (singerView != null && songNameView != null) {
			// The no-songs text appears only while MPD is connected; otherwise the given title is
			// stored and shown even when null.
			if (isHaveNoSongs && ServerConfig.isMpdConnectSuccessed) {
				CommonUtils.showTextViewContent(context, songNameView, R.string.currently_no_songs);
				CommonUtils.setViewVisibilityState(singerView, View.GONE);
			} else {
				// Stores the title app-wide before rendering it.
				AppStateHelper.setSongTitleForApplication(context, songTitle);
				showSongTexts(songTitle, artist, album);
			}
		} else {
			Logger.e(logTag, "can't excute miniPlayerInfoShow");
		}
	}
	
	
	private void showSongTexts(String songTitle, String artist, String album){
		// 显示歌曲信息
		if (!TextUtils.isEmpty(songTitle) && !songTitle.equals("null")) {
			CommonUtils.showTextViewContent(songNameView, songTitle);
		} else {
			CommonUtils.showTextViewContent(songNameView, "");
		}
        // The singer line is hidden first and re-shown by whichever case below applies; with
        // neither artist nor album valid it stays hidden, e.g. artist "(null)" with album "Live"
        // shows just "Live".
        CommonUtils.setViewVisibilityState(singerView, View.GONE);
		boolean isArtistRealVaild = !TextUtils.isEmpty(artist) && !artist.equals("null") && !artist.equals("(null)");
		boolean isAlbumRealVaild = !TextUtils.isEmpty(album) && !album.equals("null") && !album.equals("(null)");
		// 1:同时显示歌手和专辑
		if (isArtistRealVaild && isAlbumRealVaild) {
			CommonUtils.showTextViewContent(singerView, artist + " " + album);
			CommonUtils.setViewVisibilityState(singerView, View.VISIBLE);
		}
		// 2:只显示专辑
		if (!isArtistRealVaild && isAlbumRealVaild) {
			CommonUtils.showTextViewContent(singerView, album);
			CommonUtils.setViewVisibilityState(singerView, View.VISIBLE);
		}
		// 3:歌手和专辑只显示歌手
		if (isArtistRealVaild && !isAlbumRealVaild) {
			CommonUtils.showTextViewContent(singerView, artist);
			CommonUtils.setViewVisibilityState(singerView, View.VISIBLE);
		}
	}

	/**
	 * 设置播放暂停按钮背景
	 *
	 * @param isPlay true：播放 false：暂停
	 */
	private void setPlayButtonBg(boolean isPlay) {
		if (playButton != null) {
			if (isPlay) {
				playButton.setBackgroundResource(R.drawable.suspend_player_pause_n);
			} else {
				playButton.setBackgroundResource(R.drawable.suspend_player_play_n);
			}
		}
	}

	/**
	 * 更新播放按钮
	 *
	 * @param playState 播放状态
	 */
	private void updatePlayButton(int playState) {
		// States 0, 1 and 3 show the play icon and 2 the pause icon; any other value leaves the
		// button unchanged.
		if (playState == 3) {
			setPlayButtonBg(false);
		} else if (playState == 1) {
			setPlayButtonBg(false);
		} else if (playState == 2) { 	// 播放
			setPlayButtonBg(true);
		} else if (playState == 0) {		// 状态未知
			setPlayButtonBg(false);
		}
	}

	/**
	 * 显示正在播放面板的状态信息
	 *
	 * @param songTitle      音乐名
	 * @param artist         歌手
	 * @param currentContent 当前内容信息
	 */
	public void showMiniPlayerStateView(String songTitle, String artist, int currentContent) {
		// State 1 shows the playback controls and reloads song info; every other state hides play,
		// next and the control layout, and only 2, 3 and 4 write the given title and artist.
		if (currentContent == 1) {
			if (context != null && context.getResources() != null) {
				String noSongs = context.getResources().getString(R.string.currently_no_songs);
				// Stores the no-songs text as the app-wide title and clears the singer before
				// loadSongInfo picks live or stored info.
				AppStateHelper.setSongTitleForApplication(context, noSongs);
				if (TextUtils.isEmpty(artist)) {
					CommonUtils.setViewVisibilityState(singerView, View.GONE);
				}
			}
			AppStateHelper.setSingerForApplication(context, "");
			showControls();
			loadSongInfo();
		} else {
			if (TextUtils.isEmpty(artist)) {
				CommonUtils.setViewVisibilityState(singerView, View.GONE);
			} else {
				CommonUtils.setViewVisibilityState(singerView, View.VISIBLE);
			}
			if (currentContent == 2) {
				CommonUtils.showTextViewContent(songNameView, songTitle);
				CommonUtils.showTextViewContent(singerView, artist);
			}
			if (currentContent == 3) {
				CommonUtils.showTextViewContent(songNameView, songTitle);
				CommonUtils.showTextViewContent(singerView, artist);
			}
			if (currentContent == 4) {
				CommonUtils.showTextViewContent(songNameView, songTitle);
				CommonUtils.showTextViewContent(singerView, artist);
			}
			CommonUtils.setViewVisibilityState(playButton, View.GONE);
			CommonUtils.setViewVisibilityState(nextButton, View.GONE);
			CommonUtils.setViewVisibilityState(controlView, View.GONE);
		}
	}

	/**
	 * 显示播放相关控制按钮
	 */
	private void showControls() {
		CommonUtils.setViewVisibilityState(playButton, View.VISIBLE);
		CommonUtils.setViewVisibilityState(nextButton, View.VISIBLE);
		CommonUtils.setViewVisibilityState(controlView, View.VISIBLE);
	}

	/**
	 * 设置迷你播放器左侧状态
	 *
	 * @param playState 播放状态
	 */
	private void setMiniPlayerLeftView(int playState) {
		// The left slot shows one of three views: the warning icon for states 2 and 4, the connect
		// spinner for 3, and the voice search button for anything else, including 0 and 1.
		if (playState == 4 || playState == 2) {
			CommonUtils.setViewVisibilityState(miniWarnIcon, View.VISIBLE);
			CommonUtils.setViewVisibilityState(voiceSearchButton, View.GONE);
			CommonUtils.setViewVisibilityState(connectProgress, View.GONE);
		} else if (playState == 3) {
			CommonUtils.setViewVisibilityState(connectProgress, View.VISIBLE);
			CommonUtils.setViewVisibilityState(voiceSearchButton, View.GONE);
			CommonUtils.setViewVisibilityState(miniWarnIcon, View.GONE);
		} else {
			CommonUtils.setViewVisibilityState(voiceSearchButton, View.VISIBLE);	// 显示语音搜索按钮
			CommonUtils.setViewVisibilityState(miniWarnIcon, View.GONE);
			CommonUtils.setViewVisibilityState(connectProgress, View.GONE);
		}
	}

	/**
	 * 清空handler
	 */
	public void clearHandler() {
		// Removes pending tag retries and nulls the handler; getCurrentSongTags checks for null,
		// so later empty replies no longer schedule retries.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	/**
	 * 点击事件监听器
	 */
	private class ControlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_play_music: // 播放或暂停
					MobclickAgent.onEvent(context, "miniPlayBtn");
                    // The toggle reads the shared ServerConfig.MPD_PLAYER_STATE rather than the
                    // button icon: states 1 and 3 send play, 2 sends pause, 0 is only logged.
                    if (ServerConfig.MPD_PLAYER_STATE == 3 || ServerConfig.MPD_PLAYER_STATE == 1) { // 播放
						MpdServiceHelper.play(context);
					} else if (ServerConfig.MPD_PLAYER_STATE == 2) { // 暂停
						MpdServiceHelper.pause(context);
					}else if (ServerConfig.MPD_PLAYER_STATE == 0) { // 未知
						Logger.i(logTag, "未知播放状态，不做处理");
					}
					break;
				case R.id.iv_suspend_player_next_song: // 下一首
					MobclickAgent.onEvent(context, "miniNextBtn");
						// Next is sent whatever the current player state is.
						MpdServiceHelper.next(context);
					break;
				case R.id.btn_voice_search:
						MobclickAgent.onEvent(context, "miniJustListen");
					break;
				default:
					break;

			}
		}
	}

	/**
	 * 创建接收器
	 */
	private class NowPlayingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with a non-null Title extra update the strip.
			if (intent != null && intent.getAction().equals("NOW_PLAYING_INFO_UPDATE")) {
				// Writes the shared songTitle field that showNoSongIfEmpty reads just below.
				songTitle = intent.getStringExtra("Title");
				String artist = intent.getStringExtra("Artist");
				String album = intent.getStringExtra("Album");
				String promptAction = intent.getStringExtra("Prompt");
				Logger.i(logTag, "songTitle=" + songTitle + ",artist=" + artist + ",album=" + album);
				if (songTitle != null) {
					CommonUtils.showTextViewContent(songNameView, songTitle);
					showNoSongIfEmpty();
					showMiniPlayerInfo(songTitle, artist, album, false);
					// A title update is taken as playing, so the pause icon is set; a Prompt extra
					// then switches it back to the play icon.
					setPlayButtonBg(true); 		// 设置暂停按钮
					if (promptAction != null) {
						showPlayIcon();
					}
				}
			}
		}
	}

	/**
	 * Receives the tag list from getCurrentSongTags once a reply with a non-empty first entry
	 * arrives.
	 */
	public interface SongTagsCallback {
		void songTags(List<String> tags);
	}

    /**
     * Receives each play state after the play button has been updated.
     */
    public interface StateCallback {
        void state(int state);
    }

	@Override
	public void playStateChanged(int playState) {

		updatePlayButton(playState);		// 更新播放/暂停按钮状态
        // Forwarded only after the icon change, and only while a callback is set.
        if (this.stateCallback != null) this.stateCallback.state(playState);
	}

	@Override
	public void mpdClientInfo(MpdclientInfo mpdclientInfo) {

	}

	@Override
	public void changeSongInfo(MpdclientInfo mpdclientInfo) {
		// A song change resets the tag retry counter even when no song info could be built.
		Logger.i(logTag, "changSongInfo");
		MpdChangeSongInfo songinfo = cn.brilaro.app.mpd.MpdServiceHelper.mpdMiniPlayerUpdateSongInfo(context, mpdclientInfo);
		if (songinfo != null) {
			showPlayingSongInfo(songinfo, mpdclientInfo);
		}

		retryCount = 0;
	}

	@Override
	public void updateUsb(int isUsb) {

	}

	@Override
	public void isUsbReady(boolean isReady) {

	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> usbAllSongsList) {

	}

	@Override
	public void getUsbContents(List<MpdclientEntity> usbContentList) {

	}

	@Override
	public void getCurrentSongTags(List<String> tags) {
		Logger.i(logTag, "getCurrentSongTags");
		if (tags != null) {
			// An empty first entry triggers a delayed retry: retryCount climbs from 0 to 4 over
			// four retries 100 ms apart, and the fifth empty reply shows the no-songs text
			// instead.
			if (TextUtils.isEmpty(tags.get(0))) {
				if (retryCount <= 3) {
					if (handler != null) {
						retryCount++;
						handler.sendEmptyMessageDelayed(songTagsMessage, 100);
					}
				} else {
					Logger.e(logTag, "不能获取歌曲信息");
					if (songNameView != null && context != null && context.getResources() != null) {
						String songTitle = context.getResources().getString(R.string.currently_no_songs);
						CommonUtils.showTextViewContent(songNameView, songTitle);
					}
				}
			} else {
				// Entries 0, 1 and 2 are shown as title, artist and album, the counter is reset,
				// and the list goes on to songTagsListener.
				showSongTexts(tags.get(0),tags.get(1),tags.get(2));
				retryCount = 0;
				songTagsListener.songTags(tags);
			}
		}
	}

	@Override
	public void lsPlaylist(List<MpdclientEntity> playList) {

	}

	@Override
	public void playerStatusInfo(String songTitle, String singer,int state) {
		Logger.i(logTag,"Channel接口info信息： "+songTitle+","+singer+","+state);
		showMiniPlayerStateView(songTitle, singer,state);
		setMiniPlayerLeftView(state);
	}

	@Override
	public void getExcuteConncetMpdFailureState(boolean isExcuteConncetMpdFailureState) {

	}
}
