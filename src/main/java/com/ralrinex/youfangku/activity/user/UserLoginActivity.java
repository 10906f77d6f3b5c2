/*
 * Checks a phone number and password, posts them to the login endpoint on a BaseThread and, on
 * success, stores the login and closes with a result. The click handler checks the fields only
 * when ApiConfig.cacheEnabled is set. It writes red error hints or green "correct" hints under
 * each field and starts LoginThread once both fields pass. LoginThread parses the reply into a
 * LoginBean or a RegisterBean depending on the code it finds, and initHandler either saves the
 * login or shows the server's message. The stored "user_phone" value prefills the phone field on
 * creation and on each new intent.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.settings.SettingsModifyPasswordActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.LoginBean;
import com.ralrinex.youfangku.bean.RegisterBean;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;

public class UserLoginActivity extends BaseActivity{

	private String title = "登陆";
	private String apiUrl = ApiConfig.loginUrl;

	private EditText phoneEdit;
	private TextView phoneAlert;
	private EditText passwordEdit;
	private TextView passwordAlert;
	private CheckBox rememberCheck;
	private TextView loginButton;
	private TextView registerButton;
	private TextView forgetButton;
	private String phone;
	private String password;


	@Override
	public int getCCID() {
		return 1013;
	}

	@Override
	public boolean isBackButton(){
		return true;
	}
	/***********界面生命周期***********/

	@Override
	protected int getLayoutViewId() {
		return R.layout.user_login_layout;
	}

	@Override
	protected void intiView() {
		((TextView) findViewById(R.id.header_title_text)).setText(title);

		phoneEdit = (EditText) findViewById(R.id.user_login_username);
		phoneAlert = (TextView) findViewById(R.id.user_login_username_alert);
		passwordEdit = (EditText) findViewById(R.id.user_login_password);
		passwordAlert = (TextView) findViewById(R.id.user_login_password_alert);
		rememberCheck = (CheckBox) findViewById(R.id.user_login_password_check);

		loginButton = (TextView) findViewById(R.id.user_login_btn);
		registerButton = (TextView) findViewById(R.id.register_btn);
		forgetButton = (TextView) findViewById(R.id.forgetpassword_btn);
		// Prefills the field with the phone saved by the last successful login, or leaves it empty
		// if none was saved.
		String loginPhone = PreferenceStore.getString("user_phone", "");
		phoneEdit.setText(loginPhone);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);


		// Re-reads the saved phone when the activity receives a new intent, so the field shows the
		// latest stored value.
		String loginPhone = PreferenceStore.getString("user_phone", "");
		phoneEdit.setText(loginPhone);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both hints are cleared and reset to red first, so a green "correct" from an
				// earlier attempt does not carry over.
				phoneAlert.setText("");
				phoneAlert.setTextColor(Color.parseColor("#c7000b"));
				passwordAlert.setText("");
				passwordAlert.setTextColor(Color.parseColor("#c7000b"));
				phone = phoneEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				// With the flag off, no input check runs and no loading overlay is shown before
				// the request.
				if(ApiConfig.cacheEnabled){
					// Eleven digits starting with 1, with a second character from the bracket
					// class. For example, "13812345678" passes, "1381234567" gets the length hint
					// and "12812345678" gets the format hint.
					boolean phoneMatches = AppUtils.getInstance().matchesRegex(phone, "^1[3|4|5|7|8][0-9]\\d{8}$");
						if(!phoneMatches){
							if(phone.length()==0){
								phoneAlert.setText("手机号不能为空！");
							}else if(phone.length()!=11){
								phoneAlert.setText("手机号长度错误！请输入11位手机号码。");
							}else{
								phoneAlert.setText("手机号格式错误！请输入11位手机号码。");
							}
						}else{
							phoneAlert.setText("正确");
							phoneAlert.setTextColor(Color.parseColor("#008000"));

							// The password is checked only after the phone passes. For example,
							// "abc12" (5 characters) gets the length hint, while "abc_1234" (8
							// characters) gets the format hint because its length is in range but
							// "_" is neither a letter nor a digit.
							boolean passwordMatches = AppUtils.getInstance().matchesRegex(password, "^[a-zA-Z0-9]{6,16}$");
							if(!passwordMatches){
								int length = password.length();
								if(length>=6&&length<=16){
									passwordAlert.setText("密码格式错误！请输入6-16位的数字或字母。");
								}else{
									passwordAlert.setText("密码长度错误！请输入6-16位的数字或字母。");
								}
							}else{
								passwordAlert.setText("正确");
								passwordAlert.setTextColor(Color.parseColor("#008000"));
								showLoading();
								new LoginThread().start();
                            }
						}
				}else{
				    new LoginThread().start();
				 }
				}
		});


		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), UserRegisterActivity.class);
				startActivity(i);
			}
		});

		forgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SettingsModifyPasswordActivity.class);
				startActivity(i);
			}
		});
	}

	private class LoginThread extends BaseThread{
		@Override
		public Message initThread(Message message) {
			// The form body is built from the trimmed fields that the click handler stored in
			// phone and password.
			String args = "lxdh="+phone+"&mm="+password;
			String result = HttpUtils.postText(apiUrl, args);
			// "-1" from postText means failure. The overlay is dismissed and a toast shown; the
			// message becomes null, and the handler then does nothing.
			if (!result.equals("-1")) {
				Gson gson = new Gson();
				// Only the first 15 characters (all of a shorter response) are searched for "200".
				String code = result.substring(0, Math.min(15, result.length()));
				// For example, a reply beginning {"status":200," has the code within its first 15
				// characters and is parsed as a LoginBean.
				if (code.contains("200")) {
					message.obj = gson.fromJson(result, LoginBean.class);
				} else {
					// The overlay is dismissed here on the non-200 path and in initHandler on success.
					hideLoading();
					message.obj = gson.fromJson(result, RegisterBean.class);
				}
			} else {
				hideLoading();
				AppUtils.getInstance().showToast("网络异常，请检查后重试");
				AppUtils.getInstance().logMessage("数据获取失败result= " +result);
				message = null;
			}
			return message;
		}
		@Override
		public void initHandler(Message message) {
		if (message != null) {
			if (message.obj instanceof LoginBean) {
				LoginBean data = ((LoginBean) message.obj);
				if (data != null) {
					// A LoginBean whose status is not 200 causes no action here.
					if (data.getStatus() == 200) {
						//登陆成功
						hideLoading();
						Toast.makeText(getApplicationContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
						// The bean is kept in the inherited loginData field before anything is
						// persisted.
						loginData = data;
						// The saved phone is what intiView and onNewIntent use to prefill the
						// field.
						PreferenceStore.putString("user_phone", data.getData().getLxdh());
						//是否记住密码
						if (rememberCheck.isChecked()) {

							// The whole bean is persisted only when the remember box is checked,
							// and the outcome is only logged.
							boolean saved = PreferenceStore.putObject("loginBean", loginData);
							if (saved) {
								//存储成功
								AppUtils.getInstance().logMessage("记住密码成功");
							} else {
								//存储失败
								AppUtils.getInstance().logMessage("记住密码失败");
							}
						}
						// Closes with the inherited resultCCID as the result code.
						setResult(resultCCID);
						finish();


					}

				}
			} else {
				// Any other message object is the RegisterBean from the non-200 path, and its
				// message is shown as a toast when its status is not 200.
				RegisterBean bean = (RegisterBean) message.obj;
				if (bean != null) {
					if(bean.getStatus()!=200){
						//登陆失败
					   Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				 }
			  }
		   }
	 }
  }
	}
	/**
	 * showLoading attaches the overlay to the inherited currentActivity, and hideLoading dismisses
	 * it.
	 */
	private void showLoading(){
		LoadingOverlay.show(currentActivity);
	}
	private void hideLoading(){
		LoadingOverlay.dismiss();
	}

}
