/*
 * Hosts the bottom navigation, swapping a home fragment and a personal-centre fragment into one
 * container, and opens other activities from the release, more and used-house buttons. The radio
 * group listener creates each fragment on first selection, keeps it in a field for reuse and
 * records the chosen tab in currentTab. onLocationResult checks currentTab before passing a city
 * name to the home fragment. The user fragment is refreshed when the activity receives a new
 * intent or a result with code 1001. A two-image guide is shown once on the first gain of window
 * focus, and the back key must be pressed twice within two seconds to end the process.
 */
package com.ralrinex.youfangku.activity;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabHomeFragment;
import com.ralrinex.youfangku.fragment.TabUserFragment;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.ralrinex.youfangku.util.SplashGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup; //底部导航按钮布局
    private LinearLayout releaseLayout; //发布按钮布局

    /**
     * Created lazily by onCheckedChanged and reused on later switches. It stays null until its tab
     * is first chosen.
     */
    private TabHomeFragment homeFragment; //主页
    private TabUserFragment userFragment; //个人中心

    private View moreView; //首页更多按钮布局
    private View usedView; //首页二手房按钮布局

    /**
     * Starts at 0, so the first back press always lands in the toast branch of handleBackPress.
     */
    private long lastBackPressTime; //上一次返回时间

    /**
     * Set in intiView to this activity so other code can reach it statically. Nothing in this
     * class clears it.
     */
    public static MainActivity instance; //首页的实例

    /**
     * Holds 1 for home and 4 for the personal centre. It starts at 1 before any fragment has been
     * created.
     */
    private int currentTab = 1; //当前选中tabID

    /**
     * 切换按钮监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //使用支持库提供的Fragment管理器
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the home and user ids are handled. Any other checked id leaves the transaction
        // uncommitted and the shown fragment unchanged.
        switch (checkedId) {
            case R.id.radio_home:
                if (homeFragment == null) {
                    homeFragment = new TabHomeFragment();
                }
                currentTab = 1;
                // replace removes whatever fragment is in fl_content, so only one tab's fragment
                // is attached at a time.
                transaction.replace(R.id.fl_content, homeFragment).commit();
                break;
            case R.id.radio_user:
                if (userFragment == null) {
                    userFragment = new TabUserFragment();
                }
                currentTab = 4;
                transaction.replace(R.id.fl_content, userFragment).commit();
                break;

        }
    }

    /**
     * 个人中心刷新页面
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // first started the activity.
        super.setIntent(intent);
        // Skipped when the personal tab has never been opened, because the fragment does not exist
        // yet.
        if (userFragment != null) {
            userFragment.refresh();
        }
    }

    /**
     * 返回结果后刷新个人中心
     * @param requestCode    请求码
     * @param resultCode    响应码
     * @param data    返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 triggers a refresh; every other code is ignored.
        if (resultCode == 1001) {
            if (userFragment != null) {
                userFragment.refresh();
            }
        }
    }

    @Override
    public int getCCID() {
        return 1001;
    }

    @Override
    public boolean isLocation() {
        return true;
    }

    @Override
    public void onLocationResult(String cityName) {
        super.onLocationResult(cityName);
        // The home fragment receives the located city only while the home tab is selected.
        if (currentTab == 1) {
            homeFragment.refreshCityText(cityName);
        }
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_main;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void intiView() {

        AppUtils.getInstance().checkUpdate(this);

        instance = this;

        //按钮
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);

        //发布
        releaseLayout = (LinearLayout) findViewById(R.id.radio_release);

        moreView = findViewById(R.id.more);
        usedView = findViewById(R.id.used);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // An empty stored value means the guide has not been shown yet. Because "true" is
            // stored right after showing it, later focus gains skip this block.
            String guideFlag = PreferenceStore.getString("guide_home", "");
            if (guideFlag.equals("")) {
                List<Integer> ids = new ArrayList<>();
                ids.add(R.drawable.guide1);
                ids.add(R.drawable.guide2);
                // dismiss is called on the shared guide before show is called with this activity
                // and the two images, in that order.
                SplashGuide.getInstance().dismiss();
                SplashGuide.getInstance().show(MainActivity.this, ids);
                PreferenceStore.putString("guide_home", "true");
            }
        }
    }

    @Override
    protected void initListener() {
        //切换标签导航
        radioGroup.setOnCheckedChangeListener(this);

        //发布
        releaseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupermarketSendActivity.class);
                startActivity(intent);
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeNewHouseActivity.class);
                startActivity(intent);
            }
        });

        usedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeUsedHouseActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * check fires onCheckedChanged only if the listener from initListener is already attached.
     * This step therefore needs initListener to run first.
     */
    @Override
    protected void initData() {
        //默认选中首页
        radioGroup.check(R.id.radio_home);
    }

    /**
     * 双击退出应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, and returning true stops the default
        // close. Repeat events from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮处理
     */
    public void handleBackPress() {
        // The first press at time t shows the toast and stores t. A second press at t+1500 is not
        // more than 2000 ms later, so the app exits. A press at t+2500 would instead show the
        // toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            AppUtils.getInstance().showToast("再按一次退出安家宝");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // finish closes this activity, and System.exit(0) then ends the whole process.
            System.exit(0);
        }
    }

}
