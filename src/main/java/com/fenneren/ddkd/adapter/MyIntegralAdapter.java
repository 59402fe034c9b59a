/*
 * Lists point history entries, each with its event, its time and a signed point amount.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.Point;

import java.util.List;

public class MyIntegralAdapter extends AbsAdapter<Point.ListEntity> {




    public MyIntegralAdapter(Context context, int layoutRes, List<Point.ListEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, Point.ListEntity data, int position) {
        // Type 1 gives a plus sign and any other type a minus, so type 2 with num 50 shows -50.
        vHolder.setText(R.id.integral_event, data.getEvent())
                .setText(R.id.integral_dateline, data.getDateline())
                .setText(R.id.integral_type, (data.getType()==1?"+":"-")+data.getNum());
    }

}
