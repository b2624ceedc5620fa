/*
 * Plain data holder for the scope of one cinema's vouchers, read and written through getters and
 * setters with no logic of its own.
 */
package com.miromex.cinemapos.base;

import java.util.List;

/**
 * Vouchers of one cinema. flag means they apply to the whole cinema, movies lists the ids
 * of the movies they apply to.
 */
public class CinemaMoviesVoucherBean {

    private boolean flag;
    /**
     * Movie ids are held as strings, so they must be matched as text.
     */
    private List<String> movies;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<String> getMovies() {
        return movies;
    }

    public void setMovies(List<String> movies) {
        this.movies = movies;
    }
}
