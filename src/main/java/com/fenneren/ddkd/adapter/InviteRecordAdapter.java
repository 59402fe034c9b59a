/*
 * Shows each invite record as the invited mobile number, its time and its integral value, one
 * record per row.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.Invite;

import java.util.List;

public class InviteRecordAdapter extends AbsAdapter<Invite.ListEntity> {
    public InviteRecordAdapter(Context context, int layoutRes, List<Invite.ListEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, Invite.ListEntity data, int position) {
        // setText returns the holder, so the three fields are set in one chain.
        vHolder.setText(R.id.invite_mobile,data.getInvite_mobile())
                .setText(R.id.invite_time,data.getDateline())
                .setText(R.id.invite_prise,data.getIntegral_value());
    }
}
