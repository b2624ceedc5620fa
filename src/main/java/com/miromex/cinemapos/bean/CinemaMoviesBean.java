/*
 * Data holder for one movie of a cinema's gallery, filled by parsing or setters, with no logic.
 * Some fields have setters but no getters, so they are written yet never read back through this
 * class.
 */
package com.miromex.cinemapos.bean;

/**
 * A movie on show in one cinema, for the cover gallery.
 */
public class CinemaMoviesBean {

    /**
     * An int id, while UnPayBean and the request beans carry movieId as a string, so matching
     * needs a conversion.
     */
    private int id;
    private String name;
    private String actor;
    private String movieType;
    private double score;
    /**
     * Running time in minutes.
     */
    private int length;
    private String bannerVsmallUrl;
    private String poster;
    /**
     * Set only; no getter reads it back here.
     */
    private int saleType;
    private int like_num;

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

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getBannerVsmallUrl() {
        return bannerVsmallUrl;
    }

    public void setBannerVsmallUrl(String bannerVsmallUrl) {
        this.bannerVsmallUrl = bannerVsmallUrl;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
