/*
 * Setter-only request body, read only when serialized; it carries the same showing ids as
 * LockActiveRequestBean plus cinemaId.
 */
package com.miromex.cinemapos.bean;

/**
 * Request body asking which discount activity fits a showing.
 */
public class SeatActiveRequestBean {

    private String cinemaId;
    private String movieId;
    private String scheduleId;
    /**
     * Price of one seat in cents.
     */
    private int orderAmount;
    private int quantity;

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
