package com.selvanix.player;

import java.io.File;

/**
 * Common interface over the Android MediaPlayer and FfMediaPlayer wrappers. Each implementation
 * translates its own error codes into the constants below before calling ErrorListener.
 */
public interface Player {

    /**
     * Values for the what argument of ErrorListener.onError. ERROR_EXTRA_ values go in extra.
     */
    static int MEDIA_ERROR_UNKNOWN = 1;
    static int MEDIA_ERROR_SERVER_DIED = 100;
    static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * 文件不存在
     */
    static int ERROR_EXTRA_FILE_NOT_EXISTS = 17;

    /**
     * 不支持的格式
     */
    static int ERROR_EXTRA_FORMAT_NOT_SUPPORT = 18;

    boolean isPlaying();

    void stop();

    void start();

    void pause();

    void release();

    void reset();

    void seekTo(int msec);

    void setDataSource(String path);

    void setVolume(float leftVolume, float rightVolume);

    void setOnPreparedListener(PreparedListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(ErrorListener listener);

    /**
     * get current position
     *
     * @return unit: ms
     */
    int getCurrentPosition();

    /**
     * get duration
     *
     * @return unit: ms
     */
    int getDuration();

    /**
     * @return percent
     */
    int getBufferPercent();

    /**
     * auto download audio data while playing
     */
    void setAutoDownload(boolean autoDownload);

    /**
     * audio cache path
     *
     * @param path cache file path
     */
    void setAutoDownloadFilePath(String path);

    /**
     * The listener is called when the audio data download completed.
     */
    void setOnAutoDownloadCompleteListener(DownloadListener listener);

    interface CompletionListener {
        void onCompletion(Player player);
    }

    interface ErrorListener {
        /**
         * Return true when the error was handled. NativePlayer hands this result back to
         * MediaPlayer.
         */
        boolean onError(Player player, int what, int extra);
    }

    interface PreparedListener {
        void onPrepared(Player player);
    }

    interface DownloadListener {
        void onDownloaded(File file);
    }

}
