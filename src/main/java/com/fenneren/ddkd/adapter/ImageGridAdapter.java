/*
 * Grid adapter for picked images. Each position but the last loads a local file path with Picasso,
 * resized to a square of itemSize pixels, and the last position shows an add-image resource
 * instead. itemSize starts from the image_size dimension and can be set to follow the column
 * width.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends AbsAdapter<String>{
    private int itemSize;
    private Context context;
    private int addImageRes = R.mipmap.take_photo;
    public ImageGridAdapter(Context context, int layoutRes, List<String> datas) {
        super(context, layoutRes, datas);
        this.context = context;
        itemSize = context.getResources().getDimensionPixelOffset(R.dimen.image_size);
    }

    public int getAddImageRes() {
        return addImageRes;
    }

    public void setAddImageRes(int addImageRes) {
        this.addImageRes = addImageRes;
    }

    @Override
    public void showData(ViewHolder vHolder, String data, int position) {
        ImageView imageView = vHolder.getView(R.id.item_img);
        // The position equal to getCount() - 1 shows the add-image resource whatever its string,
        // centre-cropped to the same square.
        if(position == getCount() - 1){
            Picasso.with(context).load(getAddImageRes()).resize(itemSize, itemSize).centerCrop().into(imageView);
        }else{
            Picasso.with(context).load(new File(data)).resize(itemSize, itemSize).into(imageView);
        }
    }

    public void setItemSize(int columnWidth) {
        if (itemSize == columnWidth) return;
        itemSize = columnWidth;
        notifyDataSetChanged();
   }
}
