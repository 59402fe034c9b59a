/*
 * Grid adapter that shows one image per string, each loaded by Picasso from a fixed remote goods
 * path with the string appended as the file name.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridAdapter extends AbsAdapter<String>{
    private int itemSize;
    private Context context;

    public GridAdapter(Context context, int layoutRes, List<String> datas) {
        super(context, layoutRes, datas);
        this.context = context;
        itemSize = context.getResources().getDimensionPixelOffset(R.dimen.image_size);
    }

    @Override
    public void showData(ViewHolder vHolder, String data, int position) {
        ImageView imageView = vHolder.getView(R.id.item_img);

        Picasso.with(context)
                .load("http://images.example//goods/"+data)
                .into(imageView);
    }

    /**
     * Stores the new column width and redraws the grid, skipping the refresh when the width is
     * unchanged.
     */
    public void setItemSize(int columnWidth) {
        if (itemSize == columnWidth) return;
        itemSize = columnWidth;
        notifyDataSetChanged();
   }
}
