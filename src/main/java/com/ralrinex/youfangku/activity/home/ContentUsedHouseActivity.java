/*
 * Shows the detail page for one second-hand house and lets a logged-in user follow, like, share or
 * call about it. intiView reads the house id from the JSON string in the "list" extra, starts
 * HouseDataLoadThread and posts a request for the promotional banners. The thread fetches and
 * parses the detail, and its initHandler fills the text fields, loads the owner portrait, builds
 * the photo pager, queries the follow and like state and posts a browse record. The fields
 * houseResponse, imageUrls, imageNames, imagePositions and firstBitmap are written during that
 * load and later read by the share, gallery and button-state code. The like and follow buttons
 * each choose an add or remove endpoint from a boolean that updateLikeState and updateConcernState
 * keep in step with the server.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ContentUsedHouseBean;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 名称：二手房内容页面
 */
public class ContentUsedHouseActivity extends BaseActivity {

    /**
     * 名称：二手房ID
     */
    private String houseId;

    /**
     * 名称：返回按钮
     */
    private ImageView backButton;

    /**
     * 名称：横向列表图片轮播
     */
    private ViewPager bannerPager;
    /**
     * Vertical list of promotional banners, filled from the ersPicDataUrl response in intiView;
     * each inflated item is sized from this container's measured width.
     */
    private LinearLayout bannerContainer;

    /**
     * 名称：第一张图片
     */
    private Bitmap firstBitmap;

    /**
     * 名称：角标
     */
    private TextView pageIndicator;

    /**
     * The detail text views below are written in initHandler only when the matching field is
     * non-empty, so an empty field leaves whatever text the layout gives the view.
     */
    private TextView titleText;
    private TextView priceText;
    private TextView typeText;
    private TextView areaText;
    private TextView subtitleText;
    private TextView locationText;
    private TextView floorText;
    private TextView buildingNoText;
    private TextView orientationText;
    private TextView districtText;
    private TextView ownerText;
    private TextView phoneText;
    private TextView dateText;
    private TextView decorationText;
    private TextView descText;
    /**
     * Gets its dial listener only after a detail response with status 200 has been bound.
     */
    private Button phoneButton;
    /**
     * Receives the owner portrait as its background once the personal-data and image requests both
     * succeed.
     */
    private ImageView backgroundImage;
    private ImageView concernButton;
    /**
     * Mirrors the server follow state; the concern click handler reads it to choose between
     * followHousesUrl and delFollowHousesUrl, and only updateConcernState changes it after the
     * reset in initListener.
     */
    private boolean concerned;
    /**
     * True while a follow or unfollow request is in flight; a click that finds it set returns at
     * once, and the request's onFinished clears it.
     */
    private boolean concernPending = false;
    private ImageView likeButton;
    /**
     * Mirrors the server like state; the like click handler reads it to choose between
     * likedHousesUrl and delLikeUrl, and updateLikeState sets it.
     */
    private boolean liked;
    /**
     * Same guard as concernPending, but for the like requests, so repeated taps cannot send
     * overlapping requests.
     */
    private boolean likePending;
    private ImageView shareButton;

    /**
     * Parsed detail response, null until HouseDataLoadThread has parsed it; the share handler
     * checks it for null before reading name, address and link.
     */
    private ContentUsedHouseBean houseResponse;
    private ContentUsedHouseBean.DataBean houseData;
    /**
     * One ImageView per entry of imageUrls, in the same order, so the pager adapter can index both
     * lists with the same position.
     */
    private List<ImageView> imageViews;

    /**
     * Shared by buildRequestParams and the browse-record request; each of them replaces it with a
     * new object instead of adding to the old one.
     */
    private RequestParams requestParams;

    /**
     * Set on ACTION_DOWN and cleared by any ACTION_MOVE, so on ACTION_UP it is true only for a tap
     * without movement, which is what opens the full-screen viewer.
     */
    private boolean touchStarted;
    /**
     * Index of the last page selected in bannerPager, passed to the viewer as its start position;
     * it stays 0 until the user changes page.
     */
    private int currentPage;


    /**
     * 1030 is sent to the login screen both as the "id" extra and as the request code, so the same
     * value identifies this page in both places.
     */
    @Override
    public int getCCID() {
        return 1030;
    }

    //变量初始化
    @Override
    protected void initData() {

    }

    //获取布局对象
    @Override
    protected int getLayoutViewId() {
        return R.layout.content_usedhouse_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    //View 初始化
    private JSONObject houseJson;

    /**
     * Must run before initListener and the load thread's handler, because those read the views and
     * houseId assigned here.
     */
    @Override
    protected void intiView() {
        backButton = (ImageView) findViewById(R.id.header_image_back);
        //得到Intent对象，获取房源ID
        Intent intent = getIntent();
        // The "list" extra is expected to be a JSON object string carrying an "id" key; a parse
        // failure is only printed, and houseJson then stays unset.
        String houseStr = intent.getStringExtra("list");
        try {
            houseJson = new JSONObject(houseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // houseId feeds the detail GET query, every buildRequestParams call and the browse
            // record, so all requests on this page refer to this one value.
            houseId = houseJson.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //获取页面控件
        bannerPager = (ViewPager) findViewById(R.id.content_ownhouse_grid);
        concernButton = (ImageView) findViewById(R.id.content_concern);
        likeButton = (ImageView) findViewById(R.id.content_usedhouse_dianzan_img);
        shareButton = (ImageView) findViewById(R.id.content_share);
        pageIndicator = (TextView) findViewById(R.id.content_ownhouse_page);
        titleText = (TextView) findViewById(R.id.content_ownhouse_text0);
        priceText = (TextView) findViewById(R.id.content_ownhouse_text1);
        typeText = (TextView) findViewById(R.id.content_ownhouse_text2);
        areaText = (TextView) findViewById(R.id.content_ownhouse_text3);
        subtitleText = (TextView) findViewById(R.id.content_ownhouse_text4);
        locationText = (TextView) findViewById(R.id.content_ownhouse_text5);
        floorText = (TextView) findViewById(R.id.content_ownhouse_text6);
        buildingNoText = (TextView) findViewById(R.id.content_ownhouse_text7);
        orientationText = (TextView) findViewById(R.id.content_ownhouse_text8);
        districtText = (TextView) findViewById(R.id.content_ownhouse_text9);
        ownerText = (TextView) findViewById(R.id.content_ownhouse_text10);
        phoneText = (TextView) findViewById(R.id.content_ownhouse_text11);
        dateText = (TextView) findViewById(R.id.content_ownhouse_text12);
        decorationText = (TextView) findViewById(R.id.content_ownhouse_text13);
        descText = (TextView) findViewById(R.id.content_ownhouse_text14);
        backgroundImage = (ImageView) findViewById(R.id.imageView4);
        phoneButton = (Button) findViewById(R.id.content_ownhouse_phont_btn);
        bannerContainer = (LinearLayout) findViewById(R.id.content_ownhouse_images);
        //加载二手房详情
        new HouseDataLoadThread().start();

        //加载banner图片
        RequestParams bannerDataParams = new RequestParams(ApiConfig.ersPicDataUrl);
        // Posted without parameters; the response decides which banners appear and how many.
        x.http().post(bannerDataParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);

            }

            private void handleResponse(String response) {

                AppUtils.getInstance().logMessage(response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    // The status is compared as the string "200"; any other status adds no banners
                    // and leaves the container empty.
                    if (object.getString("status").equals("200")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            String picUrl = data.getJSONObject(i).getString("lunimg_path");
                            String picId = data.getJSONObject(i).getString("id");
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.used_banners_item, null);
                            //宽度与容器相同，高度为宽度的四分之一
                            view.setLayoutParams(new LinearLayout.LayoutParams(bannerContainer.getMeasuredWidth(), bannerContainer.getMeasuredWidth() / 4));
                            ImageView bannerImage = (ImageView) view.findViewById(R.id.user_banner_image);
                            // The grey background shows behind the image view until x.image() has
                            // bound the picture from picUrl.
                            bannerImage.setBackgroundColor(Color.parseColor("#666666"));
                            x.image().bind(bannerImage, picUrl);
                            // Only the banner whose id is the string "10" gets a click listener,
                            // so every other banner ignores taps.
                            if (picId.equals("10")) {
                                //id为10的轮播图跳转到领取补贴页面
                                bannerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getApplicationContext(), SubsidyActivity.class);
                                        intent.putExtra("name", "领取补贴");
                                        startActivity(intent);
                                    }
                                });
                            }
                            bannerContainer.addView(view);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Banner request failures are ignored, so the page simply shows no banners.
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


    //事件初始化
    @Override
    protected void initListener() {
        //分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            // Does nothing until the detail has loaded; when the first pager image has been
            // decoded into firstBitmap it is used as the share thumbnail, otherwise only the link,
            // title and address are shared.
            @Override
            public void onClick(View v) {
                if (houseResponse != null) {
                    if (firstBitmap != null) {
                        ShareHelper.shareWebPageBitmap(ContentUsedHouseActivity.this, houseResponse.getData().getName(), "地址：" + houseResponse.getData().getAddress(), houseResponse.getData().getLinkurl(), firstBitmap);
                    } else {
                        ShareHelper.shareWebLink(ContentUsedHouseActivity.this, houseResponse.getData().getName(), "地址：" + houseResponse.getData().getAddress(), houseResponse.getData().getLinkurl());
                    }
                }
            }
        });

        // Starts as not liked; the real value arrives later from the likePdUrl query in
        // initHandler, which runs only for a logged-in user.
        liked = false;
        //点赞/取消点赞
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginData comes from BaseActivity; when it is null the tap sends the user to
                // UserLoginActivity instead of calling the server.
                if (loginData != null) {
                    if (likePending) {
                        return;
                    }
                    likePending = true;
                    // The current state chooses the endpoint: a liked house is sent to delLikeUrl,
                    // an unliked one to likedHousesUrl.
                    if (liked) {
                        //取消点赞
                        x.http().post(buildRequestParams(ApiConfig.delLikeUrl), new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            private void handleResponse(String response) {
                                AppUtils.getInstance().logMessage("result===" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取赞成功");
                                        // The icon and flag change only after the server answers
                                        // 200; any other status shows a failure toast and leaves
                                        // the state as it was.
                                        updateLikeState(false);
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
                                // Clearing the flag here rather than in onSuccess lets the button
                                // accept taps again after an error or a cancellation as well.
                                likePending = false;
                            }
                        });


                    } else {
                        //点赞
                        x.http().post(buildRequestParams(ApiConfig.likedHousesUrl), new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            private void handleResponse(String response) {
                                AppUtils.getInstance().logMessage("result===" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("点赞成功");
                                        // Flips the flag and icon to liked only on a 200 answer,
                                        // so the next tap goes to delLikeUrl.
                                        updateLikeState(true);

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
                                likePending = false;
                            }
                        });


                    }

                } else {
                    //登录
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    // getCCID() is used as the request code, matching the "id" extra put on the
                    // intent above.
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后点赞");

                }

            }
        });
        // Starts as not followed; the followPdUrl query in initHandler corrects it for a logged-in
        // user.
        concerned = false;

        concernButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginData != null) {
                    if (concernPending) {
                        return;
                    }
                    concernPending = true;
                    // A followed house is sent to delFollowHousesUrl and an unfollowed one to
                    // followHousesUrl; the pending flag is set before either request is posted.
                    if (concerned) {
                        //取关
                        x.http().post(buildRequestParams(ApiConfig.delFollowHousesUrl), new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            private void handleResponse(String response) {
                                AppUtils.getInstance().logMessage("result===" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取关成功");
                                        // updateConcernState also picks the normal or gray icon
                                        // set, depending on whether the gallery has a real image.
                                        updateConcernState(false);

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
                                concernPending = false;
                            }
                        });

                    } else {
                        //关注
                        x.http().post(buildRequestParams(ApiConfig.followHousesUrl), new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleResponse(result);
                            }

                            private void handleResponse(String response) {
                                AppUtils.getInstance().logMessage("result===" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("关注成功");
                                        updateConcernState(true);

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
                                concernPending = false;
                            }
                        });
                    }
                } else {
                    //登录
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后关注房源");

                }
            }
        });
    }

    /**
     * imageUrls holds the gallery URLs, and the two lists below run in parallel: imageNames.get(k)
     * is a category label and imagePositions.get(k) is the index in imageUrls where that category
     * starts.
     */
    private ArrayList<String> imageUrls, imageNames;
    private ArrayList<Integer> imagePositions;

    /**
     * 名称：加载线程
     */
    class HouseDataLoadThread extends BaseThread {

        /**
         * Wraps LoadingOverlay.show in runOnUiThread, does a blocking GET for the detail and
         * stores the Gson result in houseResponse for initHandler to read.
         */
        @Override
        public Message initThread(Message message) {
            //出现过度动画
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingOverlay.show(currentActivity);
                }
            });
            //拼接请求参数
            String query = "?id=" + houseId;
            //从网络获取数据
            String data = HttpUtils.sendGet(ApiConfig.secondHouseDetailUrl + query);
            //JSON数据解析
            // houseResponse is also read by the share button, which does nothing until this has
            // been set.
            houseResponse = new Gson().fromJson(data, ContentUsedHouseBean.class);
            return message;
        }

        /**
         * Binds the parsed detail only when getStatus() is the number 200, unlike the other
         * responses, which compare a string "200"; the overlay is dismissed at the end either way.
         */
        @Override
        public void initHandler(Message message) {
            if (houseResponse.getStatus() == 200) {
                //绑定页面数据
                houseData = houseResponse.getData();
                if (!houseData.getName().equals("")) {
                    titleText.setText(houseData.getName());
                }
                if (!houseData.getTotal_price().equals("")) {
                    // The price is cut with substringBeforeLast on "万" and the unit is then
                    // appended again, so it is shown with a single trailing 万.
                    String total_price = AppUtils.getInstance().substringBeforeLast(houseData.getTotal_price(), "万");
                    priceText.setText(total_price + "万");
                }
                if (!houseData.getHousetype().equals("")) {
                    typeText.setText(houseData.getHousetype());
                }
                // The real area is preferred; the build area is shown only when the real area is
                // empty, and the view is left as it is when both are empty.
                if (!houseData.getReal_area().equals("")) {
                    areaText.setText(houseData.getReal_area() + "m²");
                } else if (!houseData.getBuild_area().equals("")) {
                    areaText.setText(houseData.getBuild_area() + "m²");
                }
                if (!houseData.getName().equals("")) {
                    subtitleText.setText(houseData.getName());
                }
                // Each non-empty part is added with a leading "-"; for example province "A", city
                // "B" and area "C" build "-A-B-C", and substring(1) shows "A-B-C".
                String location = "";
                if (!houseData.getShr_province().equals("")) {
                    location += "-" + houseData.getShr_province();
                }
                if (!houseData.getShr_city().equals("")) {
                    location += "-" + houseData.getShr_city();
                }
                if (!houseData.getShr_area().equals("")) {
                    location += "-" + houseData.getShr_area();
                }
                //去掉开头的分隔符
                if (location.length() > 0) {
                    locationText.setText(location.substring(1));
                }
                if (!houseData.getFloor().equals("")) {
                    floorText.setText(houseData.getFloor());
                }
                // "暂无" is written first and overwritten only when ldnumber is non-empty, so the
                // view never keeps the layout text.
                buildingNoText.setText("暂无");
                if (!houseData.getLdnumber().equals("")) {
                    buildingNoText.setText(houseData.getLdnumber());
                }
                if (!houseData.getOrientate().equals("")) {
                    orientationText.setText(houseData.getOrientate());
                }
                // Falls back to the address when belong_area is empty; with both empty the view is
                // left as it is.
                if (!houseData.getBelong_area().equals("")) {
                    districtText.setText(houseData.getBelong_area());
                } else if (!houseData.getAddress().equals("")) {
                    districtText.setText(houseData.getAddress());
                }
                // Unlike most fields, an empty owner name is replaced with the fixed text "户主".
                if (!houseData.getUname().equals("")) {
                    ownerText.setText(houseData.getUname());
                } else {
                    ownerText.setText("户主");
                }
                if (!houseData.getHuzhu_phone().equals("")) {
                    phoneText.setText(houseData.getHuzhu_phone());
                }
                if (!houseData.getCreatetime().equals("")) {
                    // Keeps only the text before the first space, so a timestamp with a date and a
                    // time shows just the date part.
                    String createDate = houseData.getCreatetime().split(" ")[0];
                    dateText.setText(createDate);
                }
                if (!houseData.getFixture().equals("")) {
                    decorationText.setText(houseData.getFixture());
                }
                if (!houseData.getDesc().equals("")) {
                    descText.setText(houseData.getDesc());
                }
                //肖像数据加载
                if (!"0".equals(houseData.getUid())&&!"".equals(houseData.getUid())&&houseData.getUid()!=null&&!"null".equals(houseData.getUid())) {
                    RequestParams portraitParams = new RequestParams(ApiConfig.cxPersonalDataUrl);
                    portraitParams.addParameter("khid", houseData.getUid());
                    x.http().post(portraitParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleResponse(result);
                        }

                        private void handleResponse(String str) {
                            AppUtils.getInstance().logMessage("肖像 " + str);
                            String url = null;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                if (jsonObject.getString("status").equals("200")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Only the first entry of the data array is used, and its
                                    // picurl is treated as a path relative to ApiConfig.baseUrl.
                                    url = jsonArray.getJSONObject(0).getString("picurl");
                                    x.image().loadDrawable(ApiConfig.baseUrl + url, null, new Callback.CommonCallback<Drawable>() {
                                        @Override
                                        public void onSuccess(Drawable result) {
                                            handleDrawable(result);
                                        }

                                        // The portrait is converted, passed through
                                        // BitmapUtil.toAvatarBitmap, and set as the background of
                                        // backgroundImage, not as its image source.
                                        private void handleDrawable(Drawable drawable) {
                                            Bitmap bitmap= BitmapUtil.drawableToBitmap(drawable);
                                            bitmap= BitmapUtil.toAvatarBitmap(bitmap);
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
                //添加拨打电话事件
                phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the owner's number filled in, and the
                        // user still has to place the call.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + houseData.getHuzhu_phone()));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                    }
                });

                //加载、添加图片并展示
                //重置图片地址集合
                imageUrls = new ArrayList<>();
                //添加
                addImageUrls(houseData.getHouseimgurl(), "鸟瞰图");
                // Fallback path: the thumbnail and the seven picture categories are appended in a
                // fixed order, each recorded with its label and start index.
                if (imageUrls == null || imageUrls.size() < 1) {
                    //添加各类图片地址以及名称
                    addImageUrls(houseData.getThumb_url(), "鸟瞰图");
                    addImageUrls(houseData.getPicclass1(), "区位图");
                    addImageUrls(houseData.getPicclass2(), "平面图");
                    addImageUrls(houseData.getPicclass3(), "户型图");
                    addImageUrls(houseData.getPicclass4(), "客厅");
                    addImageUrls(houseData.getPicclass5(), "卧室");
                    addImageUrls(houseData.getPicclass6(), "厨房");
                    addImageUrls(houseData.getPicclass7(), "卫生间");
                    // With no URLs at all a single empty entry is added, so the pager still has
                    // one page and the icon checks treat the gallery as empty.
                    if (imageUrls.size() == 0)
                        imageUrls.add("");

                    //将不为空的数据重组为新集合
                    ArrayList<String> data = new ArrayList<>();
                    for (String string : imageUrls) {
                        if (!string.equals("")) {
                            data.add(string);
                        }
                    }
                    // When at least one non-empty URL survives, the list is rebuilt with
                    // ApiConfig.baseUrl prefixed to each entry; otherwise it stays as [""].
                    if (data.size() > 0 && !data.get(0).equals("")) {
                        imageUrls = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            imageUrls.add(ApiConfig.baseUrl + data.get(i));
                        }
                    }
                }


                if (imageUrls != null) {
                    //将图片地址转变为ImageView添加到滚动栏
                    imageViews = new ArrayList<>();
                    for (int i = 0; i < imageUrls.size(); i++) {
                        ImageView imageView = new ImageView(getApplicationContext());
                        // The "none" drawable shows as the background until the bound image
                        // arrives, and stays for an empty or failing URL.
                        imageView.setBackgroundResource(R.drawable.none);
                        // Copied into a final local so the anonymous callback can tell whether it
                        // is loading the first image.
                        final int position = i;
                        x.image().bind(imageView, imageUrls.get(i), new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                handleDrawable(result);
                            }

                            private void handleDrawable(Drawable drawable) {
                                // Only the first pager image becomes firstBitmap, the thumbnail
                                // the share handler uses.
                                if (position == 0) {
                                    firstBitmap = BitmapUtil.drawableToBitmap(drawable);
                                    int w = firstBitmap.getWidth();
                                    // The target width is one seventh of the screen; for a 1080 px
                                    // screen and an 800 px image, zoom is about 154.3 / 800 ≈
                                    // 0.19, so the image is scaled down, while a 100 px image
                                    // gives zoom 1.54 and is kept at scale 1.0, so it is never
                                    // enlarged.
                                    double targetWidth = ScreenMetrics.getInstance().getScreenWidth() / 7.0;
                                    double zoom = targetWidth / w;
                                    if (zoom < 1) {
                                        // Both branches pass 20 as the last argument to
                                        // BitmapUtil.scaleCompress and differ only in the scale
                                        // factors.
                                        firstBitmap = BitmapUtil.scaleCompress(firstBitmap, (float) zoom, (float) zoom, 20);
                                    } else {
                                        firstBitmap = BitmapUtil.scaleCompress(firstBitmap, 1.0f, 1.0f, 20);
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
                        imageViews.add(imageView);
                    }

                    //打印图片数量
                    AppUtils.getInstance().logMessage("thumb_url.size() = " + imageUrls.size());
                    //给viewpager添加adapter
                    bannerPager.setAdapter(new PagerAdapter() {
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
                            container.addView(imageViews.get(position));
                            return imageViews.get(position);
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView(imageViews.get(position));

                        }
                    });

                    //显示分页样式
                    pageIndicator.setText("1/" + imageUrls.size() + "");

                    //添加PageChangeListener
                    bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Positions from ViewPager start at 0, so position 2 of 5 is shown as
                            // "3/5".
                            pageIndicator.setText((position + 1) + "/" + imageUrls.size() + "");
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // A second listener that only records the selected page, so a later tap opens
                    // the viewer on the page in view.
                    bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            currentPage = i;
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    //点击（未滑动）时打开大图浏览
                    bannerPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    touchStarted = true;
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE: {
                                    touchStarted = false;
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    if (touchStarted) {
                                        // The viewer gets the URL list, the category labels and
                                        // their start indices, and currentPage as the page to open
                                        // on.
                                        PictureConfig config = new PictureConfig.Builder()
                                                .setListData(imageUrls)//图片集合
                                                .setListDataName(imageNames)//图片名称集合跟随图片集合走
                                                .setListDataPosition(imagePositions)//分类所在imageurl里的位置
                                                .setPosition(currentPage)//默认选中图片位置
                                                .setDownloadPath("pictureviewer")//图片下载目录
                                                .setIsShowNumber(true)//是否显示数字页码
                                                .needDownload(true)//是否显示下载
                                                .setPlacrHolder(R.drawable.none)//默认占位图片
                                                .build();
                                        ImagePagerActivity.startActivity(currentActivity, config);
                                    }

                                    break;
                                }

                            }
                            return false;
                        }
                    });
                }
                //查询关注及点赞状态
                if (loginData != null) {
                    x.http().post(buildRequestParams(ApiConfig.followPdUrl), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleResponse(result);
                        }

                        private void handleResponse(String response) {
                            AppUtils.getInstance().logMessage("result===" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("200")) {
                                    updateConcernState(true);
                                } else {
                                    updateConcernState(false);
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

                    x.http().post(buildRequestParams(ApiConfig.likePdUrl), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleResponse(result);
                        }

                        private void handleResponse(String response) {
                            AppUtils.getInstance().logMessage("result===" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("200")) {
                                    updateLikeState(true);
                                } else {
                                    updateLikeState(false);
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
                    // With no login the follow icon is set here; the gray back, share and follow
                    // icons are used when the first URL is empty, that is, when the gallery has no
                    // real image.
                    if (imageUrls != null && imageUrls.size() >= 1 && !imageUrls.get(0).equals("")) {
                        concernButton.setImageResource(R.drawable.concern_unselected);
                    } else {
                        concernButton.setImageResource(R.drawable.concern_unselected_gray);
                        backButton.setImageResource(R.drawable.back_gray);
                        shareButton.setImageResource(R.drawable.share_gray);

                    }
                }

                // Records a view of this house with type "2"; the response is only logged and has
                // no effect on the page.
                requestParams = new RequestParams(ApiConfig.browseUrl);
                requestParams.addParameter("lpid", houseId);
                requestParams.addParameter("lplx", "2");
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResponse(result);
                    }

                    private void handleResponse(String response) {
                        AppUtils.getInstance().logMessage(response);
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
            // Runs whether or not the status was 200, so the overlay shown in initThread is always
            // removed once the handler runs.
            LoadingOverlay.dismiss();
        }
    }

    /**
     * Appends urls only when the list is non-null, non-empty and its first entry is non-empty, and
     * records the label and start index first; for example, after a thumbnail list of 1 URL, a 区位图
     * list of 2 is recorded at index 1 and fills indices 1 and 2.
     */
    private void addImageUrls(ArrayList<String> urls, String name) {

        //记录图片分类名称及其起始位置
        if (imageNames == null)
            imageNames = new ArrayList<>();
        if (imagePositions == null)
            imagePositions = new ArrayList<>();
        AppUtils.getInstance().logMessage("array1-----" + urls);
        if (urls != null && urls.size() > 0 && !urls.get(0).equals("")) {
            AppUtils.getInstance().logMessage("array2-----" + urls.size());
            imageNames.add(name);
            imagePositions.add(imageUrls.size());
            AppUtils.getInstance().logMessage("urlsPosition-----" + imagePositions);

            AppUtils.getInstance().logMessage("urlData.size()-----" + imageUrls.size());
            imageUrls.addAll(urls);
        }
    }

    /**
     * Sets the concerned flag and picks the selected or unselected icon; the normal icons are used
     * when the first gallery URL is non-empty, and otherwise the gray icons for follow, back and
     * share, which suit an empty gallery.
     */
    private void updateConcernState(boolean concerned) {
        AppUtils.getInstance().logMessage("------------------------");
        AppUtils.getInstance().logMessage(imageUrls + "");
        if (concerned) {
            this.concerned = true;
            if (imageUrls != null && imageUrls.size() >= 1 && !imageUrls.get(0).equals("")) {
                concernButton.setImageResource(R.drawable.concern_selected);
            } else {
                concernButton.setImageResource(R.drawable.concern_selected_gray);
                backButton.setImageResource(R.drawable.back_gray);
                shareButton.setImageResource(R.drawable.share_gray);
            }
            concernButton.setVisibility(View.VISIBLE);
        } else {
            this.concerned = false;
            if (imageUrls != null && imageUrls.size() >= 1 && !imageUrls.get(0).equals("")) {
                concernButton.setImageResource(R.drawable.concern_unselected);
            } else {
                concernButton.setImageResource(R.drawable.concern_unselected_gray);
                backButton.setImageResource(R.drawable.back_gray);
                shareButton.setImageResource(R.drawable.share_gray);
            }
            concernButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the liked flag and the matching icon, then makes the button visible in both cases.
     */
    private void updateLikeState(boolean liked) {
        if (liked) {
            this.liked = true;
            likeButton.setImageResource(R.drawable.dianzan_selected);
            likeButton.setVisibility(View.VISIBLE);
        } else {
            this.liked = false;
            likeButton.setImageResource(R.drawable.dianzan_unselected);
            likeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 名称：建立基本参数
     *
     * @param url 请求地址
     * @return 带用户ID、房源ID及房源类型的请求参数
     */
    private RequestParams buildRequestParams(String url) {
        // Reads loginData.getData().getId(), so it must only be called after checking loginData
        // for null, as each caller in this class does; the new object also replaces the
        // requestParams field.
        requestParams = new RequestParams(url);
        requestParams.addParameter("khid", loginData.getData().getId());
        requestParams.addParameter("lpid", houseId);
        requestParams.addParameter("lplx", "2");
        return requestParams;
    }
}
