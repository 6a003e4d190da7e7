/*
 * Shows a waiting screen while a new device connects with its blue light steady or breathing, and
 * changes a hint line every six seconds. Hints come from the text file at
 * ConnectStartSystemActivity.TXT_PATH when it exists and yields at least one line, otherwise from
 * the load_marked_words_items array. Both sources go through setWords, so words and wordCount stay
 * in step. onCreate loads the hints and starts the rotation before it creates the
 * ConnectNewDeviceHelper whose callbacks pick the next screen: ChannelActivity on success,
 * ConnectStartSystemActivity with the open_choose_light extra on failure, and
 * SystemRecoveryActivity on recovery.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.io.File;
import java.util.Random;

/**
 * 蓝灯常亮或呼吸时的连接等待
 */
public class ConnectBlueNormallyOnOrBreathingActivity extends ConnectBasicActivity implements ConnectNewDeviceHelper.ConnectListener {
    private static final String TAG = "ConnectBlueNormallyOnOrBreathingActivity";          // Log tag

    //Handlers
    private Handler markedWordsHandler;
    /**
     * Kept as a field so clearHandler can remove this exact self-reposting task.
     */
    private Runnable rotateRunnable;
    /**
     * Length of words; random.nextInt(wordCount) throws unless this is above zero, so setWords
     * must run before any pick.
     */
    private int wordCount = 0;
    /**
     * Index last chosen by the rotation; it starts at 0, which the rotation handles as its own
     * case.
     */
    private int currentIndex = 0;
    /**
     * Set on every rotation step to say whether the newly chosen index should be displayed.
     */
    private boolean shouldShow = false;
    private Random random = new Random();
    private String[] words = new String[10];

    //Helpers
    private ConnectNewDeviceHelper connectHelper;

    //TextView
    private TextView markedWords, connectInfo;

    /**
     * 加载提示语，优先读取Txt文件
     */
    private void loadMarkedWords() {
        // A missing file, a null read and an empty result all fall back to the bundled string
        // array.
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
        connectInfo = (TextView) findViewById(R.id.tv_connect_info);
    }

    /**
     * Removes the rotation task and any other pending message, then drops the handler, so a second
     * call does nothing.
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

        // The version label is written only when a non-empty version name comes back.
        String version = CommonUtils.getVersionName(ConnectBlueNormallyOnOrBreathingActivity.this, CommonUtils.getPackageName(ConnectBlueNormallyOnOrBreathingActivity.this));
        if (!TextUtils.isEmpty(version)) {
            CommonUtils.showTextViewContent(connectInfo, "B系列" + " - v" + version);
        }
    }

    /**
     * 定时轮换提示语
     */
    private void startMarkedWordsRotation() {
        // A no-argument Handler binds to the calling thread's looper, which is the main thread in
        // onCreate, so each tick may update markedWords.
        markedWordsHandler = new Handler();
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                // Posting the next run first keeps the six-second cadence whichever branch below
                // is taken.
                markedWordsHandler.postDelayed(this, 6000L);

                int currentIndexOld = currentIndex;
                // Takes a random index and then moves it off the previous one. With wordCount 5:
                // old 4 and pick 4 gives 3; old 2 and pick 2 gives 3; old 0 and pick 0 gives 1;
                // any different pick is kept.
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
                    // An old index of 0 cannot step down. With one hint (wordCount 1) the index
                    // stays 0 and shouldShow goes false, so the text is left as it is.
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

                // An empty entry is never shown; the previous text stays until the next tick.
                if (!TextUtils.isEmpty(words[currentIndex])) {
                    if (shouldShow) {
                        markedWords.setAnimation(AnimationUtils.loadAnimation(ConnectBlueNormallyOnOrBreathingActivity.this, R.anim.marked_words_fade_out));
                        markedWords.setText(words[currentIndex]);
                        markedWords.setAnimation(AnimationUtils.loadAnimation(ConnectBlueNormallyOnOrBreathingActivity.this, android.R.anim.fade_in));
                    }
                }

            }
        };

        // A zero delay runs the first step on the next pass of the message loop; later steps
        // follow every 6000 ms.
        markedWordsHandler.postDelayed(rotateRunnable, 0L);
    }

    private void loadDefaultWords() {
        String[] items = getResources().getStringArray(R.array.load_marked_words_items);
        setWords(items);
        // The string array must have at least one entry, because nextInt rejects a bound of zero.
        if (!TextUtils.isEmpty(words[random.nextInt(wordCount)])) {
            markedWords.setText(words[random.nextInt(wordCount)]);
        }
    }

    /**
     * Keeps wordCount equal to the array length, so every nextInt(wordCount) result is a valid
     * index into words.
     */
    private void setWords(String[] items) {
        words = items;
        wordCount = words.length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_blue_normally_on_or_breathing);

        initViews();
        // Rotation starts after initViews, so words, wordCount and markedWords are already set.
        startMarkedWordsRotation();

        connectHelper = new ConnectNewDeviceHelper(this, "", "", 0);
        connectHelper.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearHandler();

        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
        }

    }

    @Override
    public void connectSuccess() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        // Stops the rotation before the activity leaves, so no later tick updates a finishing
        // screen.
        clearHandler();

        enterActivity(this, ChannelActivity.class);

        closeActivity();
    }

    @Override
    public void connectFailure() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        Intent intent = new Intent(ConnectBlueNormallyOnOrBreathingActivity.this, ConnectStartSystemActivity.class);
        // The start screen receives VALUE_OPEN_CHOOSE_LIGHT from ConnectBasicActivity under the
        // open_choose_light key.
        intent.putExtra("open_choose_light", VALUE_OPEN_CHOOSE_LIGHT);
        startActivity(intent);

        closeActivity();
    }

    @Override
    public void needSystemRecovery() {
        // The helper and the rotation are left for onDestroy to release once finish runs.
        startActivity(new Intent(this, SystemRecoveryActivity.class));
        finish();
    }
}
