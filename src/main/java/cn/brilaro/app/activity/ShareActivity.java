/*
 * Lets the user attach an image from the camera or gallery, preview it, type text, and send both
 * to the timeline screen of the app with package com.tencent.mm. PhotoSourceChooser calls back
 * into selection_from_camera or selection_from_gallery, each starting an activity whose result
 * lands in onActivityResult, where the Uri joins image_uris and the add and delete buttons swap.
 * The share button passes image_uris and the text to the Uri overload of shareWechatCircle, which
 * launches the target screen under REQUEST_CODE_SHARE. When that screen returns, its result code
 * is passed to this activity's caller and the screen closes. image_uri survives recreation through
 * the saved state.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.view.PhotoSourceChooser;

import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分享图片到微信朋友圈
 */
public class ShareActivity extends AppCompatActivity implements
		PhotoSourceChooser.PhotoSourceListener, View.OnClickListener
{
	
	private static final String TAG = "ShareActivity";
	// 分享界面的请求码
	public static final int REQUEST_CODE_SHARE = 1230;
	
	// 顶部返回按钮
	private ImageView iv_back;
	// 输入框
	private EditText input_et;
	// 预览图片
	private ImageView iv_1;
	// 加号按钮，点击选择图片进行分享
	private ImageView iv_add;
	// 删除按钮，点击清空选择
	private ImageView iv_delete;
	// 分享按钮
	private View layout_share;
	
	// 分享图片所在的目录路径
	private File share_dir;
	// 图片选取的结果
	private ArrayList<Uri> image_uris;
	// 拍照图片的Uri
	private Uri image_uri;
	// 存放在目录下相机获取图片的名字
	private String image_name;
	// 自己封装的选择拍照片还是相册的Dialog
	private PhotoSourceChooser customPhotoSourceChooser;
	// 日期的模板
	private SimpleDateFormat date_format_last = new SimpleDateFormat(
		"yyyyMMddHHmmss", Locale.CHINA);
	
	@Override
	public void selection_from_camera()
	{
		Logger.i(TAG, "selection_from_camera");
		// 拍照操作
		image_name = date_format_last.format(new Date());
		// The photo is named with a 14-digit timestamp from date_format_last and stored under
		// share_dir; its Uri is kept in image_uri because the camera writes to it and
		// onActivityResult reads it back under request code 1000, the only marker of a camera
		// result.
		File file = new File(share_dir, image_name + ".jpg");
		image_uri = CommonUtils.getUriForFile(this, file);
		// 指明要启动的是相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
		startActivityForResult(intent, 1000);
	}
	
	@Override
	public void selection_from_gallery()
	{
		Logger.i(TAG, "selection_from_gallery");
		// The gallery pick returns under Crop.REQUEST_PICK and is handled in onActivityResult.
		Crop.pickImage(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Crop.REQUEST_PICK is the request code checked for the Crop library's gallery pick; data is
		// assumed non-null when the result is OK.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK)
		{
			// 从相册选取的图片
			Uri cropImageUri = data.getData();
			// At target version 1380 or above the list is emptied first so only this pick is
			// shared; below that picks accumulate while the preview shows only the latest.
			if (CommonUtils.getVersionCode(this, "com.tencent.mm") >= 1380)
			{
				image_uris.clear();
			}
			image_uris.add(cropImageUri);
			iv_1.setImageURI(cropImageUri);
			CommonUtils.setViewVisibilityState(iv_add, View.GONE);
			CommonUtils.setViewVisibilityState(iv_delete, View.VISIBLE);
		}
		else if (requestCode == 1000)
		{
			// A cancelled capture adds nothing; image_uri keeps the path chosen before the camera
			// opened but it never enters the list.
			if (resultCode == RESULT_OK)
			{
				if (CommonUtils.getVersionCode(this, "com.tencent.mm") >= 1380)
				{
					image_uris.clear();
				}
				image_uris.add(image_uri);
				iv_1.setImageURI(image_uri);
				CommonUtils.setViewVisibilityState(iv_add, View.GONE);
				CommonUtils.setViewVisibilityState(iv_delete, View.VISIBLE);
			}
		}
		else if (requestCode == ShareActivity.REQUEST_CODE_SHARE)
		{
			// The share screen's result code goes straight to this activity's caller, whatever its
			// value.
			Logger.i(TAG, "\u5206\u4eab\u7ed3\u679c\uff1a" + resultCode);
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 设置图片
			case R.id.iv_add:
				customPhotoSourceChooser.showChoosePictureSourceView();
				break;
			// 清空选择
			case R.id.iv_delete:
				// After clearing, a share tap does nothing, since shareWechatCircle returns early
				// on an empty list.
				image_uris.clear();
				iv_1.setImageDrawable(null);
				CommonUtils.setViewVisibilityState(iv_add, View.VISIBLE);
				CommonUtils.setViewVisibilityState(iv_delete, View.GONE);
				break;
			// 返回按钮
			case R.id.iv_back:
				closeActivity();
				break;
			// 分享
			case R.id.layout_share:
				shareImages();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		initData();
		initListener();
		if (savedInstanceState != null)
		{
			// Restores the camera output Uri if the activity was rebuilt while the camera was
			// open; the system calls onActivityResult after onCreate, so the camera branch then
			// finds it.
			image_uri = savedInstanceState.getParcelable("image_uri");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("image_uri", image_uri);
	}
	
	/**
	 * 初始化ui
	 */
	private void initView()
	{
		// 顶部返回按钮
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 输入框
		input_et = (EditText) findViewById(R.id.input_et);
		// 预览图片
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		// 加号按钮，点击选择图片进行分享
		iv_add = (ImageView) findViewById(R.id.iv_add);
		// 删除按钮，点击清空选择
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		// 分享按钮
		layout_share = findViewById(R.id.layout_share);
		// 自定义选择dialog
		customPhotoSourceChooser = new PhotoSourceChooser(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 分享图片的保存目录
		String SHARE_DIR_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/vendor/vendor_share/";
		
		// The directory under external storage holds camera photos and is created on first use.
		share_dir = new File(SHARE_DIR_PATH);
		if (!share_dir.exists())
		{
			share_dir.mkdirs();
		}
		image_uris = new ArrayList<Uri>();
	}
	
	/**
	 * 设置事件
	 */
	private void initListener()
	{
		// 返回
		iv_back.setOnClickListener(this);
		// 设置图片
		iv_1.setOnClickListener(this);
		// 添加图片
		iv_add.setOnClickListener(this);
		// 删除选择图片
		iv_delete.setOnClickListener(this);
		// 分享图片
		layout_share.setOnClickListener(this);
		// 监听图片来源选择事件
		customPhotoSourceChooser.setIChoosePictureSource(this);
	}
	
	/**
	 * The back key and the back button both go through closeActivity, which finishes without
	 * setting a result, so the caller sees RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 点击返回的时候，关闭分享界面
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 关闭分享界面
	 */
	private void closeActivity()
	{
		finish();
	}
	
	// 将输入的文字和选取的图片分享到微信朋友圈
	private void shareImages()
	{
		// 要分享的文本信息
		String share_words = input_et.getText().toString();
		
		// 调用新方法直接分享到朋友圈
		shareWechatCircle(image_uris, share_words);
	}
	
	/**
	 * 使用优盟分享到微信朋友圈:
	 * 
	 * @param textContent
	 * @param image
	 */
	public void shareWechatCircle(String textContent, File image)
	{
		// Shares one image file and text through Umeng's ShareAction to the timeline platform;
		// only success sets RESULT_OK and finishes, while errors and cancels just log and leave
		// the screen open.
		UMImage umImage = new UMImage(this, image);
		UMShareListener umShareListener = new UMShareListener()
		{
			@Override
			public void onResult(SHARE_MEDIA platform)
			{
				Logger.i(TAG, "\u5206\u4eab\u6210\u529f\uff01");
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t)
			{
				Logger.i(TAG, "\u5206\u4eab\u5931\u8d25\uff0c" + t.getMessage());
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform)
			{
				Logger.i(TAG, "\u5206\u4eab\u53d6\u6d88\uff01");
			}
		};
		// 创建一个shareAction对象
		new ShareAction(this).withText(textContent).withMedia(umImage)
			.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
			.share();
	}
	
	/**
	 * 通过系统分享意图，将图片分享到朋友圈
	 * 
	 * @param image_paths
	 */
	public void shareWechatCircle(List<String> image_paths, String textWord)
	{
		// 判断图片文件是否存在。如果存在才进行内容的填充
		if (image_paths == null || image_paths.size() == 0)
		{
			return;
		}
		
		// 微信检查是否有安装
		if (DMCApplication.getIWXAPI(getApplicationContext()).isWXAppInstalled())
		{
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			// 遍历传递过来的集合，将图片path转换成uri，放入到自己定义的uri集合中
			for (String path : image_paths)
			{
				// Paths whose files no longer exist are skipped; if none remain the method returns
				// without any tip.
				File file = new File(path);
				if (file.exists())
				{
					imageUris.add(CommonUtils.getUriForFile(this, file));
				}
			}
			
			// 如果遍历拿到的imageuris的size为0.就直接return
			if (imageUris.size() == 0)
			{
				return;
			}
			
			// 这个是发送多张图的
			if (CommonUtils.getVersionCode(this,
				"com.tencent.mm") < 1380)
			{
				// 1 用意图的action方式，识别发送多张图
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				// 2 设置放入的extra，分享多张图片
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					imageUris);
			}
			else
			{
				// At version 1380 or above only the first Uri is sent with ACTION_SEND; below that
				// all of them go with ACTION_SEND_MULTIPLE.
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
			}
			intent.setType("image/*");
			// 设置发送的描述信息，分享的时候要加上的文字
			intent.putExtra("Kdescription", textWord);
			// The text rides in the Kdescription extra, and the outcome comes back to
			// onActivityResult under REQUEST_CODE_SHARE.
			startActivityForResult(intent, ShareActivity.REQUEST_CODE_SHARE);
		}
		else
		{
			// 检查用户没有安装微信，提示要求先安装微信
			CommonUtils.showTip(this, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
		}
	}
	
	/**
	 * 通过系统分享意图，将图片分享到朋友圈
	 */
	public void shareWechatCircle(ArrayList<Uri> imageUris, String textWord)
	{
		// 判断图片列表是否为空。
		if (imageUris == null || imageUris.size() == 0)
		{
			// An empty list returns with no tip, so tapping share with no image chosen does
			// nothing.
			return;
		}

		// 判断手机是否安装微信应用，如果没有安装，则提示用户先安装微信应用
		if (DMCApplication.getIWXAPI(getApplicationContext()).isWXAppInstalled())
		{
			Intent intent = new Intent();
			// The read grant lets the receiving app open content Uris in the list, such as the
			// camera Uri built by CommonUtils.getUriForFile.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);

			// 这个是发送多张图的
			if (CommonUtils.getVersionCode(this, "com.tencent.mm") < 1380)
			{
				// 分享多张图片
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}
			else
			{
				intent.setAction(Intent.ACTION_SEND);
				// For example, three chosen images at version 1200 are all sent, while at version
				// 1380 only the first is sent.
				intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
			}
			intent.setType("image/*");
			intent.putExtra("Kdescription", textWord);
			startActivityForResult(intent, REQUEST_CODE_SHARE);
		}
		else
		{
			// 检查用户没有安装微信，提示要求先安装微信
			CommonUtils.showTip(this, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
		}
	}
}
