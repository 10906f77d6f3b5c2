// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.0.x): pulling down at the
// top of its child refreshes, pulling up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final int pullDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean busy;       // a refresh or load-more runs until it is finished
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML child, so getChildAt(0) stays the content.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** A switch kept under its obfuscated name: no caller shows which setting it is, and it has no effect here. */
    public void a(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Calls the refresh listener at once. */
    public void autoRefresh() {
        start(true);
    }

    /** May be called from any thread. */
    public void finishRefresh() {
        mainHandler.post(this::finish);
    }

    /** May be called from any thread. */
    public void finishLoadMore() {
        mainHandler.post(this::finish);
    }

    private void finish() {
        busy = false;
        progressBar.setVisibility(GONE);
    }

    private void start(boolean refresh) {
        busy = true;
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | (refresh ? Gravity.TOP : Gravity.BOTTOM);
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(VISIBLE);
        if (refresh) {
            refreshListener.onRefresh(this);
        } else {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    // Starts a refresh (finger moved down while the content is at its top) or a load-more (moved up
    // while it is at its end); true once one has started, so the rest of the gesture stays here.
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || busy || getChildCount() == 0) {
            return false;
        }
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        if (dy > pullDistance && refreshListener != null && !canScroll(content, -1)) {
            start(true);
        } else if (dy < -pullDistance && loadMoreEnabled && loadMoreListener != null && !canScroll(content, 1)) {
            start(false);
        } else {
            return false;
        }
        return true;
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int k = 0; k < group.getChildCount(); k++) {
                if (canScroll(group.getChildAt(k), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
