/*
 * Holds one voucher record: its number, name, cinemas, expiry, use type, discount, validity flag,
 * voucher id and batch id. Each field has a plain getter and setter, and toString gives a text
 * form.
 */
package com.miromex.cinemapos.bean;

public class VouchersResponseBean {

    private String voucherNumber;
    private String voucherName;
    private String applyCinemas;
    private String expireDate;
    private int useType;
    /**
     * This is a double, while VoucherBean keeps discountPrice as an int, so copying from here to
     * there needs an explicit conversion that drops any fraction.
     */
    private double discountPrice;
    private int validate;
    /**
     * voucherId and batchId default to 0 when unset.
     */
    private int voucherId;
    private int batchId;

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getApplyCinemas() {
        return applyCinemas;
    }

    public void setApplyCinemas(String applyCinemas) {
        this.applyCinemas = applyCinemas;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getValidate() {
        return validate;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    @Override
    public String toString() {
        // Prints only the four string fields and leaves out useType, discountPrice, validate,
        // voucherId and batchId. A null string appears as 'null' inside the quotes.
        return "VouchersResponseBean{" +
                "voucherNumber='" + voucherNumber + '\'' +
                ", voucherName='" + voucherName + '\'' +
                ", applyCinemas='" + applyCinemas + '\'' +
                ", expireDate='" + expireDate + '\'' +
                '}';
    }
}
