/*
 * A small replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from
 * the app's calls. A FrameLayout around the content view, with no header, footer or animation:
 * - autoRefresh(): state Refreshing, then onRefresh; with no refresh listener yet, onRefresh fires
 *   when setOnRefreshListener is called.
 * - Pull down by PULL_THRESHOLD px or more (then release) where nothing under the finger can
 *   scroll up: a refresh as autoRefresh(). Pull up likewise where nothing can scroll down: state
 *   Loading, then onLoadMore (only with a load-more listener and not after
 *   finishLoadMoreWithNoMoreData, until the next refresh starts).
 * - finishRefresh / finishLoadMore / finishLoadMoreWithNoMoreData: back to None.
 * A gesture that starts while the state is not None is ignored.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Distance in px, from the down point to the release point, that starts a refresh or load. */
    public static final int PULL_THRESHOLD = 60;

    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshPending;
    private boolean noMoreData;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking; // the gesture started while the state was None
    private int pull;         // 0 undecided, 1 pulling down (refresh), -1 pulling up (load more)

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        if (listener != null && refreshPending && state == RefreshState.Refreshing) {
            refreshPending = false;
            listener.onRefresh(this);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Here the refresh runs at once and always returns true, even while refreshing or loading.
        // The library animates its header before calling onRefresh and returns false when the
        // state is not None.
        state = RefreshState.Refreshing;
        noMoreData = false;
        if (refreshListener == null) {
            refreshPending = true;
        } else {
            refreshPending = false;
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The state goes back to None at once. The library first finishes its header animation.
        state = RefreshState.None;
        refreshPending = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        state = RefreshState.None;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        state = RefreshState.None;
        noMoreData = true;
        return this;
    }

    private void loadMore() {
        state = RefreshState.Loading;
        loadMoreListener.onLoadMore(this);
    }

    // Touch: the parent sees every move first, so it takes the drag from a list child here.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return pull != 0 || decide(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    decide(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull == 0) {
                    decide(ev);
                }
                float dy = ev.getY() - downY;
                if (tracking && state == RefreshState.None) {
                    if (pull == 1 && dy >= PULL_THRESHOLD) {
                        autoRefresh();
                    } else if (pull == -1 && -dy >= PULL_THRESHOLD) {
                        loadMore();
                    }
                }
                tracking = false;
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                pull = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void begin(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        pull = 0;
        tracking = state == RefreshState.None;
    }

    /** Decides whether this gesture is a pull of ours; true when it is. */
    private boolean decide(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && !canScroll(-1)) {
            pull = 1;
        } else if (dy < 0 && !noMoreData && loadMoreListener != null && !canScroll(1)) {
            pull = -1;
        } else {
            tracking = false; // the content scrolls that way (or nothing to load): leave it
            return false;
        }
        return true;
    }

    /** Whether the content, or any view under the down point, can scroll that way. */
    private boolean canScroll(int direction) {
        if (getChildCount() == 0) {
            return false;
        }
        return getChildAt(0).canScrollVertically(direction)
                || canScrollUnder(this, downX, downY, direction);
    }

    private static boolean canScrollUnder(ViewGroup parent, float x, float y, int direction) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            float cx = x + parent.getScrollX() - child.getLeft();
            float cy = y + parent.getScrollY() - child.getTop();
            if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0
                    || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            if (child instanceof ViewGroup
                    && canScrollUnder((ViewGroup) child, cx, cy, direction)) {
                return true;
            }
        }
        return false;
    }
}
