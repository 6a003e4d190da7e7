/*
 * Shows the member's albums in a paged list and lets the user create an album with a cropped
 * cover, edit or delete an album, and open one to page through and play its recordings. Every
 * server call goes through Volley with the member's access token. Each callback stores an error
 * code or payload in a field and posts a message to the one Handler, which updates adapters,
 * counters, dialogs and visibility. A single form serves both creating and editing; isCreatingMode
 * and isEditMode choose its behaviour, and exitEditMode either returns to the list or finishes.
 * Editing runs in two steps: a PUT of name and open state, then, only if a new cover was cropped,
 * a cover upload whose result triggers the reload.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.adapter.AlbumRecordingAdapter;
import cn.brilaro.app.adapter.MyAlbumAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.crop.CropUtils;
import cn.brilaro.app.dialog.ChoosePlayMethodDialog;
import cn.brilaro.app.dialog.RecordingFileHintMoreDialog;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.http.HttpsTrustManager;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.AlbumInfo;
import cn.brilaro.app.pojo.CreateAlbumInfo;
import cn.brilaro.app.record.dialog.RecordingPlayDialog;
import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.uploadfile.AlbumCoverUploader;
import cn.brilaro.app.uploadfile.CoverUploader;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.util.UriUtils;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.view.ChoosePictureSourceView;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 	该Activity用于显示我的专辑页面。
 *
 */
public class MyAlbumActivity extends Activity {
	
	/** 日志打印的TAG */
	private static final String TAG = "MyAlbumActivity";
	
	/** Constants of state.隐私、公开*/
	private static final int STATE_PRIVACY = 0, STATE_PUBLICITY = 1;
	
	/** Constants of msg.创建成功/创建失败/专辑列表加载/专辑删除成功/专辑删除失败/专辑编辑成功/专辑编辑失败/上传封面失败/繁忙 */
	private static final int MSG_CREATE_SUCCESS = 1, MSG_ALBUM_CREATE_FAILURE = 2, MSG_BUSY_ALBUM = 3, MSG_ALBUM_LOADED = 4, MSG_DELETE_FAILURE = 5, MSG_DELETE_SUCCESS = 6,
			MSG_EDIT_FAILURE = 7, MSG_EDIT_SUCCESS_UPLOAD_COVER = 8, MSG_UPLOAD_PICTURE_FAILURE = 9, MSG_EDIT_SUCCESS = 16, MSG_BUSY_RECORDING = 17, MSG_RECORDING_LOADED = 18;
	
	/** constants of account state 专辑公开状态：隐私/公开*/
	private int albumIsOpen = STATE_PUBLICITY;
	private String albumOpenState;
	
	/** 专辑数量缓存*/
	private int albumCount = 0;
	
	/** 获取专辑请求相关*/
	/** 单次获取专辑最大条数*/
	private static final int PAGE_SIZE = 100;
	
	/** 获取专辑偏移量,第一次为0*/
	private int albumOffset = 0;
	
	/**
	 * Error code shown in the busy toast for album-list requests: -1 empty body, -3 unparsable
	 * body, -4 no network response, otherwise the server code or HTTP status.
	 */
	private int albumErrorCode;
	
	/** 专辑列表是否全部加载完毕*/
	private boolean noMoreAlbums;
	
	/** 点击专辑进入专辑里面通过专辑id获取该专辑下面全部录音相关*/
	private int recordingOffset;
	
	/**
	 * Id of the album whose recordings are shown; the recordings scroll listener reuses it when
	 * asking for further pages.
	 */
	private String selectedAlbumId;
	
	/**
	 * Set when a recordings page comes back missing or empty; the scroll listener then stops
	 * asking for more.
	 */
	private boolean noMoreRecordings;
	
	/**
	 * Error code shown in the recordings busy toast: -1 empty body, -2 any server code other than
	 * 10000, -3 unparsable body, -4 no network response, otherwise the HTTP status.
	 */
	private int recordingErrorCode;
	
	/** 删除相关所需变量*/
	private int deleteErrorCode;
	
	/**
	 * Adapter position of the album whose deletion is pending; MSG_DELETE_SUCCESS reads it so the
	 * row is removed only after the server confirms.
	 */
	private int deletePosition;
	
	/** 编辑相关所需变量*/
	private int editErrorCode;
	
	/** 访问服务端标识 */
	private String requestTag;
	/**
	 * Toast text for a failed creation, built in the create-upload callbacks before
	 * MSG_ALBUM_CREATE_FAILURE is posted.
	 */
	private String errorMessage;
	
	/**
	 * isCreatingMode is true while the form is shown, for both create and edit; isEditMode is true
	 * only when the form was opened from an album's edit action, and it makes the create button
	 * send an edit instead of a new album. exitEditMode clears both.
	 */
	private boolean isCreatingMode, isEditMode;

	private Button backButton;
	
	private RelativeLayout topStateBar;
	private TextView titleText;
	private RecyclerView albumRecycler;
	/**
	 * Shown in place of the album list once an album is clicked; pages through that album's
	 * recordings.
	 */
	RecyclerView recordingRecycler;
	LinearLayoutManager recordingLayoutManager;
	
	/**
	 * Form used both to create a new album and to edit an existing one.
	 */
	private LinearLayout createLayout;
	private TextView createAlbumText, albumStateText;
	private RadioGroup stateRadioGroup;
	private RadioButton privacyRadio, publicityRadio;
	private Button createButton;
	private EditText albumNameEdit;
	private ImageView coverImage;
	
	/**帐号*/
	private MemberInfoStore memberInfo;
	/**
	 * Shown while a delete, create or edit request is pending; the matching handler cases dismiss
	 * it.
	 */
	private CommonWaitDialog waitDialog;
	
	private MyAlbumAdapter albumAdapter;
	private AlbumRecordingAdapter recordingAdapter;
	private LinearLayoutManager albumLayoutManager;
	
	/** 选择图片来源的Dialog*/
	private ChoosePictureSourceView pictureSourceDialog;
	
	/**编辑专辑时上传封面*/
	private CoverUploader coverUploadWorker;
	
	/** 创建专辑对象*/
	private AlbumCoverUploader albumUploadWorker;
	
	/**
	 * External-storage directory that the camera writes its capture into; initAlbumCoverDir sets
	 * it up.
	 */
	private File albumCoverDir;
	
	/**
	 * Values of the album being edited, filled by the adapter's edit callback; albumId is the
	 * target of both the edit PUT and the cover upload.
	 */
	private String albumNameText, albumExtra, albumCoverUrl, albumId;
	
	/**
	 * Last visible adapter positions, refreshed on every scroll and compared with the item count
	 * when scrolling stops, to decide whether to fetch the next page.
	 */
	private int albumLastVisible, recordingLastVisible;
	
	/**
	 * Fixed when the activity is constructed, so every crop in this instance writes to the same
	 * cache file name and replaces the previous crop.
	 */
	private final String currentDate = CommonUtils.getCurrentDateStr();
	
	/**
	 * captureFile is the date string plus ".jpg", computed once; coverFilePath and croppedFileName
	 * stay null until a crop succeeds and are then handed to the uploaders.
	 */
	private String captureFileName, captureFile = CommonUtils.getCurrentDateStr() + ".jpg", albumCoverDirPath, coverFilePath, croppedFileName;
	
	/** 处理其他线程传递过来的msg */
	private Handler handler;
	
	/**
	 * True once a crop has succeeded; it decides whether an edit also uploads the cover and is
	 * passed to the create upload. exitEditMode resets it.
	 */
	private boolean coverChanged;
	
	/**
	 * Created on the first recording click and reused; each click installs a new callback bound to
	 * the clicked recording.
	 */
	private ChoosePlayMethodDialog choosePlayDialog;
	
	/**
	 * Error code shown when a cover upload fails: -1 empty body, -2 unparsable body, -3 upload
	 * error callback, otherwise the server code.
	 */
	private int uploadPictureErrorCode = 0;
	
	/**
	 * Activity被创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		
		backButton = (Button) findViewById(R.id.btn_back_my_information);
		topStateBar = (RelativeLayout) findViewById(R.id.layout_top_state_bar);
		titleText = (TextView) findViewById(R.id.tv_title);
		albumRecycler = (RecyclerView) findViewById(R.id.recycler_view);
		recordingRecycler = (RecyclerView) findViewById(R.id.recycler_view_recording);
		createLayout = (LinearLayout) findViewById(R.id.layout_new_create_album);
		createAlbumText = (TextView) findViewById(R.id.tv_new_create_album);
		albumStateText = (TextView) findViewById(R.id.tv_album_state);
		stateRadioGroup = (RadioGroup) findViewById(R.id.rg_state);
		privacyRadio = (RadioButton) findViewById(R.id.rb_privacy);
		publicityRadio = (RadioButton) findViewById(R.id.rb_publicity);
		createButton = (Button) findViewById(R.id.btn_create_album);
		albumNameEdit = (EditText) findViewById(R.id.et_album_name);
		coverImage = (ImageView) findViewById(R.id.iv_album_cover);
		
		// Supplies the member phone and access token that every request below uses for its URL and
		// headers.
		memberInfo = new MemberInfoStore(MyAlbumActivity.this);
		
		pictureSourceDialog = new ChoosePictureSourceView(this);
		albumUploadWorker = new AlbumCoverUploader();
		coverUploadWorker = new CoverUploader();
		
		CommonUtils.showTextViewContent(MyAlbumActivity.this, titleText, R.string.my_album);
		
		albumAdapter = new MyAlbumAdapter(this);
		recordingAdapter = new AlbumRecordingAdapter(this);
		waitDialog = new CommonWaitDialog(this, false);
		
		// The listeners and uploader callbacks registered here only touch handler when a network
		// response arrives, so they can be wired before initHandler runs.
		setupClickListeners();
		setupRadioGroup();
		
		setupPictureSource();
		setupRecordingUploader();
		setupAlbumUploader();
		
		initAlbumCoverDir();
		// Must run before requestAlbums, because the request callbacks post to this handler.
		initHandler();
		
		setupAlbumList();
		setupRecordingList();
		
		
		// Requests the first page at offset 0. The adapter callbacks are installed right after,
		// which works because the response arrives asynchronously.
		requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
		
		setupAlbumAdapter();
		
		// The per-recording "more" action opens a hint dialog built from the item's status string;
		// each of its actions only writes a log line.
		recordingAdapter.setIRecyclerViewDataAdapter(new AlbumRecordingAdapter.IRecyclerViewDataAdapter() {
			
			@Override
			public void more(AlbumInfo.infos infos, int position) {
				if (infos != null) {
					String albumName = infos.getStatus();
					RecordingFileHintMoreDialog recordingFileHintMoreDialog = new RecordingFileHintMoreDialog();
					recordingFileHintMoreDialog.showDraftsHintMoreDialog(MyAlbumActivity.this, albumName);
					recordingFileHintMoreDialog.setRecordingFileHintMoreDialog(new RecordingFileHintMoreDialog.IRecordingFileHintMoreDialog() {
						
						@Override
						public void collect_to() {
							Logger.d(TAG, "### collect_to");
						}
						
						@Override
						public void cache_to_device() {
							Logger.d(TAG, "### cache_to_device");
						}
						
						@Override
						public void delete() {
							Logger.d(TAG, "### delete");
						}
						
						@Override
						public void share() {
							Logger.d(TAG, "### share");
						}
						
						@Override
						public void make_card() {
							Logger.d(TAG, "### make_card");
						}
					});
				}
			}
		});
		
	}
	
	private void setupAlbumAdapter() {
		albumAdapter.setIDeleteData(new MyAlbumAdapter.IDeleteData() {
			
			@Override
			public void delete(String id, int position) {
				// The position is saved before the request so the success message later removes
				// the right row.
				MyAlbumActivity.this.deletePosition = position;
				ViewUtils.showWaitDlg(MyAlbumActivity.this, waitDialog, null, R.string.are_being_dealt_with);
				volley_delete_album(memberInfo.getMemberPhone(), id, memberInfo.getMemberAccessToken());
			}
			
			@Override
			public void edit(String id, String name, String isOpen, String albumCoverUrl, String extra) {
				
				// Setting both flags makes back return to the list instead of finishing, and makes
				// the create button send an edit request.
				isCreatingMode = true;
				isEditMode = true;
				
				MyAlbumActivity.this.albumId = id;
				// Integer.parseInt throws NumberFormatException on a non-numeric value. 0 checks
				// the privacy radio; any other value checks the public one, and the radio listener
				// then writes the matching constant back to albumIsOpen.
				MyAlbumActivity.this.albumIsOpen = Integer.parseInt(isOpen);
				MyAlbumActivity.this.albumCoverUrl = albumCoverUrl;
				MyAlbumActivity.this.albumExtra = extra;
				MyAlbumActivity.this.albumNameText = name;
				
				if (albumIsOpen == STATE_PRIVACY) {
					privacyRadio.setChecked(true);
				} else {
					publicityRadio.setChecked(true);
				}
				
				// The cover is loaded only when a URL exists. On failure the add-cover drawable
				// becomes the background, and on success the background turns transparent so only
				// the image shows.
				if (!TextUtils.isEmpty(albumCoverUrl)) {
					ImageLoader.getInstance().displayImage(albumCoverUrl, coverImage, DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent, false), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							CommonUtils.setBackgroundResource(coverImage, R.drawable.ic_add_album_cover);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							CommonUtils.setBackgroundResource(coverImage, R.color.transparent);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}
				albumNameEdit.setText(albumNameText);
				
				// Same view switch as the create-album entry: hide the top bar and list, show the
				// form and change the title.
				CommonUtils.setViewVisibilityState(topStateBar, View.GONE);
				CommonUtils.setViewVisibilityState(albumRecycler, View.GONE);
				CommonUtils.setViewVisibilityState(createLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(MyAlbumActivity.this, titleText, R.string.new_create_album);
				
			}
			
			@Override
			public void clickItem(String id, String albumName) {
				// Swaps the album list for the recordings list and requests recordings at the
				// current recordingOffset for the clicked album.
				CommonUtils.setViewVisibilityState(albumRecycler, View.GONE);
				CommonUtils.setViewVisibilityState(recordingRecycler, View.VISIBLE);
				selectedAlbumId = id;
				requestAlbumRecordings(memberInfo.getMemberAccessToken(), memberInfo.getMemberPhone(), selectedAlbumId);
			}
			
		});
	}
	
	/**
	 * Vertical list with load-on-scroll paging. When scrolling stops with the last adapter item
	 * visible, the next PAGE_SIZE items are requested. For example, after the first page (offset
	 * 0) the request asks for offset 100.
	 */
	private void setupAlbumList() {
		albumLayoutManager = new LinearLayoutManager(this);
        albumLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumRecycler.setAdapter(albumAdapter);
        
        albumRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,int newState) {

				super.onScrollStateChanged(recyclerView, newState);
				// albumLastVisible + 1 equals the item count only when the last adapter row is on
				// screen. The inner check stops a second request while one is in flight or after
				// the end was reached.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (albumLastVisible + 1) == albumAdapter.getItemCount()) {
					if (!noMoreAlbums && !albumAdapter.isLoadingData()) {
						albumAdapter.changeMoreStatus(1);
						// The offset is advanced before the request so requestAlbums sends the new
						// value; the busy handler rolls it back if the request fails.
						albumOffset = albumOffset + PAGE_SIZE;
						requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
						// Stays true until the handler processes MSG_ALBUM_LOADED or
						// MSG_BUSY_ALBUM, which blocks repeated triggers from further idle events.
						albumAdapter.setLoadingData(true);
					}

				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Recorded on every scroll so onScrollStateChanged can compare it when scrolling
				// settles.
				albumLastVisible = albumLayoutManager.findLastVisibleItemPosition();
			}

		});
	}
	
	private void setupRecordingList() {
		recordingLayoutManager = new LinearLayoutManager(this);
		recordingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recordingRecycler.setLayoutManager(recordingLayoutManager);
		recordingRecycler.setAdapter(recordingAdapter);
		
		recordingAdapter.setIDeleteData(new AlbumRecordingAdapter.IDeleteData() {
			
			@Override
			public void clickItem(final AlbumInfo.infos infos) {
				
				// Created with STATE_PRIVACY as its third argument and kept for later clicks.
				if (choosePlayDialog == null) {
					choosePlayDialog = new ChoosePlayMethodDialog(MyAlbumActivity.this, R.style.CustomDialog, STATE_PRIVACY);
				}
				// 回调使用当前点击的录音
				choosePlayDialog.setICallBackChoosePlayMethodDialog(new ChoosePlayMethodDialog.ICallBackChoosePlayMethodDialog() {
					
					@Override
					public void phone_play() {
						Logger.d(TAG, "### phone_play");
						// Phone playback opens a player dialog on the recording's URL.
						new RecordingPlayDialog(MyAlbumActivity.this, R.style.CustomDialog, infos.getUrl()).show();
					}
					
					@Override
					public void device_play() {
						String record_id = infos.getRecord_id();
						String coverimg = infos.getCoverimg();
						String title = infos.getName();
						String mprot = infos.getUrl();
						// Device playback forwards the recording's id, cover, name and URL to
						// playRecording.
						playRecording(record_id, coverimg, title, mprot);
					}
				});
				
				choosePlayDialog.show();
				
			}
			
			@Override
			public void edit(String id, String name, String isOpen, String cover, String extra) {
				
			}
			
			@Override
			public void delete(String id, int position) {
			}
			
		});
		
		recordingRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
				
				super.onScrollStateChanged(recyclerView, newState);
				// Same paging rule as the album list. For example, with recordingOffset 0 the next
				// request uses offset 100, and the same selectedAlbumId is kept.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (recordingLastVisible + 1) == recordingAdapter.getItemCount()) {
					if (!noMoreRecordings && !recordingAdapter.isLoadingData()) {
						recordingAdapter.changeMoreStatus(1);
						recordingOffset = recordingOffset + PAGE_SIZE;
						requestAlbumRecordings(memberInfo.getMemberAccessToken(), memberInfo.getMemberPhone(), selectedAlbumId);
						recordingAdapter.setLoadingData(true);
						
					}
					
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				recordingLastVisible = recordingLayoutManager.findLastVisibleItemPosition();
			}
			
		});
	}
	
	/**
	 * Sends one recording to the connected player and does nothing beyond a log line when no
	 * player connection is flagged. The recording is wrapped as a single MpdSong and turned into a
	 * URI list by the mpd package's MpdServiceHelper. Playback itself goes through the helper
	 * package's class of the same name, which is why that call is fully qualified.
	 */
	private void playRecording(String record_id, String coverimg, String title, String mprot) {
		if (!ServerConfig.isMpdConnectSuccessed) {
			Logger.w(TAG, "未连接设备,不能播放");
			return;
		}

		ArrayList<MpdSong> mpdSongsList = new ArrayList<MpdSong>();
		mpdSongsList.add(HomeFragment.getMpdSongObject("原创", record_id, coverimg, title, mprot, "", "", ""));
		List<String> uriList = MpdServiceHelper.getSongUrlList(14, mpdSongsList, null, false);

		// If PlayInfluenceHelper reports a running task, the user is asked to confirm before the
		// list is played from index 0. Otherwise the song title is stored, the player state field
		// is set and playback starts immediately.
		if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
			PlayInfluenceHelper.showComfirmPlayDialog(this, "addSongsListToPlayListAndPlay", null, "", uriList, 0, true);
		} else {
			AppStateHelper.setSongTitleForApplication(this, title);
			ServerConfig.MPD_PLAYER_STATE = 3;
			cn.brilaro.app.helper.MpdServiceHelper.addSongsToPlayListAndPlay(this, uriList, 0, true);
		}
		
	}
	
	/**
	 * The null check keeps an existing handler if this is called again. The no-argument Handler
	 * binds to the looper of the thread calling onCreate, so every case below runs on the UI
	 * thread.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						switch (msg.what) {
							// Shows the error code, releases the loading flag and rolls back the
							// offset so the next scroll retries the same page. For example, offset
							// 100 returns to 0, while a failed first page stays at 0 because of
							// the > 1 check.
							case MSG_BUSY_ALBUM:
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, CommonUtils.getResourceString(MyAlbumActivity.this, R.string.beeba_system_is_busy_please_try_again_later) + ":" + albumErrorCode, Toast.LENGTH_SHORT);
								albumAdapter.setLoadingData(false);
								if (albumOffset > 1) {
									albumOffset = albumOffset - PAGE_SIZE;
								}
								break;
							// Same rollback as for albums, applied to the recordings offset and
							// adapter.
							case MSG_BUSY_RECORDING:
								Logger.d(TAG, "############################# 1111111111111111");
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, CommonUtils.getResourceString(MyAlbumActivity.this, R.string.beeba_system_is_busy_please_try_again_later) + ":" + recordingErrorCode, Toast.LENGTH_SHORT);
								recordingAdapter.setLoadingData(false);
								if (recordingOffset > 1) {
									recordingOffset = recordingOffset - PAGE_SIZE;
								}
								break;
							// The list is appended to the adapter. albumCount takes the size of
							// the list just received, and the label shows it between the two
							// string resources, for example "(3" followed by the unit string and
							// ")".
							case MSG_ALBUM_LOADED:
								List<AlbumInfo.infos> infos = (List<AlbumInfo.infos>) msg.obj;
								if (infos != null) {
									albumCount = infos.size();
									albumAdapter.addMoreItem(infos);
									String state_og = CommonUtils.getResourceString(MyAlbumActivity.this, R.string.albums) + "(" + albumCount + CommonUtils.getResourceString(MyAlbumActivity.this, R.string.one) + ")";
									albumStateText.setText(state_og);
								}
								
								albumAdapter.setLoadingData(false);
								albumAdapter.changeMoreStatus(3);
								break;
							case MSG_RECORDING_LOADED:
								Logger.d(TAG, "############################# 2222222222222222");
								List<AlbumInfo.infos> recordingInfos = (List<AlbumInfo.infos>) msg.obj;
								recordingAdapter.addMoreItem(recordingInfos);
								recordingAdapter.setLoadingData(false);
								recordingAdapter.changeMoreStatus(3);
								break;
							// Dismisses the wait dialog and toasts a string resource looked up by
							// its numeric id, followed by deleteErrorCode.
							case MSG_DELETE_FAILURE:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, CommonUtils.getResourceString(MyAlbumActivity.this, 2131558664) + ":" + deleteErrorCode, Toast.LENGTH_SHORT);
								break;
							// Removes the row at the stored position and decrements the count. For
							// example, a label showing 5 then shows 4.
							case MSG_DELETE_SUCCESS:
								ViewUtils.dismissWaitDlg(waitDialog);
								if (albumAdapter != null) {
									albumAdapter.deleteData(deletePosition);
								}
								albumCount--;
								String state = CommonUtils.getResourceString(MyAlbumActivity.this, R.string.albums) + "(" + albumCount + CommonUtils.getResourceString(MyAlbumActivity.this, R.string.one) + ")";
								albumStateText.setText(state);
								break;
							case MSG_EDIT_FAILURE:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, CommonUtils.getResourceString(MyAlbumActivity.this, 2131558700) + ":" + editErrorCode, Toast.LENGTH_SHORT);
								break;
							// Reached after the cover upload succeeds. The form is closed and
							// paging is reset in full (end flag, items, offset 0) so the list is
							// reloaded from the first page with the edited data.
							case MSG_EDIT_SUCCESS:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_Int(MyAlbumActivity.this, R.string.edit_success_new, Toast.LENGTH_SHORT);
								exitEditMode();
								noMoreAlbums = false;
								albumAdapter.clear();
								albumOffset = 0;
								requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
								break;
							// Posted once the edit PUT succeeds. With a new cover, the wait dialog
							// stays up while the cover uploads, and that upload's callback later
							// posts MSG_EDIT_SUCCESS or MSG_UPLOAD_PICTURE_FAILURE. Without one,
							// the list is reloaded here directly.
							case MSG_EDIT_SUCCESS_UPLOAD_COVER:
								if (coverChanged) {
									coverUploadWorker.upload_portrait(MyAlbumActivity.this, ApiUrls.uploadAlbumCover(memberInfo.getMemberPhone(), albumId),
											coverFilePath, croppedFileName, albumIsOpen, memberInfo.getMemberAccessToken());
								} else {
									exitEditMode();
									noMoreAlbums = false;
									albumAdapter.clear();
									albumOffset = 0;
									requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
									ViewUtils.dismissWaitDlg(waitDialog);
								}
								break;
							// The name and open state were already saved by the PUT, so even after
							// a failed cover upload the form is closed and the list reloaded.
							case MSG_UPLOAD_PICTURE_FAILURE:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, CommonUtils.getResourceString(MyAlbumActivity.this, R.string.upload_picture_failed) + ":" + uploadPictureErrorCode, Toast.LENGTH_SHORT);
								exitEditMode();
								noMoreAlbums = false;
								albumAdapter.clear();
								albumOffset = 0;
								requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
								break;
							// A new album changes the whole list, so paging resets and the first
							// page is fetched again.
							case MSG_CREATE_SUCCESS:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_Int(MyAlbumActivity.this, R.string.create_success, Toast.LENGTH_SHORT);
								exitEditMode();
								noMoreAlbums = false;
								albumAdapter.clear();
								albumOffset = 0;
								requestAlbums(memberInfo.getMemberPhone(), memberInfo.getMemberAccessToken(), albumOffset);
								break;
							// Only the wait dialog goes away; the form stays open with its input
							// so the user can try again.
							case MSG_ALBUM_CREATE_FAILURE:
								ViewUtils.dismissWaitDlg(waitDialog);
								ViewUtils.showCenterToast_String(MyAlbumActivity.this, errorMessage, Toast.LENGTH_SHORT);
								break;
						}
						
					}
					
				}
				
			};
		}
	}
	
	/**
	 * Three results feed the crop step: a gallery pick (Crop.REQUEST_PICK), a camera capture (code
	 * 1000, set in selection_from_camera) and the finished crop (Crop.REQUEST_CROP). A cancelled
	 * pick or capture is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 从相册返回图片 */
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			startCrop(data.getData());
			
		} else if (requestCode == 1000) {
			/** 从相机拍照返回 */
			if (resultCode == RESULT_OK) {
				// The camera wrote to the file passed as EXTRA_OUTPUT, so the crop reads that file
				// rather than anything in the returned intent.
				startCrop(Uri.fromFile(new File(albumCoverDir, captureFileName)));
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCropResult(resultCode, data);
		}
		
	}
	
	/**
	 * Crops the source to a square and writes the result into the app cache directory under the
	 * per-instance crop file name.
	 */
	private void startCrop(Uri source) {
		Crop.of(source, Uri.fromFile(new File(getCacheDir(), getCroppedFileName()))).asSquare().start(this);
	}
	
	private String getCroppedFileName() {
		return currentDate + "_cropped.jpg";
	}
	
	/**
	 * On success the cropped image is shown and its file path and name are stored for the next
	 * create or edit. An error shows the crop library's message. A cancel changes nothing, so the
	 * previous cover and coverChanged remain.
	 */
	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			coverChanged = true;
			// ImageView.setImageURI skips reloading when given the same URI it already holds. The
			// crop file name repeats within an instance, so clearing the drawable first forces a
			// fresh decode.
			coverImage.setImageDrawable(null);
			coverImage.setImageURI(Crop.getOutput(result));
			coverFilePath = CropUtils.getPicPath(UriUtils.transformation_uri(MyAlbumActivity.this, Crop.getOutput(result)));
			croppedFileName = getCroppedFileName();
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initAlbumCoverDir() {
		// The capture directory is a beeba/album_cover folder under external storage root.
		albumCoverDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba" + File.separator + "album_cover");
		if (!albumCoverDir.exists()) {
			albumCoverDir.mkdir();
		}
		
		albumCoverDirPath = albumCoverDir.getAbsolutePath();
		// Copies the date-based name fixed at construction, so each camera capture in this
		// instance overwrites one file.
		captureFileName = captureFile;
		
	}
	
	/** 设置选择本地照片或者照相机拍照 */
	private void setupPictureSource() {
		pictureSourceDialog.setIChoosePictureSource(new ChoosePictureSourceView.IChoosePictureSource() {
			
			@Override
			public void selection_from_gallery() {
				// Launches the gallery picker with Crop.REQUEST_PICK, which onActivityResult
				// matches.
				Crop.pickImage(MyAlbumActivity.this);
			}
			
			@Override
			public void selection_from_camera() {
				File captureFile = new File(albumCoverDir, captureFileName);
				if (captureFile != null) {
					// The camera writes the full image into the given file and returns with
					// request code 1000.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
					startActivityForResult(intent, 1000);
				}
			}
		});
		
	}
	
	/** 请求服务器 获取专辑列表*/
	private void requestAlbums(String memberId, String access_token, int album_offset) {
		// Stored so onDestroy can cancel by tag. Each request method overwrites it, so only the
		// latest kind of request is cancelled.
		requestTag = "volley_get_all_albums";
		albumErrorCode = 0;
		Map<String, String> map = new HashMap<String, String>();
		map.put("limit", "" + PAGE_SIZE);
		// The paging values go into a JSON object sent as the data query parameter, for example
		// data={"limit":"100","offset":"100"}. Key order follows the HashMap and is not fixed.
		map.put("offset", "" + album_offset);
		
		JSONObject jo = new JSONObject(map);
		final String url = ApiUrls.getAllAlbum(memberId) + "?data=" + jo;
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, null, MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
			
			@Override
			public void onMySuccess(String result) {
				// An empty body is treated like a server failure, with code -1.
				if (TextUtils.isEmpty(result)) {
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_ALBUM);
					albumErrorCode = -1;
					return;
				} else {
					Logger.i(TAG, "result : " + result);
					Type type = new TypeToken<AlbumInfo>() {
					}.getType();
					AlbumInfo albumInfos = new Gson().fromJson(result, type);
					if (albumInfos != null) {
						// Code 10000 means success. A missing infos field marks the end of the
						// list and sets the footer state directly from the callback. A non-null
						// list is posted even when empty, so only a missing field stops paging.
						if (albumInfos.getCode() == 10000) {
							if (albumInfos.getInfos() != null) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_ALBUM_LOADED;
								msg.obj = albumInfos.getInfos();
								msg.sendToTarget();
							} else {
								noMoreAlbums = true;
								albumAdapter.changeMoreStatus(2);
							}
						} else {
							// Any other server code is kept and shown in the busy toast.
							albumErrorCode = albumInfos.getCode();
							CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_ALBUM);
						}
					} else {
						albumErrorCode = -3;
						CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_ALBUM);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(MyAlbumActivity.this, error);
				Logger.w(TAG, "### error : " + error);
				// The HTTP status is used when the error carries a response; otherwise -4 stands
				// for a failure with no response at all.
				if (error != null && error.networkResponse != null) {
					albumErrorCode = error.networkResponse.statusCode;
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_ALBUM);
				} else {
					Logger.e(TAG, "### error.networkResponse error");
					albumErrorCode = -4;
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_ALBUM);
				}
			}
		});
	}
	
	/**删除专辑*/
	public void volley_delete_album(String memberId, String album_id, String access_token) {
		// Sends a DELETE for the album, with the id both in the URL path and in the data query
		// JSON. Only the code of the parsed reply is checked, and 10000 means the album is gone.
		requestTag = "volley_delete_album";
		deleteErrorCode = 0;
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", album_id);// 专辑ID
		JSONObject jo = new JSONObject(map);
		final String url = ApiUrls.deleteAlbum(memberId, album_id) + "?data=" + jo;
		VolleyRequests.RequstDelete_JSONObject(DMCApplication.getHttpQueues(), url, requestTag, null,  MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
			
			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(MyAlbumActivity.this, error);
				Logger.w(TAG, "### error : " + error);
				if (error != null && error.networkResponse != null) {
					deleteErrorCode = error.networkResponse.statusCode;
					CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_FAILURE);
				} else {
					Logger.e(TAG, "### error.networkResponse error");
					deleteErrorCode = -4;
					CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_FAILURE);
				}
				
				
			}
			
			@Override
			public void onMySuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_FAILURE);
					deleteErrorCode = -1;
					return;
				} else {
					Logger.i(TAG, "result : " + result);
					Type type = new TypeToken<AlbumInfo>() {
					}.getType();
					AlbumInfo albumInfos = new Gson().fromJson(result, type);
					if (albumInfos != null) {
						if (albumInfos.getCode() == 10000) {
							CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_SUCCESS);
						} else {
							deleteErrorCode = albumInfos.getCode();
							CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_FAILURE);
						}
					} else {
						deleteErrorCode = -3;
						CommonUtils.customSendEmptyMessage(handler, MSG_DELETE_FAILURE);
					}
				}
				
			}
			
		});
	}
	
	private void requestEditAlbum(String memberId, String albumId, String access_token, String albumNameText, String openState) {
		// Sends a PUT whose form parameter data holds JSON with name and is_open; is_open arrives
		// as albumIsOpen rendered as "0" or "1". Success does not end the edit: it posts
		// MSG_EDIT_SUCCESS_UPLOAD_COVER to start the cover step.
		requestTag = "volley_edit_album";
		editErrorCode = 0;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", albumNameText);
		map.put("is_open", openState);
		
		JSONObject jo = new JSONObject(map);
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", jo.toString());
		final String url = ApiUrls.editAlbum(memberId, albumId);
		VolleyRequests.RequestPut_String(DMCApplication.getHttpQueues(), url, requestTag, params, MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
			
			@Override
			public void onMySuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
					editErrorCode = -1;
					return;
				} else {
					Logger.i(TAG, "result : " + result);
					Type type = new TypeToken<AlbumInfo>() {
					}.getType();
					AlbumInfo albumInfos = new Gson().fromJson(result, type);
					if (albumInfos != null) {
						if (albumInfos.getCode() == 10000) {
							CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_SUCCESS_UPLOAD_COVER);
						} else {
							editErrorCode = albumInfos.getCode();
							CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
						}
					} else {
						editErrorCode = -3;
						CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
					}
				}
				
			}
			
			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(MyAlbumActivity.this, error);
				Logger.w(TAG, "### error : " + error);
				if (error != null && error.networkResponse != null) {
					editErrorCode = error.networkResponse.statusCode;
					CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
				} else {
					Logger.e(TAG, "### error.networkResponse error");
					editErrorCode = -4;
					CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
				}
				
			}
		});
	}
	
	/** 请求某专辑下面录音 */
	private void requestAlbumRecordings(String access_token, String memberId, String albumId) {
		// Reads the offset from recordingOffset rather than a parameter, so the scroll listener
		// advances the field before calling this.
		requestTag = "volley_get_album_all_recording";
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("limit", "" + PAGE_SIZE);
		map.put("offset", "" + recordingOffset);
		
		JSONObject jo = new JSONObject(map);
		final String url = ApiUrls.getAlbumAllRecording(memberId, albumId) + "?data=" + jo;
		VolleyRequests.RequstGet_String(DMCApplication.getHttpQueues(), url, requestTag, null, MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
			
			@Override
			public void onMySuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_RECORDING);
					recordingErrorCode = -1;
					return;
				} else {
					Logger.i(TAG, "result : " + result);
					Type type = new TypeToken<AlbumInfo>() {
					}.getType();
					AlbumInfo albumInfos = new Gson().fromJson(result, type);
					if (albumInfos != null) {
						if (albumInfos.getCode() == 10000) {
							// Unlike the album list, an empty list also ends paging here.
							if (albumInfos.getInfos() != null && albumInfos.getInfos().size() > 0) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_RECORDING_LOADED;
								msg.obj = albumInfos.getInfos();
								msg.sendToTarget();
							} else {
								noMoreRecordings = true;
								recordingAdapter.changeMoreStatus(2);
							}
						} else {
							// Every server code other than 10000 is reported as -2 instead of the
							// server's own value.
							recordingErrorCode = -2;
							CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_RECORDING);
						}
					} else {
						recordingErrorCode = -3;
						CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_RECORDING);
					}
				}
				
			}
			
			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(MyAlbumActivity.this, error);
				Logger.w(TAG, "### error : " + error);
				if (error != null && error.networkResponse != null) {
					recordingErrorCode = error.networkResponse.statusCode;
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_RECORDING);
				} else {
					Logger.e(TAG, "### error.networkResponse error");
					recordingErrorCode = -4;
					CommonUtils.customSendEmptyMessage(handler, MSG_BUSY_RECORDING);
				}
				
			}
			
		});
	}
	
	/** 设置各种点击事件 */
	private void setupClickListeners() {
		// Back leaves the form when it is open. From the album list or the recordings list
		// isCreatingMode is false, so it finishes the activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});
		
		createAlbumText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only isCreatingMode is set; isEditMode stays false, so the form's button creates
				// a new album.
				isCreatingMode = true;
				
				CommonUtils.setViewVisibilityState(topStateBar, View.GONE);
				CommonUtils.setViewVisibilityState(albumRecycler, View.GONE);
				CommonUtils.setViewVisibilityState(createLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(MyAlbumActivity.this, titleText, R.string.new_create_album);
			}
		});
		
		createButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wait dialog is shown before either request and is dismissed only by the
				// handler's result cases.
				ViewUtils.showWaitDlg(MyAlbumActivity.this, waitDialog, null, R.string.are_being_dealt_with);
				if (isEditMode) {
					requestEditAlbum(memberInfo.getMemberPhone(), albumId, memberInfo.getMemberAccessToken(), albumNameEdit.getText().toString(), albumIsOpen + "");
				} else {
					
					// Creation sends name, open state and cover in one multipart upload.
					// coverFilePath and croppedFileName stay null until a crop succeeds, and
					// coverChanged travels with them.
					albumUploadWorker.upload_portrait(MyAlbumActivity.this, ApiUrls.addRecordingAlbum(memberInfo.getMemberPhone()), 
														coverFilePath, croppedFileName, albumNameEdit.getText().toString(), albumIsOpen,
														memberInfo.getMemberAccessToken(), coverChanged);
					
				}
				
			}
		});
		
		coverImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pictureSourceDialog.showChoosePictureSourceView();
			}
		});
		
	}
	
	/**
	 * Receives the result of the cover upload that follows a successful edit; code 10000 finishes
	 * the edit through MSG_EDIT_SUCCESS.
	 */
	private void setupAlbumUploader() {
		coverUploadWorker.setIUploadImageFile(new CoverUploader.IUploadImageFile() {
			
			@Override
			public void upload_image_file_success(String result) {
				if (TextUtils.isEmpty(result)) {
					uploadPictureErrorCode = -1;
					CommonUtils.customSendEmptyMessage(handler, MSG_UPLOAD_PICTURE_FAILURE);
				} else {
					Type type = new TypeToken<CreateAlbumInfo>() {
					}.getType();
					CreateAlbumInfo createAlbumInfo = new Gson().fromJson(result, type);
					if (createAlbumInfo != null) {
						if (createAlbumInfo.getCode() == 10000) {
							Logger.i(TAG, "上传封面成功");
							CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_SUCCESS);
						} else {
							Logger.w(TAG, "上传封面失败");
							uploadPictureErrorCode = createAlbumInfo.getCode();
							CommonUtils.customSendEmptyMessage(handler, MSG_UPLOAD_PICTURE_FAILURE);
						}
						
					} else {
						uploadPictureErrorCode = -2;
						CommonUtils.customSendEmptyMessage(handler, MSG_UPLOAD_PICTURE_FAILURE);
					}
					
				}
			}
			
			@Override
			public void upload_image_file_error(String error) {
				Logger.w(TAG, "上传封面失败");
				uploadPictureErrorCode = -3;
				CommonUtils.customSendEmptyMessage(handler, MSG_UPLOAD_PICTURE_FAILURE);
			}
		});
	}
	
	/**
	 * 创建专辑结果回调
	 */
	private void setupRecordingUploader() {
		// Receives the result of the create upload. Code 10000 posts MSG_CREATE_SUCCESS; any other
		// code, or an upload error, becomes the failure toast text.
		albumUploadWorker.setIUploadImageFile(new AlbumCoverUploader.IUploadImageFile() {
			
			@Override
			public void upload_image_file_success(String result) {
				Logger.i(TAG, "upload_image_file_success : " + result);
				Type type = new TypeToken<CreateAlbumInfo>() {
				}.getType();
				CreateAlbumInfo createAlbumInfo = new Gson().fromJson(result, type);
				if (createAlbumInfo != null) {
					if (createAlbumInfo.getCode() == 10000) {
						Logger.i(TAG, "创建成功");
						CommonUtils.customSendEmptyMessage(handler, MSG_CREATE_SUCCESS);
						
					} else {
						Logger.w(TAG, "创建失败");
						errorMessage = CommonUtils.getResourceString(MyAlbumActivity.this, R.string.create_failure) + " : " + createAlbumInfo.getCode();
						CommonUtils.customSendEmptyMessage(handler, MSG_ALBUM_CREATE_FAILURE);
					}
					
				}
				
			}
			
			@Override
			public void upload_image_file_error(String error) {
				Logger.w(TAG, "创建失败");
				errorMessage = CommonUtils.getResourceString(MyAlbumActivity.this, R.string.create_failure) + " : " + error;
				CommonUtils.customSendEmptyMessage(handler, MSG_ALBUM_CREATE_FAILURE);
			}
			
		});
		
	}
	
	/**
	 * Gives back its two levels: from the form it restores the list view and title and clears both
	 * flags and coverChanged, so a later edit without a new crop skips the cover upload. With no
	 * form open it finishes the activity.
	 */
	private void exitEditMode() {
		if (isCreatingMode) {
			
			isCreatingMode = false;
			isEditMode = false;
			
			coverChanged = false;
			CommonUtils.setViewVisibilityState(topStateBar, View.VISIBLE);
			CommonUtils.setViewVisibilityState(albumRecycler, View.VISIBLE);
			CommonUtils.setViewVisibilityState(createLayout, View.GONE);
			CommonUtils.showTextViewContent(MyAlbumActivity.this, titleText, R.string.my_album);
		} else {
			finish();
		}
	}
	
	private void setupRadioGroup() {
		// Keeps albumIsOpen in step with the checked radio, including when the edit callback
		// checks a radio from code.
		stateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == privacyRadio.getId()) {
					albumIsOpen = STATE_PRIVACY;
				} else if (checkedId == publicityRadio.getId()) {
					albumIsOpen = STATE_PUBLICITY;
				}
			}
		});
	}
	
	/**
	 * Activity被销毁时调用,取消网络请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with the last stored requestTag, so callbacks of that kind no
		// longer reach the handler after the activity is gone.
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key gets the same two-level handling as the back button; returning true
			// stops the default finish while the form is open.
			exitEditMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
