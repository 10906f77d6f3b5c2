/*
 * Shows the owner centre page with two buttons: one opens OwnerSendActivity and the other opens
 * OwnerListActivity. intiView sets the header title and finds both buttons, which initListener
 * then wires, so it must run first.
 */
package com.ralrinex.youfangku.activity.owner;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;

/**
 * 业主中心
 */
public class OwnerActivity extends BaseActivity {

    private String pageTitle = "业主中心";
    private Button sendButton;
    private Button listButton;

    @Override
    public int getCCID() {
        return 1035;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.owner_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    /**
     * 初始化View
     */
    @Override
    protected void intiView() {
        ((TextView) findViewById(R.id.header_title_text)).setText(pageTitle);
        sendButton = findViewById(R.id.owner_button1);
        listButton = findViewById(R.id.owner_button2);
    }

    /**
     * 设置事件
     */
    @Override
    protected void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both screens are started with the application context and no extras; each opens
                // a fresh screen.
                Intent intent = new Intent(getApplicationContext(), OwnerSendActivity.class);
                startActivity(intent);
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OwnerListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
