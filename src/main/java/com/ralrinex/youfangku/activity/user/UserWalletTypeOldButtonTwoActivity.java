/*
 * Shows the old-mode withdrawal application records in three swipeable pages: all records, those
 * with status ZT 3, and the rest. View setup splits the intent's "list" extra once and gives each
 * subset its own fragment. Three header tabs jump to a page by index, and an indicator line one
 * tab wide follows the pager as it scrolls.
 */
package com.ralrinex.youfangku.activity.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.WalletOldBean;
import com.ralrinex.youfangku.fragment.UserWalletTypeOldButtonTwoWholeFragment;
import com.ralrinex.youfangku.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

public class UserWalletTypeOldButtonTwoActivity extends BaseActivity {
    private TextView headerTitleView;
    private String title = "申请记录";
    private int type;
    private List<WalletOldBean.DataBeanX.SqdataBean> allRecords;
    private List<WalletOldBean.DataBeanX.SqdataBean> settledRecords;
    private List<WalletOldBean.DataBeanX.SqdataBean> pendingRecords;
    private List<Fragment> fragments;
    private View indicatorLine;
    private double tabWidth;
    private ViewPager viewPager;
    private TextView wholeTab;
    private TextView unarrivedTab;
    private TextView arrivedTab;
    @Override
    public int getCCID() {
        return 1032;
    }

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
        headerTitleView = (TextView) findViewById(R.id.header_title_text);
        headerTitleView.setText(title);
        Intent it = getIntent();
        type = it.getIntExtra("type",0);
        allRecords = (List<WalletOldBean.DataBeanX.SqdataBean>) it.getSerializableExtra("list");
        settledRecords = new ArrayList<>();
        pendingRecords = new ArrayList<>();
        // Each record goes into exactly one of the two sublists, so settled plus pending always
        // equals the full list. ZT 3 is the only status counted as arrived.
        for (WalletOldBean.DataBeanX.SqdataBean each : allRecords) {
            if (each.getZT() == 3) {
                settledRecords.add(each);
            } else {
                pendingRecords.add(each);
            }
        }

        //全部已到账未到账

        fragments = new ArrayList<>();
        // Pager order is all, settled, pending, as the tabs 全部/已到账/未到账 select pages by this
        // index.
        fragments.add(new UserWalletTypeOldButtonTwoWholeFragment(allRecords));
        fragments.add(new UserWalletTypeOldButtonTwoWholeFragment(settledRecords));
        fragments.add(new UserWalletTypeOldButtonTwoWholeFragment(pendingRecords));

        indicatorLine = findViewById(R.id.line);
       // Splits the screen width evenly over the pages. Three pages on a 1080-pixel screen give a
       // 360-pixel indicator, and the line's layout width is set to match.
       tabWidth = ScreenMetrics.getInstance().getScreenWidth() / fragments.size();
       indicatorLine.getLayoutParams().width = (int) tabWidth;

       viewPager = (ViewPager) findViewById(R.id.user_wallet_button_two_viewpager);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager()));

        wholeTab = (TextView) findViewById(R.id.user_wallet_button_two_whole);
        unarrivedTab = (TextView) findViewById(R.id.user_wallet_button_two_noarrival);
        arrivedTab = (TextView) findViewById(R.id.user_wallet_button_two_arrival);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Places the line at the left edge of the current page's tab plus one third of the
                // scroll offset in pixels. Page 1 scrolled 300 pixels on a 1080-wide screen gives
                // 360 + 100 = 460. The offset is an int divided by an int, so any fraction is
                // dropped.
                float pos = (float) (i * tabWidth + i1 / fragments.size());
                indicatorLine.setX(pos);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        wholeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        // The arrived tab opens page 1, which is the ZT 3 list. The unarrived tab below opens page
        // 2, matching the fragment order.
        arrivedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        unarrivedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Returns the fragment instances built in view setup by position, so the page count and order
     * follow the fragments list.
     */
    private class FragmentTabAdapter extends FragmentStatePagerAdapter {
        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
