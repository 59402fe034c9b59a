/*
 * Holds visibleItems child rows once an adapter is set, and rebuild refills them from the adapter
 * whenever the current item, the row count or the adapter changes, passing each old row back for
 * reuse. clamp keeps currentItem inside the adapter's range. Every move goes through moveTo, which
 * fires onChanged only when the clamped index really changes. The scrolling flag brackets a drag,
 * so onScrollingStarted and onScrollingFinished fire once each.
 */
package com.fenneren.ddkd.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneren.ddkd.widget.adapters.AbstractWheelTextAdapter;
import com.fenneren.ddkd.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A compact wheel: visibleItems rows showing the items around the current one, which sits in the middle
 * row between two lines. A vertical drag turns it by whole rows (finger up: later items). A drag or a
 * setCurrentItem reports onScrollingStarted, onChanged for each change, and onScrollingFinished.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(2);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        removeAllViews();
        currentItem = clamp(currentItem);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null) {
            // Without an adapter the index is stored unclamped; setViewAdapter clamps it later.
            currentItem = Math.max(0, index);
            return;
        }
        // Compares after clamping, so an out-of-range index that clamps to the current item fires
        // no events.
        if (clamp(index) == currentItem) return;
        startScrolling();
        moveTo(index);
        finishScrolling();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int clamp(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With 5 items, 7 clamps to 4; with no adapter or no items, every index gives 0.
        return Math.max(0, Math.min(index, count - 1));
    }

    private void moveTo(int index) {
        int old = currentItem;
        currentItem = clamp(index);
        if (old == currentItem) return;
        rebuild();
        // Listeners are iterated over a copy, so one may add or remove listeners from inside its
        // callback.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, currentItem);
    }

    private void startScrolling() {
        scrolling = true;
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
    }

    private void finishScrolling() {
        scrolling = false;
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
    }

    /** Fills the rows with the items around the current one, reusing the row views. */
    private void rebuild() {
        if (adapter == null) return;
        if (adapter instanceof AbstractWheelTextAdapter) {
            ((AbstractWheelTextAdapter) adapter).setCurrentItem(currentItem);
        }
        int count = adapter.getItemsCount();
        for (int row = 0; row < visibleItems; row++) {
            View old = row < getChildCount() ? getChildAt(row) : null;
            // Centres the current item: with 5 rows and current item 0, the rows map to indices
            // -2..2, so the top two rows get empty items.
            int index = currentItem - visibleItems / 2 + row;
            View view = index >= 0 && index < count
                    ? adapter.getItem(index, old, this) : adapter.getEmptyItem(old, this);
            if (view != old) {
                if (old != null) removeViewAt(row);
                // Height 0 with weight 1 gives every row an equal share of the wheel's height.
                addView(view, row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
        while (getChildCount() > visibleItems) removeViewAt(visibleItems);
    }

    private float rowHeight() {
        float h = getHeight() / (float) visibleItems;
        // Before layout the height is 0, so a 40 dp row is assumed.
        return h > 0 ? h : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Truncates toward zero and keeps the remainder: with 80 px rows, moving up 170 px
                // turns two rows and moves lastY by 160, leaving 10 px for the next move.
                int rows = (int) ((lastY - event.getY()) / rowHeight());
                if (rows != 0) {
                    if (!scrolling) startScrolling();
                    lastY -= rows * rowHeight();
                    moveTo(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) finishScrolling();
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // visibleItems / 2 rows sit above the current one, so the two lines mark its top and
        // bottom edges.
        float top = rowHeight() * (visibleItems / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + rowHeight(), getWidth(), top + rowHeight(), linePaint);
    }
}
