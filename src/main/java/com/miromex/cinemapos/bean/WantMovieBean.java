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

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private List<MoviesBean> movies;

        public List<MoviesBean> getMovies() {
            return movies;
        }

        public void setMovies(List<MoviesBean> movies) {
            this.movies = movies;
        }

        public static class MoviesBean {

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

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBannerVsmallUrl() {
                return bannerVsmallUrl;
            }

            public void setBannerVsmallUrl(String bannerVsmallUrl) {
                this.bannerVsmallUrl = bannerVsmallUrl;
            }

            public String getOpen_time() {
                return open_time;
            }

            public void setOpen_time(String open_time) {
                this.open_time = open_time;
            }

            public String getLike_num() {
                return like_num;
            }

            public void setLike_num(String like_num) {
                this.like_num = like_num;
            }

            public String getDirector() {
                return director;
            }

            public void setDirector(String director) {
                this.director = director;
            }

            public String getActor() {
                return actor;
            }

            public void setActor(String actor) {
                this.actor = actor;
            }
        }
    }
}
