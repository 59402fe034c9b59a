/*
 * Opens the app's modal pickers for industry, weight, date and time, each styled with the same
 * line, button and text colours and wired to a listener supplied by the caller. Industry pickers
 * come prebuilt from PickerCreator; the others are built here. Each method shows its picker at
 * once and returns nothing, so a choice only reaches the caller through the listener.
 */
package com.fenneren.ddkd.uitls;

import android.app.Activity;
import android.content.res.Resources;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fentetia.api.entity.IndustryArrEntity;

import java.util.Calendar;
import java.util.List;

public class PickerHelper {

    public static void showIndustryDialog(Activity activity, List<IndustryArrEntity> arrs, IndustryPicker.OnOptionPickListener listener){

        // A null or empty list shows an error toast instead of a picker, and the listener is never
        // called.
        if (arrs != null && arrs.size() > 0){
            IndustryPicker picker = PickerCreator.create(activity, arrs);
            picker.setOnOptionPickListener(listener);
            // Replaces the creator's starting index of 2 so that the first industry is
            // preselected.
            picker.setSelectedIndex(0);
            picker.show();
        }else {
            ToastUtils.showToast("数据错误");
        }

    }

    public static void showWeightDialog(Activity activity, List<String> weights, OptionPicker.OnOptionPickListener listener){
        OptionPicker picker = new OptionPicker(activity, weights);

        Resources resources = activity.getResources();
        picker.setLineColor(resources.getColor(R.color.line));
        picker.setLineVisible(true);
        int color = resources.getColor(R.color.orange_color);
        picker.setSubmitTextColor(color);
        picker.setCancelTextColor(color);
        picker.setTextColor(resources.getColor(R.color.color_32), resources.getColor(R.color.color_96));
        // Preselects the entry one fifth of the way down the list: 50 weights select index 10, and
        // fewer than 5 select index 0.
        picker.setSelectedIndex(weights.size() / 5);
        picker.setOffset(2);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }

    public static void showDatePicker(Activity activity, DatePicker.OnYearMonthDayPickListener listener){
        DatePicker picker = new DatePicker(activity);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Allows years from the current year to twenty years later; the month is shifted by one
        // because Calendar months start at 0, so March arrives as 2 and is passed as 3.
        picker.setRange(year, year + 20, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        Resources resources = activity.getResources();
        picker.setLineColor(resources.getColor(R.color.line));
        int color = resources.getColor(R.color.orange_color);
        picker.setSubmitTextColor(color);
        picker.setCancelTextColor(color);
        picker.setTextColor(resources.getColor(R.color.color_32), resources.getColor(R.color.color_96));
        // Starts on today's date, using the same one-based month.
        picker.setSelectedItem(year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        picker.setOnDatePickListener(listener);
        picker.show();

    }

    public static void showTimePicker(Activity activity, TimePicker.OnTimePickListener listener){
        TimePicker picker = new TimePicker(activity);
        Calendar calendar = Calendar.getInstance();

        // Preselects the current hour on the 24-hour clock and the current minute, read once when
        // the picker is built.
        picker.setSelectedItem(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        Resources resources = activity.getResources();
        picker.setLineColor(resources.getColor(R.color.line));
        int color = resources.getColor(R.color.orange_color);
        picker.setSubmitTextColor(color);
        picker.setCancelTextColor(color);
        picker.setTextColor(resources.getColor(R.color.color_32), resources.getColor(R.color.color_96));

        picker.setOnTimePickListener(listener);
        picker.show();
    }

}
