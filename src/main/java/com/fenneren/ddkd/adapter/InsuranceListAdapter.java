/*
 * List adapter for insurance options that marks one row as chosen. showData compares each position
 * with selectPosition and sets the mark's background to either the selected or the unselected
 * image.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.InsuranceInfo;

import java.util.List;

public class InsuranceListAdapter extends AbsAdapter<InsuranceInfo.InsuranceInfoEntity> {

    /**
     * Starts at 0, so the first row is marked until a caller picks another.
     */
    private int selectPosition = 0;

    public InsuranceListAdapter(Context context, int layoutRes, List<InsuranceInfo.InsuranceInfoEntity> datas) {
        super(context, layoutRes, datas);
    }

    /**
     * Only stores the index, so the list needs notifyDataSetChanged before the mark moves.
     */
    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
    }
    @Override
    public void showData(ViewHolder vHolder, InsuranceInfo.InsuranceInfoEntity data, int position) {
        vHolder.setText(R.id.title,data.getName());
        ImageView imageView = vHolder.getView(R.id.select_img);
        if (selectPosition==position){
            imageView.setBackgroundResource(R.mipmap.xuanze_s);
        }else{
            imageView.setBackgroundResource(R.mipmap.xuanze_d);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
