/*
 * Shows a volume slider that sets the device volume through DeviceConnectManager from seek bar
 * drags and the hardware volume keys, and hides itself after inactivity. volume is static, so the
 * last level is shared by every instance and survives between dialogs. While shown, the dialog
 * registers itself as the volume callback of a BasicActivity or ControlPlayerActivity host, so
 * volumes reported from elsewhere move the slider. allowAutoAdjust blocks those updates during
 * user input and for about two seconds after it. The handler drives both the delayed hide,
 * controlled by autoHide, and message 8, which re-enables reported updates.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.SeekBar;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.ControlPlayerActivity;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

/**
 * 音量增减的Dialog
 *
 */
public class VolumeDialog extends Dialog implements BasicActivity.VolumeCallback, ControlPlayerActivity.VolumeCallback {

    private Context context;
    private SeekBar volumeBar;

    /**
     * Static, so it is shared by all instances; the three-argument constructor changes the
     * starting level for every dialog.
     */
    private static int volume;// 音量
    private final String TAG = "VolumeDialog";
    /**
     * Handled in the same switch as 8, 3010 and 3011, so it must stay distinct from them.
     */
    private final int dismissMessage = 1;// 关闭音量调节器（这里指的是关闭音量对话框）的消息
    /**
     * Each key press moves the level by 8 before clamping; for example, 96 + 8 = 104 is stored as
     * 100.
     */
    private final int volumeStep = 8;// 音量增减步进

    public VolumeDialog(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * 处理隐藏对话框及远程控制结果等消息的handler
     */
    private Handler handler;
    /**
     * 音量自动隐藏
     */
    private boolean autoHide = true;

    /**
     * 是否允许自动调整音量
     */
    private  boolean allowAutoAdjust = true;
    /**
     * 应用音量到设备改变
     */
    private void applyVolume() {
        Logger.i(TAG, "### 设置mpd的音量为：" + volume);
        // Clamps the static volume to the range 0–100 in place, so after this call the stored
        // level always lies in that range.
        if (volume > 100) {
            volume = 100;
            Logger.i(TAG, "current_volume大于100，强制设置成100");
        }

        if (volume < 0) {
            volume = 0;
            Logger.i(TAG, "current_volume小于0，强制设置成0");
        }
        DeviceConnectManager.setVolume(context, volume);
    }

    /**
     * 设置滑动时的逻辑
     */
    private void setupSeekBarListener() {
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs once when the finger lifts. It applies the final position, re-enables
                // reported updates after 2 s through message 8, and queues a hide message. Because
                // autoHide is set false here, that message only restarts the two-second countdown.
                int current_volume = seekBar.getProgress();
                Logger.i(TAG, "### 滑动停止的音量 ： " + current_volume);
                volume = current_volume;
                applyVolume();
                CommonUtils.customSendEmptyMessageDelayed(handler, 8, 2000);
                CommonUtils.customSendEmptyMessage(handler, dismissMessage);
                autoHide = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar clears every pending message, including the hide and message 8,
                // so the dialog stays open and reported volumes are ignored until the finger
                // lifts.
                cancelPendingMessages();
                allowAutoAdjust = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Fires for user drags and for setProgress calls alike; it only redraws the bar,
                // and the volume is sent on release.
                int current_volume = seekBar.getProgress();//音量大小
                Logger.i(TAG, "### 当前音量 ： " + current_volume);

                if (current_volume < 1) {//音量小于1时按0处理
                    current_volume = 0;
                }

                updateProgress(current_volume);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_volume);
        bindViews();
        // Order matters: the views must be bound before the seek bar is set up, and the handler
        // must exist before the listeners can post to it.
        initSeekBar();
        initHandler();
        setupSeekBarListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent arg1) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                // A key press steps the level, clamps and sends it, redraws the bar, clears
                // pending messages, then queues a hide that restarts the 2 s countdown because
                // autoHide is set false right after.
                volume += volumeStep;//加音量
                applyVolume();
                updateProgress(volume);
                cancelPendingMessages();//取消发送隐藏dialog的消息
                CommonUtils.customSendEmptyMessage(handler, dismissMessage);
                autoHide = false;
                Logger.i(TAG, "### 加音量++");
                // Returning true marks the key as handled here, so it is not passed on.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volume -= volumeStep;//减音量
                applyVolume();
                updateProgress(volume);
                cancelPendingMessages();//取消发送隐藏dialog的消息
                CommonUtils.customSendEmptyMessage(handler, dismissMessage);
                autoHide = false;
                Logger.i(TAG, "### 减音量--");
                return true;

            default:
                break;

        }
        return super.onKeyDown(keyCode, arg1);

    }


    @Override
    public void show() {

        super.show();
        // Registers this dialog for volume reports only while it is shown; dismiss clears the
        // registration.
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).setIcallBackVolume(this);
        } else if (context instanceof ControlPlayerActivity) {
            ((ControlPlayerActivity) context).setIcallBackVolume(this);
        }

        Logger.i(TAG, "### 显示音量对话框" + volume);
        // Shows the last stored level and schedules the first hide in 2 s.
        updateProgress(volume);
        CommonUtils.customSendEmptyMessageDelayed(handler, dismissMessage, 2000);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.i(TAG, "### 关闭音量对话框");
        // Reset so the next show accepts a reported volume right away.
        allowAutoAdjust = true;
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).setIcallBackVolume(null);
        } else if (context instanceof ControlPlayerActivity) {
            ((ControlPlayerActivity) context).setIcallBackVolume(null);
        }

    }

    /**
     * 音量变化回调
     */
    @Override
    public void volume(int volume) {

        // The reported value is stored even when the slider is not redrawn, so the next key press
        // steps from it.
        VolumeDialog.volume = volume;
        // Only the first report is drawn; it then blocks further reports until message 8 arrives 2
        // s later.
        if (allowAutoAdjust) {
            Logger.i(TAG, "###t 自动调整音量:" + VolumeDialog.volume);
            allowAutoAdjust = false;
            updateProgress(VolumeDialog.volume);
            CommonUtils.customSendEmptyMessageDelayed(handler, 8, 2000);
        }


    }

    private void initSeekBar() {
        volumeBar.setMax(100);
        updateProgress(volume);
    }

    private void bindViews() {
        volumeBar = (SeekBar) findViewById(R.id.sb_volume);
    }

    private void cancelPendingMessages() {
        if (handler != null) {
            // Removes every callback and message on this handler, not only the hide.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initHandler() {
        // The handler is created only once per instance, even if onCreate runs again.
        if (handler != null) {
            return;
        }
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case dismissMessage:
                        // When autoHide is false, a hide message does not dismiss; it sets
                        // autoHide to true and reposts itself after 2 s, so each input pushes the
                        // hide back by one cycle.
                        if (autoHide) {
                            dismissDialog();
                        } else {
                            autoHide = true;
                            CommonUtils.customSendEmptyMessageDelayed(handler, dismissMessage, 2000);
                        }
                        break;
                    case 8:
                        allowAutoAdjust = true;
                        break;
                    // Codes 3010 and 3011 are only logged here.
                    case 3010:
                        Logger.e(TAG, "执行远程控制命令成功");
                        break;
                    case 3011:
                        Logger.e(TAG, "远程控制命令出错：" + msg.obj);
                        break;
                }
                return true;
            }
        });
    }


    private void dismissDialog() {
        dismiss();
    }

    private void updateProgress(int progress) {
        if (volumeBar != null) {
            volumeBar.setProgress(progress);
        } else {
            Logger.e(TAG, "sb_volume == null");
        }
    }

    public VolumeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public VolumeDialog(Context context, int theme, int current_volume) {
        super(context, theme);
        this.context = context;
        // Writes the shared static level, so it also changes the value for any other instance.
        volume = current_volume;

    }
}
