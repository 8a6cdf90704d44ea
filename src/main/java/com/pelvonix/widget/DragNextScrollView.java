/*
 * Lets a vertical ScrollView hand its gesture to the parent at one edge. With dragNextEnabled set,
 * an upward finger drag at the bottom releases it; with it cleared, a downward drag at the top
 * does. Each down event claims the gesture, and each move compares its offset from the down point,
 * in view coordinates, to choose between this view and its parent.
 */
package com.pelvonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.pelvonix.R;

public class DragNextScrollView extends ScrollView {

    private float downX;
    private float downY;
    boolean dragNextEnabled = true;

    public DragNextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.DragNextScrollView);
        // dragNextEnabled defaults to true, so the bottom edge applies unless the layout sets
        // it.
        dragNextEnabled = arr.getBoolean(R.styleable.DragNextScrollView_dragNextEnabled, true);
        arr.recycle();
    }

    public DragNextScrollView(Context context) {
        this(context, null);
    }

    public DragNextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.DragNextScrollView);
        dragNextEnabled = arr.getBoolean(R.styleable.DragNextScrollView_dragNextEnabled, true);
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //告诉父控件 不要拦截我的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                Log.d("dx--->",deltaX+"");
                Log.d("dy--->",deltaY+"");
                // Example: down at (100, 400) and a move to (110, 370) give deltaX 10 and deltaY
                // -30, an upward drag; with dragNextEnabled set and the view at its bottom, the
                // parent may then intercept.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    if(deltaY > 0){//下拉
                        // When dragNextEnabled is set a downward drag makes no call, so the claim
                        // made on the down event stands.
                        if (!dragNextEnabled) {
                            //到顶部时让父控件拦截
                            getParent().requestDisallowInterceptTouchEvent(!isAtTop());
                        }
                    }else{//上拉
                        if (dragNextEnabled) {
                            //到底部时让父控件拦截
                            getParent().requestDisallowInterceptTouchEvent(!isAtBottom());
                        }
                    }
                } else {
                    // Horizontal or equal offsets keep the parent from intercepting.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * canScrollVertically is used from API 14; older versions treat a scroll offset of 0 or less
     * as the top.
     */
    public boolean isAtTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(-1);
        } else {
            return getScrollY() <= 0;
        }
    }

    public boolean isAtBottom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(1);
        } else {
            // Example: a range of 2000, height 800 and scrollY 1200 give 2000 >= 2000, so the view
            // counts as at its bottom.
            return getScrollY() + getHeight() >= computeVerticalScrollRange();
        }
    }
}
