/*
 * Shows a waiting screen while MpdConnectHelper tries to connect with the light steady purple, and
 * changes a hint line every six seconds. It reuses the blue steady or breathing layout and hides
 * that layout's same-network hint. Hints come from the text file at
 * ConnectStartSystemActivity.TXT_PATH when it is present and non-empty, otherwise from
 * load_marked_words_items, and both go through setWords. After the rotation starts, onCreate
 * registers this activity as both helper listeners: success opens ChannelActivity, failure opens
 * ConnectPurpleBrightlFailureActivity, and recovery opens SystemRecoveryActivity.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.MpdConnectHelper;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.io.File;
import java.util.Random;

/**
 * 紫灯常亮时的连接等待
 */
public class ConnectPurpleBrightlActivity extends ConnectBasicActivity implements MpdConnectHelper.MpdConnectListener, MpdConnectHelper.SystemRecoveryListener {
    private static final String TAG = "ConnectPurpleBrightlActivity";          // Log tag

    //Handlers
    private Handler markedWordsHandler;
    /**
     * Kept so clearHandler can remove this exact self-reposting task by reference.
     */
    private Runnable rotateRunnable;
    /**
     * Length of words; every random.nextInt(wordCount) call needs it above zero.
     */
    private int wordCount = 0;
    /**
     * Index last chosen by the rotation, starting at 0.
     */
    private int currentIndex = 0;
    /**
     * Recomputed on each tick to say whether the new index should replace the text.
     */
    private boolean shouldShow = false;
    private Random random = new Random();
    private String[] words = new String[10];

    //TextView
    private TextView markedWords, hintSameNetwork, connectInfo;

    // Looks for the box on the LAN and connects to its MPD
    private MpdConnectHelper mpdConnectHelper;

    /**
     * 加载提示语，优先读取Txt文件
     */
    private void loadMarkedWords() {
        // A missing file, a null read and an empty read all fall back to the bundled string array.
        File f = new File(ConnectStartSystemActivity.TXT_PATH);

        if (!f.exists()) {
            Logger.i(TAG, "加载默认提示语");
            loadDefaultWords();
        } else {
            String[] txt = CommonUtils.readTxtFile(ConnectStartSystemActivity.TXT_PATH);
            if (txt == null || txt.length <= 0) {
                Logger.i(TAG, "加载默认提示语");
                loadDefaultWords();
            } else {
                Logger.i(TAG, "加载Txt文件提示语");
                setWords(txt);
                if (!TextUtils.isEmpty(words[random.nextInt(wordCount)])) {
                    markedWords.setText(words[random.nextInt(wordCount)]);
                }
            }
        }
    }

    /**
     * 加载UI控件
     */
    private void bindViews() {
        markedWords = (TextView) findViewById(R.id.tv_marked_words);
        // Bound only so it can be hidden; INVISIBLE, not GONE, keeps its space, so the shared
        // layout does not shift.
        hintSameNetwork = (TextView) findViewById(R.id.tv_hint_same_network);
        connectInfo = (TextView) findViewById(R.id.tv_connect_info);

        // 隐藏同一网络提示
        hintSameNetwork.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the rotation task and all pending messages, then nulls the handler, so repeat calls
     * do nothing.
     */
    private void clearHandler() {
        if (markedWordsHandler != null) {
            markedWordsHandler.removeCallbacks(rotateRunnable);
            markedWordsHandler.removeCallbacksAndMessages(null);
            markedWordsHandler = null;
        }
    }

    private void closeActivity() {
        finish();
    }

    private void initViews() {
        bindViews();
        loadMarkedWords();

        String version = CommonUtils.getVersionName(ConnectPurpleBrightlActivity.this, CommonUtils.getPackageName(ConnectPurpleBrightlActivity.this));
        if (!TextUtils.isEmpty(version)) {
            CommonUtils.showTextViewContent(connectInfo, "B系列" + " - v" + version);
        }
    }

    /**
     * 定时轮换提示语
     */
    private void startMarkedWordsRotation() {
        // Bound to the main looper when called from onCreate, so ticks may update markedWords
        // directly.
        markedWordsHandler = new Handler();
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                // Posting the next run first keeps the 6000 ms cadence on every branch.
                markedWordsHandler.postDelayed(this, 6000L);

                int currentIndexOld = currentIndex;
                // Moves a repeated pick off the previous index. With wordCount 4: old 3 and pick 3
                // gives 2; old 1 and pick 1 gives 2; old 0 and pick 0 gives 1; a different pick is
                // kept.
                currentIndex = random.nextInt(wordCount);

                if (currentIndexOld > 0) {
                    if (currentIndexOld == currentIndex) {
                        if (currentIndex + 1 < wordCount) {
                            currentIndex = currentIndex + 1;
                            shouldShow = true;
                        } else {
                            currentIndex = currentIndex - 1;
                            shouldShow = true;
                        }
                    } else {
                        shouldShow = true;
                    }
                } else {
                    // A repeated 0 can only step up; with one hint the index stays 0 and
                    // shouldShow is false, so nothing changes.
                    if (currentIndexOld == currentIndex) {
                        if (currentIndex + 1 < wordCount) {
                            currentIndex = currentIndex + 1;
                            shouldShow = true;
                        } else {
                            currentIndex = currentIndex;
                            shouldShow = false;
                        }
                    } else {
                        shouldShow = true;
                    }
                }

                // Empty entries are not shown, and the current text stays until a later tick.
                if (!TextUtils.isEmpty(words[currentIndex])) {
                    if (shouldShow) {
                        markedWords.setAnimation(AnimationUtils.loadAnimation(ConnectPurpleBrightlActivity.this, R.anim.marked_words_fade_out));
                        markedWords.setText(words[currentIndex]);
                        markedWords.setAnimation(AnimationUtils.loadAnimation(ConnectPurpleBrightlActivity.this, android.R.anim.fade_in));
                    }
                }

            }
        };

        // The first step runs on the next loop pass, then every six seconds until clearHandler.
        markedWordsHandler.postDelayed(rotateRunnable, 0L);
    }

    private void loadDefaultWords() {
        String[] items = getResources().getStringArray(R.array.load_marked_words_items);
        setWords(items);
        // Relies on the resource array having at least one entry, since nextInt rejects zero.
        if (!TextUtils.isEmpty(words[random.nextInt(wordCount)])) {
            markedWords.setText(words[random.nextInt(wordCount)]);
        }
    }

    /**
     * Keeps wordCount tied to the array length, so each random index is in range.
     */
    private void setWords(String[] items) {
        words = items;
        wordCount = words.length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with ConnectBlueNormallyOnOrBreathingActivity, so every view ID
        // bound above must exist in it.
        setContentView(R.layout.activity_connect_blue_normally_on_or_breathing);

        initViews();
        startMarkedWordsRotation();

        // Registered as both the connection listener and the recovery listener.
        mpdConnectHelper = new MpdConnectHelper(this, 0);
        mpdConnectHelper.setIMpdConnectStateListener(this);
        mpdConnectHelper.setICheckSystemRecoveryListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearHandler();
        if (mpdConnectHelper != null) {
            // None of the three callbacks exits the helper, so it is released here after finish.
            mpdConnectHelper.exitSearchDeviceHelper();
        }
    }

    @Override
    public void mpdConnectSuccess() {
        // Stops the rotation before moving on, so no tick updates the closing screen.
        clearHandler();

        enterActivity(this, ChannelActivity.class);

        closeActivity();
    }

    @Override
    public void mpdConnectFail() {
        // Failure leads to a question screen about the purple light instead of retrying here.
        Logger.e(TAG, "Mpd未连接上，进入紫色灯常亮");
        enterActivity(this, ConnectPurpleBrightlFailureActivity.class);

        closeActivity();
    }

    @Override
    public void needSystemRecovery() {
        startActivity(new Intent(this, SystemRecoveryActivity.class));
        closeActivity();
    }
}
