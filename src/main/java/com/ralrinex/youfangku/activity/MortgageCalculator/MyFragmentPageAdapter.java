/*
 * Feeds a ViewPager from a list of fragments kept by reference: the page position is the list
 * index, and the page count is the list size.
 */
package com.ralrinex.youfangku.activity.MortgageCalculator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;


public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    public MyFragmentPageAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
