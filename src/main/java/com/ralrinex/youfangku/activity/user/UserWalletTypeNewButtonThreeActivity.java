/*
 * Shows the new-mode bill list that the caller passes in the "list" extra; no network call is
 * made. intiView binds a BaseAdapter over that list, and it builds one row per record with the
 * amount, the JEJL value, a date formatted from TJSJ and a title chosen by LB.
 */
package com.ralrinex.youfangku.activity.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.WalletNewBean;

import java.util.List;

/**
 * @Description: 新模式我的账单
 * @ClassName: UserWalletTypeNewButtonThreeActivity
 */
public class UserWalletTypeNewButtonThreeActivity extends BaseActivity {

    @Override
    public int getCCID() {
        return 1024;
    }

    private TextView titleView;
    private TextView listTitleView;
    private String pageTitle = "我的账单";
    private int walletType;
    private List<WalletNewBean.DataBeanX.MyNewParseDataBean> records;
    private ListView recordListView;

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
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(pageTitle);
        walletType = getIntent().getIntExtra("type", 0);
        listTitleView = (TextView) findViewById(R.id.user_wallet_button_three_title);
        // records has to be present, because getCount and getView call it directly; the caller
        // supplies it as a Serializable list.
        records = (List<WalletNewBean.DataBeanX.MyNewParseDataBean>) getIntent().getSerializableExtra("list");
        listTitleView.setText("新模式账单");
        recordListView = (ListView) findViewById(R.id.user_wallet_button_three_listview);
        recordListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public Object getItem(int position) {
                return records.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row view is inflated for every position, and convertView is not reused.
                View v = View.inflate(getApplicationContext(), R.layout.user_wallet_button_three_item, null);
                TextView title = (TextView) v.findViewById(R.id.wallet_button_three_item_title);
                TextView money = (TextView) v.findViewById(R.id.wallet_button_three_item_money);
                TextView datetime = (TextView) v.findViewById(R.id.wallet_button_three_item_date);
                TextView reduce = (TextView) v.findViewById(R.id.wallet_button_three_item_reduce);
                WalletNewBean.DataBeanX.MyNewParseDataBean curr = records.get(position);
                money.setText(curr.getJE());
                reduce.setText(curr.getJEJL());
                // TJSJ is a compact timestamp (yyyyMMddHHmm...)
                String tjsj = curr.getTJSJ();
                // An empty TJSJ leaves the date blank. Otherwise the first twelve characters are
                // split 4-2-2-2-2 and joined with dashes, a space and a colon, so TJSJ needs at
                // least twelve characters.
                if (!tjsj.equals("")) {
                    String year = tjsj.substring(0, 4);
                    String month = tjsj.substring(4, 6);
                    String day = tjsj.substring(6, 8);
                    String hour = tjsj.substring(8, 10);
                    String minute = tjsj.substring(10, 12);
                    datetime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                }else{
                    datetime.setText("");
                }
                // Only LB values 0, 1 and 2 set a title; any other value leaves the title text as
                // the inflated layout has it.
                switch (curr.getLB()) {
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
