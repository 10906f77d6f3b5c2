/*
 * Checks two parts directly, outside any screen: LoadingCounter's overlay, counted through
 * Robolectric's window manager shadow, and PageListScrollView's bottom listener, driven by calling
 * the protected overScrollBy from inside an anonymous subclass.
 */
package com.ralrinex.youfangku.owner;

import android.content.Context;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.activity.home.PageListScrollView;
import com.ralrinex.youfangku.module.LoadingCounter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** LoadingCounter and PageListScrollView, the parts that no screen uses. */
public class OrphanPartsTest extends AppTestBase {

    /**
     * Counts views added to the window manager, which includes the loading overlay while it is
     * shown.
     */
    private static int overlays(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().size();
    }

    @Test
    public void loadingCounterStaysUntilTheLastHide() {
        Context context = RuntimeEnvironment.getApplication();
        // Two shows add one overlay; each hide undoes one show, so the overlay goes only at the
        // second hide.
        LoadingCounter.show(context);
        LoadingCounter.show(context);
        assertEquals(1, overlays(context));
        LoadingCounter.hide();
        assertEquals(1, overlays(context));
        LoadingCounter.hide();
        assertEquals(0, overlays(context));
    }

    @Test
    public void scrollViewTellsOnlyOverScrollsAwayFromTheTop() {
        List<Boolean> calls = new ArrayList<>();
        new PageListScrollView(RuntimeEnvironment.getApplication()) {
            {
                // Records each value passed to the listener.
                setOnScrollToBottomListener(calls::add);
                // As a drag past either edge of content 100 px taller than the view.
                overScrollBy(0, -50, 0, 0, 0, 100, 0, 0, true);
                // A negative deltaY goes past the top, which must not be reported.
                assertEquals(0, calls.size());
                // 150 down against a range of 100 goes past the bottom and must be reported.
                overScrollBy(0, 150, 0, 0, 0, 100, 0, 0, true);
            }
        };
        // Only the bottom over-scroll reached the listener, once, with true.
        assertEquals(List.of(true), calls);
    }
}
