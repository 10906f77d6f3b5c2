/*
 * Opens the new-house detail from the list and checks its texts, the view count, the cover, the
 * map marker, and the intents for the periphery map, share, dial and picture viewer. It then takes
 * the log-in round trip that following requires and hands over to followAndLike. A second test
 * edits the server's in-memory row so it has an empty map tag and a single cover. It then opens
 * the detail straight from a JSON row and checks that the loading overlay goes away and the map
 * tap starts nothing. openDetail is shared with PeripheryTest.
 */
package com.ralrinex.youfangku.detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.map.PeripheryActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewHouseDetailTest extends DetailBase {

    /** The list row of 锦绣华庭 as the new-house list URL gives it (counts included). */
    static JSONObject row() {
        // Asks the list URL for page 1 filtered by name and takes the first row; "findnum" and
        // "dianzan" are read from it as the view and like counts.
        return reply(ApiConfig.newHouseListUrl, "name=锦绣华庭&page_no=1").optJSONArray("data").optJSONObject(0);
    }

    /** The new-house list, then its first row (锦绣华庭). */
    static ContentNewHouseActivity openDetail() {
        HomeNewHouseActivity list = open(HomeNewHouseActivity.class, null);
        ListView rows = list.findViewById(R.id.house_listview);
        // Waits for at least one row; the first row is taken to be 锦绣华庭.
        waitUntil("the new-house list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        ContentNewHouseActivity d = open(ContentNewHouseActivity.class, next(list));
        // The developer's name shows only once the detail data has loaded, so it marks the screen
        // as ready.
        waitUntil("the detail", () -> shown(d).contains("锦绣置业有限公司"));
        return d;
    }

    @Test
    public void detailShowsTheHouseCountsTheViewAndFollowsAfterLogIn() {
        String phone = newUser();
        // Logging out after creating the user makes the follow tap below ask for the log-in.
        BaseActivity.loginData = null;
        // The count is read before opening, so the detail's single visit must raise it by exactly
        // one.
        int views = row().optInt("findnum");
        ContentNewHouseActivity d = openDetail();
        List<String> seen = shown(d);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("锦绣华庭", "住宅", "均价：12800元/m²", "开盘时间：2018-05-01",
                "售楼地址：金水区花园路与东风路交叉口", "三室两厅一卫 115m²", "四室两厅两卫 143m²", "60000m²", "1500个", "35%", "花园路小学")));
        waitUntil("the view counted", () -> row().optInt("findnum") == views + 1);
        ImageView cover = d.findViewById(R.id.content_image);
        // The cover and its reflection both get their backgrounds later, so both are awaited.
        waitUntil("the cover", () -> cover.getBackground() != null && ((ImageView) d.findViewById(R.id.content_image_reflected)).getBackground() != null);

        // the marker sits at the house, where the map is centred
        MapView map = d.findViewById(R.id.content_newhouse_mapView);
        // The marker is the map's second child once placed.
        waitUntil("the marker", () -> map.getChildCount() == 2);
        // With a 400 by 300 map, a marker whose horizontal centre is 200 and whose bottom is 150
        // has its bottom tip at the map's centre.
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 300);
        View marker = map.getChildAt(1);
        assertEquals(200, (marker.getLeft() + marker.getRight()) / 2);
        assertEquals(150, marker.getBottom());
        click(d, R.id.content_map);
        Intent periphery = next(d);
        assertEquals(PeripheryActivity.class.getName(), periphery.getComponent().getClassName());
        // The map tag and name are passed on as plain string extras.
        assertEquals("113.6828,34.7996", periphery.getStringExtra("maptag"));
        assertEquals("锦绣华庭", periphery.getStringExtra("title"));

        click(d, R.id.content_newhouse_share);
        String text = shared(d);
        // The share text is the name, the sale address line, then the detail link for id 1.
        assertTrue(text, text.startsWith("锦绣华庭\n售楼地址：金水区花园路与东风路交叉口\nhttp://www.house-portal.example/index.php/Mobile/app/newhousedetail?id=1"));
        click(d, R.id.content_newhouse_phont_btn);
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        click(d, R.id.images_btn);
        // The images button opens the viewer on its first of two pictures, and the second
        // house-type child opens it on the second.
        assertTrue(viewer(d).contains("1/2"));
        ((ViewGroup) d.findViewById(R.id.content_housetype)).getChildAt(1).performClick();
        assertTrue(viewer(d).contains("2/2"));

        // logged out: following asks for the log-in first, which comes back to the screen
        click(d, R.id.content_newhouse_concern);
        waitForToast("请登陆后关注房源");
        // 1026 is both the request code and the "id" extra given to the log-in screen.
        ShadowActivity.IntentForResult forLogin = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(1026, forLogin.requestCode);
        assertEquals(1026, forLogin.intent.getIntExtra("id", 0));
        UserLoginActivity login = open(UserLoginActivity.class, forLogin.intent);
        ((TextView) login.findViewById(R.id.user_login_username)).setText(phone);
        ((TextView) login.findViewById(R.id.user_login_password)).setText("pass1234");
        click(login, R.id.user_login_btn);
        waitUntil("the log-in", login::isFinishing);
        // The log-in screen finishes with the same 1026 as its result code, which is delivered
        // back to the detail by hand.
        assertEquals(1026, shadowOf(login).getResultCode());
        shadowOf(d).receiveResult(forLogin.intent, 1026, null);
        // lplx and lpid are both "1" for this house, and likes are read from the row's "dianzan".
        followAndLike(d, R.id.content_newhouse_concern, R.id.content_newhouse_dianzan_img, "1", "1", () -> row().optInt("dianzan"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aHouseWithoutMapTagOrCoverStillShowsAndTheOverlayGoes() {
        JSONObject row = reply(ApiConfig.newHouseListUrl, "name=翰林府&page_no=1").optJSONArray("data").optJSONObject(0);
        // Finds the stored row whose id equals the row's id string; get() throws if none matches.
        Map<String, Object> house = server.rows("newhouse").stream().filter(h -> row.optString("id").equals(h.get("id")))
                .findFirst().get();
        Map<String, Object> data = (Map<String, Object>) house.get("housedata");
        // put returns the old values, which the finally block restores so later tests see the
        // original data.
        Object tag = data.put("maptag", "");
        Object covers = house.put("turnlist", Arrays.asList("http://www.house-portal.example/Uploads/none.png"));
        try {
            // Hands the row over as the "jsonItem" extra instead of going through the list.
            ContentNewHouseActivity d = open(ContentNewHouseActivity.class, new Intent().putExtra("jsonItem", row.toString()));
            waitUntil("the detail", () -> shown(d).contains("翰林地产"));
            // Passes once no window holds the "加载中…" text, so the overlay must be removed even
            // with the odd cover.
            waitUntil("the overlay to go", () -> ((ShadowWindowManagerImpl) Shadow.extract(d.getWindowManager())).getViews()
                    .stream().noneMatch(v -> texts(v).contains("加载中…")));
            click(d, R.id.content_map);
            // With an empty map tag, tapping the map starts no screen.
            assertNull(next(d));
        } finally {
            data.put("maptag", tag);
            house.put("turnlist", covers);
        }
    }
}
