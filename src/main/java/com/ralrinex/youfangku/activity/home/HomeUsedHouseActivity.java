/*
 * Shows a paged, filterable list of second-hand houses for the chosen city and opens a detail
 * screen for a tapped row. Four drop-down menus, a name search, a city picker and pull-to-refresh
 * each start a HouseListThread with a mode number. That thread folds the current selection into
 * the shared filter fields, builds a form query with the current page number, posts it and keeps
 * the JSON reply in houseResponse. Its handler then replaces or extends the list. CityDataThread
 * fills the area menu for the current city from a bundled city list. pageNo is reset to 1 before
 * each new query and advanced after each handled reply, so refresh and load-more share one paging
 * counter.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.CityListActivity;
import com.ralrinex.youfangku.adapter.UsedHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ProvinceBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手房页面
 */
public class HomeUsedHouseActivity extends BaseActivity {

    private String usedHouseTitle = "二手房";     //页面标题

    private TextView headerTitleView;            //标题文字
    private SmartRefreshLayout refreshLayout;    //刷新布局
    private TextView searchCityText;             //搜索框城市
    private EditText searchEditText;             //搜索框
    private ImageView searchImage;               //搜索图标
    private TextView areaButton;                 //区域按钮
    private TextView priceButton;                //价格按钮
    private TextView sizeButton;                 //面积按钮
    private TextView roomButton;                 //户型按钮
    private ListView houseListView;              //楼盘列表
    private TextView emptyText;                  //没有结果提示文字

    private String province;                     //省
    private String city;                         //市
    /**
     * Set only by mode 0 of HouseListThread, from city with 市 removed (for example 鹤壁市 becomes
     * 鹤壁). While it is null, no shr_city parameter is sent.
     */
    private String cityKey;                      //请求的城市名

    /**
     * Filled by CityDataThread and stays null until the current city is found in the bundled list.
     * The area button does nothing while it is null.
     */
    private List<String> areaOptions = null;      //二手房区域
    /**
     * For price and size, the position in these lists is sent to the server instead of the label,
     * so reordering them changes what is requested. Area and room send the label text itself.
     */
    private List<String> priceOptions = null;     //二手房价格
    private List<String> sizeOptions = null;      //二手房面积
    private List<String> roomOptions = null;      //二手房户型

    private View optionMenuView;                  //下拉选项框视图
    private PopupWindow optionPopup = null;       //下拉选项框
    private ListView optionMenuList;              //下拉列表框

    /**
     * Holds the label picked in a drop-down or the trimmed search text. HouseListThread reads it
     * to update the filter for its mode.
     */
    private String selectedOption;       //已经选择的项目
    private int selectedMenu;            //选择项目的菜单编号

    private long refreshDelay = 4000;    //刷新延迟时间
    private long loadDelay = 4000;       //加载延迟时间

    /**
     * These filter values last across requests. Each HouseListThread changes at most one of them,
     * and mode 0 clears them all. Every non-null value is then sent, so choosing a price keeps an
     * earlier area choice in the query.
     */
    private String areaFilter;           //区域筛选
    private String priceFilter;          //价格筛选
    private String sizeFilter;           //面积筛选
    private String roomFilter;           //户型筛选
    private String nameFilter;           //名称筛选

    /**
     * The page to request next. It is reset to 1 by every new filter, search, city or refresh, and
     * incremented at the end of HouseListThread.initHandler.
     */
    private int pageNo = 1;              //页码

    private String areaJson;             //JSON数据文本
    /**
     * The latest parsed reply, written by HouseListThread.initThread and read by its initHandler.
     */
    private JSONObject houseResponse;    //响应的JSON对象
    private UsedHouseAdapter houseAdapter;   //适配器

    @Override
    public int getCCID() {
        return 1014;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.home_used_house_main;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected void intiView() {
        // Falls back to the default province and city when nothing has been saved yet. The city
        // picker result stores a new city under the same key.
        province = PreferenceStore.getString("province", "河南省");
        city = PreferenceStore.getString("city", "鹤壁市");

        headerTitleView = (TextView) findViewById(R.id.header_title_text);
        headerTitleView.setText(usedHouseTitle);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_usedhouse);
        refreshLayout.setEnableLoadMore(true);//加载更多

        searchCityText = (TextView) findViewById(R.id.search_city);
        searchCityText.setText(city);

        searchEditText = (EditText) findViewById(R.id.search_editText);
        searchImage = (ImageView) findViewById(R.id.search_image);

        areaButton = (TextView) findViewById(R.id.option_one_btn);
        priceButton = (TextView) findViewById(R.id.option_two_btn);
        sizeButton = (TextView) findViewById(R.id.option_three_btn);
        roomButton = (TextView) findViewById(R.id.option_four_btn);

        houseListView = (ListView) findViewById(R.id.house_listview);
        emptyText = (TextView) view.findViewById(R.id.none_text);

        // The area menu stays closed until this thread has put the current city's districts into
        // areaOptions.
        new CityDataThread().start();
        selectedMenu = 0;

    }

    /**
     * Builds a fresh popup on each call and lists the options in it; the caller must show it
     * afterwards. A tap dismisses the popup, resets paging and starts HouseListThread with menu,
     * so menu must be the mode for that filter: 1 area, 2 price, 3 size, 4 room.
     */
    private void showOptionMenu(final int menu, final List<String> options) {
        optionMenuView = getLayoutInflater().inflate(R.layout.option_menu_layout, null);
        ScreenMetrics.getInstance().getScreenWidth();
        // Full width and as tall as its rows. The true flag makes the popup focusable, so it takes
        // touch and key input until dismissed.
        optionPopup = new PopupWindow(optionMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionPopup.setTouchable(true);
        optionPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it; older
        // platform versions need one for setOutsideTouchable to take effect.
        optionPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        optionMenuList = (ListView) optionMenuView.findViewById(R.id.option_menu_listview);

        optionMenuList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.option_menu_item, null);
                TextView optionmenuText = (TextView) view.findViewById(R.id.option_menu_item_text);
                optionmenuText.setText(options.get(position));
                return view;
            }
        });


        optionMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppUtils.getInstance().showToast("" + options.get(i));
                if (optionPopup != null) {
                    optionPopup.dismiss();
                }
                // A new filter starts again from page 1, so the handler builds a new adapter
                // instead of appending.
                pageNo = 1;
                selectedOption = options.get(i);
                selectedMenu = menu;
                new HouseListThread(menu).start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city picker is started with request code 1 and is expected to return result code 1
        // with a city extra. Any other result leaves the screen unchanged.
        if (resultCode == 1) {
            //获取选择的城市
            city = data.getExtras().getString("city");
            searchCityText.setText(city);
            PreferenceStore.putString("city", city);
            // Reloads the area menu for the new city while mode 0 clears every filter and sets
            // cityKey from the new name. The two threads run independently of each other.
            new CityDataThread().start();
            pageNo = 1;
            new HouseListThread(0).start();
        }

    }

    @Override
    protected void initListener() {

        //刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1. Mode -1 matches no switch case, so the query is
                // rebuilt from the filters already chosen.
                HomeUsedHouseActivity.this.pageNo = 1;
                new HouseListThread(-1).start();
            }
        });
        //加载更多监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps pageNo, which the last handled reply has already advanced, so it
                // asks for the next page and the handler appends the rows.
                new HouseListThread(-1).start();
            }
        });
        // Starts the first load when the screen opens. autoRefresh calls the refresh listener, so
        // that listener must be registered before this line.
        refreshLayout.autoRefresh();

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索功能的实现
                searchHouses();
            }
        });
        //选择城市
        searchCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CityListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        //区域
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays inert until CityDataThread has found the current city.
                if (areaOptions != null) {
                    showOptionMenu(1, areaOptions);
                    // Shown 1 pixel below the tapped button, after showOptionMenu has created the
                    // popup.
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        //价格
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (priceOptions != null) {
                    showOptionMenu(2, priceOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        //面积
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sizeOptions != null) {
                    showOptionMenu(3, sizeOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        //户型
        roomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomOptions != null) {
                    showOptionMenu(4, roomOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped row's JSON object as a string extra named list. Position i
                // indexes the adapter's data array.
                Intent intent = new Intent(getApplicationContext(), ContentUsedHouseActivity.class);
                JSONObject houseObject = null;
                try {
                    houseObject = houseAdapter.getData().getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("list", houseObject.toString());
                startActivity(intent);
            }
        });

        initSearchListener();
    }

    @Override
    protected void initData() {
        // areaOptions is left to CityDataThread, which may finish before this runs.

        priceOptions = new ArrayList<>();
        priceOptions.add("全部");
        // The position in this list becomes total_price: 10万以下 is 1 and 60-100万 is 7. 全部 at index
        // 0 sends no price at all.
        priceOptions.add("10万以下");
        priceOptions.add("10-15万");
        priceOptions.add("15-20万");
        priceOptions.add("20-30万");
        priceOptions.add("30-40万");
        priceOptions.add("40-60万");
        priceOptions.add("60-100万");
        priceOptions.add("100万以上");

        sizeOptions = new ArrayList<>();
        // The position here is sent as real_area; for example, 70-90m² at index 3 gives
        // real_area=3.
        sizeOptions.add("全部");
        sizeOptions.add("50m²以下");
        sizeOptions.add("50-70m²");
        sizeOptions.add("70-90m²");
        sizeOptions.add("90-110m²");
        sizeOptions.add("110-130m²");
        sizeOptions.add("130-150m²");
        sizeOptions.add("150-200m²");
        sizeOptions.add("200-300m²");

        roomOptions = new ArrayList<>();
        roomOptions.add("全部");
        roomOptions.add("一室");
        roomOptions.add("二室");
        roomOptions.add("三室");
        roomOptions.add("四室");
        roomOptions.add("五室");
        roomOptions.add("六室");
        roomOptions.add("七室");

    }

    /**
     * UI线程设置显示文本
     *
     * @param view 视图对象
     * @param text 显示的文本
     */
    private void setTextOnUiThread(final TextView view, final String text) {
        // runOnUiThread lets this be called from a worker thread, because views may only be
        // changed on the UI thread. HouseListThread uses it to relabel the filter buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    public void initSearchListener() {
        //监听键盘上的搜索键
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed. Returning false lets other editor
                // actions keep their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索的时候隐藏软键盘
                    searchHouses();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 搜索项目
     */
    private void searchHouses() {
        InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        pageNo = 1;
        selectedOption = searchEditText.getText().toString().trim();
        // Non-empty text runs mode 5, which sets only the name filter and keeps the other filters.
        // Empty text runs mode 0, which clears every filter and sets cityKey, so clearing the
        // search also resets the drop-down choices.
        if (!selectedOption.equals("")) {
            selectedMenu = 5;
            new HouseListThread(selectedMenu).start();
        } else {
            nameFilter = "";
            selectedMenu = 0;
            new HouseListThread(selectedMenu).start();
        }

    }

    /**
     * 城市数据线程
     */
    private class CityDataThread extends BaseThread {

        /**
         * Parses the bundled province and city list and points areaOptions at the current city's
         * district list, with 全部 inserted first. The parsed object is also returned in the message
         * for initHandler.
         */
        @Override
        public Message initThread(Message message) {
            areaJson = HttpUtils.readResource("/assets/list.json");
            // Strips all whitespace and newlines from the text before Gson parses it.
            areaJson = AppUtils.getInstance().replaceRegex(areaJson, "\\s|\n", "");
            ProvinceBean provinces = new Gson().fromJson(areaJson, ProvinceBean.class);
            message.obj = provinces;
            //初始化相应城市的区域数据
            List<ProvinceBean.Province> provinceList = provinces.getProvince();
            // Cities are compared by full name, such as 鹤壁市. The break leaves only the city loop,
            // so the province loop runs on and a later match would replace areaOptions. If no city
            // matches, areaOptions keeps its previous value.
            for (ProvinceBean.Province province : provinceList) {
                List<ProvinceBean.Province.City> cityList = province.getCity();
                for (ProvinceBean.Province.City cityEntry : cityList) {
                    if (cityEntry.getName().equals(city)) {
                        // areaOptions now shares the parsed bean's list, so adding 全部 changes that
                        // list. A new bean is parsed on every run, so 全部 is not added twice.
                        areaOptions = cityEntry.getArea();
                        areaOptions.add(0, "全部");
                        break;
                    }
                }
            }
            return message;
        }

        @Override
        public void initHandler(Message msg) {
            ProvinceBean provinces = (ProvinceBean) msg.obj;
            // Logs one area name chosen by fixed positions in the parsed data.
            AppUtils.getInstance().logMessage(provinces.getProvince(3).getCity(2).getArea(2));
        }
    }

    /**
     * 项目列表线程
     */
    private class HouseListThread extends BaseThread {

        /**
         * Selects which filter to update: 0 for a city change, which resets all filters, 1 area, 2
         * price, 3 size, 4 room and 5 name search. Any other value, such as -1 from refresh and
         * load-more, only resends the current filters.
         */
        private int mode;

        public HouseListThread(int mode) {
            this.mode = mode;
        }

        @Override
        public Message initThread(Message msg) {

            // Hides the empty-result text before each request. The handler shows it again if page
            // 1 comes back without status 200.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyText.setVisibility(View.GONE);
                }
            });

            String query = "";

            try {
                switch (mode) {
                    //切换城市
                    case 0:
                        // The city suffix 市 is dropped to form the request key. Every filter is
                        // cleared so that no earlier choice is sent with the new city.
                        cityKey = city.replace("市", "");
                        areaFilter = null;
                        priceFilter = null;
                        sizeFilter = null;
                        roomFilter = null;
                        nameFilter = null;
                        break;

                    //选择区域
                    case 1:
                        areaFilter = selectedOption;
                        if (selectedOption != null && !selectedOption.equals("全部")) {
                            setTextOnUiThread(areaButton, selectedOption);
                        } else {
                            setTextOnUiThread(areaButton, "区域");
                        }
                        break;
                    //选择价格
                    case 2:
                        // Finds the label's position. 全部 at index 0 is stored as text and later
                        // skipped, and any other label is stored as its index, so 20-30万 becomes
                        // 4. A label not in the list leaves priceFilter unchanged.
                        for (int i = 0; i < priceOptions.size(); i++) {
                            if (priceOptions.get(i).equals(selectedOption)) {
                                if (i == 0) {
                                    priceFilter = selectedOption;
                                } else {
                                    priceFilter = String.valueOf(i);
                                }
                            }
                        }
                        if (selectedOption != null && !selectedOption.equals("全部")) {
                            setTextOnUiThread(priceButton, selectedOption);
                        } else {
                            setTextOnUiThread(priceButton, "价格");
                        }
                        break;
                    //选择面积
                    case 3:
                        // Uses the same index scheme as price, so 110-130m² becomes 5.
                        for (int i = 0; i < sizeOptions.size(); i++) {
                            if (sizeOptions.get(i).equals(selectedOption)) {
                                if (i == 0) {
                                    sizeFilter = selectedOption;
                                } else {
                                    sizeFilter = String.valueOf(i);
                                }
                            }
                        }
                        if (selectedOption != null && !selectedOption.equals("全部")) {
                            setTextOnUiThread(sizeButton, selectedOption);
                        } else {
                            setTextOnUiThread(sizeButton, "面积");
                        }
                        break;
                    //选择户型
                    case 4:
                        roomFilter = selectedOption;
                        if (selectedOption != null && !selectedOption.equals("全部")) {
                            setTextOnUiThread(roomButton, selectedOption);
                        } else {
                            setTextOnUiThread(roomButton, "户型");
                        }
                        break;

                    //搜索项目
                    case 5:
                        nameFilter = selectedOption;
                        break;
                }

                //生成查询字符串
                if (areaFilter != null && !areaFilter.equals("全部")) {
                    query += "&shr_area=" + areaFilter;
                }
                if (priceFilter != null && !priceFilter.equals("全部")) {
                    query += "&total_price=" + priceFilter;
                }
                if (sizeFilter != null && !sizeFilter.equals("全部")) {
                    query += "&real_area=" + sizeFilter;
                }
                if (roomFilter != null && !roomFilter.equals("全部")) {
                    query += "&housetype=" + roomFilter;
                }
                if (nameFilter != null && !nameFilter.equals("全部")) {
                    query += "&name=" + URLEncoder.encode(nameFilter, "utf-8");
                }
                // No city key is sent until a mode 0 request has run.
                if (cityKey != null) {
                    query += "&shr_city=" + cityKey;
                }
                // Drops the leading & of the first pair, so &shr_area=X&shr_city=Y becomes
                // shr_area=X&shr_city=Y.
                if (!query.equals("")) {
                    String first = query.substring(0, 1);
                    if (first.equals("&")) {
                        query = query.substring(1);
                    }
                }
                // The page number is appended after the leading & has been removed, so it always
                // keeps its own &.
                query += "&page_no=" + URLEncoder.encode(String.valueOf(pageNo), "utf-8");
                AppUtils.getInstance().logMessage("encode=" + query);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //请求数据
            String responseText = HttpUtils.postText(ApiConfig.recommendSecondHouseUrl, query);
            // A reply that is empty text or -1 counts as a failed request.
            if (!responseText.equals("") && !responseText.equals("-1")) {
                //解析返回的json
                try {
                    // A reply that is not valid JSON leaves houseResponse at its previous value.
                    houseResponse = new JSONObject(responseText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both spinners are stopped whichever one started the request, because refresh and
                // load-more share this thread.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                AppUtils.getInstance().logMessage("二手房请求失败");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On failure this returns null instead of msg, and houseResponse is left
                // unchanged.
                return null;
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            //绑定二手房信息
            if (houseResponse != null) {
                // status stays 0 if the field is missing, which leads to the no-results branch.
                int status = 0;
                try {
                    status = houseResponse.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 200) {
                    AppUtils.getInstance().logMessage("二手房请求成功");
                    //显示项目列表
                    houseListView.setVisibility(View.VISIBLE);
                    //绑定适配器
                    try {
                        // Page 1 replaces the adapter with a new one. Later pages append to the
                        // existing adapter, which an earlier page-1 reply must have created.
                        if (pageNo == 1) {
                            houseAdapter = new UsedHouseAdapter(getApplicationContext(),
                                    houseResponse.getJSONArray("data"));
                            houseListView.setAdapter(houseAdapter);
                        } else {
                            houseAdapter.addData(houseResponse.getJSONArray("data"));
                            houseAdapter.notifyDataSetChanged();
                        }
                        AppUtils.getInstance().showToast("找到" + houseAdapter.getCount() + "条房源");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any status other than 200 is reported as no more houses. Only on page 1 is
                    // the list hidden, so a load-more that finds nothing keeps the rows already
                    // shown.
                    AppUtils.getInstance().showToast("没有更多房源了");
                    if (pageNo == 1) {
                        //隐藏项目列表
                        houseListView.setVisibility(View.GONE);
                        //显示空的文本提示
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs after every handled reply, including one without status 200, so the next
            // load-more asks for the following page. For example, a refresh loads page 1 and
            // leaves pageNo at 2.
            pageNo++;
        }
    }
}
