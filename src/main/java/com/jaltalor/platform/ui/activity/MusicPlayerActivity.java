/*
 * The screen is built in code, and every display update goes through refresh, which reads the
 * current Playable and playing state from LocalAudioPlayer. The buttons only send commands to the
 * player. The labels change when the player's listener reports a track becoming active or
 * inactive, not when a button is pressed.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.playerbinding.PlayerEventListener;

/**
 * The platform's player on the phone: the current track and its album, with previous,
 * play/pause and next. Follows the player while it is shown.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView albumView;
    private Button playButton;
    /**
     * Obtained in onCreate through getInstance; this screen never releases it, only detaches its
     * listener.
     */
    private LocalAudioPlayer player;

    /**
     * Created with the activity but registered only in onCreate after the views exist, since
     * refresh writes to them.
     */
    private final PlayerEventListener playerListener = new PlayerEventListener(new PlayerEventListener.PlayerStateCallback() {
        @Override
        public void onTrackActive() {
            refresh();
        }

        @Override
        public void onTrackInactive() {
            refresh();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = LocalAudioPlayer.getInstance(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        albumView = new TextView(this);
        albumView.setTextColor(0xFF999999);
        root.addView(titleView);
        root.addView(albumView);
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        Button previous = button("上一首", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.previous();
            }
        });
        // The toggle decides from isPlaying at click time; the label follows later through the
        // listener.
        playButton = button("播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
            }
        });
        Button next = button("下一首", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.next();
            }
        });
        controls.addView(previous);
        controls.addView(playButton);
        controls.addView(next);
        root.addView(controls);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is added before the first refresh, so a track change between the two is not
        // missed.
        player.addPlayerListener(playerListener);
        refresh();
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * With no current Playable both texts become empty; the button label depends only on
     * isPlaying.
     */
    private void refresh() {
        Playable playable = player.getCurrentPlayable();
        titleView.setText(playable == null ? "" : playable.getTitle());
        albumView.setText(playable == null ? "" : playable.getAlbumTitle());
        playButton.setText(player.isPlaying() ? "暂停" : "播放");
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the player from calling refresh on the views of a destroyed
        // activity and from keeping a reference to this activity.
        player.removePlayerListener(playerListener);
        super.onDestroy();
    }
}
