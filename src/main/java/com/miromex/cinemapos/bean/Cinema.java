/*
 * Plain data holder for a cinema, filled by parsing or through its setters; it has no logic.
 * latitude and longitude have setters but no getters, so nothing reads them back through this
 * class.
 */
package com.miromex.cinemapos.bean;

/**
 * One cinema of the cinema list, also the reply of the cinema info and cinema name lookups.
 */
public class Cinema {

    /**
     * An int id, while ActiveCinemaBean and UnPayBean carry cinema ids as strings, so matching
     * needs a conversion.
     */
    private int id;
    private String name;
    private String address;
    /**
     * Distance from the stored location, shown with a km suffix.
     */
    private double distance;
    private String latitude;
    private String longitude;
    /**
     * Lowest ticket price; whole values are shown without decimals.
     */
    private double minPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }
}
