/*
 * Covers the supermarket's side paths: the hub with no one logged in, tabs with nothing in them,
 * and list cells built from listings with parts of the address left empty. The logged-out state
 * comes from clearing the static login data and cached avatar that the hub reads. Listings are
 * made through publish, so each cell shows exactly the fields posted.
 */
package com.ralrinex.youfangku.market;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketListActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;
import com.ralrinex.youfangku.util.HttpUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupermarketBranchTest extends MarketBase {

    @Test
    public void hubAsksForLoginFirstAndClosesWithoutOne() {
        String phone = newUser();
        // Gives the new user an avatar on the server so the hub opened after login has a picture
        // to load.
        HttpUtils.postText(ApiConfig.personalDataUrl, "khid=" + uid() + "&picurl=/Uploads/seed/me.png");
        // Clearing both statics makes the hub act as if no one is logged in and forces the avatar
        // to be fetched again.
        BaseActivity.loginData = null;
        TabUserFragment.avatarBitmap = null;
        SupermarketActivity hub = hub();
        Intent login = next(hub);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // A result code of 0 is RESULT_CANCELED: the user backed out of login, and the hub closes.
        shadowOf(hub).receiveResult(login, 0, null);
        assertTrue(hub.isFinishing());

        SupermarketActivity again = open(SupermarketActivity.class, null);
        loginAs(phone, "pass1234");
        // After a real login the second hub gets a result code equal to the login intent's "id"
        // extra, so it stays open and fills in phone and avatar.
        shadowOf(again).receiveResult(next(again), login.getIntExtra("id", 0), null);
        assertFalse(again.isFinishing());
        assertEquals("已认证 | 手机号：" + phone, ((TextView) again.findViewById(R.id.supermarket_user_phone)).getText().toString());
        View avatar = again.findViewById(R.id.supermarket_image);
        waitUntil("the avatar", () -> avatar.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void tabsWithoutListingsSayNoListings() {
        newUser();
        SupermarketListActivity list = list();
        // Each pair is a tab id and the pager page it selects: agency tab page 0, sale page 1,
        // rental page 2.
        int[][] tabs = {{R.id.tab_2, 0}, {R.id.tab_1, 1}, {R.id.tab_3, 2}};
        for (int[] t : tabs) {
            GridView grid = tab(list, t[0], t[1]);
            assertEquals(0, grid.getChildCount());
            assertTrue(texts((View) grid.getParent()).contains("暂无房源"));
        }
    }

    @Test
    public void cellsShowWhatAddressAndPriceThereAre() throws Exception {
        newUser();
        // Two sale listings, one without a district and with a price carrying decimals, one
        // without city or district; the rental has no city and a rent with decimals.
        publish(ApiConfig.addHouseUrl, "name=甲", "area=", "price=98.50万元");
        publish(ApiConfig.addHouseUrl, "name=乙", "city=", "area=");
        publish(ApiConfig.addRentingUrl, "city=", "rent=1500.50");
        SupermarketListActivity list = list();
        GridView sale = tab(list, R.id.tab_1, 1);
        // With the district empty only the city is bracketed, and 98.50万元 keeps its decimals as
        // 98.50万.
        assertEquals(Arrays.asList("甲", "[郑州市]", "98.50万"), texts(sale.getChildAt(0)).subList(0, 3));
        // With city and district both empty no address text comes between name and price, and the
        // default 125.00万元 shows as 125万.
        assertEquals(Arrays.asList("乙", "125万"), texts(sale.getChildAt(1)).subList(0, 2));
        GridView rent = tab(list, R.id.tab_3, 2);
        // For the rental the missing city leaves only the district, and 1500.50 keeps its
        // decimals.
        assertEquals(Arrays.asList("[金水区]", "1500.50/月"), texts(rent.getChildAt(0)).subList(1, 3));
    }
}
