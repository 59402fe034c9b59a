// Stand-in for AndroidPicker's DatePicker: year, month and day wheels from a start date (setRange) to the end
// of the last year; the months and days follow the chosen year and month. 确定 reports the date.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenneren.ddkd.widget.views.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear, endYear, startMonth = 1, startDay = 1;
    private int year, month, day;
    private WheelView years, months, days;
    private OnYearMonthDayPickListener listener;
    private boolean syncing;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        year = startYear = now.get(Calendar.YEAR);
        endYear = startYear + 20;
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    /** Dates from startYear-startMonth-startDay to the end of endYear. */
    public void setRange(int startYear, int endYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.endYear = endYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private int firstMonth() {
        return year == startYear ? startMonth : 1;
    }

    private int firstDay() {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        years = addWheel(parent);
        months = addWheel(parent);
        days = addWheel(parent);
        year = Math.max(startYear, Math.min(year, endYear));
        fill(years, numbers(startYear, endYear), year - startYear);
        sync();
        years.addChangingListener((w, o, n) -> {
            year = startYear + n;
            sync();
        });
        months.addChangingListener((w, o, n) -> {
            month = firstMonth() + n;
            sync();
        });
        days.addChangingListener((w, o, n) -> day = firstDay() + n);
    }

    /** Refills the month and day wheels for the chosen year and month, keeping the choice in range. */
    private void sync() {
        if (syncing) return;
        syncing = true;
        month = Math.max(firstMonth(), Math.min(month, 12));
        fill(months, numbers(firstMonth(), 12), month - firstMonth());
        int last = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(firstDay(), Math.min(day, last));
        fill(days, numbers(firstDay(), last), day - firstDay());
        syncing = false;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year), two(month), two(day));
        }
    }
}
