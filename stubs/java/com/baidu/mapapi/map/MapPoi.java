// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a base-map POI; the stand-in draws no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
