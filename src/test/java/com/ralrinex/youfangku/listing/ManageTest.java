/*
 * Covers the manage screen's three tabs against the server. Each test seeds data over HTTP for a
 * new user, opens the manage screen from the hub, and waits for the tab's grid to show the
 * expected rows. Edits go through the send forms and are picked up after a pause and resume of the
 * manage screen. Removals are checked both in the grid and on the server.
 */
package com.ralrinex.youfangku.listing;

import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketEditActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendRentingActivity;
import com.ralrinex.youfangku.bean.SupermarketEditBean;
import com.ralrinex.youfangku.fragment.SupermarketEditTabOneFragment;
import com.ralrinex.youfangku.fragment.SupermarketEditTabThreeFragment;
import com.ralrinex.youfangku.fragment.SupermarketEditTabTwoFragment;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manage screen's tabs of agency projects, sale listings and rentals. */
public class ManageTest extends ListingTestBase {

    /**
     * Shared fields appended to every seeded sale or rental, so the forms and grids have known
     * values to show.
     */
    private static final String PLACE = "&fixture=精装修&housetype=三室二厅&buildarea=90&floor=6层&cx=南&uname=张三"
            + "&phone=13511112222&province=河北省&city=保定市&area=莲池区&address=莲池大街&desc=好房";

    /**
     * Returns the controller rather than the activity so tests can pause, resume or recreate the
     * manage screen.
     */
    private static ActivityController<SupermarketEditActivity> manage() {
        SupermarketActivity hub = open(SupermarketActivity.class, null);
        hub.findViewById(R.id.supermarket_edit_img).performClick();
        return start(hub, SupermarketEditActivity.class);
    }

    @Test
    public void deletesAnAgencyProject() {
        newUser();
        // Linking lpid 1 and 2 gives the agency tab two rows, the first named "锦绣华庭".
        HttpUtils.postText(ApiConfig.agencyHouseUrl, "khid=" + uid() + "&lpid=1,2");
        SupermarketEditActivity m = manage().get();
        assertEquals("管理房源", text(m, R.id.header_title_text));
        GridView grid = grid(m, SupermarketEditTabTwoFragment.class, 2);
        assertTrue(texts(grid).contains("锦绣华庭"));
        assertEquals("锦绣华庭", ((SupermarketEditBean.DataBean) grid.getItemAtPosition(0)).getName());
        remove(grid, 0);
        assertTrue(!texts(grid(m, SupermarketEditTabTwoFragment.class, 1)).contains("锦绣华庭"));
        String stored = HttpUtils.postText(ApiConfig.getAgencyHouseUrl, "khid=" + uid());
        // The server must keep one project after the removal, not only the grid.
        assertEquals(1, new Gson().fromJson(stored, SupermarketEditBean.class).getData().size());
    }

    @Test
    public void editsAndDeletesASaleListing() {
        newUser();
        HttpUtils.postText(ApiConfig.addHouseUrl, "uid=" + uid() + "&name=翠园&price=120" + PLACE);
        ActivityController<SupermarketEditActivity> m = manage();
        // The sale tab only loads once its tab is tapped.
        m.get().findViewById(R.id.tab_1).performClick();
        GridView grid = grid(m.get(), SupermarketEditTabOneFragment.class, 1);
        // A row shows the city and area as "[city-area]" and the price with "万" appended.
        assertTrue(texts(grid).containsAll(Arrays.asList("翠园", "[保定市-莲池区]", "120万")));
        tapRow(grid, 0, R.id.supermarket_edit_edit_imageview_ben);
        SupermarketSendActivity form = follow(m.get(), SupermarketSendActivity.class);
        // The counter "253" is the description limit minus its length: 255 minus the 2 characters
        // of "好房".
        assertEquals(Arrays.asList("编辑房源", "翠园", "精装修", "三室二厅", "6层", "南", "河北省", "保定市", "莲池区", "120", "253"),
                Arrays.asList(text(form, R.id.header_title_text), text(form, R.id.supermarket_send_txt1_edit),
                        selected(form, R.id.supermarket_send_txt3_spinner), selected(form, R.id.supermarket_send_txt4_spinner),
                        selected(form, R.id.supermarket_send_txt6_spinner), selected(form, R.id.supermarket_send_txt7_spinner),
                        selected(form, R.id.supermarket_send_txt12_spinner), selected(form, R.id.supermarket_send_txt13_spinner),
                        selected(form, R.id.supermarket_send_txt14_spinner), text(form, R.id.supermarket_send_txt8_edit),
                        text(form, R.id.supermarket_send_txt15_name)));
        type(form, R.id.supermarket_send_txt8_edit, "150");
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("编辑成功");
        // Pausing and resuming the manage screen makes the tab load its list again, so the edited
        // price appears.
        m.pause().resume();
        waitUntil("the new price", () -> texts(grid).contains("150万"));
        assertEquals("莲池区", listings(uid()).getData().get(0).getArea());
        remove(grid, 0);
        // With its last row removed the grid has no adapter, and the server answers the empty list
        // with status 403.
        assertEquals(null, grid.getAdapter());
        assertEquals(403, listings(uid()).getStatus());
    }

    @Test
    public void editsAndDeletesRentals() throws Exception {
        newUser();
        // Seeds two rentals, "租1800" and "租900", both with setup "床,空调".
        for (String rent : new String[]{"1800", "900"}) {
            HttpUtils.postText(ApiConfig.addRentingUrl, "uid=" + uid() + "&name=租" + rent + "&rent=" + rent
                    + "&setup=床,空调" + PLACE);
        }
        ActivityController<SupermarketEditActivity> m = manage();
        m.get().findViewById(R.id.tab_3).performClick();
        GridView grid = grid(m.get(), SupermarketEditTabThreeFragment.class, 2);
        assertTrue(texts(grid).containsAll(Arrays.asList("租1800", "1800/月", "900/月")));
        tapRow(grid, 0, R.id.supermarket_edit_edit_imageview_ben);
        SupermarketSendRentingActivity form = follow(m.get(), SupermarketSendRentingActivity.class);
        // "床,空调" ticks boxes 1 and 3 and leaves box 2 clear, the same mapping the rental detail
        // screen uses.
        assertEquals(Arrays.asList("编辑租房", "租1800", "1800", "三室二厅", "保定市", "莲池区", true, false, true),
                Arrays.asList(text(form, R.id.header_title_text), text(form, R.id.supermarket_send_txt1_edit),
                        text(form, R.id.supermarket_send_txt8_edit), selected(form, R.id.supermarket_send_txt4_spinner),
                        selected(form, R.id.supermarket_send_txt13_spinner), selected(form, R.id.supermarket_send_txt14_spinner),
                        checked(form, R.id.setup_checkbox_1), checked(form, R.id.setup_checkbox_2),
                        checked(form, R.id.setup_checkbox_3)));
        type(form, R.id.supermarket_send_txt8_edit, "2000");
        // Ticking box 8 adds "宽带", so the server then stores "床,空调,宽带".
        form.findViewById(R.id.setup_checkbox_8).performClick();
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("编辑成功");
        m.pause().resume();
        waitUntil("the new rent", () -> texts(grid).contains("2000/月"));
        // Row 1 is the other rental, so the edited "租1800" row is the one left.
        remove(grid, 1);
        assertEquals(Arrays.asList("租1800", "[保定市-莲池区]", "2000/月"),
                texts(grid(m.get(), SupermarketEditTabThreeFragment.class, 1)).subList(0, 3));
        JSONObject stored = new JSONObject(HttpUtils.postText(ApiConfig.personalRentingUrl, "uid=" + uid()));
        assertEquals(1, stored.getJSONArray("data").length());
        assertEquals("床,空调,宽带", stored.getJSONArray("data").getJSONObject(0).get("setup"));
    }

    /**
     * After the screen is recreated, the agency tab must load its two rows again instead of
     * staying empty.
     */
    @Test
    public void tabsShowTheirListsAgainWhenTheScreenIsRecreated() {
        newUser();
        HttpUtils.postText(ApiConfig.agencyHouseUrl, "khid=" + uid() + "&lpid=1,2");
        ActivityController<SupermarketEditActivity> m = manage();
        grid(m.get(), SupermarketEditTabTwoFragment.class, 2);
        m.recreate();
        assertTrue(texts(grid(m.get(), SupermarketEditTabTwoFragment.class, 2)).contains("锦绣华庭"));
    }

    private static boolean checked(android.app.Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }
}
