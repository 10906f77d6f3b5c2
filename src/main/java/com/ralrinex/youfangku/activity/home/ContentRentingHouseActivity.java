/*
 * Shows the detail screen for one rental listing, which arrives as JSON text in the "list" intent
 * extra, and connects its like, follow, share, dial and photo-viewer actions to server requests.
 * intiView parses the extra into string fields, marks the matching amenity checkboxes and starts
 * the share-link and banner requests. initListener wires the share, like and follow buttons.
 * initData fills the text views, builds the photo pager, asks the server for the current like and
 * follow state and posts a view record. Both initListener and initData read fields that intiView
 * sets, so intiView has to run first, and the flags liked, concerned, shareUrl and
 * firstImageBitmap are changed later by asynchronous callbacks.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.util.ShareHelper;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own touch listener for the photo pager, which it uses to tell taps from
 * swipes. It is also its own checked-change listener for the amenity checkboxes, which it uses
 * only to restyle them.
 */
public class ContentRentingHouseActivity extends BaseActivity
        implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    // header
    private ImageView headerBackImage;
    /**
     * Set while a like or unlike request is pending, so further taps are ignored until that
     * request's onFinished clears it.
     */
    private boolean likeInProgress;
    /**
     * The same guard for follow and unfollow requests, cleared in their onFinished callbacks.
     */
    private boolean concernInProgress = false;
    private ImageView likeImage;
    private ImageView shareImage;

    // data
    private String houseId, userId, houseName, rent, houseType, buildArea, province, city, district, floor, ldNumber,
            facing, address, ownerName, phone, createTime, fixtures, description;
    /**
     * The parsed listing; intiView copies the string fields above out of it.
     */
    private JSONObject houseJson;
    /**
     * Relative image paths; initData prefixes each one with ApiConfig.baseUrl to build imageUrls.
     */
    private JSONArray thumbUrls;
    /**
     * A scaled copy of the first pager image, set once that image loads; the share button uses it
     * as a thumbnail when present and shares a plain link otherwise.
     */
    private Bitmap firstImageBitmap;
    /**
     * setups holds the comma-separated amenity names that are matched against checkbox labels;
     * imageUrls holds full photo URLs, or a single empty string when the listing has no photos.
     */
    private ArrayList<String> setups, imageUrls;
    /**
     * The like and follow state as last confirmed by the server; a tap reads it to choose between
     * the add and remove endpoints.
     */
    private boolean liked, concerned;
    /**
     * Filled from the detail response; while it is still empty the share button refuses to share.
     */
    private String shareUrl = "";

    // checkbox
    private ArrayList<CheckBox> checkBoxes;

    // view
    private TextView titleText, rentText, houseTypeText, areaText, nameText, locationText, floorText, ldNumberText, facingText, addressText,
            ownerText, phoneText, createTimeText, fixturesText, descriptionText, pageIndicator;
    private ImageView backgroundImage, concernImage;
    private Button phoneButton;
    private LinearLayout imagesContainer;
    private ViewPager imagePager;
    /**
     * One ImageView per entry of imageUrls at the same index; the pager adapter reuses these views
     * instead of creating pages on demand.
     */
    private List<ImageView> pageViews;
    /**
     * True from ACTION_DOWN until any ACTION_MOVE, so that ACTION_UP can tell a tap from a swipe.
     */
    private boolean touchDown;
    /**
     * Index of the selected pager page, passed to the full-screen viewer as its starting position.
     */
    private int currentPage;

    // request params
    private RequestParams requestParams;

    @Override
    protected int getLayoutViewId() {
        return R.layout.content_rentinghouse_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public int getCCID() {
        // Sent both as the "id" extra and as the request code when the login screen is started
        // from a like or follow tap.
        return 1047;
    }

    @Override
    protected void intiView() {
        headerBackImage = (ImageView) findViewById(R.id.header_image_back);
        try {
            // The whole listing arrives as JSON text, and every field read below depends on this
            // parse.
            houseJson = new JSONObject(getIntent().getStringExtra("list"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getString throws JSONException for a missing key, which jumps to the catch below and
            // skips every read after that key.
            houseId = houseJson.getString("id");
            userId = houseJson.getString("uid");
            houseName = houseJson.getString("name");
            rent = houseJson.getString("rent");
            houseType = houseJson.getString("housetype");
            buildArea = houseJson.getString("buildarea");
            province = houseJson.getString("province");
            city = houseJson.getString("city");
            district = houseJson.getString("area");
            floor = houseJson.getString("floor");
            ldNumber = houseJson.getString("ldnumber");
            facing = houseJson.getString("cx");
            address = houseJson.getString("address");
            ownerName = houseJson.getString("uname");
            phone = houseJson.getString("phone");
            createTime = houseJson.getString("createtime");
            fixtures = houseJson.getString("fixture");
            description = houseJson.getString("desc");
            // Read as an array; initData treats an empty array, or an empty first entry, as a
            // listing without photos.
            thumbUrls = houseJson.getJSONArray("thumb_url");

            String setup = houseJson.getString("setup");
            setups = new ArrayList<>();
            // This guard is needed because splitting an empty string on "," yields one empty item,
            // which would otherwise land in setups.
            if (setup.length() > 0) {
                // For example "A,B" gives [A, B]. Items are not trimmed, so "A, B" gives " B",
                // which will not equal a trimmed label.
                for (String setupItem : setup.split(",")) {
                    setups.add(setupItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imagePager = (ViewPager) findViewById(R.id.content_ownhouse_grid);
        concernImage = (ImageView) findViewById(R.id.content_concern);
        likeImage = (ImageView) findViewById(R.id.content_usedhouse_dianzan_img);
        shareImage = (ImageView) findViewById(R.id.content_share);
        pageIndicator = (TextView) findViewById(R.id.content_ownhouse_page);
        titleText = (TextView) findViewById(R.id.content_ownhouse_text0);
        rentText = (TextView) findViewById(R.id.content_ownhouse_text1);
        houseTypeText = (TextView) findViewById(R.id.content_ownhouse_text2);
        areaText = (TextView) findViewById(R.id.content_ownhouse_text3);
        nameText = (TextView) findViewById(R.id.content_ownhouse_text4);
        locationText = (TextView) findViewById(R.id.content_ownhouse_text5);
        floorText = (TextView) findViewById(R.id.content_ownhouse_text6);
        ldNumberText = (TextView) findViewById(R.id.content_ownhouse_text7);
        facingText = (TextView) findViewById(R.id.content_ownhouse_text8);
        addressText = (TextView) findViewById(R.id.content_ownhouse_text9);
        ownerText = (TextView) findViewById(R.id.content_ownhouse_text10);
        phoneText = (TextView) findViewById(R.id.content_ownhouse_text11);
        createTimeText = (TextView) findViewById(R.id.content_ownhouse_text12);
        fixturesText = (TextView) findViewById(R.id.content_ownhouse_text13);
        descriptionText = (TextView) findViewById(R.id.content_ownhouse_text14);
        backgroundImage = (ImageView) findViewById(R.id.imageView4);
        phoneButton = (Button) findViewById(R.id.content_ownhouse_phont_btn);
        imagesContainer = (LinearLayout) findViewById(R.id.content_ownhouse_images);

        // init checkboxes
        checkBoxes = new ArrayList<>();
        // Eight fixed amenity boxes; their label texts are the names that setups entries are
        // compared with.
        final CheckBox checkButton1 = (CheckBox)findViewById(R.id.setup_checkbox_1);
        CheckBox checkButton2 = (CheckBox)findViewById(R.id.setup_checkbox_2);
        CheckBox checkButton3 = (CheckBox)findViewById(R.id.setup_checkbox_3);
        CheckBox checkButton4 = (CheckBox)findViewById(R.id.setup_checkbox_4);
        CheckBox checkButton5 = (CheckBox)findViewById(R.id.setup_checkbox_5);
        CheckBox checkButton6 = (CheckBox)findViewById(R.id.setup_checkbox_6);
        CheckBox checkButton7 = (CheckBox)findViewById(R.id.setup_checkbox_7);
        CheckBox checkButton8 = (CheckBox)findViewById(R.id.setup_checkbox_8);
        checkBoxes.add(checkButton1);
        checkBoxes.add(checkButton2);
        checkBoxes.add(checkButton3);
        checkBoxes.add(checkButton4);
        checkBoxes.add(checkButton5);
        checkBoxes.add(checkButton6);
        checkBoxes.add(checkButton7);
        checkBoxes.add(checkButton8);

        for (CheckBox checkBox : checkBoxes) {
            // The listener is set before setChecked, so each match fires onCheckedChanged and gets
            // the checked style. Boxes that stay unchecked get no callback and keep the styling
            // from the layout.
            checkBox.setOnCheckedChangeListener(this);
            // Not clickable, so the boxes only show amenities and the user cannot toggle them.
            checkBox.setClickable(false);
            for (String setup : setups) {
                // Each trimmed label is compared exactly with every setups item; a duplicate item
                // just checks the same box again.
                if (checkBox.getText().toString().trim().equals(setup)) {
                    checkBox.setChecked(true);
                }
            }
        }

        //分享url
        //详情url
       RequestParams params =new RequestParams(ApiConfig.rentingHouseDetailUrl);
        // This detail request is used only to read data.linkurl into shareUrl, and any parse
        // failure leaves shareUrl empty.
        params.addParameter("id",houseId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                 handleResponse(result);
            }

            public void handleResponse(String result) {
                AppUtils.getInstance().logMessage("result详情=" + result);
                try {
                    JSONObject out = new JSONObject(result);
                    JSONObject data=out.getJSONObject("data");
                    shareUrl =data.getString("linkurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors, cancellation and completion are ignored, so a failed detail request only
            // shows up later as the share-failure toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // Banner strip request; each entry in the "data" array becomes one image row appended to
        // imagesContainer, in response order.
        RequestParams picUrlParams = new RequestParams(ApiConfig.ersPicDataUrl);
        x.http().post(picUrlParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            public void handleResponse(String result) {
                AppUtils.getInstance().logMessage(result.toString());
                try {
                    JSONObject out = new JSONObject(result);
                    // The status is compared as a string, so banners are added only when it is
                    // exactly "200".
                    if (out.getString("status").equals("200")) {
                        JSONArray info = out.getJSONArray("data");
                        for (int i = 0; i < info.length(); i++) {

                            String bannerUrl = info.getJSONObject(i).getString("lunimg_path");
                            String bannerId = info.getJSONObject(i).getString("id");

                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.used_banners_item, null);
                            // Each row is as wide as the container's measured width and a quarter
                            // as tall: a 1000 px container gives rows 250 px high.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imagesContainer.getMeasuredWidth(), imagesContainer.getMeasuredWidth() / 4);
                            view.setLayoutParams(layoutParams);
                            ImageView imageView = (ImageView) view.findViewById(R.id.user_banner_image);
                            // The gray background shows until the bound image loads, and stays if
                            // the load fails.
                            imageView.setBackgroundColor(Color.parseColor("#666666"));

                            x.image().bind(imageView, bannerUrl);

                            // Only the banner whose id is the string "10" gets a click handler,
                            // which opens SubsidyActivity with a "name" extra; every other banner
                            // only displays.
                            if (bannerId.equals("10")) {
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(getApplicationContext(), SubsidyActivity.class);
                                        intent.putExtra("name", "领取补贴");
                                        startActivity(intent);
                                    }
                                });
                            }

                            imagesContainer.addView(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListener() {

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareUrl stays empty until the detail response sets it, so a tap before then, or
                // after that request failed, only shows the failure toast.
                if(shareUrl.isEmpty()){
                    AppUtils.getInstance().showToast("分享失败");
                }else if (firstImageBitmap != null) {
                    ShareHelper.shareWebPageBitmap(ContentRentingHouseActivity.this, houseName, "地址：" + address, shareUrl, firstImageBitmap);
                } else {
                    ShareHelper.shareWebLink(ContentRentingHouseActivity.this, houseName, "地址：" + address, shareUrl);
                }
            }
        });
        // Starts as not liked; the likePdUrl check in initData later sets the real state through
        // setLikeState.
        liked = false;
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loginData is inherited; when it is null the tap opens the login screen instead
                // of sending a request.
                if (loginData != null) {
                    // Drops taps while an earlier like or unlike request is still pending, so two
                    // toggles cannot race.
                    if (likeInProgress) {
                        return;
                    }
                    likeInProgress = true;
                    // The current flag chooses the endpoint: when liked it posts to delLikeUrl,
                    // otherwise to likedHousesUrl. Both use buildRequestParams.
                    if (liked) {
                        RequestParams params = buildRequestParams(ApiConfig.delLikeUrl);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            public void handleResponse(String result) {
                                AppUtils.getInstance().logMessage("result===" + result);
                                try {
                                    JSONObject out = new JSONObject(result);
                                    // The flag and icon change only when the status is "200"; any
                                    // other status shows a toast and leaves the state unchanged.
                                    if (out.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取赞成功");
                                        setLikeState(false);
                                    } else {
                                        AppUtils.getInstance().showToast("取赞失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Runs when the request ends, whatever the result, releasing the
                                // guard so the next tap can send a request.
                                likeInProgress = false;
                            }
                        });
                    } else {
                        RequestParams params = buildRequestParams(ApiConfig.likedHousesUrl);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            public void handleResponse(String result) {
                                AppUtils.getInstance().logMessage("result===" + result);
                                try {
                                    JSONObject out = new JSONObject(result);
                                    // On "200" the state becomes liked; otherwise only a failure
                                    // toast is shown.
                                    if (out.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("点赞成功");
                                        setLikeState(true);
                                    } else {
                                        AppUtils.getInstance().showToast("点赞失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Releases the like guard once the request has ended.
                                likeInProgress = false;
                            }
                        });
                    }
                } else {
                    // When not logged in, the login screen is started with getCCID() as both the
                    // "id" extra and the request code, and a toast asks the user to log in.
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后点赞");
                }
            }
        });
        // Starts as not followed; the followPdUrl check in initData sets the real state through
        // setConcernState.
        concerned = false;
        concernImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginData != null) {
                    if (concernInProgress) {
                        return;
                    }
                    concernInProgress = true;
                    // Mirrors the like toggle: when followed it posts to delFollowHousesUrl,
                    // otherwise to followHousesUrl, guarded by concernInProgress.
                    if (concerned) {
                        RequestParams params = buildRequestParams(ApiConfig.delFollowHousesUrl);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            public void handleResponse(String result) {
                                AppUtils.getInstance().logMessage("result===" + result);
                                try {
                                    JSONObject out = new JSONObject(result);
                                    // On "200" the follow state is cleared and the icon updated;
                                    // otherwise only a toast is shown.
                                    if (out.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取关成功");
                                        setConcernState(false);
                                    } else {
                                        AppUtils.getInstance().showToast("取关失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Releases the follow guard once the request has ended.
                                concernInProgress = false;
                            }
                        });
                    } else {
                        RequestParams params = buildRequestParams(ApiConfig.followHousesUrl);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            public void handleResponse(String result) {
                                AppUtils.getInstance().logMessage("result===" + result);
                                try {
                                    JSONObject out = new JSONObject(result);
                                    // On "200" the listing is marked as followed; otherwise only a
                                    // failure toast is shown.
                                    if (out.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("关注成功");
                                        setConcernState(true);
                                    } else {
                                        AppUtils.getInstance().showToast("关注失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Releases the follow guard once the request has ended.
                                concernInProgress = false;
                            }
                        });
                    }
                } else {
                    // Same login redirect as the like button, with its own toast text.
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后关注房源");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Each view is set only when its field is non-empty, so an empty field keeps whatever text
        // the layout gives it.
        if (!houseName.equals("")) {
            titleText.setText(houseName);
            nameText.setText(houseName);
        }
        if (!rent.equals("")) {
            // The rent is passed through AppUtils.substringBeforeLast with "万", and "/月" is
            // appended to the result.
            rentText.setText(AppUtils.getInstance().substringBeforeLast(rent, "万") + "/月");
        }
        if (!houseType.equals("")) {
            houseTypeText.setText(houseType);
        }
        if (!buildArea.equals("")) {
            areaText.setText(buildArea + "m²");
        }
        // The parts are joined with "-" and the leading dash is stripped: province "A", city "B"
        // and an empty district give "-A-B", which becomes "A-B"; all three empty give "".
        String location = "";
        if (!province.equals("")) {

            location += ("-" + province);

        }
        if (!city.equals("")) {

            location += ("-" + city);

        }
        if (!district.equals("")) {

            location += ("-" + district);

        }
        // strip the leading separator
        locationText.setText(location.isEmpty() ? "" : location.substring(1));
        if (!floor.equals("")) {
            floorText.setText(floor);
        }
        // A default text is set first, and replaced only when ldNumber is non-empty.
        ldNumberText.setText("暂无");
        if (!ldNumber.equals("")) {
            ldNumberText.setText(ldNumber);
        }
        if (!facing.equals("")) {
            facingText.setText(facing);
        }
        if (!address.equals("")) {
            addressText.setText(address);
        }
        if (!ownerName.equals("")) {
            ownerText.setText(ownerName);
        } else {
            // A fixed fallback label is shown when the owner name is empty.
            ownerText.setText("户主");
        }
        if (!phone.equals("")) {
            phoneText.setText(phone);
        }
        if (!createTime.equals("")) {
            // Keeps only the text before the first space, so "X Y" shows as "X".
            createTimeText.setText(createTime.split(" ")[0]);
        }
        if (!fixtures.equals("")) {
            fixturesText.setText(fixtures);
        }
        if (!description.equals("")) {
            descriptionText.setText(description);
        }

        // The portrait is skipped when userId is "0", "", "null" or null; each comparison calls
        // equals on the literal, so a null userId cannot throw.
        if (!("0".equals(userId) || "".equals(userId) || userId == null || "null".equals(userId))) {
            RequestParams params = new RequestParams(ApiConfig.cxPersonalDataUrl);
            params.addParameter("khid", userId);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                public void handleResponse(String result) {
                    AppUtils.getInstance().logMessage("肖像 " + result);
                    try {
                        JSONObject out = new JSONObject(result);
                        if (out.getString("status").equals("200")) {
                            JSONArray info = out.getJSONArray("data");
                            // Takes picurl from the first element of the data array, as a path
                            // relative to ApiConfig.baseUrl.
                            String portrait = info.getJSONObject(0).getString("picurl");
                            x.image().loadDrawable(ApiConfig.baseUrl + portrait, null, new Callback.CommonCallback<Drawable>() {

                                @Override
                                public void onSuccess(Drawable result) {
                                    handleDrawable(result);
                                }

                                public void handleDrawable(Drawable drawable) {
                                    // The loaded drawable goes through BitmapUtil.toAvatarBitmap
                                    // and is set as the background of backgroundImage.
                                    Bitmap bitmapOrg = BitmapUtil.drawableToBitmap(drawable);
                                    Bitmap bitmap = BitmapUtil.toAvatarBitmap(bitmapOrg);
                                    backgroundImage.setBackground(BitmapUtil.bitmapToDrawable(bitmap));
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {

                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        imageUrls = new ArrayList<>();
        try {
            // Photos count only when the array is non-empty and its first entry is non-empty; an
            // array whose first entry is empty is handled as having no photos.
            if (thumbUrls.length() > 0 && !thumbUrls.getString(0).equals("")) {
                for (int i = 0; i < thumbUrls.length(); i++) {
                    imageUrls.add(ApiConfig.baseUrl + thumbUrls.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no photos, one empty entry is added so the pager still has one page. That empty
        // first URL also makes setConcernState and the logged-out branch choose the gray icons.
        if (imageUrls.size() == 0) {
            imageUrls.add("");
        }
        if (imageUrls.size() != 0) {
            pageViews = new ArrayList<>();
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView image = new ImageView(getApplicationContext());
                // The drawable R.drawable.none is the page's background until the image loads; the
                // empty-URL page shows only this.
                image.setBackgroundResource(R.drawable.none);
                // The index is captured so the load callback knows whether it belongs to the first
                // photo.
                final int index = i;
                x.image().bind(image, imageUrls.get(i), new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        handleDrawable(result);
                    }

                    public void handleDrawable(Drawable drawable) {
                        // Only the first photo becomes the share thumbnail; other pages' callbacks
                        // do nothing.
                        if (index == 0) {
                            firstImageBitmap = BitmapUtil.drawableToBitmap(drawable);
                            int firstImageBitmapWidth = firstImageBitmap.getWidth();
                            // The target width is a seventh of the screen width. On a 1080 px
                            // screen a 1000 px image gives 1080 / 7.0 / 1000 ≈ 0.154 and is scaled
                            // down; a 100 px image gives ≈ 1.54 and keeps scale 1. Both branches
                            // pass 20 to scaleCompress.
                            double shareImageRatio = ScreenMetrics.getInstance().getScreenWidth() / 7.0 / firstImageBitmapWidth;
                            if (shareImageRatio < 1) {
                                firstImageBitmap = BitmapUtil.scaleCompress(firstImageBitmap, (float) shareImageRatio, (float) shareImageRatio, 20);
                            } else {
                                firstImageBitmap = BitmapUtil.scaleCompress(firstImageBitmap, 1, 1, 20);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // pageViews keeps the same order as imageUrls, which the adapter and the viewer's
                // start index both rely on.
                pageViews.add(image);
            }
            AppUtils.getInstance().logMessage("thumb_url.size() = " + imageUrls.size());
            // The adapter hands out the prebuilt views. Since instantiateItem returns the view
            // itself, isViewFromObject can compare by identity.
            imagePager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imageUrls.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the page's view from the container so the pager can add it again
                    // later through instantiateItem.
                    container.removeView(pageViews.get(position));
                }
            });
            // Starts at "1/N"; the listener below shows position plus one, so selecting position 2
            // of 5 shows "3/5".
            pageIndicator.setText("1" + "/" + imageUrls.size());
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pageIndicator.setText(position + 1 + "/" + imageUrls.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A second listener only records the selected page, which onTouch passes to the
            // full-screen viewer.
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
            // The pager's touch events go to onTouch, which returns false so swiping still works.
            imagePager.setOnTouchListener(this);
        }

        // When logged in, two checks fetch the current follow and like state: status "200" sets
        // the flag true, and any other status sets it false.
        if (loginData != null) {
            RequestParams params = buildRequestParams(ApiConfig.followPdUrl);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                public void handleResponse(String result) {
                    AppUtils.getInstance().logMessage("result===" + result);
                    try {
                        JSONObject out = new JSONObject(result);
                        if (out.getString("status").equals("200")) {
                            setConcernState(true);
                        } else {
                            setConcernState(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            // The local variable is reused for the like check, built with the same user and
            // listing parameters.
            params = buildRequestParams(ApiConfig.likePdUrl);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                public void handleResponse(String result) {
                    AppUtils.getInstance().logMessage("result===" + result);
                    try {
                        JSONObject out = new JSONObject(result);
                        if (out.getString("status").equals("200")) {
                            setLikeState(true);
                        } else {
                            setLikeState(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // When logged out, the follow icon is shown unselected; a listing without photos also
            // gets the gray back and share icons.
            if (imageUrls == null || imageUrls.size() < 1 || imageUrls.get(0).equals("")) {
                concernImage.setImageResource(R.drawable.concern_unselected_gray);
                headerBackImage.setImageResource(R.drawable.back_gray);
                shareImage.setImageResource(R.drawable.share_gray);
            } else {
                concernImage.setImageResource(R.drawable.concern_unselected);
            }
        }

        //浏览房源记录
        requestParams = new RequestParams(ApiConfig.browseUrl);
        // Posts a view record for this listing using the same lpid and lplx values as the like and
        // follow calls; the response is only logged.
        requestParams.addParameter("lpid", houseId);
        requestParams.addParameter("lplx", "3");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                AppUtils.getInstance().logMessage(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Records the follow flag and picks the icon set. Gray icons, together with gray back and
     * share icons, are used when imageUrls is null, empty or starts with an empty URL; normal
     * icons are used otherwise. The icon is made visible in both cases, and the null check covers
     * a call made before initData builds the list.
     */
    private void setConcernState(boolean status) {
        AppUtils.getInstance().logMessage("------------------------");
        AppUtils.getInstance().logMessage("" + imageUrls);
        if (status) {
            concerned = true;
            if (imageUrls == null || imageUrls.size() < 1 || imageUrls.get(0).equals("")) {
                concernImage.setImageResource(R.drawable.concern_selected_gray);
                headerBackImage.setImageResource(R.drawable.back_gray);
                shareImage.setImageResource(R.drawable.share_gray);
            } else {
                concernImage.setImageResource(R.drawable.concern_selected);
            }
            concernImage.setVisibility(View.VISIBLE);
        } else {
            concerned = false;
            if (imageUrls == null || imageUrls.size() < 1 || imageUrls.get(0).equals("")) {
                concernImage.setImageResource(R.drawable.concern_unselected_gray);
                headerBackImage.setImageResource(R.drawable.back_gray);
                shareImage.setImageResource(R.drawable.share_gray);
            } else {
                concernImage.setImageResource(R.drawable.concern_unselected);
            }
            concernImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the like flag and shows the matching icon; unlike the follow icon, it has no gray
     * variant.
     */
    private void setLikeState(boolean status) {
        if (status) {
            liked = true;
            likeImage.setImageResource(R.drawable.dianzan_selected);
            likeImage.setVisibility(View.VISIBLE);
        } else {
            liked = false;
            likeImage.setImageResource(R.drawable.dianzan_unselected);
            likeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the parameters shared by the like and follow endpoints: the logged-in user's id, the
     * listing id, and lplx "3". The result is also stored in the requestParams field, replacing
     * the browse-record parameters. It dereferences loginData, and every caller checks that
     * loginData is not null first.
     */
    private RequestParams buildRequestParams(String url) {
        requestParams = new RequestParams(url);
        requestParams.addParameter("khid", loginData.getData().getId());
        requestParams.addParameter("lpid", houseId);
        requestParams.addParameter("lplx", "3");
        return requestParams;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked boxes get the color_c7000b background with color_fff text; unchecked ones get
        // color_eee with color_999.
        compoundButton.setBackgroundResource(isChecked ? R.color.color_c7000b : R.color.color_eee);
        compoundButton.setTextColor(getResources().getColor(isChecked ? R.color.color_fff : R.color.color_999));
    }

    /**
     * Detects a tap on the pager: DOWN arms the flag, any MOVE clears it, and UP opens the viewer
     * only if the flag is still set.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event clears the flag, so even a small drag while swiping does not open
                // the viewer.
                touchDown = false;
                break;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    // The viewer receives the full URL list and starts at currentPage; for a
                    // listing without photos that list is the single empty entry.
                    PictureConfig config =
                            new PictureConfig.Builder()
                                    .setListData(imageUrls)
                                    .setPosition(currentPage)
                                    .setDownloadPath("pictureviewer")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlacrHolder(R.drawable.none)
                                    .build();
                    // The viewer is started from BaseActivity.currentActivity rather than from
                    // this instance.
                    ImagePagerActivity.startActivity(BaseActivity.currentActivity, config);
                }
                break;
            default:
                break;
        }
        // Returning false lets the ViewPager also handle every event, so page swiping keeps
        // working.
        return false;
    }
}
