package com.miromex.cinemapos.bean;

/**
 * Request body for locking a discount activity.
 */
public class LockActiveRequestBean {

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

    public int getDiscountPlanId() {
        return discountPlanId;
    }

    public void setDiscountPlanId(int discountPlanId) {
        this.discountPlanId = discountPlanId;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
