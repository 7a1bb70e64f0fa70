package com.syteza.zhealthy.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Date dialog. It opens at the given year, month and day, the month counted from 0 as in
 * Calendar. OK reports the picked date to the listener with the month counted from 1 (January is
 * 1), the way the callers read it.
 */
public class XDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(XDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mDatePicker;
    private final OnDateSetListener mListener;

    public XDatePickerDialog(Context context, OnDateSetListener listener, int year,
            int monthOfYear, int dayOfMonth) {
        super(context);
        mListener = listener;
        mDatePicker = new DatePicker(context);
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mListener != null) {
            mDatePicker.clearFocus();
            mListener.onDateSet(this, mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                    mDatePicker.getDayOfMonth());
        }
    }
}
