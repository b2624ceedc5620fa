/*
 * Value object posted through EventBus that has no setters. The int constructor stores num as
 * decimal text, e.g. 3 becomes "3", so getNum always returns a String. The one-argument
 * constructor leaves num null.
 */
package com.miromex.cinemapos.utils;

/**
 * EventBus 刷新事件：msg names what to refresh, num carries an optional value (a position or a
 * name) as text.
 */
public class RefreshEvent {

    private String msg;
    private String num;

    public RefreshEvent(String msg) {
        this.msg = msg;
    }

    public RefreshEvent(String msg, int num) {
        this.msg = msg;
        this.num = String.valueOf(num);
    }

    public RefreshEvent(String msg, String num) {
        this.msg = msg;
        this.num = num;
    }

    public String getMsg() {
        return msg;
    }

    public String getNum() {
        return num;
    }
}
