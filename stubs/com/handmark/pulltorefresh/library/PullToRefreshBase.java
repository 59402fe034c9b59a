// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical LinearLayout of a header label,
// the refreshable view and a footer label. A vertical drag while the refreshable view cannot
// scroll further that way (at its top: pull down; at its bottom: pull up) shows the pull label, then the
// release label once past the threshold (60dp); releasing past it shows the refreshing label and calls the
// OnRefreshListener2 (onPullDownToRefresh / onPullUpToRefresh) until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** One end's label and its three texts. */
    private static class Label {
        final TextView view;
        CharSequence pull = "Pull to refresh", release = "Release to refresh", refreshing = "Loading...";

        Label(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setCompoundDrawablePadding(pad);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    private final T refreshableView;
    private final Label header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private int pull; // 1 pulling down from the start, -1 pulling up from the end, 0 none
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        if (mode.start()) header.view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (mode.end()) footer.view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshing = label;
                if (includeEnd) footer.refreshing = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.view.setVisibility(GONE);
        footer.view.setVisibility(GONE);
    }

    /** The direction a drag of dy may pull in, or 0. */
    private int pullFor(float dy) {
        if (refreshing) return 0;
        if (dy > touchSlop && mode.start() && !refreshableView.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && mode.end() && !refreshableView.canScrollVertically(1)) return -1;
        return 0;
    }

    /**
     * Watches every touch before the children get it: a drag that may pull takes the gesture over (the
     * children get a cancel), shows the labels and, on release past the threshold, starts the refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float dy = event.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (action == MotionEvent.ACTION_MOVE && pull == 0 && (pull = pullFor(dy)) != 0) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (pull == 0) return super.dispatchTouchEvent(event) || action == MotionEvent.ACTION_DOWN;
        Label label = pull > 0 ? header : footer;
        if (action == MotionEvent.ACTION_MOVE) {
            label.show(dy * pull > threshold ? label.release : label.pull);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int was = pull;
            pull = 0;
            if (action == MotionEvent.ACTION_CANCEL || dy * was <= threshold) {
                label.view.setVisibility(GONE);
            } else {
                refreshing = true;
                label.show(label.refreshing);
                if (listener != null && was > 0) listener.onPullDownToRefresh(this);
                else if (listener != null) listener.onPullUpToRefresh(this);
            }
        }
        return true;
    }
}
