/*
 * Lets an owner publish a new house listing or edit an existing one, depending on whether the
 * launching intent carries a listing under "list". intiView builds the form and, in edit mode,
 * fills it from that listing. initListener then wires validation, the cascading province, city and
 * area spinners, image picking and submission; it walks requiredFields, which intiView creates, so
 * intiView has to run first. Picked images go through UploadImagesThread, which uploads them and
 * appends the returned server paths to imageUrls. SubmitHouseThread later posts every form value
 * plus those paths joined by "##". The bitmaps and imageUrls lists, the chosen spinner texts and
 * the formValid and submitting flags are the state these parts share.
 */
package com.ralrinex.youfangku.activity.owner;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.OwnerSendBean;
import com.ralrinex.youfangku.bean.ProvinceBean;
import com.ralrinex.youfangku.bean.UpLoadBean;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.HttpRequester;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Implements OnEditorActionListener so the seven text fields can share one editor-action handler,
 * registered in initListener.
 */
public class OwnerSendActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private EditText nameEdit;
    private EditText ldnumberEdit;
    private Spinner houseTypeSpinner;
    private EditText buildAreaEdit;
    private Spinner floorSpinner;
    private Spinner orientationSpinner;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private EditText priceEdit;
    private EditText ownerNameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private Button submitButton;
    private TextView addImageButton;
    private RecyclerView imageRecycler;

    /**
     * The seven text fields that must be non-blank before submitting; their order decides which
     * blank field is reported and focused first.
     */
    private List<EditText> requiredFields;
    /**
     * Non-null only in edit mode; it supplies the initial form values and its id makes the submit
     * go to the save endpoint instead of the add endpoint.
     */
    private OwnerSendBean.DataBean house;
    private String publishTitle = "发布房源";
    private String editTitle = "编辑房源";
    /**
     * Text of the current selection in each spinner, kept by the selection listeners and read by
     * SubmitHouseThread; each is null until its spinner has reported a selection.
     */
    private String houseType, floor, orientation, selectedProvince, city, area;
    /**
     * True only when every required text field is non-blank, as last computed by
     * updateSubmitState; the submit click reads it to choose between reporting a blank field and
     * submitting.
     */
    private Boolean formValid = false;
    // 提交进行中：再次点击不再重复提交，失败后才可重新提交
    private volatile boolean submitting = false;
    /**
     * Images shown in the recycler, in display order; its size enforces the limit of five, and an
     * index here is meant to match the same index in imageUrls.
     */
    private List<Bitmap> bitmaps;
    /**
     * Result of the last album pick, read by UploadImagesThread once it starts.
     */
    private ArrayList<AlbumFile> selectedAlbumFiles;
    private ImageBaseAdapter imageAdapter;
    private AlertDialog dialog;

    /**
     * Parsed province data; the three name lists below are built from it in parallel.
     */
    private ProvinceBean provinceData;
    private List<String> provinceNames;
    /**
     * cityNames.get(p) holds the cities of province p; areaNames.get(p).get(c) holds the areas of
     * city c in province p, so the same indexes address both lists.
     */
    private List<ArrayList<String>> cityNames;
    private List<ArrayList<ArrayList<String>>> areaNames;
    /**
     * Positions of the current province and city, kept so the city and area listeners can index
     * the nested lists.
     */
    private int provinceIndex, cityIndex;
    /**
     * One-shot flags set in edit mode: restoring makes the city listener jump once to the stored
     * city, restored does the same for the area listener.
     */
    private boolean restoring = false;
    private boolean restored = false;

    @Override
    public int getCCID() {
        return 1036;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.owner_send_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    /**
     * Finds the views, fills the spinners and, in edit mode, copies the listing into the form and
     * loads its existing images.
     */
    @Override
    protected void intiView() {
        // getSerializableExtra returns null when no listing was passed, which selects publish mode
        // everywhere below.
        house = (OwnerSendBean.DataBean) this.getIntent().getSerializableExtra("list");
        bitmaps = new ArrayList<>();

        TextView title = findViewById(R.id.header_title_text);
        if (house != null) {
            title.setText(editTitle);
        } else {
            title.setText(publishTitle);
        }

        nameEdit = findViewById(R.id.supermarket_send_txt1_edit);
        ldnumberEdit = findViewById(R.id.supermarket_send_txt3_edit);
        houseTypeSpinner = findViewById(R.id.supermarket_send_txt4_spinner);
        buildAreaEdit = findViewById(R.id.supermarket_send_txt5_edit);
        // Number keyboard that also allows a decimal point.
        buildAreaEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        buildAreaEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned d, int dstart, int dend) {
                // A leading "." typed into an empty field becomes "0.", e.g. typing "." into ""
                // leaves "0.".
                if (src.equals(".") && d.toString().length() == 0) {
                    return "0.";
                }
                // Once the text has a dot followed by two characters, e.g. "12.34" where ".34" has
                // length 3, any new input is replaced by "" and dropped; the check looks only at
                // the existing text, not at where the input goes.
                if (d.toString().contains(".")) {
                    int index = d.toString().indexOf(".");
                    if (d.toString().substring(index).length() == 3) {
                        return "";
                    }
                }
                // null keeps the input unchanged.
                return null;
            }
        }});
        floorSpinner = findViewById(R.id.supermarket_send_txt6_spinner);
        orientationSpinner = findViewById(R.id.supermarket_send_txt7_spinner);
        addressEdit = findViewById(R.id.supermarket_send_txt11_edit);
        provinceSpinner = findViewById(R.id.supermarket_send_txt12_spinner);
        citySpinner = findViewById(R.id.supermarket_send_txt13_spinner);
        areaSpinner = findViewById(R.id.supermarket_send_txt14_spinner);
        priceEdit = findViewById(R.id.supermarket_send_txt8_edit);
        ownerNameEdit = findViewById(R.id.supermarket_send_txt9_edit);
        phoneEdit = findViewById(R.id.supermarket_send_txt10_edit);
        imageRecycler = findViewById(R.id.supermarket_send_images_recycler);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(mLinearLayoutManager);
        addImageButton = findViewById(R.id.supermarket_send_images_jia);
        submitButton = findViewById(R.id.supermarket_send_submit);

        // Each spinner row is a map whose "text" value is bound to R.id.spinner_text, which is
        // where the selection listeners read the chosen text back.
        String[] fromKeys = {"text"};
        int[] toViewIds = {R.id.spinner_text};
        houseTypeSpinner.setAdapter(new SimpleAdapter(this, houseTypeItems(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        floorSpinner.setAdapter(new SimpleAdapter(this, floorItems(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));
        orientationSpinner.setAdapter(new SimpleAdapter(this, orientationItems(), R.layout.supermarket_send_spinner_item, fromKeys, toViewIds));

        // Must come before the province adapter is set, because it is what creates provinceNames.
        loadProvinces();
        provinceSpinner.setAdapter(new ArrayAdapter(this, R.layout.supermarket_spinner_item, provinceNames));

        if (house != null) {
            nameEdit.setText(house.getName());
            ldnumberEdit.setText(house.getLdnumber());

            // The stored house type is matched on its first four characters, e.g. a stored value
            // starting "三室二厅" selects index 4.
            List<Map<String, Object>> houseTypes = houseTypeItems();
            for (int i = 0; i < houseTypes.size(); i++) {
                String name = (String) houseTypes.get(i).get("text");
                if (name.equals(house.getHousetype().substring(0, 4))) {
                    houseTypeSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + name);
                }
            }
            buildAreaEdit.setText(house.getBuild_area());

            // Floor and orientation are matched on the whole stored string.
            List<Map<String, Object>> floors = floorItems();
            for (int i = 0; i < floors.size(); i++) {
                String name = (String) floors.get(i).get("text");
                if (name.equals(house.getFloor())) {
                    floorSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + name);
                }
            }

            List<Map<String, Object>> orientations = orientationItems();
            for (int i = 0; i < orientations.size(); i++) {
                String name = (String) orientations.get(i).get("text");
                if (name.equals(house.getOrientate())) {
                    orientationSpinner.setSelection(i);
                    AppUtils.getInstance().logMessage("tex =========== = " + name);
                }
            }

            // Both flags are raised before the province is selected, so the city and area
            // listeners fired by the cascade restore the stored values once.
            restoring = true;
            restored = true;

            // Selecting the province also fires the province listener. That listener swaps in a
            // fresh city adapter for that province, and the city and area listeners then select
            // the stored city and area.
            for (int i = 0; i < provinceNames.size(); i++) {
                if (provinceNames.get(i).equals(house.getShr_province())) {
                    provinceSpinner.setSelection(i);
                }
            }

            addressEdit.setText(house.getAddress());
            priceEdit.setText(house.getTotal_price());
            ownerNameEdit.setText(house.getUname());
            phoneEdit.setText(house.getHuzhu_phone());
            // A list whose first entry is "" is treated as having no images.
            final List<String> bitmapUrls = house.getThumb_url();
            if (bitmapUrls.size() > 0) {
                if (!bitmapUrls.get(0).equals("")) {
                    for (int i = 0; i < bitmapUrls.size(); i++) {
                        // One placeholder per URL, so positions exist before any download finishes
                        // and each result can replace its own slot.
                        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.none));
                    }
                    imageAdapter = new ImageBaseAdapter(OwnerSendActivity.this, bitmaps);
                    imageRecycler.setAdapter(imageAdapter);
                    for (int i = 0; i < bitmapUrls.size(); i++) {
                        String url = bitmapUrls.get(i);
                        final int index = i;
                        // Downloads run asynchronously; errors and cancellations leave the
                        // placeholder in place.
                        x.image().loadDrawable(ApiConfig.baseUrl + url, null, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                showDrawable(drawable);
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            public void showDrawable(Drawable drawable) {
                                // index is captured per loop pass, so each drawable replaces the
                                // placeholder at its own position regardless of the order in which
                                // downloads finish.
                                imageAdapter.replaceBitmap(index, BitmapUtil.drawableToBitmap(drawable));
                            }
                        });
                        // The stored path also goes into imageUrls, so the listing's images are
                        // sent again in thumb_url unless removed.
                        loadImageUrls(url);
                    }

                    // Removing an image drops the same position from bitmaps and imageUrls, which
                    // keeps the two lists aligned by index.
                    imageAdapter.setOnRemoveClickListener(new ImageBaseAdapter.OnRemoveListener() {
                        @Override
                        public void onRemove(int i) {
                            bitmaps.remove(i);
                            imageUrls.remove(i);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            AppUtils.getInstance().logMessage("编辑url = " + joinImageUrls());
        }
        // Order matters: it is the order in which blank fields are reported on submit.
        requiredFields = new ArrayList<>();
        requiredFields.add(nameEdit);
        requiredFields.add(ldnumberEdit);
        requiredFields.add(buildAreaEdit);
        requiredFields.add(addressEdit);
        requiredFields.add(priceEdit);
        requiredFields.add(ownerNameEdit);
        requiredFields.add(phoneEdit);

        // Starts with the cursor in the first field.
        requiredFields.get(0).setFocusable(true);
        requiredFields.get(0).setFocusableInTouchMode(true);
        requiredFields.get(0).requestFocus();
    }

    /**
     * Wires text, spinner, image and submit handlers; requiredFields must already exist.
     */
    @Override
    protected void initListener() {
        nameEdit.setOnEditorActionListener(OwnerSendActivity.this);
        ldnumberEdit.setOnEditorActionListener(OwnerSendActivity.this);
        buildAreaEdit.setOnEditorActionListener(OwnerSendActivity.this);
        priceEdit.setOnEditorActionListener(OwnerSendActivity.this);
        ownerNameEdit.setOnEditorActionListener(OwnerSendActivity.this);
        phoneEdit.setOnEditorActionListener(OwnerSendActivity.this);
        addressEdit.setOnEditorActionListener(OwnerSendActivity.this);

        // Every edit re-runs the validity check, so formValid and the button colour follow the
        // text as it is typed.
        for (EditText textEdit : requiredFields) {
            textEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    updateSubmitState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the form is invalid, the click only reports the first blank field in
                // requiredFields order and moves focus to it.
                if (!formValid) {
                    for (EditText textEdit : requiredFields) {
                        if (textEdit.getText().toString().trim().equals("")) {
                            // The field label is taken as the first child of the field's parent
                            // LinearLayout, so the toast quotes the label shown on screen.
                            LinearLayout linearLayout = (LinearLayout) textEdit.getParent();
                            TextView textView = (TextView) linearLayout.getChildAt(0);
                            AppUtils.getInstance().showToast("\"" + textView.getText().toString().trim() + "\"不能为空");
                            textEdit.setFocusable(true);
                            textEdit.setFocusableInTouchMode(true);
                            textEdit.requestFocus();
                            return;
                        }
                    }
                } else if (!submitting) {
                    submitting = true;
                    new SubmitHouseThread().start();
                }
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches allow at most 5 images in total; e.g. with 2 already shown the
                // picker allows 3 more, and with 5 only a toast appears.
                if (house != null) {
                    if (bitmaps.size() >= 5) {
                        AppUtils.getInstance().showToast("图片最多上传5张");
                    } else {
                        int selectNum = 5;
                        if (bitmaps.size() > 0) {
                            selectNum = 5 - bitmaps.size();
                        }
                        pickImages(selectNum);
                    }
                } else {
                    if (bitmaps.size() >= 5) {
                        AppUtils.getInstance().showToast("图片最多上传5张");
                    } else {
                        pickImages(5 - bitmaps.size());
                    }
                }
            }
        });

        houseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the text from the row view built by the SimpleAdapter rather than from the
                // item map.
                TextView tv = (TextView) view.findViewById(R.id.spinner_text);
                houseType = tv.getText().toString().trim();
                // Spinner choices do not affect formValid; the call only refreshes the button
                // state.
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.spinner_text);
                floor = tv.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.spinner_text);
                orientation = tv.getText().toString().trim();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replacing the city adapter makes the city spinner report a selection again,
                // which in turn replaces the area adapter, so one province change cascades down to
                // area.
                selectedProvince = provinceNames.get(position);
                AppUtils.getInstance().logMessage("provincee = " + selectedProvince);

                citySpinner.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.supermarket_spinner_item, cityNames.get(position)));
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
                // In edit mode the stored city is selected once; setSelection fires this listener
                // again with its position.
                if (restoring) {
                    restoring = false;
                    // indexOf gives -1 when the stored city is not in this province's list, and
                    // Math.max turns that into 0, the first city.
                    citySpinner.setSelection(Math.max(0, cityNames.get(provinceIndex).indexOf(house.getShr_city())));
                }
                // The current call still uses its own position; the stored city is applied when
                // setSelection fires the listener again.
                city = cityNames.get(provinceIndex).get(position);
                // Swapping the area adapter for the chosen city triggers the area listener.
                areaSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.supermarket_spinner_item, areaNames.get(provinceIndex).get(position)));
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
                // In edit mode the stored area is selected once, in the same way.
                if (restored) {
                    restored = false;
                    // As for the city, a stored area missing from the list falls back to position
                    // 0.
                    areaSpinner.setSelection(Math.max(0, areaNames.get(provinceIndex).get(cityIndex).indexOf(house.getShr_area())));
                }
                // Both provinceIndex and cityIndex are needed to reach the area list, so the city
                // listener must have run for the current city.
                area = areaNames.get(provinceIndex).get(cityIndex).get(position);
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

    /**
     * Called for the IME action of any of the seven text fields.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A blank field gets a red "不能为空" hint as a prompt; the hint is visible only while the
        // field stays empty.
        if (v.getText().toString().trim().equals("")) {
            v.setHint("不能为空");
            v.setHintTextColor(Color.parseColor("#c7000b"));
        }
        AppUtils.getInstance().logMessage("event = " + event);
        AppUtils.getInstance().logMessage("v.getImeActionId = " + v.getText());
        AppUtils.getInstance().logMessage("v.getImeOptions = " + v.getImeOptions());
        // Returning false leaves the action unconsumed, so the keyboard's default behaviour, such
        // as moving to the next field, still happens.
        return false;
    }

    /**
     * Fixed house-type options; the edit-mode restore compares the stored type with these texts.
     */
    private List<Map<String, Object>> houseTypeItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(createItem("text", "一室一厅"));
        list.add(createItem("text", "二室一厅"));
        list.add(createItem("text", "二室二厅"));
        list.add(createItem("text", "三室一厅"));
        list.add(createItem("text", "三室二厅"));
        list.add(createItem("text", "四室一厅"));
        list.add(createItem("text", "四室二厅"));
        list.add(createItem("text", "五室一厅"));
        list.add(createItem("text", "五室二厅"));
        list.add(createItem("text", "五室三厅"));
        list.add(createItem("text", "六室一厅"));
        list.add(createItem("text", "六室二厅"));
        list.add(createItem("text", "六室三厅"));
        list.add(createItem("text", "七室一厅"));
        list.add(createItem("text", "七室二厅"));
        list.add(createItem("text", "七室三厅"));
        return list;
    }

    /**
     * Floors 1 to 29 as display text; the selected text itself is what gets submitted as "floor".
     */
    private List<Map<String, Object>> floorItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(createItem("text", "1层"));
        list.add(createItem("text", "2层"));
        list.add(createItem("text", "3层"));
        list.add(createItem("text", "4层"));
        list.add(createItem("text", "5层"));
        list.add(createItem("text", "6层"));
        list.add(createItem("text", "7层"));
        list.add(createItem("text", "8层"));
        list.add(createItem("text", "9层"));
        list.add(createItem("text", "10层"));
        list.add(createItem("text", "11层"));
        list.add(createItem("text", "12层"));
        list.add(createItem("text", "13层"));
        list.add(createItem("text", "14层"));
        list.add(createItem("text", "15层"));
        list.add(createItem("text", "16层"));
        list.add(createItem("text", "17层"));
        list.add(createItem("text", "18层"));
        list.add(createItem("text", "19层"));
        list.add(createItem("text", "20层"));
        list.add(createItem("text", "21层"));
        list.add(createItem("text", "22层"));
        list.add(createItem("text", "23层"));
        list.add(createItem("text", "24层"));
        list.add(createItem("text", "25层"));
        list.add(createItem("text", "26层"));
        list.add(createItem("text", "27层"));
        list.add(createItem("text", "28层"));
        list.add(createItem("text", "29层"));
        return list;
    }

    /**
     * Eight compass directions; the selected text is submitted as "cx".
     */
    private List<Map<String, Object>> orientationItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(createItem("text", "北"));
        list.add(createItem("text", "东北"));
        list.add(createItem("text", "东"));
        list.add(createItem("text", "东南"));
        list.add(createItem("text", "南"));
        list.add(createItem("text", "西南"));
        list.add(createItem("text", "西"));
        list.add(createItem("text", "西北"));
        return list;
    }


    /**
     * 加载文件中的省市区数据
     */
    private void loadProvinces() {
        // The bundled region JSON is read and stripped of all whitespace and newlines before
        // parsing.
        String json = HttpUtils.readResource("/assets/list.json");
        json = AppUtils.getInstance().replaceRegex(json, "\\s|\n", "");
        provinceData = new Gson().fromJson(json, ProvinceBean.class);

        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        areaNames = new ArrayList<>();
        // Builds the three parallel lists so that indexes i, j and k name the same province, city
        // and area in provinceNames, cityNames and areaNames.
        for (int i = 0; i < provinceData.getProvince().size(); i++) {
            ProvinceBean.Province province = provinceData.getProvince().get(i);
            provinceNames.add(province.getName());

            ArrayList<String> provinceCities = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceAreas = new ArrayList<>();
            for (int j = 0; j < province.getCity().size(); j++) {
                ProvinceBean.Province.City city = province.getCity(j);
                provinceCities.add(city.getName());

                ArrayList<String> cityAreas = new ArrayList<>();
                for (int k = 0; k < city.getArea().size(); k++) {
                    cityAreas.add(city.getArea(k));
                }
                provinceAreas.add(cityAreas);
            }
            cityNames.add(provinceCities);
            areaNames.add(provinceAreas);
        }
    }


    /**
     * Wraps one value in a single-entry map in the form SimpleAdapter needs.
     */
    private Map<String, Object> createItem(String key, String value) {
        Map<String, Object> item = new HashMap<>();
        item.put(key, value);
        return item;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; held-key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？")
                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.cancel();
                        }
                    })
                    .show();
            // Consuming the key keeps the activity open until the user confirms leaving in the
            // dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recomputes formValid from the required text fields and colours the submit button to match.
     */
    private void updateSubmitState() {
        int filledCount = 0;
        // Counts filled fields from the front and stops at the first blank one, so filledCount
        // equals the list size only when all seven are non-blank; e.g. a blank third field gives
        // 2.
        for (EditText textEdit : requiredFields) {
            if (textEdit.getText().toString().trim().equals("")) {
                submitButton.setBackgroundResource(R.color.color_666);
                break;
            }
            filledCount++;
        }
        AppUtils.getInstance().logMessage("ie = " + filledCount);
        AppUtils.getInstance().logMessage("textViewArrays = " + requiredFields.size());
        // Valid form: highlighted button and formValid true; otherwise the button was greyed in
        // the loop above.
        if (filledCount == requiredFields.size()) {
            submitButton.setBackgroundResource(R.color.color_c7000b);
            formValid = true;
        } else {
            formValid = false;
        }
    }

    /**
     * Opens the album picker for up to size images, with the camera allowed, and starts an upload
     * for whatever is picked.
     */
    private void pickImages(int size) {
        Album.image(OwnerSendActivity.this) // 选择图片。
                .multipleChoice()
                .requestCode(111)
                .camera(true)
                .columnCount(4)
                .selectCount(size)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                        // 保存所选图片并开始上传
                        if (requestCode == 111) {
                            // The picked files are stored in the field because the upload thread
                            // reads them from there, not from a parameter.
                            selectedAlbumFiles = result;
                            new UploadImagesThread().start();
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result) {
                    }
                })
                .start();
    }


    /**
     * Server paths of the images, in the same order as bitmaps; joinImageUrls turns them into the
     * thumb_url value.
     */
    private List<String> imageUrls;

    /**
     * Splits a "##"-joined string and appends each non-empty path; the list is created on first
     * use.
     */
    private void loadImageUrls(String joinedUrls) {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // Empty pieces are skipped, e.g. "##a.jpg" yields only "a.jpg".
        String[] paths = joinedUrls.split("##");
        AppUtils.getInstance().logMessage("split=" + paths.length);
        for (int j = 0; j < paths.length; j++) {
            if (!paths[j].equals("")) {
                imageUrls.add(paths[j]);
            }
        }
        AppUtils.getInstance().logMessage("toString=" + joinImageUrls());
    }

    /**
     * Joins the paths with "##" and no leading or trailing separator, e.g. ["a.jpg", "b.jpg"]
     * gives "a.jpg##b.jpg"; with no list yet the result is "".
     */
    private String joinImageUrls() {
        if (imageUrls == null) {
            return "";
        }
        if (imageUrls.equals("")) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i == 0) {
                sb.append(imageUrls.get(i));
            } else {
                sb.append("##" + imageUrls.get(i));
            }
        }
        AppUtils.getInstance().logMessage("imageUrls=" + imageUrls.size());
        AppUtils.getInstance().logMessage("toString=" + sb.toString());
        return sb.toString();
    }

    /**
     * 发布房源接口
     */
    class SubmitHouseThread extends BaseThread {

        /**
         * Posts the form; a non-null message means success and leads to initHandler, while each
         * failure path resets submitting and returns null.
         */
        @Override
        public Message initThread(Message msg) {
            // A LinkedHashMap keeps the parameters in the order they are put.
            Map<String, String> httpMaps = new LinkedHashMap<>();
            httpMaps.put("uid", loginData.getData().getId());
            httpMaps.put("name", nameEdit.getText().toString().trim());
            httpMaps.put("ldnumber", ldnumberEdit.getText().toString().trim());
            httpMaps.put("housetype", houseType);
            httpMaps.put("buildarea", buildAreaEdit.getText().toString().trim());
            httpMaps.put("floor", floor);
            httpMaps.put("cx", orientation);
            httpMaps.put("price", priceEdit.getText().toString().trim());
            httpMaps.put("uname", ownerNameEdit.getText().toString().trim());
            httpMaps.put("phone", phoneEdit.getText().toString().trim());
            httpMaps.put("province", selectedProvince);
            httpMaps.put("city", city);
            httpMaps.put("area", area);
            httpMaps.put("address", addressEdit.getText().toString().trim());
            // The current image paths, including any kept from the listing in edit mode, go as one
            // "##"-joined string.
            httpMaps.put("thumb_url", joinImageUrls());
            AppUtils.getInstance().logMessage("提交URL = " + httpMaps.toString());
            try {
                String result;
                // Editing adds the listing id and posts to the save endpoint; publishing posts to
                // the add endpoint.
                if (house != null) {
                    httpMaps.put("id", house.getId());
                    result = new HttpRequester().post(ApiConfig.saveSecondHouseUrl, httpMaps, null);
                } else {
                    result = new HttpRequester().post(ApiConfig.addSecondHouseUrl, httpMaps, null);
                }
                AppUtils.getInstance().logMessage("upload " + result);
                // Only a reply whose status is 200 counts as success.
                if (new JSONObject(result).optInt("status") != 200) {
                    if (house != null) {
                        AppUtils.getInstance().showToast("编辑失败");
                    } else {
                        AppUtils.getInstance().showToast("发布失败");
                    }
                    // Resetting the flag lets the user press submit again after a rejected
                    // request.
                    submitting = false;
                    return null;
                }
                return msg;
            } catch (Exception e) {
                e.printStackTrace();
                // Network errors and replies that are not JSON land here and also allow a retry.
                submitting = false;
                return null;
            }
        }

        /**
         * Shows the mode-specific success message and closes the form; submitting is not reset
         * because the activity finishes.
         */
        @Override
        public void initHandler(Message msg) {
            if (house != null) {
                AppUtils.getInstance().showToast("编辑成功");
            } else {
                AppUtils.getInstance().showToast("发布成功");
            }
            finish();
        }
    }

    /**
     * Decodes, scales and compresses the picked images, uploads them in one request, and on
     * success adds them to the display and their returned paths to imageUrls.
     */
    class UploadImagesThread extends BaseThread {
        /**
         * These fields carry the work done in initThread over to initHandler; this bitmaps list
         * holds only the current batch and shadows the activity's list.
         */
        private List<Bitmap> bitmaps;
        private Bitmap bitmap;
        private UpLoadBean upLoadBean;

        @Override
        public Message initThread(Message msg) {
            bitmaps = new ArrayList<>();
            Map<String, Bitmap> imageParts = new LinkedHashMap<>();
            FileInputStream fis = null;
            // i counts every picked file, including ones that fail to open, so part names can skip
            // numbers; e.g. if the second of three files is missing the parts are img1 and img3.
            int i = 0;
            for (AlbumFile albumFile : selectedAlbumFiles) {
                i++;
                try {
                    fis = new FileInputStream(albumFile.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that cannot be opened is left out of the upload.
                    continue;
                }

                bitmap = BitmapFactory.decodeStream(fis);
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int bitmapWidth = bitmap.getWidth();
                // scale is screen width over image width; e.g. a 1080-pixel screen and a
                // 4000-pixel image give 0.27, so the image shrinks to screen width.
                double scale = (double) ScreenMetrics.getInstance().getScreenWidth() / bitmapWidth;
                if (scale < 1) {
                    float sx = (float) scale;
                    float sy = (float) scale;
                    bitmap = BitmapUtil.scaleCompress(bitmap, sx, sy, 20);
                } else {
                    bitmap = BitmapUtil.scaleCompress(bitmap, 1f, 1f, 20);
                }
                bitmaps.add(bitmap);
                // Each image becomes a multipart part named "img" plus its counter.
                imageParts.put("img" + i, bitmap);
            }

            try {
                // Sent with no form fields, only the image parts.
                String result = new HttpRequester().post(ApiConfig.uploadSecondUrl, null, imageParts);
                AppUtils.getInstance().logMessage("上传result  =  " + result);
                // If the request or parsing throws, upLoadBean stays null and initHandler reports
                // the failure.
                upLoadBean = new Gson().fromJson(result, UpLoadBean.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Success is recognised only by this exact message text. On any other message, or
            // when the request or its parsing failed, nothing is added to the lists.
            if (upLoadBean != null && upLoadBean.getMessage().equals("返回成功")) {
                // The batch's bitmaps are appended after any existing ones, preserving the order
                // in which they were picked.
                for (Bitmap bitmap : bitmaps) {
                    OwnerSendActivity.this.bitmaps.add(bitmap);
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        // First images in this activity: the adapter is created here, with the
                        // same remove handler that keeps bitmaps and imageUrls aligned.
                        imageAdapter = new ImageBaseAdapter(getApplicationContext(), OwnerSendActivity.this.bitmaps);
                        imageRecycler.setAdapter(imageAdapter);
                        imageAdapter.setOnRemoveClickListener(new ImageBaseAdapter.OnRemoveListener() {
                            @Override
                            public void onRemove(int i) {
                                OwnerSendActivity.this.bitmaps.remove(i);
                                imageUrls.remove(i);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    updateSubmitState();
                }
                // The returned data is taken as a "##"-joined path string and appended to
                // imageUrls after the earlier paths.
                loadImageUrls(upLoadBean.getData());
                AppUtils.getInstance().showToast("上传成功");
            } else {
                AppUtils.getInstance().showToast("上传失败！请重新上传。");
            }
        }
    }
}
