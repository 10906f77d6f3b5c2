package com.ralrinex.youfangku.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

abstract class ToolsBase extends AppTestBase {

    /** Taps the home banner of the seed's index (0 领取补贴, 1 郑州看房团) and returns the screen it asks for. */
    static Intent banner(int index) {
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.image_banner_top);
        waitUntil("the banner", () -> pager.getAdapter() != null);
        // pages repeat the three banners; step on as the auto scroll does (which may step too)
        while (true) {
            waitUntil("the page's layout", () -> true);
            if (pager.getCurrentItem() % 3 == index) {
                break;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        return next(main);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A phone number no other run used. */
    static String phone() {
        return "158" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Back opens the confirm dialog; its button "确定退出" (leave) or "不退出" is tapped. */
    static void back(Activity a, boolean leave) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("返回后\n您当前页面输入的信息将被清除\n您是否继续退出？",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(leave ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog to close", () -> !d.isShowing());
        assertEquals(leave, a.isFinishing());
    }
}
