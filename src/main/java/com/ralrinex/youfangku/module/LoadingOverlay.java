/*
 * Single loading indicator added straight to the window manager, kept in static fields shared
 * across the process. Calls are not counted: each show replaces any view already up, and one
 * dismiss removes it no matter how many shows came before.
 */
package com.ralrinex.youfangku.module;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralrinex.youfangku.R;

public class LoadingOverlay {
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static View loadingView;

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
            // Removing the previous view first means at most one indicator is attached, even if
            // show is called twice in a row.
            dismiss();
            createView(context);
            windowManager.addView(loadingView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            if (null != windowManager) {
                windowManager.removeView(loadingView);
                windowManager = null;
                loadingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
