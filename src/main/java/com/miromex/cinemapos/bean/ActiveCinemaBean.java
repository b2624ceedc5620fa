/*
 * Getter-only holder of one cinema rule; cinemas holds ids as strings, so they must be compared as
 * text, not numbers.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * One cinema rule of an activity: operand "IN" lists the cinema ids, "NOT_IN" covers every cinema.
 */
public class ActiveCinemaBean {

    private String operand;
    private List<String> cinemas;

    public String getOperand() {
        return operand;
    }

    public List<String> getCinemas() {
        return cinemas;
    }
}
