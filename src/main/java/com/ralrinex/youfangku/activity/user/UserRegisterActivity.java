/*
 * Registers a new account from a phone number and password, optionally confirmed by an SMS code.
 * Tapping the code button validates phone and password, then sendVerifyCode starts a countdown on
 * that button and asks SmsHelper for a code; a successful request records the number in sentPhone
 * and sets codeSent. Tapping register repeats the validation and, when SMS checking is on, checks
 * the six-digit code for that same number through SmsHelper before starting RegisterTask.
 * RegisterTask posts the credentials and opens the login screen on status 200. The phone, password
 * and code fields are refreshed from the inputs on each tap and read by the SMS callbacks and
 * RegisterTask.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.RegisterBean;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.module.SmsHelper;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseActivity {
    private String title = "注册";
    private String apiUrl = ApiConfig.registerUrl;
    private EditText phoneInput;
    private TextView phoneAlert;
    private String phone;
    private EditText passwordInput;
    private TextView passwordAlert;
    private String password;
    private TextView registerButton;

    private EditText codeInput;
    private TextView codeAlert;
    private String code;
    private Button codeButton;

    /**
     * Set only by a successful SMS request and cleared once a code is verified, so a verified code
     * cannot start a second registration without a new request.
     */
    private boolean codeSent = false;
    /**
     * Number the last successful code was sent to; register compares the current input with it, so
     * changing the number after requesting a code forces a new request.
     */
    private String sentPhone;

    /**
     * Seconds left before the code button can be used again, lowered once per second on the UI
     * thread.
     */
    private int countdownSeconds;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    @Override
    public int getCCID() {
        return 1012;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_register_layout;
    }

    @Override
    protected void intiView() {
        SmsHelper.init(this);

        TextView titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(title);

        phoneInput = (EditText) findViewById(R.id.user_register_username);
        phoneAlert = (TextView) findViewById(R.id.user_register_username_alert);
        passwordInput = (EditText) findViewById(R.id.user_register_password);
        passwordAlert = (TextView) findViewById(R.id.user_register_password_alert);

        codeInput = (EditText) findViewById(R.id.user_register_code);
        codeAlert = (TextView) findViewById(R.id.user_register_code_alert);
        codeButton = (Button) findViewById(R.id.user_register_code_btn);
        registerButton = (TextView) findViewById(R.id.user_register_btn);
    }

    private void showLoading(){
        LoadingOverlay.show(BaseActivity.currentActivity);
    }
    private void hideLoading(){
        LoadingOverlay.dismiss();
    }

    @Override
    protected void initListener() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap clears the three alerts and resets them to red, so only the fields that
                // pass validation below turn green with "正确".
                phoneAlert.setText("");
                phoneAlert.setTextColor(Color.parseColor("#c7000b"));
                passwordAlert.setText("");
                passwordAlert.setTextColor(Color.parseColor("#c7000b"));
                codeAlert.setText("");
                codeAlert.setTextColor(Color.parseColor("#c7000b"));
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                code = codeInput.getText().toString().trim();

                // When ApiConfig.updateCheckEnabled is false, every check is skipped and
                // RegisterTask starts straight away.
                if(ApiConfig.updateCheckEnabled) {
                    // The pattern needs exactly 11 digits starting with 1; on a mismatch the
                    // length picks the message, e.g. 10 digits gives the length error while 11
                    // digits starting with 2 gives the format error.
                    if (!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")) {
                        if (phone.length() == 0) {
                            phoneAlert.setText("手机号不能为空！");
                        } else if (phone.length() != 11) {
                            phoneAlert.setText("手机号长度错误！请输入11位手机号码。");
                        } else {
                            phoneAlert.setText("手机号格式错误！请输入11位手机号码。");
                        }
                    } else {
                        phoneAlert.setText("正确");
                        phoneAlert.setTextColor(Color.parseColor("#008000"));

                        // Needs 6 to 16 letters or digits: "abc12" (length 5) gets the length
                        // message, "abc_1234" (length 8, with an underscore) gets the format
                        // message.
                        if (!AppUtils.getInstance().matchesRegex(password, "^[a-zA-Z0-9]{6,16}$")) {
                            int length = password.length();
                            if (length < 6 || length > 16) {
                                passwordAlert.setText("密码长度错误！请输入6-16位的数字或字母。");
                            } else {
                                passwordAlert.setText("密码格式错误！请输入6-16位的数字或字母。");
                            }
                        } else {
                            passwordAlert.setText("正确");
                            passwordAlert.setTextColor(Color.parseColor("#008000"));
                            // With ApiConfig.cacheEnabled false the SMS step is skipped and
                            // registration is sent as soon as phone and password pass.
                            if (ApiConfig.cacheEnabled) {//使用短信验证
                                // The code must be exactly six digits, and the phone must equal
                                // sentPhone, which stays null until some request succeeds.
                                if (!AppUtils.getInstance().matchesRegex(code, "^[0-9]{6}$")) {
                                    codeAlert.setText("验证码错误。");
                                } else if(phone.equals(sentPhone)){
                                    // codeSent is false here only after a code for this number was
                                    // already verified, in which case the tap does nothing
                                    // further.
                                    if(codeSent) {
                                        //链接短信平台验证验证码
                                        showLoading();
                                        // On success the overlay stays up because RegisterTask
                                        // hides it when it finishes; on failure it is hidden here.
                                        SmsHelper.checkSmsCode(phone, code, new SmsHelper.SmsCheckCallback() {
                                            @Override
                                            public void onCheckSuccess(String result) {
                                                AppUtils.getInstance().logMessage(result);
                                                codeSent = false;
                                                //发送注册请求
                                                new RegisterTask().start();
                                            }

                                            @Override
                                            public void onCheckFail(int code, String result) {
                                                hideLoading();
                                                AppUtils.getInstance().logMessage(code+","+result);
                                                AppUtils.getInstance().showToast("验证码错误，请重试");
                                            }
                                        });
                                    }
                                }else{
                                    codeAlert.setText("手机号错误！请重新请求验证码。"+sentPhone+","+phone);
                                }
                            } else {
                                //发送注册请求
                                new RegisterTask().start();
                            }
                        }
                    }
                }else {
                    //发送注册请求
                    new RegisterTask().start();
                }
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same phone and password checks as the register button, without the code, so a
                // code is only requested for a well-formed phone and password.
                phoneAlert.setText("");
                phoneAlert.setTextColor(Color.parseColor("#c7000b"));
                passwordAlert.setText("");
                passwordAlert.setTextColor(Color.parseColor("#c7000b"));
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();

                if(ApiConfig.updateCheckEnabled) {
                    if (!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")) {
                        if (phone.length() == 0) {
                            phoneAlert.setText("手机号不能为空！");
                        } else if (phone.length() != 11) {
                            phoneAlert.setText("手机号长度错误！请输入11位手机号码。");
                        } else {
                            phoneAlert.setText("手机号格式错误！请输入11位手机号码。");
                        }
                    } else {
                        phoneAlert.setText("正确");
                        phoneAlert.setTextColor(Color.parseColor("#008000"));

                        if (!AppUtils.getInstance().matchesRegex(password, "^[a-zA-Z0-9]{6,16}$")) {
                            int length = password.length();
                            if (length < 6 || length > 16) {
                                passwordAlert.setText("密码长度错误！请输入6-16位的数字或字母。");
                            } else {
                                passwordAlert.setText("密码格式错误！请输入6-16位的数字或字母。");
                            }
                        } else {
                            passwordAlert.setText("正确");
                            passwordAlert.setTextColor(Color.parseColor("#008000"));
                            sendVerifyCode();
                        }
                    }
                }else {
                    sendVerifyCode();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    //获取验证码
    public void sendVerifyCode(){
        // Stays unclickable until stopCountdown re-enables it, so the countdown cannot be started
        // again while it runs.
        codeButton.setClickable(false);//先暂停获取短信按钮
        startCountdown();

        SmsHelper.init(getApplicationContext());
        // The countdown runs whether or not the request succeeds; only onCodeSuccess updates
        // codeSent and sentPhone, so a failed request leaves them as they were.
        SmsHelper.requestSmsCode(phone,new SmsHelper.SmsCodeCallback() {
            @Override
            public void onCodeSuccess(String result) {
                codeSent = true;
                sentPhone = phone;
                AppUtils.getInstance().showToast("发送成功");
            }

            @Override
            public void onCodeFail(int code, String result) {
                AppUtils.getInstance().showToast("发送失败");
            }
        });
    }

    public void startCountdown() {
        // getIntervalTime is in milliseconds: 60000 gives 60, shown as "60s", then each tick after
        // a one-second delay lowers it until reaching 0 calls stopCountdown.
        countdownSeconds = (int) (SmsHelper.getIntervalTime()/1000);//设置间隔时间
        codeButton.setText(countdownSeconds+"s");
        // stopCountdown cancels and nulls both the task and the timer, because a cancelled Timer
        // or TimerTask cannot be scheduled again; these null checks make the next call build fresh
        // ones.
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs the task on its own thread, so the counter and button text are
                    // changed through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdownSeconds--;
                            if (countdownSeconds <= 0) {
                                stopCountdown();
                            } else {
                                codeButton.setText(countdownSeconds+"s");
                            }
                        }
                    });
                }
            };
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        // Restores the label and the clickability that sendVerifyCode took away.
        codeButton.setText("重新获取");
        codeButton.setClickable(true);
    }

    /**
     * Sends the registration request and reports the outcome: initThread posts lxdh and mm to
     * apiUrl and puts the parsed RegisterBean in msg.obj, and initHandler reads it back from
     * there.
     */
    private class RegisterTask extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            String param = "lxdh=" + phone+"&mm="+password;
            String result = HttpUtils.postText(apiUrl, param);

            // A result of "-1" is treated as a failed request: the overlay is hidden, error 0100
            // is shown and null is returned, which initHandler's null check skips.
            if (!result.equals("-1")) {
                msg.obj = new Gson().fromJson(result, RegisterBean.class);
                return msg;
            } else {
                //关闭加载菊花
                hideLoading();
                AppUtils.getInstance().showToast("数据错误0100");
                AppUtils.getInstance().logMessage("数据获取失败result= " + result);
            }
            return null;
        }

        @Override
        public void initHandler(Message msg) {
            // Every non-null outcome hides the overlay. Status 200 also stores the phone under
            // "user_phone" and opens UserLoginActivity, any other status shows the server message,
            // and a bean that parsed to null shows error 0101.
            if (msg != null) {
                RegisterBean bean = (RegisterBean) msg.obj;
                if (bean != null) {
                    if (bean.getStatus() == 200) {
                        PreferenceStore.putString("user_phone", phone);
                        //关闭加载菊花
                        hideLoading();
                        //成功后直接跳转
                        Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), bean.getMessage() + "请登陆。", Toast.LENGTH_SHORT).show();
                    } else {
                        //关闭加载菊花
                        hideLoading();
                        Toast.makeText(getApplicationContext(), "失败=" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //关闭加载菊花
                    hideLoading();
                    Toast.makeText(getApplicationContext(), "错误0101", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
