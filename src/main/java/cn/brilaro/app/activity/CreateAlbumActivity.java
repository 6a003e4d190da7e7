/*
 * Screen for creating a new recording album or editing an existing one, with an optional
 * square-cropped cover picture taken from the gallery or the camera. onCreate reads the intent
 * first, because a non-empty album id switches the screen to edit mode before the views are
 * filled. In create mode one multipart upload sends the name, the access state and the cover
 * together. In edit mode a PUT of the name and state runs first, and only after it succeeds is a
 * new cover uploaded. Every network callback only records an error code or message and posts a
 * message to handler, which closes the wait dialog, shows the result, notifies the static listener
 * and finishes the activity.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.crop.CropUtils;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.pojo.AlbumInfo;
import cn.brilaro.app.pojo.CreateAlbumInfo;
import cn.brilaro.app.uploadfile.AlbumCoverUploader;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;
import app.util.Logger;
import cn.brilaro.app.util.UriUtils;
import cn.brilaro.app.view.ChoosePictureSourceView;

import com.android.volley.VolleyError;
import com.brilaro.volley.VolleyRequests;
import com.brilaro.volley.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields written by network callbacks, such as errorCode, coverErrorCode and toastMessage, are
 * read later in handler, so each must be set before its message is handled.
 */
public class CreateAlbumActivity extends BasicActivity {

    private static final String TAG = "CreateAlbumActivity";

    // Volley 请求标签
    private String requestTag;

    // 不同的 Handler Message
    private static final int MSG_CREATE_SUCCESS = 1; // 创建专辑成功
    private static final int MSG_CREATE_FAILURE = 2; // 创建专辑失败
    private static final int MSG_EDIT_FAILURE = 3; // 修改信息失败
    private static final int MSG_COVER_UPLOAD_START = 4; // 开始上传封面
    private static final int MSG_COVER_UPLOAD_FAILURE = 5; // 上传封面失败
    private static final int MSG_COVER_UPLOAD_SUCCESS = 6; // 上传封面成功

    // 私密专辑
    private static final int STATE_PRIVATE = 0;
    // 公开专辑
    private static final int STATE_PUBLIC = 1;

    /**
     * Intent extra keys a caller sets to open the screen in edit mode; all four values are read as
     * strings.
     */
    public static final String KEY_ALBUM_ID = "KEY_ALBUM_ID";
    public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";
    public static final String KEY_ALBUM_IS_OPEN = "KEY_ALBUM_IS_OPEN";
    public static final String KEY_ALBUM_IMG_URL = "KEY_ALBUM_IMG_URL";

    // 等待对话框
    private CommonWaitDialog waitDialog;
    // 封面目录
    private String coverDirPath;
    private File coverDir;
    // 裁剪后图片的文件名
    private String croppedPicPath;
    // 裁剪后图片的路径
    private String picPath;
    // 照相获得的图片，保存的名称
    private String captureFileName;
    // 默认被拍下来的图片名称
    private String defaultCaptureFileName = CommonUtils.getCurrentDateStr() + ".jpg";
    // 日期戳，用于裁剪后图片的文件名
    private final String dateStamp = CommonUtils.getCurrentDateStr();
    // 专辑是否公开（0：私密，1：公开）
    private int accessState = STATE_PRIVATE;
    // 修改专辑的错误代码
    private int errorCode;
    // 选择图片来源对话框
    private ChoosePictureSourceView pictureSourceDialog;
    // 界面消息 handler
    private Handler handler;
    // 是否编辑模式（false：新建专辑；true：编辑已有专辑）
    private boolean isEditMode = false;
    // 是否设置了新的封面
    private boolean hasNewCover;
    // 上传封面的错误代码
    private int coverErrorCode = 0;
    // 创建失败的提示
    private String toastMessage;

    /**
     * Supplies the member phone and access token used in every request URL and header.
     */
    private MemberInfoStore loginUserManager;
    /**
     * Two separate uploader instances are kept so the create call and the cover-update call each
     * keep their own callback and post different handler messages.
     */
    private AlbumCoverUploader albumCreateUploader; // 创建专辑
    private AlbumCoverUploader albumCoverUploader; // 更新专辑封面

    /**
     * Values of the album being edited, as passed in the intent; all stay null in create mode.
     */
    private String albumId;
    private String albumName;
    private String isOpen;
    private String albumImgUrl;

    private TextView tvTitle;
    private ImageButton btnBack;
    private RadioButton rbPrivacy;
    private RadioButton rbPublicity;
    private Button btnCreateAlbum;
    private EditText etAlbumName;
    private ImageView ivAlbumCover;
    private RadioGroup rgState;

    // 创建专辑的请求回调
    public static CreateAlbumListener mICreateAlbum;

    // 创建专辑的监听器
    public interface CreateAlbumListener {
        void createAlbumSuccess();

        void editAlbumSuccess();
    }

    /**
     * The listener is static, so it outlives this activity and is shared by every instance until
     * removeICreateAlbum clears it; callers register before starting the screen.
     */
    public static void setICreateAlbum(CreateAlbumListener iCreateAlbum) {
        mICreateAlbum = iCreateAlbum;
    }

    public static void removeICreateAlbum() {
        mICreateAlbum = null;
    }

    // 专辑的状态切换监听器
    private void setStateListener() {
        // Only the two known radio ids change accessState; any other id keeps the current value,
        // which starts as private (0).
        rgState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbPrivacy.getId()) {
                    accessState = STATE_PRIVATE;
                } else if (checkedId == rbPublicity.getId()) {
                    accessState = STATE_PUBLIC;
                }
            }
        });
    }

    // 初始化
    private void initData() {
        // 选择图片来源对话框
        pictureSourceDialog = new ChoosePictureSourceView(this);
        // 等待对话框
        waitDialog = new CommonWaitDialog(this, false);
        // 登录者信息管理对象
        loginUserManager = new MemberInfoStore(this);
        // 创建专辑
        albumCreateUploader = new AlbumCoverUploader();
        // 更新专辑封面
        albumCoverUploader = new AlbumCoverUploader();
        // 加载封面目录和文件名称
        initCoverDir();
        // 图片来源选择回调
        setPictureSourceCallback();
        // 创建专辑上传回调
        setAlbumCreateCallback();
        // 上传封面回调
        setCoverUploadCallback();
        // In create mode the title is the only thing set here; the name field, radio buttons and
        // cover keep their layout defaults.
        if (!isEditMode) {
            // "新建专辑"
            CommonUtils.showTextViewContent(this, tvTitle, R.string.new_create_album);
        } else {// 编辑专辑
            // "编辑专辑"
            CommonUtils.showTextViewContent(this, tvTitle, R.string.edit_album);
            btnCreateAlbum.setText(CommonUtils.getResourceString(this, R.string.confirm_modification));
            etAlbumName.setText(albumName);
            // Only the exact string "0" selects private; null or any other value, such as "1" or
            // "", selects public.
            if (isOpen != null && isOpen.equals("0")) {// 私有专辑
                rbPrivacy.setChecked(true);
            } else {// 公开专辑
                rbPublicity.setChecked(true);
            }
            // A missing or empty cover URL leaves the layout's default cover image in place.
            if (!TextUtils.isEmpty(albumImgUrl)) {// 显示专辑的封面
                ImageLoader.getInstance().displayImage(albumImgUrl, ivAlbumCover,
                        DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent, false), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {
                            }

                            // On a failed load the add-cover placeholder is restored, so the user
                            // can still tap it to pick a new cover.
                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                // 加载专辑封面图失败，恢复默认封面图
                                CommonUtils.setImageResource(ivAlbumCover, R.drawable.ic_add_album_cover);
                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // 加载专辑封面图成功，取消背景
                                CommonUtils.setBackgroundResource(ivAlbumCover, R.color.transparent);
                            }
                        });
            }
        }
    }

    private void initHandler() {
        // Created in onCreate, so messages posted from network callbacks are handled on the main
        // thread, where touching views and finishing the activity is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A null message is ignored.
                if (msg == null) {
                    return;
                }

                // Every case except MSG_COVER_UPLOAD_START with a new cover dismisses the wait
                // dialog, because each of them ends the request flow.
                switch (msg.what) {
                    case MSG_CREATE_FAILURE:// 创建专辑失败
                        ViewUtils.dismissWaitDlg(waitDialog);
                        ViewUtils.showCenterToast_String(CreateAlbumActivity.this, toastMessage, 0);
                        break;
                    case MSG_CREATE_SUCCESS:// 创建专辑成功
                        ViewUtils.dismissWaitDlg(waitDialog);
                        ViewUtils.showCenterToast_Int(CreateAlbumActivity.this, R.string.create_success, 0);
                        if (mICreateAlbum != null) {
                            mICreateAlbum.createAlbumSuccess();
                        }
                        finish();
                        break;
                    case MSG_EDIT_FAILURE:// 编辑专辑失败
                        ViewUtils.dismissWaitDlg(waitDialog);
                        // -4、-3、-1 按错误码偏移得到 public.xml 固定的字符串资源，其他错误码直接显示
                        if (errorCode == -4 || errorCode == -3 || errorCode == -1) {
                            ViewUtils.showCenterToast_Int(CreateAlbumActivity.this, errorCode + 2131755360, 0);
                        } else {
                            ViewUtils.showCenterToast_String(CreateAlbumActivity.this, "修改专辑失败:" + errorCode, 0);
                        }
                        break;
                    case MSG_COVER_UPLOAD_START:// 开始上传封面
                        // Reached only after the edit PUT returned code 10000, so the name and
                        // state are already saved; the cover upload reuses the edit-mode album id
                        // in its URL.
                        if (hasNewCover) {
                            // 更新专辑封面
                            albumCoverUploader.upload_portrait(CreateAlbumActivity.this,
                                ApiUrls.uploadAlbumCover(loginUserManager.getMemberPhone(), albumId),
                                    picPath, croppedPicPath, etAlbumName.getText().toString(), accessState,
                                    loginUserManager.getMemberAccessToken(), true);
                        } else {
                            // 修改专辑信息成功
                            ViewUtils.dismissWaitDlg(waitDialog);
                            // Without a new cover, the edit is complete here, so no cover request
                            // is sent.
                            if (mICreateAlbum != null) {
                                mICreateAlbum.editAlbumSuccess();
                            }
                            finish();
                        }
                        break;
                    case MSG_COVER_UPLOAD_SUCCESS:// 封面上传成功
                        ViewUtils.dismissWaitDlg(waitDialog);
                        ViewUtils.showCenterToast_Int(CreateAlbumActivity.this, R.string.edit_success_new, 0);
                        if (mICreateAlbum != null) {
                            mICreateAlbum.editAlbumSuccess();
                        }
                        finish();
                        break;
                    // The album's name and state were already saved by the PUT, so even a failed
                    // cover upload notifies editAlbumSuccess and closes the screen; the toast
                    // shows the cover error code, for example -3 when the upload itself failed.
                    case MSG_COVER_UPLOAD_FAILURE:// 封面上传失败
                        ViewUtils.dismissWaitDlg(waitDialog);
                        ViewUtils.showCenterToast_String(CreateAlbumActivity.this, CommonUtils.getResourceString(CreateAlbumActivity.this, R.string.upload_picture_failed) + ":" + coverErrorCode, 0);
                        if (mICreateAlbum != null) {
                            mICreateAlbum.editAlbumSuccess();
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void findViews() {
        ivAlbumCover = (ImageView) findViewById(R.id.iv_album_cover); // 专辑封面
        rgState = (RadioGroup) findViewById(R.id.rg_state); // 专辑状态选择
        rbPrivacy = (RadioButton) findViewById(R.id.rb_privacy); // 私密专辑
        rbPublicity = (RadioButton) findViewById(R.id.rb_publicity); // 公开专辑
        etAlbumName = (EditText) findViewById(R.id.et_album_name); // 专辑名称
        btnCreateAlbum = (Button) findViewById(R.id.btn_create_album); // 创建或确认修改
        btnBack = (ImageButton) findViewById(R.id.btn_back_my_information); // 返回键
        tvTitle = (TextView) findViewById(R.id.tv_title); // 标题

    }

    /**
     * The date stamp is fixed when the activity is created, so every crop in one session writes to
     * the same cache file name, for example "<stamp>_cropped.jpg".
     */
    private String getCroppedFileName() {
        return dateStamp + "_cropped.jpg";
    }

    /**
     * This must run before initData, which chooses the title and fills the fields from
     * isEditMode. A missing or empty album id means create mode.
     */
    private void readIntent() {
        // The four extras are read before the empty check, so albumName, isOpen and albumImgUrl
        // are kept even when no album id is passed.
        Intent in = getIntent();
        if (in != null) {
            albumId = in.getStringExtra(KEY_ALBUM_ID);
            albumName = in.getStringExtra(KEY_ALBUM_NAME);
            isOpen = in.getStringExtra(KEY_ALBUM_IS_OPEN);
            albumImgUrl = in.getStringExtra(KEY_ALBUM_IMG_URL);
            // An id that is null or "" keeps isEditMode false, which means create mode.
            if (!TextUtils.isEmpty(albumId)) {
                // 编辑模式
                isEditMode = true;
            }
        }
    }

    /**
     * Called from initData; it must run before either picture-source action, because the camera
     * capture file is created in coverDir.
     */
    private void initCoverDir() {
        // beeba下新建album_cover，专辑封面文件夹
        coverDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba" + File.separator + "album_cover");
        if (!coverDir.exists()) {
            // Creates the album_cover folder only when it is absent; the result of mkdir is not
            // checked.
            coverDir.mkdir();
        }
        coverDirPath = coverDir.getAbsolutePath();
        // The camera always writes to the same name for one activity instance, so onActivityResult
        // can find the photo again by defaultCaptureFileName.
        captureFileName = defaultCaptureFileName;
    }

    private void setCoverUploadCallback() {
        albumCoverUploader.setIUploadImageFile(new AlbumCoverUploader.IUploadImageFile() {
            @Override
            public void upload_image_file_success(String result) {
                // Error codes set here are shown with the upload-failed text: -1 for an empty
                // reply, -2 for a reply that parses to null, the server code for any code other
                // than 10000, and -3 in upload_image_file_error.
                if (TextUtils.isEmpty(result)) {
                    coverErrorCode = -1;
                    CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_FAILURE);
                } else {
                    try {
                        Type type = new TypeToken<CreateAlbumInfo>() {
                        }.getType();
                        CreateAlbumInfo ai = new Gson().fromJson(result, type);
                        if (ai != null) {
                            // A code of 10000 is treated as success here, as in the create and
                            // edit callbacks.
                            if (ai.getCode() == 10000) {
                                Logger.i(TAG, "上传封面成功");
                                CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_SUCCESS);
                            } else {
                                Logger.w(TAG, "上传封面失败");
                                coverErrorCode = ai.getCode();
                                CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_FAILURE);
                            }
                        } else {
                            coverErrorCode = -2;
                            CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_FAILURE);
                        }
                    } catch (Exception e) {
                        // A parse exception only shows a tip with the exception text.
                        CommonUtils.showTip(CreateAlbumActivity.this, "创建失败," + e.toString());
                    }
                }
            }

            @Override
            public void upload_image_file_error(String error) {
                Logger.w(TAG, "上传封面失败");
                coverErrorCode = -3;
                CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_FAILURE);
            }
        });
    }

    private void setPictureSourceCallback() {
        pictureSourceDialog.setIChoosePictureSource(new ChoosePictureSourceView.IChoosePictureSource() {
            @Override
            public void selection_from_gallery() {
                // 从相册选择图片
                Crop.pickImage(CreateAlbumActivity.this);
            }

            @Override
            public void selection_from_camera() {
                // 调用手机的照相机进行拍照
                File file = new File(coverDir, captureFileName);
                // Request code 1000 is matched in onActivityResult to crop the photo once the
                // camera returns RESULT_OK.
                CommonUtils.startActionCapture(CreateAlbumActivity.this, file, 1000);
            }
        });
    }

    private void setAlbumCreateCallback() {
        // Gets the reply to the create upload; the code is checked only after a parse attempt, so
        // a Gson exception leaves ai null and is handled like an empty reply.
        albumCreateUploader.setIUploadImageFile(new AlbumCoverUploader.IUploadImageFile() {
            @Override
            public void upload_image_file_success(String result) {
                Logger.i(TAG, "upload_image_file_success : " + result);
                CreateAlbumInfo ai = null;
                try {
                    Type type = new TypeToken<CreateAlbumInfo>() {
                    }.getType();
                    ai = new Gson().fromJson(result, type);
                } catch (Exception e) {
                    Logger.w(TAG, "parse error : " + e);
                }
                // A reply that is empty or cannot be parsed is reported as a create failure.
                if (ai != null) {
                    // Any code other than 10000 is appended to the failure text, for example
                    // "<create_failure> : 20001", and shown by handler.
                    if (ai.getCode() == 10000) {
                        Logger.i(TAG, "创建成功");
                        CommonUtils.customSendEmptyMessage(handler, MSG_CREATE_SUCCESS);
                    } else {
                        Logger.w(TAG, "创建失败");
                        toastMessage = CommonUtils.getResourceString(CreateAlbumActivity.this, R.string.create_failure) + " : " + ai.getCode();
                        CommonUtils.customSendEmptyMessage(handler, MSG_CREATE_FAILURE);
                    }
                } else {
                    toastMessage = CommonUtils.getResourceString(CreateAlbumActivity.this, R.string.create_failure);
                    CommonUtils.customSendEmptyMessage(handler, MSG_CREATE_FAILURE);
                }
            }

            @Override
            public void upload_image_file_error(String error) {
                Logger.w(TAG, "创建失败");
                // For a transport error, the error string from the uploader is appended to the
                // failure text.
                toastMessage = CommonUtils.getResourceString(CreateAlbumActivity.this, R.string.create_failure) + " : " + error;
                CommonUtils.customSendEmptyMessage(handler, MSG_CREATE_FAILURE);
            }
        });
    }


    /**
     * Back only finishes the activity; it does not notify the listener.
     */
    private void bindClickListeners() {
        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 添加专辑封面
        ivAlbumCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出一个图片选择对话框
                pictureSourceDialog.showChoosePictureSourceView();
            }
        });
        // 立即创建、确认修改
        btnCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 专辑名
                if (etAlbumName != null && etAlbumName.getText() != null) {
                    // Only a completely empty name is rejected, so a name of spaces passes and is
                    // sent as typed.
                    if (TextUtils.isEmpty(etAlbumName.getText().toString())) {
                        Logger.w(TAG, "et_album_name is null");
                        CommonUtils.showTip(CreateAlbumActivity.this, "请输入专辑名称");
                        return;
                    }
                } else {
                    Logger.w(TAG, "et_album_name is null");
                    CommonUtils.showTip(CreateAlbumActivity.this, "请输入专辑名称");
                    return;
                }
                // The wait dialog opens before either request is sent. Every outcome path through
                // handler closes it again.
                ViewUtils.showWaitDlg(CreateAlbumActivity.this, waitDialog, null, R.string.are_being_dealt_with);
                // 如果是新建
                if (!isEditMode) {
                    // 图片上传
                    albumCreateUploader.upload_portrait(CreateAlbumActivity.this,
                            ApiUrls.addRecordingAlbum(loginUserManager.getMemberPhone()),
                            picPath, croppedPicPath, etAlbumName.getText().toString(), accessState, loginUserManager.getMemberAccessToken(), hasNewCover);
                } else {
                    // 编辑专辑
                    editAlbum(loginUserManager.getMemberPhone(), albumId, loginUserManager.getMemberAccessToken(), etAlbumName.getText().toString(), accessState + "");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop.REQUEST_PICK is the request code used by Crop.pickImage. The data intent carries the
        // chosen picture's Uri.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {// 从相册选择图片后去裁剪
            // A gallery pick that is cancelled or has a result code other than RESULT_OK falls
            // through every branch and does nothing.
            cropCoverImage(data.getData());
        } else if (requestCode == 1000) {// 拍照后获取图片去裁剪
            if (resultCode == RESULT_OK) {
                // The photo is read back from the fixed capture name in coverDir and passed as a
                // content Uri to the crop screen.
                cropCoverImage(CommonUtils.getUriForFile(CreateAlbumActivity.this, new File(coverDir, defaultCaptureFileName)));
            }
        } else if (requestCode == Crop.REQUEST_CROP) {// 裁剪完成后结果的回调处理
            // Both success and error results of the crop go to handleCropResult; a cancelled crop
            // changes nothing.
            handleCropResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: readIntent sets isEditMode, findViews must fill the view fields
        // before initHandler and initData use them, and the listeners are bound last.
        setContentView(R.layout.activity_create_album);
        // 加载intent中的传参
        readIntent();
        // 初始化控件
        findViews();
        // 初始化界面消息 Handler
        initHandler();
        // 初始化对象并且加载界面内容（新建或编辑）
        initData();
        // 绑定按钮监听器
        bindClickListeners();
        // 专辑公开状态切换监听
        setStateListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
        // Only the cover uploader's callback is detached here; the create uploader keeps its own.
        if (albumCoverUploader != null)
            albumCoverUploader.setIUploadImageFile(null);
    }

    /**
     * The crop output goes to the app cache directory under the fixed cropped name, with a square
     * frame.
     */
    private void cropCoverImage(Uri sourceUri) {
        // 调用图片裁剪库
        Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), getCroppedFileName())))
                .asSquare() // 裁剪框比例
                .start(this);
    }

    /**
     * 裁剪结果的回调处理
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 用新的封面替换之前的
            hasNewCover = true;
            // Clearing the drawable first makes ImageView load the file again, since setImageURI
            // skips a Uri equal to the one it already shows and each crop reuses the same output
            // Uri.
            ivAlbumCover.setImageDrawable(null);
            ivAlbumCover.setImageURI(((Crop.getOutput(data))));
            // 记录裁剪后图片的路径
            picPath = CropUtils.getPicPath(UriUtils.transformation_uri(this, Crop.getOutput(data)));
            // picPath holds the full path of the cropped file and croppedPicPath only its name;
            // both are passed together to every cover upload.
            croppedPicPath = getCroppedFileName();
        } else if (resultCode == Crop.RESULT_ERROR) {// 裁剪出错
            // Crop.RESULT_ERROR carries a Throwable in the result intent, whose message is shown
            // as a tip.
            CommonUtils.showTip(this, Crop.getError(data).getMessage());
        }
    }

    private void editAlbum(String member_phone, String album_id, String access_token, String album_name, String album_isopen) {
        // Setting the tag here makes the PUT cancellable by onDestroy.
        requestTag = "volley_edit_album";
        // 错误代码
        errorCode = 0;
        // 封装成json数据
        Map<String, String> album_id_map = new HashMap<>();
        // The body is a single form field "data" holding a JSON string, for example
        // {"name":"Trip","is_open":"1"}, where is_open is "0" for private or "1" for public.
        album_id_map.put("name", album_name);
        album_id_map.put("is_open", album_isopen);
        JSONObject uploadParams = new JSONObject(album_id_map);
        Map<String, String> params = new HashMap<>();
        params.put("data", uploadParams.toString());

        String url = ApiUrls.editAlbum(member_phone, album_id);
        // The member access token goes into the request headers, and the phone and album id go
        // into the URL.
        VolleyRequests.RequestPut_String(DMCApplication.getHttpQueues(), url, requestTag, params, MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
            @Override
            public void onMySuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    // Error codes used for an edit failure: -1 empty reply, -3 reply that parses
                    // to null, -4 no network response, an HTTP status when the server answered
                    // with an error, or the server code when it is not 10000.
                    CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
                    errorCode = -1;
                } else {
                    Logger.i(TAG, "result : " + result);
                    try {
                        Type type = new TypeToken<AlbumInfo>() {
                        }.getType();
                        AlbumInfo ai = new Gson().fromJson(result, type);
                        if (ai != null) {
                            // Success does not finish the screen directly; it posts
                            // MSG_COVER_UPLOAD_START so handler can upload a new cover first when
                            // one was chosen.
                            if (ai.getCode() == 10000) {
                                // 修改专辑信息成功
                                CommonUtils.customSendEmptyMessage(handler, MSG_COVER_UPLOAD_START);
                            } else {
                                // 修改专辑信息失败
                                errorCode = ai.getCode();
                                CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
                            }
                        } else {
                            errorCode = -3;
                            CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
                        }
                    } catch (Exception e) {
                        CommonUtils.showTip(CreateAlbumActivity.this, "修改专辑失败," + e.toString());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(CreateAlbumActivity.this, error);
                Logger.w(TAG, "### error : " + error);
                // VolleyErrorHandler handles the error first, and the edit-failure message is then
                // posted on both branches.
                if (error != null && error.networkResponse != null) {
                    // When the server answered, the HTTP status, such as 401 or 500, becomes
                    // errorCode. That value is then shown in the toast in the handler.
                    errorCode = error.networkResponse.statusCode;
                    CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
                } else {
                    Logger.e(TAG, "### error.networkResponse error");
                    errorCode = -4;
                    CommonUtils.customSendEmptyMessage(handler, MSG_EDIT_FAILURE);
                }
            }
        });
    }
}
