/*
 * Models a nested seat-map response as plain data. TaobaoSeats wraps a response bean holding a
 * request id and a result, whose return code sits beside a return value carrying the seat grid
 * bounds, a purchase limit, counts, notice texts, a refund rule and the seat list. Reaching one
 * seat takes
 * getFilm_data_third_party_seat_map_response().getResult().getReturn_value().getSeats().getSeat().
 * No level is created by default, so every link in that chain can be null and needs a check. No
 * class here contains logic; each field has only a getter and a setter.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

public class TaobaoSeats {

    /**
     * Field names with underscores are kept as they stand. Any name-based mapping into this bean
     * binds by these exact names, so renaming a field or accessor changes what gets filled.
     */
    private FilmDataThirdPartySeatMapResponseBean film_data_third_party_seat_map_response;

    public FilmDataThirdPartySeatMapResponseBean getFilm_data_third_party_seat_map_response() {
        return film_data_third_party_seat_map_response;
    }

    public void setFilm_data_third_party_seat_map_response(FilmDataThirdPartySeatMapResponseBean film_data_third_party_seat_map_response) {
        this.film_data_third_party_seat_map_response = film_data_third_party_seat_map_response;
    }

    /**
     * Holds the request id and the result, and both stay null until set.
     */
    public static class FilmDataThirdPartySeatMapResponseBean {

        private ResultBean result;
        /**
         * Kept as an opaque string that nothing here reads.
         */
        private String request_id;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public static class ResultBean {

            /**
             * The code is a String, so callers compare it with equals rather than == or as a
             * number.
             */
            private String return_code;
            /**
             * Stays null unless set, and a null here leaves no bounds, counts or seats to read.
             */
            private ReturnValueBean return_value;

            public String getReturn_code() {
                return return_code;
            }

            public void setReturn_code(String return_code) {
                this.return_code = return_code;
            }

            public ReturnValueBean getReturn_value() {
                return return_value;
            }

            public void setReturn_value(ReturnValueBean return_value) {
                this.return_value = return_value;
            }

            /**
             * Carries the whole seat map: int bounds and counts, the notice and tip_message
             * strings, the regular flag, the refund rule and the seats wrapper.
             */
            public static class ReturnValueBean {

                /**
                 * The four pixel bounds are independent ints, and nothing checks that each min is
                 * at most its max or that the seats lie inside them. A caller working out a span,
                 * for example max_left_px 900 minus min_left_px 100 = 800, gets a negative width
                 * if the pair arrives swapped.
                 */
                private int min_top_px;
                private int min_left_px;
                private int max_left_px;
                private int max_top_px;
                /**
                 * Defaults to 0 when unset, which a caller applying it as a limit would read as
                 * allowing no seats.
                 */
                private int max_can_buy;
                /**
                 * Like the pixel bounds, the row and column bounds are stored as given, with no
                 * ordering check against each other or against SeatBean row and column.
                 */
                private int max_column;
                private int max_row;
                private int min_column;
                private int min_row;
                private String notice;
                private RefundRuleBean refund_rule;
                private boolean regular;
                /**
                 * seat_count and sold_count are stored counts, not computed from the seat list, so
                 * they can disagree with the list's size or with the status values in it.
                 */
                private int seat_count;
                private SeatsBean seats;
                private int sold_count;
                private String tip_message;

                public int getMax_left_px() {
                    return max_left_px;
                }

                public void setMax_left_px(int max_left_px) {
                    this.max_left_px = max_left_px;
                }

                public int getMax_top_px() {
                    return max_top_px;
                }

                public void setMax_top_px(int max_top_px) {
                    this.max_top_px = max_top_px;
                }

                public int getMin_left_px() {
                    return min_left_px;
                }

                public void setMin_left_px(int min_left_px) {
                    this.min_left_px = min_left_px;
                }

                public int getMin_top_px() {
                    return min_top_px;
                }

                public void setMin_top_px(int min_top_px) {
                    this.min_top_px = min_top_px;
                }

                public int getMax_can_buy() {
                    return max_can_buy;
                }

                public void setMax_can_buy(int max_can_buy) {
                    this.max_can_buy = max_can_buy;
                }

                public int getMax_column() {
                    return max_column;
                }

                public void setMax_column(int max_column) {
                    this.max_column = max_column;
                }

                public int getMax_row() {
                    return max_row;
                }

                public void setMax_row(int max_row) {
                    this.max_row = max_row;
                }

                public int getMin_column() {
                    return min_column;
                }

                public void setMin_column(int min_column) {
                    this.min_column = min_column;
                }

                public int getMin_row() {
                    return min_row;
                }

                public void setMin_row(int min_row) {
                    this.min_row = min_row;
                }

                public String getNotice() {
                    return notice;
                }

                public void setNotice(String notice) {
                    this.notice = notice;
                }

                public RefundRuleBean getRefund_rule() {
                    return refund_rule;
                }

                public void setRefund_rule(RefundRuleBean refund_rule) {
                    this.refund_rule = refund_rule;
                }

                /**
                 * The boolean getter uses the is prefix, so bean-style tools see this property as
                 * regular.
                 */
                public boolean isRegular() {
                    return regular;
                }

                public void setRegular(boolean regular) {
                    this.regular = regular;
                }

                public int getSeat_count() {
                    return seat_count;
                }

                public void setSeat_count(int seat_count) {
                    this.seat_count = seat_count;
                }

                public SeatsBean getSeats() {
                    return seats;
                }

                public void setSeats(SeatsBean seats) {
                    this.seats = seats;
                }

                public int getSold_count() {
                    return sold_count;
                }

                public void setSold_count(int sold_count) {
                    this.sold_count = sold_count;
                }

                public String getTip_message() {
                    return tip_message;
                }

                public void setTip_message(String tip_message) {
                    this.tip_message = tip_message;
                }

                /**
                 * Groups an int min_user_change_time with a ChargeRulesBean that holds a list of
                 * TopChargeRuleBean entries.
                 */
                public static class RefundRuleBean {

                    private ChargeRulesBean charge_rules;
                    private int min_user_change_time;

                    public ChargeRulesBean getCharge_rules() {
                        return charge_rules;
                    }

                    public void setCharge_rules(ChargeRulesBean charge_rules) {
                        this.charge_rules = charge_rules;
                    }

                    public int getMin_user_change_time() {
                        return min_user_change_time;
                    }

                    public void setMin_user_change_time(int min_user_change_time) {
                        this.min_user_change_time = min_user_change_time;
                    }

                    public static class ChargeRulesBean {
                        /**
                         * The order is whatever the setter was given, and nothing here sorts the
                         * entries by min_time_line or removes duplicates.
                         */
                        private List<TopChargeRuleBean> top_charge_rule;

                        public List<TopChargeRuleBean> getTop_charge_rule() {
                            return top_charge_rule;
                        }

                        public void setTop_charge_rule(List<TopChargeRuleBean> top_charge_rule) {
                            this.top_charge_rule = top_charge_rule;
                        }

                        public static class TopChargeRuleBean {

                            /**
                             * Both values are ints with no unit fixed by this code, and any lookup
                             * over the list compares against min_time_line itself.
                             */
                            private int min_time_line;
                            private int total_charge;

                            public int getMin_time_line() {
                                return min_time_line;
                            }

                            public void setMin_time_line(int min_time_line) {
                                this.min_time_line = min_time_line;
                            }

                            public int getTotal_charge() {
                                return total_charge;
                            }

                            public void setTotal_charge(int total_charge) {
                                this.total_charge = total_charge;
                            }
                        }
                    }
                }

                /**
                 * Adds an extra wrapper level: the seat list sits inside this bean instead of
                 * directly in the return value, so callers go through getSeats().getSeat().
                 */
                public static class SeatsBean {
                    /**
                     * Null until set; an empty list and a null one both mean no seats, but only
                     * null throws on iteration.
                     */
                    private List<SeatBean> seat;

                    public List<SeatBean> getSeat() {
                        return seat;
                    }

                    public void setSeat(List<SeatBean> seat) {
                        this.seat = seat;
                    }

                    /**
                     * Describes one seat, placed both by grid position (row, column) and by pixel
                     * offsets (left_px, top_px). The two are stored separately, and this class
                     * does not keep them in step.
                     */
                    public static class SeatBean {

                        private String area;
                        private int column;
                        /**
                         * ext_id and name are free strings, and nothing here makes them unique
                         * across the list.
                         */
                        private String ext_id;
                        /**
                         * flag and status are bare ints with no codes defined here, and they
                         * default to 0 when unset.
                         */
                        private int flag;
                        private int left_px;
                        private String name;
                        private int row;
                        /**
                         * row is a number and row_name is a separate string, and neither is
                         * derived from the other.
                         */
                        private String row_name;
                        private int status;
                        private int top_px;

                        public int getLeft_px() {
                            return left_px;
                        }

                        public void setLeft_px(int left_px) {
                            this.left_px = left_px;
                        }

                        public int getTop_px() {
                            return top_px;
                        }

                        public void setTop_px(int top_px) {
                            this.top_px = top_px;
                        }

                        public String getArea() {
                            return area;
                        }

                        public void setArea(String area) {
                            this.area = area;
                        }

                        public int getColumn() {
                            return column;
                        }

                        public void setColumn(int column) {
                            this.column = column;
                        }

                        public String getExt_id() {
                            return ext_id;
                        }

                        public void setExt_id(String ext_id) {
                            this.ext_id = ext_id;
                        }

                        public int getFlag() {
                            return flag;
                        }

                        public void setFlag(int flag) {
                            this.flag = flag;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public int getRow() {
                            return row;
                        }

                        public void setRow(int row) {
                            this.row = row;
                        }

                        public String getRow_name() {
                            return row_name;
                        }

                        public void setRow_name(String row_name) {
                            this.row_name = row_name;
                        }

                        public int getStatus() {
                            return status;
                        }

                        public void setStatus(int status) {
                            this.status = status;
                        }
                    }
                }
            }
        }
    }
}
