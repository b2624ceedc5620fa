/*
 * Data holder for one showing, built by parsing or by its setters and passed whole between screens
 * as a Serializable extra. It has no logic, and its text fields keep the server's format.
 * publishDate and standardPrice can be set but have no getter.
 */
package com.miromex.cinemapos.bean;

import java.io.Serializable;

/**
 * One showing of a movie in a cinema. Serializable, because it goes to SeatActivity as the
 * "cinemasbean" extra.
 */
public class CinemaMovieScheduleBean implements Serializable {

    /**
     * The schedule id sent to the seat requests.
     */
    private String planId;
    private String publishDate;
    /**
     * Groups the showings into date tabs; sorted as text.
     */
    private String showDate;
    private String startTime;
    private String endTime;
    private String screenType;
    private String hallName;
    /**
     * A double; converting it to the int cents of the request beans needs rounding, because 35.8 *
     * 100 is 3579.9999999999995 in double and an int cast truncates it to 3579.
     */
    private double price;
    private double standardPrice;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStandardPrice(double standardPrice) {
        this.standardPrice = standardPrice;
    }
}
