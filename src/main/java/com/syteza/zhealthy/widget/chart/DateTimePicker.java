/*
 * Date-and-time picker made of four NumberPicker spinners for day, AM/PM, hour and minute, all
 * writing into one Calendar, mDate. The day spinner shows seven labels centred on mDate. After
 * each scroll mDate moves by the scrolled amount and the labels are rebuilt around it, which
 * returns the spinner to the middle. In 12-hour mode the hour spinner runs 1 to 12, and its
 * listener combines it with the AM/PM index into a 24-hour hour. Each change ends by reporting
 * mDate's fields to an optional OnDateTimeChangedListener, and setTime loads a new instant and
 * refreshes the spinners.
 */
package com.syteza.zhealthy.widget.chart;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.util.Utils;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class DateTimePicker extends FrameLayout {
    private static final String TAG = DateTimePicker.class.getSimpleName();
    /**
     * 当前日期前后各显示的天数
     */
    private static final int mOffsetDay = 3;
    private Calendar mDate;
    private NumberPicker mDateSpinner;
    private NumberPicker mApmSpinner;
    private NumberPicker mHourSpinner;
    private NumberPicker mMinuteSpinner;
    private int mHour;
    private int mMinute;
    /**
     * AM/PM index, 0 for AM and 1 for PM.
     */
    private int mAPM;
    /**
     * Flags for setTime; only FLAG_DATE_HOUR_MINUTE refreshes the spinners.
     */
    public static final int FLAG_DATE_HOUR_MINUTE = 0X01;
    public static final int FLAG_YEAR_MONTH_DAY = 0X02;
    //定义时间变化的监听器，该接口在DateTimePicker中定义，主要监听DateTimePicker控件的改变并更新相应的数据
    private OnDateTimeChangedListener mOnDateTimeChangedListener;
    private StringBuilder mBuilder = new StringBuilder();
    private boolean is24HourFormat;
    private String[] mDateDisplayValues = new String[7];
    private String[] mApmDisplayValues = new String[2];
    /**
     * Created at the end of initView on the constructing thread and used to defer rebuilding the
     * date labels.
     */
    private Handler mHandler = null;
    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateTimeChangedListener {
        //当时间改变时，该接口被回调
        void onDateTimeChanged(DateTimePicker view, int year, int month, int day,
                int hourOfDay, int minute);
    }

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mDate = Calendar.getInstance();
        // Starts from the current time, with mHour kept in 24-hour form.
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);
        mAPM = mDate.get(Calendar.AM_PM);
        is24HourFormat = Utils.is24HourFormat(context);
        inflate(context, R.layout.date_picker, this);
        //mDateSpinner 滚动的是日期
        mDateSpinner = (NumberPicker)findViewById(R.id.np_date);
        mDateSpinner.setMinValue(0);
        // Values run 0 to 6, and 3 always stands for mDate itself.
        mDateSpinner.setMaxValue(mOffsetDay + mOffsetDay);
        updateDateComponent();
        mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
        // In 12-hour mode the date, hour and minute spinners take widths from dimension resources;
        // in 24-hour mode they keep the layout's own params.
        if (!is24HourFormat) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)getResources().getDimension(R.dimen.timepicker_12hour_date_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mDateSpinner.setLayoutParams(params);
        }
        //mApmSpinner 滚动的是上下午
        mApmSpinner = (NumberPicker)findViewById(R.id.np_apm);
        mApmSpinner.setMinValue(0);
        mApmSpinner.setMaxValue(1);
        updateApmComponent();
        mApmSpinner.setOnValueChangedListener(mOnApmChangedListener);
        if (!is24HourFormat) {
            // The AM/PM spinner and its separator line are made visible only in 12-hour mode.
            mApmSpinner.setVisibility(View.VISIBLE);
            findViewById(R.id.line_apm).setVisibility(View.VISIBLE);
        }
        //mHourSpinner 滚动的是小时
        mHourSpinner = (NumberPicker)findViewById(R.id.np_hour);
        // The 24-hour range is 0 to 23 and the 12-hour range is 1 to 12. The 12-hour start value
        // is mHour % 12 with 0 shown as 12, so hour 13 shows 1 and hour 0 shows 12.
        mHourSpinner.setMaxValue(is24HourFormat ? 23 : 12);
        mHourSpinner.setMinValue(is24HourFormat ? 0 : 1);
        mHourSpinner.setValue(is24HourFormat ? mHour : (mHour % 12 == 0 ? 12 : mHour % 12));
        mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
        if (!is24HourFormat) {
            mHourSpinner.setFormatter(NumberPicker.getTwoDigitFormatter("%d"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)getResources().getDimension(R.dimen.timepicker_12hour_hour_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mHourSpinner.setLayoutParams(params);
        } else {
            mHourSpinner.setFormatter(NumberPicker.getTwoDigitFormatterOther(null));
        }
        //mMinuteSpinner 滚动的是分钟
        mMinuteSpinner = (NumberPicker)findViewById(R.id.np_minute);
        mMinuteSpinner.setMaxValue(59);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setValue(mMinute);
        mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);
        mMinuteSpinner.setFormatter(NumberPicker.getTwoDigitFormatterOther(null));
        if (!is24HourFormat) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)getResources().getDimension(R.dimen.timepicker_12hour_minute_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mMinuteSpinner.setLayoutParams(params);
        }
        mHandler = new Handler();
    }

    /**
     * Posted through the handler rather than called inside the spinner's own value-change
     * callback.
     */
    private Runnable mUpdateDateRunnable = new Runnable() {
        @Override
        public void run() {
            updateDateComponent();
        }
    };

    /**
     * 初始化日历数据，设置日历控件的正确日期
     */
    private void updateDateComponent() {
        //以mDate为中心设置前后几天的年月日信息
        Calendar calToday = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate.getTimeInMillis());
        // Starts one day before the first label because the loop adds a day before each use: i = 0
        // is mDate minus 3 days, i = 3 is mDate and i = 6 is mDate plus 3 days.
        cal.add(Calendar.DAY_OF_YEAR, -mOffsetDay-1);
        mDateSpinner.setDisplayedValues(null);
        for (int i = 0; i <= mOffsetDay + mOffsetDay; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            // Both the year and the day of the year are compared.
            if (calToday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && calToday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))
                mDateDisplayValues[i] = Utils.isChinese() ? "\u4eca\u5929" : "Today";
            else mDateDisplayValues[i] = getFormatDate(cal);
        }
        // Resetting to the middle slot makes the selected row mDate again after a scroll moved it
        // off centre.
        mDateSpinner.setDisplayedValues(mDateDisplayValues);
        mDateSpinner.setValue(mOffsetDay);
        mDateSpinner.invalidate();
    }

    private String getFormatDate(Calendar calendar) {
        // The pattern is chosen by Utils.isChinese(); DateFormat.format returns a CharSequence,
        // which is cast to String.
        String format = Utils.isChinese() ? "M\u6708d\u65e5 EE" : "EEE, MMM d";
        return (String)DateFormat.format(format, calendar);
    }

    private void updateApmComponent() {
        mApmDisplayValues[0] = Utils.isChinese() ? "\u4e0a\u5348" : "AM";
        mApmDisplayValues[1] = Utils.isChinese() ? "\u4e0b\u5348" : "PM";
        mApmSpinner.setDisplayedValues(mApmDisplayValues);
        // The index comes from the 24-hour mHour: 12 to 23 select 1 (PM) and 0 to 11 select 0
        // (AM).
        mApmSpinner.setValue(mHour > 11 ? 1 : 0);
        mApmSpinner.invalidate();
    }

    private NumberPicker.OnValueChangeListener  mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

        /* newVal 是滚动后正中间的数据
         * oldVal 是滚动前正中间的数据
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Moves mDate by the scrolled distance, so scrolling from 3 to 5 adds two days.
            // removeCallbacks keeps at most one rebuild pending.
            mDate.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
            mHandler.removeCallbacks(mUpdateDateRunnable);
            mHandler.post(mUpdateDateRunnable);
            onDateTimeChanged();
        }

    };
    /**
     * 上下午改变监听器
     */
    private NumberPicker.OnValueChangeListener mOnApmChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mAPM = newVal;
            if (mAPM == 0) {// AM
                mDate.set(Calendar.AM_PM, Calendar.AM);
            } else {
                mDate.set(Calendar.AM_PM, Calendar.PM);
            }
            onDateTimeChanged();
        }

    };

    /**
     * 小时改变监听器
     */
    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mHour = newVal;
            if (!is24HourFormat) {
                // Crossing between 11 and 12 in either direction flips the half of the day, and
                // the AM/PM spinner is moved to match.
                if (oldVal == 11 && newVal == 12 || oldVal == 12 && newVal == 11) {
                    mAPM = mAPM == 1 ? 0 : 1;
                    mApmSpinner.setValue(mAPM);
                }
                //12小时制需要结合上下午才能得到正确的mHour
                if (mAPM == 0) {
                    // In AM, 12 becomes 0; in PM, 1 to 11 gain 12 while 12 stays noon. So 11 PM
                    // scrolled to 12 flips to AM and gives hour 0, and 11 AM scrolled to 12 flips
                    // to PM and gives 12.
                    if (mHour == 12) mHour -= 12;
                } else {
                    if (mHour != 12) mHour += 12;
                }
                // mAPM is written straight into AM_PM, which works because Calendar.AM is 0 and
                // Calendar.PM is 1.
                mDate.set(Calendar.AM_PM, mAPM);
            }
            // In 24-hour mode the spinner value already is the hour of day.
            mDate.set(Calendar.HOUR_OF_DAY, mHour);
            onDateTimeChanged();
        }
    };

    /**
     * 分滚动监听事件
     */
    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMinute = mMinuteSpinner.getValue();
            mDate.set(Calendar.MINUTE, mMinute);
            onDateTimeChanged();
        }
    };

    /**
     * 设置日期改变的监听器
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * 日期改变，调用监听器中的接口函数
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            // The reported month is Calendar.MONTH, which counts January as 0.
            mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR),
                    mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH),
                    mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
        }
    }

    public void setTime(long milliseconds, int flag) {
        // mHour and mMinute are taken from the new instant before the flag is checked, so they
        // change for every flag.
        mDate.setTimeInMillis(milliseconds);
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);
        switch (flag) {
        case (FLAG_DATE_HOUR_MINUTE): {
            // Rebuilds the date labels around the new date and sets the AM/PM index from the
            // 24-hour hour before the 12-hour adjustment.
            updateDateComponent();
            updateApmComponent();
            if (!is24HourFormat) {
                // In 12-hour mode the spinners take Calendar.HOUR (0 shown as 12) and the AM/PM
                // index instead of the 24-hour value.
                mHour = mDate.get(Calendar.HOUR) == 0 ? 12 : mDate.get(Calendar.HOUR);
                // For example 00:30 gives HOUR 0, so the hour spinner shows 12 and the AM/PM index
                // is 0.
                mAPM = mDate.get(Calendar.AM_PM);
                mApmSpinner.setValue(mAPM);
            }
            mHourSpinner.setValue(mHour);
            mMinuteSpinner.setValue(mMinute);
        }
            break;
        // FLAG_YEAR_MONTH_DAY and unknown flags leave every spinner unchanged; only mDate, mHour
        // and mMinute change.
        case (FLAG_YEAR_MONTH_DAY):
            break;
        default:
            break;
        }
    }
}
