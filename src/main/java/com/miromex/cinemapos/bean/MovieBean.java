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

    public void setName(String name) {
        this.name = name;
    }

    public String getBannerVsmallUrl() {
        return bannerVsmallUrl;
    }

    public void setBannerVsmallUrl(String bannerVsmallUrl) {
        this.bannerVsmallUrl = bannerVsmallUrl;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getShow_mark() {
        return show_mark;
    }

    public void setShow_mark(String show_mark) {
        this.show_mark = show_mark;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getTrailer_list() {
        return trailer_list;
    }

    public void setTrailer_list(String trailer_list) {
        this.trailer_list = trailer_list;
    }
}
