/*
 * Declares an activity that extends BaseActivity, with a layout id of 0, a CCID of 1011, and empty
 * view, listener and data hooks.
 */
package com.ralrinex.youfangku.activity.home;

import com.ralrinex.youfangku.base.BaseActivity;

public class HomeExhibitionActivity extends BaseActivity {
    @Override
    protected int getLayoutViewId() {
        return 0;
    }

    @Override
    public int getCCID() {
        return 1011;
    }

    @Override
    protected void intiView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
