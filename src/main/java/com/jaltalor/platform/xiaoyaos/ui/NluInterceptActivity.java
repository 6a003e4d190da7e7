/*
 * Activity launched with a data URI that runs one voice or media command and then finishes: a
 * /recognize path with a keyword is matched to a local playback command or sent to NluStarter, and
 * otherwise an albumId or trackId parameter starts playback through the shared manager. As its own
 * NluCallback, it routes recognition events into showMessage and finishWithResult, which return
 * RESULT_OK or RESULT_CANCELED with the last message under "message".
 */
package com.jaltalor.platform.xiaoyaos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltalor.platform.R;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager;
import com.jaltalor.platform.xiaoyaos.NluStarter;
import com.jaltalor.platform.xiaoyaos.nlu.action.NextAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlayAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.PreviousAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.StopAction;

/**
 * description: 意图拦截
 */

public class NluInterceptActivity extends BaseSubscriptionActivity implements NluCallback {
    private AnimationDrawable loadingAnimation;
    /**
     * Filled by showMessage and returned by finishWithResult, so the caller receives the last
     * message stored before finishing.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_activity_nlu_intercept;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //path 为 /recognize 时按 keyword 识别，否则按 albumId 或 trackId 播放
        if (getIntent() == null || getIntent().getData() == null) {
            // No URI means nothing to parse, so the activity finishes cancelled before the loading
            // animation is ever started.
            showMessage("没有识别到意图");
            finishWithResult(false);
            return;
        }
        String path = getIntent().getData().getPath();
        String keyword = getIntent().getData().getQueryParameter("keyword");
        String albumId = getIntent().getData().getQueryParameter("albumId");
        String trackId = getIntent().getData().getQueryParameter("trackId");
        Logger.logDebugAll("NluInterceptTAG", path, keyword, albumId, trackId, getIntent().getDataString());
        // A /recognize path with a non-empty keyword wins; otherwise albumId is tried before
        // trackId, so a URI carrying both plays the album.
        if ("/recognize".equals(path) && !TextUtils.isEmpty(keyword)) {
            if (handleLocalCommand(keyword)) return;
            NluStarter.Holder.INSTANCE.recognize(this, keyword, this);
        } else if (!TextUtils.isEmpty(albumId)) {
            // Either outcome finishes the activity; nothing calls showMessage on this path, so a
            // failure returns without a "message" extra.
            NluStarter.Holder.INSTANCE.getManager().playPlaylist(albumId, this, this, new AlbumSubscriptionManager.SubscriptionCallback() {
                @Override
                public void onSuccess() {
                    finishWithResult(true);
                }

                @Override
                public void onFailure() {
                    finishWithResult(false);
                }
            });
        } else if (!TextUtils.isEmpty(trackId)) {
            NluStarter.Holder.INSTANCE.getManager().playTracks(trackId, this, this, new AlbumSubscriptionManager.SubscriptionCallback() {
                @Override
                public void onSuccess() {
                    finishWithResult(true);
                }

                @Override
                public void onFailure() {
                    finishWithResult(false);
                }
            });
        } else {
            showMessage("没有识别到意图");
            finishWithResult(false);
            return;
        }
        // Reached only by the three asynchronous branches; the cast requires iv_loading to hold an
        // AnimationDrawable.
        loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getDrawable();
        loadingAnimation.start();
    }

    /**
     * Runs a local play, pause/stop, previous or next action for a few exact phrases, with null
     * intent and result, and returns false for any other keyword so onCreate falls back to
     * recognition.
     */
    private boolean handleLocalCommand(String keyword) {
        switch (keyword) {
            case "播放":
            case "开始播放":
                new PlayAction().execute(null, null, this);
                finishWithResult(true);
                return true;
            case "暂停":
            case "停止":
            case "停止播放":
                new StopAction().execute(null, null, this);
                finishWithResult(true);
                return true;
            case "上一首":
            case "上一曲":
                new PreviousAction().execute(null, null, this);
                finishWithResult(true);
                return true;
            case "下一首":
            case "下一曲":
                new NextAction().execute(null, null, this);
                finishWithResult(true);
                return true;
        }
        return false;
    }

    private void finishWithResult(boolean result) {
        if (result)
            setResult(Activity.RESULT_OK, resultIntent);
        else {
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (loadingAnimation != null)
            loadingAnimation.stop();
        super.onDestroy();
    }

    @Override
    public boolean onIntent(String action, String data) {
        return false;
    }

    public void showMessage(String message) {
        resultIntent.putExtra("message", message);
        // The toast is shown by default; showTip=false or showTip=0 suppresses it, but the message
        // is still stored for the result.
        if (getIntent() == null || getIntent().getData() == null || getIntent().getData().getBooleanQueryParameter("showTip", true))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoResult(final String query, String answer) {
        // Only records and shows the text; the activity is not finished here.
        showMessage(TextUtils.isEmpty(answer) ? "不太理解，换个说法吧~" : answer);
    }

    @Override
    public void onActionStart() {
    }

    @Override
    public void onActionSuccess() {
    }

    @Override
    public void onActionFailure(String info) {
        // The media actions call onCompleted right after onActionFailure, so a failed playback
        // still ends with RESULT_OK.
        showMessage(info);
    }

    @Override
    public void onCompleted() {
        finishWithResult(true);
    }

    @Override
    public void onError(String message) {
        // Replaces any earlier message with a fixed connection-error text and finishes cancelled.
        showMessage("啊哦，连接出错了~");
        finishWithResult(false);
    }

    @Override
    public void onSpeech(String ttsText, int type) {
        // Only type 1 text is shown; the actions shown here pass 2 or 3, so their speech never
        // appears on screen.
        boolean isPreview = type == 1;
        if (isPreview)
            showMessage(ttsText);
    }
}
