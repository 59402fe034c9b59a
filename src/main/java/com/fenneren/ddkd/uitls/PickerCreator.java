/*
 * Builds an IndustryPicker for an activity in the app's shared style (offset, initial selection,
 * text and line colours, button colours and header background) and returns it; the caller adds a
 * listener and shows it.
 */
package com.fenneren.ddkd.uitls;

import android.app.Activity;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fentetia.api.entity.IndustryArrEntity;

import java.util.List;

public class PickerCreator {

    public static IndustryPicker create(Activity activity, List<IndustryArrEntity> arrs){
        IndustryPicker picker = new IndustryPicker(activity, arrs);
        picker.setOffset(2);//偏移量
        // Starts on the third entry; PickerHelper.showIndustryDialog resets this to 0 before
        // showing.
        picker.setSelectedIndex(2);

        picker.setTextColor(activity.getResources().getColor(R.color.color_32), activity.getResources().getColor(R.color.color_96));
        picker.setTextSize(18);
        picker.setLineColor(activity.getResources().getColor(R.color.line));

        int color = activity.getResources().getColor(R.color.orange_color);
        picker.setCancelTextColor(color);
        picker.setSubmitTextColor(color);
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.white));

        return picker;
    }

}
