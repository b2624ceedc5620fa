/*
 * Getter-only holder of one activity's movie and cinema rules. The movie ids arrive as one string,
 * so value has to be parsed as JSON before the ids can be checked.
 */
package com.miromex.cinemapos.bean;

/**
 * One discount activity from the activity list. Each rule holds an operand ("IN" / "NOT_IN") and,
 * for movies, the ids as a JSON array string such as ["12","34"].
 */
public class ActiveBean {

    private MoviesBean movies;
    private CinemasBean cinemas;

    public MoviesBean getMovies() {
        return movies;
    }

    public CinemasBean getCinemas() {
        return cinemas;
    }

    public static class MoviesBean {

        private String operand;
        private String value;

        public String getOperand() {
            return operand;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Carries only the operand; unlike MoviesBean it has no id value.
     */
    public static class CinemasBean {

        private String operand;

        public String getOperand() {
            return operand;
        }
    }
}
