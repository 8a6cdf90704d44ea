/*
 * Decides, per gesture, whether this grid or its parent handles touch moves, using raw screen
 * coordinates. A down event records the start point and whether the grid is already at its top,
 * and clears the drag direction. A later move fixes the direction once one axis passes 4 pixels
 * and leads the other. Horizontal drags and downward pulls from the top hand the gesture to the
 * parent, while other vertical drags keep the parent from intercepting.
 */
package com.pelvonix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class DragNextGridView extends GridViewWithHeaderAndFooter {
    boolean dragNextEnabled = true;

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_VERTICAL = 2;
    /**
     * One of the three DIRECTION values; reset to none on each down event and fixed by the first
     * move that passes the threshold.
     */
    private int dragDirection;

    private boolean tracking = false;

    boolean atTop = true;

    private float downX;
    private float downY;

    public DragNextGridView(Context context) {
        this(context, null);
    }

    public DragNextGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragNextGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            tracking = true;
            atTop = isScrolledToTop();
            dragDirection = DIRECTION_NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!atTop && dragDirection == DIRECTION_VERTICAL) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.dispatchTouchEvent(ev);
            }

            // Not tracking or horizontal drag: leave the event to the parent
            if (!tracking || dragDirection == DIRECTION_HORIZONTAL) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }

            // Example: at the top, down at raw y 500 and a move to 503 gives 3 > 2, so tracking
            // ends and every later move returns false to the parent.
            if (atTop && ev.getRawY() - downY > 2) {
                tracking = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.dispatchTouchEvent(ev);
            }

            if (dragDirection == DIRECTION_NONE) {
                float deltaX = Math.abs(downX - ev.getRawX());
                float deltaY = Math.abs(downY - ev.getRawY());
                if (deltaX > deltaY && deltaX > 4) {
                    dragDirection = DIRECTION_HORIZONTAL;
                } else if (deltaY > deltaX && deltaY > 4) {
                    dragDirection = DIRECTION_VERTICAL;
                }
            }
        }

        // Down, up, cancel and still-unclassified moves all end here, keeping the parent from
        // intercepting.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrolledToTop() {
        // A grid scrolls its rows, not itself, so getScrollY() stays 0; ask whether it can scroll up.
        return !canScrollVertically(-1);
    }
}
