/*
 * Carries the pay parameters the server prepared for one WeChat payment. It has getters only, so
 * the values reach the PayReq unchanged.
 */
package com.miromex.cinemapos.bean;

/**
 * Pay order from the server, handed to WeChat as a PayReq.
 */
public class WeiXinPay {

    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * Kept as a String, the form PayReq takes for its time stamp.
     */
    private String timeStamp;
    /**
     * The PayReq package value; "package" is a Java keyword.
     */
    private String package_;
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackage_() {
        return package_;
    }

    public String getSign() {
        return sign;
    }
}
