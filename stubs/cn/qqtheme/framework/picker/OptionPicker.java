// Stand-in for AndroidPicker's OptionPicker: one wheel of strings; 确定 reports the selected one.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenneren.ddkd.widget.views.WheelView;

import java.util.List;

public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    private final List<String> options;
    private int selectedIndex;
    private OnOptionPickListener listener;
    private WheelView wheel;

    public OptionPicker(Activity activity, List<String> options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        wheel = addWheel(parent);
        fill(wheel, options, selectedIndex);
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !options.isEmpty()) listener.onOptionPicked(options.get(wheel.getCurrentItem()));
    }
}
