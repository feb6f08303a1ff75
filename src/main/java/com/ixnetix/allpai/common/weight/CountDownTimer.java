/*
 * Drives a countdown with one Runnable posted on a main-thread Handler. start resets the remaining
 * time and posts the first step. Each step subtracts one interval, then either reports a tick and
 * reposts itself or reports the end. cancel removes any pending step; only a timer still running
 * reports onSkipped, so cancelling a finished timer is silent.
 */
package com.ixnetix.allpai.common.weight;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: onTick every interval, onFinish when the time is up, onSkipped
 * when cancelled first.
 */
public class CountDownTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    private long remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards a step that was already queued when running turned false.
            if (!running) {
                return;
            }
            // For example, 2500 ms with 1000 ms steps ticks at 1 s (1500 left) and at 2 s (500
            // left). The last step then waits only 500 ms and finishes at 2.5 s with -500, which
            // counts as done.
            remaining -= interval;
            if (remaining <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                if (listener != null) {
                    listener.onTick();
                }
                handler.postDelayed(this, Math.min(interval, remaining));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending step first lets start restart the timer without two chains of steps
        // running.
        handler.removeCallbacks(tick);
        remaining = millisInFuture;
        running = true;
        // The first onTick comes one interval after start, not at once; remaining only falls when
        // interval is above 0.
        handler.postDelayed(tick, Math.min(interval, remaining));
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onSkipped();
            }
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    public interface TimerListener {
        default void onTick() {
        }

        default void onFinish() {
        }

        default void onSkipped() {
        }
    }
}
