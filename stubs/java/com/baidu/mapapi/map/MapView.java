// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map view. It draws no tiles; child 0 is the
// touch surface (a tap on it is a map click), and markers and the info window are child views placed
// around the centre by a plain projection of the map status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        View surface = new View(context);
        surface.setOnClickListener(v -> map.clickMap());
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        measureChildren(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // Pixels per metre: 1 at zoom level 18, halved with each level out.
        double scale = Math.pow(2, map.zoom - 18);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof At)) {
                child.layout(0, 0, w, h);
                continue;
            }
            At at = (At) child.getLayoutParams();
            // The point is the bottom centre of the child, as for a marker's default anchor.
            int x = w / 2 + (int) ((at.position.longitude - map.target.longitude) * 111320
                    * Math.cos(Math.toRadians(map.target.latitude)) * scale);
            int y = h / 2 - (int) ((at.position.latitude - map.target.latitude) * 110540 * scale) + at.yOffset;
            int cw = child.getMeasuredWidth();
            child.layout(x - cw / 2, y - child.getMeasuredHeight(), x - cw / 2 + cw, y);
        }
    }

    /** Where a marker or info window view sits on the map. */
    static class At extends LayoutParams {
        final LatLng position;
        final int yOffset;

        At(LatLng position, int yOffset) {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
        }
    }
}
