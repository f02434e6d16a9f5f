/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh):
 * a vertical wrapper around a scrolling view with a text header and footer. Pulling the view down
 * at its top (or up at its end, in Mode.BOTH) past a threshold, or calling setRefreshing(), shows
 * the refreshing label and runs the matching OnRefreshListener2 callback; onRefreshComplete()
 * hides the labels again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Label header;
    private final Label footer;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdated = label;
                if (includeEnd) footer.lastUpdated = label;
                refreshLabels();
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.pull = pullLabel;
                if (includeEnd) footer.pull = pullLabel;
                refreshLabels();
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.refreshing = refreshingLabel;
                if (includeEnd) footer.refreshing = refreshingLabel;
                refreshLabels();
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.release = releaseLabel;
                if (includeEnd) footer.release = releaseLabel;
                refreshLabels();
            }
        };
    }

    /** Starts a refresh as if the view had been pulled down. */
    public void setRefreshing() {
        startRefresh(true);
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.show(null);
        footer.show(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                    fromStart = true;
                } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                    pulling = true;
                    fromStart = false;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float distance = fromStart ? ev.getY() - downY : downY - ev.getY();
        Label label = fromStart ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.show(distance >= threshold ? label.release : label.pull);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (distance >= threshold) {
                    startRefresh(fromStart);
                } else {
                    label.show(null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                label.show(null);
                return true;
        }
        return true;
    }

    private void startRefresh(boolean start) {
        refreshing = true;
        Label label = start ? header : footer;
        label.show(label.refreshing);
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void refreshLabels() {
        header.show(header.current);
        footer.show(footer.current);
    }

    /** Header or footer text: the state label plus the last-updated line; hidden when idle. */
    private static class Label extends TextView {
        CharSequence pull = "Pull to refresh";
        CharSequence release = "Release to refresh";
        CharSequence refreshing = "Refreshing…";
        CharSequence lastUpdated;
        CharSequence current;

        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show(CharSequence state) {
            current = state;
            if (state == null) {
                setVisibility(GONE);
                return;
            }
            setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
            setVisibility(VISIBLE);
        }
    }
}
