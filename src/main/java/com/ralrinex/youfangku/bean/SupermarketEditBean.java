/*
 * Holds the agent's added new houses as one list of entries, without paging or a merge method. Its
 * entries are not Serializable, unlike those of SupermarketAddBean, so they cannot be put into an
 * Intent as Serializable extras.
 */
package com.ralrinex.youfangku.bean;

import java.util.List;

/**
 * The new houses an agent has added (getAgencyHouse).
 */
public class SupermarketEditBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String thumb_url;
        private String name;
        private String city;
        private String area;
        /**
         * Kept as a string, exactly as received.
         */
        private String refeprice;

        public String getId() {
            return id;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getName() {
            return name;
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
    }
}
