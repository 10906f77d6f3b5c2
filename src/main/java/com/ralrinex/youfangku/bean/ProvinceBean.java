/*
 * Holds the nested province, city and area lists. Each level has a list getter and an indexed
 * getter, so a selection walks down by positions.
 */
package com.ralrinex.youfangku.bean;

import java.util.List;

/**
 * assets/list.json: {"province":[{"name":..,"city":[{"name":..,"area":[..]}]}]}.
 */
public class ProvinceBean {

    private List<Province> province;

    public List<Province> getProvince() {
        return province;
    }

    /**
     * Indexed getters throw IndexOutOfBoundsException for a bad index and NullPointerException
     * when the list is null. For example, getProvince(0).getCity(0).getArea(0) is the first area
     * of the first city of the first province.
     */
    public Province getProvince(int i) {
        return province.get(i);
    }

    public static class Province {

        private String name;
        private List<City> city;

        public String getName() {
            return name;
        }

        public List<City> getCity() {
            return city;
        }

        public City getCity(int i) {
            return city.get(i);
        }

        public static class City {

            private String name;
            private List<String> area;

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }

            public String getArea(int i) {
                return area.get(i);
            }
        }
    }
}
