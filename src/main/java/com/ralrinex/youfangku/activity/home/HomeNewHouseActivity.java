/*
 * Shows new-house listings for the saved city, with a keyword search box, four drop-down filter
 * menus, pull-down reload and pull-up paging. Each user action sets pageNo, keyword and
 * filterType, then starts a SearchTask thread. The task updates the shared filter fields, builds a
 * form body, posts it, and sends the parsed reply to ResultHandler tagged with the page it asked
 * for. ResultHandler builds a new adapter for page 1 and appends later pages to it. LoadAreaThread
 * reads a bundled province/city/area JSON to fill the area menu for the current city, while
 * initData builds the price, size and house-type menus as fixed lists.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.CityListActivity;
import com.ralrinex.youfangku.adapter.NewHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.bean.ProvinceBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeNewHouseActivity extends BaseActivity {
    /**
     * Delivers search results to the UI thread
     */
    private ResultHandler resultHandler;

    /**
     * Content Of Title
     */
    private String title = "新房";

    /**
     * Top Bar's Province And City
     */
    private String province;
    /**
     * City name shown in the top bar and matched exactly against city names in the area JSON;
     * search type 0 takes cityName from it with "市" removed.
     */
    private String city;
    private TextView cityView;

    /**
     * Parsed New House List Result
     */
    private NewHouseBean houseBean;

    /**
     * Search Option
     */
    private EditText searchEditText;
    private ImageView searchImage;
    /**
     * Holds the last menu choice or the trimmed search text; SearchTask copies it into the filter
     * field chosen by its type, and load-more repeats filterType only while it is non-empty.
     */
    private String keyword = "";

    /**
     * Area JSON Read From Assets
     */
    private String areaJson;

    /**
     * Menu Option
     */
    private TextView optionOneBtn;
    private TextView optionTwoBtn;
    private TextView optionThreeBtn;
    private TextView optionFourBtn;
    /**
     * Each option list stays null until it is filled, and its menu button does nothing while it is
     * null; areaOptions waits on LoadAreaThread, the rest on initData.
     */
    private List<String> areaOptions = null;
    private List<String> priceOptions = null;
    private List<String> sizeOptions = null;
    private List<String> houseTypeOptions = null;
    /**
     * Replaced by a new popup on every showOptionMenu call; picking an item dismisses it.
     */
    private PopupWindow optionPopup = null;
    private ListView optionMenuList;
    private View optionMenuView;

    /**
     * Filter Type
     * 0:Search All New House
     * 1:Search With Filter Area
     * 2:Search With Filter Price
     * 3:Search With Filter Size
     * 4:Search With Filter House Type
     * 5:Search With Key Word
     */
    private int filterType;

    /**
     * Filter City, Area, Price, Size ....
     */
    private String cityName;
    /**
     * The filter fields persist across searches, so picking one menu keeps the values chosen in
     * the others; only search type 0 nulls them all. A null or "全部" value is left out of the
     * request.
     */
    private String areaFilter;
    private String priceFilter;
    private String sizeFilter;
    private String houseTypeFilter;
    private String nameFilter;

    /**
     * House List
     */
    private ListView houseListView;

    /**
     * Header Title Text
     */
    private TextView titleText;

    /**
     * Refresh Layout : pull up to next, pull down reload
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * None Text : No More Data
     */
    private TextView noneText;

    /**
     * Record Current Page Number
     */
    private int pageNo = 1;

    /**
     * Adapter For Load Item
     */
    private NewHouseAdapter adapter;

    @Override
    protected int getLayoutViewId() {
        return R.layout.home_new_house_main;
    }

    @Override
    public int getCCID() {
        return 1005;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    /**
     * Binds views and reads the saved province and city, defaulting to 河南省 and 鹤壁市. It then loads
     * the area list and calls autoRefresh, which runs the pull-down listener below and fetches the
     * first page.
     */
    @Override
    protected void intiView() {
        // Made before any SearchTask can start, because every task sends its result through it.
        resultHandler = new ResultHandler();
        this.province = PreferenceStore.getString("province", "河南省");
        this.city = PreferenceStore.getString("city", "鹤壁市");
        titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_newhouse);
        refreshLayout.setEnableLoadMore(true);
        cityView = (TextView) findViewById(R.id.search_city);
        cityView.setText(this.city);
        searchEditText = (EditText) findViewById(R.id.search_editText);
        searchImage = (ImageView) findViewById(R.id.search_image);
        optionOneBtn = (TextView) findViewById(R.id.option_one_btn);
        optionTwoBtn = (TextView) findViewById(R.id.option_two_btn);
        optionThreeBtn = (TextView) findViewById(R.id.option_three_btn);
        optionFourBtn = (TextView) findViewById(R.id.option_four_btn);
        houseListView = (ListView)findViewById(R.id.house_listview);
        // Stays hidden until a reply with status 200 arrives.
        houseListView.setVisibility(View.GONE);
        noneText = (TextView) view.findViewById(R.id.none_text);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down goes back to page 1 with type 0, which clears every filter; the keyword
                // goes too, so load-more does not bring the last filter back.
                pageNo = 1;
                keyword = "";
                new Thread(new SearchTask(0)).start();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // pageNo is raised before the task is built, so the new SearchTask captures the
                // next page; for example, 1 becomes 2 and the request carries page_no=2.
                pageNo++;
                if (!keyword.equals(null) && !keyword.equals("")) {
                    // Repeating filterType applies the keyword again. Either way the other filter
                    // fields keep their values, except that type 0 clears them all.
                    new Thread(new SearchTask(filterType)).start();
                } else {
                    new Thread(new SearchTask(0)).start();
                }
            }
        });
        // Reloads the area menu for the current city off the UI thread; the area button does
        // nothing until the city is found.
        new LoadAreaThread().start();
        refreshLayout.autoRefresh();
    }

    /**
     * Set Text Property On UI Thread
     *
     * @param view
     * @param text
     */
    private void setTextOnUi(final TextView view, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    /**
     * Show Option Menu According To Menu Button
     *
     * @param type
     * @param options
     */
    private void showOptionMenu(final int type, final List<String> options) {
        // Builds a new popup and list each time it is called. Callers show it with showAsDropDown
        // right after, which is why they check that the option list is non-null first.
        optionMenuView = getLayoutInflater().inflate(R.layout.option_menu_layout, null);
        ScreenMetrics.getInstance().getScreenWidth();
        optionPopup = new PopupWindow(optionMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionPopup.setTouchable(true);
        optionPopup.setOutsideTouchable(true);
        // The popup is focusable and has a non-null background, so a touch outside it dismisses
        // it.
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View itemView = getLayoutInflater().inflate(R.layout.option_menu_item, null);
                TextView menuText = (TextView) itemView.findViewById(R.id.option_menu_item_text);
                menuText.setText(options.get(position));
                return itemView;
            }
        });
        optionMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an option resets to page 1 and stores the option text and the menu type,
                // so load-more repeats the same filter. For example, choosing "6000-8000元/m²" in
                // the price menu sets keyword to that text and filterType to 2.
                AppUtils.getInstance().showToast("" + options.get(position));
                if (optionPopup != null) {
                    optionPopup.dismiss();
                }
                pageNo = 1;
                keyword = options.get(position);
                filterType = type;
                new Thread(new SearchTask(type)).start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, and it must carry a "city" extra. The new city is saved,
        // its area menu is reloaded, and page 1 is fetched with every filter cleared.
        if (resultCode == 1) {
            this.city = data.getExtras().getString("city");
            this.cityView.setText(this.city);
            PreferenceStore.putString("city", this.city);
            new LoadAreaThread().start();
            pageNo = 1;
            keyword = "";
            new Thread(new SearchTask(0)).start();
        }
    }

    @Override
    protected void initListener() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CityListActivity.class);
                startActivityForResult(intent,1);
            }
        });
        // Menu types 1 to 4 match the SearchTask cases for area, price, size and house type.
        optionOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaOptions != null) {
                    showOptionMenu(1, areaOptions);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });
        optionTwoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceOptions != null) {
                    showOptionMenu(2, priceOptions);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });
        optionThreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sizeOptions != null) {
                    showOptionMenu(3, sizeOptions);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });
        optionFourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (houseTypeOptions != null) {
                    showOptionMenu(4, houseTypeOptions);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ContentNewHouseActivity.class);
                // The tapped position indexes straight into the adapter's data list, and that item
                // is passed on as the "list" extra.
                intent.putExtra("list",adapter.getBean().getData().get(position));
                startActivity(intent);
            }
        });
        initSearchEditor();
    }

    @Override
    protected void initData() {
        // areaOptions is left to LoadAreaThread (the city's areas, "全部" at index 0), which may
        // finish before this runs.

        priceOptions = new ArrayList<>();
        // Order matters: SearchTask sends a price choice as its index in this list. "全部" is index
        // 0 and is dropped from the request, while "6000-8000元/m²" is sent as price=3.
        priceOptions.add("全部");
        priceOptions.add("4000以下");
        priceOptions.add("4000-6000元/m²");
        priceOptions.add("6000-8000元/m²");
        priceOptions.add("8000-10000元/m²");
        priceOptions.add("10000以上");

        sizeOptions = new ArrayList<>();
        // Size and house-type choices are sent as their text, for example area=90-100m². "全部" sits
        // first in each list and is never sent.
        sizeOptions.add("全部");
        sizeOptions.add("90-100m²");
        sizeOptions.add("110-130m²");
        sizeOptions.add("130-150m²");

        houseTypeOptions = new ArrayList<>();
        houseTypeOptions.add("全部");
        houseTypeOptions.add("两室两厅一卫");
        houseTypeOptions.add("三室两厅一卫");
        houseTypeOptions.add("三室两厅两卫");
        houseTypeOptions.add("四室两厅两卫");
    }

    /**
     * Start A Search On The Keyboard's Search Action
     */
    public void initSearchEditor() {
        // Handles only the keyboard's search action; other actions return false so their default
        // handling runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hide The Keyboard And Search By The Entered Keyword
     */
    private void onSearch() {
        InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        pageNo = 1;
        // A blank or whitespace-only entry clears the name filter and runs type 0, which also
        // clears the menu filters. Otherwise type 5 adds the name and keeps the menu filters
        // already chosen.
        keyword = searchEditText.getText().toString().trim();
        if (!keyword.equals("")) {
            new Thread(new SearchTask(5)).start();
            filterType = 5;
        } else {
            nameFilter = "";
            new Thread(new SearchTask(0)).start();
            filterType = 0;
        }
    }

    /**
     * Load Area Json Data Thread
     */
    private class LoadAreaThread extends BaseThread {
        @Override
        public Message initThread(Message message) {
            areaJson = HttpUtils.readResource("/assets/list.json");
            // Removes all whitespace from the JSON before Gson parses it.
            areaJson = AppUtils.getInstance().replaceRegex(areaJson, "\\s|\n", "");
            ProvinceBean provinceBean = new Gson().fromJson(areaJson, ProvinceBean.class);
            message.obj = provinceBean;
            // Scans every province for a city whose name equals the current city. The break leaves
            // only the inner loop, so the remaining provinces are still scanned.
            for (ProvinceBean.Province provinceEntry : provinceBean.getProvince()) {
                for (ProvinceBean.Province.City cityEntry : provinceEntry.getCity()) {
                    if (cityEntry.getName().equals(city)) {
                        // The matching city's own area list becomes areaOptions, with "全部"
                        // inserted at index 0. If no city matches, areaOptions keeps its previous
                        // value.
                        areaOptions = cityEntry.getArea();
                        areaOptions.add(0, "全部");
                        AppUtils.getInstance().logMessage(cityEntry.getArea().get(1));
                        break;
                    }
                }
            }
            return message;
        }

        @Override
        public void initHandler(Message message) {
            ProvinceBean provinceBean = (ProvinceBean) message.obj;
            AppUtils.getInstance().logMessage(provinceBean.getProvince(3).getCity(2).getArea(2));
        }
    }

    /**
     * Receives one message per successful SearchTask; arg1 holds the page that was requested and
     * obj holds the parsed reply.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            houseBean = (NewHouseBean) msg.obj;
            if (houseBean != null) {
                int status = houseBean.getStatus();
                if (houseBean.getStatus() == 200) {
                    houseListView.setVisibility(View.VISIBLE);
                    // Page 1 replaces the adapter and its rows. Later pages pass the reply to
                    // updateData on the adapter built for page 1.
                    if (msg.arg1 == 1) {
                        adapter = new NewHouseAdapter(getApplicationContext(),houseBean);
                        houseListView.setAdapter(adapter);
                    } else {
                        adapter.updateData(houseBean);
                        adapter.notifyDataSetChanged();
                    }
                    AppUtils.getInstance().showToast("找到"+adapter.getCount()+"条房源");
                } else if (status == 403) {
                    AppUtils.getInstance().showToast("没有更多房源了");
                    if (msg.arg1 == 1) {
                        houseListView.setVisibility(View.GONE);
                        noneText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Both spinners stop whatever the status, including when the reply parsed to null.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
    /**
     * Searching Task, Use the given condition to query new house list data
     *
     */
    private class SearchTask implements Runnable {
        private int type;
        // The page asked for, taken when the task is made; the reply's message carries it.
        private final int page = pageNo;
        public SearchTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // This runs on a worker thread, so noneText is hidden via the UI thread before the
            // request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noneText.setVisibility(View.GONE);
                }
            });
            Message message = new Message();
            message.arg1 = page;
            String filter = "";
            try {
                // Each case changes only its own filter field and button label, so earlier choices
                // stay in effect; only case 0 resets every filter.
                switch (this.type) {
                    case 0:
                        cityName = city.replace("市", "");
                        areaFilter = null;
                        priceFilter = null;
                        sizeFilter = null;
                        houseTypeFilter = null;
                        nameFilter = null;
                        break;
                    case 1:
                        areaFilter = keyword;
                        // For "全部" the value is kept but the button goes back to its default
                        // label; the checks below leave "全部" out of the request.
                        if (keyword == null || keyword.equals("全部")) {
                            setTextOnUi(optionOneBtn, "区域");
                        } else {
                            setTextOnUi(optionOneBtn, keyword);
                        }
                        break;
                    case 2:
                        // Turns the chosen text into its index in priceOptions. "全部" is sent as
                        // itself so it is dropped below, and a keyword not in the list leaves
                        // priceFilter unchanged.
                        for (int i = 0; i < priceOptions.size(); i++) {
                            if (priceOptions.get(i).equals(keyword)) {
                                if (i == 0) {
                                    priceFilter = keyword;
                                } else {
                                    priceFilter = String.valueOf(i);
                                }
                            }
                        }
                        if (keyword == null || keyword.equals("全部")) {
                            setTextOnUi(optionTwoBtn, "价格");
                        } else {
                            setTextOnUi(optionTwoBtn, keyword);
                        }
                        break;
                    case 3:
                        sizeFilter = keyword;
                        if (keyword == null || keyword.equals("全部")) {
                            setTextOnUi(optionThreeBtn, "面积");
                        } else {
                            setTextOnUi(optionThreeBtn, keyword);
                        }
                        break;
                    case 4:
                        houseTypeFilter = keyword;
                        if (keyword == null || keyword.equals("全部")) {
                            setTextOnUi(optionFourBtn, "户型");
                        } else {
                            setTextOnUi(optionFourBtn, keyword);
                        }
                        break;
                    case 5:
                        nameFilter = keyword;
                        break;
                    default:
                        break;
                }
                // Null and "全部" filters are skipped, and each kept filter adds "&name=value".
                if ((areaFilter != null) && !areaFilter.equals("全部")) {
                    filter += "&shr_area=" + areaFilter;
                }
                if ((priceFilter != null) && !priceFilter.equals("全部")) {
                    filter += "&price=" + priceFilter;
                }
                if ((sizeFilter != null) && !sizeFilter.equals("全部")) {
                    filter += "&area=" + sizeFilter;
                }
                if ((houseTypeFilter != null) && !houseTypeFilter.equals("全部")) {
                    filter += "&housetype="+houseTypeFilter;
                }
                if ((nameFilter != null) && !nameFilter.equals("全部")) {
                    // Only the name value is URL-encoded; the other filter values go in as their
                    // text.
                    filter += "&name=" + URLEncoder.encode(nameFilter, "utf-8");
                }
                // Removes the leading "&"; for example, "&shr_area=X&price=3" becomes
                // "shr_area=X&price=3", and then "&page_no=2" is appended. With no filters, the
                // body starts with "&page_no=".
                if (!filter.equals("") && filter.substring(0, 1).equals("&")) {
                    filter = filter.substring(1);
                }
                filter += "&page_no=" + URLEncoder.encode(String.valueOf(page), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppUtils.getInstance().logMessage("encode=" + filter);
            // Blocks this worker thread until the post returns; a result of "-1" is treated as
            // failure.
            String resultText = HttpUtils.postText(ApiConfig.newHouseListUrl, filter);
            if (!resultText.equals("-1")) {
                // The parsed reply goes in the message, so an overlapping search cannot overwrite
                // it before ResultHandler reads it.
                message.obj = new Gson().fromJson(resultText,NewHouseBean.class);
                resultHandler.sendMessage(message);
            } else {
                // On failure no message is sent, so the spinners are stopped here instead of in
                // ResultHandler.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }
    }
}
