/*
 * Setter-only request body: the caller writes the fields and they are read only when the object is
 * serialized into the request.
 */
package com.miromex.cinemapos.bean;

/**
 * Request body for locking a discount activity.
 */
public class LockActiveRequestBean {

    /**
     * An int, while movieId and scheduleId are strings.
     */
    private int discountPlanId;
    private String movieId;
    private String scheduleId;
    /**
     * Price of one seat in cents.
     */
    private int orderAmount;
    /**
     * Seats at the discount price.
     */
    private int quantity;

    public void setDiscountPlanId(int discountPlanId) {
        this.discountPlanId = discountPlanId;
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
