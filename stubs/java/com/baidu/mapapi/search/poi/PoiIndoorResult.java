// Stand-in for the Baidu Map SDK (com.baidu.mapapi): an indoor POI result; the stand-in makes no indoor searches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
