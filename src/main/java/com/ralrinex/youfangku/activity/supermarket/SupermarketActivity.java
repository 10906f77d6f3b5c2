/*
 * Shows the signed-in user's property-market home screen: a header title, the user's name and
 * phone, an avatar, and five image buttons that each open a separate screen. Name and phone come
 * from loginData. The avatar uses the bitmap cached in TabUserFragment when there is one;
 * otherwise loadAvatar posts the customer id, and parseAvatarResponse downloads the image URL it
 * gets back and sets it on avatarImage. A one-time guide overlay is shown the first time the
 * window gains focus. A result code equal to this screen's own id rebuilds the views.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.SplashGuide;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的房产超市
 */
public class SupermarketActivity extends BaseActivity {

    private final String title = "我的房产超市";

    /**
     * Returns 1007, the same number onActivityResult compares against the result code to decide
     * whether to rebuild the views.
     */
    @Override
    public int getCCID() {
        return 1007;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    /**
     * View references looked up in intiView. initListener attaches click handlers to the five
     * images, so intiView must run first or those calls would hit null fields.
     */
    private ImageView listImage, addImage, showImage, editImage, avatarImage, addRentingImage;
    private TextView userNameText, userPhoneText;

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    /**
     * The name and phone text views are found before fillUserInfo runs because it writes straight
     * into them. The avatar view is only looked up while logged in, and the network fetch is only
     * made when TabUserFragment has no cached bitmap.
     */
    @Override
    protected void intiView() {
        TextView titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);

        userNameText = (TextView) findViewById(R.id.supermarket_user_name);
        userPhoneText = (TextView) findViewById(R.id.supermarket_user_phone);

        fillUserInfo();

        listImage = (ImageView) findViewById(R.id.supermarket_list_img);
        addImage = (ImageView) findViewById(R.id.supermarket_add_img);
        showImage = (ImageView) findViewById(R.id.supermarket_show_img);
        editImage = (ImageView) findViewById(R.id.supermarket_edit_img);
        addRentingImage = (ImageView) findViewById(R.id.supermarket_add_renting_img);

        if (loginData != null) {
            avatarImage = (ImageView) findViewById(R.id.supermarket_image);
            if (TabUserFragment.avatarBitmap != null) {
                avatarImage.setBackground(BitmapUtil.bitmapToDrawable(TabUserFragment.avatarBitmap));
            } else {
                //没有头像进行重新获取
                loadAvatar();
            }
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * Leaves both text views untouched when there is no login, so they keep whatever the layout
     * defines.
     */
    private void fillUserInfo() {
        if (loginData != null) {
            userNameText.setText(loginData.getData().getName());
            userPhoneText.setText("已认证 | 手机号：" + loginData.getData().getLxdh());
        }
    }


    /**
     * Sends the logged-in user's id as "khid". The response string is passed to
     * parseAvatarResponse. The error, cancel and finish callbacks are empty, so a failed request
     * leaves the avatar as it was.
     */
    private void loadAvatar() {//加载头像数据
        RequestParams requestParams = new RequestParams(ApiConfig.cxPersonalDataUrl);
        requestParams.addParameter("khid", MainActivity.loginData.getData().getId());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseAvatarResponse(result);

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

    /**
     * 解析头像数据
     *
     * @param str 接口返回的数据
     */
    public void parseAvatarResponse(String str) {
        AppUtils.getInstance().logMessage("请求头像url" + str);
        // A missing "status" key, a missing "data" array or an empty array all throw
        // JSONException, because getJSONObject(0) on an empty array throws. Each of these ends in
        // the catch, and no avatar is set.
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The status is compared as the string "200". Any other status does nothing.
            if (jsonObject.getString("status").equals("200")) {//有头像
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject dataJson = jsonArray.getJSONObject(0);
                String picurl = dataJson.getString("picurl");
                // The image address is ApiConfig.baseUrl followed directly by the picurl value,
                // with no separator added. For example, a base ending in "/" and a picurl of
                // "img/a.jpg" give ".../img/a.jpg".
                x.image().loadDrawable(ApiConfig.baseUrl + picurl, null, new Callback.CommonCallback<Drawable>() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        AppUtils.getInstance().logMessage("头像获取成功");
                        // The drawable is turned into a bitmap, reshaped by toAvatarBitmap, then
                        // wrapped back into a drawable for setBackground. avatarImage was assigned
                        // in intiView before loadAvatar was called, so it is set by the time this
                        // callback runs.
                        Bitmap bitmap = BitmapUtil.toAvatarBitmap(BitmapUtil.drawableToBitmap(drawable));
                        avatarImage.setBackground(BitmapUtil.bitmapToDrawable(bitmap));
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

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


    /**
     * Each image starts its own screen with a plain Intent that carries no extras.
     */
    @Override
    protected void initListener() {

        listImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketListActivity.class);
                startActivity(intent);
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketAddActivity.class);
                startActivity(intent);
            }
        });

        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketSendActivity.class);
                startActivity(intent);
            }
        });

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketEditActivity.class);
                startActivity(intent);
            }
        });

        addRentingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketSendRentingActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Re-running intiView looks the views up again and refreshes the name, phone and avatar from
     * the current login data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1007) {
            intiView();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown only while no value is stored under "guide_supermarket". Focus can be
        // gained many times, and this check keeps the overlay to once per install.
        if (hasFocus) {//页面渲染完成之后进行加载
            if (PreferenceStore.getString("guide_supermarket", "").equals("")) {

                List<Integer> guides = new ArrayList<>();
                guides.add(R.drawable.guide3);
                guides.add(R.drawable.guide4);
                guides.add(R.drawable.guide5);
                guides.add(R.drawable.guide6);
                // Any guide already on screen is dismissed first, so a second one is not layered
                // over it.
                SplashGuide.getInstance().dismiss();
                SplashGuide.getInstance().show(this, guides);

                // Marks the guide as shown right after it is displayed, so later focus gains skip
                // it.
                PreferenceStore.putString("guide_supermarket", "true");
            }
        }
    }
}
