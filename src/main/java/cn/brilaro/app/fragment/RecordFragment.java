/*
 * Lists the recordings stored on the playback device under the user records path and lets the user
 * play one, play all, or delete them all. onCreateView builds the views, registers the fragment as
 * device-status and player-status listener, asks for disk capacity, marks a USB refresh as pending
 * and triggers a USB update. playerInfo then watches device reports; on the second report with
 * update id 0 it requests the records directory, whose contents arrive in getUsbContents and fill
 * the adapter. Pull-to-refresh restarts the same sequence. Deleting all goes through
 * ClearAllCacheDialog, a confirmation dialog and CacheNetworkDataHandle, whose callbacks empty the
 * list or show the failure code.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheIngAdapter;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.mycache.ClearAllCacheDialog;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 录音index
 */
public class RecordFragment extends MyCacheFragment implements AdapterView.OnItemClickListener, CacheNetworkDataHandle.NetworkDataCallback, CacheNetworkDataHandle.RmDirxCallback, ClearAllCacheDialog.ClearAllCacheCallback,View.OnClickListener, PlayerStatusCallback,DevicePlayInfoListenerManager.DeviceStatusListener,GestureDetector.OnGestureListener {
    /**
     * Used for log lines and as the page name for MobclickAgent page statistics in onResume and
     * onPause.
     */
    private static final String TAG5 = "RecordFragment"; // 当前类的tag
    /** 最近一次的播放状态 */
    private int currentPlayState;
    private TextView titleTextView;
    /**
     * Parent directory of USER_RECORD_PATH; with Android's "/" separator it reads
     * internal/music/records.
     */
    public static String RECORD_CACHE_BASIC_PATH = "internal" + File.separator + "music" + File.separator + "records";
    /**
     * Sent to the device both to list recordings (MpdServiceHelper.getUsbContents) and to delete
     * them all (volley_rm_dirx_file), so listing and clearing act on the same directory.
     */
    private static final String USER_RECORD_PATH = "internal" + File.separator + "music" + File.separator + "records" + File.separator + "user"; // 用户录音的路径
    private TextView playAllButton;
    private TextView emptyHint;
    private ImageView clearAllButton;
    private View rootView;
    private TextView memorySpaceText;
    private ProgressBar memoryProgress;
    /**
     * Last list received in getUsbContents; play-all and item taps index into it, and it is null
     * until the first result arrives.
     */
    private List<MpdclientEntity> records;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CacheIngAdapter adapter;
    /**
     * Counts device reports with update id 0 while usbRefreshPending is set; the directory listing
     * is requested when it reads 1.
     */
    private int usbRetryCount = 0;
    private CacheNetworkDataHandle cacheController;
    /**
     * Set in onCreateView and on pull-to-refresh; cleared once the directory listing has been
     * requested.
     */
    private boolean usbRefreshPending;
    private CommonWaitDialog waitDialog;
    /**
     * Keeps showWaitDialog from showing the dialog twice and lets dismissWaitDialog act only after
     * it was shown.
     */
    private boolean waitDialogShowing;
    private int playingState = 0; // 是否处于播放状态,默认是停止
    private int pausedState = 0; // 是否处于暂停状态
    private boolean firstUsbUpdate = true; // 是否第一次更新usb

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    @SuppressLint({ "NewApi", "ValidFragment" })
    public RecordFragment() {}

    /**
     * Handler清理
     */
	private void clearHandler() {
		// Drops pending messages before nulling the field, so a queued DISMISS_WAITDIALOG is not
		// handled after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * Returns early when the title is not bound; initStubs calls this after initViews, which binds
	 * titleTextView.
	 */
	private void setTitleScrollsToTop() {
		if(titleTextView == null){
			return;
		}
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listView != null){
					listView.smoothScrollToPosition(0);
				}
			}
		});
	}
	
	/**
	 * Each inherited handler returns true when it consumed the back action; only when neither
	 * does, and the activity still exists, does the host ChannelActivity load fragment 0.
	 */
	private void handleBack() {
		// The inherited back handlers (me view, square article) get first claim.
		if(onBackInMeView()){
			return;
		}
		if(onBackInSquareArticle()){
			return;
		}
		if (getActivity() != null) {
			((ChannelActivity) getActivity()).loadFragment(0);
		}
	}
	
	/**
	 * Focusable root view lets keyListener receive the back key whenever the root holds focus.
	 */
	private void setUpBackKey() {
		rootView.setOnKeyListener(keyListener);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
	}
	

	/**
	 * 返回按钮的键盘监听事件的相应
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN triggers handleBack, so one press does not act twice.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					handleBack();
					return true;// true:不继续传播按键事件//
				}
			}
			return false;
		}
	};
    
    /**
     * After the inherited song-info and mini-player updates, the list is redrawn so its rows
     * reflect the new song.
     */
    @Override
	public void changeSongInfo(MpdclientInfo mpdclientInfo) {
    	basicChangeSongInfo(mpdclientInfo);
    	updateMiniPlayerSongInfo(getActivity(), mpdclientInfo);
        if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
	}

	/**
	 * 清除所有缓存
	 */
	@Override
	public void clearAllCache() {
		// Called by ClearAllCacheDialog; this only opens the confirmation dialog, and deletion
		// starts in confirm_StandardSelectDialog2.
		showConfirmDeleteDialog(true);
	}

	@Override
	public void confirm_StandardSelectDialog2() {
		dismissConfirmDeleteDialog();
		showWaitDialog(R.string.are_being_dealt_with);
		if (cacheController != null) {
			cacheController.volley_rm_dirx_file(getActivity(), ServerConfig.ip, USER_RECORD_PATH);
    	}
	}

	@Override
	public void cancel_StandardSelectDialog2() {
		dismissConfirmDeleteDialog();
	}

    /**
     * 取消耗时弹出框
     */
    @Override
    public void dismissWaitDialog() {
        // The dialog is dismissed only when it was shown by showWaitDialog, so extra calls are
        // harmless.
        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
        	if (waitDialogShowing) {
        		waitDialog.dismissWaitDialog();
                waitDialogShowing = false;
                waitDialog = null;
			}
        }
    }

	@Override
	public void getUsbContents(List<MpdclientEntity> usbContents) {
		if (usbContents != null) {
			// An empty list shows the empty hint and replaces the old records and adapter items.
			if (usbContents.size() == 0) {
				Logger.i(TAG5, "录音列表为空1");
				records = usbContents;
				adapter.setItems(usbContents);
				adapter.notifyDataSetChanged();
                setEmptyViewVisible(false);
			}else{
				records = usbContents;
	        	adapter.setItems(usbContents);
	            adapter.notifyDataSetChanged();
                setEmptyViewVisible(true);
			}
		}else{
			Logger.i(TAG5, "录音列表为空2");
    		setEmptyViewVisible(false);
		}

		// Also needed after the initial load, since the refresh view may be stopped whether or not
		// a pull started it.
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
		dismissWaitDialog();
	}

    @Override
    public void getCurrentSongTags(List<String> songTags) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> myPlaylist) {
    }

    /**
     * Device播放状态回调
     */
    @Override
    public void playStateChanged(int state) {
    	// Example: state 3 or 1 sets playingState to 3 and clears a pausedState of 2; a later
    	// state 2 sets pausedState to 2 and resets playingState to 0. Any other state is only kept
    	// in currentPlayState.
    	currentPlayState = state;
    	if (state == 2) {
        	pausedState = state;
        	if (playingState == 3) {
        		//重置播放状态
        		playingState = 0;
        	}
        }
    	
    	if (state == 3 || state == 1) {
        	playingState = 3;
        	if (pausedState == 2) {
        		//重置暂停状态
        		pausedState = 0;
        	}
        }
	}

		@Override
		public void getExcuteConncetMpdFailureState(boolean excuteConncetMpdFailureState) {

		}

		/**
		 *Device状态回调(播放、音量、歌曲信息等参数).....//
		 */
	@Override
    public void playerInfo(MpdclientInfo mpdclientInfo) {
    // Trace after a refresh is marked pending: the first report with update id 0 triggers a second
    // USB update and raises usbRetryCount to 1. The next such report requests the user records
    // directory, clears usbRefreshPending and raises the count to 2. Reports with another update
    // id are not counted.
    if (mpdclientInfo != null) {
    	if (usbRefreshPending && mpdclientInfo.getUpdateId() == 0) {
    		if (firstUsbUpdate) {
    			// 首次时再更新一次usb//
    			MpdServiceHelper.updateUsb(getActivity());
                Logger.i(TAG5,"再次更新Usb");
                firstUsbUpdate = false;
			}
            if (usbRetryCount==1) {
            	MpdServiceHelper.getUsbContents(getActivity(), USER_RECORD_PATH);
            	usbRefreshPending = false;
            }
            usbRetryCount++;
    	}
	}
        // Runs for every report, null ones included, after the refresh check.
        basicMpdClientInfo(mpdclientInfo);
    }

	@Override
	public void updateUsb(int updateUsb) {

	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> usbAllSongs) {

	}

	@Override
	public void isUsbReady(boolean usbReady) {

	}

    /*************************************************************************************************************************
     * 手势// 手势// 手势
     *************************************************************************************************************************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// The detector uses this fragment's gesture callbacks, and channelCallback is registered
    	// with the ChannelActivity here and unregistered in onDestroy.
    	gestureDetector = new GestureDetector(getActivity(), this);
    	((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every gesture callback below returns false or does nothing, so no gesture is consumed here.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    /*************************************************************************************************************************
     * 手势// 手势// 手势
     *************************************************************************************************************************/

    /**
     * 生命周期函数中的onCreateView()
     * 
     * @param savedInstanceState
     *            状态
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views and listeners exist before the first callbacks arrive, and the
        // wait dialog is shown before the USB update starts the sequence that ends in
        // getUsbContents.
        rootView = inflater.inflate(R.layout.fragment_record, container, false);
        initSuspendPlayer(rootView);
        // 初始化（发现、录音、我）控件并绑定数据//
    	initStubs(rootView);
    	setUpBackKey();// 返回键监听//
    	//播放器管理//
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        //播放控制状态(播放、暂停、下一首)图标//
        ChannelActivity.addPlayerStatusChangeListener(this);
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        // The callbacks must be attached before the disk-capacity query so that its result reaches
        // volley_check_disk_capacity_info_success.
        cacheController = new CacheNetworkDataHandle();
        cacheController.setICacheNetworkDataHandle(this);
        cacheController.setICacheRmDirxFile(this);
        // 磁盘空间
        cacheController.volley_check_disk_capacity_info(getActivity(), ServerConfig.ip);
        // Set before updateUsb so the device reports that follow are counted in playerInfo.
        usbRefreshPending = true;
        //加载中提示框//
        showWaitDialog(R.string.loading);
        MpdServiceHelper.updateUsb(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onActivityCreated and onCreateView, clears the handler
        // and resets ControlPlayStaicPojo.
        super.onDestroy();
        if (channelCallback != null) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        clearHandler();
        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        //播放控制状态(播放、暂停、下一首)图标//
        ChannelActivity.deletePlayerStatusChangeListener(this);
        //播放器管理//
	 	DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every id falls to default, so this does nothing; list taps go to the listener set on
		// listView in initViews.
		int viewId = parent.getId();
		switch (viewId) {
		default:
			break;
		}
	}

    @Override
    public void onPause() {
    	super.onPause();
    	// Any wait dialog is dismissed when the page is paused.
    	MobclickAgent.onPageEnd(TAG5); // 统计页面
    	dismissWaitDialog();
    }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG5); // 统计页面
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_second_back:
				handleBack();
				break;
			default:
				break;
		}
	}

	/**
	 * 接收到播放针对单个MPD播放器状态信息回调
	 */
	@Override
	public void playerStatusInfo(String songTitle, String singer,int playerStaus){
		// Wraps the reported title, singer and state in an MpdConnectHintInfo for the connection
		// hint, then updates the player state icon.
		Logger.i(TAG5,"Channel接口info信息： "+songTitle+","+singer+","+playerStaus);
		MpdConnectHintInfo mpdConnectHintInfo = new MpdConnectHintInfo();
		mpdConnectHintInfo.setSongTitle(songTitle);
		mpdConnectHintInfo.setSinger(singer);
		mpdConnectHintInfo.setPlayerState(playerStaus);
		hintConnectState(getActivity(), mpdConnectHintInfo);
		updatePlayerState(playerStaus);
	}

    /*************************************************************************************************************************
     * volley--显示内存空间 volley--显示内存空间 volley--显示内存空间
     *************************************************************************************************************************/
	/**
     * 查询磁盘空间状态(volley)---显示内存空间(成功)
     * 
     * @param used
     *            ：已经使用的
     * @param free
     *            ：剩余
     * @param total
     *            ：总的
     * @param percent
     *            ：使用百分比
     */
    @Override
    public void volley_check_disk_capacity_info_success(String used, String free,String total, String percent) {
        // The total argument is not passed on; only used, free and percent reach the text and
        // progress bar.
        CacheUtils.memorySpaceDataShow(memorySpaceText, memoryProgress, used, free, percent);
    }
    
    /**
     * 查询磁盘空间状态(volley)---显示内存空间(失败)
     * 
     * @param failReason
     *            失败原因
     */
	@Override
	public void volley_check_disk_capacity_info_error(int failReason) {}

	
	/*************************************************************************************************************************
     * volley--查询所有(已缓存的歌曲) volley--查询所有(已缓存的歌曲) volley--查询所有(已缓存的歌曲)
     *************************************************************************************************************************/

	@Override
	public void volley_delete_all_has_cache_file_success() {
	}

	@Override
	public void volley_delete_all_has_cache_file_error(int errorCode) {
	}

	@Override
	public void volley_delete_all_cache_ing_file_success() {
	}

	@Override
	public void volley_delete_all_cache_ing_file_error(int errorCode) {
	}

	@Override
	public void volley_delete_has_cache_file_success() {
	}

	@Override
	public void volley_delete_has_cache_file_error(int errorCode) {
	}

	@Override
	public void volley_delete_cache_ing_file_success() {
	}

	@Override
	public void volley_delete_cache_ing_file_error(int errorCode) {
	}
    
	@Override
	public void volley_check_download_ing_file_list_success(List<CacheFileInfo> fileManagerContentInfos) {
	}

	@Override
	public void volley_check_download_ing_file_list_error(int failReason) {
	}

	@Override
	public void volley_create_cache_file_success() {
	}

	@Override
	public void volley_create_cache_file_error(int errorCode) {
	}
    
	/*************************************************************************************************************************
     * volley--删除用户录音(USER目录:/internal/music/records/user) volley--删除用户录音(USER目录) volley--删除用户录音(USER目录)
     *************************************************************************************************************************/

	/**
     * 删除path目录下所有的文件和文件夹回调接口(成功的回调)
     */
    @Override
    public void volley_rm_dirx_file_success() {
    	// Empties the adapter after the device reports the directory removed; records itself is
    	// not cleared here.
    	dismissWaitDialog();
    	if (adapter!=null) {
    		adapter.clearData();
			adapter.notifyDataSetChanged();
		}
    }

    /**
     * 删除path目录下所有的文件和文件夹回调接口(失败的回调)
     * @param failReason 失败原因
     */
    @Override
    public void volley_rm_dirx_file_error(int failReason) {
        dismissWaitDialog();
        // Shows the delete_failed text followed by ":" and the numeric reason, e.g. a reason of 3
        // ends the toast with ":3".
        ViewUtils.showCenterToast_String(getActivity(),CommonUtils.getResourceString(getActivity(), R.string.delete_failed) + ":" + failReason, Toast.LENGTH_SHORT);
    }
	
	/*************************************************************************************************************************
     * initView(初始化控件) initView(初始化控件) initView(初始化控件)
     *************************************************************************************************************************/
	/**
	 * 初始化播放视图
	 */
	private void initSuspendPlayer(View view) {
		// rootGroup is an inherited field holding the suspended player container.
		rootGroup = (ViewGroup) view.findViewById(R.id.view_suspend_player);
    }
	
	/**
     * 初始化（发现、二级页面）控件
     * 
     * @param view  根元素
     */
    private void initStubs(View view) {
	    // 发现、录音、我二级页面初始化//
 	    initViews(view);
 	    // initViews runs first because the steps after it, including setTitleScrollsToTop, need
 	    // the bound views.
 	    initConnectHintView();
        initBottomBar();
	   	initConnectHintState();
		//点击标题回到列表顶部//
	   	setTitleScrollsToTop();
	}
	
    /**
     * 初始化录音控件
     */
    private void initViews(View view) {
      // 发现、录音、我//
     discoverStub = (ViewStub) view.findViewById(R.id.stub_discovered);
     recordingStub = (ViewStub) view.findViewById(R.id.stub_recording);
     meStub = (ViewStub) view.findViewById(R.id.stub_me);
     contentView = view.findViewById(R.id.layout_title_content);// 标题//
     titleTextView = (TextView) view.findViewById(R.id.tv_home_title);// 标题内容//
     titleTextView.setText(CommonUtils.getResourceString(getActivity(), R.string.recording_on_device));
     memorySpaceText = (TextView) view.findViewById(R.id.tv_memory_space);
     playAllButton = (TextView) view.findViewById(R.id.tv_song_list_play_all);
     emptyHint = (TextView) view.findViewById(R.id.tv_record_list_null);
     clearAllButton = (ImageView) view.findViewById(R.id.iv_clear_all_record);
     memoryProgress = (ProgressBar) view.findViewById(R.id.pb_memory_space);
     refreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_records_list);
     // PULL_FROM_START allows only a pull-down refresh.
     refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
     // The inner ListView is used for scroll-to-top and item taps.
     listView = refreshListView.getRefreshableView();
     adapter = new CacheIngAdapter(getActivity());
     adapter.setCanDelete(true);
     refreshListView.setAdapter(adapter);
     refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Resets the pending flag, the counter and the first-update flag so playerInfo runs
        	// the two-report sequence again from the start.
        	refreshListView.setRefreshing();
            usbRefreshPending = true;
            usbRetryCount = 0;
            firstUsbUpdate = true;
            MpdServiceHelper.updateUsb(getActivity());
            }
        });
       playAllButton.setOnClickListener(new View.OnClickListener() {
           @Override
               public void onClick(View v) {
        	// Stops when the adapter holds no rows; otherwise playback starts from index 0 of
        	// records.
        	if(adapter!=null&&adapter.getCount()==0){
        		Logger.w(TAG5, "没有歌曲列表");
        		return;
        	}
        	CacheUtils.playSong(getActivity(), records, 0);
           }
       });
       clearAllButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	// The dialog is created once and reused, and it reports back through clearAllCache on
        	// this fragment.
        	if (clearAllDialog == null) {
        		clearAllDialog = new ClearAllCacheDialog(getActivity());
    			clearAllDialog.setIClearAllCache(RecordFragment.this);
			}
        	clearAllDialog.showClearAllCacheDialog(getActivity(), CommonUtils.getResourceString(getActivity(), R.string.clear_all_on_device_records));
           }
       });
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
           public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // parent-->listView//
        	CacheUtils.clickCacheItem(getActivity(),listView, records, position);
            }
    	});
       }
 
     /**
 	 * 显示录音界面加载中的提示框
 	 */
 	private void showWaitDialog(int stringId) {
 		// Creates the dialog lazily and shows it only when the ChannelActivity is running and no
 		// dialog is already showing, so calls from onCreateView and from confirming a delete do
 		// not stack. It passes handler to the dialog.
 		if (getActivity() != null && waitDialog == null) {
 			waitDialog = new CommonWaitDialog(getActivity(), true);
 			}
 
 		if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
 			if (waitDialogShowing == false) {
 				waitDialog.showWaitDialog(handler, stringId);
 				waitDialogShowing = true;
 			}
 		}
 	}
    
    /**
	 * 定义处理消息的handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Message DISMISS_WAITDIALOG comes through the wait dialog, which is given handler. It drops
				// the pending cache tasks along with the dialog.
				case CommonWaitDialog.DISMISS_WAITDIALOG:
					if (cacheController != null) {
						cacheController.clearTask();
					}
					dismissWaitDialog();
					break;
				
				default:
					break;
			}
			return true;
		}
	});

    /**
	 * 列表有内容时隐藏空布局，否则显示空布局
     * @param shouldVisible 列表是否有内容
	 */
    private void setEmptyViewVisible(boolean shouldVisible) {
        // getUsbContents passes true for a non-empty list and false for an empty or null one, so
        // the hint appears only when there is nothing to list.
        if (shouldVisible) {
            CommonUtils.setViewVisibilityState(emptyHint, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(emptyHint, View.VISIBLE);
        }
    }
}
