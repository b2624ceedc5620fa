/*
 * Immutable event value: the three fields are set once in the constructor and only read
 * afterwards. A subscriber therefore gets exactly what the posting activity passed.
 */
package com.miromex.cinemapos.bean;

/**
 * EventBus event posted by the WeChat entry activities. type 1 is a login answer carrying the
 * auth code, type 3 a pay answer; errCode is the WeChat result (0 ok, -2 cancelled).
 */
public class WeiXin {

    private int type;
    private int errCode;
    private String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
