/*
 * Stand-in for the rcimageview library (not served by the registry): an ImageView that clips its
 * picture to a rounded rectangle.
 */
package com.android.liuzhuang.rcimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners are rounded with a fixed 4 dp radius.
 */
public class RoundCornerImageView extends ImageView {

    private static final float RADIUS_DP = 4f;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
