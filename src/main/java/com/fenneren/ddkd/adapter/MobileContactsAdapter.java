/*
 * Feeds a sticky-header list of phone contacts, building rows and headers in code rather than from
 * layouts. Each row is a vertical LinearLayout of two TextViews filled by child index, and each
 * header is a grey TextView. letter reduces a sort key to one char that serves as both the header
 * text and the header id, so adjacent items with the same letter share one header. The static
 * helpers dp, text, header and letter are also used by ProvinceAdapter.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.bean.MobileContactsEntity;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Contact rows (name over number) under sticky headers of the sort key's first letter ("#" for
 * anything that is not A-Z).
 */
public class MobileContactsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final List<MobileContactsEntity> datas;

    public MobileContactsAdapter(Context context, List<MobileContactsEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MobileContactsEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are assumed to be ones built here; the cast and child indexes 0 (name) and
        // 1 (number) depend on that layout.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12dp at density 2.0 is 24px, and the vertical padding is half of that, 12px.
            int pad = dp(context, 12);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(text(context, 16, Color.parseColor("#323232")));
            row.addView(text(context, 13, Color.parseColor("#969696")));
        }
        MobileContactsEntity item = datas.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getName());
        ((TextView) row.getChildAt(1)).setText(item.getNumber());
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView != null ? (TextView) convertView : header(context);
        header.setText(String.valueOf(letter(datas.get(position).getSortKey())));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The char becomes the header id, so keys such as "zhang" and "Zhou" both give 'Z' and
        // fall under one header, and all non-letter keys share the '#' group.
        return letter(datas.get(position).getSortKey());
    }

    /** Upper-case first letter of the key, or '#' when it is not A-Z. */
    static char letter(String key) {
        // For example, "li" gives 'L', while "3abc" gives '3', which the range check below turns
        // into '#'.
        char c = key == null || key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    static int dp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12dp at density 1.5 gives 18.0
        // + 0.5, which is 18, and at density 1.33 gives 15.96 + 0.5, which truncates to 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    static TextView header(Context context) {
        TextView tv = text(context, 14, Color.parseColor("#646464"));
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        int pad = dp(context, 12);
        // Header padding is a quarter of 12dp vertically, for example 24px becomes 6px at density
        // 2.
        tv.setPadding(pad, pad / 4, pad, pad / 4);
        return tv;
    }
}
