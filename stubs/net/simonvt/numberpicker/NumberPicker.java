/*
 * Stand-in for net.simonvt's NumberPicker (served only as an apklib): Android's NumberPicker, with
 * a change listener that is handed this class and the two-digit formatters the pickers call.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Writes each value with the given format in the phone's locale; null gives two digits ("%02d"). */
    public static Formatter getTwoDigitFormatter(String format) {
        return formatter(Locale.getDefault(), format);
    }

    /** As getTwoDigitFormatter, but always with Western digits whatever the locale. */
    public static Formatter getTwoDigitFormatterOther(String format) {
        return formatter(Locale.US, format);
    }

    private static Formatter formatter(final Locale locale, String format) {
        final String pattern = format == null ? "%02d" : format;
        return new Formatter() {
            @Override
            public String format(int value) {
                return String.format(locale, pattern, value);
            }
        };
    }
}
