/*
 * Holds three boolean flags for whether lovers, handicapped and VIP seats exist; each is false
 * until set.
 */
package com.miromex.cinemapos.bean;

public class SpecialSeatBean {
    /**
     * hasLoversSeat : true
     * hasHandicappedSeat : true
     * hasVipSeat : true
     */

    private boolean hasLoversSeat;
    /**
     * Each getter uses the is prefix, which gives names such as isHasVipSeat.
     */
    private boolean hasHandicappedSeat;
    private boolean hasVipSeat;

    public boolean isHasLoversSeat() {
        return hasLoversSeat;
    }

    public void setHasLoversSeat(boolean hasLoversSeat) {
        this.hasLoversSeat = hasLoversSeat;
    }

    public boolean isHasHandicappedSeat() {
        return hasHandicappedSeat;
    }

    public void setHasHandicappedSeat(boolean hasHandicappedSeat) {
        this.hasHandicappedSeat = hasHandicappedSeat;
    }

    public boolean isHasVipSeat() {
        return hasVipSeat;
    }

    public void setHasVipSeat(boolean hasVipSeat) {
        this.hasVipSeat = hasVipSeat;
    }
}
