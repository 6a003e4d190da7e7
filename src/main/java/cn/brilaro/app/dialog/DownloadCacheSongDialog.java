/*
 * Shows a non-cancelable animated dialog while a remote device caches a song, polls that device
 * for the cache status, and lets the user cancel the job. Showing the dialog posts a query after
 * one second. The Handler sends the status request through CacheNetworkDataHandle, which replies
 * to the same Handler with success or failure messages, and any unfinished state schedules the
 * next query ten seconds later. Finished, failed and cancelled outcomes do not dismiss the dialog
 * themselves; they call DownloadCacheDismissCallback, so the owner has to close it. Dismissing
 * removes queued queries and stops the animation.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;

/**
 * 下载歌曲缓存的对话框
 *
 */
public class DownloadCacheSongDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener{

    private ImageView backgroundImage;
    private TextView hintText;

    /**
     * Created in onCreate; the Handler and the cancel button skip their requests while it is null.
     */
    private CacheNetworkDataHandle cacheRequest;//请求
    /**
     * Shares one switch with the CacheNetworkDataHandle message codes, so these values must stay
     * distinct.
     */
    private final int queryStatusWhat = 1700;//查询缓存状态消息
    /**
     * Set when a cancel request is sent and cleared by either cancel reply, so repeated taps send
     * only one request at a time.
     */
    private boolean cancelling;//是否正在取消
    private Context context;//上下文
    private String songTitle;//歌曲名
    /**
     * Counts status failures whose arg1 is 0. It resets only when the limit is passed, not when a
     * status query succeeds.
     */
    private int retryCount = 0;//查询缓存状态失败后重试的次数
    /**
     * The callback fires on the fourth failure: failures one to three raise the count to 3, and
     * the next failure sees 3, resets it and calls back.
     */
    private int errorCount = 0;//取消缓存失败的次数，达到3次后关闭对话框
    public DownloadCacheSongDialog(@NonNull Context context, String songTitle) {
        super(context, R.style.download_dialog_pro);
        this.context = context;
        this.songTitle = songTitle;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_cache_song);
        setCancelable(false);// 是否可以取消对话框
        // 是否按对话框外面取消对话框
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
        setOnDismissListener(this);
        cacheRequest = new CacheNetworkDataHandle();
        backgroundImage = (ImageView) this.findViewById(R.id.iv_bg_anim);
        // Scales only the Y axis, from 1.0 down to 0.1, around a pivot at the bottom center of the
        // view (x 0.5, y 1.0), and restarts every second.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        mScaleAnimation.setDuration(1000);//设置动画持续时间

        mScaleAnimation.setRepeatMode(Animation.RESTART);

        // Runs until onDismiss clears it.
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
        backgroundImage.startAnimation(mScaleAnimation);

        TextView songTitleView = (TextView) this.findViewById(R.id.tv_song_title);
        hintText = (TextView) this.findViewById(R.id.tv_hint_wait);
        CommonUtils.showTextViewContent(songTitleView, songTitle);

        Button cancel = (Button) this.findViewById(R.id.btn_cancel_download);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cancelling) {//防止重复点击
                    if (cacheRequest != null) {
                        // The reply arrives on handler as MSG_CANCEL_CACHE_FILE_SUCCESS or
                        // MSG_CANCEL_CACHE_FILE_FAILURE, and both cases reset cancelling.
                        cacheRequest.volley_cancel_cache_file(context, handler, ProtocolApi.getDeviceIP());
                        // Set only when a request was actually sent.
                        cancelling = true;
                    }
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (handler != null) {
            // Removes only queued poll messages, which ends the loop started in onShow.
            handler.removeMessages(queryStatusWhat);
        }
        if (backgroundImage != null) {
            backgroundImage.clearAnimation();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (handler != null) {
            // The first query is sent one second after the dialog appears; later queries are
            // scheduled from the status replies.
            handler.sendEmptyMessageDelayed(queryStatusWhat, 1000);
        }
    }

    /**
     * 下载缓存歌曲的回调
     */
    public interface DownloadCacheDismissCallback {
        void onDownLoadCacheDialogDismiss();
    }

    private DownloadCacheDismissCallback dismissCallback;

    /**
     * 下载缓存歌曲的回调的监听器
     *
     * @param callback
     */
    public void setICallBackDismiss(DownloadCacheDismissCallback callback) {
        // Without a listener, finished or failed states only stop the polling and the dialog stays
        // open.
        this.dismissCallback = callback;
    }

    /**
     * 开始循环查询缓存状态的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case queryStatusWhat://查询状态
                    if (cacheRequest != null)
                        cacheRequest.volley_get_cache_file_status(context, handler, ProtocolApi.getDeviceIP());
                    break;
                case CacheNetworkDataHandle.MSG_GET_CACHE_FILE_STATUS_SUCCESS://请求缓存成功(volley_get_cache_file_status成功时的handle)
                    // For this code, msg.obj is expected to be a CacheFileInfo.
                    CacheFileInfo info = (CacheFileInfo) msg.obj;
                    int status = info.getStatus();
                    switch (status) {
                        // Status 0 and status 5 both count as finished, and no further query is
                        // scheduled.
                        case 0:
                        case 5://缓存完成
                            ViewUtils.showCenterToast_String(context, "缓存完成", Toast.LENGTH_SHORT);
                            if (dismissCallback != null) {
                                dismissCallback.onDownLoadCacheDialogDismiss();
                            }

                            break;
                        case 1://缓存发生错误
                            ViewUtils.showCenterToast_String(context, "缓存出错, code:" + info.getErrorno(), Toast.LENGTH_SHORT);
                            if (dismissCallback != null) {
                                dismissCallback.onDownLoadCacheDialogDismiss();
                            }

                            break;
                        // Any other status is treated as still running and is polled again in ten
                        // seconds.
                        default:
                            sendEmptyMessageDelayed(queryStatusWhat, 10000);

                            break;
                    }
                    break;
                case CacheNetworkDataHandle.MSG_GET_CACHE_FILE_STATUS_FAILURE://请求缓存失败(volley_get_cache_file_status失败时的handle)
                    // A failure with arg1 0 is retried up to three times, ten seconds apart; a
                    // nonzero arg1 ends the polling at once and shows the code. For example, three
                    // failures with arg1 0 schedule three retries, and a fourth calls the callback
                    // without a toast.
                    if (retryCount < 3 && msg.arg1 == 0) {
                        sendEmptyMessageDelayed(queryStatusWhat, 10000);//请求缓存失败可以重试3次
                        retryCount++;
                    } else {
                        retryCount = 0;
                        if (msg.arg1 != 0) {
                            ViewUtils.showCenterToast_String(context, "获取缓存状态失败, code:" + msg.arg1, Toast.LENGTH_SHORT);
                        }
                        if (dismissCallback != null) {
                            dismissCallback.onDownLoadCacheDialogDismiss();
                        }
                    }


                    break;
                case CacheNetworkDataHandle.MSG_CANCEL_CACHE_FILE_SUCCESS://取消缓存成功(volley_cancel_cache_file成功时的handle)
                    // msg.obj carries the text shown to the user.
                    ViewUtils.showCenterToast_String(context, (String) msg.obj, Toast.LENGTH_SHORT);
                    cancelling = false;
                    if (dismissCallback != null) {
                        dismissCallback.onDownLoadCacheDialogDismiss();
                    }

                    break;
                case CacheNetworkDataHandle.MSG_CANCEL_CACHE_FILE_FAILURE://取消缓存失败
                    if (msg.arg1 == 0) {
                        ViewUtils.showCenterToast_String(context, "取消缓存任务失败！", Toast.LENGTH_SHORT);
                    } else {
                        ViewUtils.showCenterToast_String(context, "取消缓存任务失败, code:" + msg.arg1, Toast.LENGTH_SHORT);
                    }
                    cancelling = false;
                    if (errorCount >= 3) {
                        errorCount = 0;
                        if (dismissCallback != null) {
                            dismissCallback.onDownLoadCacheDialogDismiss();
                        }

                    } else {
                        errorCount++;
                    }

                    break;
            }
        }
    };
}
