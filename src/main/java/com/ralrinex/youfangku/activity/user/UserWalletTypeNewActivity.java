/*
 * Shows the logged-in user's new-mode wallet figures and links to three detail screens.
 * WalletInfoTask fetches the wallet by GET using the login id and walletType. A KHLB value other
 * than 0 makes it close the screen; otherwise it parses the reply into walletData, and initHandler
 * writes its values into the three value views. The fetch runs from intiView and again on each
 * resume after a pause, so returning from a detail screen refreshes the figures. The buttons read
 * walletData, so they do nothing until a fetch has stored it.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.WalletNewBean;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;

import java.io.Serializable;

public class UserWalletTypeNewActivity extends BaseActivity{
    private String title = "我的钱包";
    private TextView titleView;
    private TextView hireValueView;//累计所得佣金
    private TextView nameOneView;
    private TextView valueOneView;
    private TextView nameThreeView;
    private TextView valueThreeView;
    private View buttonOne;
    private View buttonTwo;
    private View buttonThree;
    /**
     * Always 0 in this class; sent to the server as khld and passed on as the "type" extra.
     */
    private int walletType;
    private WalletNewBean walletData;
    /**
     * Set by onPause so onResume refetches only after a real pause, not on the first resume that
     * follows intiView's own fetch.
     */
    private boolean paused = false;

    @Override
    public int getCCID() {
        return 1020;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_type_new_layout;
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
        titleView.setText(title);
        walletType = 0;
        hireValueView = (TextView) findViewById(R.id.wallet_type_hire_value);
        nameOneView = (TextView) findViewById(R.id.wallet_type_name_one);
        valueOneView = (TextView) findViewById(R.id.wallet_type_value_one);
        nameThreeView = (TextView) findViewById(R.id.wallet_type_name_three);
        valueThreeView = (TextView) findViewById(R.id.wallet_type_value_three);
        buttonOne = (View) findViewById(R.id.wallet_type_relativelayout_one_btn);
        buttonTwo = (View) findViewById(R.id.wallet_type_relativelayout_two_btn);
        buttonThree = (View) findViewById(R.id.wallet_type_relativelayout_three_btn);
        new WalletInfoTask().start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(paused){
            paused = false;
            new WalletInfoTask().start();
        }
    }

    @Override
    protected void initListener() {
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // walletData is null until WalletInfoTask parses a reply, so taps before that are
                // ignored.
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeNewButtonOneActivity.class);
                intent.putExtra("type",walletType);
                intent.putExtra("msyj",walletData.getData().getData().getMSYJ());
                startActivity(intent);
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeNewButtonTwoActivity.class);
                intent.putExtra("type",walletType);
                // The cast selects the Serializable overload of putExtra so the list can travel in
                // the Intent.
                intent.putExtra("list", (Serializable) walletData.getData().getNewsqdata());
                startActivity(intent);
            }
        });
        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (walletData == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeNewButtonThreeActivity.class);
                intent.putExtra("type",walletType);
                intent.putExtra("list", (Serializable) walletData.getData().getMyNewParseData());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    class WalletInfoTask extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            String url = ApiConfig.personalAltUrl;//提交的URL
            // khid comes from the stored login data and khld from walletType, appended as a query
            // string to personalAltUrl.
            String params = "?khid=" + BaseActivity.loginData.getData().getId() + "&khld="+walletType;//提交的数据
            String result = HttpUtils.sendGet(url+params);

            // Reads the raw text before parsing. For `"KHLB":0` the character at index+6 is '0', so
            // this expects no space after the colon.
            int index = result.indexOf("KHLB");
            // A failed request ("-1") or a reply without KHLB leaves the screen as it is.
            if (index == -1) {
                return null;
            }
            AppUtils.getInstance().logMessage(result.substring(index,index+4));
            AppUtils.getInstance().logMessage(result.substring(index+6,index+7));
            // Any KHLB digit other than 0 shows the refusal toast on the UI thread and closes the
            // screen; msg is still returned with obj unset, so initHandler's instanceof check
            // ignores it.
            if(!result.substring(index+6,index+7).equals("0")){
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtils.getInstance().showToast("抱歉，您不是新模式用户。");
                    }
                });
                finish();
            }else {
                // Kept in the field as well as in msg.obj because the button listeners read it
                // later.
                walletData = new Gson().fromJson(result, WalletNewBean.class);
                msg.obj = walletData;
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            if(msg.obj instanceof WalletNewBean) {
                // A null LJYJ in the first newljyj entry gets the same refusal as a non-zero KHLB.
                if(walletData.getData().getNewljyj().get(0).getLJYJ() == null){
                    AppUtils.getInstance().showToast("抱歉，您不是新模式用户");
                    finish();
                }
                // Concatenating with "" turns each value, numeric or not, into text for setText.
                hireValueView.setText(walletData.getData().getNewljyj().get(0).getLJYJ() + "");
                valueOneView.setText(walletData.getData().getNewdqye()+"");
                valueThreeView.setText(walletData.getData().getData().getMSYJ()+"");
            }
        }
    }
}
