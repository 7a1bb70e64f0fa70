/*
 * Provides a picker that shows either a height (whole meters plus centimeters) or a weight
 * (kilograms plus a single digit labelled "000" to "900"), and reports changes to one listener.
 * setMAndCmSpinner chooses the mode, shows that pair of spinners and labels, hides the other pair
 * and seeds the stored values without notifying. Each spinner's listener stores its new value in a
 * field and then calls onHeightAndWeightChanged. That method re-caps the centimeter range from the
 * meter spinner and passes the pair for the current mode to the listener.
 */
package com.syteza.zhealthy.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syteza.zhealthy.R;

import net.simonvt.numberpicker.NumberPicker;

public class HeightAndWeightPicker extends FrameLayout {
    private NumberPicker mMSpinner;
    private NumberPicker mCmSpinner;
    private NumberPicker mKgSpinner;
    private NumberPicker mgSpinner;

    /**
     * These fields mirror the spinners and are what gets reported; they change only through the
     * spinner listeners, setMAndCmSpinner and updateDateComponent.
     */
    private int mMeter;
    private int mCentimeter;
    private int mGram;
    private int mKilogram;
    /**
     * Selects which pair onHeightAndWeightChanged reports; it stays false, so the height pair is
     * reported, until setMAndCmSpinner is called with true.
     */
    private boolean iskg=false;
    private TextView tv_m;
    private TextView tv_cm;
    private TextView tv_g;
    private TextView tv_kg;
    /**
     * updateGComponent fills entry i with i followed by "00", so value 5 displays as "500"; the
     * ten entries give one label for each value in the gram spinner's 0..9 range.
     */
    private String[] mGDisplayValues = new String[10];//用于显示克的前缀数字

    private OnHeightAndWeightChangedListener mOnHeightAndWeightChangedListener;

    public HeightAndWeightPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HeightAndWeightPicker(Context context) {
        this(context, null);
    }

    public HeightAndWeightPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.height_weight_picker, this);

        mMSpinner = (NumberPicker) findViewById(R.id.np_m);
        tv_m = (TextView) findViewById(R.id.tv_m);
        // With meters at 1..2 and centimeters capped at 40 when meters is 2, heights run from 1.00
        // to 2.40.
        mMSpinner.setMinValue(1);
        mMSpinner.setMaxValue(2);
        mMSpinner.setOnValueChangedListener(mOnMChangedListener);

        mCmSpinner = (NumberPicker) findViewById(R.id.np_cm);
        tv_cm = (TextView) findViewById(R.id.tv_cm);
        mCmSpinner.setMaxValue(99);
        mCmSpinner.setMinValue(0);
        mCmSpinner.setOnValueChangedListener(mOnCmChangedListener);

        mKgSpinner = (NumberPicker) findViewById(R.id.np_kg);
        tv_kg = (TextView) findViewById(R.id.tv_kg);
        // Weight runs from 25 to 205 kilograms, with the gram spinner adding one 0..9 digit.
        mKgSpinner.setMaxValue(205);
        mKgSpinner.setMinValue(25);
        mKgSpinner.setOnValueChangedListener(mKgChangedListener);

        mgSpinner = (NumberPicker) findViewById(R.id.np_g);
        tv_g = (TextView) findViewById(R.id.tv_g);
        mgSpinner.setMaxValue(9);
        mgSpinner.setMinValue(0);
        mgSpinner.setOnValueChangedListener(mgChangedListener);
    }

    public void setOnHeightAndWeightChangedListener(OnHeightAndWeightChangedListener onHeightAndWeightChangedListener) {
        this.mOnHeightAndWeightChangedListener = onHeightAndWeightChangedListener;
    }
    private NumberPicker.OnValueChangeListener mOnMChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMeter=newVal;
            onHeightAndWeightChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnCmChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mCentimeter=newVal;
            onHeightAndWeightChanged();
        }
    };
    private NumberPicker.OnValueChangeListener mKgChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mKilogram=newVal;
            onHeightAndWeightChanged();
        }
    };
    private NumberPicker.OnValueChangeListener mgChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mGram=newVal;
            onHeightAndWeightChanged();
        }
    };

    /**
     * Recomputes the centimeter cap before reporting, so a meter change is reported with a
     * centimeter value that fits the new range.
     */
    private void onHeightAndWeightChanged() {
        updateDateComponent();
        if (mOnHeightAndWeightChangedListener != null) {
            // The third argument tells the receiver how to read the first two: kilograms and gram
            // digit when true, meters and centimeters when false.
            if(iskg){
                mOnHeightAndWeightChangedListener.onHeightAndWeightChanged(mKilogram, mGram,true);
            }else {
                mOnHeightAndWeightChangedListener.onHeightAndWeightChanged(mMeter, mCentimeter,false);
            }
        }
    }

    /**
     * Meter value 2 caps centimeters at 40, giving at most 2.40; value 1 allows up to 99, giving
     * 1.99. mCentimeter is read back from the spinner, so if lowering the cap pulled the spinner
     * down, the stored value follows it.
     */
    private void updateDateComponent() {
        if (mMSpinner.getValue() == 2) {
            mCmSpinner.setMaxValue(40);
        } else {
            mCmSpinner.setMaxValue(99);
        }
        mCentimeter = mCmSpinner.getValue();
    }
    /**
     * Installs the "000".."900" labels on the gram spinner; it is only called when weight mode is
     * chosen.
     */
    private void updateGComponent(){
        for (int i = 0; i < 10; i++) {
            mGDisplayValues[i] = i +"00";
        }
        mgSpinner.setDisplayedValues(mGDisplayValues);
    }

    /**
     * In weight mode m is kilograms and cm is the gram digit 0..9; in height mode they are meters
     * and centimeters. The fields are set directly, so the listener is not called here.
     */
    public void setMAndCmSpinner(int m,int cm,boolean iskg){
        this.iskg=iskg;
        if(iskg){
            updateGComponent();
            mKgSpinner.setValue(m);
            mKgSpinner.setVisibility(VISIBLE);
            tv_kg.setVisibility(VISIBLE);
            mgSpinner.setValue(cm);
            mgSpinner.setVisibility(VISIBLE);
            tv_g.setVisibility(VISIBLE);
            mMSpinner.setVisibility(GONE);
            tv_m.setVisibility(GONE);
            mCmSpinner.setVisibility(GONE);
            tv_cm.setVisibility(GONE);
            mKilogram=m;
            mGram=cm;
        }else{
            // The meter value must be set before updateDateComponent so the cap matches it. The
            // clamp below then applies that cap: m = 2 with cm = 75 gives 40.
            mMSpinner.setValue(m);
            updateDateComponent();
            mCmSpinner.setValue(Math.min(cm, mCmSpinner.getMaxValue()));
            mKgSpinner.setVisibility(GONE);
            tv_kg.setVisibility(GONE);
            mgSpinner.setVisibility(GONE);
            tv_g.setVisibility(GONE);
            mMSpinner.setVisibility(VISIBLE);
            tv_m.setVisibility(VISIBLE);
            mCmSpinner.setVisibility(VISIBLE);
            tv_cm.setVisibility(VISIBLE);
            mMeter=m;
            // Read back from the spinner rather than taken from cm, because cm may have been
            // clamped above.
            mCentimeter=mCmSpinner.getValue();
        }
    }

    /**
     * Receives either meters and centimeters or kilograms and gram digit, depending on the
     * boolean.
     */
    public interface OnHeightAndWeightChangedListener {
        void onHeightAndWeightChanged(int m, int cm,boolean iskg);
    }
}
