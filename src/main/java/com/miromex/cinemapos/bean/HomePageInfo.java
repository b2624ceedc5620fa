/*
 * Holds the home page's information list as parsed, read-only data, except for itemType. Each
 * Information implements MultiItemEntity, so the multi-type adapter asks getItemType for its
 * layout. That value comes only from setItemType, so it must be set from type before the list
 * reaches the adapter, or every item reads 0.
 */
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

    /**
     * The server type 1, 2, 3 (one image, three images, video) is mapped to the adapter item
     * type 0, 1, 2 by the home page.
     */
    public static class Information implements MultiItemEntity {

        private int id;
        /**
         * The server code 1, 2 or 3, not itself the adapter type.
         */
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

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public String getImage_back() {
            return image_back;
        }

        public String getVideo_back() {
            return video_back;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getRead_num() {
            return read_num;
        }

        public int getDuration() {
            return duration;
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
