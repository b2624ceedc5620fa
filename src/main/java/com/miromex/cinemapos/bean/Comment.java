/*
 * Getter-only holder of one entry's comment list; each CommentsBean carries a nickname, the text
 * and a creation time string.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * Comments of one information entry.
 */
public class Comment {

    private List<CommentsBean> comments;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {

        private String user_nickname;
        private String content;
        /**
         * Format "yyyy-MM-dd HH:mm:ss".
         */
        private String create_time;

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
