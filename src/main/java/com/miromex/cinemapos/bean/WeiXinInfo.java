/*
 * Collects a WeChat user's profile (open id, union id, nickname, avatar URL, sex) plus the login
 * token, all through plain getters and setters. Being Serializable lets the whole object travel as
 * an Intent extra. Every field is a String or an int, so default serialization covers it.
 */
package com.miromex.cinemapos.bean;

import java.io.Serializable;

/**
 * WeChat user profile. Serializable, because it goes to BinDingMobileActivity as "weiXinInfo".
 */
public class WeiXinInfo implements Serializable {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * WeChat code: 1 male, 2 female, 0 unknown.
     */
    private int sex;
    /**
     * Login token given back after binding.
     */
    private String token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
