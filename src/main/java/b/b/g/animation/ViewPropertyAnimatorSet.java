package b.b.g.animation;

import android.support.annotation.RestrictTo;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Allows a series of ViewPropertyAnimatorCompat to be started together.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ViewPropertyAnimatorSet {

    /**
     * The adapter compares its end count with this list's size, so the set's end is reported only
     * after every listed animator has reported its end.
     */
    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();

    ViewPropertyAnimatorListener listener;
    // Whether the animations have been started and have not yet all ended or been cancelled.
    private boolean started;
    // Applied to every animator on start; a negative duration keeps each animator's own duration.
    private long duration = -1L;
    private Interpolator interpolator;
    // Reports the first start and the last end of the child animations to the listener.
    private final ViewPropertyAnimatorListenerAdapter listenerAdapter =
            new ViewPropertyAnimatorListenerAdapter() {
                // This is separate from the set's own started flag. It only records whether the
                // listener's start was already sent for the current run.
                private boolean started = false;
                private int endCount = 0;

                // Clears the per-run counters and the set's started flag, so the set accepts new
                // settings and can be started again.
                void reset() {
                    endCount = 0;
                    started = false;
                    markFinished();
                }

                /**
                 * Notifies the listener only for the first child that starts.
                 */
                @Override
                public void onAnimationStart(View view) {
                    // With several children, only the first start reaches the listener, and the
                    // view passed on is always null.
                    if (started) return;
                    started = true;
                    if (listener != null) listener.onAnimationStart(null);
                }

                /**
                 * Counts finished children and notifies the listener once all have ended.
                 */
                @Override
                public void onAnimationEnd(View view) {
                    endCount++;
                    // With three animators, the third end call notifies the listener and resets
                    // the counters.
                    if (endCount == animators.size()) {
                        if (listener != null) listener.onAnimationEnd(null);
                        reset();
                    }
                }
            };

    void markFinished() {
        started = false;
    }

    /**
     * Cancels all animations that are currently running.
     */
    public void cancel() {
        if (!started) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        // Clearing the flag lets settings change and start run again.
        started = false;
    }

    public ViewPropertyAnimatorSet play(ViewPropertyAnimatorCompat animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public ViewPropertyAnimatorSet playSequentially(ViewPropertyAnimatorCompat anim1, ViewPropertyAnimatorCompat anim2) {
        animators.add(anim1);
        // The delay is taken from the first animator's duration at this call. A 300 ms first
        // animation gives the second a 300 ms delay, and a duration set later on the set does not
        // change that delay.
        anim2.setStartDelay(anim1.getDuration());
        animators.add(anim2);
        return this;
    }

    /**
     * Sets the duration on all child animations.
     */
    public ViewPropertyAnimatorSet setDuration(long duration) {
        // While the set runs, this and the other setters leave the stored value unchanged.
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * Sets the interpolator on all child animations.
     */
    public ViewPropertyAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    /**
     * Sets the listener that is notified when all animations begin and end.
     */
    public ViewPropertyAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * Starts the animation. If already started, do nothing.
     */
    public void start() {
        // A second start before all children end does nothing.
        if (started) return;

        for (ViewPropertyAnimatorCompat animator : animators) {
            // A negative duration, the default, leaves each animator's duration untouched.
            if (duration >= 0) animator.setDuration(duration);
            if (interpolator != null) animator.setInterpolator(interpolator);
            // The adapter is attached only when a listener is set, so without one each child keeps
            // its own listener.
            if (listener != null) animator.setListener(listenerAdapter);
            animator.start();
        }
        started = true;
    }

}
