/*
 * Shows point rules as a title plus content text, falling back to the rule's list of lines when
 * its content string is empty.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.fenneren.ddkd.R;
import com.fentetia.api.entity.PointState;

import java.util.List;

public class IntegralAdapter extends AbsAdapter<PointState.RuleEntity> {


    public IntegralAdapter(Context context, int layoutRes, List<PointState.RuleEntity> datas) {
        super(context, layoutRes, datas);
    }

    @Override
    public void showData(ViewHolder vHolder, PointState.RuleEntity data, int position) {
        vHolder.setText(R.id.integral_title, data.getTitle());
       String content = data.getContent();
        // For null or empty content, the list items are joined with newlines and no trailing one,
        // so [a, b, c] gives a\nb\nc and an empty list gives empty text.
        if (TextUtils.isEmpty(content)){
            List<String> list = data.getList();
            StringBuffer sb = new StringBuffer();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if ( i == size - 1){
                    sb.append(list.get(i));
                }else{
                    sb.append(list.get(i)+"\n");
                }
            }
            vHolder.setText(R.id.integral_content, sb.toString());
        }else{
            vHolder.setText(R.id.integral_content,data.getContent());
        }

    }

}
