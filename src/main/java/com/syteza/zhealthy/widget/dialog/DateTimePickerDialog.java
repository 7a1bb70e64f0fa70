/*
 * Shows a full-width dialog anchored to the bottom of the screen for choosing a date and time with
 * DateTimePicker. The Calendar mDate, seeded from the constructor's millis, holds all of the
 * state. Each picker change writes year, month, day, hour and minute into it and refreshes the
 * title through Utils.getYearData. Cancel calls onCancelClick and dismisses, while confirm passes
 * the dialog and mDate's millis to OnDateTimeSet without dismissing. The chosen time is also kept
 * across instance-state save and restore under DATE_MILLIS.
 */
package com.syteza.zhealthy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.chart.DateTimePicker;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = DateTimePickerDialog.class
            .getSimpleName();
    private static final String DATE_MILLIS = "date_millis";
    private DateTimePicker mDateTimePicker;

    private TextView mPickerTitle;
    private StringBuilder builder = new StringBuilder();

    private OnDateTimeSetListener mOnDateTimeSetListener;

    private Calendar mDate = Calendar.getInstance();



    /**
     * The content view must be set before initView looks up its views. mDate must be seeded before
     * that too, so the picker and the title start at the given time.
     */
    public DateTimePickerDialog(Context context, long data) {
        super(context, R.style.DateTimePickerStyle);
        setContentView(R.layout.agendar_date_time_dialog_layout);
        mDate.setTimeInMillis(data);
        initView();
        initLayout(context);
    }

    /**
     * Stretches the window to screen width, pins it to the bottom and applies
     * dialog_animation_style for its enter and exit animation.
     */
    private void initLayout(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation_style);
    }

    private void initView() {
        findViewById(R.id.text_cancel).setOnClickListener(this);
        findViewById(R.id.text_sure).setOnClickListener(this);
        mPickerTitle = (TextView) findViewById(R.id.date_or_time_picker_title);

        mDateTimePicker = findViewById(R.id.dateTimePicker);
        // Only the fields the picker reports are overwritten, so seconds and milliseconds keep
        // whatever the seed millis held.
        DateTimePicker.OnDateTimeChangedListener listener = new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(DateTimePicker view, int year,
                                          int month, int day, int hour, int minute) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, month);
                mDate.set(Calendar.DAY_OF_MONTH, day);
                mDate.set(Calendar.HOUR_OF_DAY, hour);
                mDate.set(Calendar.MINUTE, minute);
                updateTitle(mDate.getTimeInMillis());
            }
        };

        // The title is also set explicitly below, so it shows the starting time even before any
        // change has been reported.
        mDateTimePicker.setOnDateTimeChangedListener(listener);
        mDateTimePicker.setTime(mDate.getTimeInMillis(),
                1);
        updateTitle(mDate.getTimeInMillis());
    }

    private CompoundButton.OnCheckedChangeListener mLunarListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            updateTitle(mDate.getTimeInMillis());

        }
    };

    /**
     * The title text is whatever Utils.getYearData formats from the millis and the dialog's
     * context.
     */
    private void updateTitle(long date) {
            mPickerTitle.setText(Utils.getYearData(date, getContext()));
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.onCancelClick();
                }
                dismiss();
                break;
            // Unlike cancel, confirming does not dismiss; the listener receives the dialog so it
            // can close it after handling the time.
            case R.id.text_sure:
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.OnDateTimeSet(this,
                            mDate.getTimeInMillis());
                }
                break;
            default:
                break;
        }
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, long time);
        void onCancelClick();
    }

    /**
     * Adds the current millis to the Bundle the base Dialog saves, so onRestoreInstanceState can
     * rebuild the selection.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putLong(DATE_MILLIS, mDate.getTimeInMillis());
        return state;
    }

    /**
     * Bundle.getLong yields 0 when the key is absent, which would move the calendar to the epoch.
     * After the read, the picker and the title are resynced to mDate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDate.setTimeInMillis(savedInstanceState.getLong(DATE_MILLIS));
        mDateTimePicker.setTime(mDate.getTimeInMillis(),
                1);
        updateTitle(mDate.getTimeInMillis());

    }
}
