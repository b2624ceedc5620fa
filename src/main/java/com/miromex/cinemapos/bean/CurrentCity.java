/*
 * A City subtype that adds one public field for the current city name.
 */
package com.miromex.cinemapos.bean;

public class CurrentCity extends City {
    public String currentCityName;
}
