/*
 * Browses the new-house, second-hand and rental lists, plus the banner's list for one name,
 * against the server. The data is seed data plus houses the tests publish under unique names.
 * Screens are reached from MainActivity's home grid, and the intent each grid cell starts is
 * opened by hand. Each load is checked by the toast the list then shows (找到N条房源 or 没有更多房源了) and by
 * the row names. The helpers tap filter popups, answer the city picker, type a search, and send
 * raw touch events to pull to refresh or to load more. ShadowToast is reset before each action, so
 * a wait matches only that action's toast.
 */
package com.ralrinex.youfangku.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseFixedActivity;
import com.ralrinex.youfangku.activity.home.HomeRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestBase {

    /** Opens MainActivity once its recommended houses are in, so their toast (找到N条房源) comes before the test's. */
    static MainActivity home() {
        MainActivity main = open(MainActivity.class, null);
        // A set adapter is taken as the sign that the recommended list has loaded.
        waitUntil("recommended houses", () -> ((ListView) main.findViewById(R.id.list_info)).getAdapter() != null);
        ShadowToast.reset();
        return main;
    }

    /** Opens MainActivity and taps the home grid cell; returns the intent it started. */
    static Intent fromHomeGrid(int cell) {
        MainActivity main = home();
        AdapterView<?> grid = main.findViewById(R.id.grid_menu);
        waitUntil("home grid", () -> grid.getAdapter() != null);
        // The click is made with a null view, and both the position and the id are the cell index.
        grid.performItemClick(null, cell, cell);
        return next(main);
    }

    /** Picks an option from the filter popup that the button opens (a new city's areas load in the background). */
    static void choose(Activity a, int button, String option) {
        // Reset so the assertion at the end reads the toast that this choice shows.
        ShadowToast.reset();
        // Retried because a new city's areas may not be in the menu yet. Each try reopens the
        // popup, scans the items for an equal option and clicks it, or dismisses the popup if the
        // option isn't there.
        waitUntil(option + " offered", () -> {
            a.findViewById(button).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView menu = popup.getContentView().findViewById(R.id.option_menu_listview);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (option.equals(menu.getAdapter().getItem(i))) {
                    menu.performItemClick(null, i, i);
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
        // Picking an option shows its text as a toast.
        assertEquals(option, ShadowToast.getTextOfLatestToast());
    }

    /** Once the first page is in (its toast dropped), picks the city as the city list gives it back. */
    static void pickCity(Activity a, String city) {
        // Waits for the first page, so its toast has already come before the reset below.
        waitUntil("first page", () -> ((ListView) a.findViewById(R.id.house_listview)).getAdapter() != null);
        a.findViewById(R.id.search_city).performClick();
        ShadowToast.reset();
        // Answers the city picker with result code 1 and the city in the city extra.
        shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("city", city));
    }

    /** Types a keyword and taps the search icon. */
    static void search(Activity a, String keyword) {
        EditText edit = a.findViewById(R.id.search_editText);
        edit.setText(keyword);
        // Focus is set on the field as a user's tap would set it;
        // searchingWithNothingFocusedStillSearches covers the case without it.
        shadowOf(a).setCurrentFocus(edit);
        ShadowToast.reset();
        a.findViewById(R.id.search_image).performClick();
    }

    /** Drags a finger by dy over the view: down pulls to refresh, up loads more. */
    static void drag(View v, float dy) {
        ShadowToast.reset();
        // All three events share the down time t; the move follows 50 ms later and the up 100 ms
        // later.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the middle of the view.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With a dy of 0 there is no move, so down and then up in place is a tap, as used on the
        // banner and the gallery.
        if (dy != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // The up comes at the moved point, so the gesture ends dy away from where it started.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Pulls up at the end of the list. */
    static void loadMore(Activity a, int layout) {
        ListView list = a.findViewById(R.id.house_listview);
        // Retried: each try jumps the list to its last item and runs the looper for 50 ms, until
        // the list can't scroll down any further.
        waitUntil("list at end", () -> {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !list.canScrollVertically(1);
        });
        // A dy of -300 drags upward, which the refresh layout takes as load more.
        drag(a.findViewById(layout), -300);
    }

    /** Ten rows come, a pull up brings the eleventh, the next one finds no more. */
    static void tenThenOneMore(Activity a, int layout) {
        // The count in the toast is the total in the list, not the size of the page: 10, then 11
        // after one load more.
        waitForToast("找到10条房源");
        loadMore(a, layout);
        waitForToast("找到11条房源");
        loadMore(a, layout);
        waitForToast("没有更多房源了");
    }

    /** The names the list rows show. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter check makes an unloaded list give an empty result; getView builds every row,
        // so rows off screen are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.house_list_name)).getText().toString());
        }
        return out;
    }

    static String unique(String prefix) {
        // nanoTime keeps names apart, so a search finds only this test's houses.
        return prefix + System.nanoTime();
    }

    /** Publishes a second-hand house as an agent's form does (status 1, listed at once). */
    static void publishUsed(String name, String more) {
        // These values fall inside the filters the used-house test picks: 淇滨区, a price of 25
        // inside 20-30万, a real area of 95 inside 90-110m², and 三室; more appends further fields.
        String reply = HttpUtils.postText(ApiConfig.addSecondHouseUrl, "uid=0&name=" + name
                + "&total_price=25&housetype=三室二厅&build_area=120&real_area=95&shr_area=淇滨区" + more);
        // The reply is the assertion message, so a refusal shows the server's answer.
        assertTrue(reply, reply.contains("\"status\":200"));
    }

    @Test
    public void newHousesByAreaPriceSizeTypeKeywordAndPage() {
        // Cell 0 of the home grid opens the new houses.
        HomeNewHouseActivity a = open(HomeNewHouseActivity.class, fromHomeGrid(0));
        ListView list = a.findViewById(R.id.house_listview);
        waitForToast("找到5条房源");
        // The five seed new houses, in the order the server lists them.
        assertEquals(Arrays.asList("锦绣华庭", "碧水蓝湾", "御景湾", "金色港湾", "翰林府"), rows(list));
        a.findViewById(R.id.search_city).performClick();
        shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("city", "郑州市"));
        ShadowToast.reset();
        waitForToast("找到5条房源");
        // Each filter narrows on top of the ones before, and only 锦绣华庭 passes all four.
        choose(a, R.id.option_one_btn, "金水区");
        waitForToast("找到1条房源");
        choose(a, R.id.option_two_btn, "10000以上");
        waitForToast("找到1条房源");
        choose(a, R.id.option_three_btn, "130-150m²");
        waitForToast("找到1条房源");
        choose(a, R.id.option_four_btn, "四室两厅两卫");
        waitForToast("找到1条房源");
        assertEquals(Arrays.asList("锦绣华庭"), rows(list));
        // The buttons show the chosen options, and the city and area show together as [郑州-金水区].
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("郑州市", "金水区", "10000以上",
                "130-150m²", "四室两厅两卫", "[郑州-金水区]")));
        // The search keeps the four filters, which 碧水蓝湾 fails, so nothing is found.
        search(a, "碧水");
        waitForToast("没有更多房源了");
        // An empty result swaps the list for the none text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.none_text).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // After this pull to refresh, all five houses come back.
        drag(a.findViewById(R.id.refreshLayout_newhouse), 300);
        waitForToast("找到5条房源");
        loadMore(a, R.id.refreshLayout_newhouse);
        // Five houses fit on one page, so loading more finds nothing and the count stays at 5.
        waitForToast("没有更多房源了");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent detail = next(a);
        assertEquals(ContentNewHouseActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is 碧水蓝湾, and the detail screen receives its whole bean in the list extra.
        assertEquals("碧水蓝湾", ((NewHouseBean.DataBean) detail.getSerializableExtra("list")).getName());
    }

    @Test
    public void searchingWithNothingFocusedStillSearches() {
        HomeNewHouseActivity a = open(HomeNewHouseActivity.class, fromHomeGrid(0));
        waitForToast("找到5条房源");
        ((EditText) a.findViewById(R.id.search_editText)).setText("碧水");
        a.findViewById(R.id.search_image).performClick();
        waitForToast("找到1条房源");
        assertEquals(Arrays.asList("碧水蓝湾"), rows(a.findViewById(R.id.house_listview)));
    }

    @Test
    public void usedHousesFilterAndPageThroughWhatAgentsPublished() throws Exception {
        String name = unique("二手");
        // Eleven houses, one more than a page of ten.
        for (int i = 0; i < 11; i++) {
            publishUsed(name + "-" + i, "");
        }
        HomeUsedHouseActivity a = open(HomeUsedHouseActivity.class, fromHomeGrid(1));
        ListView list = a.findViewById(R.id.house_listview);
        waitUntil("first page", () -> list.getAdapter() != null);
        // Searching the unique name keeps other runs' houses out of the count.
        search(a, name);
        tenThenOneMore(a, R.id.refreshLayout_usedhouse);
        assertEquals(11, rows(list).size());
        assertTrue(rows(list).contains(name + "-10"));
        choose(a, R.id.option_one_btn, "淇滨区");
        // Each filter reloads from the first page, which shows 10 of the 11.
        waitForToast("找到10条房源");
        choose(a, R.id.option_two_btn, "20-30万");
        waitForToast("找到10条房源");
        choose(a, R.id.option_three_btn, "90-110m²");
        waitForToast("找到10条房源");
        choose(a, R.id.option_four_btn, "四室");
        // No published house is 四室, so nothing is found.
        waitForToast("没有更多房源了");
        assertEquals(View.VISIBLE, a.findViewById(R.id.none_text).getVisibility());
        choose(a, R.id.option_four_btn, "三室");
        waitForToast("找到10条房源");
        drag(a.findViewById(R.id.refreshLayout_usedhouse), 300);
        // The pull to refresh reloads a first page of 10.
        waitForToast("找到10条房源");
        list.performItemClick(null, 0, 0);
        Intent detail = next(a);
        assertEquals(ContentUsedHouseActivity.class.getName(), detail.getComponent().getClassName());
        // The used-house detail screen receives the house as a JSON string in list, unlike the
        // bean that the new-house detail gets.
        assertEquals(name + "-0", new JSONObject(detail.getStringExtra("list")).getString("name"));
    }

    @Test
    public void rentalsFilterByAreaRentFixtureAndType() throws Exception {
        String name = unique("租房");
        String reply = HttpUtils.postText(ApiConfig.addRentingUrl, "uid=0&name=" + name
                + "&rent=1800&fixture=精装修&housetype=二室一厅&buildarea=80&area=淇滨区");
        // The data field of the add reply is the new rental's id, which is then sent to
        // pushRentingUrl before the list opens.
        String id = new JSONObject(reply).getString("data");
        HttpUtils.postText(ApiConfig.pushRentingUrl, "uid=0&id=" + id);
        HomeRentingHouseActivity a = open(HomeRentingHouseActivity.class, fromHomeGrid(2));
        ListView list = a.findViewById(R.id.house_listview);
        waitUntil("first page", () -> list.getAdapter() != null);
        search(a, name);
        waitForToast("找到1条房源");
        choose(a, R.id.option_one_btn, "淇滨区");
        waitForToast("找到1条房源");
        // A rent of 1800 falls inside 1500-2000.
        choose(a, R.id.option_two_btn, "1500-2000");
        waitForToast("找到1条房源");
        choose(a, R.id.option_three_btn, "精装修");
        waitForToast("找到1条房源");
        choose(a, R.id.option_four_btn, "三室");
        waitForToast("没有更多房源了");
        assertEquals(View.VISIBLE, a.findViewById(R.id.none_text).getVisibility());
        choose(a, R.id.option_four_btn, "二室");
        waitForToast("找到1条房源");
        // The rental screen uses the same refreshLayout_usedhouse id as the used-house screen.
        loadMore(a, R.id.refreshLayout_usedhouse);
        waitForToast("没有更多房源了");
        assertEquals(Arrays.asList(name), rows(list));
        list.performItemClick(null, 0, 0);
        Intent detail = next(a);
        assertEquals(ContentRentingHouseActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, new JSONObject(detail.getStringExtra("list")).getString("id"));
    }

    @Test
    public void usedHousesOfThePickedCity() {
        String name = unique("珠海二手");
        // shr_city puts both houses in 珠海市, and they are listed in the order they were published.
        publishUsed(name + "-0", "&shr_city=珠海市");
        publishUsed(name + "-1", "&shr_city=珠海市");
        HomeUsedHouseActivity a = open(HomeUsedHouseActivity.class, fromHomeGrid(1));
        pickCity(a, "珠海市");
        waitForToast("找到2条房源");
        assertEquals(Arrays.asList(name + "-0", name + "-1"), rows(a.findViewById(R.id.house_listview)));
    }

    @Test
    public void rentalsOfThePickedCityPageByTen() throws Exception {
        String name = unique("珠海租房");
        for (int i = 0; i < 11; i++) {
            // Rentals take the city as city rather than shr_city.
            String reply = HttpUtils.postText(ApiConfig.addRentingUrl, "uid=0&name=" + name + "-" + i + "&rent=1800&city=珠海市");
            HttpUtils.postText(ApiConfig.pushRentingUrl, "uid=0&id=" + new JSONObject(reply).getString("data"));
        }
        HomeRentingHouseActivity a = open(HomeRentingHouseActivity.class, fromHomeGrid(2));
        ListView list = a.findViewById(R.id.house_listview);
        pickCity(a, "珠海市");
        tenThenOneMore(a, R.id.refreshLayout_usedhouse);
        assertEquals(11, rows(list).size());
        // Every row belongs to this test.
        assertTrue(rows(list).stream().allMatch(row -> row.startsWith(name)));
    }

    @Test
    public void aBannerListThatFailedLoadsItsFirstPageOnTheNextPull() {
        // Saved so the real proxy port can be restored once the failure is seen, letting the pull
        // below reach the server.
        String stub = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there, so the request fails
        HomeNewHouseFixedActivity a = open(HomeNewHouseFixedActivity.class, new Intent().putExtra("name", "锦绣华庭"));
        try {
            // pageNo back at 0 shows the failed first page was given back, so the next pull asks
            // for the first page again.
            waitUntil("the failed page given back", () -> (int) ReflectionHelpers.getField(a, "pageNo") == 0);
        } finally {
            System.setProperty("http.proxyPort", stub);
        }
        ListView list = a.findViewById(R.id.house_listview);
        // A pull down on the list itself.
        drag(list, 300);
        waitUntil("the first page", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("锦绣华庭"), rows(list));
    }

    @Test
    public void bannerOpensTheNewHousesOfItsName() {
        MainActivity main = home();
        ViewPager banner = main.findViewById(R.id.image_banner_top);
        waitUntil("banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        // A tap on the banner.
        drag(banner, 0);
        Intent intent = next(main);
        assertEquals("锦绣华庭", intent.getStringExtra("name"));
        HomeNewHouseFixedActivity a = open(HomeNewHouseFixedActivity.class, intent);
        ListView list = a.findViewById(R.id.house_listview);
        waitUntil("list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("锦绣华庭"), rows(list));
        drag(list, 300);
        // The banner's list ends with a toast text of its own.
        waitForToast("没有更多数据了.");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("锦绣华庭", ((NewHouseBean.DataBean) next(a).getSerializableExtra("list")).getName());
    }

    @Test
    public void usedHouseGalleryOpensTheViewerWithNumbersAndCategories() {
        String name = unique("看图");
        // Two thumbnails joined by ## plus one picclass3 picture make three pictures in the
        // viewer.
        publishUsed(name, "&thumb_url=/Uploads/seed/a1.png##/Uploads/seed/a2.png&picclass3=/Uploads/seed/a3.png");
        HomeUsedHouseActivity list = open(HomeUsedHouseActivity.class, fromHomeGrid(1));
        waitUntil("first page", () -> ((ListView) list.findViewById(R.id.house_listview)).getAdapter() != null);
        search(list, name);
        waitForToast("找到1条房源");
        ((ListView) list.findViewById(R.id.house_listview)).performItemClick(null, 0, 0);
        ContentUsedHouseActivity a = open(ContentUsedHouseActivity.class, next(list));
        ViewPager gallery = a.findViewById(R.id.content_ownhouse_grid);
        waitUntil("gallery", () -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
        drag(gallery, 0);
        ImagePagerActivity viewer = open(ImagePagerActivity.class, next(a));
        View screen = viewer.getWindow().getDecorView();
        // The viewer shows the position, the picture's category and a save button.
        assertEquals(Arrays.asList("1/3", "鸟瞰图", "保存"), texts(screen));
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewPager) root.getChildAt(0)).setCurrentItem(2);
        assertEquals(Arrays.asList("3/3", "户型图", "保存"), texts(screen));
    }

    @Test
    public void choosingAllDropsTheFilterAndRestoresTheMenuLabel() {
        HomeNewHouseActivity a = open(HomeNewHouseActivity.class, fromHomeGrid(0));
        ListView list = a.findViewById(R.id.house_listview);
        waitForToast("找到5条房源");
        choose(a, R.id.option_two_btn, "4000以下");
        waitForToast("找到1条房源");
        assertEquals(Arrays.asList("翰林府"), rows(list));
        // 全部 drops the price filter, and all five houses show again.
        choose(a, R.id.option_two_btn, "全部");
        waitForToast("找到5条房源");
        choose(a, R.id.option_one_btn, "淇滨区");
        waitForToast("没有更多房源了");
        choose(a, R.id.option_one_btn, "全部");
        waitForToast("找到5条房源");
        assertEquals(View.GONE, a.findViewById(R.id.none_text).getVisibility());
        // Dropping a filter puts the button's own label back.
        assertEquals("区域", ((TextView) a.findViewById(R.id.option_one_btn)).getText().toString());
        assertEquals("价格", ((TextView) a.findViewById(R.id.option_two_btn)).getText().toString());
    }

    @Test
    public void aBannerNameWithoutHousesShowsTheNoneView() {
        // A unique name that no house has.
        HomeNewHouseFixedActivity a = open(HomeNewHouseFixedActivity.class,
                new Intent().putExtra("name", unique("无此楼盘")));
        waitForToast("没有更多数据了.");
        assertEquals(View.GONE, a.findViewById(R.id.house_listview).getVisibility());
        assertTrue(texts(a.getWindow().getDecorView()).contains("暂无数据"));
    }
}
