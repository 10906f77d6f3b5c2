/*
 * Holds one page of the new-house list and grows as later pages arrive. addData appends another
 * page's entries onto this page's own list, and size reports the running total. The outer class is
 * not Serializable, while each DataBean is, so single houses can be passed on alone.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of newhouselist. Later pages are merged into the first with addData.
 */
public class NewHouseBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Appends in order and keeps duplicates: pages of 10 and 10 give a size of 20. It throws
     * NullPointerException when either this page's list or more is null.
     */
    public void addData(List<DataBean> more) {
        data.addAll(more);
    }

    /**
     * Throws NullPointerException while data is null.
     */
    public int size() {
        return data.size();
    }

    /**
     * A new house; passed whole to the detail screen as the "list" extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String address;
        private String tname;
        private String city;
        private String area;
        private String refeprice;
        private String sells;
        private String dianzan;
        private String findnum;
        /**
         * A single path string here, unlike the path lists of the second-hand beans.
         */
        private String thumb_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getTname() {
            return tname;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getRefeprice() {
            return refeprice;
        }

        public String getSells() {
            return sells;
        }

        public String getDianzan() {
            return dianzan;
        }

        public String getFindnum() {
            return findnum;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }
}
