/*
 * Shows a withdrawal request form for the old-mode commission wallet and sends it to the server.
 * View setup fills in the card name, the masked card tail and the available balance from the
 * intent and the login data. It then starts a status check that closes the screen if a request is
 * still awaiting review. The text watcher caps the typed amount at the balance, the submit button
 * accepts only multiples of 100 that are at least 100, and the submit thread posts the customer id
 * and amount, closing the screen on status 200.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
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
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.ExtractData;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;

public class UserWalletTypeOldButtonOneActivity extends BaseActivity {
    private TextView headerTitleView;
    private String pageTitle = "申请提现";
    private int extractType;
    private TextView cardNameView;
    private TextView cardTailView;
    private EditText moneyInput;
    private TextView balanceView;
    /**
     * Balance from the intent extra "yj". It is kept as a string and parsed on every edit, so it
     * must hold a number.
     */
    private String availableBalance;
    private Button submitButton;
    @Override
    public int getCCID() {
        return 1031;
    }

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
    protected void initData() {

    }
    @Override
    protected void intiView() {
        Intent it = getIntent();
        extractType = it.getIntExtra("type",0);
        availableBalance = it.getStringExtra("yj");
        headerTitleView = (TextView) findViewById(R.id.header_title_text);
        headerTitleView.setText(pageTitle);
        cardNameView = (TextView) findViewById(R.id.wallet_extract_card_name);
        cardNameView.setText("农村商业银行（旧模式）");
        cardTailView = (TextView) findViewById(R.id.wallet_extract_card);
        String yhkh = loginData.getData().getYhkh();
        AppUtils.getInstance().logMessage("yhkh == " + yhkh);
        // Keeps only the last four characters of yhkh, so yhkh needs at least four characters. A
        // card ending in 6789 is shown as 尾号6789储蓄卡.
        String lastNum = yhkh.substring(yhkh.length()-4, yhkh.length());
        cardTailView.setText("尾号"+lastNum + "储蓄卡");
        moneyInput = (EditText) findViewById(R.id.wallet_extract_money);
        balanceView = (TextView) findViewById(R.id.wallet_extract_yj);
        balanceView.setText("可提现金额" + availableBalance + "元");
        submitButton = (Button) findViewById(R.id.wallet_extract_submit);
        // Checks for a pending request as soon as the view is built. If one exists, the handler
        // closes this screen before anything is submitted.
        new ExtractStatusThread().start();
    }
    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = moneyInput.getText().toString().trim();
                if (!money.equals("")) {
                    float tiXianMoney = Float.parseFloat(money);
                    if (tiXianMoney < 100) {
                        AppUtils.getInstance().showToast("提现金额不能小于100");
                    } else {
                        // The amount passes only if dividing by 100 leaves no fraction. 300 gives
                        // 3.0, which equals its int cast 3, so it submits. 250 gives 2.5 against
                        // 2, so it shows the multiple-of-100 toast instead.
                        float beiShu = tiXianMoney / 100;
                        //这里需要判断一下money / 100是不是整数倍
                        if (beiShu == (int) beiShu) {
                            //整数倍
                            AppUtils.getInstance().logMessage("整数倍" + tiXianMoney / 100);
                            new SubmitExtractThread().start();
                        }else {
                            AppUtils.getInstance().logMessage("不是整数倍" + tiXianMoney / 100);
                            AppUtils.getInstance().showToast("请输入100倍数金额提现佣金");
                        }
                    }
                }
            }
        });
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String money = moneyInput.getText().toString().trim();
                if (!money.equals("")) {
                    // Resets the field to the balance when the typed value is larger than the
                    // balance or has more characters than the balance string. With a balance of
                    // "250", both "300" and "0100" reset: 300 is more than 250, and "0100" has
                    // four characters against three. Setting the text fires this watcher again,
                    // but the balance then matches itself in value and length, so it stops there.
                    if (Float.parseFloat(availableBalance) < Float.parseFloat(money) ||
                            availableBalance.length() < money.length()) {
                        //允许的金额小于输入的金额 恢复至正确值
                        moneyInput.setText("" + availableBalance);
                        moneyInput.setSelection(moneyInput.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Posts the withdrawal request. It reads the amount from the input field when it runs, not the
     * value checked on click.
     */
    class SubmitExtractThread extends BaseThread{
        @Override
        public Message initThread(Message msg) {
            String param = "khid=" + loginData.getData().getId() + "&je="
                    + moneyInput.getText().toString().trim();
            String resultJson = HttpUtils.postText(ApiConfig.saveExtractUrl,param);
            // An empty reply, or one that Gson maps to null, leaves msg.obj unset, so the handler
            // shows nothing.
            if (resultJson.equals("")) {
                AppUtils.getInstance().logMessage("申请失败");
            } else {
                AppUtils.getInstance().logMessage("result" + resultJson);
                ExtractData ex = new Gson().fromJson(resultJson,ExtractData.class);
                if (ex == null) {
                    AppUtils.getInstance().logMessage("申请失败062");
                } else {
                    msg.obj = ex;
                }
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if (msg.obj instanceof ExtractData) {
                ExtractData ex = (ExtractData) msg.obj;
                // Only status 200 closes the screen. Any other status keeps the form open with a
                // failure toast.
                if (ex.getStatus() == 200) {
                    AppUtils.getInstance().showToast("申请成功，请在申请记录中查看。");
                    finish();
                } else {
                    AppUtils.getInstance().showToast("申请失败");
                }
            }
        }
    }

    /**
     * Asks the server whether this customer already has a withdrawal awaiting review, with khid in
     * the GET query string.
     */
    class ExtractStatusThread extends BaseThread{

        @Override
        public Message initThread(Message msg) {
            String param = "?khid=" + loginData.getData().getId();
            String resultJson = HttpUtils.sendGet(ApiConfig.checkExtractUrl+param);
            ExtractData ed = new Gson().fromJson(resultJson,ExtractData.class);
            msg.obj = ed;
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if (msg.obj instanceof ExtractData) {
                ExtractData ed = (ExtractData) msg.obj;
                // Here 200 means a pending record exists, the opposite of what 200 means in the
                // submit reply, so the screen closes. 400 means withdrawal is allowed and the form
                // stays usable.
                if (ed.getStatus() == 200) {
                    AppUtils.getInstance().showToast("有未审核的佣金记录，不能提取佣金！");
                    finish();
                } else if (ed.getStatus() == 400) {
                    AppUtils.getInstance().showToast("可提取佣金");
                } else {
                    AppUtils.getInstance().showToast("错误butonOne");
                }
            }
        }
    }
}
