/*
 * Orders CityItem objects by index letter for a grouped city list, with "#" entries first and "@"
 * entries last. compare only casts both arguments and delegates to compareCities.
 */
package com.ralrinex.youfangku.citylist;

import java.util.Comparator;

public class CityComparator implements Comparator {

    @Override
    public int compare(Object obj, Object otherObj) {
        CityItem city = (CityItem) obj;
        CityItem otherCity = (CityItem) otherObj;
        return compareCities(city, otherCity);
    }

    public int compareCities(CityItem city, CityItem otherCity) {
        // Equal letters, "@" and "#" included, compare equal; "@" goes at the end, "#" at the front.
        if (city.getIndexLetter().equals(otherCity.getIndexLetter())) {
            return 0;
        }
        if (city.getIndexLetter().equals("@") || otherCity.getIndexLetter().equals("#")) {
            return 1;
        }
        if (city.getIndexLetter().equals("#") || otherCity.getIndexLetter().equals("@")) {
            return -1;
        }
        // Other letters follow String.compareTo, that is, character codes, so "A" comes before "B"
        // and lower-case letters come after upper-case ones.
        return city.getIndexLetter().compareTo(otherCity.getIndexLetter());
    }

}
