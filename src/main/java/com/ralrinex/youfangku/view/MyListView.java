package com.ralrinex.youfangku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that calls OnRefreshListener.onRefresh when it is pulled down at its top. It adds no
 * header row, so item positions stay the data indexes, and it keeps no "refreshing" state: the
 * callers load the next page on every pull.
 */
public class MyListView extends ListView {

    private OnRefreshListener listener;
    private float downY = -1;
    private final float pullDistance;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && isAtTop())
                    downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && isAtTop() && ev.getY() - downY > pullDistance && listener != null)
                    listener.onRefresh();
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
