/* Stand-in for MPAndroidChart's IBarDataSet (the library is not served). */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Share of each x slot left empty beside the bar, 0 to 1. */
    float getBarSpace();
}
