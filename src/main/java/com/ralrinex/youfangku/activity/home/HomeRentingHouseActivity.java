/*
 * Shows a paged list of rental houses for the saved city, with four drop-down filters and a
 * keyword search. A worker thread reads the bundled province and city list to fill the area
 * options, while the price, fixture and house-type options are fixed in initData. Each trigger
 * (pull to refresh, load more, a picked option, a search or a new city from CityListActivity) sets
 * or keeps pageNumber and starts HouseListThread. Its type decides which shared filter field
 * changes before all current filters are posted as one form-encoded request. Its handler then
 * replaces or extends the list adapter and moves pageNumber on by one.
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
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.CityListActivity;
import com.ralrinex.youfangku.adapter.RentingHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ProvinceBean;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRentingHouseActivity extends BaseActivity {
    private String province;
    private String city;

    /**
     * Raw text of the bundled province list, which is stored again with all whitespace removed
     * before Gson parses it.
     */
    private String listJson;

    /**
     * Parsed rental response: HouseListThread sets it in initThread and reads it in initHandler.
     */
    private JSONObject houseData;

    private String rentTitle = "租房";

    private TextView titleText;

    private TextView cityText;
    private EditText searchInput;
    private ImageView searchIcon;

    /**
     * City name with "市" removed, sent as the city parameter. Only a type-0 query sets it, so
     * requests before the first one carry no city at all.
     */
    private String cityShortName;
    private String areaFilter;//区域
    private String priceFilter;//价格
    private String fixtureFilter;//装修
    private String houseTypeFilter;//户型
    /**
     * Last picked option or trimmed search text. HouseListThread copies it into the filter field
     * that its type selects.
     */
    private String selectedFilter;

    private TextView areaButton;
    private TextView priceButton;
    private TextView fixtureButton;
    private TextView houseTypeButton;

    /**
     * Lists shown in the drop-down menus. Index 0 of each is "全部", which clears that filter
     * instead of sending it.
     */
    private List<String> areaOptions = null;
    private List<String> priceOptions = null;
    private List<String> fixtureOptions = null;
    private List<String> houseTypeOptions = null;

    private View optionView;
    /**
     * Rebuilt on every showOptionMenu call. The button listeners show it right after that call
     * returns, so it must be assigned there first.
     */
    private PopupWindow optionPopup = null;
    private ListView optionListView;

    /**
     * Next page to request. A new query resets it to 1, and initHandler adds one after every
     * handled response.
     */
    private int pageNumber = 1;

    /**
     * Replaced when page 1 arrives and appended to for later pages. The row click listener reads
     * its data by position.
     */
    private RentingHouseAdapter houseAdapter;
    private ListView houseListView;

    private TextView emptyText;

    private String keyword;

    private SmartRefreshLayout refreshLayout;

    @Override
    public int getCCID() {
        return 1046;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.home_renting_house_main;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected void intiView() {
        province = PreferenceStore.getString("province", "河南省");
        city = PreferenceStore.getString("city", "鹤壁市");

        titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(rentTitle);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_usedhouse);
        refreshLayout.setEnableLoadMore(true);

        cityText = (TextView) findViewById(R.id.search_city);
        cityText.setText(city);
        searchInput = (EditText) findViewById(R.id.search_editText);
        searchIcon = (ImageView) findViewById(R.id.search_image);

        areaButton = (TextView) findViewById(R.id.option_one_btn);
        priceButton = (TextView) findViewById(R.id.option_two_btn);
        fixtureButton = (TextView) findViewById(R.id.option_three_btn);
        houseTypeButton = (TextView) findViewById(R.id.option_four_btn);

        //房源列表
        houseListView = (ListView) findViewById(R.id.house_listview);
        emptyText = (TextView) view.findViewById(R.id.none_text);

        // Fills areaOptions off the UI thread from the bundled city list for the saved city.
        new LoadCityAreasThread().start();
    }

    /**
     * Views may only be changed on the UI thread. HouseListThread.initThread uses this to reset or
     * set the filter button labels while it builds the query.
     */
    private void setTextOnUiThread(final TextView textView, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    //选项菜单
    private void showOptionMenu(final int type, final List<String> options) {
        // A new view, popup and adapter are built on every call, so the menu always shows exactly
        // the list passed in.
        optionView = getLayoutInflater().inflate(R.layout.option_menu_layout, null);

        ScreenMetrics.getInstance().updateMetrics();
        // The last argument makes the popup focusable, so it takes touches and key events while
        // shown. Outside touch is enabled so that a tap elsewhere can close it.
        optionPopup = new PopupWindow(optionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionPopup.setTouchable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        optionListView = (ListView) optionView.findViewById(R.id.option_menu_listview);
        optionListView.setAdapter(new BaseAdapter() {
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
                // A fresh row is inflated for every position and convertView is not reused.
                View view = getLayoutInflater().inflate(R.layout.option_menu_item, null);
                TextView textview = (TextView) view.findViewById(R.id.option_menu_item_text);
                textview.setText(options.get(position));
                return view;
            }
        });

        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.getInstance().showToast("" + options.get(position));
                if (optionPopup != null) {
                    optionPopup.dismiss();
                }

                // A new filter starts again from page 1. The type tells HouseListThread which
                // field gets selectedFilter; for example, picking "二室" from menu 4 sets
                // houseTypeFilter.
                pageNumber = 1;
                selectedFilter = options.get(position);
                new HouseListThread(type).start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CityListActivity was started with request code 1. Result code 1 means a city was chosen,
        // and its name is in the "city" extra.
        if (resultCode == 1) {
            city = data.getExtras().getString("city");
            cityText.setText(city);
            PreferenceStore.putString("city", city);

            // The area options are rebuilt for the new city. The type-0 query then clears every
            // filter and label, so an area picked for the old city is not sent again.
            new LoadCityAreasThread().start();

            pageNumber = 1;
            new HouseListThread(0).start();
        }
    }

    @Override
    protected void initListener() {
        //刷新列表监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // -1 matches no case in HouseListThread's switch, so the current filters and
                // keyword are sent unchanged and only the page goes back to 1.
                pageNumber = 1;
                new HouseListThread(-1).start();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more leaves pageNumber as it is: the previous response moved it on, so
                // this asks for the next page and appends it.
                new HouseListThread(-1).start();
            }
        });

        // Fires onRefresh once at start, which loads page 1 while all filters and the city name
        // are still unset.
        refreshLayout.autoRefresh();

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CityListActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other option lists are created in initData. The area list stays null until
                // LoadCityAreasThread finds the current city.
                if (null != areaOptions) {
                    showOptionMenu(1, areaOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != priceOptions) {
                    showOptionMenu(2, priceOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        fixtureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != fixtureOptions) {
                    showOptionMenu(3, fixtureOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        houseTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != houseTypeOptions) {
                    showOptionMenu(4, houseTypeOptions);
                    optionPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's JSON object goes to the detail screen as a string in the
                // "list" extra.
                Intent intent = new Intent(getApplicationContext(), ContentRentingHouseActivity.class);
                JSONObject jsonObject = null;
                try {
                    jsonObject = houseAdapter.getData().getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("list", jsonObject.toString());
                startActivity(intent);
            }
        });

        initSearchListener();
    }

    @Override
    protected void initData() {
        // areaOptions is left to LoadCityAreasThread (the city's areas, "全部" at index 0), which
        // may finish before this runs.

        priceOptions = new ArrayList<>();
        priceOptions.add("全部");
        priceOptions.add("500以下");
        priceOptions.add("500-1000");
        priceOptions.add("1000-1500");
        priceOptions.add("1500-2000");
        priceOptions.add("2000-2500");
        priceOptions.add("2500-3000");
        priceOptions.add("3000-3500");
        priceOptions.add("3500以上");

        fixtureOptions = new ArrayList<>();
        fixtureOptions.add("全部");
        fixtureOptions.add("毛坯");
        fixtureOptions.add("简单装修");
        fixtureOptions.add("精装修");
        fixtureOptions.add("豪华装修");

        houseTypeOptions = new ArrayList<>();
        houseTypeOptions.add("全部");
        houseTypeOptions.add("一室");
        houseTypeOptions.add("二室");
        houseTypeOptions.add("三室");
        houseTypeOptions.add("四室");
        houseTypeOptions.add("五室");
        houseTypeOptions.add("六室");
        houseTypeOptions.add("七室");
    }

    /*
       点击关键字搜索
    */
    public void initSearchListener() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key. Any other editor action returns false
                // and gets the default handling.
                boolean bRet = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //当键盘搜索键按下时执行的操作
                    search();
                    bRet = true;
                }
                return bRet;
            }
        });
    }

    /**
     * Closes the keyboard, then runs a new query from page 1 with the trimmed input.
     */
    private void search() {
        //收起软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        pageNumber = 1;
        selectedFilter = searchInput.getText().toString().trim();
        // Non-empty text becomes the keyword through type 5, keeping any filters already set.
        // Empty text runs a type-0 query, which clears every filter and sets the keyword to null.
        if (!selectedFilter.equals("")) {
            new HouseListThread(5).start();
        } else {
            keyword = "";
            new HouseListThread(0).start();
        }
    }

    /*异步加载区域信息*/
    private class LoadCityAreasThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // Reads the bundled list and strips every whitespace character before Gson maps it
            // onto ProvinceBean.
            listJson = HttpUtils.readResource("/assets/list.json");
            listJson = AppUtils.getInstance().replaceRegex(listJson,"\\s|\n","");
            ProvinceBean provinceBean = new Gson().fromJson(listJson, ProvinceBean.class);
            msg.obj = provinceBean;
            //省  市
            Iterator<ProvinceBean.Province> provinces = provinceBean.getProvince().iterator();
            while (provinces.hasNext()) {
                ProvinceBean.Province provinceEntry = provinces.next();
                List<ProvinceBean.Province.City> cities = provinceEntry.getCity();
                Iterator<ProvinceBean.Province.City> cityIterator = cities.iterator();
                while (cityIterator.hasNext()) {
                    ProvinceBean.Province.City cityEntry = cityIterator.next();
                    if (cityEntry.getName().equals(city)) {
                        // areaOptions becomes the parsed city's own list with "全部" put in front.
                        // Each run parses the file again, so each list gets "全部" once.
                        areaOptions = cityEntry.getArea();
                        areaOptions.add(0, "全部");
                        break;
                    }
                }
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            ProvinceBean provinceBean = (ProvinceBean) msg.obj;
            // Only logs one area, chosen by fixed indices, from the parsed data.
            AppUtils.getInstance().logMessage(provinceBean.getProvince(3).getCity(2).getArea(2));
        }
    }

    /*加载租房信息*/
    private class HouseListThread extends BaseThread {
        //1:区域 2:价格 3:装修 4:户型，0:城市查询，5:关键字
        private int queryType;

        public HouseListThread(int type) {
            this.queryType = type;
        }

        @Override
        public Message initThread(Message msg) {
            // Hides the empty-state text before each request. initHandler shows it again only when
            // page 1 comes back without rows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyText.setVisibility(View.GONE);
                }
            });

            String encode = "";
            try {
                switch (queryType) {
                    case 0:
                        // For example, "鹤壁市" becomes "鹤壁". replace removes every "市" in the name,
                        // not just a trailing one.
                        cityShortName = city.replace("市", "");

                        // A city query starts over: all four filters, the keyword and the four
                        // button labels go back to their defaults.
                        areaFilter = null;
                        priceFilter = null;
                        fixtureFilter = null;
                        houseTypeFilter = null;
                        keyword = null;
                        setTextOnUiThread(areaButton, "区域");
                        setTextOnUiThread(priceButton, "价格");
                        setTextOnUiThread(fixtureButton, "装修");
                        setTextOnUiThread(houseTypeButton, "户型");
                        break;
                    case 1:
                        // Picking "全部" still stores it here. The query builder below leaves it
                        // out, and the button shows "区域" again.
                        areaFilter = selectedFilter;
                        if (null == selectedFilter || selectedFilter.equals("全部")) {
                            setTextOnUiThread(areaButton, "区域");
                        } else {
                            setTextOnUiThread(areaButton, selectedFilter);
                        }
                        break;
                    case 2:
                        // The rent parameter is the option's index, not its text. "500以下" at index
                        // 1 sends rent=1, while "全部" at index 0 is kept as text and then left out.
                        for (int i = 0; i < priceOptions.size(); i++) {
                            if (priceOptions.get(i).equals(selectedFilter)) {
                                if (i == 0) {
                                    priceFilter = selectedFilter;
                                } else {
                                    priceFilter = String.valueOf(i);
                                }
                            }
                        }
                        if (null == selectedFilter || selectedFilter.equals("全部")) {
                            setTextOnUiThread(priceButton, "价格");
                        } else {
                            setTextOnUiThread(priceButton, selectedFilter);
                        }
                        break;
                    case 3:
                        fixtureFilter = selectedFilter;
                        if (null == selectedFilter || selectedFilter.equals("全部")) {
                            setTextOnUiThread(fixtureButton, "装修");
                        } else {
                            setTextOnUiThread(fixtureButton, selectedFilter);
                        }
                        break;
                    case 4:
                        houseTypeFilter = selectedFilter;
                        if (null == selectedFilter || selectedFilter.equals("全部")) {
                            setTextOnUiThread(houseTypeButton, "户型");
                        } else {
                            setTextOnUiThread(houseTypeButton, selectedFilter);
                        }
                        break;
                    case 5:
                        // The keyword is added on top of the filters already set; it does not
                        // clear them.
                        keyword = selectedFilter;
                        break;
                }

                // A null or "全部" filter is left out. For example, price index 3 plus "二室" gives
                // "rent=3&housetype=二室&status=1&page_no=1".
                if (areaFilter != null && !areaFilter.equals("全部")) {
                    encode += "&area=" + areaFilter;
                }
                if (priceFilter != null && !priceFilter.equals("全部")) {
                    encode += "&rent=" + priceFilter;
                }
                if (fixtureFilter != null && !fixtureFilter.equals("全部")) {
                    encode += "&fixture=" + fixtureFilter;
                }
                if (houseTypeFilter != null && !houseTypeFilter.equals("全部")) {
                    encode += "&housetype=" + houseTypeFilter;
                }

                if (keyword != null && !keyword.equals("全部")) {
                    // Only the keyword is URL-encoded as UTF-8. The other values are appended as
                    // they are.
                    encode += "&name=" + URLEncoder.encode(keyword, "utf-8");
                }
                if (cityShortName != null) {
                    encode += "&city=" + cityShortName;
                }

                // status and page_no are always appended, so encode starts with "&" here and the
                // check below removes that first character.
                encode += "&status=1";
                encode += "&page_no=" + pageNumber;

                if (!encode.equals("") && encode.substring(0, 1).equals("&")) {
                    encode = encode.substring(1);
                }

                AppUtils.getInstance().logMessage("encode=" + encode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The parameters are posted as the request body. An empty reply or "-1" counts as a
            // failed request.
            String resultJson = HttpUtils.postText(ApiConfig.queryRentingUrl, encode);
            if (!resultJson.equals("") && !resultJson.equals("-1")) {
                //处理数据
                try {
                    houseData = new JSONObject(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refresh and load-more spinners are stopped whichever action started this
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                AppUtils.getInstance().logMessage("租房请求失败");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On failure null is returned instead of msg.
                return null;
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Status 200 means rows came back. Any other status is treated as having no more
            // results.
            if (null != houseData) {
                int status = 0;
                try {
                    status = houseData.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 200) {
                    AppUtils.getInstance().logMessage("租房请求成功");
                    houseListView.setVisibility(View.VISIBLE);
                    try {
                        // Page 1 replaces the adapter and later pages are appended, so the toast
                        // counts every row loaded so far, not just this page.
                        if (pageNumber == 1) {
                            houseAdapter = new RentingHouseAdapter(getApplicationContext(), houseData.getJSONArray("data"));
                            houseListView.setAdapter(houseAdapter);
                        } else {
                            houseAdapter.addData(houseData.getJSONArray("data"));
                            houseAdapter.notifyDataSetChanged();
                        }
                        AppUtils.getInstance().showToast("找到" + houseAdapter.getCount() + "条房源");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.getInstance().showToast("没有更多房源了");
                    AppUtils.getInstance().logMessage("" + pageNumber);
                    // Only an empty first page hides the list and shows the empty text. An empty
                    // later page keeps the rows already loaded.
                    if (pageNumber == 1) {
                        houseListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Moved on after every handled response, including an empty one, so the next load-more
            // asks for the following page.
            pageNumber++;
        }
    }
}
