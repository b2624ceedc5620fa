/*
 * onDraw splits the padded height into equal cells, one per entry, and draws each entry centered
 * in its cell. onTouchEvent maps the finger's Y to a cell index in the same way. When the index
 * changes it updates choose, calls the listener and fills the TextView. choose is shared between
 * the two methods: the touch sets it, and the drawing highlights it in red and bold until the
 * finger lifts.
 */
package com.miromex.cinemapos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * 右侧字母索引栏. Shows A-Z until setABC gives the entries. Touching or dragging over an entry
 * reports it to the listener exactly as given and shows it in the TextView set with setTextView;
 * the TextView is hidden again when the finger lifts.
 */
public class SideBarWithText extends View {

    /** 触摸字母变化的回调 */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Default entries, replaced as a whole by setABC.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no entry is touched and none is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Upper limit of 12 sp for the letter size, converted to pixels once.
     */
    private final float maxTextSize;

    public SideBarWithText(Context context) {
        this(context, null);
    }

    public SideBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics());
    }

    public void setABC(String[] abc) {
        letters = abc;
        // Clearing the selection keeps an old index from highlighting, or pointing past the end
        // of, a shorter new list.
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list also keeps the divisions below from dividing by zero.
        if (letters.length == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, a height of 520 px with no padding and 26 entries gives 20 px cells, and
        // the text size becomes min(12 sp, 14 px).
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        paint.setTextSize(Math.min(maxTextSize, cellHeight * 0.7f));
        for (int i = 0; i < letters.length; i++) {
            String text = display(letters[i]);
            // Long entries such as "定位" are shrunk to fit the bar's width.
            float textWidth = paint.measureText(text);
            // For example, a 30 px wide bar and a 45 px wide text give a scale of 0.667.
            float scale = textWidth > width && width > 0 ? width / textWidth : 1f;
            paint.setTextScaleX(scale);
            paint.setColor(i == choose ? Color.parseColor("#E0393E") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Measured again after setting the scale, so the centering uses the narrowed width.
            float x = getPaddingLeft() + (width - paint.measureText(text)) / 2f;
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyphs sit centered in the cell.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, y, paint);
            // Reset so the next entry is measured at full width before its own scale is worked
            // out.
            paint.setTextScaleX(1f);
        }
    }

    private String display(String letter) {
        // Upper-casing is for display only; the listener receives the entry unchanged, and null
        // shows as blank.
        return letter == null ? "" : letter.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            // With nothing to pick, the touch goes to the default View handling.
            return super.onTouchEvent(event);
        }
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        // For example, y = 65 with 20 px cells gives index 3 ("D"). A touch above the top or below
        // the bottom is clamped to the first or last entry on the next line.
        int index = cellHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cellHeight);
        index = Math.max(0, Math.min(index, letters.length - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Fires only when the cell changes, so dragging inside one cell calls the listener
                // once.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (textView != null) {
                        textView.setText(display(letters[index]));
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so the MOVE and UP events keep arriving here.
        return true;
    }
}
