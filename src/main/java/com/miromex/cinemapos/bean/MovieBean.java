/*
 * Getter-only holder of a movie's details; it adds no logic, and its text fields such as
 * publishDate keep the server's format.
 */
package com.miromex.cinemapos.bean;

/**
 * Movie detail, also the reply of the movie name lookup.
 */
public class MovieBean {

    private String name;
    private String bannerVsmallUrl;
    /**
     * 0 means no score.
     */
    private double score;
    private String movieType;
    private String show_mark;
    private String country;
    /**
     * Minutes; a double, so 120 prints as 120.0 and the detail page turns ".0" into
     * "分钟".
     */
    private double length;
    private String publishDate;
    private String description;
    private String director;
    private String actor;
    /**
     * Still image urls separated by commas.
     */
    private String trailer_list;

    public String getName() {
        return name;
    }

    public String getBannerVsmallUrl() {
        return bannerVsmallUrl;
    }

    public double getScore() {
        return score;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getShow_mark() {
        return show_mark;
    }

    public String getCountry() {
        return country;
    }

    public double getLength() {
        return length;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getTrailer_list() {
        return trailer_list;
    }
}
