/* Stand-in for MPAndroidChart's YAxis (the library is not served): the value range and, when enabled, its labels. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean mStartAtZero = true;
    private boolean mCustomAxisMax = false;
    private float mAxisMaxValue;

    /** With true the axis starts at 0 unless a value is below it. */
    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    /** Fixes the top of the axis; without it the top is the largest value. */
    public void setAxisMaxValue(float max) {
        mCustomAxisMax = true;
        mAxisMaxValue = max;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
