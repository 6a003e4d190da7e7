/*
 * Shows a form for adding a new baby record or editing an existing one, and sends the result to
 * the member server. The intent extras choose the mode: edit mode fetches the current record, and
 * each picker dialog (name, sex, birthday, relationship, region) writes into both a field and its
 * TextView. The save tap builds a BabyInfo from those fields and calls the add or edit request. A
 * portrait is picked from the camera or gallery and cropped to a square; in edit mode it is
 * uploaded at once, while in add mode it waits until the add request returns the new id. Request,
 * upload and token callbacks all come back to this activity, which closes the shared wait dialog
 * and usually finishes.
 */
package cn.brilaro.app.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.beeba.RegionPickerDialog;
import cn.brilaro.app.beeba.RelationshipDialog;
import cn.brilaro.app.crop.CropUtils;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.NetworkErrorHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.UriUtils;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.BirthdayPickerDialog;
import cn.brilaro.app.view.PhotoSourceChooser;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every dialog, request and upload callback interface itself, so each listener
 * registered below reports to this one instance and works on its fields.
 */
public class HandleBabyInfoActivity extends BasicActivity implements View.OnClickListener,
		RelationshipDialog.RelationshipDialogBuilder.RelationshipCallback, RegionPickerDialog.RegionCallback,
		CommonWaitDialog.WaitDialogCancelListener, BabyInfoRequest.BabyInfoCallback,
		MemberChooseDialog.MemberChooseDialogListener, MemberEditDialog.MemberEditDialogListener,
		StandardSelectDialog2.StandardSelectCallback2, MemberRequestHandler.RefreshTokenListener,
		MemberRequestHandler.MemberCallback, PhotoSourceChooser.PhotoSourceListener,
		PortraitUploader.PortraitUploadListener {

	/** Log 标记 */
	private String logTag = "HandleBabyInfoActivity";

	// ######## Dialog #############
	/** 加载等待框辅助类 */
	private CommonWaitDialog waitDialogHelper;
	/** baby关系对话框 */
	private Dialog relationship_dialog;
	/** 选择地区对话框 */
	private RegionPickerDialog regionPickerDialog;
	/** 选择性别对话框 */
	private MemberChooseDialog sexChooseDialog;
	/** 设置名称对话框 */
	private MemberEditDialog set_nickname_dialog;
	/** 删除确定标准框 */
	private StandardSelectDialog2 delete_dialog;
	/** baby关系对话框 */
	private RelationshipDialog.RelationshipDialogBuilder builder;
	/** 选择图片来源的View */
	private PhotoSourceChooser picturePickerView;

	// ######## Layout #############
	/** 标题 */
	private TextView tv_title;
	/** 上传头像 */
	private CircleImageView civ_head_portrait;
	/** 返回 */
	private ImageButton btn_back_to_view_me;
	/**
	 * Clickable rows; each opens the matching picker dialog through onClick.
	 */
	private View layout_nick_name;
	private View layout_sex;
	private View layout_birthday;
	private View layout_relationship;
	private View layout_region;
	/**
	 * Value labels for the rows; a label turns black only once it holds a real value.
	 */
	private TextView tv_nick_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_relationship;
	private TextView tv_region;

	// 底部按钮部分布局区
	private View layout_bottom_choose_button_view;
	/**
	 * Part of the add-mode bottom bar; initData hides the bar when an existing baby is loaded.
	 */
	private Button btn_give_up;
	private TextView tv_complete;

	// 底部已有baby部分布局区
	private TextView tv_hint_please_complete_the_above_information;
	/**
	 * Made visible only when both intent extras are present, so deletion is offered only for a
	 * baby that was queried.
	 */
	private Button btn_remove_the_baby;

	// ######## Handler #############
	/** 信息处理器 */
	private Handler mHandler;
	// 头像操作信息
	private final int uploadFailedWhat = 17;// 上传失败

	// ######## Data #############
	private File file_crop_dir = null;
	/**
	 * Absolute path of the external crop folder; set in onCreate.
	 */
	private String crop_dir_path;

	/**
	 * Name of the camera output file; onActivityResult reads default_picture_name, so this must
	 * keep the same value or the captured photo will not be found.
	 */
	private String picture_name;

	private final String default_picture_name = "beeba_baby.jpg";

	// 添加baby
	private String sex = "";
	/**
	 * Set by the nickname dialog or from the query response, and sent on save.
	 */
	private String baby_name;
	/**
	 * Null in add mode until volley_add_baby_success stores the id the server returns.
	 */
	private String baby_id;
	private String relationship;
	/**
	 * Stays 0 until a date is picked; the edit save treats 0 as not set.
	 */
	private int birth_year;
	private int birth_month;
	private String birth_day;
	/**
	 * Month followed by a two-digit day with no separator, e.g. July 5 becomes "705" and December
	 * 25 becomes "1225".
	 */
	private String birth_month_day;
	/**
	 * Written by the region picker callbacks or by parseBabyInfo; the edit save sends them only as
	 * a pair.
	 */
	private String province;
	private String city;
	private String region;
	/**
	 * Local path of the last cropped portrait, kept so add mode can upload it once the new id is
	 * known.
	 */
	private String cropped_picture_path;
	private String cropped_picture_name;

	// 编辑baby
	private String phone;
	/**
	 * Error text from the last failed upload, read and cleared by the handler.
	 */
	private String uploadErrorMessage;

	// 是否为编辑模式
	private boolean ifEdit = false;

	// ######## Runtime #############
	private MemberInfoStore memberInfo;
	/**
	 * Sends the add, edit and delete requests and reports back through BabyInfoCallback methods.
	 */
	private BabyInfoRequest babyInfoRequest;
	private MemberRequestHandler memberRequest;
	private PortraitUploader mUploadImageFile;
	/**
	 * Tag for the query request, so dismissWaitDialog and onDestroy can cancel it by tag.
	 */
	private String requestTag = "";
	/**
	 * Result flags that other screens can read; this class only ever sets them to true.
	 */
	public static boolean isAddBabyInfoSuccess = false;
	public static boolean isEditBabyInfoSuccess = false;
	public static boolean isRemoverTheBabySuccess = false;

	/**
	 * Intent extra keys; an intent with neither extra opens add mode.
	 */
	public static final String KEY_PHONE = "key_phone";
	public static final String KEY_BABY_ID = "key_baby_id";

	/**
	 * Created lazily and kept in mHandler, so repeated calls share one instance until clearHandler
	 * drops it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only the upload-failure message is handled: the server error text is shown
					// if one was stored, otherwise a generic upload-failed string.
					if (msg.what == uploadFailedWhat) {
						if (TextUtils.isEmpty(uploadErrorMessage)) {
							ViewUtils.showCenterToast_Int(
									HandleBabyInfoActivity.this,
									R.string.upload_picture_failed,
									Toast.LENGTH_SHORT);
						} else {
							ViewUtils.showCenterToast_String(
									HandleBabyInfoActivity.this,
									uploadErrorMessage, Toast.LENGTH_SHORT);
							// Cleared after use so a later failure that carries no text falls back
							// to the generic string instead of repeating the old one.
							uploadErrorMessage = "";
						}
					}
				}
			};
		}
		return mHandler;
	}

	/**
	 * 销毁Handler
	 */
	private void clearHandler() {
		// removeCallbacksAndMessages(null) drops every pending message, so no toast is shown after
		// the activity is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void showWaitDialog() {
		// Registers this activity as the cancel listener, so cancelling the dialog leads to
		// dismissWaitDialog.
		ViewUtils.showWaitDlg(this, waitDialogHelper, this,
				R.string.are_being_dealt_with);
	}

	/**
	 * 取消加载等待框状态
	 */
	@Override
	public void dismissWaitDialog() {
		// Unlike closeWaitDialog, this also cancels queued Volley requests with the current tag,
		// so a cancelled query never delivers a result.
		ViewUtils.dismissWaitDlg(waitDialogHelper);
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
	}

	/**
	 * 关闭等待框
	 */
	private void closeWaitDialog() {
		// Hides the dialog only; in-flight requests keep running. Success and error callbacks use
		// this because their request has already finished.
		ViewUtils.dismissWaitDlg(waitDialogHelper);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns null without it.
		setContentView(R.layout.activity_set_user_info);

		// Must be created before initData, which reads the access token from it for the query.
		memberInfo = new MemberInfoStore(this);

		// Runs before initData, which writes the title and changes view visibility.
		initViews();

		// Creates the handler early so an upload failure can post to it.
		getHandler();
		babyInfoRequest = new BabyInfoRequest(this);
		babyInfoRequest.setIBabyInfoNetworkData(this);
		memberRequest = new MemberRequestHandler(this);
		memberRequest.setIBeebaBasicNetworkData(this);
		memberRequest.setIMemberAccessToken(this);
		picturePickerView = new PhotoSourceChooser(this);
		picturePickerView.setIChoosePictureSource(this);
		// Reads the intent extras and may start the query at once; the request objects above must
		// already exist.
		initData();

		// Crop working folder on external storage; mkdir creates only one directory level and its
		// result is not checked.
		file_crop_dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba_crop"
				+ File.separator);
		if (!file_crop_dir.exists()) {
			file_crop_dir.mkdir();
		}
		crop_dir_path = file_crop_dir.getAbsolutePath();

		// The camera capture file name, which must match the name onActivityResult reads back.
		picture_name = default_picture_name;

	}

	@Override
	protected void onDestroy() {
		// Removes handler messages and detaches dialog and request callbacks, so no late result
		// reaches this destroyed activity.
		super.onDestroy();
		clearHandler();
		if (builder != null) {
			builder.cancelIcallBackBackRelationship();
		}
		if (regionPickerDialog != null) {
			regionPickerDialog.cancelIcallBackBackRelationship();
		}
		if (babyInfoRequest != null) {
			babyInfoRequest.clearTask();
		}
		if (memberRequest != null) {
			memberRequest.clearTask();
		}
		// Also cancels a query that is still queued under requestTag.
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The wait dialog helper is shared by every request on this screen.
		waitDialogHelper = new CommonWaitDialog(this, true);
		civ_head_portrait = (CircleImageView) findViewById(R.id.civ_head_portrait);
		layout_nick_name = findViewById(R.id.layout_nick_name);
		layout_sex = findViewById(R.id.layout_sex);
		layout_birthday = findViewById(R.id.layout_birthday);
		layout_relationship = findViewById(R.id.layout_relationship);
		layout_region = findViewById(R.id.layout_region);

		layout_bottom_choose_button_view = findViewById(R.id.layout_bottom_choose_button_view);

		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_relationship = (TextView) findViewById(R.id.tv_relationship);
		tv_region = (TextView) findViewById(R.id.tv_region);

		btn_give_up = (Button) findViewById(R.id.btn_give_up);
		tv_hint_please_complete_the_above_information = (TextView) findViewById(R.id.tv_hint_please_complete_the_above_information);

		btn_remove_the_baby = (Button) findViewById(R.id.btn_remove_the_baby);

		btn_back_to_view_me = (ImageButton) findViewById(R.id.btn_back_to_view_me);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_complete = (TextView) findViewById(R.id.tv_complete);

		// Binds all click listeners now that every view reference has been found.
		initView();
	}

	/**
	 * 初始显示数据
	 */
	private void initData() {

		// Mode rules: the title shows "my baby" and ifEdit is set if either extra is non-empty,
		// but the query runs only when both are present; with only baby_id, edit mode starts with
		// blank fields and no query.
		Intent intent = getIntent();

		if (intent != null) {
			baby_id = intent.getStringExtra(KEY_BABY_ID);
			phone = intent.getStringExtra(KEY_PHONE);

			if (TextUtils.isEmpty(baby_id) && TextUtils.isEmpty(phone)) {
				CommonUtils.showTextViewContent(this, tv_title, R.string.add_baby);
			} else {
				CommonUtils.showTextViewContent(this, tv_title, R.string.my_baby);
				// ifEdit decides which request the save tap sends and whether a cropped portrait
				// is uploaded at once.
				ifEdit = true;
			}

			Logger.i(logTag, "baby_id:" + baby_id + " , phone:" + phone);

			// Existing-baby layout: fetch the record, show the delete button and hide the add-mode
			// bottom bar and hint.
			if (!TextUtils.isEmpty(baby_id) && !TextUtils.isEmpty(phone)) {
				queryBabyInfo(phone, baby_id,
						this.memberInfo.getMemberAccessToken());
				CommonUtils.setViewVisibilityState(btn_remove_the_baby,
						View.VISIBLE);
				CommonUtils.setViewVisibilityState(
						layout_bottom_choose_button_view, View.GONE);
				CommonUtils.setViewVisibilityState(
						tv_hint_please_complete_the_above_information,
						View.GONE);
			}

			// Clearing both image caches means the portrait shown after the query cannot come from
			// a stale cached copy.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiscCache();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

		} else {
			CommonUtils.showTextViewContent(this, tv_title, R.string.add_baby);
		}

		// With all arguments empty, every branch of showBabyInfo is skipped, so the labels keep
		// their layout placeholders.
		showBabyInfo("", "", "", "", "", "");
	}

	/**
	 * 剪切后图片的文件名
	 * 
	 * @return
	 */
	private String getCroppedFileName() {
		// Crop output name tied to the baby: baby_id "42" gives "42_cropped.jpg", and with no id
		// (add mode) it is "beeba_baby_cropped.jpg".
		String mckey = baby_id;
		String cropped_picture_name = "beeba_baby_cropped.jpg";

		if (!TextUtils.isEmpty(mckey)) {
			cropped_picture_name = mckey + "_cropped.jpg";
		}

		return cropped_picture_name;
	}

	/**
	 * 初始化界面显示
	 */
	private void showBabyInfo(String baby_name, String sex,
			String birth_year_int, String birth_month_day, String relationship,
			String region) {

		// Each argument updates its label only when non-empty, so a missing value leaves the
		// placeholder unchanged.
		if (!TextUtils.isEmpty(baby_name)) {
			CommonUtils.setTextViewColor(this, tv_nick_name,
					R.color.default_black_text_color);
			CommonUtils.showTextViewContent(tv_nick_name, baby_name);
		}
		if (!TextUtils.isEmpty(sex)) {
			CommonUtils.setTextViewColor(this, tv_sex,
					R.color.default_black_text_color);
			// The sex arrives as a code and is converted to display text by sexToDisplay.
			CommonUtils.showTextViewContent(tv_sex, sexToDisplay(sex));
		}
		if (!TextUtils.isEmpty(birth_year_int)) {
			CommonUtils.setTextViewColor(this, tv_birthday,
					R.color.default_black_text_color);
			// Integer.parseInt throws NumberFormatException on non-numeric text; when called from
			// parseBabyInfo, its catch block handles it.
			int birth_year_into = Integer.parseInt(birth_year_int);
			String s_birthday = formatBirthday(birth_year_into, birth_month_day);
			CommonUtils.showTextViewContent(tv_birthday, s_birthday);
		}
		if (!TextUtils.isEmpty(relationship)) {
			CommonUtils.setTextViewColor(this, tv_relationship,
					R.color.default_black_text_color);
			CommonUtils.showTextViewContent(tv_relationship, relationship);
		}
		if (!TextUtils.isEmpty(region)) {
			CommonUtils.setTextViewColor(this, tv_region,
					R.color.default_black_text_color);
			CommonUtils.showTextViewContent(tv_region, region);
		}
	}

	/**
	 * 生日显示文字，birth_month_day 由月份与两位日期拼成
	 */
	private String formatBirthday(int year, String birth_month_day) {
		// An empty month-day yields an empty string, which callers use to tell whether a birthday
		// exists.
		if (TextUtils.isEmpty(birth_month_day)) {
			return "";
		}
		// Splits the packed value by its last two digits: "705" gives month 7, day 5; "1225" gives
		// month 12, day 25. The year, month and day suffix strings are appended after each number.
		int month = Integer.parseInt(birth_month_day) / 100;
		int day = Integer.parseInt(birth_month_day) % 100;
		return year + CommonUtils.getResourceString(this, R.string.year) + month
				+ CommonUtils.getResourceString(this, R.string.month) + day
				+ CommonUtils.getResourceString(this, R.string.day);
	}

	/**
	 * 性别代码转为显示文字
	 */
	private String sexToDisplay(String sex) {
		// Maps the server codes "1", "2" and "0" to man, woman and unknown; any other code, or
		// null, shows nothing.
		if (sex == null) {
			return "";
		}
		if (sex.equals("1")) {
			return CommonUtils.getResourceString(this, R.string.man);
		}
		if (sex.equals("2")) {
			return CommonUtils.getResourceString(this, R.string.woman);
		}
		if (sex.equals("0")) {
			return CommonUtils.getResourceString(this, R.string.unknown);
		}
		return "";
	}

	/**
	 * 设置控件点击事件
	 */
	private void bindClickListeners() {

		// Every clickable view goes to the single onClick switch below.
		btn_remove_the_baby.setOnClickListener(this);
		civ_head_portrait.setOnClickListener(this);
		btn_back_to_view_me.setOnClickListener(this);
		layout_nick_name.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_birthday.setOnClickListener(this);
		layout_relationship.setOnClickListener(this);
		layout_region.setOnClickListener(this);

		btn_give_up.setOnClickListener(this);

		tv_complete.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		bindClickListeners();
	}

	/**
	 * 选择baby出生日期
	 */
	private void showBirthdayDialog() {
		// Builds a new picker on every tap; the callback stores the chosen date in the birth
		// fields and refreshes the label.
		BirthdayPickerDialog dialog = new BirthdayPickerDialog(this,
				R.style.birthday_dialog,
				new BirthdayPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {

						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						Logger.i(logTag, "######### date :" + sb + " , year : "
								+ year + " , month : " + (month + 1)
								+ " , day : " + day);
						Logger.i(
								logTag,
								"######### date :"
										+ sb
										+ " , year : "
										+ year
										+ " , month : "
										+ String.format("%02d",
												datePicker.getMonth() + 1)
										+ " , day : "
										+ String.format("%02d",
												datePicker.getDayOfMonth()));

						// The picker month is zero-based, so one is added; choosing July gives
						// month 6 here and birth_month 7.
						birth_year = year;
						birth_month = month + 1;
						birth_day = String.format("%02d",
								datePicker.getDayOfMonth());

						// Joins an int and a String, so this is text concatenation and not a sum:
						// 7 + "05" gives "705".
						birth_month_day = birth_month + birth_day;
						Logger.i(logTag, "############ birthday_custom ： "
								+ birth_month_day);

						/****** 显示生日 *****/
						CommonUtils.showTextViewContent(tv_birthday,
								formatBirthday(birth_year, birth_month_day));
						// The label turns black only when formatBirthday returns non-empty text
						// for the stored value.
						if (!TextUtils.isEmpty(formatBirthday(birth_year,
								birth_month_day))) {
							CommonUtils.setTextViewColor(
									HandleBabyInfoActivity.this, tv_birthday,
									R.color.default_black_text_color);
						}
						// Every confirmed edit recolors the complete button; the nickname, sex,
						// relationship and region callbacks do the same.
						CommonUtils.setTextViewColor(
								HandleBabyInfoActivity.this, tv_complete,
								R.color.default_black_text_color);
					}
				}, 2014, 0, 7);
		dialog.myShow();
	}

	// ##################################################################
	// ############### View Handling #############
	// ##################################################################

	@Override
	public void onClick(View view) {
		// Back and give-up both just finish; nothing entered is saved.
		switch (view.getId()) {
		// 返回
		case R.id.btn_back_to_view_me:
			finish();
			break;
		// 点击放弃添加宝宝资料
		case R.id.btn_give_up:
			finish();
			break;
		// 点击删除宝宝
		case R.id.btn_remove_the_baby:
			showDeleteDialog();
			break;
		/****************** 上传头像 *********************/
		case R.id.civ_head_portrait:
			// The chooser reports back through selection_from_camera or selection_from_gallery.
			if (picturePickerView != null) {
				picturePickerView.showChoosePictureSourceView();
			}
			break;
		// 点击宝宝昵称
		case R.id.layout_nick_name:
			showNickNameDialog();
			break;
		// 点击宝宝生日
		case R.id.layout_birthday:
			showBirthdayDialog();
			break;
		// 点击宝宝关系
		case R.id.layout_relationship:
			showRelationshipDialog();
			break;
		// 点击宝宝地区
		case R.id.layout_region:
			showRegionDialog();
			break;
		// 点击宝宝性别
		case R.id.layout_sex:
			// Passes the current code so the dialog opens with it preselected; the dialog is
			// rebuilt after each dismissal, so the value stays current.
			showSexDialog(this.sex);
			break;
		// 点击保存
		case R.id.tv_complete:
			// Edit mode sends only fields that hold a value. parseBabyInfo fills name, sex,
			// province and city, but birthday and relationship are sent only if they were picked
			// in this session.
			if (ifEdit) {
				BabyInfo babyInfo = new BabyInfo();
				if (!TextUtils.isEmpty(baby_name)) {
					babyInfo.setBabyname(baby_name);
				}
				if (!TextUtils.isEmpty(sex)) {
					babyInfo.setSex(sex);
				}
				// Birthday fields go out only together, and only after a date has been picked
				// (birth_year is no longer 0).
				if (!(birth_year == 0) && !TextUtils.isEmpty(birth_month_day)) {
					babyInfo.setBirthyear(birth_year + "");
					babyInfo.setBirthday(birth_month_day);
				}
				if (!TextUtils.isEmpty(relationship)) {
					babyInfo.setRelation(relationship);
				}
				// Province and city are sent only as a pair; a region with just one part is left
				// out.
				if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
					babyInfo.setCity(city);
					babyInfo.setProvince(province);
				}

				submitEditBabyInfo(babyInfo);

			} else {
				// Add mode checks the required fields itself before sending.
				submitNewBabyInfo();
			}
			break;
		default:
			break;
		}
	}

	// #######################################################################
	// ###### 对话框(有自己的独立界面) 设置 返回性别、宝宝昵称、相对宝宝的关系、跳转对话框、生日对话框返回数据
	// ########
	// #######################################################################

	/**
	 * 显示选择宝宝性别窗口
	 */
	private void showSexDialog(String sex) {
		// Built lazily with the sex passed in; dismissSexDialog nulls it, so the next tap creates
		// a new one.
		if (sexChooseDialog == null) {
			String title = CommonUtils.getResourceString(this, R.string.sex);
			sexChooseDialog = new MemberChooseDialog(this,
					R.style.CustomDialog, true, title,
					CommonUtils.getResourceString(this, R.string.boy),
					CommonUtils.getResourceString(this, R.string.girl),
					R.drawable.rb_select_sex_boy_select,
					R.drawable.rb_select_sex_girl_select, sex);
			sexChooseDialog.setIMemberChooseDialog(this);
		}
		if (sexChooseDialog != null) {
			sexChooseDialog.show();
		}
	}

	/**
	 * 隐藏选择宝宝性别窗口
	 */
	private void dismissSexDialog() {
		if (sexChooseDialog != null) {
			sexChooseDialog.dismiss();
			sexChooseDialog.removesetIMemberChooseDialog();
			// Detaching the listener and dropping the reference means the next show starts from
			// the current sex value.
			sexChooseDialog = null;
		}
	}

	@Override
	public void cancel_MemberChooseDialog() {
		dismissSexDialog();
	}

	@Override
	public void confirm_MemberChooseDialog(String sex) {
		dismissSexDialog();
		this.sex = sex;
		CommonUtils.showTextViewContent(tv_sex, sexToDisplay(this.sex));

		if (!TextUtils.isEmpty(sex)) {
			CommonUtils.setTextViewColor(this, tv_sex,
					R.color.default_black_text_color);
		}
		CommonUtils.setTextViewColor(this, tv_complete,
				R.color.default_black_text_color);

	}

	/**
	 * 显示删除宝宝对话框
	 */
	private void showDeleteDialog() {
		// Confirm and cancel both go to dismissDeleteDialog, which nulls this reference, so each
		// delete tap builds a fresh dialog.
		if (delete_dialog == null) {
			delete_dialog = new StandardSelectDialog2(
					this,
					R.style.CustomDialog,
					CommonUtils.getResourceString(this,
							R.string.determine_delete), CommonUtils
							.getResourceString(this, R.string.confirm_3),
					CommonUtils.getResourceString(this, R.string.cancel_2));
			delete_dialog.setIcallBackStandardSelect(this);
		}
		if (delete_dialog != null) {
			delete_dialog.show();
		}
	}

	/**
	 * 隐藏删除宝宝的对话框
	 */
	private void dismissDeleteDialog() {
		if (delete_dialog != null) {
			delete_dialog.dismiss();
			delete_dialog = null;
		}
	}

	/**
	 * 删除宝宝
	 */
	@Override
	public void confirm_StandardSelectDialog2() {
		// The dialog is closed before the request so it cannot be confirmed twice while the wait
		// dialog is up.
		dismissDeleteDialog();

		// 同步服务器数据
		if (babyInfoRequest != null && memberInfo != null) {
			showWaitDialog();
			// Deletion uses the phone from stored login info, not the intent extra that the edit
			// request uses.
			babyInfoRequest.volley_delete_baby_info(
					this.memberInfo.getMemberPhone(), baby_id,
					memberInfo.getMemberAccessToken());
		}
	}

	/**
	 * 取消删除宝宝
	 */
	@Override
	public void cancel_StandardSelectDialog2() {
		dismissDeleteDialog();
	}

	@Override
	public void volley_delete_baby_info_success() {
		/* 关闭等待窗口 */
		closeWaitDialog();

		// Sets the removal flag, shows the toast and closes the screen only after the server
		// confirms.
		isRemoverTheBabySuccess = true;
		ViewUtils.showCenterToast_Int(this, R.string.successful_delete,
				Toast.LENGTH_SHORT);
		finish();
	}

	@Override
	public void volley_delete_baby_info_error() {
		/* 关闭等待窗口 */
		closeWaitDialog();
	}

	/**
	 * 显示设置宝宝昵称窗口
	 */
	private void showNickNameDialog() {
		// The dialog's starting text is read from the label when the dialog is built, and the
		// dialog is rebuilt after each dismissal.
		if (set_nickname_dialog == null) {
			String title = CommonUtils.getResourceString(this,
					R.string.modified_nickname);
			String nickname = "";
			if (tv_nick_name != null) {
				nickname = (String) tv_nick_name.getText();
			}
			// If the label still shows the "required" placeholder, the dialog opens empty instead
			// of holding that placeholder as a name.
			if (!TextUtils.isEmpty(nickname)
					&& nickname.equals(CommonUtils.getResourceString(this,
							R.string.required))) {
				nickname = "";
			}
			set_nickname_dialog = new MemberEditDialog(this,
					R.style.CustomDialog, title, nickname);
			set_nickname_dialog.setIMemberEditDlg(HandleBabyInfoActivity.this);
		}
		if (set_nickname_dialog != null) {
			set_nickname_dialog.show();
		}
	}

	/**
	 * 隐藏设置宝宝昵称窗口
	 */
	private void dismissNickNameDialog() {
		if (set_nickname_dialog != null) {
			set_nickname_dialog.dismiss();
			set_nickname_dialog.removeIMemberEditDlg();
			set_nickname_dialog = null;
		}
	}

	/**
	 * 设置宝宝昵称
	 */
	@Override
	public void confirm_MemberEditDlg(String nickname) {
		dismissNickNameDialog();

		// Stores the name before updating the label; the edit save reads this field, while the add
		// path reads the label text.
		baby_name = nickname;
		CommonUtils.showTextViewContent(tv_nick_name, nickname);

		if (!TextUtils.isEmpty(nickname)) {
			CommonUtils.setTextViewColor(this, tv_nick_name,
					R.color.default_black_text_color);
		}
		CommonUtils.setTextViewColor(this, tv_complete,
				R.color.default_black_text_color);
	}

	/**
	 * 取消设置宝宝昵称
	 */
	@Override
	public void cancel_MemberEditDlg() {
		dismissNickNameDialog();
	}

	/**
	 * 设置宝宝关系:进入二级页面
	 */
	private void showRelationshipDialog() {
		// A new builder on every tap; onDestroy detaches the callback from whichever builder was
		// created last.
		builder = new RelationshipDialog.RelationshipDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.relationship))
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		relationship_dialog = builder.create();
		relationship_dialog.show();
		// The callback is attached after show, so a selection delivers relationship() below.
		builder.setIcallBackBackRelationship(this);
	}

	/**
	 * 点击宝宝关系 showRelationshipDialog() 里 创建一个自定义的对话框
	 * 进入这个接口，激发 relationship 这个方法
	 */
	@Override
	public void relationship(String relationship) {
		// Closes the dialog itself, since a selection comes through the callback and not through a
		// dialog button.
		if (relationship_dialog != null) {
			relationship_dialog.dismiss();
		}

		Logger.i(logTag, "### relationship : " + relationship);
		this.relationship = relationship;
		CommonUtils.showTextViewContent(tv_relationship, relationship);

		if (!TextUtils.isEmpty(relationship)) {
			CommonUtils.setTextViewColor(this, tv_relationship,
					R.color.default_black_text_color);
		}
		CommonUtils.setTextViewColor(this, tv_complete,
				R.color.default_black_text_color);
	}

	/********************************************
	 * 地区编辑 SECTION
	 ********************************************/

	private void ensureRegionDialog() {
		// Built once and reused; this activity is its region callback, and onDestroy detaches it.
		if (regionPickerDialog == null) {
			regionPickerDialog = new RegionPickerDialog(this,
					R.style.CustomDialog);
			regionPickerDialog.setIcallBackBackRegion(this);
		}

	}

	private void showRegionDialog() {
		ensureRegionDialog();
		if (regionPickerDialog != null) {
			regionPickerDialog.show();
		}
	}

	private void dismissRegionDialog() {
		if (regionPickerDialog != null) {
			regionPickerDialog.dismiss();
		}
	}

	/**
	 * Province and city only store their value; region() closes the dialog and updates the label.
	 */
	@Override
	public void province(String province) {
		this.province = province;
	}

	@Override
	public void city(String city) {
		this.city = city;
	}

	/**
	 * 回调 ： region方法，选择宝宝地区
	 */
	@Override
	public void region(String region) {
		// Only the display text is kept in region; the save uses the separate province and city
		// fields.
		dismissRegionDialog();
		this.region = region;
		CommonUtils.showTextViewContent(tv_region, region);
		if (!TextUtils.isEmpty(region)) {
			CommonUtils.setTextViewColor(this, tv_region,
					R.color.default_black_text_color);
		}
		CommonUtils.setTextViewColor(this, tv_complete,
					R.color.default_black_text_color);
	}

	/********************************************* 修改头像 ***********************************************/

	/********************* IMAGE OPERATION SECTION **************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {

		// Crop.REQUEST_PICK: 从相册选择图片
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			// result.getData() holds the content URI of the chosen gallery image.
			startCrop(result.getData());
		// 1000: 拍照
		} else if (requestCode == 1000) {
			// A cancelled capture is ignored; otherwise the file that selection_from_camera
			// targeted is cropped.
			if (resultCode == RESULT_OK) {
				// Must use the same folder and name that selection_from_camera used for the
				// capture.
				File file = new File(file_crop_dir, default_picture_name);
				Uri uri = CommonUtils.getUriForFile(this, file);
				startCrop(uri);
			}
		// Crop.REQUEST_CROP: 剪切完成
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCropResult(resultCode, result);
		}

	}

	@Override
	public void selection_from_camera() {
		Logger.i(logTag, "selection_from_camera");
		// The camera writes its full-size photo to this file; 1000 is the request code that
		// onActivityResult matches.
		File file = new File(file_crop_dir, picture_name);
		CommonUtils.startActionCapture(this, file, 1000);
	}

	@Override
	public void selection_from_gallery() {
		Logger.i(logTag, "selection_from_gallery");
		// The pick result arrives in onActivityResult as Crop.REQUEST_PICK.
		Crop.pickImage(this);
	}

	private void startCrop(Uri source) {

		// Crop output goes to the app cache folder under getCroppedFileName, so a new crop for the
		// same baby overwrites the last one.
		Uri mCropUri = Uri.fromFile(new File(getCacheDir(),
				getCroppedFileName()));
		Crop.of(source, mCropUri).asSquare().start(this);
	}

	private void handleCropResult(int resultCode, Intent result) {

		if (resultCode == RESULT_OK) {

			// ImageView.setImageURI does nothing when given the URI it already shows; clearing the
			// drawable first makes a new crop at the same path load again.
			civ_head_portrait.setImageDrawable(null);
			civ_head_portrait.setImageURI(Crop.getOutput(result));

			// The crop output URI is turned into a file path, which the multipart upload needs.
			String str_defined_path = CropUtils.getPicPath(UriUtils
					.transformation_uri(this, Crop.getOutput(result)));
			/* cropped_picture_path 剪切处理过的图片路径 */
			cropped_picture_path = str_defined_path;
			cropped_picture_name = getCroppedFileName();
			// In edit mode this uploads at once; in add mode the path and name are kept for
			// volley_add_baby_success to upload after the record exists.
			uploadPortraitIfNeeded(cropped_picture_path,cropped_picture_name,baby_id);

		// Crop.RESULT_ERROR: 剪切出错
		} else if (resultCode == Crop.RESULT_ERROR) {
			// Crop.RESULT_ERROR carries the exception in the result intent; its message is shown
			// as a tip.
			String string = Crop.getError(result).getMessage();
			CommonUtils.showTip(this, string);
		}
	}

	private void submitNewBabyInfo() {
		// The nickname check reads the label's current text, not the baby_name field.
		String nickname = "";
		if (tv_nick_name != null) {
			nickname = (String) tv_nick_name.getText();
		}

		// 判断 宝宝的性别 、生日 、宝宝昵称 。解除 输入过程遇到对话框出现，宝宝信息为空，而后付诸输入。
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(sex)
				|| TextUtils.isEmpty(birth_month_day)) {
			// A missing nickname, sex or birthday shows one shared error toast and sends nothing.
			ViewUtils.showCenterToast_Int(this,
					R.string.hint_add_baby_infon_control_error,
					Toast.LENGTH_SHORT);
			return;
		}

		// Province, city and relationship may be null here if they were never chosen; they are set
		// as they are.
		if (babyInfoRequest != null && memberInfo != null) {
			BabyInfo babyInfo = new BabyInfo();
			babyInfo.setSex(sex);
			if (tv_nick_name != null) {
				babyInfo.setBabyname(nickname);
			}
			// birth_year is an int, so it is made text before being set.
			babyInfo.setBirthyear(birth_year + "");
			babyInfo.setBirthday(birth_month_day);
			babyInfo.setProvince(province);
			babyInfo.setCity(city);
			babyInfo.setAdd_address("");
			babyInfo.setRelation(relationship);
			showWaitDialog();
			// The login phone and token come from stored member info, because add mode has no
			// intent extras.
			String userId = memberInfo.getMemberPhone();
			String accessToken = memberInfo.getMemberAccessToken();
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
				CommonUtils.showTip(this, "获取登录信息失败,请重新登录后再试");
				return;
			}
			babyInfoRequest.volley_add_baby(babyInfo, userId, accessToken);
		}
	}

	/********************************** uploadImageFile ***************************************/

	private void uploadPortraitIfNeeded(String file_path,String file_name,String mckey) {
		// The uploader is created lazily on the first crop and reused after that.
		if (mUploadImageFile == null) {
			mUploadImageFile = new PortraitUploader();
			mUploadImageFile.setIUploadImageFile(this);
		}
		// No upload happens in add mode here because there is no baby id yet.
		if (ifEdit) {
			uploadPortrait(file_path,file_name,mckey);
		}
	}

	private void uploadPortrait(String file_path,String file_name,String mckey) {
		if (memberInfo != null && mUploadImageFile != null) {
			// The upload URL is built from the stored phone and the id passed in: baby_id in edit
			// mode, the new id in add mode.
			String upload_url = ApiUrls.set_baby_portrait(memberInfo.getMemberPhone(), mckey);
			String access_token = memberInfo.getMemberAccessToken();

			Logger.i(logTag, "上传true_absolutePath : " + file_path);
			Logger.i(logTag, "上传true_fileName : " + file_name);
			Logger.i(logTag, "上传baby_id : " + mckey);
			mUploadImageFile.upload_portrait(this, upload_url,
					file_path, file_name, access_token);
		}
	}

	// ##################################################################
	// ############### CALLBACK #############
	// ##################################################################
	@Override
	public void upload_image_file_success(String string) {
		Logger.i(logTag, "上传图片成功");
		// Set on any successful upload, including the one that follows an add.
		isEditBabyInfoSuccess = true;
		// In add mode this upload is the last step after volley_add_baby_success, so the screen
		// closes here; in edit mode the user stays on the form.
		if (!ifEdit) {
			finish();
		}
	}

	@Override
	public void upload_image_file_error(String error) {
		Logger.e(logTag, "上传图片失败");
		uploadErrorMessage = error;
		// The error text is stored first because the handler reads uploadErrorMessage when the
		// message arrives.
		CommonUtils.customSendEmptyMessage(mHandler, uploadFailedWhat);
		if (!ifEdit) {
			finish();
		}
	}

	/**
	 * These MemberCallback methods belong to flows this screen does not start, so their bodies are
	 * empty.
	 */
	@Override
	public void volley_user_login_success() {
	}

	@Override
	public void volley_user_login_error() {
	}

	@Override
	public void volley_query_user_info_success(boolean isThird) {
	}

	@Override
	public void volley_query_user_info_error() {
	}

	@Override
	public void access_token_error() {
		Logger.e(logTag, "### access_token_error , 开始刷新token");
		// The wait dialog is reopened with the same text so the refresh shows as one continuous
		// wait.
		ViewUtils.dismissWaitDlg(waitDialogHelper);
		ViewUtils.showWaitDlg(this, waitDialogHelper, this,
				R.string.are_being_dealt_with);
		// The refresh reports through volley_refresh_token_success, _error or _exception; success
		// only closes the dialog and does not resend the failed request.
		MemberTokenRefresher.refreshToken(this, memberRequest,
				memberInfo);
	}

	@Override
	public void volley_logged_off_success() {
		// Reached after a failed token refresh forces a log-off: stored login data is cleared,
		// other screens are told to close, and this one finishes.
		closeWaitDialog();
		clearStoredInfo();
		// 弹出Toast
		ViewUtils.showCenterToast_Int(this, R.string.please_log_in_again,
				Toast.LENGTH_LONG);
		// 发送Broadcast，销毁用户中心外其他界面
		sendBroadcastFinishActivity();
		// 销毁自身
		finish();
	}

	/**
	 * 清除存储信息
	 */
	private void clearStoredInfo() {
		if (memberInfo != null) {
			memberInfo.clearAllInfo();
		}
		// Both the member store and the basic user store are cleared, so no saved login survives.
		UserBasicInfoStore mDMC = new UserBasicInfoStore(
				this);
		mDMC.clearAllInfo();
	}

	/**
	 * 构造Broadcast,销毁用户中心外其他界面
	 */
	private void sendBroadcastFinishActivity() {
		MpdServiceHelper.sendBroadcastFinishActivity(this);
	}

	@Override
	public void volley_logged_off_error() {
	}

	@Override
	public void volley_modify_password_success() {
	}

	@Override
	public void volley_modify_password_error() {
	}

	@Override
	public void volley_edit_user_info_success() {
	}

	@Override
	public void volley_edit_user_info_error(String string) {
	}

	@Override
	public void volley_refresh_token_success() {
		// Only closes the wait dialog; the user has to repeat the action that failed.
		Logger.i(logTag, "刷新token成功");
		/* 关闭等待窗口 */
		closeWaitDialog();
	}

	@Override
	public void volley_refresh_token_error() {
		Logger.e(logTag, "刷新token失败");
		/* 关闭等待窗口 */
		closeWaitDialog();

		// When the token cannot be refreshed, the session is ended through a log-off request,
		// whose success callback clears stored data.
		if (memberRequest != null && memberInfo != null) {
			showWaitDialog();
			memberRequest.volley_logged_off(this, this.memberInfo
					.getMemberPhone(), memberInfo.getMemberAccessToken());
		}
	}

	@Override
	public void volley_refresh_token_exception() {
		Logger.e(logTag, "刷新token网络异常");
		/* 关闭等待窗口 */
		closeWaitDialog();
	}

	@Override
	public void volley_edit_baby_info_success() {
		/* 关闭等待窗口 */
		closeWaitDialog();

		// Sets the edit flag and closes the screen once the server accepts the change.
		isEditBabyInfoSuccess = true;

		finish();
	}

	@Override
	public void volley_edit_baby_info_error() {
		/* 关闭等待窗口 */
		closeWaitDialog();
	}

	@Override
	public void volley_add_baby_success(String id) {
		/* 关闭等待窗口 */
		closeWaitDialog();

		isAddBabyInfoSuccess = true;
		ViewUtils.showCenterToast_Int(this, R.string.add_success,
				Toast.LENGTH_SHORT);
		// The new id is kept so getCroppedFileName and the portrait upload can use it.
		baby_id = id;
		if (ifEdit) {
			finish();
		} else {
			// If a cropped portrait is waiting, it is uploaded under the new id and the upload
			// callbacks close the screen; without one, the screen closes now.
			if (!TextUtils.isEmpty(cropped_picture_path)
					&& !TextUtils.isEmpty(cropped_picture_name)) {
				uploadPortrait(cropped_picture_path, cropped_picture_name, id);
			} else {
				finish();
			}
		}
	}

	@Override
	public void volley_add_baby_error() {
		closeWaitDialog();
	}

	/**
	 * 查询宝宝信息
	 */
	private void queryBabyInfo(String phone, String baby_id, String access_token) {
		// Sets the shared tag so dismissWaitDialog or onDestroy can cancel this query.
		requestTag = "volley_query_baby_info";
		ViewUtils.showWaitDlg(this, waitDialogHelper, this, R.string.loading);
		// Sends a GET with the member auth headers built from the token; the callbacks run after
		// the activity may already have closed the wait dialog.
		VolleyRequests.RequstGet_String(DMCApplication.getHttpQueues(),
				ApiUrls.query_baby_info(phone, baby_id), requestTag, null,
				MemberHeadersBuilder.volley_member_heards(access_token),
				new ResponseCallback() {
					@Override
					public void onMyError(VolleyError error) {
						VolleyErrorHandler.error(HandleBabyInfoActivity.this, error);
						// Both the general Volley handler and the network error helper get the
						// error; the wait dialog closes either way.
						showQueryBabyInfoError(error);
						closeWaitDialog();
					}

					@Override
					public void onMySuccess(String result) {
						// 解析宝宝信息
						parseBabyInfo(result);
						closeWaitDialog();
					}
				});
	}

	/**
	 * 解析宝宝信息并显示
	 */
	private void parseBabyInfo(String result) {
		// Locals start empty so showBabyInfo skips any value that was never filled.
		String baby_id_str = "", sex_str = "", birthyear_int = "", birthday_int = "", baby_name_str = "", portrait_str = "", province_str = "", city_str = "", relation_str = "";
		// Parsing runs only if the access-data check accepts the response.
		if (MemberAccessDataHandler.success(HandleBabyInfoActivity.this, result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// getString and getInt throw JSONException when a key is missing, so one missing
				// field, even add_address or level whose values are discarded, stops the whole
				// update.
				JSONObject infoObj = jsonObj.getJSONObject("info");

				// 获取数据
				baby_id_str = infoObj.getString("baby_id");
				baby_name_str = infoObj.getString("babyname");
				sex_str = infoObj.getString("sex");
				birthyear_int = infoObj.getString("birthyear");
				birthday_int = infoObj.getString("birthday");
				province_str = infoObj.getString("province");
				city_str = infoObj.getString("city");
				infoObj.getString("add_address");
				relation_str = infoObj.getString("relation");
				portrait_str = infoObj.getString("portrait");
				infoObj.getInt("level");

				// 地区拼接
				String region_temp = "";
				// Builds the region label: with province P and city C it is P plus the province
				// suffix, then "-" and C plus the city suffix; when P equals C, both halves use
				// the city suffix instead.
				if (!TextUtils.isEmpty(province_str)) {
					String province = CommonUtils.getResourceString(this,
							R.string.province);
					region_temp = province_str + province;
					if (!TextUtils.isEmpty(city_str)) {
						if (province_str.equals(city_str)) {
							String city = CommonUtils.getResourceString(this,
									R.string.city);
							region_temp = province_str + city + "-" + city_str
									+ city;
						} else {
							String city = CommonUtils.getResourceString(this,
									R.string.city);
							region_temp += "-" + city_str + city;
						}
					}
				}

				// Only name, sex, province and city are stored in fields; birthday and
				// relationship are shown but not kept, so an edit save leaves them out unless
				// picked again.
				HandleBabyInfoActivity.this.baby_name = baby_name_str;
				HandleBabyInfoActivity.this.sex = sex_str;
				HandleBabyInfoActivity.this.province = province_str;
				HandleBabyInfoActivity.this.city = city_str;
				// Reads the fields just assigned, so the labels match what a save would send.
				showBabyInfo(baby_name, sex, birthyear_int, birthday_int,
						relation_str, region_temp);

				// 获取图像
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						ApiUrls.get_baby_portrait(baby_id_str, portrait_str),
						civ_head_portrait,
						DisplayOptionsFactory
								.getDisplayImageOptions(R.drawable.ic_set_user_info_default_head_portrait));

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showTip(HandleBabyInfoActivity.this, "解析宝宝信息失败, "
						+ e.toString());
			} catch (Exception e) {
				// Any other exception, such as a non-numeric birth year from showBabyInfo, is
				// reported the same way.
				e.printStackTrace();
				CommonUtils.showTip(HandleBabyInfoActivity.this, "解析宝宝信息失败, "
						+ e.toString());
			}
		}
	}

	/**
	 * A null error is ignored; otherwise the message is logged and passed to the network error
	 * helper.
	 */
	private void showQueryBabyInfoError(VolleyError error) {
		if (error != null) {
			Logger.e(logTag, "查询BabyInfo VolleyError : " + error.getMessage());
			NetworkErrorHelper.error(HandleBabyInfoActivity.this, error);
		}
	}

	/**
	 * 提交编辑后的宝宝信息
	 * 
	 * @param babyInfo
	 */
	private void submitEditBabyInfo(BabyInfo babyInfo) {

		// A null BabyInfo stops here with a tip, before the wait dialog opens.
		if (babyInfo == null) {
			CommonUtils.showTip(this, "宝宝信息为空,不能修改");
			return;
		}

		// The wait dialog opens before the id checks, so it is already showing when either tip
		// below appears.
		showWaitDialog();

		// Each missing value gets its own tip, and nothing is sent if either one is missing.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(baby_id)) {
			if (TextUtils.isEmpty(phone)) {
				CommonUtils.showTip(this, "user_id为空，不能编辑baby信息");
			}
			if (TextUtils.isEmpty(baby_id)) {
				CommonUtils.showTip(this, "baby_id为空，不能编辑baby信息");
			}
			return;
		}

		// The edit request uses the intent phone as user id plus the stored token; its result
		// arrives in volley_edit_baby_info_success or _error.
		babyInfoRequest.volley_edit_baby_info(this, phone, baby_id, babyInfo,
				memberInfo.getMemberAccessToken());
	}
}
