// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a marker icon, kept as its drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
