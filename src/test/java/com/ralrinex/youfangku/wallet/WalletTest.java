/*
 * Robolectric tests that log in as one of two users and open the wallet screens through the user
 * tab, then check what the screens show against the user's server record read by personal(). Most
 * tests open a wallet through loaded(), which waits until the totals leave their first "0" before
 * anything is read. Each check compares screen text with a JSON field, or with a count made from
 * one. withdraw() changes the server record, since it leaves a pending request behind. Later reads
 * of that record therefore see the new entry.
 */
package com.ralrinex.youfangku.wallet;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.user.*;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet chooser, both wallets with their withdraw, records and bill screens, the team. */
public class WalletTest extends WalletBase {

    /**
     * OLD is an old-mode user and NEW a new-mode one, so each is turned away by the other mode's
     * wallet in walletTurnsAwayUsersOfTheOtherMode.
     */
    static final String OLD = "13800000000", NEW = "13900000001";

    /** The wallet of the mode, reached through the user tab and the chooser. */
    static ActivityController<? extends Activity> wallet(boolean newMode) {
        // A user must already be logged in; the first user-list entry has to open the chooser.
        Activity types = fromUserTab(R.string.user_list_name1, UserWalletTypeActivity.class).get();
        Class<? extends Activity> type = newMode ? UserWalletTypeNewActivity.class : UserWalletTypeOldActivity.class;
        // The returned controller lets callers pause, resume or recreate the wallet, not just read
        // it.
        return tap(types, newMode ? R.id.wallet_type_new_btn : R.id.wallet_type_old_btn, type);
    }

    /**
     * Logs in and blocks until the hire total is no longer "0", so later reads see loaded values;
     * this relies on the user's real total not being "0".
     */
    static Activity loaded(String phone, boolean newMode) {
        loginAs(phone, "abc123");
        Activity w = wallet(newMode).get();
        waitUntil("the totals", () -> !text(w, R.id.wallet_type_hire_value).equals("0"));
        return w;
    }

    /**
     * Reads the same record the wallet screens show for the logged-in user (khid is uid()) and
     * returns its "data" object; org.json throws if the reply is not JSON or has no "data".
     */
    static JSONObject personal() throws Exception {
        return new JSONObject(HttpUtils.sendGet(ApiConfig.personalUrl + "?khid=" + uid())).getJSONObject("data");
    }

    @Test
    public void chooserOpensNewAndOldWallet() {
        loginAs(OLD, "abc123");
        Activity types = fromUserTab(R.string.user_list_name1, UserWalletTypeActivity.class).get();
        assertTrue(texts(types.getWindow().getDecorView()).contains("我的钱包"));
        tap(types, R.id.wallet_type_new_btn, UserWalletTypeNewActivity.class);
        tap(types, R.id.wallet_type_old_btn, UserWalletTypeOldActivity.class);
    }

    @Test
    public void walletShowsServerTotalsAndReloadsOnReturn() throws Exception {
        loginAs(OLD, "abc123");
        ActivityController<? extends Activity> c = wallet(false);
        Activity old = c.get();
        waitUntil("the totals", () -> !text(old, R.id.wallet_type_hire_value).equals("0"));
        JSONObject d = personal();
        // The total is the LJYJ of the first element of the ljyj array.
        assertEquals(d.getJSONArray("ljyj").getJSONObject(0).getString("LJYJ"), text(old, R.id.wallet_type_hire_value));
        // Compared as numbers with no tolerance, so a server dqye of 1500 matches a screen
        // "1500.0" as well as "1500".
        assertEquals(d.getDouble("dqye"), Double.parseDouble(text(old, R.id.wallet_type_value_one)), 0);
        assertEquals(d.getJSONObject("data").getString("YCYJ"), text(old, R.id.wallet_type_value_two));
        assertEquals(d.getJSONObject("data").getString("YJ"), text(old, R.id.wallet_type_value_three));
        ((android.widget.TextView) old.findViewById(R.id.wallet_type_hire_value)).setText("0");
        c.pause().resume();
        waitUntil("the reload", () -> !text(old, R.id.wallet_type_hire_value).equals("0"));

        // The new-mode wallet reads newljyj, newdqye and MSYJ instead; here the balance is
        // compared as text, and the second value is not checked.
        Activity w = loaded(NEW, true);
        d = personal();
        assertEquals(d.getJSONArray("newljyj").getJSONObject(0).getString("LJYJ"), text(w, R.id.wallet_type_hire_value));
        assertEquals(d.getString("newdqye"), text(w, R.id.wallet_type_value_one));
        assertEquals(d.getJSONObject("data").getString("MSYJ"), text(w, R.id.wallet_type_value_three));
    }

    @Test
    public void walletTurnsAwayUsersOfTheOtherMode() {
        loginAs(NEW, "abc123");
        Activity old = wallet(false).get();
        // The wrong-mode wallet shows a toast and finishes itself.
        waitForToast("抱歉，您不是旧模式用户。");
        assertTrue(old.isFinishing());
        loginAs(OLD, "abc123");
        Activity w = wallet(true).get();
        waitForToast("抱歉，您不是新模式用户。");
        assertTrue(w.isFinishing());
    }

    /** A wallet whose load fails stays open, and its buttons open nothing. */
    @Test
    public void walletThatFailedToLoadOpensNothing() throws Exception {
        // Exceptions from any thread are collected so that a crash in the background load fails
        // the test at the end instead of being lost.
        List<Throwable> crashes = new ArrayList<>();
        // Kept so the finally block can restore the handler for later tests.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, ex) -> crashes.add(ex));
        try {
            loginAs(OLD, "abc123");
            System.setProperty("http.proxyPort", "1");
            for (boolean newMode : new boolean[]{true, false}) {
                Activity w = wallet(newMode).get();
                // getAllStackTraces is a snapshot of the threads alive now, so a BaseThread
                // started after this line is not joined.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // waits for the wallet's load to end
                    if (t instanceof BaseThread) {
                        t.join();
                    }
                }
                // Empties what next(w) yields before the taps, so each assertNull below concerns
                // only its own click.
                while (next(w) != null) {
                    // drops MainActivity's location permission request
                }
                // The withdraw, records and bills buttons, as the other tests open them.
                for (int id : new int[]{R.id.wallet_type_relativelayout_one_btn, R.id.wallet_type_relativelayout_two_btn, R.id.wallet_type_relativelayout_three_btn}) {
                    w.findViewById(id).performClick();
                    assertNull(next(w));
                }
                // A failed load leaves the wallet open, unlike a wrong-mode user, whose wallet
                // finishes.
                assertFalse(w.isFinishing());
            }
            // Compared with an empty list so that a failure prints the collected exceptions.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void withdrawChecksAmountStoresRequestThenBlocksAnother() throws Exception {
        // The new-mode user can withdraw 800 to a card ending 3210; the old-mode user can withdraw
        // 1500 to a card ending 7890.
        withdraw(NEW, true, "800", "3210");
        withdraw(OLD, false, "1500", "7890");
    }

    /** The only successful withdrawal of the user in the JVM: after it a request is pending. */
    static void withdraw(String phone, boolean newMode, String available, String card) throws Exception {
        Activity w = loaded(phone, newMode);
        Class<? extends Activity> type = newMode ? UserWalletTypeNewButtonOneActivity.class : UserWalletTypeOldButtonOneActivity.class;
        Activity one = tap(w, R.id.wallet_type_relativelayout_one_btn, type).get();
        // This toast comes once the withdraw screen has its data, so the labels below are filled.
        waitForToast("可提取佣金");
        assertEquals("尾号" + card + "储蓄卡", text(one, R.id.wallet_extract_card));
        assertEquals("可提现金额" + available + "元", text(one, R.id.wallet_extract_yj));
        EditText money = one.findViewById(R.id.wallet_extract_money);
        // An amount above what can be withdrawn is cut to the available amount, e.g. 99999 becomes
        // "800" for NEW.
        money.setText("99999");
        assertEquals(available, money.getText().toString());
        // The order matters: 50 is under the minimum of 100, 250 is not a multiple of 100, and 100
        // succeeds and finishes the screen, so it has to come last.
        String[][] steps = {{"50", "提现金额不能小于100"}, {"250", "请输入100倍数金额提现佣金"}, {"100", "申请成功，请在申请记录中查看。"}};
        for (String[] step : steps) {
            money.setText(step[0]);
            one.findViewById(R.id.wallet_extract_submit).performClick();
            waitForToast(step[1]);
        }
        assertTrue(one.isFinishing());
        // The new request is the last entry, with amount 100 and status ZT 0, which is the status
        // the next open treats as unreviewed.
        JSONArray sq = personal().getJSONArray(newMode ? "newsqdata" : "sqdata");
        assertEquals("100", sq.getJSONObject(sq.length() - 1).getString("JE"));
        assertEquals(0, sq.getJSONObject(sq.length() - 1).getInt("ZT"));
        // With that request pending, the withdraw screen shows the toast and finishes at once.
        Activity again = tap(w, R.id.wallet_type_relativelayout_one_btn, type).get();
        waitForToast("有未审核的佣金记录，不能提取佣金！");
        assertTrue(again.isFinishing());
    }

    @Test
    public void recordsSplitIntoPaidAndUnpaidTabs() throws Exception {
        records(OLD, false, "[已放款, 2018-04-28 10:00, 申请佣金：300, 佣金已到账，请注意查收。]");
        records(NEW, true, "[已放款, 2018-06-30 10:00, 申请佣金：200, 佣金已到账，请注意查收。]");
    }

    static void records(String phone, boolean newMode, String first) throws Exception {
        Activity w = loaded(phone, newMode);
        Class<? extends Activity> type = newMode ? UserWalletTypeNewButtonTwoActivity.class : UserWalletTypeOldButtonTwoActivity.class;
        ActivityController<? extends Activity> c = tap(w, R.id.wallet_type_relativelayout_two_btn, type);
        Activity r = c.get();
        JSONArray sq = personal().getJSONArray(newMode ? "newsqdata" : "sqdata");
        // Counts requests with ZT 3; the arrival tab must show exactly these, each labelled "已放款".
        int paid = 0;
        for (int i = 0; i < sq.length(); i++) {
            paid += sq.getJSONObject(i).getInt("ZT") == 3 ? 1 : 0;
        }
        // The whole tab lists every request, with the first row fixed per user.
        List<List<String>> all = page(r, R.id.user_wallet_button_two_whole);
        assertEquals(sq.length(), all.size());
        assertEquals(first, all.get(0).toString());
        List<List<String>> arrived = page(r, R.id.user_wallet_button_two_arrival);
        assertEquals(paid, arrived.size());
        for (List<String> row : arrived) {
            assertEquals("已放款", row.get(0));
        }
        // The pending tab gets the rest, and none of its rows may carry the paid label.
        List<List<String>> pending = page(r, R.id.user_wallet_button_two_noarrival);
        assertEquals(sq.length() - paid, pending.size());
        for (List<String> row : pending) {
            assertFalse(row.contains("已放款"));
        }
        // Destroys and rebuilds the activity; the wait needs at least one paid row to reappear in
        // the rebuilt pages.
        c.recreate();
        waitUntil("the restored pages", () -> texts(c.get().getWindow().getDecorView()).contains("已放款"));
    }

    /** Taps the tab and reads the rows of the page it shows. */
    static List<List<String>> page(Activity r, int tab) {
        r.findViewById(tab).performClick();
        ViewPager pager = r.findViewById(R.id.user_wallet_button_two_viewpager);
        // Relies on getItem returning the fragment already shown; a fragment made here would never
        // get a view, and the wait would not end.
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitUntil("the page", () -> f.getView() != null);
        return rows(f.getView().findViewById(R.id.user_wallet_button_two_fragment_listview));
    }

    @Test
    public void billsListTheUsersBills() throws Exception {
        bills(OLD, false, "旧模式账单", "[增加佣金, 2018-03-05 10:30, 1000, 成交佣金]");
        bills(NEW, true, "新模式账单", "[提取佣金, 2018-07-02 16:00, 200, 提取佣金]");
    }

    static void bills(String phone, boolean newMode, String header, String last) throws Exception {
        Activity w = loaded(phone, newMode);
        Class<? extends Activity> type = newMode ? UserWalletTypeNewButtonThreeActivity.class : UserWalletTypeOldButtonThreeActivity.class;
        Activity b = tap(w, R.id.wallet_type_relativelayout_three_btn, type).get();
        assertEquals(header, text(b, R.id.user_wallet_button_three_title));
        List<List<String>> rows = rows(b.findViewById(R.id.user_wallet_button_three_listview));
        // The row count must match myParseData, or myNewParseData in new mode.
        assertEquals(personal().getJSONArray(newMode ? "myNewParseData" : "myParseData").length(), rows.size());
        // The old-mode list is checked at its first row and the new-mode list at its last.
        assertEquals(last, rows.get(newMode ? rows.size() - 1 : 0).toString());
    }

    @Test
    public void teamShowsTheUsersMembers() throws Exception {
        loginAs(OLD, "abc123");
        Activity team = fromUserTab(R.string.user_list_name2, UserMyTeamActivity.class).get();
        // The first member row becomes visible only after the team has loaded.
        waitUntil("the team", () -> team.findViewById(R.id.myteam_layout1).getVisibility() == View.VISIBLE);
        assertEquals("王建国 的团队", text(team, R.id.myteam_user_name));
        JSONArray group = personal().getJSONArray("groupdata");
        // The first two groupdata entries fill rows 1 and 2, so the server record must hold at
        // least two members.
        assertEquals(group.getJSONObject(0).getString("name"), text(team, R.id.myteam_name1));
        assertEquals(group.getJSONObject(0).getString("LXDH"), text(team, R.id.myteam_phone1));
        assertEquals(group.getJSONObject(1).getString("name"), text(team, R.id.myteam_name2));
        assertEquals(group.getJSONObject(1).getString("LXDH"), text(team, R.id.myteam_phone2));
        assertEquals(View.VISIBLE, team.findViewById(R.id.myteam_layout2).getVisibility());
    }
}
