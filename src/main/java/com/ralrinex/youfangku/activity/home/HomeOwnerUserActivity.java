/*
 * Declares an activity whose setup hooks all do nothing; it defines only a fixed getCCID value and
 * layout id 0.
 */
package com.ralrinex.youfangku.activity.home;

import com.ralrinex.youfangku.base.BaseActivity;

public class HomeOwnerUserActivity extends BaseActivity {
    @Override
    public int getCCID() {
        return 1004;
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
