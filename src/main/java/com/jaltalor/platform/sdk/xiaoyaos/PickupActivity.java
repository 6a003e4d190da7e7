/*
 * Builds its layout in code and reads the hint words from the starting intent. It then registers
 * itself with VoiceManager2 as both an ASR listener and a state listener before asking the engine
 * to start listening. Recognised text and errors may arrive off the main thread, so every view
 * change and finish is posted with runOnUiThread. The page closes on the final text, on a tap, on
 * the "pick_timeout" error, or at once when listening cannot start. onDestroy cancels listening
 * and removes both registrations, so leaving by any of these routes ends the session.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.sdk.xiaoyaos.callback.ErrorCallback;
import com.jaltalor.platform.sdk.xiaoyaos.callback.ProgressCallback;
import com.jaltalor.platform.sdk.xiaoyaos.voice.VoiceManager2;

/**
 * The voice page: it listens once through the voice engine, shows the hint words it was started
 * with and then the text heard, and closes on the final text, on a timeout or when tapped. The
 * final text reaches the host through its listener (VoiceManager.setIVoiceListener).
 */
public class PickupActivity extends Activity implements ProgressCallback, ErrorCallback {
    /**
     * Created in onCreate and protected so subclasses can reach them; they are null before
     * onCreate runs.
     */
    protected TextView textView;
    protected LinearLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundColor(0xEE222222);
        // Converts 24 dp to pixels. On a density of 2.0 that gives 48 px, with any fraction
        // dropped by the cast.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        // The hints are set before listening starts, so they show while the user speaks.
        textView.setText(hintText(getIntent().getStringArrayExtra(VoiceManager.EXTRA_VALUES)));
        contentView.addView(textView);
        // A tap anywhere finishes the page, and onDestroy then cancels listening.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(contentView);

        // Both listeners are added before startListening, so a result that comes right after the
        // start still finds its listener.
        VoiceManager2 manager = VoiceManager2.getInstance();
        manager.addAsrListener(this);
        manager.addStateListener(this);
        // Not connected: the engine is being set up again, and the page has nothing to listen with.
        if (!manager.startListening()) {
            // finish still leads to onDestroy, which removes the two listeners just added.
            finish();
        }
    }

    /**
     * Package-private and static, so it can run without an activity. Example: null or an empty
     * array gives the plain prompt to speak, while {"a", "b"} gives the "you can say" heading with
     * a and b on their own lines.
     */
    static String hintText(String[] values) {
        if (values == null || values.length == 0) {
            return "请说话…";
        }
        return "你可以说：\n" + TextUtils.join("\n", values);
    }

    /**
     * State changes need no handling on this page.
     */
    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Partial results replace the text as they arrive. An empty asr keeps what is already shown,
     * so the hints stay until something is heard, and only a result with isEnd closes the page.
     */
    @Override
    public void onComplete(final boolean isEnd, final String asr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(asr)) {
                    textView.setText(asr);
                }
                if (isEnd) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onError(String message) {
        // Only this exact message closes the page. Other errors leave it open until a tap, the
        // final text or its destruction.
        if ("pick_timeout".equals(message)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        VoiceManager2 manager = VoiceManager2.getInstance();
        // Listening is cancelled before the listeners are removed, so a session cut short by a tap
        // or a timeout is stopped in the engine too.
        manager.cancelListening();
        manager.removeAsrListener(this);
        manager.removeStateListener(this);
        super.onDestroy();
    }
}
