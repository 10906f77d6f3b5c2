/*
 * Works the three tabs of the supermarket list: the sale tab's push button, which moves a listing
 * into and out of the second-hand market; the agency tab's projects; and the rental tab's push to
 * the rental market. Each result is checked on the screen through toasts, button background and
 * reloaded cells, and on the server through the user's stored listings and the public market
 * queries.
 */
package com.ralrinex.youfangku.market;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketOwnHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketRentingHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketListActivity;
import com.ralrinex.youfangku.bean.SupermarketAddBean;
import com.ralrinex.youfangku.bean.SupermarketSendBean;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SupermarketListTest extends MarketBase {

    @Test
    public void saleTabPushesToAndWithdrawsFromSecondHandMarket() throws Exception {
        newUser();
        // Adding the user id to the name makes the public market queries match only this test's
        // listing.
        String name = "枫林苑" + uid();
        String id = publish(ApiConfig.addHouseUrl, "name=" + name, "thumb_url=/Uploads/seed/s1.png");
        SupermarketListActivity list = list();
        GridView grid = tab(list, R.id.tab_1, 1);
        View cell = grid.getChildAt(0);
        assertTrue(texts(cell).containsAll(Arrays.asList(name, "[郑州市 - 金水区]", "125万")));

        View push = cell.findViewById(R.id.info_item_push);
        push.performClick();
        waitForToast("推到二手房成功");
        // A pushed cell's button switches to the gray push background.
        assertEquals(R.drawable.radius_push_gray, shadowOf(push.getBackground()).getCreatedFromResId());
        // The server keeps a pushed listing at status 1 and a withdrawn one at status 0.
        assertTrue(stored(ApiConfig.houseSourceUrl, "uid").contains("\"status\":\"1\""));
        assertTrue(HttpUtils.postText(ApiConfig.recommendSecondHouseUrl, "name=" + name).contains(name));
        push.performClick();
        waitForToast("取消推成功");
        assertTrue(stored(ApiConfig.houseSourceUrl, "uid").contains("\"status\":\"0\""));
        assertFalse(HttpUtils.postText(ApiConfig.recommendSecondHouseUrl, "name=" + name).contains(name));

        cell.performClick();
        Intent detail = next(list);
        assertEquals(ContentSupermarketOwnHouseActivity.class.getName(), detail.getComponent().getClassName());
        // Sale cells pass the listing bean as a serializable extra named "list", whose id must
        // match the one publish returned.
        assertEquals(id, ((SupermarketSendBean.DataBean) detail.getSerializableExtra("list")).getId());
    }

    @Test
    public void aCellFirstShownAfterAJumpPushesItsOwnListing() throws Exception {
        newUser();
        // Thirty listings are more than fit on screen, so the last cells are first laid out only
        // after a jump.
        for (int i = 0; i < 30; i++) {
            publish(ApiConfig.addHouseUrl, "name=房" + i);
        }
        GridView grid = tab(list(), R.id.tab_1, 1);
        // Jumping straight to position 29 lays out cells for the end of the list that were never
        // shown before.
        grid.setSelection(29);
        waitUntil("the last cell", () -> grid.getLastVisiblePosition() == 29);
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // The push must act on this cell's own listing: afterwards the listing named in the cell
        // has status 1 and every other one 0.
        last.findViewById(R.id.info_item_push).performClick();
        waitForToast("推到二手房成功");
        // The first text of a cell is its listing's name.
        String name = texts(last).get(0);
        for (SupermarketSendBean.DataBean d : new Gson().fromJson(stored(ApiConfig.houseSourceUrl, "uid"), SupermarketSendBean.class).getData()) {
            assertEquals(d.getName().equals(name) ? "1" : "0", d.getStatus());
        }
    }

    @Test
    public void agencyTabListsMyNewHouseProjects() {
        newUser();
        // Links projects 2 and 3 to the user as agency projects, so the tab has exactly two cells.
        HttpUtils.postText(ApiConfig.agencyHouseUrl, "khid=" + uid() + "&lpid=2,3");
        SupermarketListActivity list = list();
        GridView grid = tab(list, R.id.tab_2, 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("碧水蓝湾", "[郑州 - 郑东新区]", "15000"), texts(grid.getChildAt(0)));

        grid.getChildAt(1).performClick();
        Intent detail = next(list);
        assertEquals(ContentNewHouseActivity.class.getName(), detail.getComponent().getClassName());
        // The second cell opens the new-house detail with project 3 passed as a serializable bean.
        assertEquals("3", ((SupermarketAddBean.DataBean) detail.getSerializableExtra("list")).getId());
    }

    @Test
    public void rentalTabPushesToAndWithdrawsFromRentalMarket() throws Exception {
        newUser();
        String name = "桂园" + uid();
        String id = publish(ApiConfig.addRentingUrl, "name=" + name, "thumb_url=/Uploads/seed/r1.png");
        SupermarketListActivity list = list();
        GridView grid = tab(list, R.id.tab_3, 2);
        // The indicator line under the tabs sits under the third tab, two line widths from the
        // left.
        View line = list.findViewById(R.id.line);
        assertEquals(2 * line.getWidth(), line.getX(), 0);
        assertTrue(texts(grid.getChildAt(0)).containsAll(Arrays.asList(name, "[郑州市 - 金水区]", "1500/月")));

        // Keeps the shown adapter: after a push the rental tab reloads with a new adapter, and the
        // second tap must reach a cell of that one.
        Object shown = grid.getAdapter();
        grid.getChildAt(0).findViewById(R.id.info_item_push).performClick();
        waitForToast("推到租房成功");
        assertTrue(HttpUtils.postText(ApiConfig.queryRentingUrl, "status=1&name=" + name).contains(name));
        waitUntil("the reloaded list", () -> grid.getAdapter() != shown && grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.info_item_push).performClick();
        waitForToast("取消推成功");
        assertFalse(HttpUtils.postText(ApiConfig.queryRentingUrl, "status=1&name=" + name).contains(name));

        grid.getChildAt(0).performClick();
        Intent detail = next(list);
        assertEquals(ContentSupermarketRentingHouseActivity.class.getName(), detail.getComponent().getClassName());
        // Unlike the sale tab, a rental cell passes its listing as JSON text, parsed here for the
        // id.
        assertEquals(id, new JSONObject(detail.getStringExtra("list")).getString("id"));
    }
}
