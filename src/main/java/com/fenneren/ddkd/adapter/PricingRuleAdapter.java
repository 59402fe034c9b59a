/*
 * Shows pricing rules one per row, with the rule's name and value each placed as text,
 * unformatted, in its own view.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.PriceRule;

import java.util.List;

public class PricingRuleAdapter extends AbsAdapter<PriceRule.PriceRuleEntity> {

    public PricingRuleAdapter(Context context, int layoutRes, List<PriceRule.PriceRuleEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, PriceRule.PriceRuleEntity data, int position) {
        vHolder.setText(R.id.tv_price_key,data.getName());
        vHolder.setText(R.id.tv_price_value,data.getValue());
    }
}
