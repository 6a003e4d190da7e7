/*
 * Shows a non-cancelable progress dialog that downloads an APK with the afinal FinalHttp client
 * into the app's external files directory, then compares the file's MD5 with the expected value
 * and starts installation. onCreate does all the work: it deletes any earlier file at that path,
 * starts the download, and wires the cancel button to stop the task. The download callbacks update
 * the percentage text, show tips, and close the dialog through dismissIfActive, which needs the
 * Context to be an Activity. Only the (Context, url, md5) constructor sets the URL and the
 * expected MD5.
 */
package cn.brilaro.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * 下载apk安装包的对话框
 * 
 */
public class DownloadApkDialog extends Dialog implements DialogInterface.OnShowListener{

	/**
	 * Used for resources and tips, and cast to Activity in dismissIfActive, so it must be an
	 * Activity.
	 */
	private Context context = null;

	private RelativeLayout contentLayout;
	

    TextView progressText;
	
	private Button cancelButton;

	private String downloadUrl = "";//接口提供的apk下载地址
	/**
	 * Compared case-insensitively with the digest computed after the download; on a mismatch the
	 * user sees a retry tip and nothing is installed.
	 */
	private String expectedMd5 = "";//接口提供的apk的md5值
	private int index = 0;
	private int controlWay = 0;
	private static final String TAG = "DownLoadApkDialog";

	public DownloadApkDialog(Context context, int width, int height) {
		super(context, R.style.download_dialog_pro);
		this.context = context;
		this.index = width;
	}

	public DownloadApkDialog(Context context, int width, int height,
			int controlWay) {
		super(context, R.style.download_dialog_pro);
		this.context = context;
		this.index = width;
		this.controlWay = controlWay;
	}

	public DownloadApkDialog(Context context, String url, String md5) {
		super(context, R.style.download_dialog_pro);
		this.context = context;
		downloadUrl = url;
		expectedMd5 = md5;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_apk);
		setCancelable(false);// 是否可以取消对话框
		// 是否按对话框外面取消对话框
		setCanceledOnTouchOutside(false);
		this.setOnShowListener(this);
		contentLayout = (RelativeLayout) this.findViewById(R.id.rlyt_parent_content);
		// 界面控件

		progressText = (TextView) this.findViewById(R.id.tv_progress);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel_download);
		//apk文件路径
		String path = new File(context.getExternalFilesDir(null), "beebp.apk").getAbsolutePath();
		final File file = new File(path);
		// An old file is removed before the download starts with its third argument false, so a
		// stale APK is never checked or installed.
		if(file.exists())file.delete();
		//使用afinal框架去下载弹出进度条，下载apk
		final HttpHandler<File> downloadTask = new FinalHttp().download(downloadUrl, path, false, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						//下载失败的操作
						CommonUtils.showTip(context, R.string.download_failed);//提示下载的app安装包失败
						// A partly written file is removed so the next attempt starts from
						// nothing.
						if (file.exists()) {// 如果文件存在的话，删除它，可能下载的不完整
							file.delete();
						}
						dismissIfActive();
					}

					@SuppressLint("DefaultLocale")
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						//下载中的进度设置
						int percent = (int) (current == count || current == 0 ? 100 : 1.0f*current/count*100);
						if(progressText != null)progressText.setText(percent + "%");
					}

					@Override
					public void onStart() {
						super.onStart();
						//开始下载的操作
						CommonUtils.showTip(context, R.string.download_start);//提示开始下载的app安装包
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						//下载成功的操作
						dismissIfActive();
						String hasMd5 = CommonUtils.checkMd5(t.getAbsoluteFile()+ "").toString();
						if(expectedMd5.equalsIgnoreCase(hasMd5)){
							//服务器上的md5与下载下来的一致，表明下载完成
							CommonUtils.showTip(context, R.string.download_complete);//提示apk下载完成
							File apkfile = new File(t.getAbsoluteFile() +"");
							// If installing throws, a toast asks the user to update by hand and
							// the app market page for this package is opened.
							try {
								CommonUtils.installApk(context, apkfile);//安装app安装包
							} catch (Exception e) {
								 ViewUtils.showCenterToast_String(context,"自动安装出错，请使用应用市场手动更新", Toast.LENGTH_SHORT);
								 CommonUtils.toMarket(context, CommonUtils.getPackageName(context), null);//跳入应用市场手动更新
							}
						}else{
							//服务器上的md5与下载下来的不一致，表明下载出现错误
							CommonUtils.showTip(context, R.string.download_error_please_download_again);//提示下载出现错误，请再次下载
						}
					}
				});
		
		// Any touch event, not only a click, stops the download and closes the dialog; returning
		// true consumes the event.
		cancelButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(downloadTask != null){
					downloadTask.stop();//停止下载apk文件
				}
				dismissIfActive();
				return true;
			}
		});

	}

	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onShow(DialogInterface dialog) {
		
	}
	
	/**
	 * Dismisses only while the hosting Activity is not finishing; the cast throws if the Context
	 * is not an Activity.
	 */
	private void dismissIfActive() {
		if (context != null && !((Activity) context).isFinishing()) {
			dismiss();
		}
	}
}
