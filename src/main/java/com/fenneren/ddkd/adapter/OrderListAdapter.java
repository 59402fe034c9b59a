/*
 * Binds delivery orders to list rows. Each row shows the distance, the send and get places, the
 * total fee with its delivery fee and tip breakdown, the get_dateline time and a tag group of the
 * order's demands.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TagGroup;
import com.fentetia.api.entity.EXPRESS_LIST;
import com.fentetia.api.entity.IndustryArrEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends AbsAdapter<EXPRESS_LIST.ListEntity> {

    public OrderListAdapter(Context context, int layoutRes, List<EXPRESS_LIST.ListEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, EXPRESS_LIST.ListEntity data, int position) {
        // Labels are built with Chinese format strings: price 10 and tip 2 give 10元配送费 + 2元加价,
        // which reads as a delivery fee plus a markup in yuan.
        vHolder.setText(R.id.order_distance,String.format("距我%s公里",data.getDistance()))
                .setText(R.id.start_address,data.getSend_place())
                .setText(R.id.end_address,data.getGet_place())
                .setText(R.id.order_fee_all,data.getPay_price()+"元")
                .setText(R.id.order_fee_info,String.format("%s元配送费 + %s元加价",data.getPrice(),data.getTip()))
                .setText(R.id.order_date,data.getGet_dateline());

        List<IndustryArrEntity> demand = data.getDemand();
        TagGroup mTagGroup = vHolder.getView(R.id.tag_group);
        // When the demands are null or empty, an empty tag list is set, so a recycled row drops
        // the tags left from another order.
        if (demand!=null&&demand.size()>0){
            mTagGroup.setTags(demand);
        }else{
            mTagGroup.setTags(new ArrayList<IndustryArrEntity>());
        }

    }

    /**
     * Maps each demand entity to its name, keeping the order of the list.
     */
    private ArrayList<String> convertDemand(List<IndustryArrEntity> demand) {
        ArrayList<String> list = new ArrayList<>();
        for (IndustryArrEntity entity : demand){
            list.add(entity.getName());
        }
        return list;
    }
}
