package com.miromex.cinemapos.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Information list of the home page.
 */
public class HomePageInfo {

    private List<Information> list;

    public List<Information> getList() {
        return list;
    }

    public void setList(List<Information> list) {
        this.list = list;
    }

    /**
     * The server type 1, 2, 3 (one image, three images, video) is mapped to the adapter item
     * type 0, 1, 2 by the home page.
     */
    public static class Information implements MultiItemEntity {

        private int id;
        private int type;
        private String title;
        private String author;
        /**
         * Format "yyyy-MM-dd HH:mm:ss".
         */
        private String creat_time;
        /**
         * Image url; type 2 holds three urls separated by commas.
         */
        private String image_back;
        private String video_back;
        private int comment_num;
        private int read_num;
        /**
         * Video length in milliseconds.
         */
        private int duration;
        /**
         * Set by the client, not sent by the server.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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

        public String getImage_back() {
            return image_back;
        }

        public void setImage_back(String image_back) {
            this.image_back = image_back;
        }

        public String getVideo_back() {
            return video_back;
        }

        public void setVideo_back(String video_back) {
            this.video_back = video_back;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getRead_num() {
            return read_num;
        }

        public void setRead_num(int read_num) {
            this.read_num = read_num;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
