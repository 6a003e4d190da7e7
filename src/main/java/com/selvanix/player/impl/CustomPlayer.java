/*
 * Adapts FfMediaPlayer to the Player interface. The constructor registers this object as the
 * FfMediaPlayer's prepared, completion, error and download listener. Each event is then passed on
 * to the listener set through the Player-style setters, with this object given as the Player.
 * Decoder error codes from PlayerThread are turned into Player codes. Checked exceptions from
 * seekTo, start, stop and setDataSource are caught and printed, so callers never see them. The
 * constructor is protected, so objects are built within the package, for example by PlayerFactory.
 */
package com.selvanix.player.impl;

import com.selvanix.audio.FfMediaPlayer;
import com.selvanix.audio.PlayerStateException;
import com.selvanix.audio.PlayerThread;
import com.selvanix.player.Player;

import java.io.IOException;

public class CustomPlayer extends FfMediaPlayer implements FfMediaPlayer.AutoDownloadListener, FfMediaPlayer.CompletionListener,
        FfMediaPlayer.ErrorListener, FfMediaPlayer.PreparedListener, Player {

    /**
     * The Player-side listeners are kept apart from the superclass's own listener slots, which
     * hold this object.
     */
    private Player.PreparedListener preparedListener2;
    private Player.CompletionListener completionListener2;
    private Player.ErrorListener errorListener2;
    private Player.DownloadListener downloadListener;

    /**
     * The super calls reach the FfMediaPlayer setters, so FfMediaPlayer events arrive here and the
     * callbacks below can forward them.
     */
    protected CustomPlayer() {
        super.setOnPreparedListener(this);
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        super.setDownloadCompleteListener(this);
    }

    @Override
    public int getBufferPercent() {
        return super.getCachePercent();
    }

    @Override
    public int getCurrentPosition() {
        // The long millisecond value is cast to int; an int holds about 24 days of milliseconds.
        return (int) super.getCurrentPositionMS();
    }

    @Override
    public int getDuration() {
        return (int) super.getDurationMS();
    }

    /**
     * The listener receives the file from getAutoDownloadTempFile.
     */
    @Override
    public void onAutoDownloadComplete(String path) {
        if (downloadListener != null) {
            downloadListener.onDownloaded(getAutoDownloadTempFile());
        }
    }

    @Override
    public void onCompletion(final FfMediaPlayer player) {
        if (completionListener2 != null) {
            completionListener2.onCompletion(this);
        }
    }

    /**
     * Every branch replaces extra as well as what. Example: FILE_NOT_EXISTS becomes (200, 17), and
     * AudioPlayer turns that into its file-not-exists code. An unmatched code becomes (200, 0),
     * and AudioPlayer handles that without notifying anyone. With no listener set, the method
     * returns false.
     */
    @Override
    public boolean onError(final FfMediaPlayer player, int what, int extra) {
        if (errorListener2 != null) {
            // map the decoder's error codes onto the Player error codes
            switch (what) {
                case PlayerThread.MEDIA_ERROR_UNKNOW:
                    what = Player.MEDIA_ERROR_UNKNOWN;
                    extra = 0;
                    break;
                case PlayerThread.MEDIA_ERROR_FILE_NOT_EXISTS:
                    what = Player.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                    extra = Player.ERROR_EXTRA_FILE_NOT_EXISTS;
                    break;
                case PlayerThread.MEDIA_ERROR_FORMAT_NOT_SUPPORT:
                    what = Player.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                    extra = Player.ERROR_EXTRA_FORMAT_NOT_SUPPORT;
                    break;
                default:
                    what = Player.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                    extra = 0;
                    break;
            }
            return errorListener2.onError(this, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(final FfMediaPlayer player) {
        if (preparedListener2 != null) {
            preparedListener2.onPrepared(this);
        }
    }

    @Override
    public synchronized void release() {
        // The Player listeners are cleared after the superclass releases.
        super.release();
        preparedListener2 = null;
        completionListener2 = null;
        errorListener2 = null;
    }

    @Override
    public void seekTo(int msec) {
        try {
            // The int milliseconds are widened to long. On a PlayerStateException the trace is
            // printed and no seek happens.
            super.seekTo((long) msec);
        } catch (PlayerStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
        super.setAutoDownload(autoDownload);
    }

    @Override
    public void setAutoDownloadFilePath(String path) {
        super.setAutoDownloadFilePath(path);
    }

    @Override
    public void setDataSource(String path) {
        try {
            // An IOException is printed and is not passed to the error listener.
            super.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnAutoDownloadCompleteListener(final Player.DownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setOnCompletionListener(Player.CompletionListener listener) {
        completionListener2 = listener;
    }

    @Override
    public void setOnErrorListener(Player.ErrorListener listener) {
        errorListener2 = listener;
    }

    @Override
    public void setOnPreparedListener(Player.PreparedListener listener) {
        preparedListener2 = listener;
    }

    @Override
    public void start() {
        try {
            // On a PlayerStateException the trace is printed and playback does not start. stop
            // works the same way.
            super.start();
        } catch (PlayerStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (PlayerStateException e) {
            e.printStackTrace();
        }
    }
}
