/*
 * Implements IPlayer on one ExoPlayer and reports playback events to a native observer through
 * NativeFuncManager.callPlayerObserver, tagged with the current source id. Play, pause, resume,
 * stop, seek and both setSource variants post their ExoPlayer work to BackgroundExecutor and
 * return at once. getDuration and getOffset instead block the caller on a CountDownLatch until a
 * background task has stored the value. The hasSrouce flag gates play, pause, resume and stop;
 * setSource sets it, and stop and a player error clear it. When XiaoyaSDK reports the player
 * disabled, play, pause, resume and stop notify the observer directly and report success without
 * touching ExoPlayer.
 */
package com.ximalaya.xiaoya;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.ximalaya.xiaoya.player.IPlayer;
import com.ximalaya.xiaoya.util.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 默认player实现类
 * 目前使用ExoPlayer
 */
public class DefaultPlayer implements IPlayer {
    /**
     * Static counter used only to number each instance's TAG: the first DefaultPlayer gets suffix
     * 1, the second 2. Source ids come from the separate count field.
     */
    public static int   COUNT = 1;
    /**
     * True once setSource has queued a source. It is set on the calling thread before the
     * background prepare has run, and cleared by stop's background task and by onPlayerError.
     */
    public boolean hasSrouce = false;
    public final ExoPlayer mExoPlayer;
    /**
     * Id of the latest source, returned by setSource and sent with every observer callback; once a
     * newer source is set, later events carry the newer id.
     */
    public int          mSourceId;
    /**
     * Opaque native pointer passed to callPlayerObserver; it stays 0 until setObserver is called.
     */
    public long         mObserverPtr;
    /**
     * Last position read by getOffset's background task, in whole seconds; volatile so the waiting
     * caller sees the write.
     */
    public volatile long  mCurOffset;
    /**
     * Replaced by a fresh one-count latch on each getOffset call; the background task counts it
     * down after writing mCurOffset.
     */
    public CountDownLatch mCurOffsetLatch;
    /**
     * Last duration read by getDuration's background task, in whole seconds, with its own latch
     * below used the same way.
     */
    public volatile long  mCurDuration;
    public CountDownLatch mCurDurationLatch;
    public String         TAG;

    public DefaultPlayer() {
        this.mCurOffset = 0;
        this.mCurOffsetLatch = new CountDownLatch(1);
        this.mCurDuration = 0;
        this.mCurDurationLatch = new CountDownLatch(1);
        this.TAG = "DefaultPlayer\u00a0java层" + (DefaultPlayer.COUNT ++);
        // The player is created with the SDK's context, so XiaoyaSDK.instance must be set up
        // before any DefaultPlayer is built.
        this.mExoPlayer = ExoPlayerFactory.newSimpleInstance(XiaoyaSDK.instance.getContext());
        this.mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(final TrackGroupArray trackGroupArray, final TrackSelectionArray trackSelectionArray) {
            }

            @Override
            public void onTimelineChanged(final Timeline timeline, @Nullable final Object manifest, final int reason) {
            }

            @Override
            public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onRepeatModeChanged(final int repeatMode) {
            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                // State 4 is ExoPlayer's ended state: the player is reset and the observer gets
                // flag 2 (finished). hasSrouce stays true here, unlike on the error path.
                if (playbackState == 4) {
                    DefaultPlayer.this.mExoPlayer.stop(true);
                    NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 2, DefaultPlayer.this.mSourceId);
                }
            }

            @Override
            public void onPositionDiscontinuity(final int reason) {
            }

            @Override
            public void onPlayerError(final ExoPlaybackException error) {
                String TAG = DefaultPlayer.this.TAG;
                // On error the player is reset, the observer gets flag 6 (error), and hasSrouce is
                // cleared, so play, pause, resume and stop return false until a new setSource.
                DefaultPlayer.this.mExoPlayer.stop(true);
                NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 6, DefaultPlayer.this.mSourceId);
                DefaultPlayer.this.hasSrouce = false;
            }

            @Override
            public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
            }

            @Override
            public void onLoadingChanged(final boolean loadingChanged) {
            }
        });
    }

    @Override
    public long getDuration() {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            return 0;
        }
        // A new latch per call, so a latch released by an earlier call cannot let this wait pass
        // at once.
        this.mCurDurationLatch = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // ExoPlayer reports milliseconds; integer division truncates to whole seconds,
                // e.g. 185700 ms gives 185.
                DefaultPlayer.this.mCurDuration = DefaultPlayer.this.mExoPlayer.getDuration() / 1000L;
                String TAG = DefaultPlayer.this.TAG;
                String s = "getDuration: " + DefaultPlayer.this.mCurDuration;
                DefaultPlayer.this.mCurDurationLatch.countDown();
            }
        });
        try {
            String s = "子线程 等待中 getDuration = " + this.mCurDuration;
            // Waits up to 1000 seconds for the background read; on timeout or interrupt the last
            // stored value, possibly from an earlier call, is returned.
            this.mCurDurationLatch.await(1000L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.mCurDuration;
    }

    @Override
    public long getOffset() {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            return 0;
        }
        this.mCurOffsetLatch = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as getDuration: the current position in ms is truncated to seconds,
                // e.g. 61999 ms gives 61.
                DefaultPlayer.this.mCurOffset = DefaultPlayer.this.mExoPlayer.getCurrentPosition() / 1000L;
                String TAG = DefaultPlayer.this.TAG;
                String s = "getOffset: " + DefaultPlayer.this.mCurOffset;
                DefaultPlayer.this.mCurOffsetLatch.countDown();
            }
        });
        try {
            String s = "子线程 等待中 mCurOffset = " + this.mCurOffset;
            this.mCurOffsetLatch.await(1000L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.mCurOffset;
    }

    @Override
    public boolean pause() {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(this.mObserverPtr, 4, this.mSourceId);
            return true;
        }
        // Without a source nothing is queued and false is returned.
        if (hasSrouce) {
            // Pausing a player that is not set to play returns false; the source is kept, so a
            // later play or resume still works.
            if (!this.mExoPlayer.getPlayWhenReady()) {
                return false;
            }
            // The pause and the flag 4 (paused) callback happen later on the executor; true only
            // means the request was queued.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String TAG = DefaultPlayer.this.TAG;
                    DefaultPlayer.this.mExoPlayer.setPlayWhenReady(false);
                    NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 4, DefaultPlayer.this.mSourceId);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean play() {
        // With the player disabled, flag 1 (started) is reported at once, so the native side
        // proceeds as if playback began.
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(this.mObserverPtr, 1, this.mSourceId);
            return true;
        }
        if (hasSrouce) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String TAG = DefaultPlayer.this.TAG;
                    DefaultPlayer.this.mExoPlayer.setPlayWhenReady(true);
                    NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 1, DefaultPlayer.this.mSourceId);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean resume() {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(this.mObserverPtr, 5, this.mSourceId);
            return true;
        }
        if (hasSrouce) {
            // Same ExoPlayer call as play; only the observer flag differs, 5 (resumed) instead of
            // 1.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String TAG = DefaultPlayer.this.TAG;
                    DefaultPlayer.this.mExoPlayer.setPlayWhenReady(true);
                    NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 5, DefaultPlayer.this.mSourceId);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean seekPosition(final int offset) {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            return true;
        }
        // Not gated by hasSrouce. The seek is relative: offset seconds are added to the current
        // position in ms, e.g. at 30000 ms an offset of 5 seeks to 35000 ms and -10 seeks to 20000
        // ms.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String TAG = DefaultPlayer.this.TAG;
                final String s = "seekPosition" + offset;
                final long currentPosition = DefaultPlayer.this.mExoPlayer.getCurrentPosition();
                DefaultPlayer.this.mExoPlayer.seekTo(currentPosition + offset * 1000);
            }
        });
        return true;
    }
    @Override
    public void setObserver(final long observerPtr) {
        this.mObserverPtr = observerPtr;
    }

    @Override
    public int setSource(final String url, final int offset) {
        final String s = url + ",offset:" + offset;
        // Ids come from the static count, so they rise across all instances; the first call in the
        // process gets 1. An id is consumed even when the player is disabled.
        this.mSourceId = count ++;
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            return this.mSourceId;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Uri parse = Uri.parse(url);
                // Builds an extractor-based source for the URL through a default data source
                // factory; the string argument is the user agent.
                final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(XiaoyaSDK.instance.getContext(), "xiaoya demo");
                final ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(parse);
                DefaultPlayer.this.mExoPlayer.prepare(mediaSource);
                // Seeks after prepare; offset is in seconds, e.g. 12 becomes 12000 ms. Playback
                // starts only if playWhenReady is already true from an earlier play or resume.
                DefaultPlayer.this.mExoPlayer.seekTo(offset * 1000);
            }
        });
        // Set before the queued prepare runs, so a play right after setSource is accepted.
        this.hasSrouce = true;
        return this.mSourceId;
    }

    @Override
    public boolean stop() {
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(this.mObserverPtr, 3, this.mSourceId);
            return true;
        }
        if (hasSrouce) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Stopping with reset drops the media source, so hasSrouce is cleared and a
                    // new setSource is needed before play; flag 3 (stopped) follows.
                    DefaultPlayer.this.mExoPlayer.stop(true);
                    String TAG = DefaultPlayer.this.TAG;
                    DefaultPlayer.this.hasSrouce = false;
                    NativeFuncManager.callPlayerObserver(DefaultPlayer.this.mObserverPtr, 3, DefaultPlayer.this.mSourceId);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    // 播放native层提供的音频流（streamPtr为流指针）
    @Override
    public int setSource(final long streamPtr, final boolean repeat) {
        // Shares the static count with the URL variant, so ids from both kinds of source never
        // repeat within a process.
        this.mSourceId = DefaultPlayer.count++;
        if (!XiaoyaSDK.instance.isPlayerEnabled()) {
            return this.mSourceId;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String TAG = DefaultPlayer.this.TAG;
                final String s = "获取I流指针" + streamPtr;
                final DataSource.Factory dataSourceFactory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        // Each data source the factory creates reads from the same native stream
                        // pointer streamPtr.
                        return new StreamDataSource(streamPtr);
                    }
                };
                // Uri.EMPTY is passed because the bytes come from the factory's StreamDataSource,
                // not from a location.
                final ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.EMPTY);
                DefaultPlayer.this.mExoPlayer.prepare(mediaSource);
                final ExoPlayer exoPlayer =  DefaultPlayer.this.mExoPlayer;
                int repeatMode;
                // repeat maps to ExoPlayer repeat mode 1 (repeat one) or 0 (off); with repeat the
                // same stream plays again when it ends.
                if (repeat) {
                    repeatMode = 1;
                }
                else {
                    repeatMode = 0;
                }
                exoPlayer.setRepeatMode(repeatMode);
            }
        });
        this.hasSrouce = true;
        return this.mSourceId;
    }
    /**
     * Source id counter, post-incremented in both setSource methods and starting at 1.
     */
    public static  int count = 1;
}
