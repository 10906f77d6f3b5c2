/*
 * Supplies the tab_info_layout resource to BaseFragment as this tab's layout and leaves the view,
 * listener and data hooks empty, so the tab shows only static layout content.
 */
package com.ralrinex.youfangku.fragment;

import android.view.View;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.base.BaseFragment;

public class TabMapFragment extends BaseFragment {

    @Override
    protected int getLayoutViewId() {
        return R.layout.tab_info_layout;
    }

    @Override
    protected void initView(View mRootView) {

    }

    @Override
    protected void initLinstener() {

    }

    @Override
    protected void initData() {

    }


}
