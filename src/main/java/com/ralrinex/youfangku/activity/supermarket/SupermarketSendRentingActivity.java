/*
 * Runs the form for publishing a new rental listing, or editing one when the launching intent
 * carries a "list" JSON extra. intiView builds the widgets, fills the fixed spinners and the
 * province list, and in edit mode copies the stored values into the form; initListener then wires
 * the text watchers, spinners and submit button. Every text change or spinner selection calls
 * updateSubmitState, which turns submitEnabled on only when all six required fields are non-blank.
 * The province, city and area spinners cascade: each selection replaces the next spinner's adapter
 * from nested lists filled by loadProvinceData. Submitting starts SubmitThread, which posts the
 * form to the publish or edit URL and finishes the activity after a status-200 reply.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpRequester;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketSendRentingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    //提交地址
    private static final String PUBLISH_URL = ApiConfig.addRentingUrl;
    //修改地址
    private static final String EDIT_URL = ApiConfig.saveRentingUrl;

    //发布
    private String publishTitle = "发布租房";
    //编辑
    private String editTitle = "编辑租房";

    @Override
    public int getCCID() {
        return 1045;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_send_renting_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    private EditText nameEdit;
    private Spinner fixtureSpinner;
    private Spinner roomTypeSpinner;
    private EditText buildAreaEdit;
    private Spinner floorSpinner;
    private Spinner directionSpinner;
    private EditText rentEdit;
    private EditText contactNameEdit;
    private EditText phoneEdit;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private EditText addressEdit;
    private TextView uploadImgView;
    private TextView descCountView;
    private EditText descEdit;
    private Button submitButton;

    /**
     * Text of the row currently chosen in each fixed spinner, written by its onItemSelected
     * listener and sent as-is by SubmitThread; null until the first selection callback runs.
     */
    private String fixture;
    private String roomType;
    private String floor;
    private String direction;
    /**
     * Names picked in the cascading province, city and area spinners, sent as the "province",
     * "city" and "area" fields.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    /**
     * Last trimmed description that fit the 255-character limit; the description watcher restores
     * it when an edit goes over the limit.
     */
    private String lastDesc;

    /**
     * The six EditTexts that must be non-blank before submitting. They are held as View and cast
     * back on use, and their order decides which empty field the submit button reports first.
     */
    private List<View> requiredEdits;
    private List<Bitmap> bitmaps;
    /**
     * Image addresses from the edit JSON's "thumb_url" array or from the upload screen's result;
     * they are handed back to the upload screen and joined with "##" on submit.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<CheckBox> setupCheckboxes;
    /**
     * Set only in edit mode, just before the stored province is selected. The first city and area
     * selection callbacks each consume their flag once and move their spinner to initialCity or
     * initialArea.
     */
    private boolean cityPending = false;
    private boolean areaPending = false;

    private CheckBox setupCheckbox1;
    private CheckBox setupCheckbox2;
    private CheckBox setupCheckbox3;
    private CheckBox setupCheckbox4;
    private CheckBox setupCheckbox5;
    private CheckBox setupCheckbox6;
    private CheckBox setupCheckbox7;
    private CheckBox setupCheckbox8;

    private AlertDialog dialog;
    private ProvinceBean provinceBean;
    private List<String> provinceNames;
    /**
     * Parallel to provinceNames: cityNames.get(i) lists province i's cities, and
     * areasByCity.get(i).get(j) lists the areas of city j in province i.
     */
    private List<ArrayList<String>> cityNames;
    private List<ArrayList<ArrayList<String>>> areasByCity;
    /**
     * Positions last chosen in the province and city spinners, used by the city and area listeners
     * to index the nested lists.
     */
    private int provinceIndex;
    private int cityIndex;

    /**
     * Raw "list" extra. Its parsed form, editJson, decides edit mode for the cascade and for
     * submitting, while the header title depends only on listJson being non-null.
     */
    private String listJson;
    private String editId;
    private String initialCity;
    private String initialArea;
    private JSONObject editJson;
    /**
     * Facility names parsed from the stored comma-separated "setup" value; the checkboxes whose
     * labels match are checked.
     */
    private ArrayList<String> setupItems;
    /**
     * Recomputed by updateSubmitState. While false, a submit click only reports the first blank
     * required field.
     */
    private Boolean submitEnabled = false; //提交按钮初始为不可提交状态
    // 提交进行中：再次点击不再重复提交，失败后才可重新提交
    private volatile boolean submitting = false;

    @Override
    protected void intiView() {
        //接收参数
        AppUtils.getInstance().logMessage("-------------------------------------==" + imageUrls);
        // A non-null extra means an existing listing is being edited.
        listJson = getIntent().getStringExtra("list");

        bitmaps = new ArrayList<Bitmap>();
        TextView titleText = (TextView) findViewById(R.id.header_title_text);
        if (listJson != null) {
            titleText.setText(editTitle);
        } else {
            titleText.setText(publishTitle);
        }

        //控件初始化
        nameEdit = (EditText) findViewById(R.id.supermarket_send_txt1_edit);
        fixtureSpinner = (Spinner) findViewById(R.id.supermarket_send_txt3_spinner);
        roomTypeSpinner = (Spinner) findViewById(R.id.supermarket_send_txt4_spinner);
        buildAreaEdit = (EditText) findViewById(R.id.supermarket_send_txt5_edit);
        buildAreaEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Limits the area to two decimals. A "." typed into an empty field becomes "0.". With
        // "12.34" in the field, substring from the dot is ".34" (length 3), so any further
        // insertion anywhere is dropped. Returning null keeps the input unchanged.
        buildAreaEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals(".") && dest.toString().length()==0){
                    return "0.";
                }else if(dest.toString().contains(".")){
                    int index = dest.toString().indexOf(".");
                    if(dest.toString().substring(index).length()==3){
                        return "";
                    }
                }
                return null;
            }
        }});
        floorSpinner = (Spinner) findViewById(R.id.supermarket_send_txt6_spinner);
        directionSpinner = (Spinner) findViewById(R.id.supermarket_send_txt7_spinner);
        addressEdit = (EditText) findViewById(R.id.supermarket_send_txt11_edit);
        provinceSpinner = (Spinner) findViewById(R.id.supermarket_send_txt12_spinner);
        citySpinner = (Spinner) findViewById(R.id.supermarket_send_txt13_spinner);
        areaSpinner = (Spinner) findViewById(R.id.supermarket_send_txt14_spinner);
        rentEdit = (EditText) findViewById(R.id.supermarket_send_txt8_edit);
        contactNameEdit = (EditText) findViewById(R.id.supermarket_send_txt9_edit);
        phoneEdit = (EditText) findViewById(R.id.supermarket_send_txt10_edit);
        descEdit = (EditText) findViewById(R.id.supermarket_send_txt15_edit);
        descCountView = (TextView) findViewById(R.id.supermarket_send_txt15_name);
        uploadImgView = (TextView) findViewById(R.id.supermarket_upload_img0_btn);
        submitButton = (Button) findViewById(R.id.supermarket_send_submit);

        //初始化下拉框
        int[] textResource = new int[]{R.id.spinner_text};
        String[] textValues = new String[]{"text"};
        //1 装修状况
        fixtureSpinner.setAdapter(new SimpleAdapter(this, buildFixtureOptions(), R.layout.supermarket_send_spinner_item, textValues, textResource));

        //2 户型
        roomTypeSpinner.setAdapter(new SimpleAdapter(this, buildRoomTypeOptions(), R.layout.supermarket_send_spinner_item, textValues, textResource));

        //3 楼层
        floorSpinner.setAdapter(new SimpleAdapter(this, buildFloorOptions(), R.layout.supermarket_send_spinner_item, textValues, textResource));

        //4 朝向
        directionSpinner.setAdapter(new SimpleAdapter(this, buildDirectionOptions(), R.layout.supermarket_send_spinner_item, textValues, textResource));

        //省份/城镇/县
        loadProvinceData();
        provinceSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.supermarket_spinner_item, provinceNames));

        //房屋设施
        setupCheckbox1 = (CheckBox)findViewById(R.id.setup_checkbox_1);
        setupCheckbox2 = (CheckBox)findViewById(R.id.setup_checkbox_2);
        setupCheckbox3 = (CheckBox)findViewById(R.id.setup_checkbox_3);
        setupCheckbox4 = (CheckBox)findViewById(R.id.setup_checkbox_4);
        setupCheckbox5 = (CheckBox)findViewById(R.id.setup_checkbox_5);
        setupCheckbox6 = (CheckBox)findViewById(R.id.setup_checkbox_6);
        setupCheckbox7 = (CheckBox)findViewById(R.id.setup_checkbox_7);
        setupCheckbox8 = (CheckBox)findViewById(R.id.setup_checkbox_8);

        // This order also sets the order of facility names in the submitted "setup" string.
        setupCheckboxes = new ArrayList<>();
        setupCheckboxes.add(setupCheckbox1);
        setupCheckboxes.add(setupCheckbox2);
        setupCheckboxes.add(setupCheckbox3);
        setupCheckboxes.add(setupCheckbox4);
        setupCheckboxes.add(setupCheckbox5);
        setupCheckboxes.add(setupCheckbox6);
        setupCheckboxes.add(setupCheckbox7);
        setupCheckboxes.add(setupCheckbox8);

        if (listJson != null) {
            try {
                editJson = new JSONObject(listJson);
                // getString throws JSONException when a key is missing, which jumps to the catch
                // below; any fields filled before that stay filled.
                editId = editJson.getString("id");
                initialCity = editJson.getString("city");
                initialArea = editJson.getString("area");
                String setup = editJson.getString("setup");
                setupItems = new ArrayList<String>();
                // An empty value yields an empty list, so no checkbox is checked; "a,b" would
                // yield the two items "a" and "b".
                if (setup.length()>0){
                    String[] items = setup.split(",");
                    for (String setupItem : items){
                        setupItems.add(setupItem);
                    }
                }
                nameEdit.setText(editJson.getString("name"));

                // Selects the option whose text equals the stored value; with no match the spinner
                // stays on its first row.
                List<Map<String, Object>> fixtureOptions = buildFixtureOptions();
                for (int i=0;i<fixtureOptions.size();i++){
                    String tex = (String) fixtureOptions.get(i).get(textValues[0]);
                    if (tex.equals(editJson.getString("fixture"))){
                        fixtureSpinner.setSelection(i);
                        AppUtils.getInstance().logMessage("tex =========== = "+tex);
                    }
                }
                List<Map<String, Object>> roomTypeOptions = buildRoomTypeOptions();
                for (int i=0;i<roomTypeOptions.size();i++){
                    String tex = (String) roomTypeOptions.get(i).get(textValues[0]);
                    // Every room-type option is four characters long, so only the first four
                    // characters of the stored value are compared and anything after them is
                    // ignored.
                    if (tex.equals(editJson.getString("housetype").substring(0,4) )){
                        roomTypeSpinner.setSelection(i);
                        AppUtils.getInstance().logMessage("tex =========== = "+tex);
                    }
                }
                buildAreaEdit.setText(editJson.getString("buildarea"));
                List<Map<String, Object>> floorOptions = buildFloorOptions();
                for (int i=0;i<floorOptions.size();i++){
                    String tex = (String) floorOptions.get(i).get(textValues[0]);
                    if (tex.equals(editJson.getString("floor"))){
                        floorSpinner.setSelection(i);
                        AppUtils.getInstance().logMessage("tex =========== = "+tex);
                    }
                }
                List<Map<String, Object>> directionOptions = buildDirectionOptions();
                for (int i=0;i<directionOptions.size();i++){
                    String tex = (String) directionOptions.get(i).get(textValues[0]);
                    if (tex.equals(editJson.getString("cx"))){
                        directionSpinner.setSelection(i);
                        AppUtils.getInstance().logMessage("tex =========== = "+tex);
                    }
                }
                // Set before selecting the province. The province listener then replaces the city
                // adapter, and the next city and area callbacks use these flags to jump to the
                // stored city and area.
                cityPending = true;
                areaPending = true;
                for (int i=0;i<provinceNames.size();i++){
                    if (provinceNames.get(i).equals(editJson.getString("province")) ){
                        provinceSpinner.setSelection(i);
                    }
                }
                addressEdit.setText(editJson.getString("address"));
                rentEdit.setText(editJson.getString("rent"));
                contactNameEdit.setText(editJson.getString("uname"));
                phoneEdit.setText(editJson.getString("phone"));
                descEdit.setText(editJson.getString("desc"));
                // Same counter logic as the description watcher: 20 characters show 235 in red,
                // and an empty description shows 255 in black. Over 255 characters, neither the
                // counter nor lastDesc is set here.
                int len = descEdit.getText().toString().length();
                if(len <= 255) {
                    descCountView.setText(String.valueOf(255 - len));
                    if(Integer.parseInt(descCountView.getText().toString().trim()) < 255) {
                        descCountView.setTextColor(Color.parseColor("#c7000b"));
                    } else {
                        descCountView.setTextColor(Color.parseColor("#000000"));
                    }
                    lastDesc = descEdit.getText().toString().trim();
                }

                // getJSONArray throws if "thumb_url" is missing or not an array, leaving imageUrls
                // unset.
                JSONArray thumbUrls = editJson.getJSONArray("thumb_url");
                imageUrls = new ArrayList<>();
                for(int i = 0 ; i < thumbUrls.length(); i++) {
                    imageUrls.add(thumbUrls.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener is attached before setChecked, so pre-checked facilities also get the
        // checked background and text colour.
        for(CheckBox checkBox: setupCheckboxes) {
            checkBox.setOnCheckedChangeListener(this);
            // setupItems is null when the edit extra could not be read as far as its setup.
            if (setupItems != null) {
                for (String setupItem : setupItems) {
                    // Matches by the checkbox's trimmed label, the same text SubmitThread sends
                    // back in "setup".
                    if (checkBox.getText().toString().trim().equals(setupItem)) {
                        checkBox.setChecked(true);
                    }
                }
            }
        }

        // Blank checks by updateSubmitState and the submit button walk this list in order,
        // starting with the title field.
        requiredEdits = new ArrayList<View>();
        requiredEdits.add(nameEdit);
        requiredEdits.add(buildAreaEdit);
        requiredEdits.add(addressEdit);
        requiredEdits.add(rentEdit);
        requiredEdits.add(contactNameEdit);
        requiredEdits.add(phoneEdit);

        //设置页面初始焦点
        ((EditText)requiredEdits.get(0)).setFocusable(true);
        ((EditText)requiredEdits.get(0)).setFocusableInTouchMode(true);
        ((EditText)requiredEdits.get(0)).requestFocus();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handled when a result Intent comes back.
        if (null != data) {
            int count = 0;
            String title = "";
            // 10250 is the request code used by the upload button. The returned list replaces
            // imageUrls entirely, and when no list comes back the count stays 0.
            if(requestCode == 10250) {
                imageUrls = data.getStringArrayListExtra("resultUrls");
                if(imageUrls != null) {
                    count = imageUrls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls0=" + imageUrls);
            }

            try {
                // With 3 addresses returned and the title "租房图片", the toast reads "共3张租房图片".
                title = data.getStringExtra("title");
                AppUtils.getInstance().showToast("共" + count + "张" + title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the upload screen with the current addresses, the request code and a title; its result
     * returns to onActivityResult under the same request code.
     */
    private void startUploadImg(ArrayList<String> urls, int requestCode, String title) {

        Intent intent = new Intent(getApplicationContext(), SupermarketSendUploadImgActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("code", requestCode);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initListener() {
        //文本框为空提示
        nameEdit.setOnEditorActionListener(this);
        buildAreaEdit.setOnEditorActionListener(this);
        rentEdit.setOnEditorActionListener(this);
        contactNameEdit.setOnEditorActionListener(this);
        phoneEdit.setOnEditorActionListener(this);
        addressEdit.setOnEditorActionListener(this);

        //上传图片
        uploadImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片上传方法
                startUploadImg(imageUrls, 10250, "租房图片");
            }
        });

        // Any change in a required field recomputes whether submitting is allowed.
        for(final View editText : requiredEdits) {
            ((EditText) editText).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateSubmitState();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        //输入框字数限制
        descEdit.addTextChangedListener(new TextWatcher() {

            // Enforces the 255-character limit by reverting to lastDesc. The counter turns red as
            // soon as any character is present, i.e. fewer than 255 remain.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = descEdit.getText().toString().length();
                if(len <= 255) {
                    descCountView.setText(String.valueOf(255 - len));
                    if(Integer.parseInt(descCountView.getText().toString().trim()) < 255) {
                        descCountView.setTextColor(Color.parseColor("#c7000b"));
                    } else {
                        descCountView.setTextColor(Color.parseColor("#000000"));
                    }
                    lastDesc = descEdit.getText().toString().trim();
                } else {
                    // setText runs this watcher again with the shorter text, which then takes the
                    // first branch and refreshes the counter.
                    descEdit.setText(lastDesc);
                    descEdit.setSelection(lastDesc.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        //文本滑动
        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 允许该控件内部在ScrollView滑动
                        descEdit.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While submitting is not allowed, the label is read from child 0 of the field's
                // LinearLayout parent, so each required field must sit in such a row with its
                // label TextView first. Example toast: "\"label\"不能为空", after which focus moves to
                // that field.
                if (submitEnabled==false) {
                    for(View editText : requiredEdits) {
                        if(((EditText)editText).getText().toString().trim().equals("")) {
                            LinearLayout group = (LinearLayout) editText.getParent();
                            String key = ((TextView) group.getChildAt(0)).getText().toString().trim();
                            AppUtils.getInstance().showToast("\"" + key + "\"" + "不能为空");
                            //设置焦点
                            ((EditText)editText).setFocusable(true);
                            ((EditText)editText).setFocusableInTouchMode(true);
                            ((EditText)editText).requestFocus();
                            return;
                        }
                    }
                } else if (!submitting) {
                    submitting = true;
                    new SubmitThread().start();
                }
            }
        });

        fixtureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the chosen text from the row view bound by the SimpleAdapter above.
                TextView textView = (TextView) view.findViewById(R.id.spinner_text);
                fixture = textView.getText().toString().trim();
                // Only the six text fields are checked there; spinner values do not affect whether
                // submitting is allowed.
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        roomTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.spinner_text);
                roomType = textView.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.spinner_text);
                floor = textView.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.spinner_text);
                direction = textView.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter for the city spinner makes it report a selection from the new
                // list. provinceIndex is stored here because the city and area listeners index the
                // nested lists with it.
                selectedProvince = provinceNames.get(position);
                AppUtils.getInstance().logMessage("provincee = "+selectedProvince);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.supermarket_spinner_item, cityNames.get(position));
                citySpinner.setAdapter(adapter);
                provinceIndex = position;
                updateSubmitState();
           }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // On the first edit-mode callback, the stored city is looked up in the current
                // province and selected. That triggers another callback with the new position,
                // while this call carries on with the current one.
                if (editJson != null&& cityPending) {
                    cityPending = false;
                    for (int j = 0; j < cityNames.get(provinceIndex).size();j++){
                        if (cityNames.get(provinceIndex).get(j).equals(initialCity)){
                            citySpinner.setSelection(j);
                        }
                    }
                }

                // Each city selection replaces the area adapter with that city's areas, which in
                // turn fires the area listener.
                selectedCity = cityNames.get(provinceIndex).get(position);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.supermarket_spinner_item, areasByCity.get(provinceIndex).get(position));
                areaSpinner.setAdapter(adapter);
                cityIndex = position;
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the city lookup for the stored area, within the current province and
                // city.
                if (editJson != null&& areaPending) {
                    areaPending = false;
                    for (int k = 0; k < areasByCity.get(provinceIndex).get(cityIndex).size();k++){
                        if (areasByCity.get(provinceIndex).get(cityIndex).get(k).equals(initialArea)){
                            areaSpinner.setSelection(k);
                        }
                    }
                }
                // Indexes with provinceIndex and cityIndex, so it relies on the province and city
                // listeners having stored them first.
                selectedArea = areasByCity.get(provinceIndex).get(cityIndex).get(position);
                updateSubmitState();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    //文本框提示相关
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A blank field gets a red "不能为空" hint. Returning false leaves the IME's own action to
        // proceed.
        if (v.getText().toString().trim().equals("")){
            v.setHint("不能为空");
            v.setHintTextColor(Color.parseColor("#FF0000"));
        }
        AppUtils.getInstance().logMessage("event = "+event);
        AppUtils.getInstance().logMessage("v.getImeActionId = "+v.getText());
        AppUtils.getInstance().logMessage("v.getImeOptions = "+v.getImeOptions());
        return false;
    }

    /**
     * 房屋设施 checkbox 选中状态改变时切换样式
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked facilities get the colour_c7000b background with colour_fff text; unchecked ones
        // go back to colour_eee with colour_999 text.
        compoundButton.setBackgroundResource(isChecked ? R.color.color_c7000b : R.color.color_eee);
        compoundButton.setTextColor(getResources().getColor(isChecked ? R.color.color_fff : R.color.color_999));
    }

    /**
     * Each option is a one-entry map under "text", the key the SimpleAdapter binds. Edit mode
     * matches stored values against these same texts, so changing a text breaks that matching.
     */
    private List<Map<String, Object>> buildFixtureOptions() {
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        options.add(buildOption("text", "毛坯"));
        options.add(buildOption("text", "简单装修"));
        options.add(buildOption("text", "精装修"));
        options.add(buildOption("text", "豪华装修"));
        return options;
    }

    /**
     * Sixteen options, each exactly four characters, which the four-character comparison in edit
     * mode relies on.
     */
    private List<Map<String, Object>> buildRoomTypeOptions() {
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        options.add(buildOption("text", "一室一厅"));
        options.add(buildOption("text", "二室一厅"));
        options.add(buildOption("text", "二室二厅"));
        options.add(buildOption("text", "三室一厅"));
        options.add(buildOption("text", "三室二厅"));
        options.add(buildOption("text", "四室一厅"));
        options.add(buildOption("text", "四室二厅"));
        options.add(buildOption("text", "五室一厅"));
        options.add(buildOption("text", "五室二厅"));
        options.add(buildOption("text", "五室三厅"));
        options.add(buildOption("text", "六室一厅"));
        options.add(buildOption("text", "六室二厅"));
        options.add(buildOption("text", "六室三厅"));
        options.add(buildOption("text", "七室一厅"));
        options.add(buildOption("text", "七室二厅"));
        options.add(buildOption("text", "七室三厅"));
        return options;
    }

    private List<Map<String, Object>> buildFloorOptions() {
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        // Runs i = 1 to 29, giving "1层" through "29层": 29 options.
        for(int i=1; i<30; i++) {
            options.add(buildOption("text", i+"层"));
        }
        return options;
    }

    /**
     * Eight directions, going clockwise from north.
     */
    private List<Map<String, Object>> buildDirectionOptions() {
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        options.add(buildOption("text", "北"));
        options.add(buildOption("text", "东北"));
        options.add(buildOption("text", "东"));
        options.add(buildOption("text", "东南"));
        options.add(buildOption("text", "南"));
        options.add(buildOption("text", "西南"));
        options.add(buildOption("text", "西"));
        options.add(buildOption("text", "西北"));
        return options;
    }

    //读取省/市/县数据
    private void loadProvinceData () {
        // Reads the bundled province/city/area JSON, strips all whitespace, parses it with Gson,
        // and flattens it into the three parallel nested lists used by the cascading spinners.
        String json = HttpUtils.readResource("/assets/list.json");
        // "\\s" already covers newlines; whitespace inside names is removed too.
        json = AppUtils.getInstance().replaceRegex(json, "\\s|\n", "");
        provinceBean = new Gson().fromJson(json, ProvinceBean.class);
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        areasByCity = new ArrayList<>();
        ArrayList<String> cities;
        ArrayList<ArrayList<String>> areas;
        int size = provinceBean.getProvince().size();
        for(int i=0; i<size; i++) {
            ProvinceBean.Province province = provinceBean.getProvince().get(i);
            provinceNames.add(province.getName());
            cities = new ArrayList<>();
            areas = new ArrayList<>();
            // Index j here matches index j in cityNames.get(i) and areasByCity.get(i), which keeps
            // the three lists aligned.
            for(int j=0; j<province.getCity().size(); j++) {
                ProvinceBean.Province.City city = province.getCity(j);
                cities.add(city.getName());
                ArrayList<String> cityAreas = new ArrayList<>();
                for(int k=0; k<city.getArea().size(); k++) {
                    cityAreas.add(city.getArea(k));
                }
                areas.add(cityAreas);
            }
            cityNames.add(cities);
            areasByCity.add(areas);
        }
    }

    /**
     * Builds a single-entry map for use as one SimpleAdapter row.
     */
    private Map<String, Object> buildOption(String key, String text) {
        Map<String, Object> option = new HashMap<String, Object>();
        option.put(key, text);
        return option;
    }

    /**
     * 按下系统“返回”键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 shows the dialog only once while the key is held. Returning true
        // consumes the back press, and the activity only closes through the confirm button.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？")
            .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Refers to the activity's dialog field because the parameter of the same name
                    // hides it.
                    SupermarketSendRentingActivity.this.dialog.cancel();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the form off the main thread. initThread returns msg only after a status-200 reply;
     * every failure path shows a toast, clears submitting and returns null. initHandler holds the
     * success branch.
     */
    class SubmitThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // Comma-joins the labels of the checked facilities in checkbox order, e.g. boxes 2 and
            // 5 checked give "label2,label5", the format intiView splits back apart.
            StringBuffer setupIds = new StringBuffer();
            for(CheckBox setupCheckbox : setupCheckboxes) {
                if(setupCheckbox.isChecked()) {
                    if(!setupIds.toString().equals("")) {
                        setupIds.append(",");
                    }
                    setupIds.append(setupCheckbox.getText().toString().trim());
                }
            }
            AppUtils.getInstance().logMessage(setupIds.toString());
            Map<String, String> postBody = new LinkedHashMap<>();
            postBody.put("uid", loginData.getData().getId()); //用户id
            postBody.put("name", nameEdit.getText().toString().trim());  //标题
            postBody.put("fixture", fixture ); //装修状况
            postBody.put("housetype", roomType );  //户型
            postBody.put("buildarea", buildAreaEdit.getText().toString().trim());  //面积
            postBody.put("floor", floor );  //楼层
            postBody.put("cx", direction ); //朝向
            postBody.put("rent", rentEdit.getText().toString().trim() );  //租金
            postBody.put("uname", contactNameEdit.getText().toString().trim()); //联系人
            postBody.put("phone", phoneEdit.getText().toString().trim()); //联系电话
            postBody.put("province", selectedProvince); //省
            postBody.put("city", selectedCity );  //城镇
            postBody.put("area", selectedArea ); //县
            postBody.put("address", addressEdit.getText().toString().trim() ); //具体地址
            // joinUrls turns the addresses into one "##"-separated string, or "" when there are
            // none.
            postBody.put("thumb_url", joinUrls(imageUrls));
            postBody.put("setup", setupIds.toString());
            postBody.put("desc", descEdit.getText().toString().trim() ); //租房描述

            AppUtils.getInstance().logMessage("提交URL = " + postBody.toString());

            try {
                String result;
                // Edit mode adds the listing's "id" and uses the edit URL; otherwise the same body
                // goes to the publish URL.
                if (editJson!= null ) {
                    postBody.put("id", editId);
                    result = new HttpRequester().post(EDIT_URL, postBody, null);
                } else {
                    result = new HttpRequester().post(PUBLISH_URL, postBody, null);
                }

                AppUtils.getInstance().logMessage("upload " + result);
                // Only a reply whose status is 200 counts as success.
                if (new JSONObject(result).optInt("status") != 200) {
                    if (editJson!= null ) {
                        AppUtils.getInstance().showToast("编辑失败");
                    } else {
                        AppUtils.getInstance().showToast("发布失败");
                    }
                    // Clearing the flag lets the user press submit again.
                    submitting = false;
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                submitting = false;
                return null;
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // The success message depends on edit or publish mode.
            if (editJson!= null ) {
                AppUtils.getInstance().showToast("编辑成功");
            } else {
                AppUtils.getInstance().showToast("发布成功");
            }
            finish();
        }
    }

    //用"##"连接图片地址
    private String joinUrls(ArrayList<String> urls) {
        if(urls == null) return "";
        if(urls.size() <= 0) return "";
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<urls.size(); i++) {
            if(i==0) {
                buffer.append(urls.get(i));
            } else {
                buffer.append("##"+urls.get(i));
            }
        }
        return buffer.toString();
    }

    //按钮是否可用
    private void updateSubmitState() {
        int filledCount = 0;
        for(View editText : requiredEdits) {
            if(((EditText)editText).getText().toString().trim().equals("")) {
                submitButton.setBackgroundResource(R.color.color_666);
                break;
            }
            filledCount++;
        }

        AppUtils.getInstance().logMessage("ie = "+filledCount);
        AppUtils.getInstance().logMessage("textViewArrays = "+ requiredEdits.size());
        if(filledCount == requiredEdits.size()) {
            submitButton.setBackgroundResource(R.color.color_c7000b);
            submitEnabled = true;
        } else {
            submitEnabled = false;
        }
    }

}
