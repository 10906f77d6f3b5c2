/*
 * Runs the sign-up screen, UserRegisterActivity. A fresh phone from freshPhone asks for an SMS
 * code, the code is read from the SMSSDK log, and a submit creates an account that the server then
 * lets log in. The first test comes in from the user tab and the login screen, and checks the
 * countdown and that the login screen opens with the phone filled in. The second feeds a short
 * code, a code for another phone and a wrong code, then registers 13900000001, which the server
 * already has.
 */
package com.ralrinex.youfangku.account;

import android.content.Intent;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.activity.user.UserRegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AccountBase {

    /** User tab, log in, register; the SMS code with its countdown; the login screen opens with the phone. */
    @Test
    public void registerWithSmsCodeOpensLoginWithThePhone() {
        MainActivity main = open(MainActivity.class, null);
        userTab(main);
        click(main, R.id.login_btn);
        UserLoginActivity login = open(UserLoginActivity.class, next(main));
        click(login, R.id.register_btn);
        UserRegisterActivity reg = open(UserRegisterActivity.class, next(login));
        String phone = freshPhone();
        type(reg, R.id.user_register_username, phone);
        type(reg, R.id.user_register_password, "secret12");
        click(reg, R.id.user_register_code_btn);
        // The button becomes a 60s countdown and can't be tapped while it runs.
        assertEquals("60s", text(reg, R.id.user_register_code_btn));
        assertFalse(reg.findViewById(R.id.user_register_code_btn).isClickable());
        waitForToast("发送成功");
        // 59s shows that the countdown ticks down by itself.
        waitUntil("the countdown", () -> text(reg, R.id.user_register_code_btn).equals("59s"));
        type(reg, R.id.user_register_code, smsCode(phone));
        click(reg, R.id.user_register_btn);
        waitForToast("注册成功，请登陆。");
        reg.stopCountdown();
        UserLoginActivity again = open(UserLoginActivity.class, next(reg));
        // The login screen started after sign-up has the new phone filled in.
        assertEquals(phone, text(again, R.id.user_login_username));
        assertTrue(serverLogsIn(phone, "secret12"));
    }

    /** A code of the wrong form, for another phone or wrong is refused; a taken phone is refused by the server. */
    @Test
    public void registerRefusesBadCodesAndATakenPhone() {
        UserRegisterActivity reg = open(UserRegisterActivity.class, new Intent());
        String phone = freshPhone();
        type(reg, R.id.user_register_username, phone);
        type(reg, R.id.user_register_password, "secret12");
        click(reg, R.id.user_register_code_btn);
        waitForToast("发送成功");
        String code = smsCode(phone);
        // A three-digit code fails the form check before anything is sent.
        type(reg, R.id.user_register_code, "123");
        click(reg, R.id.user_register_btn);
        assertEquals("验证码错误。", text(reg, R.id.user_register_code_alert));
        type(reg, R.id.user_register_code, code);
        // The right code, but a different phone from the one it was asked for.
        type(reg, R.id.user_register_username, "13900000001");
        click(reg, R.id.user_register_btn);
        assertTrue(text(reg, R.id.user_register_code_alert).startsWith("手机号错误！请重新请求验证码。"));
        type(reg, R.id.user_register_username, phone);
        type(reg, R.id.user_register_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.user_register_btn);
        waitForToast("验证码错误，请重试");
        // None of the refused attempts created the account.
        assertFalse(serverLogsIn(phone, "secret12"));

        // Stopping the countdown makes the code button usable again for the second phone.
        reg.stopCountdown();
        type(reg, R.id.user_register_username, "13900000001");
        click(reg, R.id.user_register_code_btn);
        waitForToast("发送成功");
        type(reg, R.id.user_register_code, smsCode("13900000001"));
        click(reg, R.id.user_register_btn);
        // 13900000001 already has an account, so the server's refusal is shown in the toast.
        waitForToast("失败=该手机号已注册");
        reg.stopCountdown();
    }
}
