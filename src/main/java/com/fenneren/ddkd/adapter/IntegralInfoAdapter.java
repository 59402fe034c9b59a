/*
 * Shows one string per row, with the integral_a view visible only on the first row.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.view.View;

import com.fenneren.ddkd.R;

import java.util.List;

public class IntegralInfoAdapter extends AbsAdapter<String> {


    public IntegralInfoAdapter(Context context, int layoutRes, List<String> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, String data, int position) {
       vHolder.setText(R.id.integral_model,data);
        if (position == 0){
            vHolder.getView(R.id.integral_a).setVisibility(View.VISIBLE);
        }else{
            // Invisible rather than gone keeps the space. Setting it on every bind also clears the
            // mark from a recycled first row.
            vHolder.getView(R.id.integral_a).setVisibility(View.INVISIBLE);
        }

    }

}
