/*
 * Getter-only holder of one issue-state poll; any other value, 0 included, matches none of the
 * three states.
 */
package com.miromex.cinemapos.bean;

/**
 * Ticket issue state: 1 issued, 5 failed, 7 issuing.
 */
public class TicketStatusResp {

    private int status;

    public int getStatus() {
        return status;
    }
}
