/*
 * A ScrollView that forwards each over-scroll event to one registered listener, passing whether
 * the vertical scroll was clamped at its limit.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PageListScrollView extends ScrollView {
    private OnScrollToBottomListener scrollListener;

    public PageListScrollView(Context context) {
        super(context);
    }

    public PageListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // An over-scroll at scrollY 0 is skipped, so the listener is called only when the view is
        // scrolled away from the top, such as at the bottom edge.
        if (scrollY != 0 && null != scrollListener) {
            scrollListener.onScrollToBottom(clampedY);
        }
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean clampedY);
    }
}
