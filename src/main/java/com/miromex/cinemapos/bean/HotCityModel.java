/*
 * A City subtype that carries a public list of hot city names as strings.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

public class HotCityModel extends City {
    public List<String> hotcities;
}
