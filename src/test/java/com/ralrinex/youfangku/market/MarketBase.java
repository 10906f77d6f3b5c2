package com.ralrinex.youfangku.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketListActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.util.HttpRequester;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Ways into the house supermarket, and listings made through the app's own URLs. */
abstract class MarketBase extends AppTestBase {

    static final String FIELDS = "name=枫林苑 fixture=精装修 housetype=三室两厅 buildarea=120 floor=8层 cx=南北"
            + " price=125.00万元 rent=1500.00 uname=赵先生 phone=13612345678 province=河南省 city=郑州市 area=金水区"
            + " address=花园路1号 desc=采光好 setup=床,空调";

    /** Posts a listing of the logged-in user as the forms do ("k=v" override the defaults); its id. */
    static String publish(String url, String... fields) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", uid());
        for (String f : (FIELDS + " " + String.join(" ", fields)).split(" ")) {
            map.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
        }
        return new JSONObject(new HttpRequester().post(url, map, null)).getString("data");
    }

    static String uid() {
        return BaseActivity.loginData.getData().getId();
    }

    /** The server's list at url for this user, as JSON text. */
    static String stored(String url, String key) {
        return HttpUtils.postText(url, key + "=" + uid());
    }

    /** Taps the view and starts the screen it asks for. */
    static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        view.performClick();
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** MainActivity's home "gif" button to the supermarket hub. */
    static SupermarketActivity hub() {
        MainActivity main = open(MainActivity.class, null);
        waitUntil("the home tab", () -> main.findViewById(R.id.gif) != null);
        return tap(main, main.findViewById(R.id.gif), SupermarketActivity.class);
    }

    static SupermarketListActivity list() {
        SupermarketActivity hub = hub();
        return tap(hub, hub.findViewById(R.id.supermarket_list_img), SupermarketListActivity.class);
    }

    /** Taps a tab and waits for the cells of the page it shows. */
    static GridView tab(SupermarketListActivity list, int tabId, int page) {
        list.findViewById(tabId).performClick();
        ViewPager pager = list.findViewById(R.id.supermarket_list_viewpager);
        waitUntil("page " + page, () -> pager.getCurrentItem() == page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // what the next frame's draw does: ends the page scroll
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        waitUntil("the page's view", () -> f.getView() != null);
        View root = f.getView();
        GridView grid = root.findViewById(R.id.grid);
        waitUntil("cells", () -> grid.getChildCount() > 0 || root.findViewById(R.id.no).getVisibility() == View.VISIBLE);
        return grid;
    }
}
