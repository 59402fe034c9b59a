/*
 * Wheel picker over a list of industry entities. addWheels, called by WheelPicker when it builds
 * the dialog, fills one wheel with the names in list order, starting at selectedIndex. onSubmit
 * maps the wheel's current position back to the entity at the same index and passes it to the
 * listener.
 */
package com.fenneren.ddkd.widget;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenneren.ddkd.widget.views.WheelView;
import com.fentetia.api.entity.IndustryArrEntity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.picker.WheelPicker;

/**
 * Bottom dialog with one wheel of the entities' names; 确定 reports the selected entity.
 */
public class IndustryPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(IndustryArrEntity option);
    }

    private final List<IndustryArrEntity> options;
    private int selectedIndex;
    private OnOptionPickListener listener;
    private WheelView wheel;

    public IndustryPicker(Activity activity, List<IndustryArrEntity> options) {
        super(activity);
        this.options = options;
    }

    /**
     * Read only in addWheels, so it must be set before the dialog is built.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        List<String> names = new ArrayList<>();
        for (IndustryArrEntity option : options) names.add(option.getName());
        wheel = addWheel(parent);
        fill(wheel, names, selectedIndex);
    }

    @Override
    protected void onSubmit() {
        // Relies on the wheel position matching the options index, since names were added in the
        // same order; an empty list skips the callback.
        if (listener != null && !options.isEmpty()) listener.onOptionPicked(options.get(wheel.getCurrentItem()));
    }
}
