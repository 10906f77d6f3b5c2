/*
 * Covers the password reset screen, reached both from the settings list and from the login
 * screen's forget button. A code is requested with the code button. Each code is then read from
 * the SMSSDK log, typed into the code field and submitted together with the new password. The
 * outcome is checked on the server through serverLogsIn. After a good reset the new password works
 * and the old one doesn't. After refused attempts the old one still works. A wrong phone, a
 * mismatched repeat, a wrong code and an expired code are each shown to be refused.
 */
package com.ralrinex.youfangku.account;

import android.content.Intent;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.settings.SettingsActivity;
import com.ralrinex.youfangku.activity.settings.SettingsModifyPasswordActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AccountBase {

    /** From the settings: only the stored phone gets a code; the new password is stored, the user logged out. */
    @Test
    public void resetPasswordFromSettingsLogsOut() {
        String phone = newUser();
        MainActivity main = open(MainActivity.class, null);
        // The settings reset only accepts the phone stored here, so it is set before the screen
        // opens.
        PreferenceStore.putString("user_phone", phone);
        // Row 8 of the user tab opens the settings, and row 0 of the settings opens the password
        // change.
        SettingsActivity settings = open(SettingsActivity.class, row(main, userTab(main), 8));
        ListView rows = settings.findViewById(R.id.user_settings_listview);
        SettingsModifyPasswordActivity pw = open(SettingsModifyPasswordActivity.class, row(settings, rows, 0));
        type(pw, R.id.user_settings_modifypassword_phone, "13900000001");
        click(pw, R.id.user_settings_modifypassword_code_btn);
        assertEquals("手机号错误，与当前手机号不一致", text(pw, R.id.user_settings_modifypassword_phone_alert));
        type(pw, R.id.user_settings_modifypassword_phone, phone);
        click(pw, R.id.user_settings_modifypassword_code_btn);
        // A valid phone turns the button into a 60s countdown at once.
        assertEquals("60s", text(pw, R.id.user_settings_modifypassword_code_btn));
        submitWithCode(pw, phone);
        waitForToast("修改密码成功，请重新登录。");
        assertEquals(MainActivity.class.getName(), next(pw).getComponent().getClassName());
        assertNull(BaseActivity.loginData);
        // Logging out after the reset also removes the stored phone.
        assertEquals("", PreferenceStore.getString("user_phone", ""));
        assertTrue(serverLogsIn(phone, "newpass99"));
        // pass1234, the password this user logged in with, must no longer work.
        assertFalse(serverLogsIn(phone, "pass1234"));
    }

    /** From the login's "forget": a phone other than the one asked for, a mistyped repeat, an expired code and a wrong code. */
    @Test
    public void resetPasswordRefusesOtherPhoneAndExpiredOrWrongCode() {
        String phone = newUser();
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.forgetpassword_btn);
        SettingsModifyPasswordActivity pw = open(SettingsModifyPasswordActivity.class, next(login));
        type(pw, R.id.user_settings_modifypassword_phone, phone);
        type(pw, R.id.user_settings_modifypassword_password, "newpass99");
        type(pw, R.id.user_settings_modifypassword_passwordtwo, "newpass99");
        type(pw, R.id.user_settings_modifypassword_code, "123456");
        // No code has been requested yet, so the typed phone cannot match the phone a code was
        // asked for.
        click(pw, R.id.user_settings_modifypassword_submit);
        assertEquals("手机号与申请验证码的手机号不一致", text(pw, R.id.user_settings_modifypassword_phone_alert));
        click(pw, R.id.user_settings_modifypassword_code_btn);
        waitForToast("发送成功");
        pw.stopCountdown();
        String code = smsCode(phone);
        type(pw, R.id.user_settings_modifypassword_code, code);
        type(pw, R.id.user_settings_modifypassword_passwordtwo, "newpass98");
        click(pw, R.id.user_settings_modifypassword_submit);
        assertEquals("两次输入的密码不一致", text(pw, R.id.user_settings_modifypassword_passwordtwo_alert));
        type(pw, R.id.user_settings_modifypassword_passwordtwo, "newpass99");
        // Chooses a code that surely differs from the real one: 000000, or 111111 if 000000 is the
        // real code.
        type(pw, R.id.user_settings_modifypassword_code, code.equals("000000") ? "111111" : "000000");
        click(pw, R.id.user_settings_modifypassword_submit);
        waitForToast("验证码错误，请重试");
        // After six minutes the right code is refused as expired.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        type(pw, R.id.user_settings_modifypassword_code, code);
        click(pw, R.id.user_settings_modifypassword_submit);
        waitForToast("验证码超时！请重新请求验证码。");
        // None of the refused submits changed the password.
        assertTrue(serverLogsIn(phone, "pass1234"));
    }

    /** A reset the server refuses (a phone it doesn't know) says so and takes the overlay away. */
    @Test
    public void refusedResetSaysSo() {
        // A fresh number that the server has no account for.
        String phone = freshPhone();
        SettingsModifyPasswordActivity pw = open(SettingsModifyPasswordActivity.class, new Intent());
        type(pw, R.id.user_settings_modifypassword_phone, phone);
        click(pw, R.id.user_settings_modifypassword_code_btn);
        // The code is sent and typed as usual, so only the server's reset is left to fail.
        submitWithCode(pw, phone);
        waitForToast("修改密码失败");
        assertFalse(overlayShown(pw));
    }

    /** Waits for the code to be sent, types it and "newpass99" twice, and submits. */
    private static void submitWithCode(SettingsModifyPasswordActivity pw, String phone) {
        // Callers have already tapped the code button; this waits for its toast before the code
        // can be read.
        waitForToast("发送成功");
        pw.stopCountdown();
        type(pw, R.id.user_settings_modifypassword_code, smsCode(phone));
        type(pw, R.id.user_settings_modifypassword_password, "newpass99");
        type(pw, R.id.user_settings_modifypassword_passwordtwo, "newpass99");
        click(pw, R.id.user_settings_modifypassword_submit);
    }
}
