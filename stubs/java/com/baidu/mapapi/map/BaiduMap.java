// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map controller. It keeps the map status
// (centre and zoom), adds each marker and the info window to the MapView as child views and calls the
// click listeners when they or the map surface are tapped. Calls from other threads are carried out
// on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The SDK's start status: Tian'anmen, Beijing, at zoom level 12.
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** Applied at once, without animation. Zoom levels run from 3 to 21. */
    public void animateMapStatus(MapStatusUpdate update) {
        onMain(() -> {
            if (update.target != null) {
                target = update.target;
            }
            zoom = Math.max(3, Math.min(21, zoom + update.zoomBy));
            mapView.requestLayout();
        });
    }

    /** There is no location source, so no location dot is ever shown. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        onMain(() -> {
            TextView view = new TextView(mapView.getContext());
            view.setText(marker.getTitle());
            if (options.icon != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, options.icon.resId, 0, 0);
            }
            view.setOnClickListener(v -> {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            });
            mapView.addView(view, new MapView.At(marker.getPosition(), 0));
        });
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap on the surface has no point of its own here, so the listener gets the centre. */
    void clickMap() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(target);
        }
    }

    /** Replaces the info window shown before, if any. */
    public void showInfoWindow(InfoWindow window) {
        onMain(() -> {
            hideInfoWindow();
            infoWindow = window;
            mapView.addView(window.view, new MapView.At(window.position, window.yOffset));
        });
    }

    public void hideInfoWindow() {
        onMain(() -> {
            if (infoWindow != null) {
                mapView.removeView(infoWindow.view);
                infoWindow = null;
            }
        });
    }

    /** Removes every marker and the info window; child 0, the surface, stays. */
    public void clear() {
        onMain(() -> {
            mapView.removeViews(1, mapView.getChildCount() - 1);
            infoWindow = null;
        });
    }
}
