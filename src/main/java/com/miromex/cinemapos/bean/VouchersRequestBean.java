/*
 * Request body for the voucher lookup. The caller fills the city, cinema, movie, schedule, ticket
 * count and total through setters, and the object is then sent as it is. It has no getters, so its
 * fields are read only by whatever serializes it.
 */
package com.miromex.cinemapos.bean;

/**
 * Request body asking which vouchers fit the unpaid order.
 */
public class VouchersRequestBean {

    private int applyType;
    private String cityId;
    private String cinemaId;
    private String movieId;
    private String scheduleId;
    private int quantity;
    /**
     * Order total in cents.
     */
    private int totalPrice;

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
