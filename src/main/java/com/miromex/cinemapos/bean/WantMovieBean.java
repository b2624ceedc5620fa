/*
 * Models the want-to-see reply as a list of groups, each holding a list of movies. A movie has an
 * id, title, small banner URL, opening time, want count, director and actors. There are only
 * getters, and no list is initialized here, so a group or movie list that is never set stays null.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * The movies the user wants to see, in groups.
 */
public class WantMovieBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private List<MoviesBean> movies;

        public List<MoviesBean> getMovies() {
            return movies;
        }

        public static class MoviesBean {

            /**
             * Numeric movie id; every other movie field is kept as text, as received.
             */
            private int id;
            private String name;
            private String bannerVsmallUrl;
            private String open_time;
            /**
             * How many people want to see it; empty hides the row.
             */
            private String like_num;
            private String director;
            private String actor;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBannerVsmallUrl() {
                return bannerVsmallUrl;
            }

            public String getOpen_time() {
                return open_time;
            }

            public String getLike_num() {
                return like_num;
            }

            public String getDirector() {
                return director;
            }

            public String getActor() {
                return actor;
            }
        }
    }
}
