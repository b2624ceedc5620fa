/*
 * Holds a reply's result code, which Gson fills from the JSON key status_code, for getResultCode
 * to return.
 */
package com.miromex.cinemapos.base;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of every server reply; only the result code is read, from "status_code".
 */
public class BaseResponse {

    @SerializedName("status_code")
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
