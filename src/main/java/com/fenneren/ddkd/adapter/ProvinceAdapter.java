/*
 * Feeds a sticky-header list of cities, with one TextView row per city, grouped under headers
 * keyed by the first letter of first_name. It borrows MobileContactsAdapter's helpers for dp
 * conversion, text styling, the header view and letter reduction, so both lists look and group
 * alike.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentetia.api.entity.CityInfo;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * City rows under sticky headers of each city's first letter (first_name).
 */
public class ProvinceAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final List<CityInfo.CityInfoEntity> datas;

    public ProvinceAdapter(Context context, List<CityInfo.CityInfoEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CityInfo.CityInfoEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are the TextViews built below; only the text is rebound, while padding
        // and style stay as set on creation.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = MobileContactsAdapter.text(context, 16, Color.parseColor("#323232"));
            int pad = MobileContactsAdapter.dp(context, 12);
            row.setPadding(pad, pad, pad, pad);
        }
        row.setText(datas.get(position).getName());
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView != null ? (TextView) convertView : MobileContactsAdapter.header(context);
        // Header text and header id come from the same letter call, so a header's label always
        // matches its group; a null or empty first_name falls under '#'.
        header.setText(String.valueOf(MobileContactsAdapter.letter(datas.get(position).getFirst_name())));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The adapter does not sort, so cities form one group per letter only if the list already
        // arrives ordered by first_name.
        return MobileContactsAdapter.letter(datas.get(position).getFirst_name());
    }
}
