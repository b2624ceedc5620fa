/*
 * Getter-only holder; any status other than 1 or 2, 0 included, matches neither state.
 */
package com.miromex.cinemapos.bean;

/**
 * Want-to-see state of one movie: status 1 wanted, 2 not wanted.
 */
public class MyWantBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
