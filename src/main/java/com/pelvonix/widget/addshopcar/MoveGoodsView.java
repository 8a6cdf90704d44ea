package com.pelvonix.widget.addshopcar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The goods image that flies to the cart: it follows the MoveInfo's curve from the start point,
 * bent toward the control point, to the end point, then leaves its GroupGoodsView.
 */
public class MoveGoodsView extends FrameLayout {

    private static final int MOVE_DURATION = 600;

    public MoveGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * info must already be bound to this view.
     */
    public void startMove(final GroupGoodsView.MoveInfo info) {
        ValueAnimator animator = ValueAnimator.ofObject(
                new BezierEvaluator(info.startPoint, info.controlPoint, info.endPoint),
                info.startPoint, info.endPoint);
        animator.setDuration(MOVE_DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                info.moveTo((PointF) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                info.moveTo(info.startPoint);
                info.show();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                info.remove();
            }
        });
        animator.start();
    }
}
