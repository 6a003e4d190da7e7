/*
 * Adapts Android's MediaPlayer to the Player interface. It registers itself as MediaPlayer's
 * prepared, completion and error listener, and passes each event to the Player listener.
 * Auto-download is not supported here: those setters do nothing, and getBufferPercent always
 * returns 0. Setting a path also starts asynchronous preparation.
 */
package com.selvanix.player.impl;

import android.media.MediaPlayer;

import com.selvanix.player.Player;

import java.io.IOException;

public class NativePlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Player{
    
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;

    /**
     * These registrations send MediaPlayer events to the callbacks below.
     */
    protected NativePlayer() {
        super.setOnPreparedListener(this);
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {

    }

    @Override
    public void setAutoDownloadFilePath(String path) {

    }

    /**
     * Starts asynchronous preparation right after the path is set, and onPrepared fires when it is
     * ready. An IOException is printed and then reported through onError.
     */
    @Override
    public void setDataSource(String path) {
        try {
            super.setDataSource(path);
            this.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // what here is MediaPlayer.MEDIA_ERROR_UNKNOWN, which onError turns into
            // Player.MEDIA_ERROR_UNKNOWN. AudioPlayer then reports it as (1, -1).
            onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void setOnAutoDownloadCompleteListener(final DownloadListener listener) {

    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Only what is translated; extra is passed on unchanged. If this returns false, MediaPlayer
     * goes on to call the completion callback, and AudioPlayer may then load the next track.
     */
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, int what, int extra) {
        if (errorListener != null) {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    what = Player.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    what = Player.MEDIA_ERROR_SERVER_DIED;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                default:
                    what = Player.MEDIA_ERROR_UNKNOWN;
                    break;
            }
            return errorListener.onError(this, what, extra);
        }
        return false;
    }
}
