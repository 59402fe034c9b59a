/*
 * Builds one TextView per entity in setTags and keeps the entity list index-aligned with the
 * children, so getCheckedTags can map each selected child back to its entity by position. A tag's
 * checked state lives only in the view's selected flag, which style sets together with the colors.
 * onMeasure and onLayout walk the children with the same wrap rule, so the rows laid out match the
 * size measured.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentetia.api.entity.IndustryArrEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in wrapping rows, one per entity name. On a screen a tap checks or unchecks a
 * tag; inside a list row (an AdapterView ancestor) the tags only show, so taps reach the row.
 */
public class TagGroup extends ViewGroup {
    private static final int COLOR = Color.parseColor("#FF8800");
    /**
     * Same order as the child views, because getCheckedTags indexes it with child positions.
     */
    private final List<IndustryArrEntity> tags = new ArrayList<>();
    private final float density;
    /**
     * Starts true and is set to false once an AdapterView ancestor is found on attach; setTags
     * applies the current value to each new tag.
     */
    private boolean checkable = true;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setTags(List<IndustryArrEntity> list) {
        removeAllViews();
        tags.clear();
        tags.addAll(list);
        for (IndustryArrEntity entity : list) {
            TextView tag = new TextView(getContext());
            tag.setText(entity.getName());
            tag.setTextSize(12);
            tag.setPadding(dp(8), dp(2), dp(8), dp(2));
            tag.setOnClickListener(v -> style((TextView) v, !v.isSelected()));
            // setOnClickListener makes a view clickable, so setClickable must come after it for a
            // false value to stick.
            tag.setClickable(checkable);
            // Every tag starts unchecked, so replacing the list clears all checks.
            style(tag, false);
            addView(tag);
        }
    }

    public List<IndustryArrEntity> getCheckedTags() {
        List<IndustryArrEntity> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                checked.add(tags.get(i));
            }
        }
        return checked;
    }

    private void style(TextView tag, boolean checked) {
        tag.setSelected(checked);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(3));
        bg.setStroke(dp(1), COLOR);
        bg.setColor(checked ? COLOR : Color.TRANSPARENT);
        tag.setBackground(bg);
        tag.setTextColor(checked ? Color.WHITE : COLOR);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof AdapterView) {
                checkable = false;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(checkable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at their natural size, and a row breaks once the next tag would
        // pass the right padding; with an unspecified width nothing wraps. Example at density 1,
        // no padding, width 300, tags 100 wide: the gap is 6 and tags sit at x 0 and 106. The
        // third would end at 312 > 300, so it starts a new row, and maxW stays 206.
        int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int gap = dp(6), x = getPaddingLeft(), y = getPaddingTop(), rowH = 0, maxW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // The x > left padding test keeps a tag wider than the limit at the start of the
            // current row instead of breaking before it and leaving an empty row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > limit) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            x += child.getMeasuredWidth() + gap;
            maxW = Math.max(maxW, x - gap);
            rowH = Math.max(rowH, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxW + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowH + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, with the limit taken from the width actually
        // given, so the children land where they were measured.
        int limit = r - l - getPaddingRight();
        int gap = dp(6), x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > limit) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowH = Math.max(rowH, h);
        }
    }
}
