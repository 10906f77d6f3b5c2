/*
 * Screen that lists tour entries fetched from the server and offers a form to sign up with name,
 * sex and phone. initData requests the list and installs the adapter once the reply is parsed; the
 * adapter reads the shared dataArray, and tapping a row opens WebViewActivity on that entry's
 * content address. The submit button validates the form, then posts it, with canSubmit blocking a
 * second post until the request finishes. A first press of the back key asks for confirmation
 * before closing, since leaving drops the typed form.
 */
package com.ralrinex.youfangku.module.CondoTour;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CondoTourActivity extends BaseActivity {
    private TextView titleText;
    private String title;
    private EditText nameEdit;
    private RadioGroup genderGroup;
    /**
     * 1 stands for the first radio button and 2 for the second; onClick turns it into the sex
     * string sent with the form. It starts at 1, so a form left untouched sends the first choice.
     */
    private int sexType = 1;
    private EditText phoneEdit;
    private Button submitButton;
    private String name;
    private String sex;
    private String phone;
    /**
     * Blocks duplicate posts: cleared when a request starts and set again in onFinished or on a
     * non-200 reply.
     */
    private boolean canSubmit = true;
    private ListView listView;
    private JSONObject responseJson;
    private JSONArray dataArray;
    private AlertDialog exitDialog;
    @Override
    public int getCCID() {
        return 1049;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.condotour_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected void intiView() {
        title = getIntent().getStringExtra("name");
        titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);
        nameEdit = (EditText) findViewById(R.id.subsidy_name);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group);
        phoneEdit = (EditText) findViewById(R.id.subsidy_phone);
        submitButton = (Button) findViewById(R.id.subsidy_submit);
        listView = (ListView) findViewById(R.id.condotour_listview);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: empty name, name under 2
                // characters, empty phone, phone not matching an 11-character pattern starting
                // with 1; only after all pass is canSubmit consulted.
                name = nameEdit.getText().toString().trim();
                sex = sexType == 1 ? "男" : "女";
                phone = phoneEdit.getText().toString().trim();
                if (name.equals("")) {
                    AppUtils.getInstance().showToast("请填写真实姓名！");
                } else if (name.length() < 2) {
                    AppUtils.getInstance().showToast("姓名不能少于2个字！");
                } else if (phone.equals("")) {
                    AppUtils.getInstance().showToast("请填写手机号！");
                } else if (!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")) {
                    AppUtils.getInstance().showToast("手机号填写错误！");
                } else if (canSubmit) {
                    // Cleared before the request starts, so taps while it is in flight only re-run
                    // validation.
                    canSubmit = false;

                    AppUtils.getInstance().showToast("开始提交");
                    RequestParams params = new RequestParams(ApiConfig.kanfangUrl);
                    params.addParameter("name", name);
                    params.addParameter("sex", sex);
                    params.addParameter("phone", phone);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleResult(result);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            // xUtils calls onFinished after success, error or cancellation, so the
                            // button works again whatever the outcome; errors themselves show
                            // nothing to the user.
                            canSubmit = true;
                        }

                        public void handleResult(String result) {
                            AppUtils.getInstance().logMessage("结果" + result);
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                // Only status 200 counts as success and closes the screen; a reply
                                // without a numeric status throws JSONException, which is only
                                // logged.
                                if (resultObject.getInt("status") == 200) {
                                    AppUtils.getInstance().showToast("提交成功");
                                    finish();
                                } else {
                                    AppUtils.getInstance().showToast("提交失败!");
                                    canSubmit = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_man:
                        sexType = 1;
                        break;
                    case R.id.radio_woman:
                        sexType = 2;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key opens the dialog, so key repeats do not stack
        // dialogs; returning true keeps the default back handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitDialog = new AlertDialog.Builder(CondoTourActivity.this).setTitle("提示")
                    .setMessage("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？")
                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // exitDialog holds the shown dialog, so cancelling it just keeps the
                            // screen open with the form intact.
                            exitDialog.cancel();
                        }
                    }).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams(ApiConfig.condoTourUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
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

            public void handleResult(String result) {
                AppUtils.getInstance().logMessage("郑州看房团" + result);
                try {
                    responseJson = new JSONObject(result);
                    // dataArray is set only for status 200; otherwise it keeps its earlier value,
                    // which is null on the first load.
                    if (responseJson.getInt("status") == 200) {
                        dataArray = responseJson.getJSONArray("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is installed even when parsing failed, and then shows no rows
                // because getCount checks for a null array.
                listView.setAdapter(new CondoTourAdapter());
            }
        });
    }

    class CondoTourAdapter extends BaseAdapter {

        /**
         * These hold only the views of the row built last; each getView call overwrites them.
         */
        private TextView titleView;
        private TextView timeView;
        private ImageView imageView;

        @Override
        public int getCount() {
            // the list stays empty when the request did not deliver data
            return dataArray == null ? 0 : dataArray.length();
        }

        @Override
        public Object getItem(int i) {
            return dataArray.opt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = getLayoutInflater().inflate(R.layout.condotour_listview_item, null);
            titleView = (TextView) v.findViewById(R.id.cname);
            timeView = (TextView) v.findViewById(R.id.ctime);
            imageView = (ImageView) v.findViewById(R.id.cimage);
            try {
                // A missing key stops filling the row at that point; because the click listener is
                // set last, such a row opens nothing when tapped.
                JSONObject itemObject = dataArray.getJSONObject(i);
                titleView.setText(itemObject.getString("title"));
                timeView.setText(itemObject.getString("child_title"));
                x.image().bind(imageView, itemObject.getString("lunimg_path"));
                final String content = itemObject.getString("content");
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry's content value is passed as the "path" extra, which
                        // WebViewActivity loads as its page address.
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra("path", content);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
