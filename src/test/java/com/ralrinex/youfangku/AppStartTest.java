/*
 * Launches MainActivity, runs the main looper until its recommended list has an adapter and rows,
 * prints the visible texts, and checks that the latest toast states the list's row count.
 */
package com.ralrinex.youfangku;

import android.widget.ListView;

import com.ralrinex.youfangku.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The README's start: the back-end stand-in up, MainActivity launched, its screen's texts printed. */
public class AppStartTest extends AppTestBase {
    @Test
    public void startsOnTheHomeTabWithTheRecommendedList() {
        MainActivity main = open(MainActivity.class, null);
        ListView list = main.findViewById(R.id.list_info);
        waitUntil("the recommended list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        System.out.println("MainActivity shows: " + texts(main.getWindow().getDecorView()));
        // With 12 rows the expected toast is "找到12条房源".
        assertEquals("找到" + list.getAdapter().getCount() + "条房源", ShadowToast.getTextOfLatestToast());
    }
}
