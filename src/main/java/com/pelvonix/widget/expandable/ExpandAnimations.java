/*
 * Runs the expand and collapse animations for an expandable item and the scroll that brings an
 * item to the top of a list. animateHeight builds a height animator through createHeightAnimator
 * and a Y-position animator, then plays both together in one set that starts at once.
 * createScrollAnimator instead returns its animator unstarted, so the caller must start it. Both
 * paths use ANIMATION_DURATION and an accelerate-decelerate interpolator.
 */
package com.pelvonix.widget.expandable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.orhanobut.logger.Logger;

public class ExpandAnimations {

    public static final int ANIMATION_DURATION = 300;

    public static void animateHeight(final View clickView, final View contentView, View container,
            final boolean isOpen, final int currentHeight, final int desiredHeight) {
        // The target is the larger of the two heights, so content never animates below its current
        // height; for example, current 200 and desired 150 gives 200.
        final int toHeight;
        if(desiredHeight < currentHeight){
            toHeight = currentHeight;
        }else{
            toHeight = desiredHeight;
        }
        Logger.d("isOpen:" + isOpen + "\tcurrentHeight:" + currentHeight + "\tdesiredHeight:" + toHeight);
        // The container must be visible before the animation starts, or the growing content would
        // not show.
        container.setVisibility(View.VISIBLE);

        Animator heightAnimator;
        ObjectAnimator moveAnimator;
        // Opening grows the height from 0 while sliding Y from half the current height up to 0,
        // and closing reverses both. The halving is integer division, so 201 gives 100.
        if (isOpen) {
            heightAnimator = createHeightAnimator(contentView, 0, toHeight);
            moveAnimator = ObjectAnimator.ofFloat(contentView, "Y", currentHeight / 2, 0);
        } else {
            heightAnimator = createHeightAnimator(contentView, toHeight, 0);
            moveAnimator = ObjectAnimator.ofFloat(contentView, "Y", 0, currentHeight / 2);
        }


        // Only the move animator gets a listener. It runs for the same time as the height
        // animator, so it frames the whole set. Clicks are blocked while it runs so the toggle
        // cannot fire again mid-animation. A cancel restores clicks but leaves visibility
        // unchanged.
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.d("----->>>> onAnimationStart");
                contentView.setVisibility(View.VISIBLE);
                clickView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("----->>>> onAnimationEnd");
                clickView.setClickable(true);
                // After a collapse, the content goes GONE so it takes no layout space.
                if (!isOpen) {
                    contentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.d("----->>>> onAnimationCancel");
                clickView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.d("----->>>> onAnimationRepeat");
            }
        });


        AnimatorSet animations = new AnimatorSet();
        animations.setInterpolator(new AccelerateDecelerateInterpolator());
        // A duration set on the AnimatorSet overrides the durations of its child animators.
        animations.setDuration(ANIMATION_DURATION);
        animations.playTogether(heightAnimator, moveAnimator);
        animations.start();
    }

    /**
     * Each frame writes the animated integer into the view's layout params height and requests
     * layout, so the view must already have layout params.
     */
    private static Animator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        return animator;
    }
    


    // Scrolls the item at the given position up to the top of the list.
    public static Animator createScrollAnimator(final LinearLayoutManager layoutManager, final View view,
    		final int position) {
    	// The start offset is the item's top minus its top margin, which is the distance of its
    	// margin edge from the list top. Animating this to 0 slides the item up to the top.
    	final int yStart = view.getTop() - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        ValueAnimator animator = ValueAnimator.ofInt(yStart, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int offset = (int) valueAnimator.getAnimatedValue();
				layoutManager.scrollToPositionWithOffset(position, offset);
            }
        });

        // The animator is returned unstarted.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }
}
