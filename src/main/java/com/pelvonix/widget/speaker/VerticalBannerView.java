package com.pelvonix.widget.speaker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one line of a VerticalBannerAdapter at a time and flips to the next line upwards every few
 * seconds. Two item views take turns: the shown one slides out at the top while the other,
 * bound to the next line, slides in from the bottom.
 */
public class VerticalBannerView extends FrameLayout {

    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    private VerticalBannerAdapter<?> adapter;
    private View currentView;
    private View nextView;
    private int position;
    private boolean started;
    private Animator flipAnimator;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flip();
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's first line; a change of the adapter's items starts again from it.
     */
    public void setAdapter(VerticalBannerAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setChangeListener(new VerticalBannerAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                setupViews();
            }
        });
        setupViews();
    }

    /**
     * Starts flipping, one line every few seconds.
     */
    public void start() {
        started = true;
        removeCallbacks(flipRunnable);
        postDelayed(flipRunnable, FLIP_INTERVAL);
    }

    private void setupViews() {
        if (flipAnimator != null) {
            Animator running = flipAnimator;
            flipAnimator = null;
            running.cancel();
        }
        removeAllViews();
        position = 0;
        currentView = null;
        nextView = null;
        if (adapter.getCount() == 0) {
            return;
        }
        currentView = adapter.createView(this);
        nextView = adapter.createView(this);
        bindLine(adapter, currentView, 0);
        addView(currentView);
        nextView.setVisibility(INVISIBLE);
        addView(nextView);
    }

    private void flip() {
        if (currentView == null || adapter.getCount() < 2) {
            return;
        }
        final int nextPosition = (position + 1) % adapter.getCount();
        bindLine(adapter, nextView, nextPosition);
        int height = getHeight();
        nextView.setTranslationY(height);
        nextView.setVisibility(VISIBLE);

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(currentView, "translationY", 0, -height),
                ObjectAnimator.ofFloat(nextView, "translationY", height, 0));
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A flip dropped by setupViews leaves the new views alone.
                if (animation != flipAnimator) {
                    return;
                }
                flipAnimator = null;
                View shown = nextView;
                nextView = currentView;
                currentView = shown;
                nextView.setVisibility(INVISIBLE);
                nextView.setTranslationY(0);
                position = nextPosition;
            }
        });
        flipAnimator = animator;
        animator.start();
    }

    private static <T> void bindLine(VerticalBannerAdapter<T> adapter, View view, int position) {
        adapter.bindView(view, adapter.getItem(position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(flipRunnable);
            postDelayed(flipRunnable, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipRunnable);
        // A flip under way jumps to its end, so the views are left in place.
        if (flipAnimator != null) {
            flipAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
