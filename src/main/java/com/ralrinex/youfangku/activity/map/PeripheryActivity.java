/*
 * Shows a map centred on a coordinate passed in the intent, marks that point with a popup, and
 * lets the user pick one of nine category items below the map to search nearby places. intiView
 * reads the intent extras and views and calls initMap, which needs mapTagParts and title already
 * set. initListener then wires the category items and the map and marker clicks. Each category
 * click resets the map through initMap and starts searchNearby, whose results become lettered
 * markers. Clicking a marker or the map shows or hides the single infoWindow that showPopup and
 * the click handlers share.
 */
package com.ralrinex.youfangku.activity.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 地图周边
 */
public class PeripheryActivity extends BaseActivity implements View.OnClickListener {

    private String pageTitle = "位置及周边";

    /**
     * The "maptag" extra split on commas: index 0 is longitude and index 1 is latitude.
     */
    private String[] mapTagParts;
    private String title;
    private String mapTag;
    private MapView mapView;

    /**
     * Parsed from mapTagParts in initMap and reused as the search origin in searchNearby.
     */
    private LatLng center;
    private View peripheryItem1;
    private View peripheryItem2;
    private View peripheryItem3;
    private View peripheryItem4;
    private View peripheryItem5;
    private View peripheryItem6;
    private View peripheryItem7;
    private View peripheryItem8;
    private View peripheryItem9;
    /**
     * Parent of the category items; onClick indexes its children against normalIcons, so it must
     * hold at most nine children, each a LinearLayout whose first child is the icon ImageView.
     */
    private LinearLayout itemContainer;

    /**
     * Unselected icon for each category item, matched by child index in itemContainer.
     */
    private List<Integer> normalIcons;
    /**
     * Ten lettered marker icons, one per search result by result index; this matches the page size
     * of 10 used in searchNearby.
     */
    private List<Integer> markerIcons;
    private BaiduMap baiduMap;
    private PoiSearch poiSearch;
    /**
     * The currently shown popup, or null when none is shown; the map-click handler uses it to hide
     * only when something is open.
     */
    private InfoWindow infoWindow;

    @Override
    public int getCCID() {
        return 1043;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.periphery_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    /**
     * 初始化View
     */
    @Override
    protected void intiView() {
        ((TextView) findViewById(R.id.header_title_text)).setText(pageTitle);

        normalIcons = Arrays.asList(
                R.drawable.map_icon1,
                R.drawable.map_icon2,
                R.drawable.map_icon3,
                R.drawable.map_icon4,
                R.drawable.map_icon5,
                R.drawable.map_icon6,
                R.drawable.map_icon7,
                R.drawable.map_icon8,
                R.drawable.map_icon9
        );
        markerIcons = Arrays.asList(
                R.drawable.icon_marka,
                R.drawable.icon_markb,
                R.drawable.icon_markc,
                R.drawable.icon_markd,
                R.drawable.icon_marke,
                R.drawable.icon_markf,
                R.drawable.icon_markg,
                R.drawable.icon_markh,
                R.drawable.icon_marki,
                R.drawable.icon_markj

        );
        //坐标，格式为"经度,纬度"
        mapTag = getIntent().getStringExtra("maptag");
        // A null "maptag" extra throws here. A value without a comma makes initMap fail on
        // mapTagParts[1], and non-numeric parts make parseDouble fail.
        mapTagParts = mapTag.split(",");
        title = getIntent().getStringExtra("title");
        mapView = findViewById(R.id.periphery_mapView);
        itemContainer = findViewById(R.id.periphery_layout);
        peripheryItem1 = findViewById(R.id.periphery_item1);
        peripheryItem2 = findViewById(R.id.periphery_item2);
        peripheryItem3 = findViewById(R.id.periphery_item3);
        peripheryItem4 = findViewById(R.id.periphery_item4);
        peripheryItem5 = findViewById(R.id.periphery_item5);
        peripheryItem6 = findViewById(R.id.periphery_item6);
        peripheryItem7 = findViewById(R.id.periphery_item7);
        peripheryItem8 = findViewById(R.id.periphery_item8);
        peripheryItem9 = findViewById(R.id.periphery_item9);
        // Must run after mapTagParts, title and mapView are set, because initMap reads all three.
        initMap();
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        peripheryItem1.setOnClickListener(this);
        peripheryItem2.setOnClickListener(this);
        peripheryItem3.setOnClickListener(this);
        peripheryItem4.setOnClickListener(this);
        peripheryItem5.setOnClickListener(this);
        peripheryItem6.setOnClickListener(this);
        peripheryItem7.setOnClickListener(this);
        peripheryItem8.setOnClickListener(this);
        peripheryItem9.setOnClickListener(this);

        // Tapping a marker shows its title in the popup, so only markers added with a title give
        // showPopup usable text.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mark) {
                showPopup(mark.getPosition(), mark.getTitle());
                return false;
            }
        });

        // Tapping empty map closes the popup and clears infoWindow so the next map tap does
        // nothing.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (infoWindow != null) {
                    baiduMap.hideInfoWindow();
                    infoWindow = null;
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds a popup view for the given point, shows it, and stores it in infoWindow. The text is
     * cut at the first "(" so that, for example, "Station A(Exit 2)" shows as "Station A". Text
     * must be non-null, since indexOf is called on it. Tapping the popup itself closes it.
     */
    private void showPopup(LatLng latLng, String text) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.periphery_popup_layout, null);
        TextView popupText = view.findViewById(R.id.popup_text);
        int index = text.indexOf("(");
        if (index != -1) {
            popupText.setText(text.substring(0, index));
        } else
            popupText.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
                infoWindow = null;
            }
        });
        // Only one InfoWindow is kept; showing a new one replaces the stored reference.
        infoWindow = new InfoWindow(view, latLng, -110);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 显示地图中心
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomBy(1);
        baiduMap.animateMapStatus(zoom);
        baiduMap.setMyLocationEnabled(true);

        // LatLng takes latitude first, so the parts are swapped: "116.40,39.90" gives latitude
        // 39.90 and longitude 116.40.
        center = new LatLng(Double.parseDouble(mapTagParts[1]), Double.parseDouble(mapTagParts[0]));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
        addMarker(center, R.drawable.icon_gcoding, title);
        showPopup(center, title);
    }

    private void searchNearby(String keyword) {
        // Each call destroys the previous PoiSearch, so a result still pending for the previous
        // category adds no markers, and creates a new one; the latest is destroyed in onDestroy.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        poiSearch = PoiSearch.newInstance();
        // Results arrive asynchronously; on success every returned place gets the marker icon with
        // its own index, so the nearest place gets icon_marka.
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                AppUtils.getInstance().logMessage("检索结果");
                if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    AppUtils.getInstance().logMessage("检索失败");
                } else {
                    List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    for (int i = 0; i < poiInfos.size(); i++) {
                        addMarker(poiInfos.get(i).location, markerIcons.get(i), poiInfos.get(i).name);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        // Searches within 10000 metres of center, nearest first, asking for the first page of 10
        // results, which fits the ten icons in markerIcons.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyword)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(center)
                .radius(10000)
                .pageCapacity(10)
                .pageNum(0));
    }

    /**
     * Adds one marker to the map. The title is set only when non-empty, so centre or result
     * markers without a name carry no title for the marker-click popup.
     */
    private void addMarker(LatLng latLng, int icon, String title) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor);
        if (title != null && !title.equals("")) {
            markerOptions.title(title);
        }
        baiduMap.addOverlay(markerOptions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view must receive the destroy, resume and pause events for its own resources;
        // the null checks cover calls before intiView has run.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Handles taps on the nine category items. Every item icon is first reset to its normal image,
     * then only the tapped item is switched to its red image. Its label text becomes the search
     * keyword.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) itemContainer.getChildAt(i);
            ImageView iconView = (ImageView) item.getChildAt(0);
            iconView.setImageResource(normalIcons.get(i));
        }
        TextView searchItem = null;
        switch (v.getId()) {
            case R.id.periphery_item1:
                ImageView imageView1 = v.findViewById(R.id.periphery_item1_img);
                imageView1.setImageResource(R.drawable.map_icon1_red);
                searchItem = v.findViewById(R.id.periphery_item1_text);
                break;
            case R.id.periphery_item2:
                ImageView imageView2 = v.findViewById(R.id.periphery_item2_img);
                imageView2.setImageResource(R.drawable.map_icon2_red);
                searchItem = v.findViewById(R.id.periphery_item2_text);
                break;
            case R.id.periphery_item3:
                ImageView imageView3 = v.findViewById(R.id.periphery_item3_img);
                imageView3.setImageResource(R.drawable.map_icon3_red);
                searchItem = v.findViewById(R.id.periphery_item3_text);
                break;
            case R.id.periphery_item4:
                ImageView imageView4 = v.findViewById(R.id.periphery_item4_img);
                imageView4.setImageResource(R.drawable.map_icon4_red);
                searchItem = v.findViewById(R.id.periphery_item4_text);
                break;
            case R.id.periphery_item5:
                ImageView imageView5 = v.findViewById(R.id.periphery_item5_img);
                imageView5.setImageResource(R.drawable.map_icon5_red);
                searchItem = v.findViewById(R.id.periphery_item5_text);
                break;
            case R.id.periphery_item6:
                ImageView imageView6 = v.findViewById(R.id.periphery_item6_img);
                imageView6.setImageResource(R.drawable.map_icon6_red);
                searchItem = v.findViewById(R.id.periphery_item6_text);
                break;
            case R.id.periphery_item7:
                ImageView imageView7 = v.findViewById(R.id.periphery_item7_img);
                imageView7.setImageResource(R.drawable.map_icon7_red);
                searchItem = v.findViewById(R.id.periphery_item7_text);
                break;
            case R.id.periphery_item8:
                ImageView imageView8 = v.findViewById(R.id.periphery_item8_img);
                imageView8.setImageResource(R.drawable.map_icon8_red);
                searchItem = v.findViewById(R.id.periphery_item8_text);
                break;
            case R.id.periphery_item9:
                ImageView imageView9 = v.findViewById(R.id.periphery_item9_img);
                imageView9.setImageResource(R.drawable.map_icon9_red);
                searchItem = v.findViewById(R.id.periphery_item9_text);
                break;
            default:
                break;
        }
        // searchItem stays null for any view not listed, so other clicks only reset the icons.
        // Clearing comes before initMap so the centre marker survives, and old result markers are
        // gone before new ones arrive.
        if (searchItem != null) {
            if (baiduMap != null) {
                baiduMap.clear();
            }
            initMap();
            searchNearby(searchItem.getText().toString().trim());
        }
    }
}
