/*
 * Turns media-button and audio-becoming-noisy broadcasts into player command strings and sends
 * them through CommandFactory, tagged with this receiver as their source. Audio becoming noisy,
 * such as headphones being unplugged, pauses playback at once. For media keys, only key-down
 * events send a command. Headset-hook presses wait 300 ms, so that two or three quick presses can
 * become next or previous instead of toggle. The press count, the last press time and the handler
 * are static, so every instance of the receiver shares them.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.jaltalor.platform.player.audio.a.CommandFactory;
import com.jaltalor.platform.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部命令广播接收器(play,stop,pause,next,pre,toggle)
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    /**
     * Number of headset-hook presses in the current burst. It starts again at 1 when a press
     * arrives 300 ms or more after the previous one.
     */
    private static int pressCount = 1;
    private static long lastPressTime;
    /**
     * Holds the pending delayed command. Clearing it on a second or later press drops the command
     * queued by the earlier press, so only the newest choice survives.
     */
    private static Handler handler = new Handler();
    
    /**
     * Counts quick presses and posts the chosen command 300 ms later. Example: presses at 0 ms and
     * 200 ms give pressCount 2, so the toggle queued at 0 ms is removed and next runs at 500 ms. A
     * third press at 350 ms gives pressCount 3, which removes next and posts pre for 650 ms.
     */
    private void dispatchCommand(final String command, final CommandCallback callback) {
        if (System.currentTimeMillis() - lastPressTime < 300) {//在300毫秒内连续点击
            pressCount++;
        } else {
            pressCount = 1;
        }
        // The time is stored after the comparison, so the next press measures its gap from this
        // one.
        lastPressTime = System.currentTimeMillis();
        final String commandReal;
        if (pressCount == 2) {
            handler.removeCallbacksAndMessages(null);
            commandReal = "com.jaltalor.player.next";
        } else if(pressCount >= 3) {
            handler.removeCallbacksAndMessages(null);
            commandReal = "com.jaltalor.player.pre";
        } else {
            commandReal = command;
        }
        
        // The callback runs on the handler's thread unless a later press in the same burst removes
        // it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onCommand(commandReal);
            }
        }, 300);//延迟300毫秒，以判断事件
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();
        Logger.logDebugAll("MediaBtnReceiver","onReceive()", intentAction);
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            sendCommand(context, "com.jaltalor.player.pause");
            return;
        }

        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        // Media-button intents without a key event are ignored.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (null == event) {
            return;
        }
        int keycode = event.getKeyCode();
        int action = event.getAction();

        String command = null;

        // Volume keys are only logged and leave command null. That means nothing is sent and the
        // broadcast is not aborted for them.
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "com.jaltalor.player.stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "com.jaltalor.player.next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "com.jaltalor.player.pre";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "com.jaltalor.player.play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "com.jaltalor.player.pause";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = "com.jaltalor.player.toggle";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                Logger.logDebugAll("MediaBtnReceiver","volume_up");
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Logger.logDebugAll("MediaBtnReceiver","volume_down");
                break;
        }
        Logger.logHook("MediaBtnReceiver", "KeyEvent", keycode, action, event.getRepeatCount());
        if (command != null) {
            // Only the key-down event sends. The key-up event of the same press still reaches the
            // abort below.
            if (KeyEvent.ACTION_DOWN == action) {
                if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                    dispatchCommand(command, new CommandCallback() {
                        @Override
                        public void onCommand(String command) {
                            sendCommand(context, command);
                            Logger.logHook("MediaBtnReceiver","onCommand()", command);
                        }
                    });
                } else {
                    sendCommand(context, command);
                }
            }
            // Stops ordered media-button broadcasts for every recognised key, down and up, so
            // lower-priority receivers do not also act on them. The check is needed because
            // abortBroadcast is only valid for ordered broadcasts.
            if(isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    /**
     * Each command goes out with a data map whose "from" entry names this receiver as the source.
     */
    protected void sendCommand(Context context, String command) {
        CommandFactory factory = CommandFactory.getInstance(context);
        Map<String, Object> data = new HashMap<>();
        data.put("from", "MediaBtnReceiver");
        factory.sendCommand(command, data);
    }
    
    /**
     * Receives the final command, chosen once the 300 ms press window has passed.
     */
    public interface CommandCallback {
        
        void onCommand(String command);
    }
}
