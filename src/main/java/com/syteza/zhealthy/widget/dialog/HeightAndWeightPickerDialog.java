/*
 * Shows a full-width dialog anchored to the bottom of the screen for picking either a weight or a
 * height with HeightAndWeightPicker. The value is held as two integers, mM and mCm. In simple mode
 * the pair is shown as a weight "m.cm" in kilograms; otherwise it is shown as a height of m*100+cm
 * centimetres. Each picker change reformats the title and stores the pair. Confirm passes the
 * dialog, the title and the pair to OnDateTimeSet without dismissing, while cancel calls
 * onCancelClick and dismisses.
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
import com.syteza.zhealthy.widget.chart.HeightAndWeightPicker;

public class HeightAndWeightPickerDialog extends Dialog implements View.OnClickListener {
    private HeightAndWeightPicker mHeightAndWeightPicker;

    private TextView mPickerTitle;

    private OnDateTimeSetListener mOnDateTimeSetListener;

    /**
     * Decides how the initial value is shown and is passed on to the picker. Later titles follow
     * the isWeight flag that each change event reports.
     */
    private boolean isSimpleMode = false;

    private int mM;
    private int mCm;


    /**
     * m and cm are the starting pair; they are stored before initView so the picker and the title
     * open on them.
     */
    public HeightAndWeightPickerDialog(Context context, boolean simpleMode, int m, int cm) {
        super(context, R.style.DateTimePickerStyle);
        setContentView(R.layout.agendar_height_weight_dialog_layout);
        isSimpleMode = simpleMode;
        mM = m;
        mCm = cm;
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

        mHeightAndWeightPicker = findViewById(R.id.dateTimePicker);
        mHeightAndWeightPicker.setOnHeightAndWeightChangedListener(new HeightAndWeightPicker.OnHeightAndWeightChangedListener() {
            @Override
            public void onHeightAndWeightChanged(int m, int cm, boolean isWeight) {
                if (isWeight) {
                    // The title is built by joining strings, so m 70 with cm 5 reads "70.5" with
                    // the kg label, not 70.05.
                    mPickerTitle.setText(m+"."+cm+getContext().getResources().getString(R.string.kg));
                } else {
                    // Heights are capped at 2 m 40 cm: m 2 with cm 55 becomes 240 cm, and the
                    // capped cm is what gets stored below.
                    if (m == 2 && cm > 40) {
                        cm = 40;
                    }
                    if (cm < 10) {
                        // The numeric addition runs before the string join: m 1 with cm 7 gives
                        // 107, followed by the cm label.
                        mPickerTitle.setText(m*100+cm+getContext().getResources().getString(R.string.cm));
                    } else {
                        mPickerTitle.setText(m*100+cm+getContext().getResources().getString(R.string.cm));
                    }
                }
                // The pair is stored after any capping, so confirm reports the same pair the title
                // shows.
                mM = m;
                mCm = cm;
            }
        });

        // The title is set by hand here, mirroring the change handler, so the starting value shows
        // before any change event.
        mHeightAndWeightPicker.setMAndCmSpinner(mM, mCm, isSimpleMode);
        if (isSimpleMode) {
            mPickerTitle.setText(mM+"."+mCm+getContext().getResources().getString(R.string.kg));
        } else {
            if (mCm < 10) {
                mPickerTitle.setText(mM*100+mCm+getContext().getResources().getString(R.string.cm));
            } else {
                mPickerTitle.setText(mM*100+mCm+getContext().getResources().getString(R.string.cm));
            }
        }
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
            // The listener gets the displayed title plus the stored pair and must close the dialog
            // itself.
            case R.id.text_sure:
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.OnDateTimeSet(this, mPickerTitle.getText().toString(), mM, mCm);
                }
                break;
            default:
                break;
        }
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, String title, int meters, int centimeters);
        void onCancelClick();
    }

}
