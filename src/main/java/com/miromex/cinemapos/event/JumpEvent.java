/*
 * Carries one message string; getMsg reports a null message as empty.
 */
package com.miromex.cinemapos.event;

/**
 * 描述：切换界面
 */

public class JumpEvent {
    private String mMsg;

    public JumpEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg == null ? "" : mMsg;
    }
}
