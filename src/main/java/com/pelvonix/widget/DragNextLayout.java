package com.pelvonix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Two pages stacked one above the other, each as tall as this layout. Dragging up at the bottom of
 * the first page pulls the second one in; dragging down at the top of the second page goes back.
 * The children (DragNextScrollView, DragNextGridView) keep the touches until they reach that edge,
 * then let this layout intercept. A drag past a threshold turns the page, a shorter one springs
 * back.
 */
public class DragNextLayout extends ViewGroup {

    private static final int DRAG_THRESHOLD_DP = 80;
    private static final int ANIMATION_DURATION = 300;

    private final int touchSlop;
    private final int dragThreshold;
    private int currentPage;
    private float downX;
    private float downY;
    private boolean dragging;
    private int dragStartScrollY;
    private ValueAnimator pageAnimator;
    private OnNextPageListener nextPageListener;

    public DragNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragThreshold = Math.round(DRAG_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setNextPageListener(OnNextPageListener listener) {
        this.nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        // Keeps the current page in view when the height changes.
        if (pageAnimator == null && !dragging) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child takes the touch; the drag is then judged here.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    int target = dragStartScrollY - Math.round(ev.getY() - downY);
                    scrollTo(0, Math.max(0, Math.min(target, (getChildCount() - 1) * getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A mostly vertical move past the touch slop, up on the first page or down on a later one.
     */
    private boolean shouldStartDrag(MotionEvent ev) {
        float deltaX = ev.getX() - downX;
        float deltaY = ev.getY() - downY;
        if (Math.abs(deltaY) <= touchSlop || Math.abs(deltaY) <= Math.abs(deltaX)) {
            return false;
        }
        if (deltaY < 0) {
            return currentPage < getChildCount() - 1;
        }
        return currentPage > 0;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        if (pageAnimator != null) {
            pageAnimator.cancel();
        }
        // The drag starts from here, so the page does not jump by the slop.
        downY = ev.getY();
        dragStartScrollY = getScrollY();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Turns the page when the drag went past the threshold, otherwise goes back to it.
     */
    private void settle() {
        int height = getHeight();
        int offset = getScrollY() - currentPage * height;
        int page = currentPage;
        if (offset > dragThreshold) {
            page = currentPage + 1;
        } else if (offset < -dragThreshold) {
            page = currentPage - 1;
        }
        scrollToPage(Math.max(0, Math.min(page, getChildCount() - 1)));
    }

    private void scrollToPage(final int page) {
        final boolean turnedToNext = page > currentPage;
        currentPage = page;
        pageAnimator = ValueAnimator.ofInt(getScrollY(), page * getHeight());
        pageAnimator.setDuration(ANIMATION_DURATION);
        pageAnimator.setInterpolator(new DecelerateInterpolator());
        pageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        pageAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (pageAnimator == animation) {
                    pageAnimator = null;
                }
                if (!cancelled && turnedToNext && nextPageListener != null) {
                    nextPageListener.onNextPage();
                }
            }
        });
        pageAnimator.start();
    }

    /**
     * Told when a drag has brought the next page into view.
     */
    public interface OnNextPageListener {
        void onNextPage();
    }
}
