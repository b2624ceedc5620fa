package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * A City entry that holds recent trip city names in list order.
 */
public class RecentTripCity extends City {
    public List<String> recentTripCityNames;
}
