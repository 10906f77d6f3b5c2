/*
 * Builds the user tab, whose header depends only on the static MainActivity.loginData. When logged
 * in it shows the user's name, a logout button and the server-side avatar. When logged out it
 * shows a login prompt and the default logo. Below the header sits a fixed nine-row menu whose
 * clicks open other screens or share the app. Changing the avatar runs as a chain of activity
 * results: the picker dialog starts the gallery (request 0) or the camera (request 1), either one
 * feeds the system crop (request 2), and the cropped bitmap is shown, saved, uploaded, written to
 * the profile by a second request, and then reloaded from the server. The static avatarBitmap and
 * the needRefresh flag are the state shared across these steps and lifecycle calls.
 */
package com.ralrinex.youfangku.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.ShareHelper;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageCalculatorActivity;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.concern.UserConcernNewHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernRentingHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernUsedHouseActivity;
import com.ralrinex.youfangku.activity.settings.SettingsActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.activity.user.UserMyTeamActivity;
import com.ralrinex.youfangku.activity.user.UserWalletTypeActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的信息Fragment
 *
 */
public class TabUserFragment extends BaseFragment {

    private TextView loginButton;
    private ImageView logoutButton;
    private ListView listView;
    /**
     * Parallel to itemNames: getView reads both arrays at the same position, so the two must keep
     * the same length and order or rows get the wrong icon, or the index runs past the end.
     */
    private static final int[] itemIcons = {
            R.drawable.user_list_image1,
            R.drawable.user_list_image2,
            R.drawable.user_list_image4,
            R.drawable.user_list_image5,
            R.drawable.user_list_image8,
            R.drawable.user_list_image9,
            R.drawable.user_list_image10,
            R.drawable.user_list_image_share,
            R.drawable.user_list_image6
    };
    /**
     * The click handler dispatches on these resource ids rather than on row positions, so a row
     * keeps its action when the arrays are reordered together; the last two entries also get the
     * separator styling in getView.
     */
    private static final int[] itemNames = {
            R.string.user_list_name1,
            R.string.user_list_name2,
            R.string.user_list_name4,
            R.string.user_list_name5,
            R.string.user_list_name8,
            R.string.user_list_name9,
            R.string.user_list_name10,
            R.string.user_list_name7,
            R.string.user_list_name6
    };
    /**
     * Set on every pause, so the next resume rebuilds the header; that picks up a login completed
     * in another activity.
     */
    private boolean needRefresh = false;

    private ScrollView scrollView;
    private ImageView avatarView;

    /**
     * The camera writes its full image here, and request code 1 crops from it.
     */
    private static Uri tempImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
    // 已加载的头像，退出登录时清空
    public static Bitmap avatarBitmap = null;

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so a second resume without a pause in between does not
        // rebuild again.
        if (needRefresh) {
            needRefresh = false;

            // The rebuild happens only when logged in; a logout made elsewhere while this fragment
            // is paused is not reflected here by this path.
            if (MainActivity.loginData != null) {
                // initView finds the views again, replaces the list adapter and, when logged in,
                // sends a new avatar request, so each resume after a pause reloads the avatar.
                initView(mRootView);
            }
        }
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.tab_user_layout;
    }

    /**
     * Runs again on resume, logout and refresh, so both branches set every header property they
     * touch. It must run before initLinstener, which dereferences loginButton, logoutButton and
     * listView.
     */
    @Override
    protected void initView(View mRootView) {

        loginButton = mRootView.findViewById(R.id.login_btn);
        logoutButton = mRootView.findViewById(R.id.login_remove);
        avatarView = mRootView.findViewById(R.id.imageView);
        scrollView = mRootView.findViewById(R.id.scrollview);

        boolean isLoggedIn = MainActivity.loginData != null;
        if (isLoggedIn) {

            loginButton.setText(MainActivity.loginData.getData().getName());
            logoutButton.setVisibility(View.VISIBLE);
            loadAvatar();
            // The click listener is attached only in the logged-in branch, so a logged-out user
            // cannot open the avatar picker.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting defers showAvatarPicker to the view's message queue, so the dialog
                    // opens after this click callback has returned.
                    avatarView.post(new Runnable() {
                        @Override
                        public void run() {
                            showAvatarPicker();
                        }
                    });
                }
            });

        } else {

            loginButton.setText("登陆/注册");
            logoutButton.setVisibility(View.INVISIBLE);
            // Replaces any avatar drawable set earlier, so after logout the header no longer shows
            // the previous user's picture.
            avatarView.setBackgroundResource(R.drawable.user_logo);

        }

        // 开始加载ListView
        listView = (ListView) mRootView.findViewById(R.id.user_listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return itemNames.length;
            }

            @Override
            public Object getItem(int position) {
                return itemNames[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each call inflates a fresh row and never reuses convertView, so the separator
                // styling below never carries over to a row at another position.
                View view = View.inflate(getContext(), R.layout.tab_user_listview_item, null);

                ImageView image = (ImageView) view.findViewById(R.id.user_image);
                TextView text = (TextView) view.findViewById(R.id.user_text);

                View line = view.findViewById(R.id.user_line);

                image.setBackgroundResource(itemIcons[position]);
                text.setText(itemNames[position]);

                // With nine items this matches positions 7 and 8, the share row and the last row;
                // their separator becomes a 30-pixel-tall light grey band, and all other rows keep
                // the layout's default line.
                if (position >= itemNames.length - 2) {
                    line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    line.setBackgroundColor(Color.parseColor("#F3F3F3"));
                }

                return view;
            }
        });

    }


    @Override
    protected void initLinstener() {

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout order: drop the persisted login keys, clear the static login and avatar,
                // redraw the header as logged out, then open the login screen.
                PreferenceStore.remove("loginBean");
                PreferenceStore.remove("user_phone");

                MainActivity.loginData = null;
                if (avatarBitmap != null) {
                    avatarBitmap = null;
                }
                initView(mRootView);
                Intent intent = new Intent(getContext(), UserLoginActivity.class);
                startActivity(intent);

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when logged out; while logged in this view shows the user's name, and
                // clicking it does nothing.
                if (MainActivity.loginData == null) {
                    // 若未登录，则开始登录
                    Intent intent = new Intent(MainActivity.instance, UserLoginActivity.class);
                    intent.putExtra("id",1001);
                    // The result for request code 1001 is not matched by any case in this
                    // fragment's onActivityResult, so the header updates through the
                    // onPause/onResume refresh instead.
                    startActivityForResult(intent,1001);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every one of the nine ids in itemNames has a case, so the default toast is
                // reached only if a new id is added to the arrays without a matching case.
                switch (itemNames[position]) {

                    case R.string.user_list_name1:
                        Intent intent1 = new Intent(getContext(), UserWalletTypeActivity.class);
                        startActivity(intent1);
                        break;
                    case R.string.user_list_name2:
                        Intent intent2 = new Intent(getContext(), UserMyTeamActivity.class);
                        startActivity(intent2);
                        break;
                    case R.string.user_list_name4:
                        Intent intent4 = new Intent(getContext(), SupermarketActivity.class);
                        startActivity(intent4);
                        break;
                    case R.string.user_list_name5:
                        Intent intent5 = new Intent(getContext(), MortgageCalculatorActivity.class);
                        startActivity(intent5);
                        break;

                    case R.string.user_list_name6:
                        Intent intent6 = new Intent(getContext(), SettingsActivity.class);
                        startActivity(intent6);
                        break;
                    case R.string.user_list_name7:
                        // The share row opens no activity of its own; ShareHelper handles it with
                        // the hosting activity.
                        ShareHelper.shareApp(getActivity());
                        break;

                    case R.string.user_list_name8:
                        Intent intent8 = new Intent(getContext(), UserConcernNewHouseActivity.class);
                        startActivity(intent8);
                        break;
                    case R.string.user_list_name9:
                        Intent intent9 = new Intent(getContext(), UserConcernUsedHouseActivity.class);
                        startActivity(intent9);
                        break;
                    case R.string.user_list_name10:
                        Intent intent10 = new Intent(getContext(), UserConcernRentingHouseActivity.class);
                        startActivity(intent10);
                        break;
                    default:
                        AppUtils.getInstance().showToast("开发中,敬请期待");
                        break;
                }

            }
        });

    }

    @Override
    protected void initData() {


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers, cameras and crops are ignored, which ends the avatar chain
        // quietly.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 0:
                    // The gallery returns the chosen image's URI in the result intent.
                    cropImage(data.getData());
                    break;
                case 1:
                    // Because the camera was given EXTRA_OUTPUT, its image is in the temp file
                    // rather than in the result intent, so cropping reads tempImageUri.
                    cropImage(tempImageUri);
                    break;
                case 2:
                    // The crop result carries the bitmap in its extras; handleCropResult reads it
                    // from there.
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;

            }

        }

    }

   /*
        显示选择图片的对话框
    */


    protected void showAvatarPicker() {

        // The dialog is built on the main activity's context rather than on this fragment's
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setTitle("设置头像");
        String[] items = new String[]{"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        // 打开图库
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.setType("image/*");
                        // Request code 0 routes the picked image to cropImage(data.getData()) in
                        // onActivityResult.
                        startActivityForResult(galleryIntent, 0);
                        break;
                    case 1:
                        // 打开相机拍照
                        String[] PERMISSIONS_STORAGE = {
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.CAMERA"
                        };
                        // This listener only overrides onSuccess, so the camera starts only after
                        // every listed permission is granted, and nothing further happens here
                        // otherwise.
                        BaseActivity.currentActivity.startApplicationPermissions(PERMISSIONS_STORAGE, new BaseActivity.OnPermissionsListener() {
                            @Override
                            public void onSuccess() {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
                                // Request code 1 routes to cropImage(tempImageUri) once the photo
                                // is taken.
                                startActivityForResult(cameraIntent, 1);
                            }
                        });


                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the system crop action for a square result under request code 2. A null URI is only
     * logged, and the crop intent is still sent.
     */
    protected void cropImage(Uri uri) {

        if (uri == null) {
            AppUtils.getInstance().logMessage("uri = null");
        }

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Requests a 150 by 150 output, matching the 1:1 aspect set just above.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data the crop sends the bitmap back inline under the "data" extra, which is
        // the key handleCropResult reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 2);

    }

    /**
     * Shows the cropped picture at once, before the server accepts it, then saves it to a file
     * (BitmapUtil.saveBitmapToFile with 60) and uploads that file. Nothing happens when the result
     * has no extras.
     */
    protected void handleCropResult(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");
            photo = BitmapUtil.toAvatarBitmap(photo);
            avatarView.setBackground(BitmapUtil.bitmapToDrawable(photo));

            File file = BitmapUtil.saveBitmapToFile(photo, 60);
            uploadAvatar(file);
        }

    }

    /**
     * Needs MainActivity.loginData to be non-null, since it reads the user id. The profile is
     * fetched by id, its picurl is appended to ApiConfig.baseUrl with no separator added, and the
     * loaded image is converted, kept in the static avatarBitmap and shown. Network and image
     * errors leave the current picture unchanged.
     */
    private void loadAvatar() {

        RequestParams params = new RequestParams(ApiConfig.cxPersonalDataUrl);
        params.addParameter("khid", MainActivity.loginData.getData().getId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {

                    AppUtils.getInstance().logMessage(result);
                    JSONObject object = new JSONObject(result);
                    // Android's JSONObject.getString turns a numeric status into text, so both 200
                    // and "200" match; any other status leaves the avatar unchanged.
                    if (object.getString("status").equals("200")) {

                        // Only the first element of the data array is used; an empty array or a
                        // missing key throws JSONException, which the catch below prints.
                        String picurl = object.getJSONArray("data").getJSONObject(0).getString("picurl");
                        String imageUrl = ApiConfig.baseUrl + picurl;
                        x.image().loadDrawable(imageUrl, null, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {

                                avatarBitmap = BitmapUtil.toAvatarBitmap(BitmapUtil.drawableToBitmap(result));
                                avatarView.setBackground(BitmapUtil.bitmapToDrawable(avatarBitmap));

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

    /**
     * Sends the file as a multipart upload. On status "200" the response's data string is stored
     * as the user's picture through saveAvatarUrl, which uses the current login's id.
     */
    private void uploadAvatar(File file) {

        RequestParams params = new RequestParams(ApiConfig.uploadUrl);
        params.addParameter("file", file);
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject object = new JSONObject(result);
                    AppUtils.getInstance().logMessage("图片上传result=" + result);
                    // A non-200 status ends the chain without a message; only a transport error
                    // reaches onError.
                    if (object.getString("status").equals("200")) {

                        saveAvatarUrl(MainActivity.loginData.getData().getId(), object.getString("data"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.getInstance().logMessage("图片上传错误！");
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
     * Second request of the upload chain: it records the uploaded path as the user's picurl and,
     * on status "200", calls loadAvatar so the header shows the picture as the server now returns
     * it.
     */
    private void saveAvatarUrl(String id, String data) {

        RequestParams params = new RequestParams(ApiConfig.personalDataUrl);
        params.addParameter("khid", id);
        params.addParameter("picurl", data);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    AppUtils.getInstance().logMessage("图片上传成功=" + result);
                    if (object.getString("status").equals("200")) {
                        AppUtils.getInstance().showToast("上传成功");
                        loadAvatar();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shown only for a failed request; a non-200 reply produces no toast.
                AppUtils.getInstance().showToast("上传失败！");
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
     * Lets other code force a header and list rebuild; it does the same work as the resume path
     * but without the logged-in check.
     */
    public void refresh() {
        initView(mRootView);
    }


}
