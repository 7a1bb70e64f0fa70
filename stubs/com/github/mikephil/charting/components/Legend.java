/*
 * Stand-in for MPAndroidChart's Legend (the library is not served): keeps its settings. The
 * stand-in's charts draw no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;

    /** In dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    /** In dp. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }
}
