/*
 * Shows one house listing with a price, read from the intent extra "list". intiView copies its
 * fields into the text views and flattens its picture groups into one path list. initListener
 * wires the page counter and the dial button, and initData builds the image pager and a
 * tap-to-open full-screen viewer. imageUrls is filled in intiView and read by both later methods,
 * so intiView must run before them. The pager, the counter and the viewer all index the same list,
 * so position i is the same picture everywhere.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.SupermarketSendBean;
import com.ralrinex.youfangku.fragment.TabUserFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 套房
 */

public class ContentSupermarketOwnHouseActivity extends BaseActivity {

    /**
     * Listing deserialized from the launching intent; every text view and the dial button read
     * from it.
     */
    private SupermarketSendBean.DataBean houseData;

    private ViewPager pager;
    /**
     * Relative picture paths of all groups, concatenated in fixed group order; never empty after
     * intiView, since a lone "" is added when no group qualifies.
     */
    private List<String> imageUrls;
    private List<ImageView> imageViews;
    private TextView pageIndicator;
    private Button phoneButton;

    // 查看大图
    private boolean touchDown = false;
    /**
     * Same entries as imageUrls with ApiConfig.baseUrl prefixed and in the same order, handed to
     * the full-screen viewer.
     */
    private ArrayList<String> pictureUrls;          // 图片地址
    private ArrayList<String> pictureTitles;        // 图片title
    /**
     * Start index in imageUrls of each titled group, parallel to pictureTitles; the viewer gets
     * the pair so it can label pages by group.
     */
    private ArrayList<Integer> pictureTitlePositions;
    /**
     * Page last selected in the pager, 0 until the first swipe; used as the viewer's opening page.
     */
    private int currentPage;
    @Override
    public int getCCID() {
        return 1027;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.content_supermarkethouse_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    protected void intiView() {
        // The listing is stored under the extra key "list"; all later reads go through this bean.
        houseData = (SupermarketSendBean.DataBean) getIntent().getSerializableExtra("list");
        pager             = (ViewPager) findViewById(R.id.content_ownhouse_grid);
        pageIndicator     = (TextView) findViewById(R.id.content_ownhouse_page);
        TextView titleText = (TextView) findViewById(R.id.content_ownhouse_text0);
        TextView nameText = (TextView) findViewById(R.id.content_ownhouse_text1);
        TextView fixtureText = (TextView) findViewById(R.id.content_ownhouse_text2);
        TextView houseTypeText = (TextView) findViewById(R.id.content_ownhouse_text3);
        TextView buildAreaText = (TextView) findViewById(R.id.content_ownhouse_text4);
        TextView floorText = (TextView) findViewById(R.id.content_ownhouse_text5);
        TextView orientationText = (TextView) findViewById(R.id.content_ownhouse_text6);
        TextView regionText = (TextView) findViewById(R.id.content_ownhouse_text7);
        TextView addressText = (TextView) findViewById(R.id.content_ownhouse_text8);
        TextView priceText = (TextView) findViewById(R.id.content_ownhouse_text9);
        TextView ownerNameText = (TextView) findViewById(R.id.content_ownhouse_text10);
        TextView phoneText = (TextView) findViewById(R.id.content_ownhouse_text11);
        TextView descText = (TextView) findViewById(R.id.content_ownhouse_text12);
        phoneButton       = (Button) findViewById(R.id.content_ownhouse_phont_btn);

        // The avatar is a static bitmap held by TabUserFragment; when it has not been set, the
        // layout's own image is left as it is.
        if(TabUserFragment.avatarBitmap != null){
            ImageView image = (ImageView) findViewById(R.id.imageView4);
            image.setBackground(BitmapUtil.bitmapToDrawable(TabUserFragment.avatarBitmap));
        }

        titleText.setText(houseData.getName());
        nameText.setText(houseData.getName());
        fixtureText.setText(houseData.getFixture());
        houseTypeText.setText(houseData.getHousetype());
        // Area gets a square-metre suffix, e.g. 89 becomes "89m²".
        buildAreaText.setText(houseData.getBuildarea() + "m\u00B2");
        floorText.setText(houseData.getFloor());
        orientationText.setText(houseData.getCx());
        // Region shows province, city and area joined by " - ".
        regionText.setText(houseData.getProvince() + " - " + houseData.getCity() + " - " + houseData.getArea());
        addressText.setText(houseData.getAddress());
        // Price is run through extractNumber before the 万 unit is appended.
        priceText.setText(AppUtils.getInstance().extractNumber(houseData.getPrice()) + "万");
        ownerNameText.setText(houseData.getUname());
        phoneText.setText(houseData.getPhone());
        descText.setText(houseData.getDesc());

        // Groups are appended in this order, so each group's pages follow the previous group's.
        // Example: thumb_url with 2 paths, picclass1 empty and picclass2 with 3 paths give titles
        // 鸟瞰图 and 平面图 at positions 0 and 2, and 5 pages.
        imageUrls = new ArrayList<>();
        addPictureGroup(houseData.getThumb_url(), "鸟瞰图");
        addPictureGroup(houseData.getPicclass1(), "区位图");
        addPictureGroup(houseData.getPicclass2(), "平面图");
        addPictureGroup(houseData.getPicclass3(), "户型图");
        addPictureGroup(houseData.getPicclass4(), "客厅");
        addPictureGroup(houseData.getPicclass5(), "卧室");
        addPictureGroup(houseData.getPicclass6(), "厨房");
        addPictureGroup(houseData.getPicclass7(), "卫生间");
        // With no qualifying group, a single "" keeps the pager at one page and the counter at
        // 1/1; pictureTitles stays empty then.
        if(imageUrls.size() == 0)
            imageUrls.add("");
        // Absolute URLs are built once here for the viewer; initData prefixes the same base itself
        // when loading.
        pictureUrls = new ArrayList<>();
        for(String str : imageUrls)
            pictureUrls.add(ApiConfig.baseUrl + str);
    }

    /**
     * Appends one titled picture group. A group counts only when its list is non-empty and its
     * first entry is not "". A list starting with "" is skipped whole, even if later entries are
     * filled. urls must not be null.
     */
    private void addPictureGroup(ArrayList<String> urls, String title){
        // The title lists start null and are created on the first call; later calls keep appending
        // to them.
        if(pictureTitles == null)
            pictureTitles = new ArrayList<>();
        if(pictureTitlePositions == null)
            pictureTitlePositions = new ArrayList<>();
        if(urls.size() >  0 && !urls.get(0).equals("")){
            pictureTitles.add(title);
            // Recorded before addAll, so it is the index the group's first picture will occupy.
            pictureTitlePositions.add(imageUrls.size());
            imageUrls.addAll(urls);
        }
    }

    @Override
    protected void initListener() {

        // Counter starts at page 1 of N, matching the pager's initial page 0.
        pageIndicator.setText("1/" + imageUrls.size());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, hence the +1: index 2 of 5 pictures shows "3/5".
                pageIndicator.setText(position + 1 + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 直拨
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + houseData.getPhone()));
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call; NEW_TASK launches it in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // One ImageView per path is made up front and kept; the adapter adds and removes these
        // same views instead of creating new ones.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            // The placeholder background stays until the xUtils loader binds the picture.
            imageView.setBackgroundResource(R.drawable.none);
            //异步加载网络图片
            x.image().bind(imageView, ApiConfig.baseUrl + imageUrls.get(i));
            imageViews.add(imageView);
        }
        AppUtils.getInstance().logMessage("thumb_url.size() = " + imageUrls.size());
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() { return imageUrls.size();}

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
                // Detaches the cached view without discarding it, so revisiting a page re-adds the
                // same ImageView with its loaded image.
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
                            // Titles and start positions let the viewer label each page by its
                            // group; pictureUrls shares indices with the pager, so currentPage
                            // opens the tapped picture.
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(pictureUrls)
                                    .setListDataName(pictureTitles)
                                    .setListDataPosition(pictureTitlePositions)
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
