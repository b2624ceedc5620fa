/*
 * Request body for adding a voucher, holding a phone, a voucher number and an int apply type.
 */
package com.miromex.cinemapos.bean;

public class AddVoucherRequestBean {

    /**
     * voucherNumber : 00000001
     * applyType : 1
     */

    private String phone;
    /**
     * Stored as text, so the sample 00000001 keeps its leading zeros.
     */
    private String voucherNumber;
    private int applyType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }
}
