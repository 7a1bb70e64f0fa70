/*
 * Shows a full-width dialog anchored to the bottom of the screen for picking a duration in hours
 * and minutes with DurationPicker. mHour and mMinutes start at 1 and 0. Each change event
 * overwrites them and rebuilds the title from the hour and minute string resources. Cancel calls
 * onCancelClick and dismisses; confirm hands the dialog, the title text and both numbers to
 * OnDateTimeSet without dismissing.
 */
package com.syteza.zhealthy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.chart.DurationPicker;

public class DurationPickerDialog extends Dialog implements View.OnClickListener {
    private DurationPicker mDateTimePicker;

    private TextView mPickerTitle;

    private OnDateTimeSetListener mOnDateTimeSetListener;

    private int mHour;
    private int mMinutes;


    /**
     * The layout must be set before initView looks up its views.
     */
    public DurationPickerDialog(Context context) {
        super(context, R.style.DateTimePickerStyle);
        setContentView(R.layout.agendar_duration_dialog_layout);
        initView();
        initLayout(context);

    }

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
        mDateTimePicker.setOnDurationChangedListener(new DurationPicker.OnDurationChangedListener() {
            @Override
            public void onDurationChanged(int hour, int minutes) {
                mHour = hour;
                mMinutes = minutes;
                // A zero part is left out of the title. Hour 2 with minutes 0 gives "2" plus the
                // hour label, and hour 0 with minutes 30 gives "30" plus the minute label. Hour 1
                // with minutes 15 gives "1", the hour label, "15", then the minute label. When
                // both are zero the first branch applies, giving "0" plus the hour label.
                if (minutes == 0) {
                    mPickerTitle.setText(hour+getContext().getResources().getString(R.string.hour));
                } else if(hour == 0){
                    mPickerTitle.setText(minutes+getContext().getResources().getString(R.string.minute));
                } else {
                    mPickerTitle.setText(hour+getContext().getResources().getString(R.string.hour)+minutes+getContext().getResources().getString(R.string.minute));
                }

            }
        });

        // Seeds the picker with 1 hour 0 minutes, then sets the fields and the title to match by
        // hand, so they are right even if no change event arrives.
        mDateTimePicker.setMAndCmSpinner(1, 0);
        mHour = 1;
        mMinutes = 0;
        mPickerTitle.setText(1+getContext().getResources().getString(R.string.hour));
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
            // The string passed on is the formatted title, so it matches what the user saw; the
            // listener has to dismiss the dialog itself.
            case R.id.text_sure:
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.OnDateTimeSet(this, mPickerTitle.getText().toString(), mHour, mMinutes);
                }
                break;
            default:
                break;
        }
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, String title, int hour, int minutes);
        void onCancelClick();
    }

}
