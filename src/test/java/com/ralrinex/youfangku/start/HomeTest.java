/*
 * Exercises the home screen under Robolectric: the recommended list with pull-to-refresh and its
 * error toasts, the looping banner and what its taps open, the grid and button navigation with the
 * top bar that fades in, the city picker, and the loading overlay on a house's detail. Expected
 * data is first read from the same URLs the app calls, so the asserts follow whatever the server
 * holds. Fixed points the HTTP proxy port at a local server that holds each reply until its gate
 * opens, which lets a test force error replies or keep a load pending. One test instead swaps the
 * xUtils HttpManager for a proxy that fails every request with a timeout.
 */
package com.ralrinex.youfangku.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.CityListActivity;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.home.ContentUsedHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseFixedActivity;
import com.ralrinex.youfangku.activity.home.HomeRentingHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.adapter.LoopUrlViewPager;
import com.ralrinex.youfangku.citylist.CityComparator;
import com.ralrinex.youfangku.citylist.CityItem;
import com.ralrinex.youfangku.module.CondoTour.CondoTourActivity;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.x;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its banner, its buttons, the city picker, the loading overlay. */
public class HomeTest extends AppTestBase {

    private static MainActivity home() {
        MainActivity main = open(MainActivity.class, null);
        ListView list = main.findViewById(R.id.list_info);
        // Returns only once the recommended list has rows, so callers find it filled.
        waitUntil("the recommended list", () -> list.getChildCount() > 0);
        return main;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void touch(View v, int action, float x, float y) {
        // Both the down time and the event time are 0. The event goes straight to the view, so x
        // and y are in the view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void recommendedListRefreshesByPullAndARowOpensThatHouse() throws Exception {
        // Page 1 is fetched directly and used as the expected contents of the list.
        JSONArray houses = new JSONObject(HttpUtils.postText(ApiConfig.recommendSecondHouseUrl, "page_no=1"))
                .getJSONArray("data");
        MainActivity main = home();
        ListView list = main.findViewById(R.id.list_info);
        assertEquals(houses.length(), list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains(houses.getJSONObject(0).getString("name")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_layout).getVisibility());

        // Toasts recorded so far are cleared, so the wait below sees only the refresh's toast.
        ShadowToast.reset();
        View refresh = main.findViewById(R.id.refreshLayout_house);
        // A down and then a move 300 px lower pull the refresh layout.
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 400);
        // The toast counts the houses. A page of 10 gives "找到10条房源".
        waitForToast("找到" + houses.length() + "条房源");
        // The refresh replaces the rows rather than adding to them, so the count stays the same.
        assertEquals(houses.length(), list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        Intent detail = next(main);
        assertEquals(ContentUsedHouseActivity.class.getName(), target(detail));
        // The detail gets the whole house as JSON in the "list" extra, and its id is the one from
        // row 1.
        assertEquals(houses.getJSONObject(1).getString("id"), new JSONObject(detail.getStringExtra("list")).getString("id"));
    }

    /** A back end answering everything with one reply once the gate opens; the app's HTTP goes to it until closed. */
    private static class Fixed implements AutoCloseable {
        /**
         * Every handler blocks on this latch, so no reply leaves until the test or close counts it
         * down.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Port 0 lets the system pick a free port.
         */
        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        /**
         * The previous proxy port is kept so close can put it back.
         */
        final String stub = System.getProperty("http.proxyPort");

        Fixed(int code, String body) throws Exception {
            // A cached pool lets several requests wait on the gate at once, so one held request
            // does not stop the others from arriving.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", ex -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // The length is the byte count of the UTF-8 body, because each Chinese character
                // takes three bytes.
                ex.sendResponseHeaders(code, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            http.start();
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        }

        @Override
        public void close() {
            // The gate opens before stop, so any handler still waiting can send its reply. stop(0)
            // does not wait for exchanges to finish.
            gate.countDown();
            http.stop(0);
            System.setProperty("http.proxyPort", stub);
        }
    }

    @Test
    public void recommendedListTellsNoMoreNetworkErrorAndTimeOut() throws Exception {
        // A reply with HTTP 200 but status 403 in the body is reported as no more houses.
        try (Fixed none = new Fixed(200, "{\"status\":403,\"message\":\"没有更多数据了\"}")) {
            none.gate.countDown();
            open(MainActivity.class, null);
            waitForToast("没有更多房源了.");
        }
        // An HTTP 500 reply is reported as a network error.
        try (Fixed broken = new Fixed(500, "error")) {
            broken.gate.countDown();
            open(MainActivity.class, null);
            waitForToast("网络异常，请检查后重试");
        }
        HttpManager real = x.http();
        // The proxy treats the last argument of any HttpManager call as a CommonCallback. It
        // reports a SocketTimeoutException with isOnCallback set to false, then calls onFinished,
        // and it never sends a request.
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class[]{HttpManager.class}, (p, m, args) -> {
                    Callback.CommonCallback<?> callback = (Callback.CommonCallback<?>) args[args.length - 1];
                    callback.onError(new SocketTimeoutException(), false);
                    callback.onFinished();
                    return null;
                }));
        try {
            open(MainActivity.class, null);
            waitForToast("网络请求超时，请检查后重试");
        } finally {
            // The real manager is put back even if the toast wait fails, so the other tests do
            // real HTTP again.
            x.Ext.setHttpManager(real);
        }
    }

    @Test
    public void bannerAdvancesByItselfAndATapOpensThePageOfItsTitle() throws Exception {
        // The banner entries come from the same URL, and each one's "dianname" is the title
        // checked on a tap.
        JSONArray banners = new JSONObject(HttpUtils.postText(ApiConfig.turnDataUrl, "")).getJSONArray("data");
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.image_banner_top);
        waitUntil("the banner", () -> pager.getAdapter() != null);
        int first = pager.getCurrentItem();
        // views is the number of pages the adapter loops over.
        int views = ((LoopUrlViewPager) pager.getAdapter()).views.size();
        // The banner has to move on by itself before any tap.
        waitUntil("the banner to advance", () -> pager.getCurrentItem() > first);
        // A tap on 领取补贴 or 郑州看房团 leaves the slides stopped; one on a project starts a new slide task.
        for (int j = banners.length() - 1; j >= 0; j--) {
            // Reduces the pager position to a banner index. With 3 views and 3 banners, item 7
            // gives 7 % 3 % 3 = 1.
            while (pager.getCurrentItem() % views % banners.length() != j) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false); // a swipe on; jumps break the adapter
            }
            int item = pager.getCurrentItem();
            // Idling the main looper for one second lets the queued slide work run before the tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll(); // the frame a device draws: a slide under way ends
            touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
            // The up is 5 and 10 px from the down, a movement small enough to count as a tap.
            touch(pager, MotionEvent.ACTION_UP, 55, 60);
            String title = banners.getJSONObject(j).getString("dianname");
            Intent page = next(main);
            // The two named titles have their own screens, and any other title opens the project
            // page.
            Class<?> want = title.equals("领取补贴") ? SubsidyActivity.class
                    : title.equals("郑州看房团") ? CondoTourActivity.class : HomeNewHouseFixedActivity.class;
            assertEquals(title, want.getName(), target(page));
            // The tapped title is passed on in the "name" extra.
            assertEquals(title, page.getStringExtra("name"));
            if (want == HomeNewHouseFixedActivity.class) {
                waitUntil("the slides to go on after the tap", () -> pager.getCurrentItem() > item);
            }
        }
    }

    @Test
    public void anEmptyBannerListShowsNoSlides() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.image_banner_top);
        // Made on a thread of its own, so a banner list that never ends its loop fails here.
        List<LoopUrlViewPager> made = new ArrayList<>();
        // The adapter is built with empty lists.
        Thread maker = new Thread(() -> made.add(new LoopUrlViewPager(main, new ArrayList<>(), new ArrayList<>(), pager)));
        maker.setDaemon(true);
        maker.start();
        // join gives up after 10 seconds. The daemon flag keeps a thread that never returns from
        // blocking the JVM's exit.
        maker.join(10000);
        assertEquals("the adapter made", 1, made.size());
        pager.setAdapter(made.get(0));
        // With no banners the pager has no pages.
        assertEquals(0, pager.getAdapter().getCount());
        // A tap on the empty pager must not throw.
        touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pager, MotionEvent.ACTION_UP, 50, 50);
    }

    @Test
    public void touchesRightAfterLiftingKeepTheBannerGoing() {
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.image_banner_top);
        waitUntil("the banner", () -> pager.getAdapter() != null);
        // Twenty rapid down-and-up pairs, each with 250 px of sideways movement, stress the
        // banner's touch handling.
        for (int i = 0; i < 20; i++) {
            touch(pager, MotionEvent.ACTION_DOWN, 50, 50);
            touch(pager, MotionEvent.ACTION_UP, 300, 50);
        }
        int item = pager.getCurrentItem();
        // After the touches stop, the automatic slides must still advance.
        waitUntil("the slides to go on", () -> pager.getCurrentItem() > item);
    }

    @Test
    public void gridSearchMoreAndGifOpenTheirScreensAndTheTopBarFadesIn() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.grid_menu);
        assertEquals(Arrays.asList("新房", "二手房", "租房"), texts(grid));
        Class<?>[] targets = {HomeNewHouseActivity.class, HomeUsedHouseActivity.class, HomeRentingHouseActivity.class};
        for (int i = 0; i < 3; i++) {
            // The three grid cells open the new, used and renting house lists in that order.
            shadowOf(grid).performItemClick(i);
            assertEquals(targets[i].getName(), target(next(main)));
        }
        int[] buttons = {R.id.top_search_layout, R.id.more, R.id.more2};
        for (int id : buttons) {
            // The search bar and both more buttons open the used-house list. They are looked up
            // under fl_content.
            main.findViewById(R.id.fl_content).findViewById(id).performClick();
            assertEquals(HomeUsedHouseActivity.class.getName(), target(next(main)));
        }
        main.findViewById(R.id.gif).performClick();
        assertEquals(SupermarketActivity.class.getName(), target(next(main)));

        View top = main.findViewById(R.id.top_layout);
        View search = main.findViewById(R.id.top_search_layout);
        // bar is the search bar's starting offset, which is the scroll distance over which the
        // fade runs.
        int bar = (int) search.getY();
        assertEquals(0f, top.getAlpha(), 0.01);
        main.findViewById(R.id.scrollview).scrollTo(0, bar / 2);
        // Scrolling half of bar gives half alpha, and the search bar moves up by the amount
        // scrolled. With bar = 301, a scroll of 150 leaves alpha near 0.5 and y at 151.
        assertEquals(0.5f, top.getAlpha(), 0.02);
        assertEquals(bar - bar / 2, search.getY(), 0.5);
        // Scrolling past bar clamps the alpha at 1 and the search bar's y at 0.
        main.findViewById(R.id.scrollview).scrollTo(0, bar * 2);
        assertEquals(1f, top.getAlpha(), 0.01);
        assertEquals(0f, search.getY(), 0.01);
    }

    @Test
    public void cityPickerListsFiltersIndexesAndTheHomeKeepsTheChoice() {
        // The stored city is what the home label shows at start.
        PreferenceStore.putString("city", "洛阳市");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        TextView label = main.findViewById(R.id.top_search_city);
        assertEquals("洛阳市", label.getText().toString());
        label.performClick();
        // The picker is started for a result, and its intent is kept so the answer can be
        // delivered to it.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), target(asked.intent));

        CityListActivity picker = open(CityListActivity.class, asked.intent);
        ListView rows = picker.findViewById(R.id.country_lvcountry);
        // A row can show its letter header above the city name, so 9 texts come from the first 5
        // cities.
        assertEquals(Arrays.asList("B", "北京市", "保定市", "G", "广州市", "H", "鹤壁市", "L", "洛阳市"),
                texts(rows).subList(0, 9));
        // The full list holds 9 cities.
        assertEquals(9, rows.getCount());
        View side = picker.findViewById(R.id.sidrbar);
        // A touch at 18.5/27 of the side bar's height selects S. The list then jumps to row 5, the
        // first row under S.
        touch(side, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 18.5f / 27);
        assertEquals("S", ((TextView) picker.findViewById(R.id.dialog)).getText().toString());
        assertEquals(5, rows.getSelectedItemPosition());
        touch(side, MotionEvent.ACTION_UP, 5, side.getHeight() * 18.5f / 27);

        EditText filter = picker.findViewById(R.id.filter_edit);
        filter.setText("州");
        waitUntil("the filtered rows", () -> rows.getCount() == 2);
        // The filter matches part of a name, so 2 rows give 4 texts, counting their headers.
        assertEquals(Arrays.asList("G", "广州市", "Z", "郑州市"), texts(rows));
        filter.requestFocus();
        // With focus and text, the field shows a clear icon as its right drawable.
        assertNotNull("the clear icon", filter.getCompoundDrawables()[2]);
        // A touch 5 px inside the right padding edge lands on the clear icon and empties the
        // field.
        touch(filter, MotionEvent.ACTION_DOWN, filter.getWidth() - filter.getPaddingRight() - 5, 10);
        touch(filter, MotionEvent.ACTION_UP, filter.getWidth() - filter.getPaddingRight() - 5, 10);
        assertEquals("", filter.getText().toString());
        waitUntil("all rows again", () -> rows.getCount() == 9);
        // The filter also matches pinyin. Row 1 of the two rows that match "zh" is 珠海市.
        filter.setText("zh");
        waitUntil("the pinyin rows", () -> rows.getCount() == 2);
        shadowOf(rows).performItemClick(1);
        assertTrue(picker.isFinishing());
        // Picking a row finishes the picker with result code 1 and the city in the "city" extra.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("珠海市", shadowOf(picker).getResultIntent().getStringExtra("city"));

        shadowOf(main).receiveResult(asked.intent, 1, shadowOf(picker).getResultIntent());
        // The label is read again after a resume. A new home screen shows the same city, so the
        // choice is kept beyond the first activity.
        home.pause().resume();
        assertEquals("珠海市", label.getText().toString());
        MainActivity later = open(MainActivity.class, null);
        assertEquals("珠海市", ((TextView) later.findViewById(R.id.top_search_city)).getText().toString());
    }

    @Test
    public void citiesUnderTheSameMarkSortAsEqual() {
        for (String mark : new String[]{"#", "@", "B"}) {
            CityItem one = new CityItem();
            CityItem two = new CityItem();
            one.setIndexLetter(mark);
            two.setIndexLetter(mark);
            // Equal marks compare as 0 whether or not they are letters.
            assertEquals(mark, 0, new CityComparator().compare(one, two));
        }
    }

    private static boolean overlayShown(Activity a) {
        // The overlay is not in the activity's view tree, so the views the window manager holds
        // are searched for its text.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (texts(v).contains("加载中…")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadingOverlayShowsWhileTheHouseLoadsAndGoesAfter() throws Exception {
        MainActivity main = home();
        // The detail intent is taken before Fixed starts, so the list row comes from the real
        // server.
        shadowOf((ListView) main.findViewById(R.id.list_info)).performItemClick(0);
        Intent detail = next(main);
        try (Fixed slow = new Fixed(200, "{\"status\":404,\"message\":\"房源不存在\"}")) {
            ContentUsedHouseActivity house = open(ContentUsedHouseActivity.class, detail);
            // Fixed holds the reply, which keeps the house load pending while the overlay is
            // checked.
            waitUntil("the overlay", () -> overlayShown(house));
            // Opening the gate lets the 404 reply through. The overlay must then be removed even
            // though the load failed.
            slow.gate.countDown();
            waitUntil("the overlay to go", () -> !overlayShown(house));
        }
    }
}
