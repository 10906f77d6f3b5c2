/*
 * Drives the hub's add screen, a list of projects with tick boxes, through ticking and submitting,
 * submitting with nothing ticked, and pulling for another page. Each test starts from a fresh user
 * from newUser and reaches the screen through add(). It then checks toasts, whether the activity
 * finishes, and, after a submit, the user's agency list read back from the server.
 */
package com.ralrinex.youfangku.market;

import android.view.MotionEvent;
import android.widget.ListView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SupermarketAddTest extends MarketBase {

    /**
     * Goes from the hub to the add screen by its image, then waits for at least two rows, because
     * the tests tick rows 0 and 1 and read the adapter count.
     */
    static SupermarketAddActivity add() {
        SupermarketActivity hub = hub();
        SupermarketAddActivity add = tap(hub, hub.findViewById(R.id.supermarket_add_img), SupermarketAddActivity.class);
        ListView rows = add.findViewById(R.id.supermarket_add_listview);
        waitUntil("the projects", () -> rows.getChildCount() > 1);
        return add;
    }

    @Test
    public void ticksProjectsAndSubmitsThemAsMine() {
        newUser();
        SupermarketAddActivity add = add();
        ListView rows = add.findViewById(R.id.supermarket_add_listview);
        assertEquals(Arrays.asList("锦绣华庭", "[郑州 - 金水区]", "12800元/m²", "佣金:20000元"), texts(rows.getChildAt(0)));
        // Only the first two rows are ticked, so 御景湾, never ticked, must be missing from the
        // stored list afterwards.
        rows.getChildAt(0).findViewById(R.id.supermarket_add_check).performClick();
        rows.getChildAt(1).findViewById(R.id.supermarket_add_check).performClick();
        add.findViewById(R.id.supermarket_add_textview_btn).performClick();
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // Reads back what the server stored for this user's id as khid, so the check does not rest
        // on what the screen shows.
        String mine = stored(ApiConfig.getAgencyHouseUrl, "khid");
        assertTrue(mine.contains("锦绣华庭") && mine.contains("碧水蓝湾"));
        assertFalse(mine.contains("御景湾"));
    }

    @Test
    public void asksForATickAndTellsWhenNoPagesAreLeft() {
        newUser();
        SupermarketAddActivity add = add();
        ListView rows = add.findViewById(R.id.supermarket_add_listview);
        // Submitting with no tick must only warn; the final assert checks the screen stays open.
        add.findViewById(R.id.supermarket_add_textview_btn).performClick();
        waitForToast("请选择房源");
        int count = rows.getAdapter().getCount();
        // A drag from y=10 down to y=900 is a pull on the list; with no further page nothing is
        // added, so the count taken before must not change.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 900, 0));
        waitForToast("没有更多数据了.");
        assertEquals(count, rows.getAdapter().getCount());
        assertFalse(add.isFinishing());
    }

    @Test
    public void pullBeforeTheFirstPageArrivesKeepsTheFirstPage() {
        newUser();
        // The activity is only created, not started, so the first page has not arrived when the
        // pull is dispatched.
        ActivityController<SupermarketAddActivity> c = Robolectric.buildActivity(SupermarketAddActivity.class).create();
        ListView rows = c.get().findViewById(R.id.supermarket_add_listview);
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 900, 0));
        // Runs the rest of the lifecycle after the pull; the pull's empty reply must not wipe the
        // first page, which still has to show more than one row.
        c.start().postCreate(null).resume().visible();
        waitForToast("没有更多数据了.");
        waitUntil("the projects", () -> rows.getChildCount() > 1);
    }
}
