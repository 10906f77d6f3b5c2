/*
 * Gives fragments a fixed start-up order: inflate the layout, then set views, listeners and data,
 * all inside onCreateView before the root is returned.
 */
package com.ralrinex.youfangku.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutViewId into mRootView, then runs initView, initLinstener and initData.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; container only
        // supplies layout params.
        mRootView = inflater.inflate(getLayoutViewId(), container, false);
        initView(mRootView);
        initLinstener();
        initData();
        return mRootView;
    }

    protected abstract int getLayoutViewId();

    protected abstract void initView(View root);

    protected abstract void initLinstener();

    protected abstract void initData();
}
