/*
 * Mutable record for one seat in the best-seat search, linking the seat record to its grid
 * position and its distance from the best spot. It has no logic; the search writes the fields and
 * reads them back to rank seats.
 */
package com.miromex.cinemapos.bean;

/**
 * A seat placed on the grid used for the best-seat recommendation. x and y are offsets from
 * the best row and middle column; distance is the straight line to that origin.
 */
public class SeatArrBean {

    /**
     * Set only; no getter reads it back here.
     */
    private int id;
    private int index;
    private int x;
    private int y;
    private int logicRow;
    private int logicCol;
    /**
     * For offsets x = 3 and y = 4 the straight line is sqrt(9 + 16) = 5.0.
     */
    private double distance;
    /**
     * True when the seat can be picked.
     */
    private boolean enable;
    /**
     * The seat record from SeatBean that this entry wraps.
     */
    private SeatBean.RecordBean.StsBean seat;

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLogicRow() {
        return logicRow;
    }

    public void setLogicRow(int logicRow) {
        this.logicRow = logicRow;
    }

    public int getLogicCol() {
        return logicCol;
    }

    public void setLogicCol(int logicCol) {
        this.logicCol = logicCol;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public SeatBean.RecordBean.StsBean getSeat() {
        return seat;
    }

    public void setSeat(SeatBean.RecordBean.StsBean seat) {
        this.seat = seat;
    }
}
