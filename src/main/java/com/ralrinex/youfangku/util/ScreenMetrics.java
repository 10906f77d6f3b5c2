/*
 * Keeps the screen width and height in pixels in one lazily made instance, read from the display
 * metrics of the context AppUtils.init stored, so init must run before the first getInstance.
 */
package com.ralrinex.youfangku.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the application's display metrics.
 */
public class ScreenMetrics {

    private static ScreenMetrics instance;
    private int screenWidth;
    private int screenHeight;

    public static ScreenMetrics getInstance() {
        if (instance == null) {
            instance = new ScreenMetrics();
            instance.updateMetrics();
        }
        return instance;
    }

    /**
     * Reads the size again, e.g. after a rotation.
     */
    public void updateMetrics() {
        DisplayMetrics metrics = AppUtils.context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
