/*
 * Getter-only holder of the information detail reply, which wraps all values in one advertising
 * object; nothing here changes them.
 */
package com.miromex.cinemapos.bean;

/**
 * Reply of the information detail request.
 */
public class InfoDetail {

    private AdvertisingBean advertising;

    public AdvertisingBean getAdvertising() {
        return advertising;
    }

    public static class AdvertisingBean {

        private String title;
        private String author;
        private String creat_time;
        /**
         * The article as HTML.
         */
        private String content;
        /**
         * Counts as sent with the reply.
         */
        private int read_num;
        private int like_num;
        /**
         * Id of the movie the video belongs to.
         */
        private String relevance_id;
        private String video_url;
        private String video_back;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public String getContent() {
            return content;
        }

        public int getRead_num() {
            return read_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public String getRelevance_id() {
            return relevance_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_back() {
            return video_back;
        }
    }
}
