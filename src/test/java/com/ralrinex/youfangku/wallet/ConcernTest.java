/*
 * Tests of the three followed-house lists in the user centre, all run through one helper,
 * followed. It makes a new user, follows one house directly through the follow API and opens the
 * list from the user tab. It then checks the single row, the detail intent the row starts,
 * unfollowing down to the empty text, and the row coming back after a new follow and a pause and
 * resume. A further test sends the list request to an unknown action, and then sets the proxy
 * port, to see the two failure toasts.
 */
package com.ralrinex.youfangku.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.concern.UserConcernNewHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernRentingHouseActivity;
import com.ralrinex.youfangku.activity.concern.UserConcernUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists of followed houses, unfollowing from them, a row opening its detail. */
public class ConcernTest extends WalletBase {

    @Test
    public void followedNewHousesListUnfollowAndOpen() throws Exception {
        // New houses use lplx 1 and lpid 1; the row must start with the name, area, address, tags
        // and price.
        followed(R.string.user_list_name8, UserConcernNewHouseActivity.class, "1", "1", R.id.concern_newhouse_cancel_btn,
                "[锦绣华庭, [郑州-金水区], 金水区花园路与东风路交叉口, 地铁房, 精装修, 学区房, 品牌地产, 12800", ContentNewHouseActivity.class, "jsonItem", "暂无关注的新房");
    }

    @Test
    public void followedSecondHandListUnfollowAndOpen() throws Exception {
        followed(R.string.user_list_name9, UserConcernUsedHouseActivity.class, "2", "21", R.id.concern_usedhouse_cancel_btn,
                "[绿城小区, 三室二厅, ", ContentUsedHouseActivity.class, "list", "暂无关注的二手房");
    }

    @Test
    public void followedRentalsListUnfollowAndOpen() throws Exception {
        // The rentals list uses the same cancel button id as the second-hand list.
        followed(R.string.user_list_name10, UserConcernRentingHouseActivity.class, "3", "31", R.id.concern_usedhouse_cancel_btn,
                "[金水花园, 二室一厅, 2018-06-20, 1800/月", ContentRentingHouseActivity.class, "list", "暂无关注的租房");
    }

    @Test
    public void followListTellsHttpAndConnectionFailures() {
        newUser();
        String url = ApiConfig.getFollowHousesUrl;
        ApiConfig.getFollowHousesUrl = url.replace("getFollowHouses", "noSuchAction");
        try {
            fromUserTab(R.string.user_list_name8, UserConcernNewHouseActivity.class);
            // An HTTP error answer gives 网络异常，请检查后重试, unlike the 数据获取失败 of a failed connection
            // below.
            waitForToast("网络异常，请检查后重试");
        } finally {
            // The static URL is restored in finally so later tests reach the real action.
            ApiConfig.getFollowHousesUrl = url;
        }
        System.setProperty("http.proxyPort", "1");
        fromUserTab(R.string.user_list_name8, UserConcernNewHouseActivity.class);
        waitForToast("数据获取失败");
    }

    /** A new user follows one house as the detail screens do, then works its follow list; a follow again shows it on return. */
    static void followed(int row, Class<? extends Activity> type, String lplx, String lpid, int cancel,
                         String shown, Class<? extends Activity> detail, String extra, String empty) throws Exception {
        newUser();
        // The follow request names the customer by uid, then the house id and the house kind.
        String follow = "khid=" + uid() + "&lpid=" + lpid + "&lplx=" + lplx;
        assertTrue(HttpUtils.postText(ApiConfig.followHousesUrl, follow).contains("200"));
        ActivityController<? extends Activity> c = fromUserTab(row, type);
        Activity a = c.get();
        ListView list = a.findViewById(R.id.user_concern_house_scrolllistview);
        waitUntil("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<List<String>> rows = rows(list);
        assertEquals(1, rows.size());
        // The full row is the failure message, and only its start is compared.
        assertTrue(rows.get(0).toString(), rows.get(0).toString().startsWith(shown));

        shadowOf(list).performItemClick(0);
        Intent open = next(a);
        assertEquals(detail.getName(), open.getComponent().getClassName());
        // The detail screen gets the house as JSON under the extra's key, with the followed lpid
        // as its id.
        assertEquals(lpid, new JSONObject(open.getStringExtra(extra)).getString("id"));

        // The cancel button is tapped in a freshly made row view.
        list.getAdapter().getView(0, null, list).findViewById(cancel).performClick();
        waitForToast("取关成功");
        View nothing = a.findViewById(R.id.nothing);
        waitUntil("the empty text", () -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(empty, text(a, R.id.nothing));
        assertEquals(View.GONE, list.getVisibility());
        // After the unfollow, the follow check answers 404 for the same house.
        assertTrue(HttpUtils.postText(ApiConfig.followPdUrl, follow).contains("404"));

        HttpUtils.postText(ApiConfig.followHousesUrl, follow);
        // Pause and resume reload the list, so the new follow shows again and the empty text
        // hides.
        c.pause().resume();
        waitUntil("the list again", () -> list.getVisibility() == View.VISIBLE && nothing.getVisibility() == View.GONE);
    }
}
