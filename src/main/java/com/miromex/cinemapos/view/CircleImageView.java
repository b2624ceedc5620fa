/*
 * onDraw lets ImageView draw into an offscreen layer. It then paints an inverse-filled circle path
 * with a DST_OUT paint, which erases every pixel outside the circle, and composites the layer
 * back.
 */
package com.miromex.cinemapos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像. Draws the image (center-cropped by default) and clears everything outside the largest
 * circle that fits the content area, so any drawable Glide sets shows as a circle.
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP is forced only when the layout does not set android:scaleType, so an
        // explicit XML value is kept.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        // DST_OUT removes whatever is already drawn where this paint draws, and the paint's own
        // colour does not show.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // INVERSE_WINDING fills everything outside the circle instead of the circle itself.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area nothing is drawn at all, not even the image.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The layer confines the erasing to this view's own pixels; without it DST_OUT would also
        // clear what the parent drew underneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // 裁掉圆形以外的部分
        outside.reset();
        // For example, a 120x100 view with padding 10 has a 100x80 content area, giving center
        // (60, 50) and radius 40.
        outside.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(layer);
    }
}
