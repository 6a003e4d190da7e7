/*
 * Base screen that the other activities extend. On creation it styles the status bar, starts push
 * handling, registers a receiver that closes the screen on a FINISH_APP broadcast, and builds the
 * VIP request helper and the member store. VIP state lives in static fields of VipApi;
 * checkVipInfo reads them to choose between a free VIP offer, a renew prompt or a fresh status
 * request, and keeps per-stage reminder records in shared preferences. Volume keys open a volume
 * dialog when a device is connected, while subclasses can call stepVolumeAndSendToBox instead.
 * onDestroy unregisters the receiver and dismisses every dialog still referenced.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.mpd.MpdClientService;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.dialog.ConfirmEnableFreeVipDialog;
import cn.brilaro.app.dialog.FreeVipDialog;
import cn.brilaro.app.dialog.PaySuccessDialog;
import cn.brilaro.app.dialog.RenewVipDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dialog.VolumeDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.pojo.VipInfo;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("all")
public class BasicActivity extends FragmentActivity implements StandardSelectDialog2.StandardSelectCallback2 {

    /**
     * Preferences file for the renew-reminder records. The two keys below get a stage number from
     * 1 to 4 appended, e.g. stage_date3 and stage_count3.
     */
    public static final String XMLY_VIP_RENEW_HINT_XML = "xmly_vip_renew_hint_xml";
    public static final String BASE_KEY_STAGE_COUNT = "stage_count";
    public static final String BASE_KEY_STAGE_DATE = "stage_date";


    /**
     * Built in initHandler and passed to VipApi requests; its callback returns true for every
     * message.
     */
    private Handler handler;
    private VipApi vipManager;
    private MemberInfoStore memberManager;
    public static boolean IS_RENEW = false;


    /**
     * Set through setIcallBackVolume; setVolumeSeekBar forwards levels to it and does nothing
     * while it is null.
     */
    private VolumeCallback volumeCallback;
    private VolumeDialog volumeDialog;//显示音量

    private FreeVipDialog freeVipHintDialog;

    private ConfirmEnableFreeVipDialog enableVipDialog;

    private PaySuccessDialog vipSuccessDialog;

    private RenewVipDialog renewVipDialog;

    /**
     * Unlike the other dialogs, this one is cleared on dismiss, so the next showHintOpenGPSInfoDlg
     * builds a new one.
     */
    private StandardSelectDialog2 gpsDialog;


    public void initImmersionBar() {
        // Uses dark status bar text on a white bar where the device supports it; otherwise the bar
        // is black.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black)
                    .fitsSystemWindows(true).statusBarColor(R.color.white).init();
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black).init();
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        PushAgent.getInstance(this).onAppStart();
        // Uses the one-argument overload below, which sets receiverRegistered so that onDestroy
        // knows to unregister.
        registerReceiver(finishReceiver);
        initHandler();

        // Both helpers are created only here, so requestVipStatus and checkVipInfo depend on
        // onCreate having run.
        vipManager = new VipApi();
        memberManager = new MemberInfoStore(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Every dialog still referenced is dismissed, so none stays attached to the destroyed
        // window.
        unRegisterReceiverBasicActivity();
        dismissVolumeDialog();
        dismissFreeVipDialog();
        dismissEnableVipDialog();
        dismissVipSuccessDialog();
        dismissRenewVipDialog();
        dismissGpsDialog();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        });
    }

    /********************
     *
     * 支付-VIP ,权限获取
     *
     ********************/
    /**
     * 获取VIP状态
     */
    private void requestVipStatus() {
        // No request is sent without a connected device; otherwise the result is delivered to
        // handler.
        if (!DeviceConnectManager.isConnectDevice()) {
            return;
        }
        vipManager.getVIPStatusAndPurchasedAlbums(this, handler, memberManager.getMemberPhone(),
                memberManager.getMemberAccessToken());
    }

    /**
     * 检查 到期状态
     */
    public void checkVipInfo(VipFreeCallback listener, RenewVipDialog.RenewVipConfirmListener callback) {
        // Reads state kept statically by VipApi, so the outcome depends on whatever VipApi last
        // stored.
        boolean isVip = VipApi.IS_XMLY_VIP;
        boolean freeShow = VipApi.IS_XMLY_FREE_SHOW;

        if (!isVip) {
            // 不是VIP
            if (freeShow) {
                // 可以免费领取
                hintGetFreeVipDialog(listener);
            }
        } else {
            // 是vip
            try {
                if (VipApi.VIP_INFO != null) {
                    // Each entry of type xmly is checked, and an early return inside ends the
                    // whole check.
                    for (VipInfo info : VipApi.VIP_INFO) {
                        if (TextUtils.equals(info.getVip_type(), "xmly")) {
                            String last_date = info.getLast_date();// 到期日期

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 当前日期

                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);// 到期日期
                            // last_date must be in yyyy-MM-dd HH:mm:ss form. A ParseException
                            // jumps to the catch below and skips all remaining checks.
                            Date endDate = sdf1.parse(last_date);

                            // Today in yyyy-MM-dd form, matched against the days already recorded
                            // for a stage.
                            String currentDate = sdf.format(new Date());// 当前日期
                            float currentDiff = CommonUtils.countDate(endDate);// 与当前日期相差天数
                            // When countDate gives a negative difference, a new status request is
                            // sent and no dialog is shown.
                            if (currentDiff < 0) {
                                requestVipStatus();
                                return;
                            }
                            currentDiff = Math.abs(currentDiff);
                            SharedPreferences sp = getSharedPreferences(XMLY_VIP_RENEW_HINT_XML, MODE_PRIVATE);
                            SharedPreferences.Editor e = sp.edit();
                            // Below 2 the renew prompt appears on every call and the per-stage
                            // records are left untouched; for example, a difference of 1.5 shows
                            // the dialog and returns.
                            if (currentDiff < 2) {
                                // 提示续费
                                showRenewVipDialog(last_date, callback);
                                return;
                            } else {
                                int stage;
                                // Bands run from near to far: a difference of 10 lies in [9,16)
                                // and gives stage 3, while 30 or more shows nothing.
                                if (currentDiff < 9) {
                                    // 阶段4
                                    stage = 4;
                                } else if (currentDiff < 16) {
                                    // 阶段3
                                    stage = 3;
                                } else if (currentDiff < 23) {
                                    // 阶段2
                                    stage = 2;
                                } else if (currentDiff < 30) {
                                    // 阶段1
                                    stage = 1;
                                } else {
                                    return;
                                }

                                String dateKey = BASE_KEY_STAGE_DATE + stage;
                                String countKey = BASE_KEY_STAGE_COUNT + stage;
                                String stageDate = sp.getString(dateKey, "");
                                int count = sp.getInt(countKey, 0);
                                // stageDate lists every day this stage prompted, each followed by
                                // ';'. If it contains today's date, the stage has already prompted
                                // today.
                                if (!TextUtils.isEmpty(stageDate)) {
                                    if (stageDate.contains(currentDate)) {
                                        // 已在当天提示过
                                        return;
                                    }
                                }
                                boolean show = false;//展示提醒
                                // Caps per stage: stage 1 allows at most 2 prompts, stage 2 at
                                // most 3, stage 3 at most 4, and stage 4 has no limit, all at most
                                // once a day. For example, stage 2 with count 3 shows nothing.
                                switch (stage) {
                                    case 1:
                                        if (count < 2) {
                                            show = true;
                                        }
                                        break;
                                    case 2:
                                        if (count < 3) {
                                            show = true;
                                        }
                                        break;
                                    case 3:
                                        if (count < 4) {
                                            show = true;
                                        }
                                        break;
                                    case 4:
                                        // 最后阶段不限次数
                                        show = true;
                                        break;
                                }


                                if (show) {
                                    showRenewVipDialog(last_date, callback);
                                    // Today is recorded and the count raised only when the dialog
                                    // was shown; apply writes the preferences asynchronously.
                                    stageDate = stageDate + currentDate + ";";
                                    e.putString(dateKey, stageDate);
                                    count = count + 1;
                                    e.putInt(countKey, count);
                                    e.apply();
                                }
                            }
                        }
                    }
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 显示领取免费VIP提示
     */
    public void hintGetFreeVipDialog(VipFreeCallback cb) {
        // Each call builds a new dialog and replaces the field, so only the latest one is
        // dismissed in onDestroy; the other show methods below work the same way.
        freeVipHintDialog = new FreeVipDialog(this, R.style.CustomDialog, R.string.free_xmly_vip,
                "xmly");
        freeVipHintDialog.setListener(cb);
        freeVipHintDialog.show();
    }

    /**
     * 确认激活VIP 对 话框
     */
    public void hintConfirmEnableFreeVipDialog(VipFreeCallback listener) {
        enableVipDialog =
                new ConfirmEnableFreeVipDialog(this, R.style.CustomDialog);
        enableVipDialog.setListener(listener);
        enableVipDialog.show();
    }

    public void showPayVipSuccessDialog(String memberPhone) {
        vipSuccessDialog = new PaySuccessDialog(this, R.style.CustomDialog, "xmly", memberPhone);
        vipSuccessDialog.show();
    }

    public void showFreeEnableSuccessDialog(String vipType, PaySuccessDialog.PaySuccessCallback listener) {
        String last_date = "";
        String last_update = "";
        // If no entry matches vipType, both dates stay empty; with several matches, the last one
        // wins.
        if (VipApi.VIP_INFO != null && VipApi.VIP_INFO.size() > 0) {
            for (VipInfo info : VipApi.VIP_INFO) {
                if (TextUtils.equals(info.getVip_type(), vipType)) {
                    last_date = info.getLast_date();
                    last_update = info.getLast_update();
                }
            }
        }
        boolean isFree = true;
        vipSuccessDialog = new PaySuccessDialog(this, R.style.CustomDialog, vipType, isFree, last_update,
                last_date);
        vipSuccessDialog.setListener(listener);
        vipSuccessDialog.show();

    }

    public void showRenewVipDialog(String last_date, RenewVipDialog.RenewVipConfirmListener listener) {
        renewVipDialog = new RenewVipDialog(this, R.style.CustomDialog, "xmly", last_date);
        renewVipDialog.setListener(listener);
        renewVipDialog.show();
    }






    /********************
     *
     * 界面跳转方法
     *
     ********************/
    public void enterActivity(Context packageContext, Class<?> cls) {
        CommonUtils.customStartActivity(packageContext, cls);
    }


    /********************
     *
     * Gps 权限
     *
     ********************/
    public void showHintOpenGPSInfoDlg() {
        // The dialog is reused for as long as the field holds it.
        if (gpsDialog == null) {
            gpsDialog = new StandardSelectDialog2(this, R.style.CustomDialog,
                    CommonUtils.getResourceString(BasicActivity.this, R.string.hint_open_gps_info),
                    CommonUtils.getResourceString(BasicActivity.this, R.string.open),
                    CommonUtils.getResourceString(BasicActivity.this, R.string.cancel_2));
            gpsDialog.setIcallBackStandardSelect(this);
        }
        if (gpsDialog != null) {
            gpsDialog.show();
        }
    }

    @Override
    public void cancel_StandardSelectDialog2() {
        dismissGpsDialog();
    }

    @Override
    public void confirm_StandardSelectDialog2() {
        dismissGpsDialog();
        // Opens the system location settings so that GPS can be switched on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /********************
     *
     * 处理广播信息
     *
     ********************/
    private boolean receiverRegistered = false;
    /**
     * 收到结束应用广播时关闭当前页面
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only FINISH_APP is acted on. Every BasicActivity whose receiver is registered
            // finishes when it arrives.
            if (TextUtils.equals(action, "FINISH_APP")) {
                Logger.e("BasicActivity", "Activity收到消息自己Finish自己。！！！！");
                BasicActivity.this.finish();
            }
        }
    };

    /**
     * 注册广播
     *
     */
    public void registerReceiver(BroadcastReceiver broadcastReceiver) {
        // Shares its name with the platform method; this one-argument form always listens for
        // FINISH_APP only, whatever receiver is passed in.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_APP");
        registerReceiver(broadcastReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * 注销广播接受者
     *
     */
    public void unRegisterReceiverBasicActivity() {
        // The flag keeps a repeated call from unregistering twice, and it is cleared even when
        // unregistering throws.
        if (receiverRegistered) {
            try {
                this.unregisterReceiver(finishReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
                receiverRegistered = false;
            }
        }
    }
    /********************
     *
     * 音量按钮事件
     *
     ********************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed here even when no device is connected and no dialog
        // appears, so they do not change the phone's own volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                showVolumeDialog();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVolumeDialog();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Steps the phone's media volume for this volume key, then sends the box the level after the
     * step, as a percentage of maxVolume.
     */
    protected void stepVolumeAndSendToBox(AudioManager audioManager, int keyCode, int maxVolume) {
        // FLAG_SHOW_UI shows the system volume panel for this step.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        // The multiply happens before the integer division: level 7 of a maximum of 15 gives 700 /
        // 15 = 46. maxVolume must be above zero.
        MpdClientService.mpd_SetBoxVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
    }

    public void setIcallBackVolume(VolumeCallback callback) {
        this.volumeCallback = callback;
    }

    public interface VolumeCallback {
        void volume(int volume);
    }

    /**
     * Passes a level on to whatever callback was set.
     */
    public void setVolumeSeekBar(int volume) {
        if (volumeCallback != null) {
            volumeCallback.volume(volume);
        }
    }

    private void showVolumeDialog() {
        // With no connected device the key press is swallowed and nothing is shown.
        boolean isConnectDevice = DeviceConnectManager.isConnectDevice(this);
        if (!isConnectDevice) {
            return;
        }
        if (volumeDialog == null) {
            // Built once, with the volume DMCApplication holds at that moment; later calls reuse
            // the same dialog.
            createVolumeDialog(DMCApplication.getInstance().getVolume());
        }
        Window window = volumeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Together with TOP gravity, this places the dialog 150 pixels below the top edge.
        lp.y = 150;
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        volumeDialog.show();
    }

    private void createVolumeDialog(int curVolume) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, R.style.loading_dialog_pro, curVolume);
        }
    }

    /****************************
     *
     * Dialog dismiss
     *
     *****************************/
    private void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    private void dismissFreeVipDialog() {
        if (freeVipHintDialog != null) {
            freeVipHintDialog.dismiss();
        }
    }

    private void dismissEnableVipDialog() {
        if (enableVipDialog != null) {
            enableVipDialog.dismiss();
        }
    }

    private void dismissVipSuccessDialog() {
        if (vipSuccessDialog != null) {
            vipSuccessDialog.dismiss();
        }
    }

    private void dismissRenewVipDialog() {
        if (renewVipDialog != null) {
            renewVipDialog.dismiss();
        }
    }

    private void dismissGpsDialog() {
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            // Dropping the reference makes the next request build a new dialog.
            gpsDialog = null;
        }
    }
}
