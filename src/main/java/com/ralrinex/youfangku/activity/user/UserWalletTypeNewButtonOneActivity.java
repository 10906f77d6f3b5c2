/*
 * Lets a logged-in user ask for a new-mode withdrawal to the card on file. intiView fills the card
 * and available-amount labels from login data and the "msyj" extra, then starts
 * LoadExtractStatusThread, which closes the screen when the check returns status 200. While the
 * user types, the text watcher caps the amount at the available value. The submit button sends the
 * request through SubmitExtractThread only if the amount is at least 100 and a whole multiple of
 * 100, and a 200 reply closes the screen.
 */
package com.ralrinex.youfangku.activity.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ExtractData;

/**
 * @Description: 新模式提现
 * @ClassName: UserWalletTypeNewButtonOneActivity
 */
public class UserWalletTypeNewButtonOneActivity extends BaseActivity {

    @Override
    public int getCCID() {
        return 1022;
    }

    private TextView titleView;
    private TextView cardNameView;
    private TextView cardNumberView;
    private String pageTitle = "申请提现";
    private EditText moneyInput;
    private int walletType;
    private Button submitButton;
    private String availableMoney;
    private TextView availableMoneyView;

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_button_one_layout;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected void intiView() {
        walletType = getIntent().getIntExtra("type", 0);
        // Kept as text: the label shows it as is, and the text watcher both parses it as a float
        // and compares its length with the typed text.
        availableMoney = getIntent().getStringExtra("msyj");
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(pageTitle);

        cardNameView = (TextView) findViewById(R.id.wallet_extract_card_name);
        cardNameView.setText("农村商业银行（新模式）");
        cardNumberView = (TextView) findViewById(R.id.wallet_extract_card);
        // Both substring calls take the last four characters, so yhkh must have at least four; for
        // a 19-character number they cover indices 15 to 19.
        String yhkh = loginData.getData().getYhkh();
        // only the last four digits of the card number are logged
        AppUtils.getInstance().logMessage("yhkh == ****" + yhkh.substring(yhkh.length() - 4, yhkh.length()));
        String yhkhHou = yhkh.substring(yhkh.length() - 4, yhkh.length());
        cardNumberView.setText("尾号" + yhkhHou + "储蓄卡");
        moneyInput = (EditText) findViewById(R.id.wallet_extract_money);

        availableMoneyView = (TextView) findViewById(R.id.wallet_extract_yj);
        availableMoneyView.setText("可提现金额" + availableMoney + "元");

        submitButton = (Button) findViewById(R.id.wallet_extract_submit);

        // The status check starts as soon as the views are bound, so the screen can close before
        // the user has typed anything.
        new LoadExtractStatusThread().start();

    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String moneyStr = moneyInput.getText().toString().trim();
                // Empty input does nothing and shows no toast.
                if (!moneyStr.equals("")) {
                    float money = Float.parseFloat(moneyStr);
                    if (money < 100) {
                        AppUtils.getInstance().showToast("提现金额不能小于100");
                        return;
                    }
                    // the amount must be a whole multiple of 100
                    float quotient = money / 100;
                    // Example: 300 gives a quotient of 3.0 and a whole quotient of 3, so the
                    // request is sent; 250 gives 2.5 against 2, so a toast asks for a multiple of
                    // 100.
                    int wholeQuotient = (int) quotient;
                    if (quotient == wholeQuotient) {
                        AppUtils.getInstance().logMessage("整数倍" + money / 100);
                        // Each valid tap starts its own request thread.
                        new SubmitExtractThread().start();
                    } else {
                        AppUtils.getInstance().logMessage("不是整数倍" + money / 100);
                        AppUtils.getInstance().showToast("请输入100倍数金额提现佣金");
                    }

                }

            }
        });

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String moneyStr = moneyInput.getText().toString().trim();
                if (!moneyStr.equals("")) {
                    // The text is replaced with availableMoney when its value is larger or when it
                    // has more characters. With "500" available, "600" is larger and "100.5" is
                    // longer, so both become "500". setText fires this watcher again, but then the
                    // text equals availableMoney, neither test holds, and the loop stops.
                    if (Float.parseFloat(availableMoney) < Float.parseFloat(moneyStr)
                            || availableMoney.length() < moneyStr.length()) {
                        moneyInput.setText("" + availableMoney);
                        // Moves the cursor to the end of the replaced text so typing continues
                        // after it.
                        moneyInput.setSelection(moneyInput.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    class SubmitExtractThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // The amount is read from the field when the request is built, not when the button was
            // tapped, and is sent as form text with khid.
            String params = "khid=" + loginData.getData().getId()
                    + "&je=" + moneyInput.getText().toString().trim();
            String result = HttpUtils.postText(ApiConfig.saveNewExtractUrl, params);
            // An empty reply is only logged, and msg.obj is not set here, so initHandler takes no
            // action.
            if (result.equals("")) {
                AppUtils.getInstance().logMessage("申请失败");
            } else {
                AppUtils.getInstance().logMessage("result" + result);
                ExtractData ed = new Gson().fromJson(result, ExtractData.class);
                if (ed == null) {
                    AppUtils.getInstance().logMessage("申请失败062");
                } else {
                    msg.obj = ed;
                }
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if (msg.obj instanceof ExtractData) {
                ExtractData ed = (ExtractData) msg.obj;
                // Only status 200 counts as success and closes the screen; any other status shows
                // a failure toast and leaves the form open.
                if (ed.getStatus() != 200) {
                    AppUtils.getInstance().showToast("申请失败");
                }else{
                    AppUtils.getInstance().showToast("申请成功，请在申请记录中查看。");
                    UserWalletTypeNewButtonOneActivity.this.finish();
                }
            }
        }
    }

    class LoadExtractStatusThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            String params = "?khid=" + loginData.getData().getId();
            String result = HttpUtils.sendGet(ApiConfig.checkNewExtractUrl + params);
            // The raw GET reply is parsed directly; if Gson returns null, the instanceof check in
            // initHandler ignores it.
            ExtractData ed = new Gson().fromJson(result, ExtractData.class);
            msg.obj = ed;
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if (msg.obj instanceof ExtractData) {
                ExtractData ed = (ExtractData) msg.obj;
                // 200 means a record is still waiting for review, so the screen closes; 400 means
                // a withdrawal is allowed; any other status shows an error toast, and the screen
                // stays open in both of those cases.
                if (ed.getStatus() == 200) {
                    AppUtils.getInstance().showToast("有未审核的佣金记录，不能提取佣金！");
                    UserWalletTypeNewButtonOneActivity.this.finish();
                }else if(ed.getStatus() == 400){
                    AppUtils.getInstance().showToast("可提取佣金");
                }else{
                    AppUtils.getInstance().showToast("错误butonOne");
                }
            }
        }
    }

}
