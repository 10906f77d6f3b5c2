/*
 * Lists the old-mode wallet bill entries passed in through the intent extra "list". Each row shows
 * a category title, an amount, a second amount field and a formatted time. The list is read once
 * in view setup and the adapter reads it by index, so the extra must be present for the count to
 * work.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.WalletOldBean;

import java.util.List;

public class UserWalletTypeOldButtonThreeActivity extends BaseActivity {
    private TextView headerTitleView;
    private String titleText = "我的账单";
    private TextView pageTitleView;
    private ListView listView;
    private List<WalletOldBean.DataBeanX.MyParseDataBean> bills;
    private int type;
    @Override
    public int getCCID() {
        return 1033;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_button_three_layout;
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
        headerTitleView = (TextView) findViewById(R.id.header_title_text);
        headerTitleView.setText(titleText);
        Intent it = getIntent();
        type = it.getIntExtra("type",0);
        pageTitleView = (TextView) findViewById(R.id.user_wallet_button_three_title);
        // Must be the same serializable list type the caller put under "list", because the cast is
        // unchecked.
        bills = (List<WalletOldBean.DataBeanX.MyParseDataBean>) it.getSerializableExtra("list");
        pageTitleView.setText("旧模式账单");
        listView = (ListView) findViewById(R.id.user_wallet_button_three_listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return bills.size();
            }

            @Override
            public Object getItem(int i) {
                return bills.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Each call inflates a new row and ignores the recycled view passed in.
                View v = View.inflate(getApplicationContext(),R.layout.user_wallet_button_three_item,null);
                TextView title = (TextView) v.findViewById(R.id.wallet_button_three_item_title);
                TextView money = (TextView) v.findViewById(R.id.wallet_button_three_item_money);
                TextView date = (TextView) v.findViewById(R.id.wallet_button_three_item_date);
                TextView reduce = (TextView) v.findViewById(R.id.wallet_button_three_item_reduce);
                WalletOldBean.DataBeanX.MyParseDataBean bill = bills.get(i);
                money.setText(bill.getJE());
                reduce.setText(bill.getJEJL());
                String TJSJ = bill.getTJSJ();
                // TJSJ is read as a compact yyyyMMddHHmm string. Characters 0-4 are the year, 4-6
                // the month, 6-8 the day, 8-10 the hour and 10-12 the minute, shown as yyyy-MM-dd
                // HH:mm. A non-empty value needs at least twelve characters, and anything after
                // the twelfth is dropped.
                if (!TJSJ.equals("")) {
                    String year = TJSJ.substring(0,4);
                    String month = TJSJ.substring(4,6);
                    String day = TJSJ.substring(6,8);
                    String hour = TJSJ.substring(8,10);
                    String minute = TJSJ.substring(10,12);
                    date.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                } else {
                    date.setText("");
                }

                // LB 0 is withdrawn commission, 1 is added commission and 2 is non-withdrawable
                // commission. Any other value leaves the title text from the row layout.
                switch (bill.getLB()) {
                    case 0:
                        title.setText("提取佣金");
                        break;
                    case 1:
                        title.setText("增加佣金");
                        break;
                    case 2:
                        title.setText("不可提佣金");
                        break;
                }
                return v;
            }
        });
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
