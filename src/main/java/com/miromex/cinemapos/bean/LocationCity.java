/*
 * A City subtype that adds one public location string.
 */
package com.miromex.cinemapos.bean;

public class LocationCity extends City {
    public String location;
}
