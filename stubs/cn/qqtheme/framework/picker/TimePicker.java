// Stand-in for AndroidPicker's TimePicker: hour (00-23) and minute (00-59) wheels; 确定 reports both.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenneren.ddkd.widget.views.WheelView;

public class TimePicker extends WheelPicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private int hour, minute;
    private WheelView hours, minutes;
    private OnTimePickListener listener;

    public TimePicker(Activity activity) {
        super(activity);
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        hours = addWheel(parent);
        fill(hours, numbers(0, 23), hour);
        minutes = addWheel(parent);
        fill(minutes, numbers(0, 59), minute);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimePicked(two(hours.getCurrentItem()), two(minutes.getCurrentItem()));
        }
    }
}
