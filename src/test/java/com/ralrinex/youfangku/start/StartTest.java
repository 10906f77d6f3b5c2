/*
 * Robolectric checks of MainActivity. The first test opens it through the shared open helper and
 * waits for the home tab. It then switches tabs on the bottom radio bar and reads the next started
 * intent to see which screen each bar item launches. The second test builds the activity twice
 * with window focus, to follow the image guide through its two pictures and see it stay gone on
 * the second build. It then presses back twice and checks the toast, the refused System.exit and
 * finishing; the security manager it installs is removed in a finally block, so later tests run
 * without it.
 */
package com.ralrinex.youfangku.start;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.home.HomeNewHouseActivity;
import com.ralrinex.youfangku.activity.home.HomeUsedHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, its bottom bar, the first-run guide and the double back to leave. */
public class StartTest extends AppTestBase {

    @Test
    public void bottomBarSwitchesTabsAndOpensTheListsAndTheForm() {
        MainActivity main = open(MainActivity.class, null);
        waitUntil("the home tab", () -> main.findViewById(R.id.list_info) != null);
        assertNull("no update dialog", ShadowDialog.getLatestDialog());

        main.findViewById(R.id.radio_user).performClick();
        waitUntil("the user centre", () -> texts(main.findViewById(R.id.fl_content)).contains("登陆/注册"));
        main.findViewById(R.id.radio_home).performClick();
        // Waiting for child rows, and not only for the list view, means the home list has been
        // filled before the next tap.
        waitUntil("the home tab again", () -> main.findViewById(R.id.list_info) != null
                && ((ListView) main.findViewById(R.id.list_info)).getChildCount() > 0);

        main.findViewById(R.id.radio_release).performClick();
        // next hands out the started intents in order, so each assertion reads the intent of the
        // click just before it.
        assertEquals(SupermarketSendActivity.class.getName(), next(main).getComponent().getClassName());
        // The bar's own "more" and "used", not the home tab's "more" found first by id.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.main_radio).getParent();
        // Children 1 and 2 of the bar's parent are taken by position, so reordering that layout
        // changes which items are clicked.
        root.getChildAt(1).performClick();
        assertEquals(HomeNewHouseActivity.class.getName(), next(main).getComponent().getClassName());
        root.getChildAt(2).performClick();
        assertEquals(HomeUsedHouseActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void guideShowsOnlyOnceAndBackTwiceLeaves() {
        // Built directly, not through open, with window focus given before the guide is taken as
        // the decor view's last child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        ImageView guide = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(R.drawable.guide1, shadowOf(guide.getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertEquals(R.drawable.guide2, shadowOf(guide.getDrawable()).getCreatedFromResId());
        guide.performClick();
        // The second tap detaches the guide from the decor view instead of showing a third
        // picture.
        assertTrue(guide.getParent() == null);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        // A second instance within the same test gets no guide, so whatever marks the guide as
        // seen outlives the first instance.
        assertEquals(1, decor2.getChildCount());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast and leaves the activity running.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出安家宝", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
        // System.exit would end the test JVM: the exit is caught here instead.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is refused.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so the catch can check that the exit code was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // fail throws an AssertionError, which is not caught below, so the test fails if the
            // second back never reaches System.exit.
            fail("the second back within 2 s exits");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The exception stops the activity's code at System.exit, so finishing being true shows
        // that finish ran before the exit call.
        assertTrue(again.isFinishing());
    }
}
