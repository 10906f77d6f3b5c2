/*
 * Lets a user set a new password after proving control of their phone with a six-digit SMS code.
 * The code button checks the entered phone against the stored one, asks SmsHelper to send a code,
 * and runs a 60-second countdown that locks the button. The submit button checks the phone,
 * password, confirmation and code in that order, has SmsHelper verify the code, then posts the new
 * password from a background BaseThread that reads the shared input fields. The fields
 * requestedPhone and codeSent mean a code must be requested and sent before any submit can reach
 * the server, and success clears the stored login and opens MainActivity.
 */
package com.ralrinex.youfangku.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.module.SmsHelper;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置新密码界面
 */
public class SettingsModifyPasswordActivity extends BaseActivity {
    private EditText phoneInput;      //手机号码输入框
    private TextView phoneAlert;         //手机号码提示

    private EditText codeInput;       //验证码输入框
    private TextView codeAlert;          //验证码提示
    private Button getCodeButton;       //获取验证码按钮

    private EditText passwordInput;       //密码输入框
    private TextView passwordAlert;          //密码提示

    private EditText passwordTwoInput;    //密码再次输入框
    private TextView passwordTwoAlert;       //密码再次提示

    private Button submitButton;         //提交按钮

    private String titleText = "设置新密码";
    /**
     * The trimmed input values are copied here on every button tap so that ModifyPasswordThread
     * can read the phone and password after the click handler returns.
     */
    private String phone;
    private String code;
    private String password;
    private String passwordTwo;

    private Timer timer;
    private TimerTask countdownTask;
    /**
     * Counts the seconds left before the code button is re-enabled. It is only changed on the UI
     * thread, in startCountdown and in the posted tick.
     */
    private int countdown;

    /**
     * Remembers the phone a code was requested for, so submit can refuse a phone typed in after
     * the request.
     */
    private String requestedPhone;
    /**
     * Set by the send-success callback and cleared after a successful code check, so each password
     * change needs a freshly sent code.
     */
    private boolean codeSent = false;


    @Override
    protected int getLayoutViewId() {
        return R.layout.user_settings_modifypwd_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public int getCCID() {
        return 1034;
    }

    @Override
    protected void intiView() {
        TextView title = (TextView) findViewById(R.id.header_title_text);
        title.setText(titleText);

        phoneInput = (EditText) findViewById(R.id.user_settings_modifypassword_phone);
        phoneAlert = (TextView) findViewById(R.id.user_settings_modifypassword_phone_alert);

        codeInput = (EditText) findViewById(R.id.user_settings_modifypassword_code);
        codeAlert = (TextView) findViewById(R.id.user_settings_modifypassword_code_alert);
        getCodeButton = (Button) findViewById(R.id.user_settings_modifypassword_code_btn);

        passwordInput = (EditText) findViewById(R.id.user_settings_modifypassword_password);
        passwordAlert = (TextView) findViewById(R.id.user_settings_modifypassword_password_alert);

        passwordTwoInput = (EditText) findViewById(R.id.user_settings_modifypassword_passwordtwo);
        passwordTwoAlert = (TextView) findViewById(R.id.user_settings_modifypassword_passwordtwo_alert);

        submitButton = (Button) findViewById(R.id.user_settings_modifypassword_submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four inputs are read even though only phone is used here, keeping the shared
                // fields current with the screen.
                phone = phoneInput.getText().toString().trim();
                code = codeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                passwordTwo = passwordTwoInput.getText().toString().trim();

                //校验手机号
                String userPhone = PreferenceStore.getString("user_phone", "");
                // With no stored phone, the entered text is taken as is. Otherwise it must equal
                // the stored phone exactly, or the request is refused and the alert turns red.
                if (userPhone == null || userPhone.equals("")) {
                    requestedPhone = phone;
                    sendCode();
                } else {
                    if (userPhone.equals(phone)) {
                        requestedPhone = phone;
                        sendCode();
                    } else {
                        phoneAlert.setText("手机号错误，与当前手机号不一致");
                        phoneAlert.setTextColor(Color.parseColor("#c7000b"));
                    }
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneInput.getText().toString().trim();
                code = codeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                passwordTwo = passwordTwoInput.getText().toString().trim();

                // The checks are nested so only the first failing field gets a message. For
                // example, "12812345678" fails the regex at its second digit but has length 11, so
                // the format message shows rather than the length message.
                if (!AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$")) { //手机号
                    if (phone.length() == 0) {
                        phoneAlert.setText("手机号不能为空！");
                    } else if (phone.length() != 11) {
                        phoneAlert.setText("手机号长度错误！请输入11位手机号码。");
                    } else {
                        phoneAlert.setText("手机号格式错误！请输入11位手机号码。");
                    }
                } else {
                    String userPhone = PreferenceStore.getString("user_phone", "");
                    // An existing stored phone must match, and the phone must also be the one a
                    // code was requested for. Editing the field after the request lands in the
                    // second branch.
                    if (userPhone != null && !userPhone.equals("") && !userPhone.equals(phone)) {
                        phoneAlert.setText("手机号错误，与当前手机号不一致");
                        phoneAlert.setTextColor(Color.parseColor("#c7000b"));
                    } else if (!phone.equals(requestedPhone)) {
                        phoneAlert.setText("手机号与申请验证码的手机号不一致");
                        phoneAlert.setTextColor(Color.parseColor("#c7000b"));
                    } else {
                        phoneAlert.setText("正确");
                        phoneAlert.setTextColor(Color.parseColor("#008000"));

                        // Alphanumerics only, 6 to 16 characters. "abc12" has length 5 and gets
                        // the length message, while "abc_123" has a valid length but fails on the
                        // underscore and gets the format message.
                        if (!AppUtils.getInstance().matchesRegex(password, "^[a-zA-Z0-9]{6,16}$")) { //密码
                            if (password.length() < 6 || password.length() > 16) {
                                passwordAlert.setText("密码长度错误！请输入6-16位的数字或字母。");
                            } else {
                                passwordAlert.setText("密码格式错误！请输入6-16位的数字或字母。");
                            }
                        } else {
                            passwordAlert.setText("正确");
                            passwordAlert.setTextColor(Color.parseColor("#008000"));

                            if (!AppUtils.getInstance().matchesRegex(passwordTwo, "^[a-zA-Z0-9]{6,16}$")) { //密码
                                if (passwordTwo.length() < 6 || passwordTwo.length() > 16) {
                                    passwordTwoAlert.setText("密码长度错误！请输入6-16位的数字或字母。");
                                } else {
                                    passwordTwoAlert.setText("密码格式错误！请输入6-16位的数字或字母。");
                                }
                            } else if (!passwordTwo.equals(password)) { //两次密码
                                passwordTwoAlert.setText("两次输入的密码不一致");
                                passwordTwoAlert.setTextColor(Color.parseColor("#c7000b"));
                            } else {
                                passwordTwoAlert.setText("正确");
                                passwordTwoAlert.setTextColor(Color.parseColor("#008000"));

                                // Submitting before the send-success callback has fired shows a
                                // toast instead of checking the code, even if six digits were
                                // typed.
                                if (codeSent) {
                                    if (!AppUtils.getInstance().matchesRegex(code, "^[0-9]{6}$")) { //验证码
                                        codeAlert.setText("验证码错误。");
                                    } else {
                                        codeAlert.setText("正确");
                                        codeAlert.setTextColor(Color.parseColor("#008000"));

                                        // The overlay stays up across the SMS check and the
                                        // password request. Each failure path below dismisses it.
                                        LoadingOverlay.show(currentActivity);
                                        SmsHelper.checkSmsCode(phone, code, new SmsHelper.SmsCheckCallback() {
                                            @Override
                                            public void onCheckSuccess(String msg) {
                                                AppUtils.getInstance().logMessage(msg);
                                                // Clearing the flag before the request means a
                                                // repeated submit needs a new code.
                                                codeSent = false;

                                                new ModifyPasswordThread().start();
                                            }

                                            @Override
                                            public void onCheckFail(int code, String msg) {
                                                LoadingOverlay.dismiss();
                                                AppUtils.getInstance().logMessage("" + code + "," + msg);
                                                // Failure code 4017 gets a toast asking for a new
                                                // code, and any other code gets a plain retry toast.
                                                if (code == 4017) {
                                                    AppUtils.getInstance().showToast("验证码超时！请重新请求验证码。");
                                                } else {
                                                    AppUtils.getInstance().showToast("验证码错误，请重试");
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    AppUtils.getInstance().showToast("请先获取验证码！");
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 发送验证码，并改变获取验证码按钮状态
     */
    public void sendCode() {
        phoneAlert.setText("");
        // Disabling the button before the request prevents a second request until stopCountdown
        // makes it clickable again.
        getCodeButton.setClickable(false);

        // The countdown starts whether or not sending later succeeds, so a failed send still locks
        // the button for the full period.
        startCountdown();

        // SmsHelper is initialised with the application context before each request rather than
        // once for the screen.
        SmsHelper.init(getApplicationContext());
        SmsHelper.requestSmsCode(phone, new SmsHelper.SmsCodeCallback() {

            @Override
            public void onCodeSuccess(String msg) {
                codeSent = true;
                AppUtils.getInstance().showToast("发送成功");
            }


            @Override
            public void onCodeFail(int code, String msg) {
                AppUtils.getInstance().showToast("发送失败");
            }
        });

    }

    public void startCountdown() {
        countdown = 60;
        getCodeButton.setText(countdown + "s");

        // A task and timer are reused only if they still exist. stopCountdown nulls both because a
        // cancelled Timer or TimerTask cannot be scheduled again.
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on a background thread, so the count and the button text are
                    // updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdown--;
                            // After a 1 s delay, each tick lowers the count by one: the first tick
                            // shows "59s", and the 60th tick reaches 0 and stops, about 60 s after
                            // the tap.
                            if (countdown <= 0) {
                                stopCountdown();
                            } else {
                                getCodeButton.setText(countdown + "s");
                            }
                        }
                    });
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(countdownTask, 1000L, 1000L);
    }


    /**
     * Ends the countdown and restores the button so another code can be requested.
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        getCodeButton.setText("重新获取");
        getCodeButton.setClickable(true);

    }

    /**
     * 修改新密码
     */
    private class ModifyPasswordThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // The form body puts the password in field password2_, and the log line below masks it
            // while keeping the phone.
            String data = "password2_=" + password + "&phone=" + phone;
            AppUtils.getInstance().logMessage("data" + "password2_=***&phone=" + phone);
            String result = HttpUtils.postText(ApiConfig.resetPassUrl, data);
            // A result of "-1" gets the data-error toast. Any other text counts as success only if
            // it contains "200" anywhere, otherwise the failure toast shows.
            if (!result.equals("-1")) {
                if (result.indexOf("200") != -1) {
                    // Returning the incoming message is the success result. Both failure paths
                    // dismiss the overlay themselves and fall through to return null.
                    return msg;
                }
                LoadingOverlay.dismiss();
                AppUtils.getInstance().showToast("修改密码失败");
            } else {
                LoadingOverlay.dismiss();
                AppUtils.getInstance().showToast("数据错误0100");
                AppUtils.getInstance().logMessage("数据获取失败result= " + result);
            }

            return null;

        }

        @Override
        public void initHandler(Message msg) {
            AppUtils.getInstance().showToast("修改密码成功，请重新登录。");
            LoadingOverlay.dismiss();
            // The stored login and phone are removed and the static loginData is cleared, so the
            // user is logged out and must sign in with the new password.
            PreferenceStore.remove("loginBean");
            PreferenceStore.remove("user_phone");
            MainActivity.loginData = null;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }

}
