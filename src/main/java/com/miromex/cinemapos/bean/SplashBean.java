/*
 * Holds a response made of an integer result code, an error message and a list of QueryListBean
 * entries. Each entry carries an id, text and type fields, start and failure times, jump and image
 * URLs, a page type and an integer waiting time. No method holds logic: every field is read and
 * written through its own accessor pair, and nothing here validates, parses or relates the values.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

public class SplashBean {

    /**
     * Defaults to 0 until set, so this class alone cannot tell an unset code from a code of 0.
     */
    private int resultCode;
    private String errorMsg;
    /**
     * Stays null until setQueryList runs, so callers iterating it must check for null as well as
     * for an empty list.
     */
    private List<QueryListBean> queryList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<QueryListBean> getQueryList() {
        // Returns the stored reference itself, so changes the caller makes to the list show up in
        // this bean.
        return queryList;
    }

    public void setQueryList(List<QueryListBean> queryList) {
        this.queryList = queryList;
    }

    public static class QueryListBean {

        private int id;
        private String advertising_headlines;
        private String system_type;
        /**
         * Both times are kept as raw strings, and this class never parses them or compares start
         * against failure.
         */
        private String start_time;
        private String failure_time;
        private String jump_id;
        /**
         * Defaults to 0 when unset, and no unit is fixed by this code.
         */
        private int waiting_time;
        private String image_url;
        private String jump_url;
        private String page_type;

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAdvertising_headlines() {
            return advertising_headlines;
        }

        public void setAdvertising_headlines(String advertising_headlines) {
            this.advertising_headlines = advertising_headlines;
        }

        public String getSystem_type() {
            return system_type;
        }

        public void setSystem_type(String system_type) {
            this.system_type = system_type;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getFailure_time() {
            return failure_time;
        }

        public void setFailure_time(String failure_time) {
            this.failure_time = failure_time;
        }

        public String getJump_id() {
            return jump_id;
        }

        public void setJump_id(String jump_id) {
            this.jump_id = jump_id;
        }

        public int getWaiting_time() {
            return waiting_time;
        }

        public void setWaiting_time(int waiting_time) {
            this.waiting_time = waiting_time;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getPage_type() {
            return page_type;
        }

        public void setPage_type(String page_type) {
            this.page_type = page_type;
        }
    }
}
