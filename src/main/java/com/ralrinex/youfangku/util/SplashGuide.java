/*
 * One shared instance lays an ImageView across the activity's decor view, so it covers the whole
 * window, and steps through the given drawables on each tap. index and guideView are reset by each
 * show; dismiss detaches the view.
 */
package com.ralrinex.youfangku.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * First-run guide: full-screen pictures laid over the activity's window. A tap shows the next one;
 * a tap on the last removes the guide.
 */
public class SplashGuide {

    private static final SplashGuide instance = new SplashGuide();
    private ImageView guideView;
    private int index;

    public static SplashGuide getInstance() {
        return instance;
    }

    public void show(Activity activity, final List<Integer> drawableIds) {
        index = 0;
        guideView = new ImageView(activity);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        // drawableIds must hold at least one id, or get(0) throws.
        guideView.setImageResource(drawableIds.get(0));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three ids, taps one and two show the second and third picture; tap three
                // makes index 3 and removes the guide.
                index++;
                if (index < drawableIds.size()) {
                    guideView.setImageResource(drawableIds.get(index));
                } else {
                    dismiss();
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (guideView != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            // Clearing the field makes a second dismiss do nothing.
            guideView = null;
        }
    }
}
