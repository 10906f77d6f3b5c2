// Stand-in for the Baidu Map SDK (com.baidu.mapapi): POI search. A nearby search reads the POIs in
// baidu/poi.json on the class path, keeps those whose category is the keyword or whose name holds it
// and that lie within the radius (great-circle distance) of the location, nearest first, and answers
// with the asked page on the main thread; an empty page is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        JSONArray pois = readPois();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject o = pois.optJSONObject(i);
            PoiInfo poi = new PoiInfo();
            poi.name = o.optString("name");
            poi.address = o.optString("address");
            poi.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
            if ((option.keyword.equals(o.optString("category")) || poi.name.contains(option.keyword))
                    && distance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        found.sort((a, b) -> Double.compare(distance(option.location, a.location),
                distance(option.location, b.location)));
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        PoiResult result = new PoiResult(
                new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
        new Handler(Looper.getMainLooper()).post(() -> {
            // A destroyed search answers no more.
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static JSONArray readPois() {
        Scanner scanner = new Scanner(PoiSearch.class.getResourceAsStream("/baidu/poi.json"), "UTF-8");
        try {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            scanner.close();
        }
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
