// Stand-in for the TwinklingRefreshLayout library: a FrameLayout around a list where a pull down at the list's top refreshes and a pull up at its end loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * The pull is measured on the vertical drag: it is taken from the list once the drag passes the
 * touch slop in a direction the list cannot scroll any further, the content follows the finger
 * (damped), and a release past {@link #PULL_TRIGGER_DP} calls the listener: onRefresh(this) for a
 * pull down, onLoadMore(this) for a pull up. finishRefreshing() and finishLoadmore() end them;
 * until then no other pull starts. With auto load more on, the list coming to its end by
 * scrolling also calls onLoadMore(this), once per item count.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /** How far (dp) a pull must go before its release refreshes or loads more. */
    private static final float PULL_TRIGGER_DP = 60f;

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int touchSlop;
    private final float trigger;

    private RefreshListenerAdapter listener;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    private int pull = NONE;
    private int autoLoadedAtCount = -1;

    /** Looks, before each frame is drawn, whether the list has come to its end. */
    private final ViewTreeObserver.OnPreDrawListener scrollWatcher = () -> {
        onScrolled();
        return true;
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = PULL_TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Ends the refresh. */
    public void finishRefreshing() {
        refreshing = false;
    }

    /** Ends the loading of more. */
    public void finishLoadmore() {
        loadingMore = false;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    // ---- touch ---------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullOf(ev.getY() - downY);
                }
                return pull != NONE;
            default:
                pull = NONE;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                downY = ev.getY();
                pull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullOf(ev.getY() - downY);
                }
                if (pull != NONE) {
                    float dy = ev.getY() - downY;
                    // The content follows the finger by half, in the pull's direction only.
                    setContentOffset(pull == PULL_DOWN ? Math.max(0f, dy) / 2f : Math.min(0f, dy) / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float dy = ev.getY() - downY;
                int released = pull;
                pull = NONE;
                setContentOffset(0f);
                if (released == PULL_DOWN && dy >= trigger) {
                    startRefresh();
                } else if (released == PULL_UP && -dy >= trigger) {
                    startLoadMore();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                pull = NONE;
                setContentOffset(0f);
                return true;
            default:
                return true;
        }
    }

    /** The pull that a drag of dy starts, or NONE while it is within the slop or the list can still scroll that way. */
    private int pullOf(float dy) {
        if (Math.abs(dy) <= touchSlop || isBusy()) {
            return NONE;
        }
        View list = target();
        if (dy > 0 && (list == null || !list.canScrollVertically(-1))) {
            return PULL_DOWN;
        }
        if (dy < 0 && (list == null || !list.canScrollVertically(1))) {
            return PULL_UP;
        }
        return NONE;
    }

    private void setContentOffset(float offset) {
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setTranslationY(offset);
        }
    }

    // ---- auto load more ----------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private void onScrolled() {
        if (!autoLoadMore || isBusy() || pull != NONE) {
            return;
        }
        View list = target();
        if (!(list instanceof AbsListView)) {
            return;
        }
        int count = ((AbsListView) list).getCount();
        // Scrolled (it can go back up) to the end, and not already loaded more at this count.
        if (count != autoLoadedAtCount && list.canScrollVertically(-1) && !list.canScrollVertically(1)) {
            autoLoadedAtCount = count;
            startLoadMore();
        }
    }

    // ---- state -------------------------------------------------------------------------------

    private boolean isBusy() {
        return refreshing || loadingMore;
    }

    private void startRefresh() {
        if (isBusy() || listener == null) {
            return;
        }
        refreshing = true;
        autoLoadedAtCount = -1;
        listener.onRefresh(this);
    }

    private void startLoadMore() {
        if (isBusy() || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(this);
    }

    /** The list inside: the first AbsListView found, else the first child. */
    private View target() {
        AbsListView list = findList(this);
        if (list != null) {
            return list;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private static AbsListView findList(ViewGroup group) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView inner = findList((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
