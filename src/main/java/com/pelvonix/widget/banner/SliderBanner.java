/*
 * Auto-advancing banner: a ViewPager filling the layout, with a dot row at the bottom centre, both
 * added in code. One Runnable posted on this view advances a page each interval and posts itself
 * again. play() sets playing; touches and window attach/detach remove the pending run or post it
 * again, and playing decides whether it comes back. A page listener maps pager positions to real
 * positions to light the right dot, so the adapter must supply getRealPosition and setDotNum
 * should match its real page count.
 */
package com.pelvonix.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Banner that turns its pages by itself and shows one dot per real page, the current one lit.
 * It builds its own pager and dots, so a layout declares it with no children. Turning pauses
 * while a finger is down and while the banner is off the window.
 */
public class SliderBanner extends RelativeLayout {

    /**
     * Default gap between page turns: 3000 ms.
     */
    private static final int DEFAULT_TIME_INTERVAL = 3000;

    private ViewPager viewPager;
    private DotIndicator indicator;
    private BannerAdapter adapter;
    private int timeInterval = DEFAULT_TIME_INTERVAL;
    /**
     * Set by play(); the turning restarts after a touch or a re-attach only while this is true.
     */
    private boolean playing;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter's pages run on past the real count, so the next page is always ahead.
            if (adapter != null && adapter.getCount() > 1) {
                // With zero or one page nothing turns, but the runnable still posts itself again,
                // so pages added to the adapter later start turning.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            // Each run schedules exactly one next run, and the loop ends only through
            // removeCallbacks.
            postDelayed(this, timeInterval);
        }
    };

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // Added before the indicator, so the dots draw on top of the pager.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Dots 6 dp wide.
        indicator = new DotIndicator(context, dp(6));
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        // Keeps the dots 8 dp above the bottom edge.
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the pager item to a real page index so the lit dot wraps with the pages;
                // with no adapter the first dot is lit.
                indicator.setSelected(adapter == null ? 0 : adapter.getRealPosition(position));
            }
        });
    }

    /**
     * Milliseconds between two page turns.
     */
    public void setTimeInterval(int timeInterval) {
        // Takes effect at the next post; a run already pending keeps its old delay.
        this.timeInterval = timeInterval;
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // The dots are not touched here; setDotNum sets their count.
        viewPager.setAdapter(adapter);
    }

    /**
     * Number of real pages, one dot each.
     */
    public void setDotNum(int num) {
        indicator.setNum(num);
        // Re-selects the dot for the current pager item so the indicator matches after the count
        // changes.
        indicator.setSelected(adapter == null ? 0 : adapter.getRealPosition(viewPager.getCurrentItem()));
    }

    /**
     * Starts turning the pages, one every time interval.
     */
    public void play() {
        playing = true;
        // Removing first leaves only one pending run, so repeated play() calls don't speed up the
        // turning.
        removeCallbacks(playRunnable);
        postDelayed(playRunnable, timeInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops turning while a finger is down, including swipes on the pager, because
                // every touch sent to this view passes through here before the children.
                removeCallbacks(playRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    removeCallbacks(playRunnable);
                    // Starts a full interval from the release, so a page does not turn right after
                    // the finger lifts.
                    postDelayed(playRunnable, timeInterval);
                }
                break;
        }
        // The event always goes on to the children, so the pager still swipes by hand.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            // Resumes after re-attach; removing first avoids a second pending run.
            removeCallbacks(playRunnable);
            postDelayed(playRunnable, timeInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so nothing turns while detached; playing stays set for the next
        // attach.
        removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Example: 6 dp at density 3.0 gives 18 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A row of dots, one dot wide apart, the selected one opaque and the others half transparent.
     */
    private static class DotIndicator extends View implements PageIndicator {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int dotSize;
        private int total;
        private int current;

        DotIndicator(Context context, int dotSize) {
            super(context);
            this.dotSize = dotSize;
        }

        @Override
        public void setNum(int num) {
            total = num;
            // Keeps the selection inside the new count: going from 5 dots with the last lit to 3
            // dots lights dot 0.
            if (current >= total) {
                current = 0;
            }
            // A new layout pass is requested because the measured width depends on total.
            requestLayout();
            invalidate();
        }

        @Override
        public void setSelected(int current) {
            // No range check is made; a value outside 0 to total - 1 lights no dot.
            this.current = current;
            invalidate();
        }

        @Override
        public int getCurrentIndex() {
            return current;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Dots with one-dot gaps between them: 3 dots of 18 px give (2 * 3 - 1) * 18 = 90 px.
            int width = total == 0 ? 0 : (2 * total - 1) * dotSize;
            setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = dotSize / 2f;
            float cy = getPaddingTop() + radius;
            for (int i = 0; i < total; i++) {
                // 0x80FFFFFF is white at half alpha.
                paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                // Dot i starts 2 * i dot sizes after the left padding, and its centre is one
                // radius further.
                float cx = getPaddingLeft() + i * 2 * dotSize + radius;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }
}
