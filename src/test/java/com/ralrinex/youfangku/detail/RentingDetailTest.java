/*
 * Checks the rental detail screen from end to end. It seeds a user, an owner portrait and a rental
 * on the server, then reaches the detail by searching the rental list for the rental's name. It
 * compares the shown texts and setup boxes with what was posted. It then waits for the server's
 * view count and the owner's portrait, and goes on to the picture viewer, the share text, the dial
 * intent, and following and liking.
 */
package com.ralrinex.youfangku.detail;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeRentingHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RentingDetailTest extends DetailBase {

    @Test
    public void detailShowsTheRentalItsSetupAndOwnerAndFollows() {
        newUser();
        String uid = BaseActivity.loginData.getData().getId();
        reply(ApiConfig.personalDataUrl, "khid=" + uid + "&picurl=/Uploads/seed/owner" + uid + ".png");
        // The uid suffix gives each user's rental its own name, which the list search below
        // depends on.
        String name = "租房详情" + uid;
        // The two thumbnails are joined with "##", so the picture counter starts at "1/2"; the
        // reply's data is the new rental's id.
        String id = reply(ApiConfig.addRentingUrl, "uid=" + uid + "&name=" + name + "&rent=1500&housetype=二室一厅&buildarea=70"
                + "&floor=3层&cx=北&fixture=简单装修&uname=钱女士&phone=13600008888&province=河南省&city=郑州市&area=二七区"
                + "&address=二七区大学路&setup=床,空调,宽带&desc=近地铁&thumb_url=/Uploads/seed/r1.png##/Uploads/seed/r2.png").optString("data");
        reply(ApiConfig.pushRentingUrl, "uid=" + uid + "&id=" + id);
        String detail = ApiConfig.rentingHouseDetailUrl + "?id=" + id;
        // The stored record supplies values the server generates, createtime and linkurl, which
        // the assertions need.
        JSONObject stored = reply(detail, "").optJSONObject("data");

        ContentRentingHouseActivity d = open(ContentRentingHouseActivity.class, searchAndOpen(open(HomeRentingHouseActivity.class, null), name));
        List<String> seen = shown(d);
        // Only the date part of createtime, before its first space, is expected on screen.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(name, "1500/月", "二室一厅", "70m²", "河南省-郑州市-二七区", "3层", "暂无",
                "北", "二七区大学路", "钱女士", "13600008888", stored.optString("createtime").split(" ")[0], "简单装修", "近地铁", "1/2")));
        // The posted setup "床,空调,宽带" ticks boxes 1, 3 and 8 and leaves box 2 clear, as the paired
        // array states.
        int[] boxes = {R.id.setup_checkbox_1, R.id.setup_checkbox_2, R.id.setup_checkbox_3, R.id.setup_checkbox_8};
        boolean[] ticked = {true, false, true, true};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(ticked[i], ((CheckBox) d.findViewById(boxes[i])).isChecked());
        }
        // Opening the detail raises findnum from 0 to 1 on the server, and the test polls until
        // that happens.
        waitUntil("the view counted", () -> reply(detail, "").optJSONObject("data").optInt("findnum") == 1);
        ImageView portrait = d.findViewById(R.id.imageView4);
        // The portrait lands as the view's background once it has loaded, so a null background
        // means it is still loading.
        waitUntil("the owner's portrait", () -> portrait.getBackground() != null);

        UsedHouseDetailTest.tap(d.findViewById(R.id.content_ownhouse_grid));
        assertTrue(viewer(d).contains("1/2"));
        click(d, R.id.content_share);
        // The share text is the name, a newline, "地址：" plus the address, a newline, then the
        // server's linkurl.
        assertEquals(name + "\n地址：二七区大学路\n" + stored.optString("linkurl"), shared(d));
        click(d, R.id.content_ownhouse_phont_btn);
        assertEquals("tel:13600008888", next(d).getDataString());
        // The lambda rereads dianzan from the server so the like can be checked where it is
        // stored.
        followAndLike(d, R.id.content_concern, R.id.content_usedhouse_dianzan_img, "3", id,
                () -> reply(detail, "").optJSONObject("data").optInt("dianzan"));
    }
}
