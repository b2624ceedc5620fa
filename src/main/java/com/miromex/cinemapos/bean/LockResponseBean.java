/*
 * Getter-only holder of the lock reply; callers branch on getResultCode.
 */
package com.miromex.cinemapos.bean;

/**
 * Reply of the seat lock; resultCode 1 means locked, 401 a stale login.
 */
public class LockResponseBean {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
