/*
 * Binds a list of balance entries to rows of one layout, showing start and end places, label, time
 * and a signed amount. getView reuses a recycled row when its tag is a ViewHolder1. Otherwise it
 * inflates the layout and caches the text views in a new holder, so every row of every type ends
 * up with the same holder and layout.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.Balance;

import java.util.List;

/**
 * List adapter for balance statement rows; every row type has the same fields and is bound to the
 * one row layout.
 */
public class BalanceStatementAdapter extends BaseAdapter {
    /**
     * The backing list is held by reference, and the count, the items and the bound rows all read
     * from it.
     */
    private List<Balance.ListEntity> datas;
    private Context context;
    public BalanceStatementAdapter(Context context, List<Balance.ListEntity> datas) {
        this.datas = datas;
        this.context = context;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the slot rather than the entry in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1;
        // The type field must hold a numeric string, since parseInt throws NumberFormatException
        // otherwise.
        int type = Integer.parseInt(datas.get(position).getType());
        switch (type) {
            case 2:
                if (convertView != null && !(convertView.getTag() instanceof ViewHolder2)) {

                }
                // A type 2 row has the same fields, so it goes on to the same row layout.
            case 1:
            // Type 1, type 2 and every other value all reach this branch.
            default:
                // A recycled row is reused only when its tag is a ViewHolder1. A null view or
                // another tag leads to a fresh inflate with attachToRoot false, because the list
                // adds the row itself.
                if (convertView != null && convertView.getTag() instanceof ViewHolder1)
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                else {
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_statement_layout, parent, false);
                    viewHolder1.startLoc = (TextView) convertView.findViewById(R.id.start_loc);
                    viewHolder1.stopLoc = (TextView) convertView.findViewById(R.id.stop_loc);
                    viewHolder1.incomeType = (TextView) convertView.findViewById(R.id.income_type);
                    viewHolder1.time = (TextView) convertView.findViewById(R.id.income_time);
                    viewHolder1.income = (TextView) convertView.findViewById(R.id.myIncome);
                    convertView.setTag(viewHolder1);
                }
                viewHolder1.startLoc.setText(datas.get(position).getSend_place());
                viewHolder1.stopLoc.setText(datas.get(position).getGet_place());
                viewHolder1.incomeType.setText(datas.get(position).getLabel_name());
                // The status must also parse as an integer. Status 1 puts a plus and status 2 a
                // minus before the pay price, so a price of 12.5 with status 2 shows -12.5.
                if (Integer.parseInt(datas.get(position).getStatus())==1){
                    viewHolder1.income.setText("+"+datas.get(position).getPay_price());
                }else if (Integer.parseInt(datas.get(position).getStatus())==2){
                    viewHolder1.income.setText("-"+datas.get(position).getPay_price());
                }

                viewHolder1.time.setText(datas.get(position).getDateline());
                break;

        }
        return convertView;
    }

    class ViewHolder1 {
        TextView startLoc;
        TextView stopLoc;
        TextView incomeType;
        TextView time;
        TextView income;

    }
    class ViewHolder2 {
        TextView tel;
        TextView incomeType;
        TextView time;
        TextView income;

    }
}
