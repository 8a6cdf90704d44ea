/*
 * Provides a transparent overlay on which goods images are moved as separate views. attachTo adds
 * a full-size overlay to an activity's content view, and addMoveGoods inflates a MoveGoodsView for
 * each MoveInfo, sizes and fills its image, binds it to the info while hidden, adds it and starts
 * its move. MoveInfo, made with its Builder, carries the bitmap, size, start, control and end
 * points and the end listener, and it is also the handle through which the moving view is shown,
 * positioned and removed. A detached flag stops new moves once the overlay has left its window.
 */
package com.pelvonix.widget.addshopcar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvonix.R;

public class GroupGoodsView extends FrameLayout {
    private static final String TAG = "GroupGoodsView";
    /**
     * Set in onDetachedFromWindow and cleared in onAttachedToWindow; it starts false, so a new
     * overlay accepts goods even before it is attached.
     */
    private boolean detached;

    public GroupGoodsView(Context context) {
        super(context);
        init();
    }

    public GroupGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void addMoveGoods(MoveInfo info) {
        if (!detached) {
            // Inflated with attachToRoot false so the view gets this FrameLayout's layout
            // parameters but joins the overlay only after it is set up.
            MoveGoodsView moveView = (MoveGoodsView) LayoutInflater.from(getContext()).inflate(R.layout.layout_addshopcar_moveview, this, false);
            ImageView image = (ImageView) moveView.findViewById(R.id.image_addshopcar_moveview);
            com.orhanobut.logger.Logger.d(info.width + "\t<====>" + info.height);
            // The image takes the exact width and height from the info, replacing the size given
            // in the layout file.
            image.setLayoutParams(new LayoutParams(info.width, info.height));
            image.setImageBitmap(info.bitmap);
            // Binding hides the view and stores it in the info before startMove, so show, moveTo
            // and remove have a view to act on.
            info.bind(moveView);
            addView(moveView);
            moveView.startMove(info);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // From here on addMoveGoods does nothing until the overlay is attached again.
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The overlay matches its parent, so it covers the whole content view. Each call adds another
     * overlay.
     */
    public static GroupGoodsView attachTo(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        GroupGoodsView groupGoodsView = new GroupGoodsView(activity);
        content.addView(groupGoodsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return groupGoodsView;
    }
    public static class MoveInfo {
        OnEndListener listener;
        Bitmap bitmap;
        PointF startPoint;
        PointF controlPoint;
        PointF endPoint;
        int width, height;
        MoveGoodsView moveView;

        /**
         * Copies each builder field; the bitmap, points and listener are shared references, so
         * later changes to those objects show through.
         */
        public MoveInfo(Builder builder) {
            listener = builder.listener;
            bitmap = builder.bitmap;
            startPoint = builder.startPoint;
            controlPoint = builder.controlPoint;
            endPoint = builder.endPoint;
            width = builder.width;
            height = builder.height;

        }

        public void show() {
            moveView.setVisibility(VISIBLE);
        }

        /**
         * setX and setY place the view's top-left corner, so the point marks where the image's
         * corner goes, not its center.
         */
        public void moveTo(PointF point) {
            moveView.setX(point.x);
            moveView.setY(point.y);
        }

        /**
         * Needs a prior bind and a non-null listener: hides the view, notifies the listener, then
         * detaches the view, so the view must still have a parent.
         */
        public void remove() {
            moveView.setVisibility(GONE);
            listener.onEnd();
            ((ViewGroup) moveView.getParent()).removeView(moveView);
        }

        /**
         * The view stays hidden until show is called; a second bind replaces the stored view.
         */
        public void bind(MoveGoodsView moveView) {
            moveView.setVisibility(GONE);
            this.moveView = moveView;
        }

        /**
         * Unset fields stay null or zero, and build performs no checks.
         */
        public static class Builder {
            OnEndListener listener;
            Bitmap bitmap;
            PointF startPoint;
            PointF controlPoint;
            PointF endPoint;
            int width, height;


            public Builder setListener(OnEndListener listener) {
                this.listener = listener;
                return this;
            }


            public Builder setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                return this;
            }


            public Builder setStartPoint(PointF startPoint) {
                this.startPoint = startPoint;
                return this;
            }


            public Builder setControlPoint(PointF controlPoint) {
                this.controlPoint = controlPoint;
                return this;
            }


            public Builder setEndPoint(PointF endPoint) {
                this.endPoint = endPoint;
                return this;
            }


            public Builder setWidth(int width) {
                this.width = width;
                return this;
            }

            public Builder setHeight(int height) {
                this.height = height;
                return this;
            }

            public MoveInfo build() {
                return new MoveInfo(this);
            }

        }
    }


    /**
     * Called from MoveInfo.remove after the moving view is hidden and before it is taken out of
     * its parent.
     */
    public interface OnEndListener {

        void onEnd();
    }


}
