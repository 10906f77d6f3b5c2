// Stand-in for the Baidu Map SDK (com.baidu.mapapi): one POI of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
