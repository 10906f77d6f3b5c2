/*
 * Starts home screens that no other screen launches, checks that the recommendation screen lists
 * what the recommendation endpoint returns, and checks that it survives failed and empty replies.
 * The failure test starts a local HTTP server, answering each request with a chosen status and no
 * body, and points the http.proxyPort property at it. It then waits for the screen's fetch thread
 * and the main looper before checking that no list was set and no thread threw.
 */
package com.ralrinex.youfangku.owner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.HomeExhibitionActivity;
import com.ralrinex.youfangku.activity.home.HomeFindRoomActivity;
import com.ralrinex.youfangku.activity.home.HomeMapFindRoomActivity;
import com.ralrinex.youfangku.activity.home.HomeOwnerUserActivity;
import com.ralrinex.youfangku.activity.home.HomeRecommendActivity;
import com.ralrinex.youfangku.activity.home.HomeReleaseActivity;
import com.ralrinex.youfangku.activity.home.HomeSellHouseActivity;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens nothing in the app opens: they start, and the "推荐" one lists the server's houses. */
public class HomeOrphansTest extends AppTestBase {

    @Test
    public void emptyHomeScreensStart() {
        // Each screen only has to open without finishing; its class name labels a failing case.
        for (Class<? extends Activity> type : Arrays.asList(HomeExhibitionActivity.class, HomeFindRoomActivity.class,
                HomeMapFindRoomActivity.class, HomeOwnerUserActivity.class, HomeReleaseActivity.class,
                HomeSellHouseActivity.class)) {
            assertFalse(type.getSimpleName(), open(type, null).isFinishing());
        }
    }

    @Test
    public void recommendScreenListsTheServersHouses() {
        // The expected list is fetched directly from the recommendation endpoint, so the count
        // compares against whatever the server holds now.
        NewHouseBean served = new Gson().fromJson(HttpUtils.sendGet(ApiConfig.recommendHouseUrl), NewHouseBean.class);
        HomeRecommendActivity a = open(HomeRecommendActivity.class, null);
        ListView list = a.findViewById(R.id.house_listview);
        // Waits for both the adapter and its first laid-out cells, because the list fills after a
        // fetch.
        waitUntil("the list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(served.getData().size(), list.getAdapter().getCount());
        // The title, a city label and the first house's name must all be among the texts under the
        // content view.
        assertTrue(texts(a.findViewById(android.R.id.content)).containsAll(Arrays.asList("推荐", "鹤壁市",
                served.getData().get(0).getName())));
    }

    @Test
    public void recommendScreenOutlivesAFailedOrEmptyReply() throws Exception {
        // Exceptions thrown on any thread are collected here instead of being lost; the old
        // handler is put back in finally.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, ex) -> crashes.add(ex));
        // A one-element array lets the handler lambda read the status the loop sets.
        int[] code = {500};
        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of -1 sends headers with no body, so 500 is a failure and 200 an empty
            // reply.
            ex.sendResponseHeaders(code[0], -1);
            ex.close();
        });
        http.start();
        String stub = System.getProperty("http.proxyPort");
        // The old proxy port is kept and restored in finally, together with stopping the server.
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        try {
            // Neither the failed 500 reply nor the empty 200 reply may produce a list.
            for (int c : new int[]{500, 200}) {
                code[0] = c;
                HomeRecommendActivity a = open(HomeRecommendActivity.class, null);
                // Reaches the screen's private fetch thread by reflection and waits up to 15
                // seconds for it, then idles the main looper so anything it posted runs before the
                // check.
                Field houses = HomeRecommendActivity.class.getDeclaredField("houseThread");
                houses.setAccessible(true);
                ((Thread) houses.get(a)).join(15000);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(((ListView) a.findViewById(R.id.house_listview)).getAdapter());
            }
            // No thread may have thrown during either reply.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            System.setProperty("http.proxyPort", stub);
            http.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
