package com.ralrinex.youfangku;

import android.app.Application;

import com.ralrinex.youfangku.util.AppUtils;

import org.xutils.x;

/**
 * Sets up xUtils for x.http() and x.image(), and the context that the util classes use.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        AppUtils.init(this);
    }
}
