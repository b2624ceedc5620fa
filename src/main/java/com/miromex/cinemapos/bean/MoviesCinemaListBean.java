/*
 * Holds the home list reply: a list of cinemas, each with its nested show schedule, and a separate
 * list of date entries. Every type only stores values through getters and setters, with no checks,
 * so null lists and missing fields pass through unchanged. CinemasBean and its nested ScheduleBean
 * are Serializable, while the date entry type is not.
 */
package com.miromex.cinemapos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页列表数据
 */

public class MoviesCinemaListBean {

    /**
     * Nothing initialises the two lists, so either getter can return null and callers must check
     * before iterating.
     */
    private List<CinemasBean> cinemas;
    //日期
    private List<CinemaSchedulesBean> cinemaSchedules;

    public List<CinemasBean> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<CinemasBean> cinemas) {
        this.cinemas = cinemas;
    }

    public List<CinemaSchedulesBean> getCinemaSchedules() {
        return cinemaSchedules;
    }

    public void setCinemaSchedules(List<CinemaSchedulesBean> cinemaSchedules) {
        this.cinemaSchedules = cinemaSchedules;
    }

    /**
     * Serializable so an instance can be written out whole. That works only because ScheduleBean
     * is Serializable too; a non-serializable field type added here would make serialization fail
     * at runtime.
     */
    public static class CinemasBean implements Serializable{
        /**
         * "id": 98,
         "name": "巨幕影厅",
         "length": 134,-------影片时长
         "hall_name": "一号厅",--------影厅名称
         "distance": 1301.52,------距离
         "minPrice": 50,--------最小价格
         "latitude": "104.056398",----经度
         "longitude": "30.682675",----纬度
         "address": -------地址
         */

        private int id;
        private String name;
        private String movie_name;
        /**
         * A whole number in the sample, 134; as an int it cannot carry a fraction.
         */
        private int length;
        private String hall_name;
        /**
         * distance and minPrice are doubles, as the samples 1301.52 and 50 show, so 50 is held as
         * 50.0 and shown that way unless formatted.
         */
        private double distance;
        private double minPrice;
        /**
         * Both coordinates are kept as text, as in the sample 104.056398, and must be parsed
         * before any numeric use.
         */
        private String latitude;
        private String longitude;
        private String address;
        /**
         * featureTime, language and movie_dimensional are free text, and no format is enforced
         * here.
         */
        private String featureTime;
        private String language;
        private String movie_dimensional;
        /**
         * schedule_Id is a String, unlike the int id, so it must be compared with equals.
         */
        private String schedule_Id;
        /**
         * totalPage and scheduleCloseTime read as 0 when never set, as any int field does.
         */
        private int totalPage;//排期总页
        private int scheduleCloseTime;//是否有效

        /**
         * Shows for this cinema; the list may be null, and nothing keeps it sorted.
         */
        private List<ScheduleBean> schedule;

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

        public String getMovie_name() {
            return movie_name;
        }

        public void setMovie_name(String movie_name) {
            this.movie_name = movie_name;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getHall_name() {
            return hall_name;
        }

        public void setHall_name(String hall_name) {
            this.hall_name = hall_name;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFeatureTime() {
            return featureTime;
        }

        public void setFeatureTime(String featureTime) {
            this.featureTime = featureTime;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getMovie_dimensional() {
            return movie_dimensional;
        }

        public void setMovie_dimensional(String movie_dimensional) {
            this.movie_dimensional = movie_dimensional;
        }

        public String getSchedule_Id() {
            return schedule_Id;
        }

        public void setSchedule_Id(String schedule_Id) {
            this.schedule_Id = schedule_Id;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getScheduleCloseTime() {
            return scheduleCloseTime;
        }

        public void setScheduleCloseTime(int scheduleCloseTime) {
            this.scheduleCloseTime = scheduleCloseTime;
        }

        public List<ScheduleBean> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<ScheduleBean> schedule) {
            this.schedule = schedule;
        }

        /**
         * Must stay Serializable because CinemasBean holds a list of these; without it,
         * serializing the parent fails.
         */
        public static class ScheduleBean implements Serializable{
            /**
             * endTime
             "cinema_id": 34,
             "screen_type": "2D",
             "feature_time": "15:05",
             "language": "原语言",
             "show_price": 38,
             */

            private int movie_id;
            /**
             * sch_id is a String, unlike movie_id and cinema_id, so it keeps any leading zeros or
             * letters.
             */
            private String sch_id;
            private int cinema_id;
            private String screen_type;
            /**
             * A clock time as text, as in the sample 15:05; endTime is stored the same way, and
             * nothing checks that it comes later.
             */
            private String feature_time;
            private String language;
            /**
             * A double, so the sample 38 is held as 38.0.
             */
            private double show_price;
            private String endTime;
            /**
             * hall_name appears here as well as on CinemasBean, so each show can carry its own
             * hall.
             */
            private String hall_name;

            public int getMovie_id() {
                return movie_id;
            }

            public void setMovie_id(int movie_id) {
                this.movie_id = movie_id;
            }

            public String getSch_id() {
                return sch_id;
            }

            public void setSch_id(String sch_id) {
                this.sch_id = sch_id;
            }

            public int getCinema_id() {
                return cinema_id;
            }

            public void setCinema_id(int cinema_id) {
                this.cinema_id = cinema_id;
            }

            public String getScreen_type() {
                return screen_type;
            }

            public void setScreen_type(String screen_type) {
                this.screen_type = screen_type;
            }

            public String getFeature_time() {
                return feature_time;
            }

            public void setFeature_time(String feature_time) {
                this.feature_time = feature_time;
            }

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public double getShow_price() {
                return show_price;
            }

            public void setShow_price(double show_price) {
                this.show_price = show_price;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getHall_name() {
                return hall_name;
            }

            public void setHall_name(String hall_name) {
                this.hall_name = hall_name;
            }
        }

    }

    //-------------------日期
    public static class CinemaSchedulesBean{
        /**
         * "2017-04-1(今天)",
         "2017-04-2(明天)",
         "2017-04-3(后天)",
         "2017-04-4(周二)",
         */

        private String dateStr;

        /**
         * The date strings are set independently; nothing here derives dateWithoutParentheses from
         * dateStr, so a caller must fill both.
         */
        private String dateWithoutParentheses;

        /**
         * featureDate is a third form of the date, also plain text with no format check.
         */
        private String featureDate;

        public String getFeatureDate() {
            return featureDate;
        }

        public void setFeatureDate(String featureDate) {
            this.featureDate = featureDate;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public String getDateWithoutParentheses() {
            return dateWithoutParentheses;
        }

        public void setDateWithoutParentheses(String dateWithoutParentheses) {
            this.dateWithoutParentheses = dateWithoutParentheses;
        }
    }
}
