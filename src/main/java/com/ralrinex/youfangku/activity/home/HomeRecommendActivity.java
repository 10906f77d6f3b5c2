/*
 * Shows recommended houses under a search bar and four filter buttons that open drop-down menus.
 * intiView reads the saved province and city from the "location" preferences and starts two
 * BaseThreads. areaThread parses the bundled list.json and takes the area names of the saved city
 * into areas; houseThread fetches the recommended list and sets the adapter. initData fills the
 * price, size and layout lists with fixed entries, and each button passes its list to
 * showOptionMenu. The icon or the keyboard's search action calls doSearch.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.adapter.NewHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendActivity extends BaseActivity {

    private TextView cityView;
    private ImageView searchImage;
    private EditText searchEditText;
    private TextView optionOneButton;
    private TextView optionTwoButton;
    private TextView optionThreeButton;
    private TextView optionFourButton;
    private TextView titleView;
    private PopupWindow optionPopup = null;
    private ListView optionMenuList;
    private ListView houseListView;
    private View optionMenuView;
    private NewHouseBean houseBean;
    private String province;
    private String city;
    private String title = "推荐";
    private List<String> areas = null;
    private List<String> prices = null;
    private List<String> areaSizes = null;
    private List<String> layouts = null;
    private long houseDelay = 4 * 1000;
    private long areaDelay = 4 * 1000;
    private String areaJson;


    @Override
    public int getCCID() {
        return 1016;
    }


    @Override
    protected int getLayoutViewId() {
        return R.layout.home_new_house_main;
    }

    @Override
    protected void intiView() {
        // The default strings are used when no location has been saved under these keys.
        SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        province = preferences.getString("province", "河南省");
        city = preferences.getString("city", "鹤壁市");
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(title);
        cityView = (TextView) findViewById(R.id.search_city);
        cityView.setText(city);
        searchEditText = (EditText) findViewById(R.id.search_editText);
        searchImage = (ImageView) findViewById(R.id.search_image);
        optionOneButton = (TextView) findViewById(R.id.option_one_btn);
        optionTwoButton = (TextView) findViewById(R.id.option_two_btn);
        optionThreeButton = (TextView) findViewById(R.id.option_three_btn);
        optionFourButton = (TextView) findViewById(R.id.option_four_btn);
        houseListView = (ListView) findViewById(R.id.house_listview);
        // Both threads start here, so areas can be replaced from a background thread after
        // initData has filled it.
        areaThread.start(); // 开始获取地区
        houseThread.start(); // 开始获取房源信息
    }


    /**
     * Builds a new popup and list on every call and stores it in optionPopup without showing it;
     * each caller shows it right after with showAsDropDown.
     */
    private void showOptionMenu(final List<String> items) {
        optionMenuView = getLayoutInflater().inflate(R.layout.option_menu_layout, null);
        ScreenMetrics.getInstance().getScreenWidth();
        // The fourth argument makes the popup focusable, so it takes key events and the back key
        // closes it.
        optionPopup = new PopupWindow(optionMenuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        optionPopup.setTouchable(true);
        optionPopup.setOutsideTouchable(true);
        // A background drawable is set, even one with no bitmap, because on older platform
        // versions PopupWindow only closes on an outside touch when it has one.
        optionPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        optionMenuList = (ListView) optionMenuView.findViewById(R.id.option_menu_listview);
        optionMenuList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call inflates a fresh row.
                View v = getLayoutInflater().inflate(R.layout.option_menu_item, null);
                TextView textView = (TextView) v.findViewById(R.id.option_menu_item_text);
                textView.setText(items.get(position));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a row only shows its text in a toast.
                        AppUtils.getInstance().showToast("" + items.get(position));
                    }
                });
                return v;
            }
        });
    }

    @Override
    protected void initListener() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        optionOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button does nothing while its list is still null.
                if (areas != null) {
                    showOptionMenu(areas);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });

        optionTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prices != null) {
                    showOptionMenu(prices);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });

        optionThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaSizes != null) {
                    showOptionMenu(areaSizes);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });

        optionFourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layouts != null) {
                    showOptionMenu(layouts);
                    optionPopup.showAsDropDown(v, 0, 1);
                }
            }
        });
        setSearchListener();
    }

    @Override
    protected void initData() {
        // Starts with one fixed area; areaThread swaps in the saved city's list when it finds a
        // match.
        areas = new ArrayList<>();
        areas.add("金水区");
        prices = new ArrayList<>();
        prices.add("10万以下");
        prices.add("10-15万");
        prices.add("10-20万");
        prices.add("20-30万");
        prices.add("30-40万12");
        areaSizes = new ArrayList<>();
        areaSizes.add("50m²以下");
        areaSizes.add("50-70m²33");
        layouts = new ArrayList<>();
        layouts.add("三室一厅");
        layouts.add("三室二厅44");
    }

    public void setSearchListener() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch() {
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user forced it open.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        AppUtils.getInstance().showToast("搜索");
    }

    private BaseThread areaThread = new BaseThread(areaDelay) {
        @Override
        public Message initThread(Message message) {
            areaJson = HttpUtils.readResource("/assets/list.json");
            // Every whitespace character is removed before parsing, including any spaces inside
            // string values.
            areaJson = AppUtils.getInstance().replaceRegex(areaJson, "\\s|\n", "");
            ProvinceBean areaBean = new Gson().fromJson(areaJson, ProvinceBean.class);
            message.obj = areaBean;
            AppUtils.getInstance().logMessage("eeeeeeeeeeee" + areaJson);
            // The first province whose name equals the saved province is used. If none of its
            // cities matches the saved city, or no province matches, areas is left as it was. The
            // message carries the parsed bean in every case.
            for (ProvinceBean.Province pro : areaBean.getProvince()) {
                AppUtils.getInstance().logMessage(pro.getName());
                if (pro.getName().equals(province)) {
                    List<ProvinceBean.Province.City> cities = pro.getCity();
                    for (ProvinceBean.Province.City city : cities) {
                        AppUtils.getInstance().logMessage(city.getName());
                        // The qualified name is needed because the loop variable city hides the
                        // field of the same name.
                        if (city.getName().equals(HomeRecommendActivity.this.city)) {
                            areas = city.getArea();
                            AppUtils.getInstance().logMessage(city.getArea().get(1));
                            return message;
                        }
                    }
                    return message;
                }
            }
            return message;
        }

        @Override
        public void initHandler(Message message) {
            ProvinceBean bean = (ProvinceBean) message.obj;
            AppUtils.getInstance().logMessage(bean.getProvince(3).getCity(2).getArea(2));
        }
    };

    /**
     * Fetches recommendHouseUrl. The list adapter is only set when status is 200; a failed request,
     * an empty reply or any other status leaves the list unchanged.
     */
    private BaseThread houseThread = new BaseThread(houseDelay) {
        @Override
        public Message initThread(Message message) {
            String json = HttpUtils.sendGet(ApiConfig.recommendHouseUrl);
            if (json.equals("-1")) {
                return null;
            }
            // The parsed reply is also kept in the houseBean field.
            houseBean = new Gson().fromJson(json, NewHouseBean.class);
            message.obj = houseBean;
            return message;
        }

        @Override
        public void initHandler(Message message) {
            NewHouseBean bean = (NewHouseBean) message.obj;
            if (bean != null && bean.getStatus() == 200) {
                houseListView.setAdapter(new NewHouseAdapter(getApplicationContext(), bean));
            }
        }
    };
}
