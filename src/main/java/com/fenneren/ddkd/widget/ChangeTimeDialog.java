/*
 * Lets the user pick a future time on three wheels: a day from today to the end of the current
 * year, an hour, and a minute in ten-minute steps. When the day wheel stops scrolling, the hour
 * and minute wheels are rebuilt. When the hour wheel stops scrolling, the minute wheel is
 * rebuilt. This way, choosing today offers only slots from the next free one onward. Each choice
 * is tracked both as a display label and as the mSelect* strings. The confirm button parses the
 * strings into a Date, refuses times before now, and passes both forms to the
 * OnTimeChangeListener.
 */
package com.fenneren.ddkd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.adapters.AbstractWheelTextAdapter;
import com.fenneren.ddkd.widget.views.OnWheelChangedListener;
import com.fenneren.ddkd.widget.views.OnWheelScrollListener;
import com.fenneren.ddkd.widget.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择时间对话框
 */

public class ChangeTimeDialog extends Dialog
        implements View.OnClickListener {

    private View vChangeBirth, vChangeBirthChild;
    private WheelView wvDate, wvHour, wvFen;
    private Context context;
    /**
     * date and date2 are parallel lists, so the same index means the same day. date always holds
     * the parseable "M月D日 weekday" form, while date2 shows relative labels for the first days.
     */
    private ArrayList<String> date = new ArrayList<>();//月日星期
    private ArrayList<String> date2 = new ArrayList<>();//今明后
    private ArrayList<String> time = new ArrayList<>();//小时
    private ArrayList<String> fenzhong = new ArrayList<>(); //分钟
    private CalendarTextAdapter mFendapter, mDateAdapter, mHourAdapter;
    private int maxTextSize = 20;
    private int minTextSize = 14;
    private String selectDate, selectHour, selectFenzhong, detail = "";
    /**
     * Numeric mirrors of the current choice, compared with the clock to decide whether the hour
     * and minute wheels must start at the present time.
     */
    private int fYear, fMonth, fDay, fHour, fMinute;
    private OnTimeChangeListener onTimeChangeListener;
    /**
     * These strings are joined and parsed in onClick. Only the month is zero-padded when set.
     */
    private String mSelectYear;
    private String mSelectMonth;
    private String mSelectDay;
    private String mSelectHour;
    private String mSelectMinute;

    private int day;
    /**
     * Written as a side effect of checkNowHour and read by setData3, so setData2 must run before
     * setData3 whenever both lists are rebuilt.
     */
    private int startMinute;//之后的分钟

    public ChangeTimeDialog(Context context) {
        super(context, R.style.TimeDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changebirth);
        //默认值
        selectDate = getMonth() + "月" + getDay() + "日 " + Config.INWEEK[getInWeek(getYear(), getMonth(), getDay()) - 1];
        selectHour = "0点";
        selectFenzhong = "0分";

        fYear = getYear();
        fMonth = getMonth();
        fDay = getDay();
        fHour = getHour();
        fMinute = getMinute();

        initView();
    }

    private void initView() {
        wvDate = (WheelView) findViewById(R.id.wv_birth_year);
        wvHour = (WheelView) findViewById(R.id.wv_birth_month);
        wvFen = (WheelView) findViewById(R.id.wv_birth_day);

        vChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
        vChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);

        vChangeBirth.setOnClickListener(this);
        vChangeBirthChild.setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

        // Must run before the date adapter is built. It also seeds mSelectYear, mSelectMonth and
        // mSelectDay with today, which matches item 0.
        setData1();//日期 月日
        mDateAdapter = new CalendarTextAdapter(context, date2, 0, maxTextSize, minTextSize);
        wvDate.setVisibleItems(5);
        wvDate.setViewAdapter(mDateAdapter);
        wvDate.setCurrentItem(0);
        wvDate.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        wvDate.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //小时集合位置重置为0
                int index = wheel.getCurrentItem();
                // Reads from date rather than date2 because labels such as 今天 cannot be split on 月
                // and 日. For example, "3月15日 …" yields month 3 and day 15.
                selectDate = date.get(index);// 月日星期
                fMonth = Integer.parseInt(selectDate.split("月")[0]);
                fDay = Integer.parseInt(selectDate.split("日")[0].split("月")[1]);
                mSelectMonth = fMonth + "";
                if (mSelectMonth.length() == 1) {
                    mSelectMonth = "0" + mSelectMonth;
                }
                mSelectDay = fDay + "";

                setTextviewSize(selectDate, mDateAdapter);

                // For today the hours and minutes start at checkNowHour's slot. For any other day
                // the full ranges 0 to 23 and 0 to 50 are offered.
                if (fMonth == getMonth() && fDay == getDay()) {
                    resetHourWheel(2);
                    resetMinuteWheel(2);
                } else {
                    resetHourWheel(1);
                    resetMinuteWheel(1);
                }

                // After the reset the hour wheel sits on item 0, so this records the first offered
                // hour.
                mSelectHour = time.get(wvHour.getCurrentItem()).replace("点", "");
            }
        });

        setData2();//时 小时
        mHourAdapter = new CalendarTextAdapter(context, time, 0, maxTextSize, minTextSize);
        wvHour.setVisibleItems(5);
        wvHour.setViewAdapter(mHourAdapter);
        wvHour.setCurrentItem(0);
        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Labels look like "9点", and stripping the suffix yields 9.
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                selectHour = currentText;
                fHour = Integer.parseInt(selectHour.replace("点", " ").trim());
                mSelectHour = fHour + "";
                setTextviewSize(currentText, mHourAdapter);
            }
        });

        wvHour.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                selectHour = currentText;
                fHour = Integer.parseInt(selectHour.replace("点", "").trim());
                mSelectHour = fHour + "";
                setTextviewSize(currentText, mHourAdapter);

                // Minutes are limited to after now only when both the selected day and the
                // selected hour are the current ones. Otherwise 0 to 50 is offered.
                if (fMonth != getMonth() || fDay != getDay() || fHour != getHour()) {
                    resetMinuteWheel(1);
                } else {
                    resetMinuteWheel(2);
                }
            }
        });

        //分钟
        setData3();
        mFendapter = new CalendarTextAdapter(context, fenzhong, 0, maxTextSize, minTextSize);
        // Item 0 is startMinute, which checkNowHour set while setData2 ran.
        wvFen.setCurrentItem(0);
        wvFen.setVisibleItems(5);
        wvFen.setViewAdapter(mFendapter);

        wvFen.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mFendapter.getItemText(wheel.getCurrentItem());
                selectFenzhong = currentText;
                fMinute = Integer.parseInt(selectFenzhong.replace("分", " ").trim());
                mSelectMinute = fMinute + "";
                setTextviewSize(currentText, mFendapter);
            }
        });
        wvFen.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mFendapter.getItemText(wheel.getCurrentItem());
                selectFenzhong = currentText;

                fMinute = Integer.parseInt(selectFenzhong.replace("分", " ").trim());
                setTextviewSize(currentText, mFendapter);
                mSelectMinute = fMinute + "";

            }
        });
    }


    public void setTimeChangeListener(OnTimeChangeListener onChangeListener) {
        onTimeChangeListener = onChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            // Read from the wheel on confirm because resetMinuteWheel(1) rebuilds the list without
            // updating mSelectMinute.
            mSelectMinute = mFendapter.getItemText(wvFen.getCurrentItem()).toString().replace("分", "");

            //选中的时间
            Date selectDate = null;
            // For example, month "03", day "15", hour "9" and minute "20" append "0315 9:20" after
            // the year, to match the "yyyyMMdd HH:mm" pattern.
            String dateText = mSelectYear + "" + mSelectMonth + mSelectDay + " " + mSelectHour + ":" + mSelectMinute;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
            try {
                selectDate = sdf.parse(dateText);
            } catch (ParseException e) {
                // On a parse failure the current time is substituted, so the comparison below
                // works on that instead of the choice.
                ToastUtils.showToast("时间转换格式异常");
                selectDate = new Date();
            }
            long selectTime = selectDate.getTime();
            long currentTime = System.currentTimeMillis();

            // A rejected choice shows a toast and keeps the dialog open so the user can pick
            // again.
            if (selectTime < currentTime) {
                ToastUtils.showToast("所选时间不能早于当前时间");
                return;
            }

            // Without a listener the confirm button neither reports the choice nor dismisses the
            // dialog.
            if (onTimeChangeListener != null) {
                String selectData = date2.get(wvDate.getCurrentItem());
                String selectHour = time.get(wvHour.getCurrentItem());
                String selectMinute = fenzhong.get(wvFen.getCurrentItem());
                Log.d("date", "选中的小时的集合：" + time.toString());

                Log.d("date", "集合中position：" + wvHour.getCurrentItem());

                fYear = getYear();
                // The text argument uses the display labels, so today appears as 今天, while the
                // numeric arguments come from the mSelect* strings.
                onTimeChangeListener.onOver(selectData + " " + selectHour + " " + selectMinute,
                        Integer.parseInt(mSelectYear),
                        Integer.parseInt(mSelectMonth),
                        Integer.parseInt(mSelectDay),
                        Integer.parseInt(mSelectHour),
                        Integer.parseInt(mSelectMinute), selectDate);
                dismiss();
            }
        } else if (v.getId() == R.id.exit) {
            dismiss();
        } else if (v == vChangeBirthChild) {

        } else {
            dismiss();
        }
    }

    private void deal() {
        if (onTimeChangeListener != null) {
            detail = selectDate + " " + selectHour + " " + selectFenzhong;
            detail = selectDate + " " + selectHour + " " + selectFenzhong;

            fYear = getYear();
            onTimeChangeListener.onOver(detail, fYear, fMonth, fDay, fHour, fMinute, null);
            dismiss();
        }
    }


    /**
     * 设置文字大小
     *
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText,
                                CalendarTextAdapter adapter) {
        // Sets the size of each view returned by getTextViews. The one whose text matches the
        // selection is drawn large, and the relative-day labels are always drawn large.
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            //选中
            if ((curriteItemText.equals(currentText))
                    ||
                    (currentText.equals("今天")
                            || currentText.equals("后天")
                            || currentText.equals("明天"))
                    ) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<日期获取>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    public int calDays(int year, int month) {
        boolean leayyear;
        // February gets 29 days when the year is divisible by 4 but not by 100. The result is kept
        // in the day field and returned.
        if (year % 4 == 0 && year % 100 != 0) {
            leayyear = true;
        } else {
            leayyear = false;
        }
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    if (leayyear) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day = 30;
                    break;
            }
        }
        return day;
    }

    public void setData1() {
        // Lists every day from today through December 31 of the current year. The relative labels
        // only apply within the current month, so if today is the 30th, the day after tomorrow
        // shows its full date.
        mSelectYear = getYear() + "";
        mSelectMonth = getMonth() + "";
        if (mSelectMonth.length() == 1) {
            mSelectMonth = "0" + mSelectMonth;
        }
        mSelectDay = getDay() + "";
        // The current month starts at today's date, and every later month starts at day 1.
        for (int i = getMonth(); i <= 12; i++) {
            int k;
            if (i == getMonth()) {
                k = getDay();
            } else {
                k = 1;
            }
            int count = calDays(getYear(), i);
            for (int j = k; j <= count; j++) {
                String weekday = Config.INWEEK[getInWeek(getYear(), i, j) - 1];

                date.add(i + "月" + j + "日 " + weekday);
                if (i == getMonth() && j == getDay()) {
                    date2.add("今天");
                } else if (i == getMonth() && j == getDay() + 1) {
                    date2.add("明天");
                } else if (i == getMonth() && j == getDay() + 2) {
                    date2.add("后天");
                } else {
                    date2.add(i + "月" + j + "日 " + weekday);
                }
            }
        }
    }

    private void setData2() {
        // Fills the list from the first bookable hour to 23, and records that first hour in
        // mSelectHour so it matches item 0.
        time.clear();
        int startHour = checkNowHour();
        for (int i = startHour; i <= 23; i++) {
            time.add(i + "点");
        }
        mSelectHour = startHour + "";
    }

    private void resetHourWheel(int reset) {
        // A value of 1 means all 24 hours, and 2 means starting from now. A new adapter is set and
        // the wheel is returned to item 0 so the position never points past the new list.
        if (reset == 1) {
            time.clear();
            for (int i = 0; i <= 23; i++) {
                time.add(i + "点");
            }
        } else if (reset == 2) {
            setData2();
        }

        mHourAdapter = new CalendarTextAdapter(context, time, 0, maxTextSize, minTextSize);
        wvHour.setViewAdapter(mHourAdapter);
        wvHour.setCurrentItem(0);
    }


    private void resetMinuteWheel(int reset) {
        // A value of 1 means 0 to 50, and 2 means starting from startMinute. As with the hour
        // wheel, a fresh adapter is set and the wheel is moved back to item 0.
        if (reset == 1) {
            fenzhong.clear();
            for (int i = 0; i <= 50; i += 10) {
                fenzhong.add(i + "分");
            }
        } else if (reset == 2) {
            setData3();
        }

        mFendapter = new CalendarTextAdapter(context, fenzhong, 0, maxTextSize, minTextSize);
        wvFen.setViewAdapter(mFendapter);
        wvFen.setCurrentItem(0);
    }

    /**
     * 计算可选的起始小时，并设置起始分钟
     */

    private int checkNowHour() {
        int startHour, currentMinute, currentHour;
        currentMinute = getMinute();
        currentHour = getHour();
        int left = 60 - currentMinute;
        // More than 10 minutes remain in the current hour.
        if (left > 10) {
            if (left <= 20) {
                startHour = (currentHour + 1) % 24;
            } else {
                startHour = currentHour;
            }
            // At 14:07, (7+10)/10+1 gives 2, so the first slot is 14:20. At 14:45 the remainder is
            // 15, so the hour moves to 15, and (55/10+1)*10 = 60 wraps to 0, which gives 15:00.
            startMinute = (currentMinute + 10) / 10 + 1;
            startMinute = startMinute * 10;
            if (startMinute >= 60) {
                startMinute = 0;
            }
        } else {
            // With 10 or fewer minutes left, the next hour is used starting at :00, and 23 wraps
            // to 0.
            startMinute = 0;
            if (currentHour == 23) {
                startHour = 0;
            } else {
                startHour = currentHour + 1;
            }
        }
        return startHour;
    }

    private void setData3() {
        // Builds the list from startMinute to 50 in steps of 10. For example, startMinute 20 gives
        // 20, 30, 40 and 50.
        fenzhong.clear();
        for (int i = startMinute; i <= 50; i += 10) {
            fenzhong.add(i + "分");
        }
        mSelectMinute = startMinute + "";
    }

    public int getYear() {
        // Each getter builds a new Calendar, so it reflects the clock in the default time zone at
        // the moment of the call.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public int getInWeek(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, while callers pass 1 to 12. DAY_OF_WEEK still returns 1
        // for Sunday through 7 for Saturday.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 日期指定监听器
     */
    public interface OnTimeChangeListener {
        void onOver(String detail, int year, int month, int day, int h, int f, Date selectDate);
    }

    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds the caller's list itself, so item text is read live from it. The wheels are given
         * a new adapter whenever a list is refilled.
         */
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context,
                                      ArrayList<String> list, int currentItem,
                                      int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0,
                    currentItem, maxsize, minsize);
            this.list = list;
            // Each item's text is drawn in the tempValue view of the item_birth_year layout.
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }

    }

}
