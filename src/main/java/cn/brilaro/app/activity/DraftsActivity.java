/*
 * Lists the MP3 recordings found in RECORDING_DIR as drafts and publishes a chosen one to an
 * album, with an optional square-cropped cover picture. Tapping a draft swaps the list for a
 * publish form. The publish button opens a progress dialog and calls uploadRecordFile, which asks
 * UploadTaskManager to create an upload task. Results come back as messages to messageHandler: a
 * created task starts the OSS upload, a finished upload may start a cover upload through
 * CoverUploader, and both cover outcomes end in onUploadSucceeded, which deletes the local files,
 * removes the row and notifies the static callback. Fields such as selectedDraft,
 * selectedPosition, albumName, recordId and hasNewCover carry state between these steps, so a
 * draft must be selected before publishing.
 */
package cn.brilaro.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.DraftsAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.crop.CropUtils;
import cn.brilaro.app.dialog.ChooseAlbumsDialog;
import cn.brilaro.app.dialog2.PlayMusicDialog;
import cn.brilaro.app.dialog2.WaitDialog;
import cn.brilaro.app.encode.WavToMp3Converter;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.util.FileUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.UriUtils;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.CreateAlbumInfo;
import cn.brilaro.app.uploadfile.UploadFileInfo;
import cn.brilaro.app.uploadfile.UploadTaskManager;
import cn.brilaro.app.uploadfile.CoverUploader;
import cn.brilaro.app.view.PhotoSourceChooser;

import com.alibaba.sdk.android.oss.OSS;
import com.example.lameonandroid.activity.SongList;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//草稿箱
public class DraftsActivity extends BasicActivity implements WavToMp3Converter.EncodeProgressListener {

	private static final String TAG = "DraftsActivity";

	/**
	 * Built once when the class loads. Drafts are read from this folder, and uploadRecordFile, the
	 * handler and onUploadSucceeded all rebuild "<dir>/<name>.mp3" from it, so these paths must
	 * agree.
	 */
	private static final String RECORDING_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba" + File.separator + "recording";

	private ImageButton backButton;
	private CircleImageView coverImage;//录音作品封面
	private Button publishButton;
	private ProgressDialog progressDialog;
	/**
	 * Tracks whether progressDialog is on screen, so showProgressDialog never shows it twice and
	 * dismissProgressDialog only dismisses a dialog that is showing.
	 */
	private boolean mProgressShown;
	private WaitDialog loadingDialog; //编码MP3加载动画
	private MemberInfoStore memberSession;
	/**
	 * Set only by the album dialog and passed as the album id to createUploadTask; albumName must
	 * be non-empty before publish goes ahead.
	 */
	private String albumId;
	private String albumName;//专辑名
	private EditText albumNameInput;//专辑名输入框
	private TextView chooseAlbumText;//选择专辑
	private TextView titleText;//标题
	private String customName;
	private TextView agreementText;//用户协议
	private LinearLayout emptyLayout;
	private SongList songList;
	private CoverUploader albumCoverUploader;
	private LinearLayout publishLayout;

	private String bookImageUrl; //小人书图片地址

	/**
	 * True while the publish form replaces the list. The back button and back key use it to return
	 * to the list instead of finishing.
	 */
	private boolean publishRequested; //标记是否发布点击
	public interface RecordUploadCallback {
		void upload_record_file_success();
	}
	/**
	 * Static, so it outlives this activity instance. It is set through setICallBackDraftsActivity,
	 * cleared by clearICallBackDraftsActivity and called from onUploadSucceeded.
	 */
	private static RecordUploadCallback sCallBack;

	private int uploadStatus;
	
	private IntentFilter receiverFilter;    //广播意图过滤器
	private WavToMp3Converter audioEncoder;

	private UploadFileInfo selectedDraft;// 选择的草稿
	private int selectedPosition;//记录选择的列表item position

	private LinearLayoutManager layoutManager;

	private RecyclerView recyclerView;
	private DraftsAdapter draftsAdapter;

	/**
	 * These share one switch in messageHandler with UploadTaskManager's codes, so their values
	 * must differ from those or the case labels will not compile.
	 */
	private static final int MSG_UPLOAD_COVER_FAILURE = 0x05;
	private static final int MSG_UPLOAD_COVER_SUCCESS = 0x06;

	/**
	 * Fixed when the activity is constructed. croppedFileName builds on it, so every crop in one
	 * activity lifetime writes to the same cache file name.
	 */
	private final String dateStamp = CommonUtils.getCurrentDateStr();
	private File coverDir;
	/**
	 * initCoverDir copies this into coverImageName. The camera writes coverDir/coverImageName and
	 * onActivityResult reads coverDir/coverFileName, so both name one file.
	 */
	private String coverFileName = CommonUtils.getCurrentDateStr() + ".jpg";//封面文件名称
	private String coverImageName;//封面图片(保存到本地）
	private String coverDirPath;//封面文件夹路径

	private String recordId;//录音作品ID

	private PrefsStore recordNameStore;

	private PhotoSourceChooser pictureSourcePicker;
	private String coverPicPath; //裁剪之前的图片路径
	private String cropOutputPath; //头像裁剪输出路径
	/**
	 * Set only by a successful crop. After the audio upload it decides whether a cover upload
	 * follows.
	 */
	private boolean hasNewCover; //是否更换了封面

	private int pendingTitle = 0;//需要修改的title标题

	private Handler messageHandler;

	private UploadTaskManager uploadManager; //OSS操作

	private OSS oss;

	private final String PROPERTY_URL = "http://www.appsite.example/app/property.html";//使用协议
	private final String CONVERT_ACTION = "convert";

	/* 获取CPU时的一些操作 */
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private String filePath;//要上传的文件路径

	private GoogleApiClient appIndexClient;
	private String originalFilePath;//存储原始文件路径
	private String renamedFilePath;//存储修改名称后的文件路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts);
		// initView must run before initListeners, because the listeners attach to backButton and
		// publishButton. initHandler must run before any upload can post messages.
		initView();
		initListeners();
		initHandler();
		uploadManager = new UploadTaskManager();//OSS操作
		memberSession = new MemberInfoStore(this);
		bookImageUrl = getIntent().getStringExtra("book_img");//小人书图片URL
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		albumNameInput = (EditText) findViewById(R.id.et_album_name);
		chooseAlbumText = (TextView) findViewById(R.id.tv_choose_album);
		agreementText = (TextView) findViewById(R.id.tv_beeba_user_agreement);
		coverImage = (CircleImageView) findViewById(R.id.civ_record_file_cover);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty_drafts);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// loadRecordFiles always returns a list, empty when the folder is missing, so the adapter
		// never receives null here.
		List<UploadFileInfo> myDataset = getRecordFiles();//获取存放在SD卡中的录音文件
		if (myDataset == null || myDataset.size() == 0) {//显示无草稿文件提示
			CommonUtils.setViewVisibilityState(recyclerView, View.GONE);
			CommonUtils.setViewVisibilityState(emptyLayout, View.VISIBLE);
		}
		draftsAdapter = new DraftsAdapter(this);
		draftsAdapter.setItems(myDataset);
		recyclerView.setAdapter(draftsAdapter);
		registerConvertReceiver();
		// Item callbacks: the first opens the publish form for a draft, the second plays the file
		// in a dialog.
		draftsAdapter.setICallBackClickPublish(new DraftsAdapter.DraftsItemListener() {
			@Override
			public void isClick(UploadFileInfo info, int position) {
				if (info == null) {
					CommonUtils.showTip(DraftsActivity.this, "发布失败,mUploadFileInfo is null", Toast.LENGTH_SHORT);
					return;
				}
				publishRequested = true;
				// The position is stored before the size check, while selectedDraft changes only
				// for a non-empty file. An empty file therefore keeps the earlier draft but moves
				// the position.
				selectedPosition = position;
				long fileSize = info.getSize();
				Logger.d(TAG, "将要转码上传的文件大小:" + fileSize);
				if (fileSize > 0) {
					CommonUtils.setViewVisibilityState(recyclerView, View.GONE);
					CommonUtils.setViewVisibilityState(publishLayout, View.VISIBLE);
					CommonUtils.showTextViewContent(DraftsActivity.this, titleText, R.string.publish);//显示标题
					// Prefills the name with the stored custom name. loadRecordFiles falls back to
					// the file's base name when none is stored.
					albumNameInput.setText(info.getCustomName());
					selectedDraft = info;
				} else {
					CommonUtils.showTip(DraftsActivity.this, "文件为空,无法上传");
				}
			}

			@Override
			public void play(String filePath) {
				new PlayMusicDialog(DraftsActivity.this, R.style.CustomDialog, filePath, true).show();//播放音乐
			}
		});

		chooseAlbumText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseAlbumsDialog mChooseAlbumsDialog = new ChooseAlbumsDialog();
				mChooseAlbumsDialog.showChooseAlbumsDialog(DraftsActivity.this);
				// The dialog reports both id and name. The name is shown in place of the "choose
				// album" text and is what the publish button checks.
				mChooseAlbumsDialog.setChooseAlbumsDialog(new ChooseAlbumsDialog.OnAlbumSelectedListener() {
					@Override
					public void getAlbumsInFo(String album_id, String album_name) {
						albumId = album_id;
						albumName = album_name;
						CommonUtils.showTextViewContent(chooseAlbumText, albumName);
					}
				});
			}
		});

		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openBrowser(DraftsActivity.this, PROPERTY_URL);
			}
		});

		/******初始化对话框选择图片对象******/
		pictureSourcePicker = new PhotoSourceChooser(this);
		initCoverDir();
		initPictureSourcePicker();

		/******初始化上传图片对象******/
		albumCoverUploader = new CoverUploader();
		initImageUploader();

		coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureSourcePicker.showChoosePictureSourceView();
			}
		});

		/** 获取CPU时的一些操作 */
		initWakeLock();
		appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * 返回按钮和发布按钮监听事件
	 */
	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (publishRequested) { //标记是否发布点击
					publishRequested = false;
					resetToRecordList();
				} else { //没有发布点击
					finish();
				}
			}
		});

		/**
		 * 发布按钮添加事件监听器
		 */
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs an album. It also relies on selectedDraft being set, which is
				// the case once the publish form is showing.
				if (TextUtils.isEmpty(albumName)) {
					CommonUtils.showTip(DraftsActivity.this, "需要选择专辑名");
					return;
				}
				showProgressDialog();//显示录音文件进度对话框
				selectedFileName = selectedDraft.getName();
				// Only an MP3 that already exists in RECORDING_DIR under the draft's base name is
				// handed to uploadRecordFile.
				if (new File(RECORDING_DIR + File.separator + selectedFileName + ".mp3").exists()) {
					uploadRecordFile();//上传录音文件
				}
			}
		});
	}

	/**
	 * 显示录音作品上传进度对话框
	 */
	private void showProgressDialog() {
		// Built lazily once and reused by later publishes. Its max of 100 lets
		// updateEnCodeProgress pass percentages straight in.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(DraftsActivity.this, R.style.CustomProgressDialog);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在发布");
			progressDialog.setMessage(CommonUtils.getResourceString(DraftsActivity.this, R.string.hint_publish_record_file_ing));
			progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progerss_horizontal));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
			progressDialog.setMax(100);
		}

		if (!mProgressShown) {
			progressDialog.show();
			mProgressShown = true;
		}
	}

	private String selectedFileName;//选择要上传的文件名

	/**
	 * 上传录音文件
	 */
	private void uploadRecordFile() {
		if (selectedDraft == null) {
			return;
		}
		// Reset first so a name from an earlier publish never leaks in. A blank input falls back
		// to the draft's stored custom name.
		customName = null;
		if (albumNameInput != null) {
			customName = albumNameInput.getText().toString();
		}
		if (TextUtils.isEmpty(customName)) {
			customName = selectedDraft.getCustomName();
		}
		int language_id = 0;
		int type_id = 0;
		String language_name = "";
		String type_name = "";
		String aid = albumId;
		String filePath = RECORDING_DIR + File.separator + selectedDraft.getName() + ".mp3";
		String suffix = "mp3";
		long fileSize = CommonUtils.getFileSize(new File(filePath));
		// DraftsAdapter.duration_second measures the MP3 in seconds, and the value is sent as a
		// string.
		String duration = "" + DraftsAdapter.duration_second(filePath); //转单位为s
		Logger.d(TAG, "上传的MP3文件大小:" + fileSize);
		if (fileSize <= 0) {
			CommonUtils.showTip(this, "该文件为空,无法上传");
			dismissProgressDialog();
			return;
		} else if (fileSize > 100 * 1024 * 1024) { //文件大于100M
			CommonUtils.showTip(this, "该文件大于100M,无法上传");
			dismissProgressDialog();
			return;
		}
		uploadManager.createUploadTask(this, messageHandler, memberSession.getMemberAccessToken(),
				memberSession.getMemberPhone(), fileSize, suffix, customName, language_id, type_id, language_name, type_name,
				"", aid, duration, 0);
	}

	/**
	 * 录音文件上传成功
	 */
	private void onUploadSucceeded() {
		uploadStatus = 0;
		Logger.i(TAG, "上传文件成功");
		//删除上传的wav和mp3文件
		String prefix = RECORDING_DIR + File.separator + selectedDraft.getName();
		FileUtils.deleteFile(prefix + ".wav");
		FileUtils.deleteFile(prefix + ".mp3");
		dismissProgressDialog();
		ViewUtils.showCenterToast_String(DraftsActivity.this, "【" + customName + "】\n" + "已发布到\n【" + albumName + "】", Toast.LENGTH_SHORT);
		CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(publishLayout, View.GONE);
		CommonUtils.showTextViewContent(DraftsActivity.this, titleText, R.string.draft_box);//显示标题
		if (draftsAdapter != null) {
			draftsAdapter.deleteData(selectedPosition);
		}
		if (sCallBack != null) {
			sCallBack.upload_record_file_success();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_back_my_information);
		titleText = (TextView) findViewById(R.id.tv_title);
		CommonUtils.showTextViewContent(DraftsActivity.this, titleText, R.string.draft_box);//初始化标题
		publishLayout = (LinearLayout) findViewById(R.id.layout_publish);
		publishButton = (Button) findViewById(R.id.btn_publish);
	}

	/**
	 * Stores the listener in a static field. It stays in place after this activity ends until
	 * clearICallBackDraftsActivity runs.
	 */
	public static void setICallBackDraftsActivity(RecordUploadCallback callBack) {
		sCallBack = callBack;
	}

	public void clearICallBackDraftsActivity() {
		if (sCallBack != null) {
			sCallBack = null;
		}
	}

	/**
	 * Builds an app-indexing ViewAction for this page. onStart and onStop each build a fresh copy
	 * with equal content to start and end the session.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Drafts Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder("http://schema.org/ViewAction")
				.setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus")
				.build();
	}

	/**
	 * 选择、拍摄或裁剪封面图片后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			startCrop(data.getData());
		} else if (requestCode == 1000) { //拍照
			if (resultCode == RESULT_OK) {
				// The camera was told to write to coverDir/coverImageName, which initCoverDir set
				// equal to coverFileName, so this is the same file.
				File file = new File(coverDir, coverFileName);
				Uri uri = CommonUtils.getUriForFile(this, file);
				startCrop(uri);
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCropResult(resultCode, data);
		}
	}

	/**
	 * 启动裁剪头像
	 *
	 * @param source
	 */
	private void startCrop(Uri source) {
		// Crops to a square and writes the result into the app cache directory under
		// croppedFileName.
		Crop.of(source, Uri.fromFile(new File(getCacheDir(), croppedFileName())))
				.asSquare()
				.start(this);
	}

	/**
	 * 裁剪图片返回后的数据处理
	 *
	 * @param resultCode
	 * @param result
	 */
	private void handleCropResult(int resultCode, Intent result) {
		// A crop error shows the library's error message, and any other cancelled result is
		// ignored.
		if (resultCode == RESULT_OK) {
			hasNewCover = true;
			// Every crop writes to the same Uri. Clearing the drawable first makes setImageURI
			// load the new picture instead of treating it as unchanged.
			coverImage.setImageDrawable(null);
			coverImage.setImageURI(Crop.getOutput(result));//显示头像
			coverPicPath = CropUtils.getPicPath(UriUtils.transformation_uri(this, Crop.getOutput(result)));//保存头像路径
			// Only the file name is stored, not the cache directory. Both values go to
			// upload_portrait for the cover upload.
			cropOutputPath = croppedFileName();//保存裁剪输出路径
		} else if (resultCode == Crop.RESULT_ERROR) {
			CommonUtils.showTip(this, Crop.getError(result).getMessage());
		}
	}

	/**
	 * 初始化图片选择器
	 */
	private void initPictureSourcePicker() {
		// The camera writes into coverDir with request code 1000, which onActivityResult matches.
		// The gallery uses the crop library's own pick request.
		pictureSourcePicker.setIChoosePictureSource(new PhotoSourceChooser.PhotoSourceListener() {
			@Override
			public void selection_from_camera() {
				File file = new File(coverDir, coverImageName);
				CommonUtils.startActionCapture(DraftsActivity.this, file, 1000);
			}

			@Override
			public void selection_from_gallery() {
				Crop.pickImage(DraftsActivity.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed only while the publish form is showing. Otherwise the default back behaviour
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && publishRequested) {
			publishRequested = false;
			resetToRecordList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重置到列表显示
	 */
	private void resetToRecordList() {
		CommonUtils.setViewVisibilityState(recyclerView, View.VISIBLE);
		CommonUtils.setViewVisibilityState(publishLayout, View.GONE);
		CommonUtils.showTextViewContent(DraftsActivity.this, titleText, R.string.draft_box);//初始化标题
	}

	/**
	 * 初始化上传封面对象
	 */
	private void initImageUploader() {
		// The callbacks may arrive off the main thread, so each result is posted to
		// messageHandler. On failure lastErrorCode records why: -3 is an upload error, -1 an empty
		// response, -2 a response Gson parsed to null, and any other value is the server code
		// other than 10000.
		albumCoverUploader.setIUploadImageFile(new CoverUploader.IUploadImageFile() {
			@Override
			public void upload_image_file_error(String message) {
				Logger.w(TAG, "上传封面失败");
				lastErrorCode = -3;
				CommonUtils.customSendEmptyMessage(messageHandler, MSG_UPLOAD_COVER_FAILURE);
			}

			@Override
			public void upload_image_file_success(String result) {
				if (TextUtils.isEmpty(result)) {
					lastErrorCode = -1;
					CommonUtils.customSendEmptyMessage(messageHandler, MSG_UPLOAD_COVER_FAILURE);
				} else {
					Type type = new TypeToken<CreateAlbumInfo>() {
					}.getType();
					CreateAlbumInfo createAlbumInfo = new Gson().fromJson(result, type);
					if (createAlbumInfo != null) {
						if (createAlbumInfo.getCode() == 10000) { //成功执行完操作
							Logger.i(TAG, "上传封面成功");
							CommonUtils.customSendEmptyMessage(messageHandler, MSG_UPLOAD_COVER_SUCCESS);
						} else {
							Logger.w(TAG, "上传封面失败");
							lastErrorCode = createAlbumInfo.getCode();
							CommonUtils.customSendEmptyMessage(messageHandler, MSG_UPLOAD_COVER_FAILURE);
						}
					} else {
						lastErrorCode = -2;
						CommonUtils.customSendEmptyMessage(messageHandler, MSG_UPLOAD_COVER_FAILURE);
					}
				}
			}
		});
	}

	/**
	 * 初始化封面照片目录
	 */
	private void initCoverDir() {
		// Cover photos from the camera are saved here before cropping.
		coverDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba" + File.separator + "album_cover");
		// mkdir creates only the last folder. If "beeba" does not exist yet, the cover folder
		// is not created.
		if (!coverDir.exists()) {
			coverDir.mkdir();
		}
		coverDirPath = coverDir.getAbsolutePath();
		coverImageName = coverFileName;
	}

	/**
	 * 初始化wakeLock
	 */
	private void initWakeLock() {
		/* 电源锁 */
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SoundnestDraftsActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here pairs with the acquire in onResume, so each resume and pause cycle holds
		// the lock once.
		this.closeWakeLock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	private void closeWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	/**
	 * 注册转码广播接收者
	 */
	private void registerConvertReceiver() {
		/** 注册广播接收者 */
		if (receiverFilter == null) {
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("CONVER_MUSIC_SUCCESS");//转码成功
			receiverFilter.addAction("CONVER_MUSIC_FAILURE");//转码失败
			registerReceiver(convertReceiver, receiverFilter);
		}
	}

	/**
	 * Shown after the colon in the cover-failure toast. When the cover is skipped because recordId
	 * is empty, the toast shows whatever value was left here, 0 if nothing set it.
	 */
	int lastErrorCode;//上传封面的错误码

	/**
	 * 更新转码进度
	 *
	 * @param progress
	 */
	@Override
	public void updateEnCodeProgress(int progress) {
		if (progressDialog != null) {
			progressDialog.setProgress((int) (progress * 0.9));
		}
	}

	/**
	 * 重命名文件名称,恢复wav文件原名称
	 */
	private void renameRecordFile() {
		if (renamedFilePath == null || originalFilePath == null) {
			return;
		}
		File renamedFile = new File(renamedFilePath);
		File originalFile = new File(originalFilePath);
		if (renamedFile.renameTo(originalFile)) {
			Logger.i(TAG, "修改文件名成功");
		} else {
			Logger.w(TAG, "修改文件名失败");
		}
	}

	/**
	 * 消除进度对话框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && mProgressShown) {
			progressDialog.dismiss();
			mProgressShown = false;
		}
	}

	/**
	 * 初始化异步消息处理
	 */
	private void initHandler() {
		// Built once. The no-argument Handler binds to the calling thread's looper, and onCreate
		// runs on the main thread, so every case below runs on the UI thread.
		boolean isInit = messageHandler != null;
		if (isInit) {
			return;
		}
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null)
					return;
				super.handleMessage(msg);
				switch (msg.what) {
					case UploadTaskManager.MSG_CREATE_UPLOAD_TASK_FAILURE: //创建上传任务失败
						// The failure code arrives as a boxed Integer, is unboxed here and is
						// appended to the retry toast.
						int errorCode = (int) msg.obj; //获取出错代码
						Logger.w(TAG, "create_upload_task_failure : " + errorCode);
						uploadStatus = 0;
						dismissProgressDialog();
						ViewUtils.showCenterToast_String(DraftsActivity.this,
								CommonUtils.getResourceString(DraftsActivity.this, R.string.pulish_failure_please_try_again) + ":" + errorCode, Toast.LENGTH_SHORT);
						break;
					case UploadTaskManager.MSG_CREATE_UPLOAD_TASK_SUCCESS: //创建上传任务成功,开始上传到OSS
						JSONObject callBack = (JSONObject) msg.obj;
						JSONObject datas = null;
						Map<String, String> params = null;
						try {
							// If "info" is missing, datas stays null and no upload starts. If
							// "info" parses but "record_id" is missing, datas is already set, so
							// the upload still starts and recordId keeps its earlier value.
							datas = callBack.getJSONObject("info"); //下一步oss调用需要的参数
							recordId = datas.getString("record_id");//录音作品ID
							// 回调信息
							JSONObject callbackParam = datas.getJSONObject("callbackParam");
							params = new HashMap<String, String>();
							Iterator<String> it = callbackParam.keys();
							while (it.hasNext()) {
								String key = it.next();
								String value = callbackParam.getString(key);
								params.put(key, value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d(TAG, e.toString());
						}
						if (datas != null) {
							// Rebuilt from selectedDraft the same way as in uploadRecordFile, so
							// the file that was checked is the file uploaded.
							String path_file = RECORDING_DIR + File.separator + selectedDraft.getName() + ".mp3";//需要上传的文件路径
							uploadManager.startUpload(DraftsActivity.this, messageHandler, datas, path_file, progressDialog); //开始上传
						}
						break;
					case UploadTaskManager.MSG_START_UPLOAD_TASK_FAILURE: //上传到OSS失败
						dismissProgressDialog();
						String errorText = CommonUtils.getResourceString(DraftsActivity.this, R.string.pulish_failure_please_try_again);
						// The code may be a String or an Integer. For an Integer such as 404 the
						// String cast throws ClassCastException, the catch unboxes it instead, and
						// the text ends with ":404".
						try {
							errorText += ":" + (String) msg.obj;
						} catch (Exception e) {
							errorText += ":" + (int) msg.obj;
						}
						ViewUtils.showCenterToast_String(DraftsActivity.this, errorText, Toast.LENGTH_SHORT);
						break;
					case UploadTaskManager.MSG_START_UPLOAD_TASK_SUCCESS: //上传到OSS成功
						// The audio is already on OSS at this point. Every cover outcome below
						// ends in onUploadSucceeded, so a failed cover only adds a toast. The
						// cover needs recordId from message MSG_CREATE_UPLOAD_TASK_SUCCESS.
						if (hasNewCover) { //在本地选择了新的封面
							if (!TextUtils.isEmpty(recordId)) {
								albumCoverUploader.upload_portrait(DraftsActivity.this, ApiUrls.uploadRecordFileCover(memberSession.getMemberPhone(), recordId), coverPicPath, cropOutputPath, 0, memberSession.getMemberAccessToken());
							} else {
								onUploadSucceeded();
								ViewUtils.showCenterToast_String(DraftsActivity.this, CommonUtils.getResourceString(DraftsActivity.this, R.string.upload_picture_failed) + ":" + lastErrorCode, Toast.LENGTH_SHORT);
							}
						} else { //没有在本地选择封面
							onUploadSucceeded();
						}
						break;
					case MSG_UPLOAD_COVER_FAILURE: //上传封面失败
						onUploadSucceeded();
						ViewUtils.showCenterToast_String(DraftsActivity.this, CommonUtils.getResourceString(DraftsActivity.this, R.string.upload_picture_failed) + ":" + lastErrorCode, Toast.LENGTH_SHORT);
						break;
					case MSG_UPLOAD_COVER_SUCCESS://上传封面成功
						onUploadSucceeded();
						break;
					case UploadTaskManager.MSG_UPLOAD_SUCCESS_AND_CALLBACK_FAILED: //手动回调应用服务器
						// The file reached OSS but the app-server callback did not. The handler
						// reads upload_id and calls the server again through UploadTaskManager,
						// whose reply returns as another message. If the phone or id is empty it
						// only logs and shows a tip.
						JSONObject mCallbackInfo = (JSONObject) msg.obj;
						String memberPhone = memberSession.getMemberPhone();
						String uploadId = "";
						try {
							uploadId = mCallbackInfo.getString("upload_id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(memberPhone) || TextUtils.isEmpty(uploadId)) {
							Log.e(TAG, "无法手动回调应用服务器,user_id:" + memberPhone + ", upload_id" + uploadId);
							CommonUtils.showTip(DraftsActivity.this, "无法手动回调应用服务器,user_id or upload_id is empty");
							return;
						}
						String callBackUrl = ApiUrls.upload_callBack(memberPhone, uploadId);
						uploadManager.callBackAppServer(DraftsActivity.this, messageHandler, callBackUrl, memberSession.getMemberAccessToken());
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 生成一个裁剪输出文件名称
	 *
	 * @return
	 */
	private String croppedFileName() {
		return dateStamp + "_cropped.jpg";
	}

	private String emptyText = "";//没有录音文件的提示语

	/**
	 * 获取录音文件名称集合
	 *
	 * @return
	 */
	private List<UploadFileInfo> getRecordFiles() {
		return loadRecordFiles();
	}

	/**
	 * 加载录音文件名称集合
	 */
	private List<UploadFileInfo> loadRecordFiles() {
		List<UploadFileInfo> list = new ArrayList<UploadFileInfo>();
		File file = new File(RECORDING_DIR);
		File[] myFiles = null;
		try {
			// listFiles returns null when the folder is missing or not a directory, and an empty
			// list is then returned.
			myFiles = file.listFiles();//获得该目录下的所有文件
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (myFiles == null) {
			return list;
		}
		File myFile;
		for (int i = 0; i < myFiles.length; i++) {
			myFile = myFiles[i];
			UploadFileInfo mUploadFileInfo = new UploadFileInfo();
			if (myFile != null && isMp3File(myFile.getPath())) {
				String name = myFile.getName();//记录的文件名
				if (name != null && name.length() > 0 && name.contains(".")) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				mUploadFileInfo.setName(name);//记录文件名称（无后缀）
				if (recordNameStore == null) {
					recordNameStore = new PrefsStore(DraftsActivity.this, "record_name");
				}
				String customName = recordNameStore.getSharedPreferencesString(name, name);
				mUploadFileInfo.setCustomName(customName);
				mUploadFileInfo.setSize(CommonUtils.getFileSize(myFile));
				mUploadFileInfo.setFilePath(myFile.getPath());
				list.add(mUploadFileInfo);
			}
		}
		return list;
	}

	/**
	 * Deletes only a regular file. It returns false for a missing path or a directory and true
	 * only when delete succeeds.
	 */
	private boolean deleteFileAt(String path) {
		File file = new File(path);
		boolean deleted = false;
		if (file.isFile() && file.exists()) {
			deleted = file.delete();
		}
		return deleted;
	}

	private BroadcastReceiver convertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a success broadcast it removes a wav through deleteWavFile and runs
			// uploadRecordFile again. On a failure broadcast it closes the dialog, shows a retry
			// toast with code -100 and calls renameRecordFile.
			if (intent == null || intent.getAction() == null) {
				Log.e(TAG, "can't excute onReceive");
				return;
			}
			if (intent.getAction().equals("CONVER_MUSIC_SUCCESS")) { //转码成功
				Log.i(TAG, "转码成功");
				deleteWavFile(CONVERT_ACTION);
				uploadRecordFile();//上传数据
			}
			if (intent.getAction().equals("CONVER_MUSIC_FAILURE")) { //转码失败
				dismissProgressDialog();
				ViewUtils.showCenterToast_String(DraftsActivity.this, CommonUtils.getResourceString(DraftsActivity.this, R.string.pulish_failure_please_try_again) + ":-100", Toast.LENGTH_SHORT);
				renameRecordFile();//重命名文件名称,恢复wav文件原名称
			}
		}
	};

	/**
	 * 删除已转码的wav文件
	 *
	 * @param recordName 输入文件名
	 */
	private void deleteWavFile(String recordName) {
		// Builds "<RECORDING_DIR>/<recordName>.wav" and deletes it through deleteFileAt, ignoring
		// the result.
		deleteFileAt(RECORDING_DIR + File.separator + recordName + ".wav");
	}

	/**
	 * 是否是一个MP3文件
	 *
	 * @param fileName
	 * @return
	 */
	private boolean isMp3File(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		String fileFormat = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		return fileFormat.toLowerCase().equals("mp3");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		try {
			if (convertReceiver != null) {
				unregisterReceiver(convertReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (wakeLock != null) {
			// With reference counting off, one release drops the lock however many acquires came
			// before.
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
		}
		// Clears a static listener on CreateAlbumActivity so it holds no reference after this
		// screen ends.
		CreateAlbumActivity.mICreateAlbum = null;// 销毁创建专辑的事件监听
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects the client before starting the indexing action, and onStop ends the action
		// before disconnecting.
		appIndexClient.connect();
		AppIndex.AppIndexApi.start(appIndexClient, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(appIndexClient, getIndexApiAction());
		appIndexClient.disconnect();
	}

}
