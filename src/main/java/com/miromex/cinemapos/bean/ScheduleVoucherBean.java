/*
 * Getter-only holder describing the showing a voucher is tied to; every field keeps the server's
 * text.
 */
package com.miromex.cinemapos.bean;

/**
 * A showing a voucher is limited to.
 */
public class ScheduleVoucherBean {

    /**
     * Text, so comparing times means parsing it first.
     */
    private String startTime;
    private String hallName;
    private String language;
    private String screenType;

    public String getStartTime() {
        return startTime;
    }

    public String getHallName() {
        return hallName;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreenType() {
        return screenType;
    }
}
