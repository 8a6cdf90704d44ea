package com.pelvonix.widget.count;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvonix.utils.TimeUtils;

/**
 * Shows the time left as HH:mm:ss. start() counts down by itself once a second until zero;
 * updateRemainingTime() only shows a time that the caller keeps current.
 */
public class CountdownView extends TextView {

    private static final long TICK_MILLIS = 1000;

    /**
     * The elapsedRealtime at which the countdown reaches zero, or 0 when it is not running.
     */
    private long endTime;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                endTime = 0;
                updateRemainingTime(0);
                return;
            }
            updateRemainingTime(remaining);
            // The next tick lands when the shown second changes.
            long delay = remaining % TICK_MILLIS;
            postDelayed(this, delay == 0 ? TICK_MILLIS : delay);
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down from millis. A time at or below zero shows 00:00:00 and does not run.
     */
    public void start(long millis) {
        stop();
        if (millis <= 0) {
            updateRemainingTime(0);
            return;
        }
        endTime = SystemClock.elapsedRealtime() + millis;
        tickRunnable.run();
    }

    public void stop() {
        endTime = 0;
        removeCallbacks(tickRunnable);
    }

    /**
     * Shows millis as the time left, rounded up to the whole second.
     */
    public void updateRemainingTime(long millis) {
        long shown = millis <= 0 ? 0 : (millis + TICK_MILLIS - 1) / TICK_MILLIS * TICK_MILLIS;
        setText(TimeUtils.formatCountdown(shown));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown started before attach, or running across a detach, carries on.
        if (endTime != 0) {
            removeCallbacks(tickRunnable);
            tickRunnable.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
