/*
 * Gives tests access to a seat view's package-level members: its seat list, the fill colour that
 * marks a pick, and each seat's rectangle in content coordinates. visible and tap shift that
 * rectangle by the current scroll offset to get view coordinates, then check bounds or send
 * touches there.
 */
package com.kokozu.widget.seatview;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

/** Test access to the seat view stand-in: its seats, and a finger tap where a seat is drawn. */
public final class SeatTaps {

    public static List<SeatData> seats(SeatView view) {
        return view.getSeats();
    }

    public static boolean picked(SeatView view, SeatData seat) {
        // A seat counts as picked only when it is drawn in the selected colour, so the check
        // follows what the view would paint.
        return view.fillColor(seat) == SeatView.COLOR_SELECTED;
    }

    /** The seat's square lies inside the view as it is scrolled now. */
    public static boolean visible(SeatView view, SeatData seat) {
        RectF r = new RectF();
        view.seatRect(seat, r);
        // seatRect gives content coordinates, and subtracting the scroll offset turns them into
        // the view's own. For example, a seat at left 300 with offsetX 100 sits at 200 on screen.
        r.offset(-view.getOffsetX(), -view.getOffsetY());
        return r.left >= 0 && r.top >= 0 && r.right <= view.getWidth() && r.bottom <= view.getHeight();
    }

    public static void tap(SeatView view, SeatData seat) {
        RectF r = new RectF();
        view.seatRect(seat, r);
        float x = r.centerX() - view.getOffsetX();
        float y = r.centerY() - view.getOffsetY();
        long t = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart, so the view sees a short tap and not a
        // drag.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
