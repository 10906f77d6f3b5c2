/*
 * Hosts a two-page ViewPager with OneFragment and TwoFragment, two tab labels that jump to page 0
 * or 1, and an indicator line one tab wide that follows swipes. intiView finds the views, builds
 * the fragment list and sizes the line from the screen width. initListener then wires the tabs,
 * sets the adapter and moves the line while paging, using the fragments list and itemWidth that
 * intiView filled.
 */
package com.ralrinex.youfangku.activity.MortgageCalculator;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MortgageCalculatorActivity  extends BaseActivity{

    private String title = "房贷计算器";
    private TextView titleText;
    /**
     * Static, so it outlives this instance; intiView sets it to the base class's currentActivity.
     */
    public static BaseActivity lastActivity;

    private TextView btn1,btn2;
    private View indicatorLine;

    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    public boolean isBackButton()
    {
        return true;
    }

    @Override
    public int getCCID() {
        return 1010;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.mortgagecalculator_main;
    }


    @Override
    protected void intiView() {

        titleText = (TextView)  findViewById(R.id.header_title_text);
        titleText.setText(title);
        lastActivity = currentActivity;

        btn1 = (TextView) (findViewById(R.id.mc_btn1));
        btn2 = (TextView) (findViewById(R.id.mc_btn2));
        indicatorLine = (findViewById(R.id.mc_line));

        viewPager = (ViewPager) (findViewById(R.id.mc_viewpager));
        fragments =  new ArrayList<Fragment>();
        fragments.add(new OneFragment());
        fragments.add(new TwoFragment());

        final DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        final int width = dpMetrics.widthPixels;
        // the indicator line spans one tab
        itemWidth = width/fragments.size();
        indicatorLine.getLayoutParams().width = itemWidth;
    }
    @Override
    protected void initData() {

    }
    /**
     * Pixel width of one tab: the screen width divided by the page count, so 540 for 1080 px and
     * two pages. It stays 0 until intiView runs.
     */
    private int itemWidth;
    @Override
    protected void initListener() {
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });


        // Page order follows the fragments list, so pages 0 and 1 here match btn1 and btn2 above.
        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(),fragments));



        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The tab offset plus the pager's scroll offset divided by the page count keeps
                // the line on the tabs when the pager is as wide as the screen. With itemWidth
                // 540, half a swipe from page 0 (540 px) puts the line at 0 + 540/2 = 270; the
                // division is integer.
                float leftMargin = (float)(itemWidth*position + positionOffsetPixels/fragments.size());
                 indicatorLine.setX(leftMargin);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }






}
