/*
 * Holds a seat map reply as one record made of cc, a member flag, a list of seat entries and a
 * list of ars entries. The field names mirror the keys in the sample JSON, and every seat value is
 * kept as a String even where it looks numeric. After the nested types, a set of String constants
 * gives the seat codes, each paired with a label in its trailing comment.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

public class SeatBean {


    /**
     * record : {"ars":[{"nam":"金球区","aid":"D01"},{"nam":"金像区","aid":"D02"},{"nam":"普通区","aid":"D03"}],"member":false,"sts":[{"set":"15","sec":"7","bad":"01A0714","lc":"12","lr":"3","aid":"D03","gid":"K","sta":"3","pc":"13","pr":"1","ms":"7-12"},{"set":"15","sec":"7","bad":"01A0715","lc":"13","lr":"3","aid":"D03","gid":"K","sta":"3","pc":"14","pr":"1","ms":"8-12"}],"cc":"CD01"}
     * cinemaCode : 9817021204230100
     * flag : true
     */

    private RecordBean record;

    /**
     * Only record is kept; the sample's cinemaCode and flag keys have no field in this class.
     */
    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * ars : [{"nam":"金球区","aid":"D01"},{"nam":"金像区","aid":"D02"},{"nam":"普通区","aid":"D03"}]
         * member : false
         * sts : [{"set":"15","sec":"7","bad":"01A0714","lc":"12","lr":"3","aid":"D03","gid":"K","sta":"3","pc":"13","pr":"1","ms":"7-12"},{"set":"15","sec":"7","bad":"01A0715","lc":"13","lr":"3","aid":"D03","gid":"K","sta":"3","pc":"14","pr":"1","ms":"8-12"}]
         * cc : CD01
         */

        private String cc;
        /**
         * member reads as false when never set.
         */
        private boolean member;
        /**
         * In the sample, each seat's aid, D03, also appears as an aid in ars, so the two lists
         * share that key.
         */
        private List<StsBean> sts;
        private List<ArsBean> ars;

        public String getCc() {
            return cc;
        }

        public void setCc(String cc) {
            this.cc = cc;
        }

        public boolean isMember() {
            return member;
        }

        public void setMember(boolean member) {
            this.member = member;
        }

        public List<StsBean> getSts() {
            return sts;
        }

        public void setSts(List<StsBean> sts) {
            this.sts = sts;
        }

        public List<ArsBean> getArs() {
            return ars;
        }

        public void setArs(List<ArsBean> ars) {
            this.ars = ars;
        }

        /**
         * Both fields are strings, taken as they stand from the ars entries.
         */
        public static class ArsBean {
            /**
             * nam : 金球区
             * aid : D01
             */

            private String nam;
            private String aid;

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public String getNam() {
                return nam;
            }

            public void setNam(String nam) {
                this.nam = nam;
            }
        }

        /**
         * All eleven fields are strings, so numeric-looking values such as set 15 must be parsed
         * before any arithmetic; none is checked or converted here.
         */
        public static class StsBean {


            /**
             * set : 15
             * sec : 7
             * bad : 01A0714
             * lc : 12
             * lr : 3
             * aid : D03
             * gid : K
             * sta : 3
             * pc : 13
             * pr : 1
             * ms : 7-12
             */

            private String set;
            private String sec;
            /**
             * bad mixes digits and letters in the sample, 01A0714, so it must stay text.
             */
            private String bad;
            private String lc;
            private String lr;
            /**
             * aid is the only field that StsBean shares with ArsBean.
             */
            private String aid;
            private String gid;
            /**
             * sta and gid hold single characters in the sample, 3 and K.
             */
            private String sta;
            private String pc;
            private String pr;
            private String ms;

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public String getPr() {
                return pr;
            }

            public void setPr(String pr) {
                this.pr = pr;
            }

            public String getPc() {
                return pc;
            }

            public void setPc(String pc) {
                this.pc = pc;
            }

            public String getLr() {
                return lr;
            }

            public void setLr(String lr) {
                this.lr = lr;
            }

            public String getLc() {
                return lc;
            }

            public void setLc(String lc) {
                this.lc = lc;
            }

            public String getSec() {
                return sec;
            }

            public void setSec(String sec) {
                this.sec = sec;
            }

            public String getSet() {
                return set;
            }

            public void setSet(String set) {
                this.set = set;
            }

            public String getBad() {
                return bad;
            }

            public void setBad(String bad) {
                this.bad = bad;
            }

            public String getSta() {
                return sta;
            }

            public void setSta(String sta) {
                this.sta = sta;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getMs() {
                return ms;
            }

            public void setMs(String ms) {
                this.ms = ms;
            }
        }
    }

    /**
     * These codes are Strings, so compare them with equals rather than ==; the sample gid K equals
     * SEAT_KEEP.
     */
    public static final String SEAT_HOME = "H";//荒芜   可用
    public static final String SEAT_KEEP = "K";//可用
    public static final String SEAT_SELECT = "N";//已选

    public static final String SEAT_LOVERS = "L";//情侣
    public static final String SEAT_SPECIAL = "S";//特殊  包场
    public static final String SEAT_VIP = "V";//VIP
    public static final String SEAT_HANDICAPPED = "fdsafs";//残疾
    public static final String SEAT_SOLD = "L";//已售
    public static final String SEAT_ROAD = "R";//路
    public static final String SEAT_ZHENDONG = "Z";//振动
    public static final String SEAT_SELECTED = "fdlskaj";//选择
    public static final String SEAT_OTHER = "O";//不可用但是显示

}
