/*
 * Shows a form for publishing a new house listing or, when the launching intent carries a listing
 * under "list", editing that listing with its fields prefilled. intiView binds the views, fills
 * the four fixed-option spinners and the province spinner, and builds requiredEdits; initListener
 * uses all of these, so intiView has to run first. Province, city and area spinners cascade
 * through three index-aligned lists built by loadProvinces, with provinceIndex and cityIndex
 * carrying the current position from one listener to the next. Eight upload buttons each open an
 * upload screen for one image category, and onActivityResult stores the returned URL lists by
 * request code. Text watchers keep submittable current through updateSubmitState, and a submit
 * click either points at the first blank required field or starts UploadThread, which posts every
 * field to the add or save endpoint.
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
import com.ralrinex.youfangku.bean.SupermarketSendBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupermarketSendActivity extends BaseActivity implements TextView.OnEditorActionListener {


    /**
     * Shows how many of the 255 description characters are left, in red once any text is present
     * and in black while the description is empty.
     */
    private TextView descCountView;
    private Spinner fixtureSpinner;
    /**
     * Selected spinner texts are stored as plain strings by the item-selected listeners and sent
     * as they are in the upload parameters.
     */
    private String fixture;
    private Spinner housetypeSpinner;
    private String housetype;
    private EditText buildAreaEdit;
    private Spinner floorSpinner;
    private String floor;
    private Spinner orientationSpinner;
    private String orientation;
    private EditText priceEdit;
    private EditText ownerNameEdit;
    private EditText phoneEdit;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private EditText addressEdit;

    /**
     * Current province, city and area names, taken from the nested name lists at the selected
     * indices.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Index-aligned lists: provinceNames.get(i) is a province, cityNames.get(i).get(j) one of its
     * cities, and cityAreaNames.get(i).get(j).get(k) one area of that city.
     */
    private List<String> provinceNames;
    private List<ArrayList<String>> cityNames;
    private List<ArrayList<ArrayList<String>>> cityAreaNames;
    private ProvinceBean provinceBean;

    // 必填项均已填写时可提交
    private Boolean submittable = false;
    // 提交进行中：再次点击不再重复提交，失败后才可重新提交
    private volatile boolean submitting = false;
    /**
     * The six text fields that must be non-empty; their order decides which blank field a submit
     * click reports first.
     */
    private List<EditText> requiredEdits;
    private Button submitBtn;
    private AlertDialog dialog;
    private EditText descEdit;
    /**
     * Trimmed description from the last change that stayed within 255 characters; restored when an
     * edit goes over the limit.
     */
    private String lastDesc;
    private Button uploadBtn1;
    /**
     * Returned URL lists, one per image category: thumbUrls for request code 10250 and
     * picClassNUrls for 10250 + N; each is null until set from the existing listing or an upload
     * result.
     */
    private ArrayList<String> thumbUrls;
    private Button uploadBtn2;
    private Button uploadBtn3;
    private Button uploadBtn4;
    private Button uploadBtn5;
    private Button uploadBtn6;
    private Button uploadBtn7;
    private ArrayList<String> picClass1Urls;
    private ArrayList<String> picClass2Urls;
    private ArrayList<String> picClass3Urls;
    private ArrayList<String> picClass4Urls;
    private ArrayList<String> picClass5Urls;
    private ArrayList<String> picClass6Urls;
    private ArrayList<String> picClass7Urls;
    private Button uploadBtn0;
    private List<Bitmap> bitmaps;
    /**
     * Positions of the current province and city, kept so the city and area listeners can index
     * into the nested name lists.
     */
    private int provinceIndex;
    private int cityIndex;
    private EditText nameEdit;
    /**
     * Header titles for publish mode and edit mode.
     */
    private String publishTitle = "发布房源";
    private String editTitle = "编辑房源";
    /**
     * Listing being edited, or null in publish mode; it decides the title, the prefilling, the
     * success and failure toasts and which endpoint UploadThread posts to.
     */
    private SupermarketSendBean.DataBean existingData = null;
    // 编辑时首次选择城市、区域需恢复原有数据
    private boolean cityPending = false;
    private boolean areaPending = false;

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    public int getCCID() {
        return 1025;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_send_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void intiView() {
        AppUtils.getInstance().logMessage("-------------------------------------==" + thumbUrls);
        // The extra is read as SupermarketSendBean.DataBean; a missing extra leaves existingData
        // null and the form in publish mode.
        existingData = (SupermarketSendBean.DataBean) getIntent().getSerializableExtra("list");
        bitmaps = new ArrayList<>();
        // The key "text" of each option map is shown in the item layout's spinner_text view.
        String fromKeys[] = new String[]{"text"};
        int toViewIds[] = new int[]{R.id.spinner_text};

        TextView titleView = (TextView) findViewById(R.id.header_title_text);
        if (existingData != null) {
            titleView.setText(editTitle);
        } else {
            titleView.setText(publishTitle);
        }

        nameEdit = (EditText) findViewById(R.id.supermarket_send_txt1_edit);
        fixtureSpinner = (Spinner) findViewById(R.id.supermarket_send_txt3_spinner);
        housetypeSpinner = (Spinner) findViewById(R.id.supermarket_send_txt4_spinner);
        buildAreaEdit = (EditText) findViewById(R.id.supermarket_send_txt5_edit);
        // Limits the keyboard to digits and a decimal point.
        buildAreaEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 面积最多保留两位小数
        buildAreaEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading "." typed into an empty field is replaced by "0.", so the value never
                // starts with the point.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // decimalPart includes the point, so length 3 means two decimals are already
                // present: for "12.34" the part is ".34" and any further insertion is rejected by
                // returning "", while "12.3" gives ".3" and input is accepted. Returning null
                // keeps the typed text unchanged.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String decimalPart = dest.toString().substring(index);
                    if (decimalPart.length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        floorSpinner = (Spinner) findViewById(R.id.supermarket_send_txt6_spinner);
        orientationSpinner = (Spinner) findViewById(R.id.supermarket_send_txt7_spinner);
        addressEdit = (EditText) findViewById(R.id.supermarket_send_txt11_edit);

        provinceSpinner = (Spinner) findViewById(R.id.supermarket_send_txt12_spinner);
        citySpinner = (Spinner) findViewById(R.id.supermarket_send_txt13_spinner);
        areaSpinner = (Spinner) findViewById(R.id.supermarket_send_txt14_spinner);

        priceEdit = (EditText) findViewById(R.id.supermarket_send_txt8_edit);
        ownerNameEdit = (EditText) findViewById(R.id.supermarket_send_txt9_edit);
        phoneEdit = (EditText) findViewById(R.id.supermarket_send_txt10_edit);
        descEdit = (EditText) findViewById(R.id.supermarket_send_txt15_edit);
        descCountView = (TextView) findViewById(R.id.supermarket_send_txt15_name);
        uploadBtn0 = (Button) findViewById(R.id.supermarket_upload_img0_btn);
        uploadBtn1 = (Button) findViewById(R.id.supermarket_upload_img1_btn);
        uploadBtn2 = (Button) findViewById(R.id.supermarket_upload_img2_btn);
        uploadBtn3 = (Button) findViewById(R.id.supermarket_upload_img3_btn);
        uploadBtn4 = (Button) findViewById(R.id.supermarket_upload_img4_btn);
        uploadBtn5 = (Button) findViewById(R.id.supermarket_upload_img5_btn);
        uploadBtn6 = (Button) findViewById(R.id.supermarket_upload_img6_btn);
        uploadBtn7 = (Button) findViewById(R.id.supermarket_upload_img7_btn);

        submitBtn = (Button) findViewById(R.id.supermarket_send_submit);


        // 绑定数据
        fixtureSpinner.setAdapter(new SimpleAdapter(this, fixtureOptions(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        housetypeSpinner.setAdapter(new SimpleAdapter(this, housetypeOptions(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        floorSpinner.setAdapter(new SimpleAdapter(this, floorOptions(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        orientationSpinner.setAdapter(new SimpleAdapter(this, orientationOptions(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        // Must run before the province adapter is built, because it creates provinceNames.
        loadProvinces();
        provinceSpinner.setAdapter(new ArrayAdapter(this, R.layout.supermarket_spinner_item, provinceNames));

        // Edit mode: every field is set from the listing before initListener attaches the
        // listeners and watchers.
        if (existingData != null) {
            nameEdit.setText(existingData.getName());
            // Each selection loop compares option texts with the saved value; without a break the
            // last match wins, and with no match the spinner stays on its first item.
            List<Map<String, Object>> fixtureRows = fixtureOptions();
            for (int i = 0; i < fixtureRows.size(); i++) {
                String tex = fixtureRows.get(i).get("text") + "";
                if (tex.equals(existingData.getFixture())) {
                    fixtureSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + tex);
                }
            }
            List<Map<String, Object>> housetypeRows = housetypeOptions();
            for (int i = 0; i < housetypeRows.size(); i++) {
                String tex = housetypeRows.get(i).get("text") + "";
                // Only the first four characters of the saved housetype are compared, as every
                // option is four characters long; the saved value therefore needs at least four
                // characters.
                if (tex.equals(existingData.getHousetype().substring(0, 4))) {
                    housetypeSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + tex);
                }
            }
            buildAreaEdit.setText(existingData.getBuildarea());

            List<Map<String, Object>> floorRows = floorOptions();
            for (int i = 0; i < floorRows.size(); i++) {
                String tex = floorRows.get(i).get("text") + "";
                if (tex.equals(existingData.getFloor())) {
                    floorSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + tex);
                }
            }
            List<Map<String, Object>> orientationRows = orientationOptions();
            for (int i = 0; i < orientationRows.size(); i++) {
                String tex = orientationRows.get(i).get("text") + "";
                if (tex.equals(existingData.getCx())) {
                    orientationSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + tex);
                }
            }

            // Set before the province is selected so that the first city and area callbacks of the
            // resulting cascade move those spinners to the saved city and area.
            cityPending = true;
            areaPending = true;
            for (int i = 0; i < provinceNames.size(); i++) {
                if (provinceNames.get(i).equals(existingData.getProvince())) {
                    provinceSpinner.setSelection(i);
                }
            }
            addressEdit.setText(existingData.getAddress());
            priceEdit.setText(existingData.getPrice());
            ownerNameEdit.setText(existingData.getUname());
            phoneEdit.setText(existingData.getPhone());
            descEdit.setText(existingData.getDesc());

            // The description watcher is not attached yet, so the remaining-count label is worked
            // out here the same way: a 40-character description shows "215" in red.
            int size = descEdit.getText().toString().length();
            if (size <= 255) {
                descCountView.setText(255 - size + "");
                int numberSpace = Integer.parseInt(descCountView.getText().toString().trim());
                if (numberSpace < (255)) {
                    descCountView.setTextColor(Color.parseColor("#c7000b"));
                } else {
                    descCountView.setTextColor(Color.parseColor("#000000"));
                }
                lastDesc = descEdit.getText().toString().trim();
            }


            // The saved URL lists are passed on when an upload screen is reopened and are sent
            // again on submit unless replaced.
            thumbUrls = existingData.getThumb_url();
            picClass1Urls = existingData.getPicclass1();
            picClass2Urls = existingData.getPicclass2();
            picClass3Urls = existingData.getPicclass3();
            picClass4Urls = existingData.getPicclass4();
            picClass5Urls = existingData.getPicclass5();
            picClass6Urls = existingData.getPicclass6();
            picClass7Urls = existingData.getPicclass7();

        }


        // Only these text fields take part in updateSubmitState and in the blank-field check of
        // the submit button.
        requiredEdits = new ArrayList<>();
        requiredEdits.add(nameEdit);
        requiredEdits.add(buildAreaEdit);
        requiredEdits.add(addressEdit);
        requiredEdits.add(priceEdit);
        requiredEdits.add(ownerNameEdit);
        requiredEdits.add(phoneEdit);


        // Focus starts on the name field, the first required field.
        requiredEdits.get(0).setFocusable(true);
        requiredEdits.get(0).setFocusableInTouchMode(true);
        requiredEdits.get(0).requestFocus();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so an upload screen closed without a result leaves the
        // stored lists as they are. The result code is not checked.
        if (data != null) {
            int size = 0;
            // Request codes 10250 to 10257 are the ones openUploadImg passes for categories 0 to
            // 7; a returned null list replaces the stored one with null and leaves size at 0.
            if (requestCode == 10250) {// 0
                thumbUrls = data.getStringArrayListExtra("resultUrls");
                if (thumbUrls != null) {
                    size = thumbUrls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls0=" + thumbUrls);
            } else if (requestCode == 10251) {// 1
                picClass1Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass1Urls != null) {
                    size = picClass1Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls1=" + picClass1Urls);
            } else if (requestCode == 10252) {//2
                picClass2Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass2Urls != null) {
                    size = picClass2Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls2=" + picClass2Urls);
            } else if (requestCode == 10253) {//3
                picClass3Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass3Urls != null) {
                    size = picClass3Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls3=" + picClass3Urls);
            } else if (requestCode == 10254) {//4
                picClass4Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass4Urls != null) {
                    size = picClass4Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls4=" + picClass4Urls);
            } else if (requestCode == 10255) {//5
                picClass5Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass5Urls != null) {
                    size = picClass5Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls5=" + picClass5Urls);
            } else if (requestCode == 10256) {//6
                picClass6Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass6Urls != null) {
                    size = picClass6Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls6=" + picClass6Urls);
            } else if (requestCode == 10257) {//7
                picClass7Urls = data.getStringArrayListExtra("resultUrls");
                if (picClass7Urls != null) {
                    size = picClass7Urls.size();
                }
                AppUtils.getInstance().logMessage("resultUrls7=" + picClass7Urls);
            }
            // The toast reports the count and the title sent back by the upload screen, for
            // example "共3张户型图" when three URLs came back for category 3.
            try {
                String title = data.getStringExtra("title");
                AppUtils.getInstance().showToast("共" + size + "张" + title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListener() {

        // Each required field shows a red hint when its keyboard action fires while it is empty;
        // see onEditorAction.
        nameEdit.setOnEditorActionListener(this);
        buildAreaEdit.setOnEditorActionListener(this);
        priceEdit.setOnEditorActionListener(this);
        ownerNameEdit.setOnEditorActionListener(this);
        phoneEdit.setOnEditorActionListener(this);
        addressEdit.setOnEditorActionListener(this);


        // Each button opens the upload screen with its category's current URLs, its request code
        // and its title.
        uploadBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(thumbUrls, 10250, "鸟瞰图");
            }
        });
        uploadBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass1Urls, 10251, "区位图");
            }
        });
        uploadBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass2Urls, 10252, "平面图");
            }
        });

        uploadBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass3Urls, 10253, "户型图");
            }
        });
        uploadBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass4Urls, 10254, "室内客厅图");
            }
        });
        uploadBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass5Urls, 10255, "室内卧室图");
            }
        });
        uploadBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass6Urls, 10256, "室内厨房图");
            }
        });
        uploadBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImg(picClass7Urls, 10257, "室内卫生间图");
            }
        });

        // Any change to a required field recomputes whether the form may be submitted.
        for (EditText text : requiredEdits) {
            text.addTextChangedListener(new TextWatcher() {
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
        // Enforces the 255-character description limit and updates the remaining-count label on
        // every change.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 255 characters shows "0" in red; 256 characters take the else branch.
                int size = descEdit.getText().toString().length();
                if (size <= 255) {
                    descCountView.setText(255 - size + "");
                    int numberSpace = Integer.parseInt(descCountView.getText().toString().trim());
                    if (numberSpace < (255)) {
                        descCountView.setTextColor(Color.parseColor("#c7000b"));
                    } else {
                        descCountView.setTextColor(Color.parseColor("#000000"));
                    }
                    lastDesc = descEdit.getText().toString().trim();
                } else {
                    // Putting back the last accepted text calls this watcher again with a length
                    // within the limit, and the cursor is moved to the end of the restored text.
                    descEdit.setText(lastDesc);
                    descEdit.setSelection(lastDesc.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On touch-down the great-grandparent of the description field and the views above it are
        // asked not to intercept the gesture, so the field's own scrolling keeps the touch;
        // returning false leaves normal handling of the event to the field.
        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        descEdit.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
        // Submit either reports the first blank required field or starts a single upload.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not submittable: the first blank field in requiredEdits order is reported and
                // focused.
                if (!submittable) {
                    for (EditText textView : requiredEdits) {
                        String texts = textView.getText().toString().trim();
                        if (texts.equals("")) {
                            // The label is read from child 0 of the field's parent, so each
                            // required field must sit directly in a LinearLayout whose first child
                            // is its TextView label.
                            LinearLayout parent = (LinearLayout) textView.getParent();
                            TextView label = (TextView) parent.getChildAt(0);
                            String text = label.getText().toString().trim();
                            AppUtils.getInstance().showToast("\"" + text + "\"不能为空");
                            textView.setFocusable(true);
                            textView.setFocusableInTouchMode(true);
                            textView.requestFocus();
                            return;
                        }
                    }
                } else if (!submitting) {
                    submitting = true;
                    new UploadThread().start();
                }
            }
        });
        // The four fixed-option spinners store the text of the chosen item view; they also re-run
        // updateSubmitState, which checks only the text fields.
        fixtureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tx = (TextView) view.findViewById(R.id.spinner_text);
                fixture = tx.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        housetypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tx = (TextView) view.findViewById(R.id.spinner_text);
                housetype = tx.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tx = (TextView) view.findViewById(R.id.spinner_text);
                floor = tx.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tx = (TextView) view.findViewById(R.id.spinner_text);
                orientation = tx.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Choosing a province installs that province's city list on the city spinner, which then
        // reports its own selection and so fills the area spinner in turn.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                province = provinceNames.get(position);
                AppUtils.getInstance().logMessage("provincee = " + province);
                citySpinner.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.supermarket_spinner_item, cityNames.get(position)));
                provinceIndex = position;
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode the first city callback clears the pending flag and moves the
                // selection to the saved city; the rest of this callback still uses the position
                // it was called with, and the callback for the new selection then sets city and
                // the area list again.
                if (existingData != null && cityPending) {
                    cityPending = false;
                    for (int i = 0; i < cityNames.get(provinceIndex).size(); i++) {
                        if (cityNames.get(provinceIndex).get(i).equals(existingData.getCity())) {
                            citySpinner.setSelection(i);
                        }
                    }
                }
                // provinceIndex must already hold the current province, as set by the province
                // listener, for this lookup to match the city adapter.
                city = cityNames.get(provinceIndex).get(position);
                areaSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.supermarket_spinner_item, cityAreaNames.get(provinceIndex).get(position)));
                cityIndex = position;
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same one-time restore as for the city: the first area callback in edit mode
                // moves the selection to the saved area name.
                if (existingData != null && areaPending) {
                    areaPending = false;
                    for (int i = 0; i < cityAreaNames.get(provinceIndex).get(cityIndex).size(); i++) {
                        if (cityAreaNames.get(provinceIndex).get(cityIndex).get(i).equals(existingData.getArea())) {
                            areaSpinner.setSelection(i);
                        }
                    }
                }
                // Uses provinceIndex and cityIndex as set by the two listeners above.
                area = cityAreaNames.get(provinceIndex).get(cityIndex).get(position);
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * The request code is the same value as the "code" extra, so onActivityResult can tell which
     * category the returned URLs belong to; urls may be null when the category has none yet.
     */
    private void openUploadImg(ArrayList<String> urls, int index, String title) {
        Intent intent = new Intent(getApplicationContext(), SupermarketSendUploadImgActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("code", index);
        intent.putExtra("title", title);
        startActivityForResult(intent, index);
    }

    /**
     * Marks an empty field with a red "不能为空" hint when its keyboard action fires; returning false
     * leaves the action unconsumed, so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getText().toString().trim().equals("")) {
            v.setHint("不能为空");
            v.setHintTextColor(Color.parseColor("#FF0000"));
        }

        AppUtils.getInstance().logMessage("event = " + event);
        AppUtils.getInstance().logMessage("v.getImeActionId = " + v.getText());
        AppUtils.getInstance().logMessage("v.getImeOptions = " + v.getImeOptions());
        return false;
    }

    /**
     * Each option builder returns a new list on every call, so the prefill loops in intiView see
     * the same order as the adapters.
     */
    private List<Map<String, Object>> fixtureOptions() {
        List<Map<String, Object>> options = new ArrayList<>();
        options.add(createOption("text", "毛坯"));
        options.add(createOption("text", "简单装修"));
        options.add(createOption("text", "精装修"));
        options.add(createOption("text", "豪华装修"));
        return options;
    }

    private List<Map<String, Object>> housetypeOptions() {
        List<Map<String, Object>> options = new ArrayList<>();
        options.add(createOption("text", "一室一厅"));
        options.add(createOption("text", "二室一厅"));
        options.add(createOption("text", "二室二厅"));
        options.add(createOption("text", "三室一厅"));
        options.add(createOption("text", "三室二厅"));
        options.add(createOption("text", "四室一厅"));
        options.add(createOption("text", "四室二厅"));
        options.add(createOption("text", "五室一厅"));
        options.add(createOption("text", "五室二厅"));
        options.add(createOption("text", "五室三厅"));
        options.add(createOption("text", "六室一厅"));
        options.add(createOption("text", "六室二厅"));
        options.add(createOption("text", "六室三厅"));
        options.add(createOption("text", "七室一厅"));
        options.add(createOption("text", "七室二厅"));
        options.add(createOption("text", "七室三厅"));
        return options;
    }

    /**
     * Builds 29 options, "1层" through "29层"; the loop stops before 30.
     */
    private List<Map<String, Object>> floorOptions() {
        List<Map<String, Object>> options = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            options.add(createOption("text", i + "层"));
        }
        return options;
    }

    private List<Map<String, Object>> orientationOptions() {
        List<Map<String, Object>> options = new ArrayList<>();
        options.add(createOption("text", "北"));
        options.add(createOption("text", "东北"));
        options.add(createOption("text", "东"));
        options.add(createOption("text", "东南"));
        options.add(createOption("text", "南"));
        options.add(createOption("text", "西南"));
        options.add(createOption("text", "西"));
        options.add(createOption("text", "西北"));
        return options;
    }

    /**
     * One-entry map whose key matches the "text" entry in the adapters' from-keys.
     */
    private Map<String, Object> createOption(String key, String value) {
        Map<String, Object> option = new HashMap<>();
        option.put(key, value);
        return option;
    }

    /**
     * Builds the three index-aligned name lists from the bundled list.json: after all whitespace
     * is stripped, Gson maps the text to ProvinceBean and each province, city and area name is
     * copied in order. Whitespace inside names is removed as well.
     */
    private void loadProvinces() {
        String file = HttpUtils.readResource("/assets/list.json");
        file = AppUtils.getInstance().replaceRegex(file, "\\s|\n", "");
        provinceBean = new Gson().fromJson(file, ProvinceBean.class);
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        cityAreaNames = new ArrayList<>();
        for (int i = 0; i < provinceBean.getProvince().size(); i++) {
            ProvinceBean.Province province = provinceBean.getProvince().get(i);
            provinceNames.add(province.getName());
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> areas = new ArrayList<>();
            for (int j = 0; j < province.getCity().size(); j++) {
                ProvinceBean.Province.City city = province.getCity(j);
                cities.add(city.getName());
                ArrayList<String> cityAreas = new ArrayList<>();
                for (int k = 0; k < city.getArea().size(); k++) {
                    cityAreas.add(city.getArea(k));
                }
                areas.add(cityAreas);
            }
            cityNames.add(cities);
            cityAreaNames.add(areas);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so key repeats do not open more dialogs;
        // returning true stops the default back action, and the activity closes only through the
        // dialog's positive button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？")
                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            return true;
        }
        // Every other key, and repeated back events, go to the base handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Submission is allowed only when all six trimmed required text fields are non-empty; filledCount
     * counts the filled fields before the first blank one. Spinner changes also call this, but
     * spinner values never block submission.
     */
    private void updateSubmitState() {
        int filledCount = 0;
        for (EditText textView : requiredEdits) {
            String texts = textView.getText().toString().trim();
            if (texts.equals("")) {
                // The button turns grey at the first blank field and counting stops there.
                submitBtn.setBackgroundResource(R.color.color_666);
                break;
            }
            filledCount++;
        }
        AppUtils.getInstance().logMessage("ie = " + filledCount);
        AppUtils.getInstance().logMessage("textViewArrays = " + requiredEdits.size());
        if (filledCount == requiredEdits.size()) {
            // All six fields are filled, so the button turns red and submission is allowed.
            submitBtn.setBackgroundResource(R.color.color_c7000b);
            submittable = true;
        } else {
            submittable = false;
        }
    }

    /**
     * Joins URLs with "##": ["a", "b", "c"] gives "a##b##c", a single URL is returned as is, and
     * null or empty gives "".
     */
    private String joinUrls(ArrayList<String> list) {
        if (list == null) {
            return "";
        }
        if (list.size() <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                buffer.append(list.get(i));
            } else {
                buffer.append("##"+list.get(i));
            }
        }
        return buffer.toString();
    }

    /**
     * Builds the request from the current form state, posts it and tells success from failure by
     * the reply's status.
     */
    class UploadThread extends BaseThread {
        @Override
        public Message initThread(Message message) {
            String result;
            // LinkedHashMap keeps the parameters in insertion order; the spinner values and
            // province, city and area come from the fields the listeners filled.
            Map<String, String> params = new LinkedHashMap<>();
            // uid comes from loginData, the logged-in account's data.
            params.put("uid", loginData.getData().getId());
            params.put("name", nameEdit.getText().toString().trim());
            params.put("fixture", fixture);
            params.put("housetype", housetype);
            params.put("buildarea", buildAreaEdit.getText().toString().trim());
            params.put("floor", floor);
            params.put("cx", orientation);
            params.put("price", priceEdit.getText().toString().trim());
            params.put("uname", ownerNameEdit.getText().toString().trim());
            params.put("phone", phoneEdit.getText().toString().trim());
            params.put("province", province);
            params.put("city", city);
            params.put("area", area);
            params.put("address", addressEdit.getText().toString().trim());
            params.put("thumb_url", joinUrls(thumbUrls));
            params.put("picclass1", joinUrls(picClass1Urls));
            params.put("picclass2", joinUrls(picClass2Urls));
            params.put("picclass3", joinUrls(picClass3Urls));
            params.put("picclass4", joinUrls(picClass4Urls));
            params.put("picclass5", joinUrls(picClass5Urls));
            params.put("picclass6", joinUrls(picClass6Urls));
            params.put("picclass7", joinUrls(picClass7Urls));
            params.put("desc", descEdit.getText().toString().trim());

            AppUtils.getInstance().logMessage("提交URL = " + params.toString());
            try {
                HttpRequester httpRequester = new HttpRequester();
                // Edit mode adds the listing id and posts to the save URL; publish mode posts to
                // the add URL without an id.
                if (existingData != null) {
                    params.put("id", existingData.getId());
                    result = httpRequester.post(ApiConfig.saveHouseSourceUrl, params, null);
                } else {
                    result = httpRequester.post(ApiConfig.addHouseUrl, params, null);
                }
                AppUtils.getInstance().logMessage("upload " + result);
                // Only a reply whose status is 200 counts as success.
                if (new JSONObject(result).optInt("status") != 200) {
                    if (existingData != null) {
                        AppUtils.getInstance().showToast("编辑失败");
                    } else {
                        AppUtils.getInstance().showToast("发布失败");
                    }
                    // A null message marks the attempt as failed; a non-JSON reply throws in the
                    // JSONObject constructor and is handled by the catch block the same way.
                    message = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = null;
            }
            // After a failure submitting drops back to false so the user can submit again; after
            // success it stays true, so no second upload starts.
            submitting = message != null;
            return message;
        }

        /**
         * Shows the edit or publish success toast and closes the form.
         */
        @Override
        public void initHandler(Message message) {
            if (existingData != null) {
                AppUtils.getInstance().showToast("编辑成功");
            } else {
                AppUtils.getInstance().showToast("发布成功");
            }
            finish();
        }
    }

}
