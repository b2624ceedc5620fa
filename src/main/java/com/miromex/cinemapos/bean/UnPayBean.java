/*
 * Getter-only snapshot of an unpaid order, passed whole between screens as a Serializable. It
 * carries what is needed to show the order and to release its seat lock through lockFlag.
 * discountTransId tells whether a discount lock exists, and orderTime drives the pay countdown.
 * Nothing here changes the values after parsing.
 */
package com.miromex.cinemapos.bean;

import java.io.Serializable;

/**
 * The unpaid order of the user (seats locked, not paid yet). Serializable, because it goes on
 * to TicketsOrderDetailActivity.
 */
public class UnPayBean implements Serializable {

    /**
     * The order has both this numeric id and the ticketNo string.
     */
    private int id;
    private String ticketNo;
    /**
     * Key of the seat lock, sent back to release it.
     */
    private String lockFlag;
    /**
     * Ids are strings here, while Cinema and CinemaMoviesBean use int ids, so matching needs a
     * conversion.
     */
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
    /**
     * The amounts are doubles as sent; nothing here checks that they agree with each other.
     */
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

    public String getTicketNo() {
        return ticketNo;
    }

    public String getLockFlag() {
        return lockFlag;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getMovieId() {
        return movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getHallName() {
        return hallName;
    }

    public String getSeatName() {
        return seatName;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public double getReduceAmount() {
        return reduceAmount;
    }

    public long getDiscountTransId() {
        return discountTransId;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
