/*
 * Getter-only holder of one order's detail; the values keep the server's format and are never
 * changed here.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * Reply of the order detail request.
 */
public class TicketInfoBean {

    private String orderNo;
    private String movieName;
    private String movieType;
    private String bannerVSmallUrl;
    private String time;
    private String cinemaName;
    private String cinemaAddress;
    private String cinemaTel;
    private String hall;
    /**
     * One seat name per ticket.
     */
    private List<String> seatList;
    /**
     * Ticket pickup code.
     */
    private String code;
    /**
     * Doubles, so 0.1 + 0.2 gives 0.30000000000000004; sums need rounding before display.
     */
    private double amount;
    private double discountPrice;
    private String paymentTime;
    private String mobile;
    /**
     * 1 issued, 5 failed, 7 issuing, 8 refunded.
     */
    private int status;

    public String getOrderNo() {
        return orderNo;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getBannerVSmallUrl() {
        return bannerVSmallUrl;
    }

    public String getTime() {
        return time;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getCinemaAddress() {
        return cinemaAddress;
    }

    public String getCinemaTel() {
        return cinemaTel;
    }

    public String getHall() {
        return hall;
    }

    public List<String> getSeatList() {
        return seatList;
    }

    public String getCode() {
        return code;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }
}
