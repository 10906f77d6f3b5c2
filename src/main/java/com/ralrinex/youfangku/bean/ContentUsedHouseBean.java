/*
 * Holds the second-hand detail reply: an int status plus one DataBean with the house's text fields
 * and several lists of image paths. Prices, areas and floors are kept as strings, not numbers. No
 * field is set in this class, so getters return null, or 0 for status, until the fields are
 * filled. Lists are handed out as the stored objects, not copies.
 */
package com.ralrinex.youfangku.bean;

import java.util.ArrayList;

/**
 * Second-hand house detail (secondhousedetail); data is one house.
 */
public class ContentUsedHouseBean {

    /**
     * 0 until set, since an int field defaults to zero.
     */
    private int status;
    /**
     * A single house, not a list.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * A plain string, so it may or may not already carry a unit; nothing here adds or strips
         * one.
         */
        private String total_price;
        private String housetype;
        private String real_area;
        private String build_area;
        private String shr_province;
        private String shr_city;
        private String shr_area;
        private String floor;
        private String ldnumber;
        private String orientate;
        private String belong_area;
        private String address;
        private String uname;
        private String huzhu_phone;
        /**
         * The full time string; the list adapter shows only the part before the first space of the
         * same key.
         */
        private String createtime;
        private String fixture;
        private String desc;
        private String uid;
        private String linkurl;
        /**
         * Each image list is an ArrayList returned as stored, so changes made through a getter
         * show up for every reader of this object.
         */
        private ArrayList<String> houseimgurl;
        private ArrayList<String> thumb_url;
        /**
         * Seven numbered picture groups, each a separate list with its own getter; any of them can
         * be null when unset.
         */
        private ArrayList<String> picclass1;
        private ArrayList<String> picclass2;
        private ArrayList<String> picclass3;
        private ArrayList<String> picclass4;
        private ArrayList<String> picclass5;
        private ArrayList<String> picclass6;
        private ArrayList<String> picclass7;

        public String getName() {
            return name;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getHousetype() {
            return housetype;
        }

        public String getReal_area() {
            return real_area;
        }

        public String getBuild_area() {
            return build_area;
        }

        public String getShr_province() {
            return shr_province;
        }

        public String getShr_city() {
            return shr_city;
        }

        public String getShr_area() {
            return shr_area;
        }

        public String getFloor() {
            return floor;
        }

        public String getLdnumber() {
            return ldnumber;
        }

        public String getOrientate() {
            return orientate;
        }

        public String getBelong_area() {
            return belong_area;
        }

        public String getAddress() {
            return address;
        }

        public String getUname() {
            return uname;
        }

        public String getHuzhu_phone() {
            return huzhu_phone;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getFixture() {
            return fixture;
        }

        public String getDesc() {
            return desc;
        }

        public String getUid() {
            return uid;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public ArrayList<String> getHouseimgurl() {
            return houseimgurl;
        }

        public ArrayList<String> getThumb_url() {
            return thumb_url;
        }

        public ArrayList<String> getPicclass1() {
            return picclass1;
        }

        public ArrayList<String> getPicclass2() {
            return picclass2;
        }

        public ArrayList<String> getPicclass3() {
            return picclass3;
        }

        public ArrayList<String> getPicclass4() {
            return picclass4;
        }

        public ArrayList<String> getPicclass5() {
            return picclass5;
        }

        public ArrayList<String> getPicclass6() {
            return picclass6;
        }

        public ArrayList<String> getPicclass7() {
            return picclass7;
        }
    }
}
