package com.ralrinex.youfangku;

import android.app.Application;

import org.xutils.x;

/**
 * Sets up the SDK that the screens use: xUtils for x.http() and x.image().
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
