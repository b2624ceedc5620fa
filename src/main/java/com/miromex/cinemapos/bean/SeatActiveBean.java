/*
 * Holds one discount plan for seats: an int id, a name, a double amount and a per-order quantity
 * cap, all stored without checks.
 */
package com.miromex.cinemapos.bean;

public class SeatActiveBean {

    /**
     * discountPlanId : 8
     * discountPlanName : 2D+3D双人卡
     * discountAmount : 53
     * maxQuantityPerOrder : 3
     */

    private int discountPlanId;
    private String discountPlanName;
    /**
     * A double, so the sample 53 is held as 53.0, and fractional amounts also fit.
     */
    private double discountAmount;
    /**
     * Nothing here enforces the cap; with the sample 3, this bean still accepts a fourth unit.
     */
    private int maxQuantityPerOrder;

    public int getDiscountPlanId() {
        return discountPlanId;
    }

    public void setDiscountPlanId(int discountPlanId) {
        this.discountPlanId = discountPlanId;
    }

    public String getDiscountPlanName() {
        return discountPlanName;
    }

    public void setDiscountPlanName(String discountPlanName) {
        this.discountPlanName = discountPlanName;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getMaxQuantityPerOrder() {
        return maxQuantityPerOrder;
    }

    public void setMaxQuantityPerOrder(int maxQuantityPerOrder) {
        this.maxQuantityPerOrder = maxQuantityPerOrder;
    }
}
