/*
 * Checks the second-hand listing detail screen: shown fields, view count, owner portrait, banners,
 * picture pager and viewer, share, dial, and follow and like. The listing is seeded through the
 * server with one thumbnail and two picclass4 pictures, three in all, which the "1/3" and "2/3"
 * counters reflect. The static tap helper is shared with the rental detail test.
 */
package com.ralrinex.youfangku.detail;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UsedHouseDetailTest extends DetailBase {

    /**
     * Sends a down and an up at the same point 50 ms apart, which the pager receives as a tap
     * rather than a drag.
     */
    static void tap(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t; only the up event's time moves forward by 50 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void detailShowsTheListingItsPicturesAndOwnerAndFollows() {
        newUser();
        String uid = BaseActivity.loginData.getData().getId();
        reply(ApiConfig.personalDataUrl, "khid=" + uid + "&picurl=/Uploads/seed/owner" + uid + ".png");
        String name = "二手详情" + uid;
        String id = reply(ApiConfig.addSecondHouseUrl, "uid=" + uid + "&name=" + name + "&total_price=66&housetype=三室二厅"
                + "&build_area=99&real_area=88&floor=7层&orientate=南&fixture=精装修&huzhu_phone=13600009999&uname=赵先生"
                + "&shr_province=河南省&shr_city=郑州市&shr_area=金水区&address=金水区农业路&desc=采光好"
                + "&thumb_url=/Uploads/seed/u1.png&picclass4=/Uploads/seed/u2.png##/Uploads/seed/u3.png").optString("data");
        String detail = ApiConfig.secondHouseDetailUrl + "?id=" + id;
        JSONObject stored = reply(detail, "").optJSONObject("data");

        ContentUsedHouseActivity d = open(ContentUsedHouseActivity.class, searchAndOpen(open(HomeUsedHouseActivity.class, null), name));
        // This screen fills its fields later than it opens, so the test waits for the owner's name
        // before it reads any texts.
        waitUntil("the detail", () -> shown(d).contains("赵先生"));
        List<String> seen = shown(d);
        // The screen shows real_area as "88m²", not build_area 99, and shows total_price with the
        // "万" unit as "66万".
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(name, "66万", "三室二厅", "88m²", "河南省-郑州市-金水区", "7层", "暂无",
                "南", "金水区农业路", "13600009999", stored.optString("createtime").split(" ")[0], "精装修", "采光好", "1/3")));
        waitUntil("the view counted", () -> reply(detail, "").optJSONObject("data").optInt("findnum") == 1);
        ImageView portrait = d.findViewById(R.id.imageView4);
        waitUntil("the owner's portrait", () -> portrait.getBackground() != null);

        ViewGroup banners = d.findViewById(R.id.content_ownhouse_images);
        waitUntil("the banners", () -> banners.getChildCount() == 2);
        // The second banner has no click listener, so performClick returns false; only the first
        // banner starts a screen.
        assertFalse(banners.getChildAt(1).findViewById(R.id.user_banner_image).performClick());
        banners.getChildAt(0).findViewById(R.id.user_banner_image).performClick();
        assertEquals("领取补贴", next(d).getStringExtra("name"));

        ViewPager pager = d.findViewById(R.id.content_ownhouse_grid);
        // Moving to page 1 changes the counter to "2/3" before the viewer is opened.
        pager.setCurrentItem(1);
        assertTrue(shown(d).contains("2/3"));
        tap(pager);
        List<String> pictures = viewer(d);
        // The viewer opens on the current page, so it shows "2/3" along with that picture's label
        // "客厅".
        assertTrue(pictures.toString(), pictures.containsAll(Arrays.asList("2/3", "客厅")));

        click(d, R.id.content_share);
        assertEquals(name + "\n地址：金水区农业路\n" + stored.optString("linkurl"), shared(d));
        click(d, R.id.content_ownhouse_phont_btn);
        Intent dial = next(d);
        assertEquals("tel:13600009999", dial.getDataString());
        followAndLike(d, R.id.content_concern, R.id.content_usedhouse_dianzan_img, "2", id,
                () -> reply(detail, "").optJSONObject("data").optInt("dianzan"));
    }
}
