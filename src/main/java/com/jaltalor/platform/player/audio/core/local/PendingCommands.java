/*
 * Collects player commands that were issued early and replays them later against the
 * LocalAudioPlayer given to the constructor, each stored as a Runnable in an insertion-ordered map
 * keyed by command name. Queuing the same kind of command again replaces the earlier Runnable but
 * keeps the key's first position, because a LinkedHashMap keeps the original insertion order when
 * an existing key is put again. executePending runs the entries in that order and then empties the
 * map, while clearPending drops them without running any.
 */
package com.jaltalor.platform.player.audio.core.local;

import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.util.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 待完成列表
 */
public class PendingCommands {
    /**
     * Keeps track of pending runnable that need to be executed after we con-
     * nect to the service.
     */
    private final Map<String, Runnable> pendingCommands = new LinkedHashMap<>();
    /**
     * Each queued Runnable calls this engine only when executePending runs, not at queue time.
     */
    private final LocalAudioPlayer engine;

    public PendingCommands(LocalAudioPlayer engine) {
        this.engine = engine;
    }

    public void queueStop() {
        // Uses a fixed key, so repeated stop requests collapse into one entry.
        pendingCommands.put("stop", new Runnable() {
            @Override
            public void run() {
                engine.stop();
            }
        });
    }

    public void queuePause() {
        pendingCommands.put("pause", new Runnable() {
            @Override
            public void run() {
                engine.pause();
            }
        });
    }

    public void queueToggle() {
        pendingCommands.put("toggle", new Runnable() {
            @Override
            public void run() {
                // The toggle entry calls engine.isPrepared() and discards the boolean it returns.
                engine.isPrepared();
            }
        });
    }

    public void queueNext() {
        pendingCommands.put("next", new Runnable() {
            @Override
            public void run() {
                engine.next();
            }
        });
    }

    public void queuePrevious() {
        pendingCommands.put("prev", new Runnable() {
            @Override
            public void run() {
                engine.previous();
            }
        });
    }

    /**
     * Executes all queued commands.
     */
    public void executePending() {
        Logger.logDebugAll("ExecuteTAG", "onServiceConnected()", pendingCommands.keySet());
        // The key set is logged first, so an empty queue is still logged before the early return.
        if (pendingCommands.isEmpty()) {
            return;
        }
        // Executes all pending commands using the original sequence in
        // which they have been queued.
        for (String key : pendingCommands.keySet()) {
            // If a Runnable throws, the loop ends early and the clear below is skipped, so the
            // remaining entries stay queued.
            pendingCommands.get(key).run();
        }
        // Clearing after the loop makes each queued command run at most once per connection.
        pendingCommands.clear();
    }

    public void clearPending() {
        pendingCommands.clear();
    }

    @Override
    public String toString() {
        return "runnableMap=" + pendingCommands.keySet();
    }

    /**
     * The list and extra references are captured as they are, so later changes to that list before
     * execution are what the engine receives.
     */
    public void queueSetPlaylist(final List<Playable> playables, final PlayerExtra extra) {
        pendingCommands.put("setPlaylist", new Runnable() {
            @Override
            public void run() {
                engine.setPlayList(playables, extra);
            }
        });
    }

    public void queueSetPlaylistOnly(final List<Playable> playables) {
        pendingCommands.put("setPlaylistOnly", new Runnable() {
            @Override
            public void run() {
                engine.setPlaylist(playables);
            }
        });
    }

    /**
     * Because the key is fixed, only the last add is kept: two calls queued before execution add
     * just the second list.
     */
    public void queueAddPlaylist(final boolean isAddLast, final List<Playable> playList) {
        pendingCommands.put("addPlaylist", new Runnable() {
            @Override
            public void run() {
                engine.setPlaylistWithFlag(isAddLast, playList);
            }
        });
    }

    public void queuePlay() {
        pendingCommands.put("play", new Runnable() {
            @Override
            public void run() {
                engine.play();
            }
        });
    }

    public void queueSeekTo(final int value) {
        pendingCommands.put("seekTo", new Runnable() {
            @Override
            public void run() {
                engine.seekTo(value);
            }
        });
    }

    /**
     * Stored under "skipTo" but runs engine.playAt with the captured position and play flag.
     */
    public void queueSkipTo(final int position, final boolean isPlay) {
        pendingCommands.put("skipTo", new Runnable() {
            @Override
            public void run() {
                engine.playAt(position, isPlay);
            }
        });
    }

    public void queueSetPlaybackMode(final PlaybackMode mode) {
        pendingCommands.put("setPlaybackMode", new Runnable() {
            @Override
            public void run() {
                engine.setPlaybackMode(mode);
            }
        });
    }

    /**
     * The callback is reached only if this entry is executed; clearPending before then means it is
     * never called.
     */
    public void queueGetCurrentPlayable(final PlayableCallback callback) {
        pendingCommands.put("getCurrentPlayable", new Runnable() {
            @Override
            public void run() {
                engine.loadCurrentPlayable(callback);
            }
        });
    }
}
