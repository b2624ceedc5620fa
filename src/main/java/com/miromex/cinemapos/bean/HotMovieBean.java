/*
 * Mutable data holder for one movie row, with getters and setters and no logic. HomePageMovie
 * extends it, so a field added here also reaches the home page cells.
 */
package com.miromex.cinemapos.bean;

/**
 * A row of the hot and coming movie lists.
 */
public class HotMovieBean {

    private int id;
    private String name;
    private String background_picture;
    /**
     * 1 buy, 2 presale, 3 want to see.
     */
    private int saleType;
    private String actor;
    private String director;
    private String show_mark;
    /**
     * 0 means no score.
     */
    private double score;
    /**
     * The server's text, kept as sent.
     */
    private String open_time;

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

    public String getBackground_picture() {
        return background_picture;
    }

    public void setBackground_picture(String background_picture) {
        this.background_picture = background_picture;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getShow_mark() {
        return show_mark;
    }

    public void setShow_mark(String show_mark) {
        this.show_mark = show_mark;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }
}
