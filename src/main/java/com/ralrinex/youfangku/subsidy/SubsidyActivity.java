/*
 * Runs a subsidy application form for a housing project whose name arrives as the intent extra
 * "name". intiView binds the views, fills the card-type spinner from a fixed list and fetches the
 * project list for the intention spinner, while initListener wires the spinners, the radio group
 * and both buttons. The code button validates the phone, then sendVerificationCode disables
 * itself, starts the countdown and asks SmsHelper for a code. Submit validates every field and,
 * only once codeSent is true, has SmsHelper check the code before posting the application.
 * codeSent and the countdown fields are state shared across these callbacks.
 */
package com.ralrinex.youfangku.subsidy;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.module.SmsHelper;
import com.ralrinex.youfangku.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubsidyActivity extends BaseActivity {

    /**
     * Together with textKey and valuesId this is handed to every SimpleAdapter here, so each map's
     * "text" value is drawn into R.id.spinner_text, the same view the selection listeners read
     * back.
     */
    private int itemLayout = R.layout.subsidy_spinner_item;//spinner列表资源id
    private String[] textKey = new String[]{"text"};
    private int[] valuesId = new int[]{R.id.spinner_text};
    private TextView headerTitleView;

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public int getCCID() {
        return 1044;
    }

    //用户提交信息
    private String projectName;//楼盘名称
    private EditText nameInput;//姓名输入
    private String userName;//获取姓名
    private String sex;//性别

    private RadioGroup genderGroup;
    /**
     * Holds 1 or 2 from the radio listener; submit turns 1 into 男 and anything else into 女.
     */
    private int gender = 1;//默认男

    //手机号码
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private String phone;
    private String verifyCode;
    /**
     * Set true only in onCodeSuccess and read by the submit handler; the application result clears
     * it and restores it to true on a non-200 status.
     */
    private boolean codeSent = false;//是否发送了验证码

    //证件类型
    private TextView cardTypeText;
    private Spinner cardTypeSpinner;
    private String cardType;
    //证件号码
    private EditText cardNumberInput;
    private String cardNumber;
    //购房意向
    private TextView intentionText;
    private Spinner intentionSpinner;
    private String intention;
    //购房面积
    private EditText areaInput;
    private String area;
    //提交按钮
    private Button submitButton;

    //退出
    private AlertDialog exitDialog;

    //验证码获取
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Whole seconds left, derived from SmsHelper.getIntervalTime() in milliseconds and decremented
     * once per second on the UI thread.
     */
    private int countdownSeconds;//获取验证码倒计时秒数


    @Override
    protected void intiView() {
        //获取传递过来的楼盘name值
        projectName = getIntent().getStringExtra("name");
        headerTitleView = (TextView) findViewById(R.id.header_title_text);
        headerTitleView.setText(projectName);

        //获取验证码 初始化
        SmsHelper.init(this);

        nameInput = (EditText) findViewById(R.id.subsidy_name);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group);
        phoneInput = (EditText) findViewById(R.id.subsidy_phone);
        codeInput = (EditText) findViewById(R.id.subsidy_code);
        sendCodeButton = (Button) findViewById(R.id.subsidy_code_btn);
        cardTypeText = (TextView) findViewById(R.id.subsidy_cardtype_text);
        cardTypeSpinner = (Spinner) findViewById(R.id.subsidy_cardtype_spinner);
        cardNumberInput = (EditText) findViewById(R.id.subsidy_cardnumber);
        intentionText = (TextView) findViewById(R.id.subsidy_intention_text);
        intentionSpinner = (Spinner) findViewById(R.id.subsidy_intention_spinner);
        areaInput = (EditText) findViewById(R.id.subsidy_size);
        submitButton = (Button) findViewById(R.id.subsidy_submit);

        //证件类型数据添加显示
        List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
        typeList.add(createItem("text", "居民身份证"));
        typeList.add(createItem("text", "军警相关证件"));
        typeList.add(createItem("text", "港、澳、台相关证件"));
        typeList.add(createItem("text", "外国人身份证件"));

        // Shows the first entry until the spinner listener replaces the text with the selected
        // one.
        cardTypeText.setText(typeList.get(0).get("text").toString());
        cardTypeSpinner.setAdapter(new SimpleAdapter(this, typeList, itemLayout, textKey, valuesId));

        //购房意向数据获取显示
        RequestParams params = new RequestParams(ApiConfig.mapHouseListUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.getInstance().logMessage(result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getInt("status") == 200) {
                        JSONArray data = resultJson.getJSONArray("data");

                        List<Map<String, Object>> projectList = new ArrayList<Map<String, Object>>();
                        // The placeholder sits at index 0, so server names start at 1; three names
                        // in data give four rows, and submit rejects position 0.
                        projectList.add(createItem("text", "请选择"));

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject project = data.getJSONObject(i);

                            projectList.add(createItem("text", project.getString("name")));
                        }

                        intentionText.setText(projectList.get(0).get("text").toString());
                        intentionSpinner.setAdapter(new SimpleAdapter(getApplicationContext(), projectList, itemLayout, textKey, valuesId));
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

    /**
     * Builds a one-entry map; the callers always pass "text", matching textKey.
     */
    private Map<String, Object> createItem(String identifier, String item) {
        Map<String, Object> map = new HashMap<>();
        map.put(identifier, item);

        return map;
    }

    @Override
    protected void initListener() {
        //证件类型spinner选中事件
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is read from the row view and trimmed; cardType later becomes the
                // "type" request parameter.
                TextView itemText = (TextView) view.findViewById(R.id.spinner_text);
                cardType = itemText.getText().toString().trim();
                cardTypeText.setText(cardType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //购房意向spinner选中事件
        intentionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView itemText = (TextView) view.findViewById(R.id.spinner_text);
                // intention becomes the "loupan" parameter; the placeholder text can be stored
                // here, but submit blocks position 0.
                intention = itemText.getText().toString().trim();
                intentionText.setText(intention);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //获取验证码事件
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in the field because sendVerificationCode reads phone rather than the
                // input.
                phone = phoneInput.getText().toString().trim();

                if (phone.equals("")) {
                    AppUtils.getInstance().showToast("请填写手机号！");
                    return;
                }

                // Requires 11 digits beginning with 1; "13812345678" passes, "1381234567" (ten
                // digits) fails.
                if(!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")){
                    AppUtils.getInstance().showToast("手机号填写错误！");
                    return;
                }

                // Runs only after both checks pass; the method itself disables the button and
                // starts the countdown.
                sendVerificationCode();
            }
        });

        //提交事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every value is re-read at click time, so edits made after requesting the code
                // are what get checked and sent.
                userName = nameInput.getText().toString().trim();
                sex = gender == 1 ? "男" : "女";

                verifyCode = codeInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                cardNumber = cardNumberInput.getText().toString().trim();
                area = areaInput.getText().toString().trim();

                if (userName.equals("")) {
                    AppUtils.getInstance().showToast("请填写真实姓名！");
                    return;
                }

                // Counts characters, so a one-character name such as "张" is rejected.
                if (userName.length() < 2) {
                    AppUtils.getInstance().showToast("姓名不能少于2个字！");
                    return;
                }

                if (phone.equals("")) {
                    AppUtils.getInstance().showToast("请填写手机号！");
                    return;
                }

                if(!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")){
                    AppUtils.getInstance().showToast("手机号填写错误！");
                    return;
                }

                if (verifyCode.equals("")) {
                    AppUtils.getInstance().showToast("请填写验证码！");
                    return;
                }

                // Accepts exactly six digits; "12345" and "1234567" both fail.
                if(!AppUtils.getInstance().matchesRegex(verifyCode, "^[0-9]{6}$")){
                    AppUtils.getInstance().showToast("验证码填写错误！");
                    return;
                }

                if (cardNumber.equals("")) {
                    AppUtils.getInstance().showToast("证件号码不能为空！");
                    return;
                }

                // Only the last four characters of the ID are collected; "1234" passes, while
                // "12345" and "123" fail, and the content is not checked for digits.
                if (cardNumber.length() != 4) {
                    AppUtils.getInstance().showToast("请填写证件号码后四位！");
                    return;
                }

                // Index 0 is the placeholder 请选择, not a project.
                if (intentionSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.getInstance().showToast("请选择意向楼盘！");
                    return;
                }

                // Without a successfully sent code, the click ends here after validation with no
                // message.
                if(codeSent == true){
                    //验证验证码
                    SmsHelper.checkSmsCode(phone, verifyCode, new SmsHelper.SmsCheckCallback() {
                        @Override
                        public void onCheckSuccess(String data) {
                            AppUtils.getInstance().showToast("开始提交");

                            //提交补贴申请
                            RequestParams applyParams = new RequestParams(ApiConfig.applyUrl);
                            applyParams.addParameter("name", userName);
                            applyParams.addParameter("sex", sex);
                            applyParams.addParameter("phone", phone);
                            applyParams.addParameter("type", cardType);
                            applyParams.addParameter("typenumber", cardNumber);
                            applyParams.addParameter("loupan", intention);
                            applyParams.addParameter("mianji", area);

                            x.http().post(applyParams, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Cleared as soon as any response body arrives; a non-200
                                    // status restores it so the same code can be resubmitted,
                                    // while a body that fails to parse leaves it false.
                                    codeSent = false;

                                    AppUtils.getInstance().logMessage("结果" + result);

                                    try {
                                        JSONObject resultJson = new JSONObject(result);
                                        if(resultJson.getInt("status") == 200){
                                            AppUtils.getInstance().showToast("提交成功");

                                            // Closes the form only on status 200.
                                            finish();
                                        }else {
                                            AppUtils.getInstance().showToast("提交失败!");
                                            codeSent = true;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // A network error leaves codeSent unchanged, so the user can
                                    // press submit again.
                                    AppUtils.getInstance().showToast("提交失败!");
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });

                        }

                        @Override
                        public void onCheckFail(int error, String data) {
                            switch (error){
                                // 4017 gets a timeout message; every other error code is shown
                                // together with its data.
                                case 4017:
                                    AppUtils.getInstance().showToast("验证码超时，请重新获取");
                                    break;
                                default:
                                    AppUtils.getInstance().showToast("验证码错误，请重试" + error + ";" + data);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        //性别切换事件
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than the two buttons leave gender unchanged.
                switch (checkedId) {
                    case R.id.radio_man:
                        gender = 1;
                        break;
                    case R.id.radio_woman:
                        gender = 2;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.subsidy_layout;
    }

    @Override
    protected void initData() {

    }

    /**
     * 监听Back键按下事件:
     * 弹出退出确认对话框，并返回true表示已处理该事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts (repeat count 0), so holding Back does not stack dialogs;
        // every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // The dialog is stored in the field so the negative button's listener can cancel it.
            exitDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？")
                    .setPositiveButton("确定退出",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SubsidyActivity.this.finish();
                                }
                            })
                    .setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialog.cancel();
                        }
                    }).show();
            // Returning true keeps the default Back behaviour from closing the activity before the
            // user answers.
            return true;// 拦截事件传递,不派发KeyEvent
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void sendVerificationCode() {

        // The button becomes clickable again only in resetCountdown, so even a failed send keeps
        // it disabled until the countdown ends.
        sendCodeButton.setClickable(false);
        startCountdown();

        SmsHelper.init(getApplicationContext());
        // Uses the phone field set by the click listener just before this call.
        SmsHelper.requestSmsCodeFor(phone, "149925", new SmsHelper.SmsCodeCallback() {
            @Override
            public void onCodeSuccess(String data) {
                // Only this success path enables the submit flow.
                codeSent = true;
                AppUtils.getInstance().showToast("发送成功");
            }

            @Override
            public void onCodeFail(int error, String data) {
                AppUtils.getInstance().showToast("发送失败");
            }
        });
    }

    public void startCountdown() {
        // An interval of 60000 ms gives 60, so the button first reads "60s".
        countdownSeconds = (int) (SmsHelper.getIntervalTime() / 1000);

        sendCodeButton.setText(countdownSeconds + "s");

        // resetCountdown nulls both the task and the timer, so every countdown gets a fresh pair;
        // a cancelled TimerTask cannot be scheduled again.
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the counter change and
                    // button updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            countdownSeconds--;
                            // Starting from 60, the 60th tick brings the count to 0 and triggers
                            // the reset instead of showing "0s".
                            if (countdownSeconds <= 0) {
                                resetCountdown();
                            } else {
                                sendCodeButton.setText(countdownSeconds + "s");
                            }
                        }
                    });
                }
            };
        }

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        // The first tick fires one second after scheduling and then repeats every second.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    public void resetCountdown() {
        if (countdownTimer != null) {
            // Cancelling stops future ticks and ends the timer thread; nulling it makes the next
            // startCountdown build a new timer.
            countdownTimer.cancel();

            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();

            countdownTask = null;
        }

        // Restores the button for another request once the interval has passed.
        sendCodeButton.setText("重新获取");
        sendCodeButton.setClickable(true);
    }
}
