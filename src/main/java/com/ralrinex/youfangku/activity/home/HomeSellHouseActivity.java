/*
 * Declares a home activity with a fixed id, layout id 0, and empty view, listener and data setup.
 */
package com.ralrinex.youfangku.activity.home;

import com.ralrinex.youfangku.base.BaseActivity;

public class HomeSellHouseActivity extends BaseActivity {
    @Override
    public int getCCID() {
        return 1009;
    }

    @Override
    protected int getLayoutViewId() {
        return 0;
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
