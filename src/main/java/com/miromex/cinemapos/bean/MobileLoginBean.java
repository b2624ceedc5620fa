/*
 * Getter-only holder shared by several account replies, so a given reply may fill only some of the
 * fields. Callers check resultCode before reading the rest.
 */
package com.miromex.cinemapos.bean;

/**
 * Reply of the login, code, binding and user info requests. resultCode 1 means success.
 */
public class MobileLoginBean {

    private int resultCode;
    private String errorMsg;
    private String token;
    private String name;
    private String nickname;
    private String headurl;
    /**
     * "男" or "女".
     */
    private String sex;
    private String birthday;
    /**
     * Empty while no WeChat account is bound.
     */
    private String unionId;

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUnionId() {
        return unionId;
    }
}
