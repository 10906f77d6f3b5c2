package com.ralrinex.youfangku.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.util.HttpUtils;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the user tab, typing, rows, the SMS code from the log, the server's login. */
abstract class AccountBase extends AppTestBase {

    /** Taps the "我的" tab and returns its menu list. */
    static ListView userTab(MainActivity main) {
        main.findViewById(R.id.radio_user).performClick();
        waitUntil("the user tab", () -> main.findViewById(R.id.user_listview) != null);
        return main.findViewById(R.id.user_listview);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps a row of the list and returns the screen it started. */
    static Intent row(Activity a, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return next(a);
    }

    static String freshPhone() {
        return String.format("135%08d", System.nanoTime() % 100000000);
    }

    /** The last code the SMS stand-in sent to the phone. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains(phone)) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 6);
            }
        }
        fail("no code sent to " + phone);
        return null;
    }

    /** Whether the server takes this phone and password. */
    static boolean serverLogsIn(String phone, String password) {
        return HttpUtils.postText(ApiConfig.loginUrl, "lxdh=" + phone + "&mm=" + password).contains("\"status\":200");
    }

    /** Whether the loading overlay ("加载中…") is still in a window. */
    static boolean overlayShown(Activity a) {
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        for (View v : wm.getViews()) {
            if (texts(v).contains("加载中…")) {
                return true;
            }
        }
        return false;
    }
}
