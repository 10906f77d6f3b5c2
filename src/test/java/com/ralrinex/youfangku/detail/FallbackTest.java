/*
 * Creates a fresh user and a second-hand listing that has no photos and no owner name, then marks
 * it followed and liked on the server before the detail opens, so the detail must show the stored
 * state it reads at opening, alongside its fallback texts and gray icons. A rental is then
 * published, found in the list while logged out, and deleted before its detail opens. The detail
 * still shows the row it was handed, but sharing, liking and following fail with toasts, and the
 * like asks for the log-in.
 */
package com.ralrinex.youfangku.detail;

import android.content.Intent;
import android.widget.CheckBox;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listings without photos, owner name or real area: fallback texts, gray icons, the state read at opening; a rental taken down meanwhile. */
public class FallbackTest extends DetailBase {

    @Test
    public void listingsWithoutPhotosShowFallbacksAndARemovedRentalFailsQuietly() {
        String phone = newUser();
        String uid = BaseActivity.loginData.getData().getId();
        String name = "无图二手" + uid;
        // The add call's "data" field is the new listing's id, which the later keys and the follow
        // check use.
        String id = reply(ApiConfig.addSecondHouseUrl, "uid=" + uid + "&name=" + name + "&total_price=70万&build_area=90"
                + "&belong_area=金水片区&address=金水区纬五路").optString("data");
        // lplx 2 marks a second-hand listing here, where new houses use 1.
        String key = "khid=" + uid + "&lpid=" + id + "&lplx=2";
        // Following and liking happen before the screen opens, so the icons below can only come
        // from the state read at opening.
        reply(ApiConfig.followHousesUrl, key);
        reply(ApiConfig.likedHousesUrl, key);
        ContentUsedHouseActivity used = open(ContentUsedHouseActivity.class, searchAndOpen(open(HomeUsedHouseActivity.class, null), name));
        waitUntil("the stored state", () -> icon(used, R.id.content_concern) == R.drawable.concern_selected_gray
                && icon(used, R.id.content_usedhouse_dianzan_img) == R.drawable.dianzan_selected);
        List<String> seen = shown(used);
        // "暂无" stands where the owner's name would go, and "1/1" shows that one page is counted
        // even with no photos.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("70万", "90m²", "金水片区", "户主", "暂无", "1/1")));
        assertFalse(seen.contains("金水区纬五路"));
        assertEquals(R.drawable.back_gray, icon(used, R.id.header_image_back));
        assertEquals(R.drawable.share_gray, icon(used, R.id.content_share));
        // The listing is already followed, so this tap unfollows it, and the server then answers
        // 404 for the follow check.
        click(used, R.id.content_concern);
        waitForToast("取关成功");
        assertEquals(R.drawable.concern_unselected_gray, icon(used, R.id.content_concern));
        assertEquals(404, reply(ApiConfig.followPdUrl, key).optInt("status"));

        // a rental taken down after the list showed it: no share link, and following fails
        name = "无图租房" + uid;
        id = reply(ApiConfig.addRentingUrl, "uid=" + uid + "&name=" + name + "&rent=1200").optString("data");
        // The rental must be published before the renting list can find it by name.
        reply(ApiConfig.pushRentingUrl, "uid=" + uid + "&id=" + id);
        // Logging out before the search makes the detail open without a user.
        BaseActivity.loginData = null;
        Intent detail = searchAndOpen(open(HomeRentingHouseActivity.class, null), name);
        // The row is deleted after the list produced the intent but before the detail opens, so
        // the detail only has the list's copy.
        reply(ApiConfig.delRentingUrl, "uid=" + uid + "&id=" + id);
        ContentRentingHouseActivity rental = open(ContentRentingHouseActivity.class, detail);
        seen = shown(rental);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("1200/月", "户主", "暂无", "1/1")));
        assertFalse(((CheckBox) rental.findViewById(R.id.setup_checkbox_1)).isChecked());
        assertEquals(R.drawable.concern_unselected_gray, icon(rental, R.id.content_concern));
        assertEquals(R.drawable.back_gray, icon(rental, R.id.header_image_back));
        click(rental, R.id.content_share);
        waitForToast("分享失败");
        click(rental, R.id.content_usedhouse_dianzan_img);
        waitForToast("请登陆后点赞");
        // Liking while logged out starts the log-in for a result, with 1047 as both the request
        // code and the "id" extra.
        ShadowActivity.IntentForResult login = shadowOf(rental).getNextStartedActivityForResult();
        assertEquals(1047, login.requestCode);
        assertEquals(1047, login.intent.getIntExtra("id", 0));
        loginAs(phone, "pass1234");
        // The user is logged in now, yet following fails because the rental no longer exists, and
        // the icon stays unselected.
        click(rental, R.id.content_concern);
        waitForToast("关注失败");
        assertEquals(R.drawable.concern_unselected_gray, icon(rental, R.id.content_concern));
    }
}
