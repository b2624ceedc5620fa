package com.miromex.cinemapos.bean;

import java.io.Serializable;

/**
 * The unpaid order of the user (seats locked, not paid yet). Serializable, because it goes on
 * to TicketsOrderDetailActivity.
 */
public class UnPayBean implements Serializable {

    private int id;
    private String ticketNo;
    /**
     * Key of the seat lock, sent back to release it.
     */
    private String lockFlag;
    private String cinemaId;
    private String cinemaName;
    private String movieId;
    private String movieName;
    private String scheduleId;
    private String hallName;
    private String seatName;
    private String start_time;
    private String language;
    private String screen_type;
    private int quantity;
    private double totalPrice;
    private double totalDiscountPrice;
    private double reduceAmount;
    /**
     * Transaction id of the locked discount activity. 0, or a missing key, means the order
     * has no discount lock.
     */
    private long discountTransId;
    /**
     * Lock time, "yyyy-MM-dd HH:mm:ss"; the pay countdown runs 15 minutes from it.
     */
    private String orderTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(String lockFlag) {
        this.lockFlag = lockFlag;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(double totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public double getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(double reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public long getDiscountTransId() {
        return discountTransId;
    }

    public void setDiscountTransId(long discountTransId) {
        this.discountTransId = discountTransId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
