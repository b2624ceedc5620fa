/*
 * Holds one advertising entry: an int id and an int hot value, plus text fields for an image, a
 * link, a title, start and end times, a system type, visibility, a page, and a go_type and go_id
 * pair. The getters and setters only read and write the fields, with no checks.
 */
package com.miromex.cinemapos.bean;

public class Advertising {
    private int id;
    private String image_back;
    private String url;
    private String title;
    /**
     * Start and end times are plain text; nothing parses them or checks that the end comes after
     * the start.
     */
    private String start_time;
    private String end_time;
    private String system_type;
    /**
     * is_show is a String, not a boolean, so any test of it must compare text.
     */
    private String is_show;
    private int hot;
    private String page;
    /**
     * go_type and go_id are set separately, so one can be null while the other holds a value.
     */
    private String go_type;
    private String go_id;

    public String getGo_type() {
        return go_type;
    }

    public void setGo_type(String go_type) {
        this.go_type = go_type;
    }

    public String getGo_id() {
        return go_id;
    }

    public void setGo_id(String go_id) {
        this.go_id = go_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_back() {
        return image_back;
    }

    public void setImage_back(String image_back) {
        this.image_back = image_back;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSystem_type() {
        return system_type;
    }

    public void setSystem_type(String system_type) {
        this.system_type = system_type;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
