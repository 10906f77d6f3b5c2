/*
 * Housing tab that only supplies tab_housing_layout to BaseFragment; its view, listener and data
 * hooks do nothing.
 */
package com.ralrinex.youfangku.fragment;

import android.view.View;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseFragment;

//房屋
public class TabHousingFragment extends BaseFragment {

    @Override
    protected int getLayoutViewId() {
        return R.layout.tab_housing_layout;
    }


    @Override
    protected void initView(View view) {

    }


    @Override
    protected void initLinstener() {

    }


    @Override
    protected void initData() {

    }
}
