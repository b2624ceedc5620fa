package com.miromex.cinemapos.bean;

/**
 * One order of the order list. status 2 unpaid, 8 refunded, 4 hidden, others paid.
 */
public class TicketOrderBean {

    private String ticketNo;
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
    private double totalDiscountPrice;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getBannervsmallurl() {
        return bannervsmallurl;
    }

    public void setBannervsmallurl(String bannervsmallurl) {
        this.bannervsmallurl = bannervsmallurl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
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

    public double getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(double totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }
}
