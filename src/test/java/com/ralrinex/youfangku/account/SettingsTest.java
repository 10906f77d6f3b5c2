/*
 * Opens the settings from user tab row 8 while logged out. The settings screen first starts the
 * login screen, and its rows appear once the login's result code, 1029, is handed back by hand. A
 * 5 KB file in the cache directory makes the shown cache size non-zero. Tapping the clear row
 * deletes the file and resets the label to 0.00KB.
 */
package com.ralrinex.youfangku.account;

import android.content.Intent;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.settings.SettingsActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AccountBase {

    /** While logged out: the login comes first, then the list; clearing the cache empties it and shows 0. */
    @Test
    public void settingsAfterLoginClearsTheCache() throws Exception {
        String phone = newUser();
        // Logged out, so the settings screen asks for a login before it shows its rows.
        BaseActivity.loginData = null;
        MainActivity main = open(MainActivity.class, null);
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 5120 bytes is 5 KB, enough that the size can't read 0.00KB before clearing.
            out.write(new byte[5120]);
        }
        SettingsActivity settings = open(SettingsActivity.class, row(main, userTab(main), 8));
        Intent ask = next(settings);
        UserLoginActivity login = open(UserLoginActivity.class, ask);
        type(login, R.id.user_login_username, phone);
        type(login, R.id.user_login_password, "pass1234");
        click(login, R.id.user_login_btn);
        waitForToast("登录成功");
        assertEquals(1029, shadowOf(login).getResultCode());
        // The login's result is passed to the settings screen by hand, under its original request.
        shadowOf(settings).receiveResult(ask, shadowOf(login).getResultCode(), null);
        ListView rows = settings.findViewById(R.id.user_settings_listview);
        waitUntil("the settings rows", () -> rows.getChildCount() == 2);
        // texts flattens the rows' text, so index 2 is the size shown beside 清除缓存.
        assertNotEquals("0.00KB", texts(rows).get(2));
        shadowOf(rows).performItemClick(1);
        assertEquals("[修改密码, 清除缓存, 0.00KB]", texts(rows).toString());
        assertFalse(junk.exists());
    }
}
