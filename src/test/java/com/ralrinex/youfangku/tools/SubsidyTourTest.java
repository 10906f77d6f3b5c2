/*
 * Tests of the subsidy application and condo tour signup screens. Each screen is reached either by
 * a home banner through banner or opened directly with a name extra. The full-path tests compare
 * the screen's list with the server's own answer over HttpUtils, fill the form, read the SMS code
 * back from the Robolectric log and check the row the server stored for a fresh phone number. The
 * check tests walk tables of field, value and expected toast, in order. The spinner system
 * property is set before each test and cleared after it.
 */
package com.ralrinex.youfangku.tools;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.webkit.WebView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.module.CondoTour.CondoTourActivity;
import com.ralrinex.youfangku.module.CondoTour.WebViewActivity;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubsidyTourTest extends ToolsBase {

    /** A spinner reports its choice after layout, with the chosen row's view, as on a device. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        // Cleared after each test, so other test classes run with the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void subsidyApplication() throws Exception {
        SubsidyActivity s = open(SubsidyActivity.class, banner(0));
        assertEquals("领取补贴", text(s, R.id.header_title_text));
        Spinner projects = s.findViewById(R.id.subsidy_intention_spinner);
        waitUntil("the projects", () -> projects.getAdapter() != null);
        // Posting an empty body to the same list URL gives the project names the spinner should
        // show after its first row, 请选择.
        JSONArray data = new JSONObject(HttpUtils.postText(ApiConfig.mapHouseListUrl, "")).getJSONArray("data");
        List<String> names = new ArrayList<>();
        names.add("请选择");
        for (int i = 0; i < data.length(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        assertEquals(names, items(projects));
        Spinner cards = s.findViewById(R.id.subsidy_cardtype_spinner);
        assertEquals("[居民身份证, 军警相关证件, 港、澳、台相关证件, 外国人身份证件]", items(cards).toString());
        // Declining the confirm dialog leaves the screen open for the form below.
        back(s, false);

        String phone = phone();
        type(s, R.id.subsidy_name, "李小梅");
        ((RadioButton) s.findViewById(R.id.radio_woman)).setChecked(true);
        type(s, R.id.subsidy_phone, phone);
        s.findViewById(R.id.subsidy_code_btn).performClick();
        // Right after the tap the button shows the 60-second countdown.
        assertEquals("60s", text(s, R.id.subsidy_code_btn));
        waitForToast("发送成功");
        type(s, R.id.subsidy_code, code(phone));
        cards.setSelection(1);
        projects.setSelection(2);
        type(s, R.id.subsidy_cardnumber, "0421");
        type(s, R.id.subsidy_size, "95");
        // Real spinner selection reports after layout, so the shown project text is waited for
        // rather than read at once.
        waitUntil("the choices", () -> text(s, R.id.subsidy_intention_text).equals(names.get(2)));
        assertEquals("军警相关证件", text(s, R.id.subsidy_cardtype_text));
        s.findViewById(R.id.subsidy_submit).performClick();
        waitForToast("提交成功");
        assertTrue(s.isFinishing());
        // sex=女 comes from the woman radio; loupan is the project name chosen at index 2.
        assertEquals("[{name=李小梅, sex=女, phone=" + phone + ", type=军警相关证件, typenumber=0421, loupan="
                + names.get(2) + ", mianji=95}]", stored("apply", phone));
    }

    @Test
    public void condoTourSignup() throws Exception {
        CondoTourActivity c = open(CondoTourActivity.class, banner(1));
        assertEquals("郑州看房团", text(c, R.id.header_title_text));
        ListView list = c.findViewById(R.id.condotour_listview);
        waitUntil("the events", () -> list.getAdapter() != null);
        JSONArray data = new JSONObject(HttpUtils.sendGet(ApiConfig.condoTourUrl)).getJSONArray("data");
        assertEquals(data.length(), list.getAdapter().getCount());
        JSONObject first = data.getJSONObject(0);
        View row = list.getAdapter().getView(0, null, list);
        // A row's texts, joined, are the event's title followed by its child_title.
        assertEquals(first.getString("title") + first.getString("child_title"), String.join("", texts(row)));
        row.performClick();
        Intent page = next(c);
        // The detail page gets the event's content as its path, and the web view loads exactly
        // that URL.
        assertEquals(first.getString("content"), page.getStringExtra("path"));
        WebViewActivity web = open(WebViewActivity.class, page);
        assertEquals(first.getString("content"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        back(c, false);

        String phone = phone();
        type(c, R.id.subsidy_name, "王小明");
        type(c, R.id.subsidy_phone, phone);
        c.findViewById(R.id.subsidy_submit).performClick();
        // Two taps in a row: the latest toast is still 开始提交, and the server holds a single row for
        // the phone afterwards.
        c.findViewById(R.id.subsidy_submit).performClick();
        assertEquals("开始提交", ShadowToast.getTextOfLatestToast());
        waitForToast("提交成功");
        assertTrue(c.isFinishing());
        // No sex was chosen here, and the stored row has 男.
        assertEquals("[{name=王小明, sex=男, phone=" + phone + "}]", stored("kanfang", phone));
    }

    @Test
    public void subsidyChecksFieldsAndCode() {
        SubsidyActivity s = open(SubsidyActivity.class, new Intent().putExtra("name", "领取补贴"));
        Spinner projects = s.findViewById(R.id.subsidy_intention_spinner);
        waitUntil("the projects", () -> projects.getAdapter() != null);
        String phone = phone();
        // Each row either names a button, which becomes the button tapped from then on, or names a
        // field to type into before tapping that button. For example, the first row taps the code
        // button with no phone and gets 请填写手机号！, and the second types 12012345678 and taps it
        // again. Each expected toast depends on the fields filled by earlier rows, so the order
        // matters.
        String[][] steps = {
                {"subsidy_code_btn", "", "请填写手机号！"}, {"subsidy_phone", "12012345678", "手机号填写错误！"},
                {"subsidy_submit", "", "请填写真实姓名！"}, {"subsidy_name", "李", "姓名不能少于2个字！"},
                {"subsidy_name", "李梅", "手机号填写错误！"}, {"subsidy_phone", "", "请填写手机号！"},
                {"subsidy_phone", phone, "请填写验证码！"}, {"subsidy_code", "12a456", "验证码填写错误！"},
                {"subsidy_code", "000000", "证件号码不能为空！"}, {"subsidy_cardnumber", "12345", "请填写证件号码后四位！"},
                {"subsidy_cardnumber", "1234", "请选择意向楼盘！"}};
        String button = null;
        for (String[] step : steps) {
            if (step[0].endsWith("btn") || step[0].endsWith("submit")) {
                button = step[0];
            } else {
                // Field names are resolved to ids at run time through id.
                type(s, id(s, step[0]), step[1]);
            }
            s.findViewById(id(s, button)).performClick();
            waitForToast(step[2]);
        }
        // all fields pass, but no code was asked for: nothing happens
        projects.setSelection(1);
        // Reset first, so a null latest toast afterwards means the tap showed none.
        ShadowToast.reset();
        s.findViewById(R.id.subsidy_submit).performClick();
        // A condition that is true at once just lets the pending work run.
        waitUntil("idle", () -> true);
        assertNull(ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.subsidy_code_btn).performClick();
        waitForToast("发送成功");
        // Chooses a code that is sure to differ from the one sent.
        type(s, R.id.subsidy_code, code(phone).equals("000000") ? "111111" : "000000");
        s.findViewById(R.id.subsidy_submit).performClick();
        waitForToast("验证码错误，请重试4018;验证码错误");
        type(s, R.id.subsidy_code, code(phone));
        String url = ApiConfig.applyUrl;
        // ApiConfig.applyUrl is static and shared, so the finally block restores it even when the
        // toast never comes.
        ApiConfig.applyUrl = url.replace("apply", "noSuchAction");
        try {
            s.findViewById(R.id.subsidy_submit).performClick();
            waitForToast("提交失败!");
        } finally {
            ApiConfig.applyUrl = url;
        }
        // Neither the wrong code nor the failed request stored a row for this phone.
        assertEquals("[]", stored("apply", phone));
        back(s, true);
    }

    @Test
    public void condoTourChecksFields() {
        CondoTourActivity c = open(CondoTourActivity.class, new Intent().putExtra("name", "郑州看房团"));
        String[][] steps = {{"", "", "请填写真实姓名！"}, {"李", "", "姓名不能少于2个字！"},
                {"李梅", "", "请填写手机号！"}, {"李梅", "1581234567", "手机号填写错误！"}};
        for (String[] step : steps) {
            type(c, R.id.subsidy_name, step[0]);
            type(c, R.id.subsidy_phone, step[1]);
            c.findViewById(R.id.subsidy_submit).performClick();
            waitForToast(step[2]);
        }
        back(c, true);
    }

    /**
     * getIdentifier returns 0 when no id has that name.
     */
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * Each spinner item is a map whose text entry is the shown name.
     */
    static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        Adapter a = s.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((Map<?, ?>) a.getItem(i)).get("text").toString());
        }
        return out;
    }

    /** The code the SMS stand-in logged for the phone. */
    static String code(String phone) {
        // The last matching log line wins, so after several sends the newest code is used; the
        // code is the message's last six characters, and null comes back when nothing was logged.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                last = item.msg.substring(item.msg.length() - 6);
            }
        }
        return last;
    }

    static String stored(String table, String phone) {
        // Rows of the shared server's table for this phone only, as a list string.
        return server.rows(table).stream().filter(r -> phone.equals(r.get("phone")))
                .collect(Collectors.toList()).toString();
    }
}
