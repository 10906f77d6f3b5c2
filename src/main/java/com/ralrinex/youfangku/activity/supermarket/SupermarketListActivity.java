/*
 * Second-level property-market screen: shows the user's name and cached avatar above a three-page
 * ViewPager of list fragments. Three tab labels switch pages, and an indicator line one tab wide
 * follows the scroll. fragments is filled in intiView and shared by the adapter and the
 * page-change listener. Unlike the first-level screen, no network request is made for the avatar
 * here.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.SupermarketListTab1Fragment;
import com.ralrinex.youfangku.fragment.SupermarketListTab2Fragment;
import com.ralrinex.youfangku.fragment.SupermarketListTab3Fragment;
import com.ralrinex.youfangku.fragment.TabUserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房产超市  二级页面
 */
public class SupermarketListActivity extends BaseActivity {

    private final String title = "我的房产超市";

    @Override
    public int getCCID() {
        return 1008;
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
    private TextView userName;

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_list_layout;
    }

    @Override
    protected void intiView() {
        TextView titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);

        userName = (TextView) findViewById(R.id.user_name);
        // The name is only filled in while logged in. Otherwise the view keeps its layout text.
        if (loginData != null)
            userName.setText(loginData.getData().getName());

        // Only the bitmap already cached in TabUserFragment is used. When it is null, the image
        // view keeps its layout background.
        if (TabUserFragment.avatarBitmap != null) {
            ImageView imageView = (ImageView) findViewById(R.id.imageView);
            imageView.setBackground(BitmapUtil.bitmapToDrawable(TabUserFragment.avatarBitmap));
        }

        // Page order is Tab2, Tab1, Tab3. The click handlers map tab_1 to page 1, tab_2 to page 0
        // and tab_3 to page 2, so each label opens the fragment with its number.
        fragments = new ArrayList<>();
        fragments.add(new SupermarketListTab2Fragment());
        fragments.add(new SupermarketListTab1Fragment());
        fragments.add(new SupermarketListTab3Fragment());

        tabOne = (TextView) findViewById(R.id.tab_1);
        tabTwo = (TextView) findViewById(R.id.tab_2);
        tabThree = (TextView) findViewById(R.id.tab_3);
        lineView = findViewById(R.id.line);

        // One tab's width is the screen width divided by the number of pages. This makes the
        // indicator line span exactly one label when the three labels share the width evenly.
        itemWidth = ScreenMetrics.getInstance().getScreenWidth() / fragments.size();
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.width = (int) itemWidth;

        viewPager = (ViewPager) findViewById(R.id.supermarket_list_viewpager);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The line's x is the selected page's slot plus the scrolled pixels divided by the
                // page count, using integer division. For example, with itemWidth 360, page 1
                // scrolled 300 px gives 360 + 100 = 460.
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

    /**
     * getItem hands back the instances created in intiView instead of building new ones, so the
     * order of the fragments list defines the page order.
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
