/*
 * Declares an activity that reuses the new-house list layout but sets up no views, listeners or
 * data; only its getCCID value and layout are defined.
 */
package com.ralrinex.youfangku.activity.home;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseActivity;

public class HomeReleaseActivity extends BaseActivity {
    @Override
    public int getCCID() {
        return 1003;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.home_new_house_main;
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
