/*
 * Shows the new-mode application records on three swipeable pages: all records, records with ZT
 * equal to 3, and the rest. intiView splits the "list" extra into the two sub-lists, builds one
 * fragment per list, sizes the indicator line to one tab width and attaches the pager adapter.
 * initListener then moves the line as the pager scrolls and maps each tab to its page. The
 * fragments list feeds the adapter, the width calculation and the scroll offset, so its size sets
 * the tab count everywhere.
 */
package com.ralrinex.youfangku.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.WalletNewBean;
import com.ralrinex.youfangku.fragment.UserWalletTypeNewButtonTwoWholeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新模式申请记录
 * @ClassName: UserWalletTypeNewButtonTwoActivity
 */
public class UserWalletTypeNewButtonTwoActivity extends BaseActivity {

    @Override
    public int getCCID() {
        return 1023;
    }

    private TextView titleView;
    private String pageTitle = "申请记录";

    private List<Fragment> fragments;
    private ViewPager pager;
    private TextView wholeTab;
    private TextView arrivedTab;
    private TextView pendingTab;
    private int walletType;
    private List<WalletNewBean.DataBeanX.NewsqdataBean> allRecords;
    private List<WalletNewBean.DataBeanX.NewsqdataBean> arrivedRecords;
    private List<WalletNewBean.DataBeanX.NewsqdataBean> pendingRecords;
    private View indicatorLine;
    private double tabWidth;

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_wallet_button_two_layout;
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
        // fragments is assigned only in this branch, and everything below reads it, so the screen
        // depends on a type of 0, which is also the default when the extra is missing.
        if (walletType == 0) {
            allRecords = (List<WalletNewBean.DataBeanX.NewsqdataBean>)
                    getIntent().getSerializableExtra("list");
            arrivedRecords = new ArrayList<>();
            pendingRecords = new ArrayList<>();
            // records with status 3 go to one list, all others to the other
            for (WalletNewBean.DataBeanX.NewsqdataBean record : allRecords) {
                // A record with ZT 3 goes only to the second page and any other ZT only to the
                // third, so together those two pages hold every record exactly once.
                if (record.getZT() == 3) {
                    arrivedRecords.add(record);
                } else {
                    pendingRecords.add(record);
                }
            }
            // Page order is 0 all records, 1 arrived, 2 pending, as the tabs 全部/已到账/未到账.
            fragments = new ArrayList<>();
            // Each fragment gets the list object itself, so the first page shows every record and
            // the other two show the split.
            fragments.add(new UserWalletTypeNewButtonTwoWholeFragment(allRecords));
            fragments.add(new UserWalletTypeNewButtonTwoWholeFragment(arrivedRecords));
            fragments.add(new UserWalletTypeNewButtonTwoWholeFragment(pendingRecords));
        }

        indicatorLine = findViewById(R.id.line);
        // The line spans one tab. Example: on a 1080-pixel screen with three pages, tabWidth is
        // 360.
        tabWidth = ScreenMetrics.getInstance().getScreenWidth() / fragments.size();
        indicatorLine.getLayoutParams().width = (int) tabWidth;

        pager = (ViewPager) findViewById(R.id.user_wallet_button_two_viewpager);
        pager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));

        wholeTab = (TextView) findViewById(R.id.user_wallet_button_two_whole);
        pendingTab = (TextView) findViewById(R.id.user_wallet_button_two_noarrival);
        arrivedTab = (TextView) findViewById(R.id.user_wallet_button_two_arrival);

    }

    @Override
    protected void initListener() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // move the indicator line along with the pager
                float x = (float) (position * tabWidth + positionOffsetPixels / fragments.size());
                indicatorLine.setX(x);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        wholeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab indices 0, 1 and 2 must match the order in which fragments were added in
                // intiView.
                pager.setCurrentItem(0);
            }
        });

        arrivedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        pendingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });


    }

    private class WalletPagerAdapter extends FragmentStatePagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in intiView instead of creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void initData() {

    }
}
