/*
 * Exercises UserLoginActivity and the input checks it shares with the register screen. The main
 * test goes from the user tab to the login screen and back. The login result is handed to
 * MainActivity by hand, and the remembered login is shown again in a fresh MainActivity after
 * loginData is cleared. Two tests point the HTTP proxy port at a closed port or at a local
 * HttpServer, so the request fails or gets an empty body, and they check that the loading overlay
 * goes away. The last test runs five bad inputs through both screens.
 */
package com.ralrinex.youfangku.account;

import android.content.Intent;
import android.widget.CheckBox;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.activity.user.UserRegisterActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountBase {

    /** A wrong password refused by the server, then a remembered login that returns 1001 and survives a restart. */
    @Test
    public void logInFromUserTabIsRememberedAcrossRestart() {
        String phone = newUser();
        // Cleared so MainActivity starts logged out and the tab offers the login button.
        BaseActivity.loginData = null;
        MainActivity main = open(MainActivity.class, null);
        userTab(main);
        click(main, R.id.login_btn);
        // Kept so the login's result can later be delivered to main under the same request.
        Intent ask = next(main);
        UserLoginActivity login = open(UserLoginActivity.class, ask);
        type(login, R.id.user_login_username, phone);
        type(login, R.id.user_login_password, "wrong99");
        click(login, R.id.user_login_btn);
        waitForToast("手机号或密码错误");
        // A refused password must leave no login behind.
        assertNull(BaseActivity.loginData);
        type(login, R.id.user_login_password, "pass1234");
        ((CheckBox) login.findViewById(R.id.user_login_password_check)).setChecked(true);
        // The remember box was checked just above, which is what lets the login survive the
        // restart below.
        click(login, R.id.user_login_btn);
        waitForToast("登录成功");
        assertFalse(overlayShown(login));
        assertTrue(login.isFinishing());
        assertEquals(1001, shadowOf(login).getResultCode());
        // The finished screen's result is passed to main here by hand, with the same request
        // intent it was started for.
        shadowOf(main).receiveResult(ask, 1001, null);
        assertEquals(phone, text(main, R.id.login_btn));

        // With the in-memory login cleared, only the remembered login can put the phone back on
        // the button.
        BaseActivity.loginData = null;
        MainActivity restarted = open(MainActivity.class, null);
        userTab(restarted);
        assertEquals(phone, text(restarted, R.id.login_btn));
    }

    /** A login whose request fails says so and takes the overlay away. */
    @Test
    public void failedLoginRequestEndsTheWait() {
        // Port 1 has no listener, so the request fails.
        System.setProperty("http.proxyPort", "1");
        UserLoginActivity login = submit();
        waitForToast("网络异常，请检查后重试");
        assertFalse(overlayShown(login));
    }

    /** A reply shorter than 15 characters (here an empty one) ends the login without a crash. */
    @Test
    public void shortReplyEndsTheWait() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of -1 sends the headers with no body, so the app gets an empty reply.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
            UserLoginActivity login = submit();
            // Reaching the overlay's removal without an exception shows that the short reply
            // didn't crash the login.
            waitUntil("the overlay to go", () -> !overlayShown(login));
        } finally {
            // Stopped even if the wait fails, so the port doesn't stay bound.
            http.stop(0);
        }
    }

    /**
     * A phone and a password that pass the input checks, so tapping login really sends a request.
     */
    private static UserLoginActivity submit() {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        type(login, R.id.user_login_username, "13900000001");
        type(login, R.id.user_login_password, "abc123");
        click(login, R.id.user_login_btn);
        return login;
    }

    /** The phone and password rules of the login and register screens; nothing is sent. */
    @Test
    public void loginAndRegisterRefuseBadInput() {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        UserRegisterActivity reg = open(UserRegisterActivity.class, new Intent());
        // Each row holds a phone, a password, the expected phone alert and the expected password
        // alert. 正确 is the alert for an accepted phone, and an empty password alert means no
        // password error was shown.
        String[][] cases = {
                {"", "abc123", "手机号不能为空！", ""},
                {"1390000", "abc123", "手机号长度错误！请输入11位手机号码。", ""},
                {"12900000001", "abc123", "手机号格式错误！请输入11位手机号码。", ""},
                {"13900000001", "abc", "正确", "密码长度错误！请输入6-16位的数字或字母。"},
                {"13900000001", "abc_123", "正确", "密码格式错误！请输入6-16位的数字或字母。"}};
        for (String[] c : cases) {
            type(login, R.id.user_login_username, c[0]);
            type(login, R.id.user_login_password, c[1]);
            click(login, R.id.user_login_btn);
            assertEquals(c[2], text(login, R.id.user_login_username_alert));
            assertEquals(c[3], text(login, R.id.user_login_password_alert));
            type(reg, R.id.user_register_username, c[0]);
            type(reg, R.id.user_register_password, c[1]);
            // On the register screen the code button runs the same checks before any code is asked
            // for.
            click(reg, R.id.user_register_code_btn);
            assertEquals(c[2], text(reg, R.id.user_register_username_alert));
            assertEquals(c[3], text(reg, R.id.user_register_password_alert));
        }
        // The button still reads 获取验证码, so no countdown started and no code was requested.
        assertEquals("获取验证码", text(reg, R.id.user_register_code_btn));
        assertNull(BaseActivity.loginData);
    }
}
