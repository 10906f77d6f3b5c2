/*
 * Holds one city's display name and the index letter that CityComparator sorts by and
 * CityListAdapter groups it under.
 */
package com.ralrinex.youfangku.citylist;

public class CityItem {

    private String name;
    private String indexLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexLetter() {
        return indexLetter;
    }

    public void setIndexLetter(String indexLetter) {
        this.indexLetter = indexLetter;
    }
}
