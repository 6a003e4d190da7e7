/*
 * Runs a six-page recovery wizard in a ViewPager that cannot be swiped, and drives it with one
 * Handler created on the activity's thread. The next button moves through the first pages.
 * Reaching index 2 bounces a download icon and polls the recovery file state through ProtocolApi.
 * A success code switches polling to the firmware upgrade state. Each poll chain rechecks every 5
 * seconds on failure until a final check, queued 5 minutes after the chain began, lets the failure
 * page appear with retry or alternate options; firmware success moves to the blinking-light page,
 * and destroying the activity drops every pending message.
 */
package cn.brilaro.app.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.ViewPagerAdapter2;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the next button only; the failure-page and confirm buttons get their own
 * listeners in bindPageViews.
 */
public class SystemRecoveryActivity extends BasicActivity implements View.OnClickListener {
    private static final String TAG = "SystemRecoveryActivity";

    /**
     * MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD is not handled by handler. The what values 1, 2, 3, 4,
     * 5, 6, 7, 8, 9 and 16 all go to that one handler, so they must stay distinct.
     */
    public static final int MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD = 0x0200;//系统恢复文件下载
    public static final int MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE = 0x0001;//系统恢复文件下载失败
    public static final int MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS = 0x0002;//系统恢复文件下载成功
    public static final int MSG_REFRESH_DOWNLOAD_ANIMAT = 0x0003;//刷新下载动画
    /**
     * The check values are the repeating polls; the start values are the final poll of each chain,
     * which set a retried flag before checking so the next failure is no longer retried.
     */
    private final int downloadCheckWhat = 4;
    private final int downloadStartWhat = 5;
    private final int firmwareCheckWhat = 8;
    private final int firmwareStartWhat = 9;
    public static final int MSG_FIRMWARE_UPGRADE_FAILURE = 0x0006;//升级失败
    public static final int MSG_FIRMWARE_UPGRADE_SUCCESS = 0x0007;//升级成功

    /**
     * Static, so it holds one value for the whole process: set in onCreate and cleared in
     * onDestroy.
     */
    public static boolean isSystemRecoverying = false;//是否系统恢复中

    private final int lightBlinkWhat = 16;

    private View page1View;
    private View page2View;
    private View page3View;
    private View page4View;
    private View downloadFailureView;
    private View page5View;

    private ImageButton nextButton;
    private ImageView downloadAnimatView;
    private ImageView lightStateView;
    private Button useUDiskButton;

    private ViewPager contentPager;
    /**
     * Insertion order in initPages fixes the page indexes used everywhere: 0-2 are the first three
     * pages, 3 the light page, 4 the failure page, 5 the last page.
     */
    private List<View> pageViews = new ArrayList<View>();

    private TextView titleView;
    private TextView errorInfoView;
    private Button tryAgainButton;
    private Button confirmButton;

    /**
     * Kept by hand beside the pager; every code path sets it before showPage so the next button
     * continues from the right index.
     */
    private int currentPage = 0;

    private Handler handler;
    /**
     * True once the final download poll has fired; firmwareRetried plays the same role for the
     * firmware chain.
     */
    private boolean downloadRetried = false;
    private boolean firmwareRetried = false;
    /**
     * Set after the user taps try again, which makes a later failure page also show the U-disk
     * button.
     */
    private boolean retryRequested = false;
    private boolean lightOn = false;

    /**
     * Passing null removes every pending what, including the self-repeating blink and animation
     * refreshes that would otherwise keep touching views. Nulling the field makes scheduleMessage
     * log and skip from then on.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initHandler() {
        // With no Looper argument the Handler binds to the thread that creates it, here
        // onCreate's, so handleMessage may update views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_FAILURE:
                        // Example: page 2 entered at t=0 polls at 0 s, and each failure re-polls 5
                        // s later, until the final poll at 300 s sets downloadRetried and the next
                        // failure lands in the else branch.
                        if (!downloadRetried) {
                            Logger.e(TAG, "系统恢复文件下载失败");
                            sendEmptyMessageDelayed(downloadCheckWhat, 5000);
                        } else {
                            Logger.i(TAG, "已经是最后一次监测系统恢复文件下载，不再重试下载");
                            if (errorInfoView != null) {
                                errorInfoView.setText(getResources().getString(R.string.system_recovery_04_download_failure_01));
                            }
                            // After the first exhausted chain only try again is offered; once try
                            // again has been used, both buttons appear.
                            if (!retryRequested) {
                                tryAgainButton.setVisibility(View.VISIBLE);
                                useUDiskButton.setVisibility(View.INVISIBLE);
                            } else {
                                tryAgainButton.setVisibility(View.VISIBLE);
                                useUDiskButton.setVisibility(View.VISIBLE);
                            }
                            // Index 4 is the download failure page.
                            currentPage = 4;
                            showPage(currentPage);
                        }

                        break;

                    case MSG_SYSTEM_RECOVERY_FILE_DOWNLOAD_SUCCESS:
                        Logger.i(TAG, "系统恢复文件下载成功，开始监测固件下载状态");
                        // Dropping both pending download polls keeps a stale download check from
                        // running after success; the firmware chain then starts at once with its
                        // own final poll 5 minutes later.
                        removeMessages(downloadCheckWhat);
                        removeMessages(downloadStartWhat);
                        sendEmptyMessageDelayed(firmwareCheckWhat, 0);
                        sendEmptyMessageDelayed(firmwareStartWhat, 1000 * 60 * 5);
                        break;

                    case MSG_REFRESH_DOWNLOAD_ANIMAT:
                        // animateDownloadIcon removes any pending refresh before the next one is
                        // queued, so this repeats once a second until the handler is cleared.
                        animateDownloadIcon(downloadAnimatView, handler);
                        sendEmptyMessageDelayed(MSG_REFRESH_DOWNLOAD_ANIMAT, 1000);
                        break;

                    case MSG_FIRMWARE_UPGRADE_FAILURE:
                        // Same retry pattern as the download chain, with a different error text on
                        // the failure page.
                        if (!firmwareRetried) {
                            Logger.e(TAG, "固件升级失败");
                            sendEmptyMessageDelayed(firmwareCheckWhat, 5000);
                        } else {
                            Logger.i(TAG, "已经是最后一次固件升级状态，不再重试下载");
                            if (errorInfoView != null) {
                                errorInfoView.setText(getResources().getString(R.string.system_recovery_04_download_failure_02));
                            }
                            if (!retryRequested) {
                                tryAgainButton.setVisibility(View.VISIBLE);
                                useUDiskButton.setVisibility(View.INVISIBLE);
                            } else {
                                tryAgainButton.setVisibility(View.VISIBLE);
                                useUDiskButton.setVisibility(View.VISIBLE);
                            }
                            currentPage = 4;
                            showPage(currentPage);
                        }
                        break;

                    case MSG_FIRMWARE_UPGRADE_SUCCESS:
                        removeMessages(firmwareCheckWhat);
                        removeMessages(firmwareStartWhat);
                        // Index 3 is the light page, and selecting it starts the blinking through
                        // onPageSelected.
                        currentPage = 3;
                        if (contentPager != null) {
                            contentPager.setCurrentItem(currentPage);
                        }
                        break;

                    case lightBlinkWhat:
                        // Example: entering page 3 draws the light on while lightOn is still
                        // false, so the tick at 1 s draws on again, 2 s draws off, 3 s on; the
                        // first on phase lasts 2 s.
                        if (!lightOn) {
                            if (lightStateView != null) {
                                lightStateView.setBackgroundResource(R.drawable.ic_devices_light_switch_on);
                                lightOn = true;
                            }
                        } else {
                            if (lightStateView != null) {
                                lightStateView.setBackgroundResource(R.drawable.ic_devices_light_switch_off);
                                lightOn = false;
                            }
                        }
                        // Requeued even when the view is null, so blinking stops only when the
                        // handler is cleared.
                        sendEmptyMessageDelayed(lightBlinkWhat, 1000);
                        break;

                    case downloadCheckWhat:
                        // Only polls; no flag changes here, so a failure reply to this poll is
                        // retried.
                        ProtocolApi.checkSystemRecoveryFileDownloadState(SystemRecoveryActivity.this, handler);
                        break;

                    case downloadStartWhat:
                        // The flag is set before the check so this poll's result counts as final.
                        downloadRetried = true;
                        ProtocolApi.checkSystemRecoveryFileDownloadState(SystemRecoveryActivity.this, handler);
                        break;

                    case firmwareCheckWhat:
                        ProtocolApi.checkFirmwareUpgradeState(SystemRecoveryActivity.this, handler);
                        break;

                    case firmwareStartWhat:
                        firmwareRetried = true;
                        ProtocolApi.checkFirmwareUpgradeState(SystemRecoveryActivity.this, handler);
                        break;
                }
            }
        };
    }

    private void initPages() {
        // Stays hidden until the first page selection event shows it.
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
        LayoutInflater inflater = getLayoutInflater();

        page1View = inflater.inflate(R.layout.view_system_recovery_1, null);
        page2View = inflater.inflate(R.layout.view_system_recovery_2, null);
        page3View = inflater.inflate(R.layout.view_system_recovery_3, null);

        page4View = inflater.inflate(R.layout.view_system_recovery_4, null);
        downloadFailureView = inflater.inflate(R.layout.view_system_recovery_4_download_failure, null);

        page5View = inflater.inflate(R.layout.view_system_recovery_5, null);

        pageViews.add(page1View);
        pageViews.add(page2View);
        pageViews.add(page3View);
        pageViews.add(page4View);
        pageViews.add(downloadFailureView);
        pageViews.add(page5View);

        contentPager.setAdapter(new ViewPagerAdapter2(pageViews));
        // Consuming every touch stops swiping, so pages change only through setCurrentItem calls.
        contentPager.setCurrentItem(0);
        contentPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                Logger.i(TAG, "当前页面index : " + index);
                // Each page change restarts that page's animation and polls, including returns to
                // index 2 from try again.
                startPageAnimationAndChecks(index);
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // This must run after the pages are inflated. The views it looks up are used by the
        // handler and by startPageAnimationAndChecks.
        bindPageViews(page1View, page2View, page3View, page4View, downloadFailureView, page5View);
    }


    private void bindClickListeners() {
        nextButton.setOnClickListener(this);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title_system_recovery);

        contentPager = (ViewPager) findViewById(R.id.vp_content);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        // Clamped at 5. Example: on index 1 a press shows index 2 and starts the download; on
        // index 3 a press makes 4, which leaves for network setup with skip_index 2 instead of
        // showing the failure page.
        switch (v.getId()) {
            case R.id.btn_next:
                if (currentPage >= 5) {
                    currentPage = 5;
                } else {
                    currentPage++;
                }
                if (currentPage == 4) {
                    finish();
                    Intent intent = new Intent(SystemRecoveryActivity.this, NetworkSettingActivity_Ap_Connect.class);
                    intent.putExtra("skip_index", 2);
                    startActivity(intent);
                } else {
                    if (contentPager != null) {
                        contentPager.setCurrentItem(currentPage);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findViews supplies nextButton and contentPager to the next two calls, and
        // initHandler runs last, so any scheduleMessage reached earlier is logged and dropped.
        setContentView(R.layout.activity_system_recovery);
        isSystemRecoverying = true;
        findViews();
        bindClickListeners();
        initPages();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared and all queued messages removed, so no poll or blink outlives the
        // activity.
        isSystemRecoverying = false;
        clearHandler();
    }

    /**
     * Selecting a different index also fires onPageSelected, which starts that page's work.
     */
    private void showPage(int index) {
        if (contentPager != null) {
            contentPager.setCurrentItem(index);
        }
    }

    /**
     * 根据选中的页面启动动画与状态检测
     */
    private void startPageAnimationAndChecks(int index) {
        // Index 2 holds the download icon. It bounces at once, refreshes at 1 s, polls immediately
        // and queues the final poll at 5 minutes; next is hidden so the user cannot leave
        // mid-download.
        if (index == 2) {//下载系统恢复文件动画
            animateDownloadIcon(downloadAnimatView, handler);
            scheduleMessage(MSG_REFRESH_DOWNLOAD_ANIMAT, 1000);
            scheduleMessage(downloadCheckWhat, 0);
            scheduleMessage(downloadStartWhat, 1000 * 60 * 5);
            if (nextButton != null) {
                nextButton.setVisibility(View.INVISIBLE);
            }
        }

        if (index == 3) {//灯光闪烁动画
            if (nextButton != null) {
                nextButton.setVisibility(View.VISIBLE);
            }
            if (lightStateView != null) {
                lightStateView.setBackgroundResource(R.drawable.ic_devices_light_switch_on);
            }
            // Blinking starts 1 s after the light is first drawn on.
            scheduleMessage(lightBlinkWhat, 1000);
        }

        // Pages 4 and 5 are left through their own buttons, so next is hidden there.
        if (index == 4) {
            if (nextButton != null) {
                nextButton.setVisibility(View.INVISIBLE);
            }
        }

        if (index == 5) {
            if (nextButton != null) {
                nextButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names; each is null-checked before its child
     * views are looked up and its listeners attached.
     */
    private void bindPageViews(View page1View, View page2View, View page3View, View page4View, View downloadFailureView, View page5View) {
        if (page3View != null) {
            downloadAnimatView = page3View.findViewById(R.id.iv_download_animat);
        }

        if (page4View != null) {
            lightStateView = page4View.findViewById(R.id.iv_devices_light_state);
        }

        if (downloadFailureView != null) {
            errorInfoView = downloadFailureView.findViewById(R.id.tv_hint_error_info);
            tryAgainButton = downloadFailureView.findViewById(R.id.btn_try_again);
            useUDiskButton = downloadFailureView.findViewById(R.id.btn_using_u_disk_restore);

            // Clearing both retried flags lets full chains run again. Switching to index 2 also
            // runs startPageAnimationAndChecks, which queues its own immediate poll and the
            // 5-minute final poll.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadRetried = false;
                    firmwareRetried = false;
                    retryRequested = true;
                    scheduleMessage(downloadCheckWhat, 0);
                    currentPage = 2;
                    showPage(currentPage);
                }
            });

            // Goes to index 5, the last page.
            useUDiskButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentPage = 5;
                    showPage(currentPage);
                }
            });
        }

        if (page5View != null) {
            confirmButton = page5View.findViewById(R.id.tv_confirm);

            // Opens ConnectStartSystemActivity with the open_choose_light extra, then closes this
            // activity.
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemRecoveryActivity.this, ConnectStartSystemActivity.class);
                    intent.putExtra("open_choose_light", ConnectBasicActivity.VALUE_OPEN_CHOOSE_LIGHT);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * The null guard covers both the time before initHandler and the time after clearHandler.
     */
    private void scheduleMessage(int what, long delay) {
        if (handler == null) {
            Logger.e(TAG, "can't excute sendEmptyMessageDelayed");
            return;
        }
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Removing pending refreshes first keeps at most one refresh queued, since the handler case
     * requeues one right after this call.
     */
    private void animateDownloadIcon(View animationView, Handler handler) {
        if (animationView == null) {
            Logger.e(TAG, "can't excute downloadSystemRecoveryFileAnimat");
            return;
        }
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_DOWNLOAD_ANIMAT);
        }
        // end() on a not-yet-started animator jumps it to its final value, so the view sits at
        // translationY 0 before the new bounce begins.
        ObjectAnimator.ofFloat(animationView, "translationY", 0, 50, -50, 0).setDuration(2000).end();
        // Bounces down 50 px, up to -50 px and back to 0 over 2000 ms. With refreshes every 1000
        // ms, a new bounce starts before the previous one ends.
        ObjectAnimator.ofFloat(animationView, "translationY", 0, 50, -50, 0).setDuration(2000).start();

    }
}
