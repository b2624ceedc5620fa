/*
 * Stand-in for the kokozu seat view library (not served by the registry): a seat map that draws
 * the host's SeatData list, lets the user pick seats and reports through OnChooseSeatListener.
 */
package com.kokozu.widget.seatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seats sit on a grid by row and column under a screen bar with the hall name. A map bigger than
 * the view can be dragged. A tap picks or unpicks a seat (both halves of a lovers' seat), up to
 * MAX_SELECTED seats; sold seats cannot be picked, and a change that leaves a single empty seat
 * beside a chosen one is refused, unless the seats free there allow nothing else.
 */
public class SeatView extends View {

    public static final int MAX_SELECTED = 4;
    static final int COLOR_FREE = Color.WHITE;
    static final int COLOR_SOLD = Color.parseColor("#CCCCCC");
    static final int COLOR_SELECTED = Color.parseColor("#E0393E");
    static final int COLOR_LOVER = Color.parseColor("#FF6FA0");
    static final int COLOR_BORDER = Color.parseColor("#AAAAAA");

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private List<SeatData> seats = new ArrayList<>();
    private final Map<Point, SeatData> seatMap = new HashMap<>();
    private final List<SeatData> selected = new ArrayList<>();
    private String hallName = "";
    private int soldState = 1;
    private OnChooseSeatListener listener;
    private SeatThumbnailView thumbnailView;
    private int minRow, minCol, rows, cols;
    private float cell, offsetX, offsetY;

    public SeatView(Context context) {
        this(context, null);
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (contentWidth() > getWidth() || contentHeight() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                offsetX += distanceX;
                offsetY += distanceY;
                clampOffset();
                refresh();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                SeatData seat = seatAt(e.getX() + offsetX, e.getY() + offsetY);
                if (seat != null) {
                    onSeatTapped(seat);
                }
                return true;
            }
        });
    }

    public void attachThumbnailView(SeatThumbnailView thumbnailView) {
        this.thumbnailView = thumbnailView;
        thumbnailView.setSeatView(this);
    }

    public void setOnChooseSeatListener(OnChooseSeatListener listener) {
        this.listener = listener;
    }

    /** The SeatData.state value that marks a sold seat. */
    public void setSeatState(int soldState) {
        this.soldState = soldState;
    }

    /** Shows these seats. A new list (a reload) drops the current choice. */
    public void setSeatData(List<SeatData> seatList, String hallName) {
        boolean newList = seatList != seats;
        seats = seatList;
        this.hallName = hallName == null ? "" : hallName;
        seatMap.clear();
        for (SeatData seat : seats) {
            seatMap.put(seat.point, seat);
        }
        if (newList && !selected.isEmpty()) {
            selected.clear();
            notifyChanged();
        }
        layoutSeats();
        refresh();
    }

    /** Unpicks a seat (and the other half of a lovers' seat) without the empty-seat rule. */
    public void removeSelectedSeat(SeatData seat) {
        if (selected.removeAll(group(seat))) {
            notifyChanged();
            refresh();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutSeats();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-offsetX, -offsetY);
        float width = contentWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_SOLD);
        canvas.drawRoundRect(new RectF(width * 0.2f, 4 * density, width * 0.8f, 24 * density), 4 * density, 4 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(hallName + " 银幕", width / 2, 18 * density, paint);
        RectF rect = new RectF();
        paint.setStrokeWidth(density);
        for (SeatData seat : seats) {
            seatRect(seat, rect);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor(seat));
            canvas.drawRoundRect(rect, cell * 0.15f, cell * 0.15f, paint);
            if (fillColor(seat) == COLOR_FREE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(seat.type == 0 ? COLOR_BORDER : COLOR_LOVER);
                canvas.drawRoundRect(rect, cell * 0.15f, cell * 0.15f, paint);
            }
        }
        canvas.restore();
    }

    int fillColor(SeatData seat) {
        return selected.contains(seat) ? COLOR_SELECTED : seat.state == soldState ? COLOR_SOLD : COLOR_FREE;
    }

    /** The seat's square in content coordinates (before dragging). */
    void seatRect(SeatData seat, RectF out) {
        float left = padding() + (seat.point.y - minCol) * cell;
        float top = screenHeight() + (seat.point.x - minRow) * cell;
        out.set(left, top, left + cell, top + cell);
        out.inset(cell * 0.1f, cell * 0.1f);
    }

    List<SeatData> getSeats() {
        return seats;
    }

    float contentWidth() {
        return padding() * 2 + cols * cell;
    }

    float contentHeight() {
        return screenHeight() + rows * cell + padding();
    }

    float getOffsetX() {
        return offsetX;
    }

    float getOffsetY() {
        return offsetY;
    }

    private float padding() {
        return 12 * density;
    }

    private float screenHeight() {
        return 36 * density;
    }

    private void layoutSeats() {
        int maxRow = 0, maxCol = 0;
        minRow = Integer.MAX_VALUE;
        minCol = Integer.MAX_VALUE;
        for (SeatData seat : seats) {
            minRow = Math.min(minRow, seat.point.x);
            maxRow = Math.max(maxRow, seat.point.x);
            minCol = Math.min(minCol, seat.point.y);
            maxCol = Math.max(maxCol, seat.point.y);
        }
        rows = seats.isEmpty() ? 0 : maxRow - minRow + 1;
        cols = seats.isEmpty() ? 0 : maxCol - minCol + 1;
        float fit = cols == 0 ? 0 : (getWidth() - 2 * padding()) / cols;
        cell = Math.max(26 * density, Math.min(40 * density, fit));
        clampOffset();
    }

    private void clampOffset() {
        float spareX = getWidth() - contentWidth();
        offsetX = spareX >= 0 ? -spareX / 2 : Math.max(0, Math.min(offsetX, -spareX));
        float spareY = getHeight() - contentHeight();
        offsetY = spareY >= 0 ? 0 : Math.max(0, Math.min(offsetY, -spareY));
    }

    private void refresh() {
        invalidate();
        if (thumbnailView != null) {
            thumbnailView.invalidate();
        }
    }

    private SeatData seatAt(float x, float y) {
        if (cell <= 0 || x < padding() || y < screenHeight()) {
            return null;
        }
        int col = minCol + (int) ((x - padding()) / cell);
        int row = minRow + (int) ((y - screenHeight()) / cell);
        return seatMap.get(new Point(row, col));
    }

    /** Taps do nothing until a listener is set. */
    private void onSeatTapped(SeatData seat) {
        if (listener == null) {
            return;
        }
        List<SeatData> group = group(seat);
        List<SeatData> after = new ArrayList<>(selected);
        boolean picking = !selected.contains(seat);
        if (picking) {
            if (seat.state == soldState) {
                listener.onSelectedSeatSold();
                return;
            }
            if (selected.size() + group.size() > MAX_SELECTED) {
                if (group.size() > 1) {
                    listener.onPickLoverSeatOverMaxCount(MAX_SELECTED);
                } else {
                    listener.onSelectedSeatOverMaxCount(MAX_SELECTED);
                }
                return;
            }
            after.addAll(group);
        } else {
            after.removeAll(group);
        }
        // A pick inside a free run only one seat longer than the pick cannot avoid the gap.
        boolean unavoidable = picking && freeRun(seat, selected) == group.size() + 1;
        if (countGaps(after) > countGaps(selected) && !unavoidable) {
            listener.onSelectSeatNotMatchRegular();
            return;
        }
        selected.clear();
        selected.addAll(after);
        notifyChanged();
        refresh();
    }

    /** The seat with the other half of its lovers' seat, when that half exists and is not sold. */
    private List<SeatData> group(SeatData seat) {
        List<SeatData> group = new ArrayList<>();
        group.add(seat);
        int side = seat.type == 1 ? 1 : seat.type == 2 ? -1 : 0;
        SeatData other = side == 0 ? null : neighbour(seat, side);
        if (other != null && other.type == 3 - seat.type && other.state != soldState) {
            group.add(other);
        }
        return group;
    }

    private SeatData neighbour(SeatData seat, int side) {
        return seatMap.get(new Point(seat.point.x, seat.point.y + side));
    }

    private boolean isFree(SeatData seat, List<SeatData> chosen) {
        return seat != null && seat.state != soldState && !chosen.contains(seat);
    }

    /** Free seats with no free neighbour in the row and a chosen seat beside them. */
    private int countGaps(List<SeatData> chosen) {
        int gaps = 0;
        for (SeatData seat : seats) {
            SeatData left = neighbour(seat, -1);
            SeatData right = neighbour(seat, 1);
            if (isFree(seat, chosen) && !isFree(left, chosen) && !isFree(right, chosen)
                    && (chosen.contains(left) || chosen.contains(right))) {
                gaps++;
            }
        }
        return gaps;
    }

    /** Length of the run of free seats in the seat's row that contains it. */
    private int freeRun(SeatData seat, List<SeatData> chosen) {
        int length = 1;
        for (int side = -1; side <= 1; side += 2) {
            SeatData next = neighbour(seat, side);
            while (isFree(next, chosen)) {
                length++;
                next = neighbour(next, side);
            }
        }
        return length;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectedSeatChanged(new ArrayList<>(selected));
        }
    }
}
