package com.miromex.cinemapos.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 下载进度条: a horizontal bar with the percentage drawn where the reached part ends, e.g.
 * "━━━━ 37% ─────────".
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textGap;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reachedHeight = dp(2f);
        unreachedHeight = dp(1f);
        textGap = dp(3f);
        reachedPaint.setColor(Color.parseColor("#E0393E"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#E0393E"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A max of 0 or less is ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    /** Values outside 0..max are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) Math.ceil(textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) Math.ceil(reachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float barWidth = right - left - textWidth - textGap * 2;
        if (barWidth < 0) {
            barWidth = 0;
        }

        // 已完成部分
        float reachedEnd = left + barWidth * progress / max;
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }
        // 百分比文字
        float textStart = progress > 0 ? reachedEnd + textGap : left;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // 未完成部分
        float unreachedStart = textStart + textWidth + textGap;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }
}
