/*
 * Displays one owner listing passed in the intent as a serialized OwnerSendBean.DataBean: text
 * fields, a paged photo gallery with a page counter, and a dial button. intiView fills the text
 * and builds the relative (thumbUrls) and absolute (fullUrls) photo address lists. initListener
 * and initData then both read thumbUrls, so they depend on intiView having run first. Two page
 * listeners keep the counter text and currentPage in step. A tap on the pager, told apart from a
 * swipe by the touched flag, opens the full-screen picture viewer at currentPage.
 */
package com.ralrinex.youfangku.activity.owner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.OwnerSendBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 业主房源展示
 */
public class ContentOwnerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView pageIndicator;
    private Button phoneButton;

    /**
     * One ImageView per photo, built once in initData and reused by the pager adapter for the same
     * position.
     */
    private List<ImageView> imageViews;
    private List<String> thumbUrls;

    private OwnerSendBean.DataBean ownerData;
    /**
     * Absolute photo addresses (baseUrl plus each relative path), in the same order as thumbUrls,
     * handed to the picture viewer.
     */
    private ArrayList<String> fullUrls;
    /**
     * Index of the page last selected; starts at 0 and is passed to the viewer so it opens on the
     * visible photo.
     */
    private int currentPage;
    /**
     * True between a finger down and up with no move in between, which marks a tap rather than a
     * swipe.
     */
    private boolean touched = false;

    @Override
    public int getCCID() {
        return 1038;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.content_ownhouse_layout;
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
     * 初始化View
     */
    @Override
    protected void intiView() {
        // Reads the "list" extra; a missing extra leaves ownerData null and the next getters
        // throw.
        ownerData = (OwnerSendBean.DataBean) getIntent().getSerializableExtra("list");
        viewPager = findViewById(R.id.content_ownhouse_grid);
        pageIndicator = findViewById(R.id.content_ownhouse_page);
        TextView titleText = findViewById(R.id.content_ownhouse_text0);
        TextView communityText = findViewById(R.id.content_ownhouse_text1);
        TextView buildingNumberText = findViewById(R.id.content_ownhouse_text2);
        TextView houseTypeText = findViewById(R.id.content_ownhouse_text3);
        TextView areaText = findViewById(R.id.content_ownhouse_text4);
        TextView floorText = findViewById(R.id.content_ownhouse_text5);
        TextView orientationText = findViewById(R.id.content_ownhouse_text6);
        TextView regionText = findViewById(R.id.content_ownhouse_text7);
        TextView addressText = findViewById(R.id.content_ownhouse_text8);
        TextView priceText = findViewById(R.id.content_ownhouse_text9);
        TextView ownerText = findViewById(R.id.content_ownhouse_text10);
        TextView phoneText = findViewById(R.id.content_ownhouse_text11);
        phoneButton = findViewById(R.id.content_ownhouse_phont_btn);
        titleText.setText(ownerData.getName());
        communityText.setText(ownerData.getName());
        buildingNumberText.setText(ownerData.getLdnumber());
        houseTypeText.setText(ownerData.getHousetype());
        areaText.setText(ownerData.getBuild_area() + "m\u00b2");
        floorText.setText(ownerData.getFloor());
        orientationText.setText(ownerData.getOrientate());
        regionText.setText(ownerData.getShr_province() + " - " + ownerData.getShr_city() + " - " + ownerData.getShr_area());
        addressText.setText(ownerData.getAddress());
        // The total price is run through extractNumber before the unit suffix is added, so only
        // its numeric part is shown.
        priceText.setText(AppUtils.getInstance().extractNumber(ownerData.getTotal_price()) + "万");
        ownerText.setText(ownerData.getUname());
        phoneText.setText(ownerData.getHuzhu_phone());
        thumbUrls = ownerData.getThumb_url();
        fullUrls = new ArrayList<>();
        for (String url : thumbUrls) {
            fullUrls.add(ApiConfig.baseUrl + url);
        }
    }

    /**
     * 设置事件
     */
    @Override
    protected void initListener() {
        // Pages are shown 1-based: position 0 of 5 photos reads "1/5".
        pageIndicator.setText("1/" + thumbUrls.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setText((position + 1) + "/" + thumbUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // start the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + ownerData.getHuzhu_phone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        imageViews = new ArrayList<>();
        // Each photo is bound through xUtils image loading with the base URL prepended, so it
        // loads asynchronously into its view.
        for (int i = 0; i < thumbUrls.size(); i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.none);
            x.image().bind(iv, ApiConfig.baseUrl + thumbUrls.get(i));
            imageViews.add(iv);
        }

        AppUtils.getInstance().logMessage("thumb_url.size() = " + thumbUrls.size());

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return thumbUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // Adds and returns the prebuilt view for this position; isViewFromObject compares by
            // identity, so the returned key must be that same view.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            // Only removes the view from the pager; the view stays in imageViews and is added
            // again if the page comes back.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews.get(position));
            }
        });

        // Kept apart from the counter listener in initListener; this one only records the page for
        // the viewer.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 点击（未滑动）时打开大图浏览
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        touched = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touched) {
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(fullUrls)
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
                return false;
            }
        });
    }
}
