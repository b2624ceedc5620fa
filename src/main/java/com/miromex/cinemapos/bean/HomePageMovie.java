package com.miromex.cinemapos.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A movie cell of the home page rows. Item type 0 is a movie, 1 the trailing "more" cell,
 * which carries the movie count in size.
 */
public class HomePageMovie implements MultiItemEntity {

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
    private double score;
    private String open_time;
    private int size;
    private int itemType;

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
