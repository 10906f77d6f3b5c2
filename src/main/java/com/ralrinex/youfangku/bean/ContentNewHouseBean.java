/*
 * Holds the new-house detail reply as nested objects. The top level wraps one DataBean, which
 * carries the house facts in HousedataBean plus lists of plain strings, category names and type
 * entries. No setter or constructor exists here, so each field stays null until filled from
 * outside. Getters return fields as they stand, null included, and hand out the lists themselves
 * rather than copies.
 */
package com.ralrinex.youfangku.bean;

import java.util.List;

/**
 * New-house detail (newhousedetail); data is one object.
 */
public class ContentNewHouseBean {

    /**
     * One object, not a list; getData returns null until it is filled, so chained getters need it
     * set first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private HousedataBean housedata;
        private String url;
        /**
         * Plain strings; the getter returns this same list, so a change made by one caller is seen
         * by every later reader.
         */
        private List<String> turnlist;
        /**
         * Each entry holds only a name.
         */
        private List<CategorynameBean> categoryname;
        /**
         * Each entry pairs a url with a title.
         */
        private List<HousetypeBean> housetype;

        public HousedataBean getHousedata() {
            return housedata;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getTurnlist() {
            return turnlist;
        }

        public List<CategorynameBean> getCategoryname() {
            return categoryname;
        }

        public List<HousetypeBean> getHousetype() {
            return housetype;
        }

        /**
         * All house facts, numbers and rates such as greenrate and solidrate included, are kept as
         * strings exactly as received; no parsing or unit handling happens here.
         */
        public static class HousedataBean {

            private String name;
            private String address;
            private String maptag;
            private String developer;
            private String open_time;
            private String sub_time;
            private String fixname;
            private String planarea;
            private String architearea;
            private String parknum;
            private String solidrate;
            private String greenrate;
            private String education;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getMaptag() {
                return maptag;
            }

            public String getDeveloper() {
                return developer;
            }

            public String getOpen_time() {
                return open_time;
            }

            public String getSub_time() {
                return sub_time;
            }

            public String getFixname() {
                return fixname;
            }

            public String getPlanarea() {
                return planarea;
            }

            public String getArchitearea() {
                return architearea;
            }

            public String getParknum() {
                return parknum;
            }

            public String getSolidrate() {
                return solidrate;
            }

            public String getGreenrate() {
                return greenrate;
            }

            public String getEducation() {
                return education;
            }
        }

        public static class CategorynameBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class HousetypeBean {

            private String url;
            private String title;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
