/*
 * Checks the header and menu of the user tab in MainActivity. The first test stores an avatar path
 * on the server and starts logged out. It then logs in outside the activity and pauses and resumes
 * it, so that the tab shows the phone, the logout button and the server's picture. It also taps
 * each menu row and checks which screen that row starts. Logout must clear loginData, the avatar
 * and the remembered login, so a restart stays logged out. The share row's chooser is checked for
 * its text.
 */
package com.ralrinex.youfangku.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageCalculatorActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernNewHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernRentingHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernUsedHouseActivity;
import com.ralrinex.youfangku.activity.settings.SettingsActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.activity.user.UserMyTeamActivity;
import com.ralrinex.youfangku.activity.user.UserWalletTypeActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserCentreTest extends AccountBase {

    /** The log-in prompt, then after a log-in elsewhere the name and the server's avatar; each row's screen. */
    @Test
    public void headerShowsNameAndServerAvatarAndRowsOpenTheirScreens() {
        String phone = newUser();
        // Gives the new user a known picture on the server for the header to fetch; its width of
        // 48 is checked below.
        HttpUtils.postText(ApiConfig.personalDataUrl, "khid=" + BaseActivity.loginData.getData().getId() + "&picurl=/Uploads/seed/t9.png");
        BaseActivity.loginData = null;
        TabUserFragment.avatarBitmap = null;
        // A controller is kept, rather than using open, so the activity can be paused and resumed
        // below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ListView rows = userTab(main);
        assertEquals("登陆/注册", text(main, R.id.login_btn));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login_remove).getVisibility());
        // The login happens outside the activity; the pause and resume that follow make the tab
        // show it.
        loginAs(phone, "pass1234");
        c.pause().resume();
        assertEquals(phone, text(main, R.id.login_btn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_remove).getVisibility());
        waitUntil("the avatar", () -> TabUserFragment.avatarBitmap != null);
        assertEquals(48, TabUserFragment.avatarBitmap.getWidth());
        // Indexed by row position; row 7 is share, tested on its own, and is skipped as null.
        Class<?>[] screens = {UserWalletTypeActivity.class, UserMyTeamActivity.class, SupermarketActivity.class,
                MortgageCalculatorActivity.class, UserConcernNewHouseActivity.class, UserConcernUsedHouseActivity.class,
                UserConcernRentingHouseActivity.class, null, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), row(main, rows, i).getComponent().getClassName());
            }
        }
    }

    /** Log out forgets the remembered login and opens the login screen empty. */
    @Test
    public void logOutForgetsTheLogin() {
        String phone = newUser();
        MainActivity main = open(MainActivity.class, null);
        // Storing the login and the phone makes it a remembered login.
        PreferenceStore.putObject("loginBean", BaseActivity.loginData);
        PreferenceStore.putString("user_phone", phone);
        userTab(main);
        assertEquals(phone, text(main, R.id.login_btn));
        click(main, R.id.login_remove);
        assertEquals("登陆/注册", text(main, R.id.login_btn));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login_remove).getVisibility());
        assertNull(BaseActivity.loginData);
        assertNull(TabUserFragment.avatarBitmap);
        // Logout also starts the login screen, whose phone field is empty.
        UserLoginActivity login = open(UserLoginActivity.class, next(main));
        assertEquals("", text(login, R.id.user_login_username));
        // A new MainActivity finds no remembered login.
        MainActivity restarted = open(MainActivity.class, null);
        userTab(restarted);
        assertEquals("登陆/注册", text(restarted, R.id.login_btn));
    }

    /** The share row starts a chooser over a plain-text ACTION_SEND naming the app. */
    @Test
    public void shareRowStartsAChooser() {
        MainActivity main = open(MainActivity.class, null);
        Intent chooser = row(main, userTab(main), 7);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("推荐你使用安家宝 " + ApiConfig.baseUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
