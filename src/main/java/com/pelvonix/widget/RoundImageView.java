package com.pelvonix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle, for avatars. The image is drawn as the ImageView would draw it
 * (scale type, padding), then cut to the largest circle centred in the padded area.
 */
public class RoundImageView extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap contentBitmap;
    private Canvas contentCanvas;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The offscreen bitmap is kept while the size stays the same.
        if (contentBitmap == null || contentBitmap.getWidth() != width || contentBitmap.getHeight() != height) {
            contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            contentCanvas = new Canvas(contentBitmap);
            circlePaint.setShader(new BitmapShader(contentBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        contentBitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(contentCanvas);

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius,
                circlePaint);
    }
}
