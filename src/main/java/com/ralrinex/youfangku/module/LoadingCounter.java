/*
 * Reference-counted loading indicator added straight to the window manager and shared by the whole
 * process through static fields. Each show should be matched by a hide; the view appears on the
 * first show and goes away only when the count drops to zero.
 */
package com.ralrinex.youfangku.module;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralrinex.youfangku.R;

public class LoadingCounter {
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static View loadingView;
    private static int showCount = 0;

    private static void createView(Context context) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    public static void show(Context context) {
        try {
            // Only the first show adds the view, and the count restarts there so leftover extra
            // hides cannot delay removal. Example: show, show, hide leaves count 1 and the view
            // up; one more hide brings it to 0 and removes it.
            if (windowManager == null){
                createView(context);
                windowManager.addView(loadingView, layoutParams);
                showCount = 0;
            }
            showCount++;
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing windowManager lets the next show try to add the view again.
            windowManager = null;
        }
    }

    public static void hide() {
        try {
            showCount--;
            if (null != windowManager && showCount <= 0) {
                windowManager.removeView(loadingView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
