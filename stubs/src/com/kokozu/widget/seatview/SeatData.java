/*
 * Stand-in for the kokozu seat view library (not served by the registry): one seat of the map.
 */
package com.kokozu.widget.seatview;

import android.graphics.Point;

/**
 * A seat as the host fills it in. point.x is the row and point.y the column, both counted from 1;
 * neighbouring columns are neighbouring seats.
 */
public class SeatData {
    /** 0: free; the value given to SeatView.setSeatState marks a sold seat. */
    public int state;
    /** Seat name shown to the user. */
    public String seatNo;
    /** The host's own seat id. */
    public String extra;
    public Point point;
    /** 0: normal; 1: left and 2: right half of a lovers' seat, picked together. */
    public int type;
}
