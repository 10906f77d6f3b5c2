/*
 * Shows the detail page for one new-house listing. intiView takes basic fields from the "list"
 * extra (a NewHouseBean or SupermarketAddBean item) or, when that extra is absent, from the
 * "jsonItem" JSON string. It fills the header, starts an ad-banner request, and starts
 * DetailThread. DetailThread's initThread fetches and parses the detail record into detailBean and
 * sets up the map; initHandler then fills the remaining views and, for a logged-in user, reads the
 * follow and like states. initListener's handlers share detailBean, mapTag, houseId and the follow
 * and like flags with these callbacks, and they touch views that intiView assigns, so intiView
 * must run before initListener.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.google.gson.Gson;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ContentNewHouseBean;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.bean.SupermarketAddBean;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.util.ShareHelper;
import com.ralrinex.youfangku.activity.map.PeripheryActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ContentNewHouseActivity extends BaseActivity {

    /**
     * Gets one inflated banner view for each entry in the ad response. Banners are only ever
     * added, never cleared.
     */
    private LinearLayout bannerContainer;
    /**
     * Tapping this container opens PeripheryActivity only once mapTag holds a non-empty value.
     */
    private RelativeLayout mapContainer;

    private Button imagesButton,phoneButton;
    /**
     * Stays null until DetailThread parses the detail response. The share handler checks it before
     * use; initHandler reads it without a check.
     */
    private ContentNewHouseBean detailBean;
    /**
     * Assigned in initHandler from detailBean and read only there.
     */
    private ContentNewHouseBean.DataBean.HousedataBean houseData;
    private ImageView concernIcon, likeIcon, shareIcon;

    private ImageView coverImage, reflectedImage; // 封面和封面倒影

    private MapView mapView;
    /**
     * Two comma-separated numbers from the detail response, longitude first. It stays null until
     * the detail request returns, which the map-click guard relies on.
     */
    private String mapTag;
    private BaiduMap baiduMap;

    private TextView nameText, avgPriceText, openTimeLabelText, addressText; // 楼盘名称/均价/开盘时间/售楼地址
    private TextView developerText, openingDateText, saleDateText, decorationText, planAreaText, buildAreaText,
            parkingText, solidRateText, greenRateText, schoolText; // 开发商/开盘时间/开售日期/装修状态/占地面积/建筑面积/车位/容积率/绿化率/学校

    private LinearLayout categoryContainer, houseTypeContainer;

    /**
     * Image URLs in the same order as the house-type views added to houseTypeContainer, so a
     * tapped child's index selects its own picture in the viewer.
     */
    private ArrayList<String> houseTypeImages;

    /**
     * Mirrors the follow icon. It changes only through setConcern, and a follow click reads it to
     * choose between the follow and unfollow endpoints.
     */
    private boolean concerned;//关注
    /**
     * True while a follow or unfollow request is in flight; the request's onFinished clears it
     * again.
     */
    private boolean concernBusy = false;

    /**
     * Mirrors the like icon. It changes only through setLike, and a like click reads it to choose
     * between the like and unlike endpoints.
     */
    private boolean liked;//点赞
    /**
     * True while a like or unlike request is in flight, so repeated taps are ignored until
     * onFinished clears it.
     */
    private boolean likeBusy;

    /**
     * A single field that each buildRequestParams call and the browse report overwrite. Each post
     * uses the object that was current when it was sent.
     */
    private RequestParams requestParams;

    /**
     * Filled from the intent in intiView. houseId is sent as "id" in the detail request and as
     * "lpid" in every other request.
     */
    private String houseId, thumbUrl, name, regionName, referencePrice, address;

    private MyScrollView scrollView;
    private RelativeLayout stickyTitleLayout;
    private LinearLayout contentOneLayout;
    /**
     * The returned value is used both as the request code and as the "id" extra when the user is
     * sent to UserLoginActivity.
     */
    @Override
    public int getCCID() {
        return 1026;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.content_newhouse_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    /**
     * Sizes the top section, reads the listing passed in, fills the header from it and starts the
     * detail load. The header therefore shows something before the detail response arrives.
     */
    @Override
    protected void intiView() {
        // 接收参数，设置显示信息
        Serializable item = getIntent().getSerializableExtra("list");
        // Used only when the "list" extra is null.
        String strjsonItem = getIntent().getStringExtra("jsonItem");
        scrollView = (MyScrollView) findViewById(R.id.content_srollview);
        stickyTitleLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        imagesButton = (Button) findViewById(R.id.images_btn);
        coverImage = (ImageView) findViewById(R.id.content_image); // 封面
        reflectedImage = (ImageView) findViewById(R.id.content_image_reflected); // 封面倒影
        //动态设置第一个布局高度
        contentOneLayout = (LinearLayout) findViewById(R.id.content_one);
        // Half the screen height sets the top section, the cover, its reflection and the images
        // button alike. For example, a 1920 px tall screen gives 960 px for each.
        double height = ScreenMetrics.getInstance().getScreenHeight()/2.0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height);
        contentOneLayout.setLayoutParams(layoutParams);
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height));
        reflectedImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height));
        // Because the button has the cover's height, its tap area spans the whole cover.
        imagesButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height));
        // top bar

        concernIcon = (ImageView) findViewById(R.id.content_newhouse_concern);
        likeIcon = (ImageView) findViewById(R.id.content_newhouse_dianzan_img);
        shareIcon = (ImageView) findViewById(R.id.content_newhouse_share);

        // module1 公寓信息
        nameText = (TextView) findViewById(R.id.content_text1); // 楼盘名称
        categoryContainer = (LinearLayout) findViewById(R.id.content_text2); // 楼盘分类(住宅，别墅)
        avgPriceText = (TextView) findViewById(R.id.content_text3); // 均价
        openTimeLabelText = (TextView) findViewById(R.id.content_text4); // 开盘时间
        addressText = (TextView) findViewById(R.id.content_text5); // 售楼地址

        // module2 户型
        houseTypeContainer = (LinearLayout) findViewById(R.id.content_housetype); // 户型显示容器

        // module楼盘信息
        developerText = (TextView) findViewById(R.id.content_text11); // 开发商
        openingDateText = (TextView) findViewById(R.id.content_text12); // 开盘时间
        saleDateText = (TextView) findViewById(R.id.content_text13); // 开售日期
        decorationText = (TextView) findViewById(R.id.content_text14); // 装修状态
        planAreaText = (TextView) findViewById(R.id.content_text15); // 占地面积
        buildAreaText = (TextView) findViewById(R.id.content_text16); // 建筑面积
        parkingText = (TextView) findViewById(R.id.content_text17); // 车位
        solidRateText = (TextView) findViewById(R.id.content_text18); // 容积率
        greenRateText = (TextView) findViewById(R.id.content_text19); // 绿化率
        schoolText = (TextView) findViewById(R.id.content_text110); // 学校

        phoneButton = (Button) findViewById(R.id.content_newhouse_phont_btn);
        bannerContainer = (LinearLayout) findViewById(R.id.content_newhouse_images);
        // 广告
        x.http().post(new RequestParams(ApiConfig.ersPicDataUrl), new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                AppUtils.getInstance().logMessage(result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    // Banners are added only when status is "200". Any other status leaves the
                    // container empty, and malformed JSON is caught and only printed.
                    if (object.getString("status").equals("200")) {
                        JSONArray array = object.getJSONArray("data");

                        // 动态添加广告图
                        for(int i = 0; i < array.length(); i++) {
                            String url = array.getJSONObject(i).getString("lunimg_path");
                            String bannerId = array.getJSONObject(i).getString("id");
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.used_banners_item, null);
                            // Each banner's height is a quarter of the container's measured width,
                            // so a width of 1080 px gives 270 px.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerContainer.getMeasuredWidth(), bannerContainer.getMeasuredWidth()/4);
                            view.setLayoutParams(layoutParams);
                            ImageView bannerImage = (ImageView) view.findViewById(R.id.user_banner_image);
                            bannerImage.setBackgroundColor(Color.parseColor("#666666"));
                            x.image().bind(bannerImage, url);
                            // Only the banner whose id is "10" becomes clickable; it opens
                            // SubsidyActivity titled "领取补贴". Every other banner has no click
                            // handler.
                            if (bannerId.equals("10")) {
                                 bannerImage.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Intent intent = new Intent(getApplicationContext(), SubsidyActivity.class);
                                         intent.putExtra("name","领取补贴");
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // 地图
        mapContainer = (RelativeLayout) findViewById(R.id.content_map); // MapView容器


        mapView = (MapView) findViewById(R.id.content_newhouse_mapView);

        // The type of the extra selects the source. Both bean types give the same six fields. A
        // null extra falls back to the JSON string, and an extra of any other type leaves all six
        // fields null.
        try {
            if (item instanceof NewHouseBean.DataBean) {
                NewHouseBean.DataBean bean = (NewHouseBean.DataBean) item;
                thumbUrl = bean.getThumb_url();
                name = bean.getName();
                regionName = bean.getTname();
                referencePrice = bean.getRefeprice();
                address = bean.getAddress();
                houseId = bean.getId();
            } else if (item instanceof SupermarketAddBean.DataBean){
                SupermarketAddBean.DataBean bean = (SupermarketAddBean.DataBean) item;
                thumbUrl = bean.getThumb_url();
                name = bean.getName();
                regionName = bean.getTname();
                referencePrice = bean.getRefeprice();
                address = bean.getAddress();
                houseId = bean.getId();
            } else if (item == null){
                // getString throws JSONException for a missing key, which the catch below absorbs.
                // Fields read before the missing key keep their values. For example, if "address"
                // is missing, name, regionName and referencePrice are set, while address, houseId
                // and thumbUrl stay null.
                JSONObject jsonObject = new JSONObject(strjsonItem);
                if (jsonObject != null) {
                    name = jsonObject.getString("name");
                    regionName = jsonObject.getString("tname");
                    referencePrice = jsonObject.getString("refeprice");
                    address = jsonObject.getString("address");
                    houseId = jsonObject.getString("id");
                    thumbUrl = jsonObject.getString("thumb_url");
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty region name is replaced with the placeholder "暂无".
        if (regionName.equals("")) {
            regionName = "暂无";
        }

        nameText.setText(name);
        avgPriceText.setText("均价：" + referencePrice);
        // A placeholder that initHandler overwrites when the detail record has a non-empty
        // open_time.
        openTimeLabelText.setText("开盘时间：" + "暂无");
        addressText.setText("售楼地址：" + address);

        // Started after the header is filled, because the detail request reads houseId.
        new DetailThread().start();
    }

    @Override
    protected void initData() {

    }

    /**
     * The Baidu MapView must receive the activity's destroy, resume and pause calls, so each
     * lifecycle method forwards to it after calling super.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initListener() {
        // While a finger is down or moving on the map, the scroll view is told not to intercept,
        // so drags pan the map instead of scrolling the page. ACTION_UP hands control back.
        // Returning false leaves the event to the map itself.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until DetailThread has stored a non-empty map tag.
                if (mapTag != null && !mapTag.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), PeripheryActivity.class);
                    intent.putExtra("maptag", mapTag);
                    intent.putExtra("title", name);
                    startActivity(intent);
                }
            }
        });
        // 拨打电话
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed without the user confirming it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int scrollX, int scrollY, int oldx, int oldy) {
                // The sticky title appears once the scroll offset reaches the scroll view's height
                // minus 100 px. With a height of 1800, scrollY 1700 gives a ratio of 1.0 and shows
                // the title, while scrollY 850 gives about 0.5 and hides it.
                float scrollRatio = scrollY / (float)(scrollView.getHeight() - 100);
                if (scrollRatio >= 1) { // 显示标题
                    stickyTitleLayout.setVisibility(View.VISIBLE);
                } else { // 隐藏标题
                    stickyTitleLayout.setVisibility(View.GONE);
                }
            }
        });

        // 分享功能
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing works only after the detail record has loaded. The title and address
                // come from the detail data, while the thumbnail URL comes from the intent.
                if (detailBean != null) {
                    ShareHelper.shareWebPage(ContentNewHouseActivity.this, detailBean.getData().getHousedata().getName(), "售楼地址：" + detailBean.getData().getHousedata().getAddress(), detailBean.getData().getUrl(), thumbUrl);
                }
            }
        });
        // 点赞功能
        liked = false;
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null loginData means nobody is signed in. In that case the click opens
                // UserLoginActivity for a result and shows a toast instead of sending anything.
                if (loginData != null) {
                    // The busy flag drops taps while a request is still running, so a double tap
                    // cannot send two toggles based on the same stale state.
                    if (likeBusy) {
                        return;
                    }
                    likeBusy = true;
                    // The current state selects the endpoint: delLikeUrl when liked,
                    // likedHousesUrl otherwise.
                    if (liked) { // 已点赞，取消
                        x.http().post(buildRequestParams(ApiConfig.delLikeUrl), new Callback.CommonCallback<String>(){

                            @Override
                            public void onSuccess(String result) {
                                AppUtils.getInstance().logMessage("result" + "===" + result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取赞成功");
                                        // The icon and flag flip only on status "200". Any other
                                        // status shows a failure toast and leaves the state as it
                                        // was, and network errors give no feedback at all.
                                        setLike(false);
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
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                // onFinished runs after success, error or cancellation alike, so
                                // the busy flag is always released.
                                likeBusy = false;
                            }
                        });
                    } else { // 未点赞，添加
                        x.http().post(buildRequestParams(ApiConfig.likedHousesUrl), new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                AppUtils.getInstance().logMessage("result" + "===" + result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("点赞成功");
                                        setLike(true);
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
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                likeBusy = false;
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后点赞");
                }
            }
        });

        // 关注房源
        concerned = false;
        // Works like the like button: the user must be logged in, a busy flag blocks overlapping
        // requests, the concerned flag selects the follow or unfollow endpoint, and only status
        // "200" changes the state through setConcern.
        concernIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginData != null) {
                    if (concernBusy) {
                        return;
                    }
                    concernBusy = true;
                    if (concerned) { // 已关注，取消
                        x.http().post(buildRequestParams(ApiConfig.delFollowHousesUrl), new Callback.CommonCallback<String>(){

                            @Override
                            public void onSuccess(String result) {
                                AppUtils.getInstance().logMessage("result" + "===" + result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("取关成功");
                                        setConcern(false);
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
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                // Clearing the flag here rather than in onSuccess also unblocks
                                // the button after a failed request.
                                concernBusy = false;
                            }
                        });
                    } else { // 未关注，添加
                        x.http().post(buildRequestParams(ApiConfig.followHousesUrl), new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                AppUtils.getInstance().logMessage("result" + "===" + result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.getString("status").equals("200")) {
                                        AppUtils.getInstance().showToast("关注成功");
                                        setConcern(true);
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
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                concernBusy = false;
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                    intent.putExtra("id", getCCID());
                    startActivityForResult(intent, getCCID());
                    AppUtils.getInstance().showToast("请登陆后关注房源");
                }
            }
        });
    }

    /**
     * Loads the detail record. initThread fetches it, parses it into detailBean and sets up the
     * map and the images button. initHandler then builds the views from detailBean, so it depends
     * on initThread having assigned it.
     */
    class DetailThread extends BaseThread {

        @Override
        public Message initThread(Message msg) {
            // The overlay is posted to the UI thread before the blocking request. It is dismissed
            // once the cover image has loaded or failed, or at once when there are no images.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingOverlay.show(currentActivity);
                }
            });

            // The id is sent as a form-encoded body, for example "id=123".
            String param = "id=" + houseId;
            String result = HttpUtils.postText(ApiConfig.newHouseDetailUrl, param);
            // Shared with the share handler and the images button, both of which read it later.
            detailBean = new Gson().fromJson(result, ContentNewHouseBean.class);
            mapTag = detailBean.getData().getHousedata().getMaptag();
            // A map tag holds two comma-separated numbers, longitude first and
            // latitude second. LatLng takes latitude first, so "116.40,39.90" becomes
            // LatLng(39.90, 116.40). A non-numeric part makes this parsing throw; fewer parts add no
            // marker.
            String[] split = mapTag.split(",");
            // The map's center is moved only when a tag has two or more parts; the zoom is applied
            // in every case.
            baiduMap = mapView.getMap();

            // Zooms in by three levels relative to the map's current level.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomBy(3.0f);
            baiduMap.animateMapStatus(msu);

            baiduMap.setMyLocationEnabled(true);

            // An empty map tag ("" splits into one part) leaves the map without a marker.
            if (split.length > 1) {
                LatLng point = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                // Centers the map on the listing before its marker is added.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));

                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                baiduMap.addOverlay(option);
            }
			// 在地图上添加Marker，并显示

            // 查看楼盘大图
            imagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) detailBean.getData().getTurnlist())
                            .setPosition(0)
                            .setDownloadPath("pictureviewer")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlacrHolder(R.drawable.none)
                            .build();
                    ImagePagerActivity.startActivity(currentActivity, config);
                }
            });
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Fields that are empty strings are skipped below, so those views keep their layout
            // defaults.
            houseData = detailBean.getData().getHousedata();

            // 楼盘信息
            if (!houseData.getDeveloper().equals("")) {
                developerText.setText(houseData.getDeveloper());
            }
            if (!houseData.getOpen_time().equals("")) {
                openingDateText.setText(houseData.getOpen_time());
                // Also replaces the "暂无" opening-time placeholder in the header that intiView
                // wrote.
                openTimeLabelText.setText("开盘时间：" + houseData.getOpen_time());
            }
            if (!houseData.getSub_time().equals("")) {
                saleDateText.setText(houseData.getSub_time());
            }
            if (!houseData.getFixname().equals("")) {
                decorationText.setText(houseData.getFixname());
            }
            if (!houseData.getPlanarea().equals("")) {
                // Area values get a "m²" suffix, so "12000" becomes "12000m²". Parking gets "个",
                // and the two rates get "%", so "2.5" becomes "2.5%".
                planAreaText.setText(houseData.getPlanarea() + "m²");
            }
            if (!houseData.getArchitearea().equals("")) {
                buildAreaText.setText(houseData.getArchitearea() + "m²");
            }
            if (!houseData.getParknum().equals("")) {
                parkingText.setText(houseData.getParknum() + "个");
            }
            if (!houseData.getSolidrate().equals("")) {
                solidRateText.setText(houseData.getSolidrate() + "%");
            }
            if (!houseData.getGreenrate().equals("")) {
                greenRateText.setText(houseData.getGreenrate() + "%");
            }
            if (!houseData.getEducation().equals("")) {
                schoolText.setText(houseData.getEducation());
            }

            // 楼盘分类
            List<ContentNewHouseBean.DataBean.CategorynameBean> categoryList = detailBean.getData().getCategoryname();
            if (categoryList != null) {
                // Cleared first so the category tags replace whatever the container already held
                // instead of adding to it.
                categoryContainer.removeAllViews();
                for (final ContentNewHouseBean.DataBean.CategorynameBean categoryBean : categoryList) {
                    TextView textView = (TextView) View.inflate(getApplicationContext(), R.layout.content_newhouse_type_item, null);
                    textView.setText(categoryBean.getName());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A 15 px right margin separates neighboring category tags.
                    params.setMargins(0, 0, 15, 0);
                    textView.setLayoutParams(params);
                    categoryContainer.addView(textView);
                }
            }



            // 设置顶部显示图片
            if (detailBean.getData().getTurnlist() != null && !detailBean.getData().getTurnlist().isEmpty()) {
                List<String> urlList = detailBean.getData().getTurnlist();
                x.image().loadDrawable(urlList.get(0), null, new Callback.CommonCallback<Drawable>() {

                    @Override
                    public void onSuccess(Drawable result) {
                        Bitmap bitmap = BitmapUtil.drawableToBitmap(result);
                        Bitmap mirrorBitmap = BitmapUtil.flipAndBlur(bitmap);
                        coverImage.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(bitmap));
                        reflectedImage.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(mirrorBitmap));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Dismisses the loading overlay whether the cover loaded or not.
                        LoadingOverlay.dismiss();
                    }
                });
            } else {
                LoadingOverlay.dismiss();
            }

            // 设置户型图
            if (detailBean.getData().getHousetype() != null) {
                List<ContentNewHouseBean.DataBean.HousetypeBean> houseTypeList = detailBean.getData().getHousetype();
                houseTypeImages = new ArrayList<>();
                for (int i = 0; i < houseTypeList.size(); i++) {
                    final ContentNewHouseBean.DataBean.HousetypeBean houseTypeBean = houseTypeList.get(i);
                    View view = View.inflate(getApplicationContext(), R.layout.house_type_item, null);
                    ImageView houseTypeImage = (ImageView) view.findViewById(R.id.house_type_item_image);
                    TextView houseTypeText = (TextView) view.findViewById(R.id.house_type_item_text);
                    if (houseTypeImage.getWidth() > 500) {
                        int basePx = houseTypeImage.getWidth() / 500;
                        int showWidth = houseTypeImage.getWidth() / basePx;
                        int showHeight = houseTypeImage.getHeight() / basePx;
                        houseTypeImage.setLayoutParams(new LinearLayout.LayoutParams(showWidth, showHeight));
                    }
                    houseTypeContainer.addView(view);
                    // 保存图片地址，供查看大图使用
                    houseTypeImages.add(houseTypeBean.getUrl());
                    x.image().bind(houseTypeImage, houseTypeBean.getUrl());
                    houseTypeText.setText(houseTypeBean.getTitle());
                }

                // 点击查看大图
                for (int i = 0; i < houseTypeContainer.getChildCount(); i++) {
                    // A final copy of the index, so each listener opens the viewer at its own
                    // house type.
                    final int position = i;
                    houseTypeContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(houseTypeImages)
                                    .setPosition(position)
                                    .setDownloadPath("pictureviewer")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlacrHolder(R.drawable.none)
                                    .build();
                            ImagePagerActivity.startActivity(currentActivity, config);
                        }
                    });
                }
            }

            // 判断是否已经关注，更新UI
            if (loginData != null) {
                x.http().post(buildRequestParams(ApiConfig.followPdUrl), new Callback.CommonCallback<String>(){

                    @Override
                    public void onSuccess(String result) {
                        AppUtils.getInstance().logMessage("result" + "===" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getString("status").equals("200")) {
                                setConcern(true);
                            } else {
                                setConcern(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
                // 判断是否点赞，更新UI
                x.http().post(buildRequestParams(ApiConfig.likePdUrl), new Callback.CommonCallback<String>(){

                    @Override
                    public void onSuccess(String result) {
                        AppUtils.getInstance().logMessage("result" + "===" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getString("status").equals("200")) {
                                setLike(true);
                            } else {
                                setLike(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });

            }

            // 上报楼盘浏览
            requestParams = new RequestParams(ApiConfig.browseUrl);
            requestParams.addParameter("lpid", houseId);
            requestParams.addParameter("lplx", "1");
            x.http().post(requestParams, new Callback.CommonCallback<String>(){

                @Override
                public void onSuccess(String result) {
                    AppUtils.getInstance().logMessage(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Updates the flag and the icon together, so the next follow click calls the endpoint that
     * matches what the user sees. The icon is made visible in both cases.
     */
    private void setConcern(boolean flag) {
        if (flag) { // 显示为已关注ACTION_UI
            concerned = true;
            concernIcon.setImageResource(R.drawable.concern_selected);
            concernIcon.setVisibility(View.VISIBLE);
        } else { // 显示为未关注ACTION_UI
            concerned = false;
            concernIcon.setImageResource(R.drawable.concern_unselected);
            concernIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps liked and the like icon in step, so the next like click picks the endpoint that
     * matches the icon. The icon is made visible in both cases.
     */
    private void setLike(boolean flag) {
        if (flag) { // 显示为已点赞ACTION_UI
            liked = true;
            likeIcon.setImageResource(R.drawable.dianzan_selected);
            likeIcon.setVisibility(View.VISIBLE);
        } else { // 显示为未点赞ACTION_UI
            liked = false;
            likeIcon.setImageResource(R.drawable.dianzan_unselected);
            likeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the body shared by the follow, like and state-query requests: the user id as "khid",
     * houseId as "lpid" and "lplx" as "1". loginData must be non-null, which every caller checks
     * first. Each call replaces the requestParams field.
     */
    private RequestParams buildRequestParams(String url) {
        requestParams = new RequestParams(url);

        requestParams.addParameter("khid", loginData.getData().getId());
        requestParams.addParameter("lpid", houseId);
        requestParams.addParameter("lplx", "1");

        return requestParams;
    }

}
