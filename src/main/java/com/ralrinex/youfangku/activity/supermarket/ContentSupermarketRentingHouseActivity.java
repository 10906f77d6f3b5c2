/*
 * Shows one rental listing passed as JSON text in the intent extra "list". intiView parses it into
 * detail, fills the text views, ticks the feature boxes named in its "setup" field and collects
 * absolute picture URLs. initListener wires the page counter and a dial button that rereads
 * "phone" from detail. initData builds the image pager and a tap-to-open full-screen viewer.
 * pictureUrls is made in intiView and read by both later methods, so intiView must run first. The
 * feature boxes only display state: they cannot be clicked, and this class's onCheckedChanged
 * colours those that get ticked.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 出租房
 */

public class ContentSupermarketRentingHouseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Raw JSON text from the intent, parsed once into detail.
     */
    private String detailJson;
    /**
     * Parsed listing, shared by intiView and the dial button's click handler.
     */
    private JSONObject detail;

    private ViewPager pager;
    private TextView pageIndicator;
    /**
     * Holds full addresses with ApiConfig.baseUrl already prefixed, so initData and the viewer use
     * them unchanged.
     */
    private ArrayList<String> pictureUrls;          // 图片地址
    /**
     * The eight setup boxes in layout order; each box's label is compared against the listing's
     * setup entries.
     */
    private ArrayList<CheckBox> featureCheckBoxes;  // 特征选择框
    /**
     * Entries of the comma-separated "setup" value; the list is created only inside the parse
     * block.
     */
    private ArrayList<String> selectedFeatures;     // 选择的特征
    private List<ImageView> imageViews;
    private Button phoneButton;

    // 查看大图
    private boolean touchDown = false;
    /**
     * Page last selected in the pager, 0 until the first swipe; used as the viewer's opening page.
     */
    private int currentPage;

    @Override
    public int getCCID() {
        return 1048;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.content_supermarkethouse_renting_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void intiView() {
        // Unlike a bean extra, the listing arrives here as a JSON string under the key "list".
        detailJson       = getIntent().getStringExtra("list");
        pager            = (ViewPager) findViewById(R.id.content_ownhouse_grid);
        pageIndicator    = (TextView) findViewById(R.id.content_ownhouse_page);
        TextView titleText = (TextView) findViewById(R.id.content_ownhouse_text0);
        TextView nameText = (TextView) findViewById(R.id.content_ownhouse_text1);
        TextView fixtureText = (TextView) findViewById(R.id.content_ownhouse_text2);
        TextView houseTypeText = (TextView) findViewById(R.id.content_ownhouse_text3);
        TextView buildAreaText = (TextView) findViewById(R.id.content_ownhouse_text4);
        TextView floorText = (TextView) findViewById(R.id.content_ownhouse_text5);
        TextView orientationText = (TextView) findViewById(R.id.content_ownhouse_text6);
        TextView regionText = (TextView) findViewById(R.id.content_ownhouse_text7);
        TextView addressText = (TextView) findViewById(R.id.content_ownhouse_text8);
        TextView rentText = (TextView) findViewById(R.id.content_ownhouse_text9);
        TextView ownerNameText = (TextView) findViewById(R.id.content_ownhouse_text10);
        TextView phoneText = (TextView) findViewById(R.id.content_ownhouse_text11);
        TextView descText = (TextView) findViewById(R.id.content_ownhouse_text12);

        featureCheckBoxes = new ArrayList<>();
        CheckBox cb = (CheckBox) findViewById(R.id.setup_checkbox_1);
        CheckBox cb1 = (CheckBox) findViewById(R.id.setup_checkbox_2);
        CheckBox cb2 = (CheckBox) findViewById(R.id.setup_checkbox_3);
        CheckBox cb3 = (CheckBox) findViewById(R.id.setup_checkbox_4);
        CheckBox cb4 = (CheckBox) findViewById(R.id.setup_checkbox_5);
        CheckBox cb5 = (CheckBox) findViewById(R.id.setup_checkbox_6);
        CheckBox cb6 = (CheckBox) findViewById(R.id.setup_checkbox_7);
        CheckBox cb7 = (CheckBox) findViewById(R.id.setup_checkbox_8);
        featureCheckBoxes.add(cb);
        featureCheckBoxes.add(cb1);
        featureCheckBoxes.add(cb2);
        featureCheckBoxes.add(cb3);
        featureCheckBoxes.add(cb4);
        featureCheckBoxes.add(cb5);
        featureCheckBoxes.add(cb6);
        featureCheckBoxes.add(cb7);
        phoneButton       = (Button) findViewById(R.id.content_ownhouse_phont_btn);

        if(TabUserFragment.avatarBitmap != null){
            ImageView image = (ImageView) findViewById(R.id.imageView4);
            image.setBackground(BitmapUtil.bitmapToDrawable(TabUserFragment.avatarBitmap));
        }

        // getString throws for a missing key, which jumps to the catch and leaves every later
        // view, and the picture list, unset.
        try {
            detail = new JSONObject(detailJson);
            String setups = detail.getString("setup");
            selectedFeatures = new ArrayList<>();
            // The length check matters because splitting "" yields one empty entry. Example: "a,b"
            // gives entries a and b; the split pieces are compared as they are, and only the box
            // labels are trimmed.
            if(setups.length() > 0){
                for(String str : setups.split(","))
                    selectedFeatures.add(str);
            }
            // The listener is attached before setChecked, so a ticked box is restyled at once;
            // boxes never ticked keep their layout styling, since the callback fires only on a
            // change.
            for(CheckBox checkBox : featureCheckBoxes){
                checkBox.setOnCheckedChangeListener(this);
                // Not clickable, so the ticks always show what the listing declares.
                checkBox.setClickable(false);
                for(String str : selectedFeatures)
                    if(checkBox.getText().toString().trim().equals(str))
                        checkBox.setChecked(true);
            }

            titleText.setText(detail.getString("name"));
            nameText.setText(detail.getString("name"));
            fixtureText.setText(detail.getString("fixture"));
            houseTypeText.setText(detail.getString("housetype"));
            // Area gets a square-metre suffix, e.g. 60 becomes "60m²".
            buildAreaText.setText(detail.getString("buildarea") + "m\u00B2");
            floorText.setText(detail.getString("floor"));
            orientationText.setText(detail.getString("cx"));
            regionText.setText(detail.getString("province") + " - " + detail.getString("city") + " - " + detail.getString("area"));
            addressText.setText(detail.getString("address"));
            // Rent goes through extractNumber and gets a per-month suffix.
            rentText.setText(AppUtils.getInstance().extractNumber(detail.getString("rent")) + "/月");
            ownerNameText.setText(detail.getString("uname"));
            phoneText.setText(detail.getString("phone"));
            descText.setText(detail.getString("desc"));

            // Prefixing here means pictureUrls already holds full addresses for both the image
            // loader and the viewer.
            JSONArray thumb_url = detail.getJSONArray("thumb_url");
            pictureUrls = new ArrayList<>();
            for(int index = 0; index < thumb_url.length(); index++)
                pictureUrls.add(ApiConfig.baseUrl + thumb_url.getString(index));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the list is never created when parsing fails early
        if(pictureUrls == null)
            pictureUrls = new ArrayList<>();
        // An empty or missing picture list still gets one "" page, so the pager has a page and the
        // counter shows 1/1.
        if(pictureUrls.size() == 0)
            pictureUrls.add("");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked boxes get the color_c7000b background with color_fff text; unchecked ones get
        // color_eee with color_999.
        compoundButton.setBackgroundResource(isChecked ? R.color.color_c7000b : R.color.color_eee);
        compoundButton.setTextColor(getResources().getColor(isChecked ? R.color.color_fff : R.color.color_999));
    }

    @Override
    protected void initListener() {

        // Counter starts at page 1 of N, matching the pager's initial page 0.
        pageIndicator.setText("1/" + pictureUrls.size());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The +1 turns the 0-based index into the shown page number: index 0 of 3 pictures
                // shows "1/3".
                pageIndicator.setText(position + 1 + "/" + pictureUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 直拨
                Intent intent = null;
                try {
                    // The phone is reread from detail; if the key is missing, intent stays null
                    // and the click does nothing.
                    intent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + detail.getString("phone")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (intent == null)
                    return;
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call; NEW_TASK starts it in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // One ImageView per URL is created up front and reused by the adapter for the screen's
        // lifetime.
        imageViews = new ArrayList<>();
        for (int i = 0; i < pictureUrls.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setBackgroundResource(R.drawable.none);
            //异步加载网络图片
            x.image().bind(imageView, pictureUrls.get(i));
            imageViews.add(imageView);
        }
        AppUtils.getInstance().logMessage("thumb_url.size() = " + pictureUrls.size());
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() { return pictureUrls.size();}

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check
                // matches them.
                return view == object;
            }

            // 实例化item
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Detaches the cached view only; it is re-added with its image if the page is
                // shown again.
                container.removeView(imageViews.get(position));
            }
        });

        // A second listener alongside the counter's; it only records the page for the viewer.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageSelected(int position) {
                currentPage = position;
            }
            @Override public void onPageScrollStateChanged(int state) {}
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tap detection: ACTION_DOWN arms the flag, any ACTION_MOVE disarms it, and
                // ACTION_UP opens the viewer only while still armed, so a swipe does not open it.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchDown = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchDown) {
                            // Only the URLs and the start page are passed, with no titles;
                            // currentPage matches the index in pictureUrls because the pager shows
                            // the same list.
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(pictureUrls)
                                    .setPosition(currentPage)
                                    .setDownloadPath("pictureviewer")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlacrHolder(R.drawable.none)
                                    .build();
                            ImagePagerActivity.startActivity(currentActivity, config);
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping keeps working
                // alongside the tap check.
                return false;
            }
        });
    }
}
