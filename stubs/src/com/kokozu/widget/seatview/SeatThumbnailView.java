/*
 * Stand-in for the kokozu seat view library (not served by the registry): a small overview of
 * the seat map of the SeatView it is attached to.
 */
package com.kokozu.widget.seatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws every seat of the attached SeatView, scaled down and coloured by state, with a frame
 * around the part the seat view shows when the map is bigger than it.
 */
public class SeatThumbnailView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private SeatView seatView;

    public SeatThumbnailView(Context context) {
        this(context, null);
    }

    public SeatThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSeatView(SeatView seatView) {
        this.seatView = seatView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (seatView == null || seatView.getSeats().isEmpty()) {
            return;
        }
        float contentWidth = seatView.contentWidth();
        float contentHeight = seatView.contentHeight();
        float scale = Math.min(getWidth() / contentWidth, getHeight() / contentHeight);
        canvas.save();
        canvas.translate((getWidth() - contentWidth * scale) / 2, (getHeight() - contentHeight * scale) / 2);
        canvas.scale(scale, scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        canvas.drawRect(0, 0, contentWidth, contentHeight, paint);
        for (SeatData seat : seatView.getSeats()) {
            seatView.seatRect(seat, rect);
            paint.setColor(seatView.fillColor(seat));
            canvas.drawRect(rect, paint);
        }
        if (contentWidth > seatView.getWidth() || contentHeight > seatView.getHeight()) {
            float left = Math.max(0, seatView.getOffsetX());
            float top = Math.max(0, seatView.getOffsetY());
            rect.set(left, top, Math.min(contentWidth, left + seatView.getWidth()), Math.min(contentHeight, top + seatView.getHeight()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 / scale);
            paint.setColor(SeatView.COLOR_SELECTED);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }
}
