/*
 * MediaPlayer subclass that implements AudioPlayer and adds a resolving step before preparation.
 * prepareAsync first lets an optional AudioInterceptor rewrite the current Playable, then maps its
 * URL through UrlTransformer into the data source, and only then starts MediaPlayer's asynchronous
 * prepare on the main thread. Progress and failures of that step reach the registered info and
 * error listeners as synthetic buffering-start, buffering-end and error events. Public fields hold
 * player-side state, including a deferred seek that start() applies.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.player.audio.AudioInterceptor;
import com.jaltalor.platform.player.audio.InterceptorCallback;
import com.jaltalor.platform.player.audio.core.loader.UrlTransformer;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 媒体播放器引擎
 */
class MediaPlayerEngine extends MediaPlayer implements AudioPlayer {

    private static final String TAG = "PlayerEngineImpl";

    /**
     * Must be set before prepareAsync, since its URL, or the intercepted one, becomes the data
     * source.
     */
    public Playable playable;//当前播放音频
    /**
     * Exposed through isPreparing and setPreparing; release and reset clear it.
     */
    public boolean seekable = false;//为true时seekTo只记录位置
    public boolean repeating = false;//是否重复模式
    public boolean shuffling = false;//是否随机模式
    public int bufferPercent = 0;//缓冲百分比
    /**
     * 0 means no deferred seek, so a deferred seek to 0 cannot be told apart from none.
     */
    public int pendingSeekPosition = 0;//需要定位的时间位置
    private final UrlTransformer dataSourceResolver;
    /**
     * Kept because MediaPlayer offers no getter for its listeners; the synthetic events go through
     * these copies. release nulls this one, which also stops a posted prepare.
     */
    private OnErrorListener errorListener;//错误监听器
    private OnInfoListener infoListener;//信息监听器
    /**
     * Bound to the main Looper, so the final prepare runs on the main thread whatever thread calls
     * prepareAsync.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean interrupted = false;//是否中断
    private AudioInterceptor playbackInterceptor;//播放器拦截器

    public MediaPlayerEngine(UrlTransformer dataSourceResolver) {
        this.dataSourceResolver = dataSourceResolver;
    }

    @Override
    public int getCurrentPosition() {
        // While a deferred seek is pending, its target is reported: after seekTo(30000) with
        // seekable set, this returns 30000 until start clears it.
        if (pendingSeekPosition > 0) {
            return pendingSeekPosition;
        } else {
            return super.getCurrentPosition();
        }
    }

    /**
     * Two paths: with an interceptor, the data source is set inside its callback and only the
     * prepare is posted; without one, both steps are posted. Errors reach errorListener with extra
     * -1 for a missing or failing data source and -10086 for a failed interception.
     */
    @Override
    public void prepareAsync() {
        if (playbackInterceptor != null) {
            try {
                // The callback's playable parameter shadows the field, so the data source comes
                // from the intercepted Playable.
                playbackInterceptor.intercept(playable, new InterceptorCallback.CallbackStub() {
                    @Override
                    public void onPlayableIntercepted(Playable playable) {
                        try {
                            // Runs on whichever thread delivers the callback, before the posted
                            // prepare.
                            setDataSource(dataSourceResolver.transform(playable.getUrl()));
                            Logger.logHook(TAG, "prepareAsync() onContinue()", playable.getUrl());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the prepare when no error listener is set, which is
                                    // the state release leaves, so a release between posting and
                                    // running does not prepare a released player.
                                    if (errorListener != null) {
                                        //标记缓冲结束
                                        if (infoListener != null) {
                                            infoListener.onInfo(MediaPlayerEngine.this, MEDIA_INFO_BUFFERING_END, 10086);
                                        }
                                        MediaPlayerEngine.super.prepareAsync();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            Logger.logWarn(TAG, "prepareAsync() onContinue()", e);
                            if (errorListener != null) {//没数据源，抛出错误异常
                                errorListener.onError(MediaPlayerEngine.this, 1193046, -1);
                            }
                        }
                    }

                    @Override
                    public void onUrlIntercepted(final String name) {
                        // Once set, isStale reports true for the rest of this object's life,
                        // since nothing here clears it.
                        interrupted = true;
                        Logger.logHook(TAG, "prepareAsync() onInterrupt()", name, errorListener);
                        //标记缓冲结束
                        if (infoListener != null) {
                            infoListener.onInfo(MediaPlayerEngine.this, MEDIA_INFO_BUFFERING_END, 10086);
                        }
                        if (errorListener != null) {//抛出错误异常
                            errorListener.onError(MediaPlayerEngine.this, 1193046, -10086);
                        }
                    }

                    @Override
                    public void onInterceptionEnd() {
                        //标记为缓冲中
                        if (infoListener != null) {
                            infoListener.onInfo(MediaPlayerEngine.this, MEDIA_INFO_BUFFERING_START, 10086);
                        }
                    }
                });
            } catch (RemoteException e) {
                // A failed intercept call is only logged: no error event is sent and preparation
                // does not start.
                Logger.logWarn(TAG, "prepareAsync()", e);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both steps run on the main thread here, so a failure from either one is
                        // reported with extra -1.
                        setDataSource(dataSourceResolver.transform(playable.getUrl()));
                        MediaPlayerEngine.super.prepareAsync();
                    } catch (Exception e) {
                        Logger.logWarn(TAG, "prepareAsync() else", e);
                        if (errorListener != null) {//没数据源，抛出错误异常
                            errorListener.onError(MediaPlayerEngine.this, 1193046, -1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Clearing errorListener also stops later synthetic error events and any prepare still
        // waiting on the main thread.
        seekable = false;
        errorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        seekable = false;
        super.reset();
    }

    @Override
    public void seekTo(int msec) {
        // Worked case: with seekable true, seekTo(12000) only stores 12000, and getCurrentPosition
        // reports it until start applies it.
        if (seekable) {
            pendingSeekPosition = msec;
        } else {
            super.seekTo(msec);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
        super.setOnInfoListener(listener);
    }

    @Override
    public void start() {
        super.start();
        // The deferred seek reaches MediaPlayer only if seekable is false by now; if it is still
        // true, seekTo just stores the value again and the next line clears it.
        if (pendingSeekPosition > 0) {
            seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }
    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public boolean isPendingPlay() {
        // Backed by the repeating field.
        return repeating;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public boolean isStale() {
        return interrupted;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public void setPendingPlay(boolean repeating) {
        this.repeating = repeating;
    }

    @Override
    public void setShuffling(boolean shuffling) {
        this.shuffling = shuffling;
    }

    @Override
    public boolean isPreparing() {
        // Backed by seekable, the deferred-seek flag.
        return seekable;
    }

    @Override
    public void setPreparing(boolean seekable) {
        this.seekable = seekable;
    }

    @Override
    public void setInterceptor(AudioInterceptor playbackInterceptor) {
        this.playbackInterceptor = playbackInterceptor;
    }

    @Override
    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }
}
