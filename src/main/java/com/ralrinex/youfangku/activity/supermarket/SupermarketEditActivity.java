/*
 * Hosts a three-page ViewPager for managing house listings. The first two fragments are each given
 * an ApiConfig endpoint, and the third is built without one. Three tab labels jump to pages, and
 * an indicator line one tab wide slides under them as the pager scrolls. fragments is built once
 * in intiView and read by both the adapter and the scroll listener.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.SupermarketEditTabOneFragment;
import com.ralrinex.youfangku.fragment.SupermarketEditTabThreeFragment;
import com.ralrinex.youfangku.fragment.SupermarketEditTabTwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理房源
 */
public class SupermarketEditActivity extends BaseActivity {

    private final String title = "管理房源";

    @Override
    public int getCCID() {
        return 1018;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private View lineView;
    private double itemWidth;

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_edit_layout;
    }

    @Override
    protected void intiView() {
        TextView titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);

        // Page order is TabTwo, TabOne, TabThree. The click handlers below map tab_1 to page 1,
        // tab_2 to page 0 and tab_3 to page 2, so each label opens the fragment with the matching
        // number.
        fragments = new ArrayList<>();
        fragments.add(new SupermarketEditTabTwoFragment(ApiConfig.getAgencyHouseUrl));
        fragments.add(new SupermarketEditTabOneFragment(ApiConfig.houseSourceUrl));
        fragments.add(new SupermarketEditTabThreeFragment());

        tabOne = (TextView) findViewById(R.id.tab_1);
        tabTwo = (TextView) findViewById(R.id.tab_2);
        tabThree = (TextView) findViewById(R.id.tab_3);
        lineView = findViewById(R.id.line);

        // The indicator width is the screen width divided by the page count. For example, 1080 px
        // across 3 pages gives 360 px.
        itemWidth = ScreenMetrics.getInstance().getScreenWidth() / fragments.size();
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.width = (int) itemWidth;

        viewPager = (ViewPager) findViewById(R.id.supermarket_edit_viewpager);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
    }


    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffsetPixels is divided by the page count with integer division, so the
                // line moves a third as fast as the page. With a 1080 px pager and itemWidth 360,
                // page 0 scrolled 540 px puts the line at 0 + 180 = 180.
                float offset = (float) (position * itemWidth + positionOffsetPixels / fragments.size());
                lineView.setX(offset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * Returns the prebuilt instances from fragments by position, so page indices follow the list
     * order set in intiView.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
