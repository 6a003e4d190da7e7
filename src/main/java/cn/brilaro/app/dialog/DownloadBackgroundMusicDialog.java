/*
 * Shows a non-cancelable dialog that downloads background music from downloadUrl to savePath with
 * afinal FinalHttp and displays a percentage while it loads. The download starts in onCreate, and
 * its handler is kept in downloadTask so that dismiss can stop it. Success and failure both close
 * the dialog through dismissIfActive. Only the (Context, url, savePath) constructor sets the
 * source and the target; the other two keep the empty defaults.
 */
package cn.brilaro.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * 下载背景音乐的对话框
 * 
 */
public class DownloadBackgroundMusicDialog extends Dialog implements DialogInterface.OnShowListener{

	private Context context = null;

	private RelativeLayout contentLayout;
	

    TextView progressText;
	
	private String downloadUrl = "";//背景音乐的下载地址
	private String savePath = "";//背景音乐的保存路径

	private static final String TAG = "DownLoadBackgroundMusicDialog";

	/**
	 * Null until onCreate starts the download; dismiss stops it when it is set, so closing the
	 * dialog from any path halts the transfer.
	 */
	private HttpHandler<File> downloadTask = null;
	public DownloadBackgroundMusicDialog(Context context, int width, int height) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public DownloadBackgroundMusicDialog(Context context, int width, int height,
			int controlWay) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public DownloadBackgroundMusicDialog(Context context, String url,String savePath) {
		super(context, R.style.CustomDialog);
		this.context = context;
		downloadUrl = url;
		this.savePath = savePath;
	}

	/**
	 * 关闭的时候，停止下载背景音乐
	 */
	@Override
	public void dismiss() {
		// stop runs after every dismiss, including the one made on success, when the transfer has
		// already ended.
		super.dismiss();
		if(downloadTask != null){
			downloadTask.stop();//停止下载
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_background_music);
		setCancelable(false);// 是否可以取消对话框
		// 是否按对话框外面取消对话框
		setCanceledOnTouchOutside(false);
		this.setOnShowListener(this);
		contentLayout = (RelativeLayout) this.findViewById(R.id.rlyt_parent_content);
		// 界面控件

		progressText = (TextView) this.findViewById(R.id.tv_progress);
		//使用afinal框架去下载弹出进度条，下载背景音乐
		downloadTask = new FinalHttp().download(downloadUrl, savePath, false, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						//下载失败的操作
						CommonUtils.showTip(context, R.string.download_failed);//下载失败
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
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						//下载成功的操作
						dismissIfActive();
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
	 * Closes only while the hosting Activity is not finishing; the cast requires the Context to be
	 * an Activity.
	 */
	private void dismissIfActive() {
		if (context != null && !((Activity) context).isFinishing()) {
			dismiss();
		}
	}
}
