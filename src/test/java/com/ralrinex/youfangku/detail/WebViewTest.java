/*
 * Opens the first condo tour row and checks that its page loads in a WebView with JavaScript on.
 * It then pushes two entries onto the shadow WebView history to check the back key. The first back
 * press steps back to the tour URL and keeps the screen open. The second press has no history
 * left, so the screen finishes.
 */
package com.ralrinex.youfangku.detail;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.module.CondoTour.CondoTourActivity;
import com.ralrinex.youfangku.module.CondoTour.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends DetailBase {

    /**
     * A full back press is a down event followed by an up event, both sent through the activity.
     */
    static void back(WebViewActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tourRowOpensItsPageAndBackWalksTheHistory() {
        CondoTourActivity tours = open(CondoTourActivity.class, null);
        ListView rows = tours.findViewById(R.id.condotour_listview);
        // The tour list arrives later than the screen opens, so the test waits until the adapter
        // has at least one row.
        waitUntil("the tours", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The row view is built straight from the adapter and clicked, so the row's own click
        // listener starts the page.
        rows.getAdapter().getView(0, null, rows).performClick();
        WebViewActivity page = open(WebViewActivity.class, next(tours));
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        String url = "http://www.house-portal.example/Uploads/seed/tour1.png";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The history holds the tour URL, then a later page, so the first back lands on the tour
        // URL.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory("http://www.house-portal.example/next");
        back(page);
        assertEquals(url, web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }
}
