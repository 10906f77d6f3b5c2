/*
 * Passes each scroll position change of a ScrollView, as new and old offsets, to one optional
 * listener set through setOnScrollChanged.
 */
package com.ralrinex.youfangku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to a listener.
 */
public class MyScrollView extends ScrollView {

    private OnScrollChangedListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after super, so the view's own scroll handling has run; with no
        // listener nothing is reported.
        if (listener != null)
            listener.onScrolled(l, t, oldl, oldt);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int scrollX, int scrollY, int oldX, int oldY);
    }
}
