/*
 * Home tab: a banner carousel, a three-item grid menu and a paged list of recommended second-hand
 * houses inside a scroll view whose top bar fades in as the page scrolls. initView finds the
 * views, places the search bar below the banner and requests banner data. initLinstener wires all
 * listeners and calls autoRefresh, which runs the refresh listener: pageNo goes back to 1 and
 * loadHouses fetches the first page. initLinstener uses views found in initView, so it must run
 * after it. The chosen city is kept in PreferenceStore under "city". It is written when
 * CityListActivity returns one and re-read when the fragment resumes after a pause.
 */
package com.ralrinex.youfangku.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.CityListActivity;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.adapter.LoopUrlViewPager;
import com.ralrinex.youfangku.adapter.UsedHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseFragment;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.view.GifView;
import com.ralrinex.youfangku.view.MeGridView;
import com.ralrinex.youfangku.view.MeListView;
import com.ralrinex.youfangku.view.MyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//首页
public class TabHomeFragment extends BaseFragment {
    /**
     * Set in onAttach and used for intents, grid item inflation and banner image views. It is null
     * before the fragment is attached.
     */
    private Context context;
    private GifView gifView;
    /**
     * gridIcons, gridNames and gridTargets are parallel by index. GridMenuAdapter counts items
     * from gridIcons, so all three must keep the same length.
     */
    private int[] gridIcons = {R.drawable.grid_icon1, R.drawable.grid_icon2, R.drawable.grid_icon3};
    private String[] gridNames = {"新房", "二手房", "租房"};
    private Class[] gridTargets = {
            HomeNewHouseActivity.class,
            HomeUsedHouseActivity.class,
            HomeRentingHouseActivity.class
    };
    /**
     * Background given to each banner ImageView built in parseBanners.
     */
    private int placeholderIcon = R.drawable.none;
    private MyScrollView scrollView;
    private ViewPager bannerPager;
    private LinearLayout pointsLayout;
    private MeListView houseList;
    private MeGridView gridMenu;
    private UsedHouseAdapter houseAdapter;
    /**
     * Holds only the most recent page. The adapter keeps the accumulated list.
     */
    private JSONArray houseData;


    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. Value 1 makes parseHouses replace the adapter instead of appending to
     * it.
     */
    private int pageNo;

    /**
     * These three fields are overwritten by every getView call. itemImage is also repointed to the
     * touched item's image on ACTION_DOWN, so it refers to the last row drawn or touched, not a
     * fixed one.
     */
    private LinearLayout itemLayout;
    private ImageView itemImage;
    private TextView itemText;

    private TextView moreButton,more2Button,topCityText;
    private LinearLayout moreLayout,searchLayout,topLayout;

    /**
     * Scroll distance over which the top bar goes from transparent to opaque. initView replaces
     * the default with 102dp converted to pixels.
     */
    private int bannerHeight = 300;


    // 初始化布局
    @Override
    protected int getLayoutViewId() {
        return R.layout.tab_home_layout;
    }


    // 初始化布局
    @Override
    protected void initView(View root) {
        this.pageNo = 1;
        this.bannerHeight = ScreenMetrics.getInstance().dpToPx(getContext(), 102.0F);

        refreshLayout = (SmartRefreshLayout)root.findViewById(R.id.refreshLayout_house);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.a(false);

        scrollView = root.findViewById(R.id.scrollview);
        bannerPager = root.findViewById(R.id.image_banner_top);
        pointsLayout = root.findViewById(R.id.points);
        gridMenu = (MeGridView) root.findViewById(R.id.grid_menu);
        houseList = root.findViewById(R.id.list_info);
        moreButton = root.findViewById(R.id.more);
        more2Button = root.findViewById(R.id.more2);
        moreLayout = root.findViewById(R.id.more_layout);
        gifView = (GifView) root.findViewById(R.id.gif);
        topLayout = root.findViewById(R.id.top_layout);
        topCityText = root.findViewById(R.id.top_search_city);
        searchLayout = root.findViewById(R.id.top_search_layout);

        topCityText.setText(PreferenceStore.getString("city","鹤壁市1"));

        gridMenu.setAdapter(new GridMenuAdapter());
        // Matches scroll position 0: the search bar sits just below the banner and the top bar is
        // invisible. updateTopBar then keeps both in step with scrolling.
        searchLayout.setY(bannerHeight);
        topLayout.setAlpha(0);

        RequestParams params = new RequestParams(ApiConfig.turnDataUrl);
        // The banner request sends no parameters. BannerCallback builds the pager from the reply.
        x.http().post(params, new BannerCallback());
    }


    // 初始化数据
    @Override
    protected void initData() { }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initLinstener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A pull to refresh starts over at page 1, so the list is rebuilt rather than
                // appended to.
                pageNo = 1;
                loadHouses();
            }
        });
        // Triggers the listener above, which makes the first house load.
        refreshLayout.autoRefresh();

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar opens the same second-hand house screen as both "更多" buttons
                // (gridTargets[1]).
                Intent intent = new Intent(context, gridTargets[1]);
                startActivity(intent);
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SupermarketActivity.class);
                startActivity(intent);
            }
        });

        topCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CityListActivity.class);
                // Request code 1. onActivityResult checks only the result code.
                startActivityForResult(intent,1);
            }
        });


        // 网格菜单监听
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(gridTargets[position] == null){
                    AppUtils.getInstance().showToast("开发中,敬请期待");
                } else {
                    Intent intent = new Intent(context, gridTargets[position]);
                    startActivity(intent);
                }
                // itemImage is the image dimmed by the touch listener on ACTION_DOWN. Setting
                // alpha back to 1 here undoes the dimming after the tap.
                itemImage.setAlpha(1.0f);//点击后释放高亮
            }
        });


        // 页面滚动监听，调整顶部栏透明度和搜索栏位置
        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int scrollX, int scrollY, int oldX, int oldY) {
                // With bannerHeight 300 and scrollY 150 the ratio is 0.5, so the top bar is half
                // opaque and the search bar sits at y 150. From scrollY 300 onward the bar is
                // opaque and the search bar is pinned at y 0.
                updateTopBar((float)scrollY / bannerHeight, scrollY);
            }
            private void updateTopBar(float ratio,int top) {
                if(ratio < 1){
                    topLayout.setAlpha(ratio);
                    searchLayout.setY(bannerHeight - top);
                } else {
                    topLayout.setAlpha(1);
                    searchLayout.setY(0);
                }
            }
        });


        // ViewPager滚动监听
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }
            @Override
            public void onPageSelected(int position) {
                // The indicator dots are cleared on every page change before onBannerPageSelected
                // receives the new position.
                pointsLayout.removeAllViews();
                onBannerPageSelected(position);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        // 列表监听
        houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ContentUsedHouseActivity.class);
                JSONObject object = null;
                try {
                    // The tapped position indexes the adapter's accumulated data, which spans all
                    // loaded pages. That object goes to the detail screen as JSON text in "list".
                    object = houseAdapter.getData().getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("list",object.toString());
                startActivity(intent);
            }
        });

        // 点击“更多”按钮
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), gridTargets[1]);
                startActivity(intent);
            }
        });

        // 点击“更多”按钮
        more2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), gridTargets[1]);
                startActivity(intent);
            }
        });
    }


    class GridMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Three items, one per entry of the parallel arrays.
            return gridIcons.length;
        }
        @Override
        public Object getItem(int position) {
            return gridNames[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on each call. convertView is not reused.
            LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.home_grid_item,null);
            itemLayout = (LinearLayout) layout.findViewById(R.id.grid_item_layout);
            itemImage = (ImageView) layout.findViewById(R.id.info_item_image);
            itemText = (TextView) layout.findViewById(R.id.grid_item_text);
            itemImage.setImageResource(gridIcons[position]);
            itemText.setText(gridNames[position]);
            itemText.setTextSize(12);

            AppUtils appUtils = AppUtils.getInstance();
            // Sizes follow screen width. On a 1080 px wide screen an item is 360 by 270 and its
            // icon is 135 by 135.
            int itemWidth = (int)(ScreenMetrics.getInstance().getScreenWidth() / 3.0);
            int itemHeight = (int)(ScreenMetrics.getInstance().getScreenWidth() / 4.0);
            appUtils.setViewSize(itemLayout,itemWidth,itemHeight);

            int iconWidth = (int)(ScreenMetrics.getInstance().getScreenWidth() / 8.0);
            appUtils.setViewSize(itemImage,iconWidth,iconWidth);
            itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下高亮
                            itemImage = view.findViewById(R.id.info_item_image);
                            itemImage.setAlpha(0.5f);
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the grid still delivers the
                    // click that restores the icon's alpha.
                    return false;
                }
            });
            return layout;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理城市列表传回来的数据
        if(resultCode == 1){
            Bundle bundle = data.getExtras();
            String city = bundle.getString("city");
            topCityText.setText(city);
            PreferenceStore.putString("city",city);
        }
    }


    /**
     * Set in onPause, so onResume re-reads the city only when coming back from a pause, not on the
     * first resume.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        AppUtils.getInstance().logMessage("city   =========暂停");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(paused) {
            AppUtils.getInstance().logMessage("city   =========继续");
            paused = false;
            // Picks up a city saved to PreferenceStore while this fragment was paused.
            topCityText.setText(PreferenceStore.getString("city","鹤壁市2"));
        }
    }

    public void refreshCityText(String city){
        if(topCityText != null){
            String initCityString = getResources().getString(R.string.top_search_city);
            if(topCityText.getText().equals(initCityString)){

            }
        }
    }


    // 轮播图翻页回调
    public void onBannerPageSelected(int index) {}

    // 加载广告图片
    private class BannerCallback implements Callback.CommonCallback<String>{
        @Override
        public void onSuccess(String result) {
            parseBanners(result);
        }

        public void parseBanners(String result){
            try {
                JSONObject rootObject = new JSONObject(result);
                AppUtils.getInstance().logMessage(rootObject.toString());
                // Android's getString accepts a status sent as either a number or a string, so
                // both 200 and "200" match.
                String status = rootObject.getString("status");
                if(status.equals("200")){

                    JSONArray dataArray = rootObject.getJSONArray("data");
                    ArrayList<ImageView> imageViews = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        ImageView image = new ImageView(context);
                        image.setBackgroundResource(placeholderIcon);
                        imageViews.add(image);
                    }

                    ArrayList<String> imageUrls = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each banner entry must have lunimg_path and dianname. One missing key
                        // aborts setup of the whole carousel.
                        String picUrl = dataArray.getJSONObject(i).getString("lunimg_path");
                        imageUrls.add(picUrl);
                        String title = dataArray.getJSONObject(i).getString("dianname");
                        titles.add(title);
                    }

                    LoopUrlViewPager pagerAdapter = new LoopUrlViewPager(getContext(), imageUrls, titles, bannerPager);
                    bannerPager.setAdapter(pagerAdapter);
                    bannerPager.setCurrentItem(20);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Banner load failures are ignored, and the pager stays without an adapter.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }
        @Override
        public void onCancelled(CancelledException cex) {}
        @Override
        public void onFinished() {}
    }


    // 分页加载房源列表
    private void loadHouses() {
        RequestParams params = new RequestParams(ApiConfig.recommendSecondHouseUrl);
        params.addParameter("page_no", this.pageNo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseHouses(result);
            }

            public void parseHouses(String result){
                try {
                    JSONObject rootObject = new JSONObject(result);
                    String status = rootObject.getString("status");
                    if(status.equals("200")){
                        // Only this page's items. Earlier pages live in the adapter.
                        houseData = rootObject.getJSONArray("data");

                        if(pageNo == 1){
                            // Page 1 builds a new adapter. Later pages are appended to the
                            // existing one and the list is notified.
                            houseAdapter = new UsedHouseAdapter(BaseActivity.currentActivity, houseData);
                            houseList.setAdapter(houseAdapter);
                        } else {
                            houseAdapter.addData(houseData);
                            houseAdapter.notifyDataSetChanged();
                        }

                        moreLayout.setVisibility(View.VISIBLE);  // 显示 [更多房源]
                        // The count shown is the adapter's total across all loaded pages.
                        AppUtils.getInstance().showToast("找到"+ houseAdapter.getCount() +"条房源");
                        // Advances only after a successful page, so a failed page is requested
                        // again on the next load.
                        pageNo++;
                    } else {
                        // Any status other than 200 is taken as the end of the data.
                        AppUtils.getInstance().showToast("没有更多房源了.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only HttpException and SocketTimeoutException show a message. Other errors pass
                // silently.
                if (ex instanceof HttpException) { // 网络错误
                    AppUtils.getInstance().showToast("网络异常，请检查后重试");
                } else if(ex instanceof SocketTimeoutException){
                    AppUtils.getInstance().showToast("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the refresh indicator always
                // stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

}
