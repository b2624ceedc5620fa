/*
 * Holds the user info reply: a result code plus profile fields such as name, nickname, avatar URL,
 * sex, birthday, mobile and the WeChat ids. It has only getters and no constructor, so nothing
 * here sets the fields. Callers check resultCode before reading the rest.
 */
package com.miromex.cinemapos.bean;

/**
 * Reply of the user info request. resultCode 1 means success, 401 and 4000 a stale login.
 */
public class UserInfoBean {

    private int resultCode;
    private String name;
    private String nickname;
    private String headUrl;
    private String sex;
    private String birthday;
    private String mobile;
    private String appOpenId;
    /**
     * Empty while no WeChat account is bound.
     */
    private String unionId;

    public int getResultCode() {
        return resultCode;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    public String getUnionId() {
        return unionId;
    }
}
