/*
 * Shows a wallet menu whose two buttons open UserWalletTypeNewActivity and
 * UserWalletTypeOldActivity, each through an Intent built on the application context. The screen
 * loads no data of its own, so initData is empty.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;

public class UserWalletTypeActivity extends BaseActivity {
    private String title = "我的钱包";
    private TextView titleView;
    private Button newButton;
    private Button oldButton;

    @Override
    public int getCCID() {
        return 1019;
    }
    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_type_layout;
    }

    /**
     * Returns true, as UserWalletTypeNewActivity also does.
     */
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
        newButton = (Button) findViewById(R.id.wallet_type_new_btn);
        oldButton = (Button) findViewById(R.id.wallet_type_old_btn);
    }

    @Override
    protected void initListener() {
        // Neither Intent carries extras; each button only starts its screen.
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeNewActivity.class);
                startActivity(intent);
            }
        });
        oldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UserWalletTypeOldActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
