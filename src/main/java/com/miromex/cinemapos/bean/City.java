/*
 * Plain mutable data for one city, read and written through getters and setters and used as the
 * base type of the special list entries.
 */
package com.miromex.cinemapos.bean;

/**
 * A city of the city list. The location, hot and recent entries extend it.
 */
public class City {

    private int id;
    private String name;
    /**
     * Its first letter groups the list; empty for the location entry.
     */
    private String namePinyin;
    /**
     * A string code kept apart from the numeric id.
     */
    private String cityCode;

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

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
