/*
 * Getter-only holder of one row of the order list; status decides the row's state and orderTime
 * its place in the list.
 */
package com.miromex.cinemapos.bean;

/**
 * One order of the order list. status 2 unpaid, 8 refunded, 4 hidden, others paid.
 */
public class TicketOrderBean {

    private String ticketNo;
    /**
     * Compared against 2, 4 and 8; every other value, 0 included, counts as paid.
     */
    private int status;
    /**
     * Format "yyyy-MM-dd HH:mm:ss"; the lists sort on it as text.
     */
    private String orderTime;
    private String movieName;
    private String bannervsmallurl;
    private int quantity;
    private String start_time;
    private String screen_type;
    private String cinemaName;
    private String hallName;
    private String seatName;
    /**
     * A double, so it needs rounding before display.
     */
    private double totalDiscountPrice;

    public String getTicketNo() {
        return ticketNo;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getBannervsmallurl() {
        return bannervsmallurl;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getHallName() {
        return hallName;
    }

    public String getSeatName() {
        return seatName;
    }

    public double getTotalDiscountPrice() {
        return totalDiscountPrice;
    }
}
