/*
 * Shows a searchable city list indexed by letter and returns the city the user taps to the calling
 * activity. intiView reads a bundled JSON resource, strips its whitespace, parses it with Gson
 * into provinces and flattens every province's cities into names. buildCityList then tags each
 * name with an index letter, and the list is sorted with CityComparator before it goes to the
 * adapter. Typing in the filter box calls filterCities, which rebuilds filteredList and pushes it
 * to the same adapter, while the side bar jumps the list to the first row of a letter. The item
 * click handler indexes filteredList or cityList by row position, so both must stay in the
 * adapter's row order.
 */
package com.ralrinex.youfangku.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.ProvinceBean;
import com.ralrinex.youfangku.citylist.CharacterParser;
import com.ralrinex.youfangku.citylist.CityComparator;
import com.ralrinex.youfangku.citylist.CityItem;
import com.ralrinex.youfangku.citylist.CityListAdapter;
import com.ralrinex.youfangku.citylist.ClearEditText;
import com.ralrinex.youfangku.citylist.SideBar;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表选择界面
 */
public class CityListActivity extends BaseActivity {

    private ListView cityListView;
    private CityListAdapter cityAdapter;

    // 根据拼音来排列ListView里面的数据类
    private CityComparator pinyinComparator;
    /**
     * Shared instance used both to derive index letters in buildCityList and to match typed pinyin
     * in filterCities.
     */
    private CharacterParser characterParser;
    private ClearEditText filterEdit;
    private SideBar sideBar;
    private TextView dialogTextView;

    /**
     * Built and sorted once in intiView. Its contents are never replaced, only re-sorted in place
     * when an empty query makes filteredList point at this same object.
     */
    private List<CityItem> cityList; //包含城市列表信息
    private String json; //json数据
    /**
     * Null until the first text change. After an empty query it is the very same object as
     * cityList; otherwise it is a new list holding only the matches.
     */
    private List<CityItem> filteredList; //模糊查询所需List

    @Override
    public int getCCID() {
        return 1002;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_contacttab;
    }

    @Override
    protected void intiView() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CityComparator();

        //索引
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogTextView = (TextView) findViewById(R.id.dialog);

        sideBar.setTextView(dialogTextView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no city carries that index letter, so the list keeps its
                // current scroll position.
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });

        cityListView = (ListView) findViewById(R.id.country_lvcountry);
        cityListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = ((CityItem) cityAdapter.getItem(position)).getName();
                AppUtils.getInstance().log("CityListActivity", cityName);
            }
        });


        json = HttpUtils.readResource("/assets/list.json");
        // Removes every whitespace character before parsing, which includes line breaks and any
        // spaces inside city names.
        json = AppUtils.getInstance().replaceRegex(json, "\\s|\n", "");
        ProvinceBean provinceBean = new Gson().fromJson(json, ProvinceBean.class);

        List<String> cities = new ArrayList<>();
        // Flattens provinces and their cities into one list of plain names in file order. The sort
        // below sets the order that is displayed.
        for (ProvinceBean.Province province : provinceBean.getProvince()) {
            for (ProvinceBean.Province.City city : province.getCity()) {
                cities.add(city.getName());
            }
        }
        cityList = buildCityList(cities);

        // 排序
        Collections.sort(cityList, pinyinComparator);
        // The adapter gets the sorted cityList, so a row position equals an index into cityList
        // until filtering replaces the data.
        cityAdapter = new CityListAdapter(this, cityList);
        cityListView.setAdapter(cityAdapter);

        //监听
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //模糊查询监听
                filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //选项点击
        cityListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityItem city = null;
                // filteredList is used only when it has entries. Before any typing it is null, and
                // an empty match set leaves no rows to tap, so in both cases cityList is used.
                if (filteredList != null && filteredList.size() > 0) { //模糊查询
                    city = filteredList.get(position);
                } else { //无查询
                    city = cityList.get(position);
                }
                if (city != null) {
                    Intent intent = new Intent();
                    intent.putExtra("city", city.getName());
                    // The caller receives result code 1 and can read the tapped name from the
                    // "city" extra.
                    setResult(1, intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 设置城市List初始化值
     */
    private List<CityItem> buildCityList(List<String> cities) {
        List<CityItem> cityList = new ArrayList<CityItem>();
        for (int i = 0; i < cities.size(); i++) {
            CityItem cityItem = new CityItem();
            cityItem.setName(cities.get(i));
            // 汉字转换成拼音
            String pinyin = characterParser.toPinyin(cities.get(i));
            // Upper-cases the first pinyin character. If toPinyin returned an empty string,
            // substring would throw here. For example, a name whose pinyin starts with "b" gets
            // "B", and one starting with a digit falls through to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                cityItem.setIndexLetter(sortString.toUpperCase());
            } else {
                cityItem.setIndexLetter("#");
            }
            cityList.add(cityItem);
        }
        return cityList;
    }

    /**
     * 按城市名称或拼音前缀过滤城市列表
     */
    private void filterCities(String query) {
        filteredList = new ArrayList<CityItem>();
        // An empty query restores the whole list by reusing cityList itself rather than copying
        // it.
        if (TextUtils.isEmpty(query)) {
            filteredList = cityList;
        } else {
            for (CityItem city : cityList) {
                String name = city.getName();
                // A city matches when its name contains the query anywhere or its pinyin starts
                // with the query. startsWith is case-sensitive. For example, the query "bei"
                // matches a name whose pinyin is "beijing" but not one whose pinyin is "nanbei".
                if (name.indexOf(query) != -1 || characterParser.toPinyin(name).startsWith(query)) {
                    filteredList.add(city);
                }
            }
        }
        // Re-sorting keeps the filtered rows grouped by letter in the same order as the full list,
        // so section lookups from the side bar stay valid.
        Collections.sort(filteredList, pinyinComparator);
        cityAdapter.setCities(filteredList);
    }

}
