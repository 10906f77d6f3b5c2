/*
 * Holds the agent's house-source reply: an int status, a message and a list of DataBean entries.
 * Each entry, with its nested image path lists, is Serializable, so one entry can be handed to
 * another screen whole; the outer class is not. Getters return fields as they stand, null
 * included. They give out the lists themselves, so a screen that changes a list changes it for
 * everyone holding the same entry object.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent's own second-hand house sources (housesouce). DataBean.status "1" = pushed.
 */
public class SupermarketSendBean {

    /**
     * The reply-level status is a number, separate from the string status of each entry.
     */
    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A house source; passed whole to the detail and edit screens as the "list" extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String fixture;
        private String housetype;
        /**
         * Spelled buildarea here, the key RentingHouseAdapter reads, while the second-hand detail
         * and list rows use build_area.
         */
        private String buildarea;
        private String floor;
        /**
         * Kept under the name cx as it stands.
         */
        private String cx;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * A plain string; no unit is added or removed here.
         */
        private String price;
        private String uname;
        private String phone;
        private String desc;
        /**
         * A string, so checks have to compare text, for example equals("1"), not a number.
         */
        private String status;
        /**
         * A list of thumbnail paths, where NewHouseBean keeps a single string.
         */
        private ArrayList<String> thumb_url;
        /**
         * Seven picture groups, each a separate ArrayList with its own getter. Because ArrayList
         * is Serializable, the paths travel with the entry when it is passed on.
         */
        private ArrayList<String> picclass1;
        private ArrayList<String> picclass2;
        private ArrayList<String> picclass3;
        private ArrayList<String> picclass4;
        private ArrayList<String> picclass5;
        private ArrayList<String> picclass6;
        private ArrayList<String> picclass7;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFixture() {
            return fixture;
        }

        public String getHousetype() {
            return housetype;
        }

        public String getBuildarea() {
            return buildarea;
        }

        public String getFloor() {
            return floor;
        }

        public String getCx() {
            return cx;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getPrice() {
            return price;
        }

        public String getUname() {
            return uname;
        }

        public String getPhone() {
            return phone;
        }

        public String getDesc() {
            return desc;
        }

        public String getStatus() {
            return status;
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
