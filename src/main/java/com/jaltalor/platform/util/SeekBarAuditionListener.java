/*
 * Only changes made by the user reach the throttle. A change within 300 ms of the last dispatch
 * goes into pendingQueue, which holds at most one entry that later changes overwrite.
 * dispatchTask, posted on the SeekBar, delivers that entry later.
 */
package com.jaltalor.platform.util;

import android.widget.SeekBar;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Forwards user seek changes at most every 300 ms; the latest skipped value is delivered later.
 */
public abstract class SeekBarAuditionListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        com.jaltalor.platform.util.Logger.logHook("AuditionTAG", "onProgressChanged() progress", progress, fromUser);

        if (!fromUser) {
            return;
        }

        onProgressThrottled(seekBar, progress);
    }

    /**
     * The last bar given to onProgressThrottled; dispatchTask uses it to deliver and to repost
     * itself.
     */
    private SeekBar seekBar;
    private long lastDispatchTime;
    private Queue<PendingProgress> pendingQueue = new LinkedList<>();
    private Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            PendingProgress pending = pendingQueue.poll();
            if(pending != null){
                lastDispatchTime = System.currentTimeMillis();
                onAudition(seekBar, pending.progress);
                // After delivering, the task reposts itself; the next run finds the queue empty
                // unless a new value was queued, and then stops.
                seekBar.postDelayed(this, 300L);
            }
        }
    };

    public void onProgressThrottled(SeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        // e.g. a dispatch at 1000 ms and a change at 1200 ms: the change is queued and delivered
        // near 1500 ms; a change at 1900 ms is 400 ms past that and goes out at once.
        if(System.currentTimeMillis() - lastDispatchTime > 300L){
            lastDispatchTime = System.currentTimeMillis();
            onAudition(seekBar, progress);
        } else {
            PendingProgress last = pendingQueue.peek();
            if(last != null){
                // The pending value is replaced without rescheduling, so only the newest skipped
                // progress is delivered.
                last.progress = progress;
            } else {
                pendingQueue.offer(new PendingProgress(progress));
                // Removing the task first keeps at most one dispatchTask posted on the bar.
                seekBar.removeCallbacks(dispatchTask);
                seekBar.postDelayed(dispatchTask, 300L);
            }
        }
    }

    public abstract void onAudition(SeekBar seekBar, int progress);

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Mutable, so the queued entry's progress can be updated in place.
     */
    public class PendingProgress{
        int progress;

        public PendingProgress(int progress) {
            this.progress = progress;
        }
    }

}
