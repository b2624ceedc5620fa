package com.miromex.cinemapos.bean;

/**
 * Reply of the information detail request.
 */
public class InfoDetail {

    private AdvertisingBean advertising;

    public AdvertisingBean getAdvertising() {
        return advertising;
    }

    public void setAdvertising(AdvertisingBean advertising) {
        this.advertising = advertising;
    }

    public static class AdvertisingBean {

        private String title;
        private String author;
        private String creat_time;
        /**
         * The article as HTML.
         */
        private String content;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public void setCreat_time(String creat_time) {
            this.creat_time = creat_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getRead_num() {
            return read_num;
        }

        public void setRead_num(int read_num) {
            this.read_num = read_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public String getRelevance_id() {
            return relevance_id;
        }

        public void setRelevance_id(String relevance_id) {
            this.relevance_id = relevance_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getVideo_back() {
            return video_back;
        }

        public void setVideo_back(String video_back) {
            this.video_back = video_back;
        }
    }
}
