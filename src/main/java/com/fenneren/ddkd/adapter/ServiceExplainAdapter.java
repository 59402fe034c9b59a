/*
 * Shows numbered service explanations, each with a title line and a multi-line body.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.ServiceExplain;

import java.util.List;

public class ServiceExplainAdapter extends AbsAdapter<ServiceExplain.ServiceExplainEntity> {
    public ServiceExplainAdapter(Context context, int layoutRes, List<ServiceExplain.ServiceExplainEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, ServiceExplain.ServiceExplainEntity data, int position) {
        // The title is the id, a dot, then the name, so 3 and Pickup give 3.Pickup. Each & in the
        // value becomes a line break.
        vHolder.setText(R.id.service_title,data.getId()+"."+data.getName())
                .setText(R.id.service_content,data.getValue().replace('&','\n'));
    }
}
