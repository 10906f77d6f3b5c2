/*
 * Shows an old-mode wallet summary and opens three detail screens from it. LoadWalletThread
 * fetches the personal record for the logged-in user with khld set to 1 and checks the character
 * after the "KHLB" key in the raw text. Depending on that character, it either closes the screen
 * with a toast or parses the reply into walletData, which initHandler uses to fill the totals. The
 * buttons pass parts of walletData as extras and do nothing until a load has succeeded. A load
 * runs once from intiView and again on each resume that follows a pause.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.WalletOldBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 旧模式用户钱包
 * @ClassName: UserWalletTypeOldActivity
 */
public class UserWalletTypeOldActivity extends BaseActivity {

    @Override
    public int getCCID() {
        return 1021;
    }

    private TextView titleView;
    private TextView oneNameView;
    private TextView oneValueView;
    private TextView twoNameView;
    private TextView twoValueView;
    private TextView threeNameView;
    private TextView threeValueView;
    private TextView hireValueView;
    private View oneButton;
    private View twoButton;
    private View threeButton;
    private WalletOldBean walletData;
    private int userType;
    private String pageTitle = "我的钱包";
    /**
     * Set by onPause so that onResume reloads only when the user comes back, not on the first
     * resume right after the load intiView started.
     */
    private boolean paused = false;

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_type_old_layout;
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
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(pageTitle);
        // Always 1 here; it is sent both as khld in the request and as the "type" extra to each
        // detail screen.
        userType = 1;
        hireValueView = (TextView) findViewById(R.id.wallet_type_hire_value);
        oneNameView = (TextView) findViewById(R.id.wallet_type_name_one);
        oneValueView = (TextView) findViewById(R.id.wallet_type_value_one);

        twoNameView = (TextView) findViewById(R.id.wallet_type_name_two);
        twoValueView = (TextView) findViewById(R.id.wallet_type_value_two);

        threeNameView = (TextView) findViewById(R.id.wallet_type_name_three);
        threeValueView = (TextView) findViewById(R.id.wallet_type_value_three);

        oneButton = findViewById(R.id.wallet_type_relativelayout_one_btn);
        twoButton = findViewById(R.id.wallet_type_relativelayout_two_btn);
        threeButton = findViewById(R.id.wallet_type_relativelayout_three_btn);

        new LoadWalletThread().start();


    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the wallet when returning to this screen
        if (paused) {
            paused = false;
            new LoadWalletThread().start();
        }
    }

    @Override
    protected void initListener() {
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // walletData stays null until a load has parsed successfully, so taps before that
                // are ignored.
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeOldButtonOneActivity.class);
                intent.putExtra("type", userType);
                intent.putExtra("yj", walletData.getData().getData().getYJ());
                startActivity(intent);
            }
        });
        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeOldButtonTwoActivity.class);
                intent.putExtra("type", userType);
                // The cast needs the parsed list to be Serializable at runtime; the same holds for
                // the list in the third button.
                intent.putExtra("list", (Serializable) walletData.getData().getSqdata());
                startActivity(intent);
            }
        });
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeOldButtonThreeActivity.class);
                intent.putExtra("type", userType);
                intent.putExtra("list", (Serializable) walletData.getData().getMyParseData());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    class LoadWalletThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // The query carries the customer id from login data and the fixed userType.
            String params = "?khid=" + loginData.getData().getId() + "&khld=" + userType;
            String result = HttpUtils.sendGet(ApiConfig.personalUrl + params);
            // the customer type value follows the "KHLB" key in the raw response
            int index = result.indexOf("KHLB");
            // A failed request ("-1") or a reply without KHLB leaves the screen as it is.
            if (index == -1) {
                return null;
            }
            // With the text "KHLB":1, K sits at index, the closing quote at index+4, the colon at
            // index+5, and the value at index+6.
            AppUtils.getInstance().logMessage(result.substring(index, index + 4));
            AppUtils.getInstance().logMessage(result.substring(index + 6, index + 7));
            // Only one character is compared, so anything other than 1 at that position takes the
            // closing branch.
            if (!result.substring(index + 6, index + 7).equals("1")) {
                // The toast is posted through runOnUiThread, and finish is called right here; msg
                // goes back without an obj, so initHandler skips it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getInstance().showToast("抱歉，您不是旧模式用户。");
                    }
                });
                UserWalletTypeOldActivity.this.finish();
            } else {
                // walletData is stored in the field so that initHandler and the three buttons can
                // read it later.
                walletData = new Gson().fromJson(result, WalletOldBean.class);
                msg.obj = walletData;
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if (msg.obj instanceof WalletOldBean) {
                // The list is read from the field, which holds the same object as msg.obj; get(0)
                // expects at least one element.
                List<WalletOldBean.DataBeanX.LjyjBean> list = walletData.getData().getLjyj();
                if (list.get(0).getLJYJ() == null) {
                    AppUtils.getInstance().showToast("抱歉，您不是旧模式用户");
                    UserWalletTypeOldActivity.this.finish();
                }
                // Concatenating with "" turns each value into text, and a null value shows up as
                // "null".
                hireValueView.setText("" + walletData.getData().getLjyj().get(0).getLJYJ());
                oneValueView.setText("" + walletData.getData().getDqye());
                twoValueView.setText("" + walletData.getData().getData().getYCYJ());
                threeValueView.setText("" + walletData.getData().getData().getYJ());
            }
        }
    }
}
