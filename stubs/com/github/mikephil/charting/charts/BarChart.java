/*
 * Stand-in for MPAndroidChart's BarChart (the library is not served): one x slot per label, each
 * entry a bar in its slot from the base of the axis up to its value, in its set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With true each filled slot is greyed from the bottom to the top of the chart behind its bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** With false a bar's value is written inside the bar's top instead of above it. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    private float slotWidth() {
        return mContent.width() / Math.max(1, mData.getXValCount());
    }

    @Override
    protected float getXPosition(int xIndex) {
        return mContent.left + slotWidth() * (xIndex + 0.5f);
    }

    @Override
    protected float getValueLabelY(float val) {
        if (mDrawValueAboveBar) {
            return super.getValueLabelY(val);
        }
        return getYPosition(val) + mTextPaint.getTextSize() + Utils.convertDpToPixel(2f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<IBarDataSet> sets = mData.getDataSets();
        float slot = slotWidth();
        // Bars stand on 0, or on the bottom of the axis when it starts above 0.
        float base = Math.max(mYMin, Math.min(0f, mYMax));
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            float space = slot * set.getBarSpace();
            float barWidth = (slot - space) / sets.size();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                int x = e.getXIndex();
                if (x < 0 || x >= mData.getXValCount()) {
                    continue;
                }
                float left = mContent.left + slot * x + space / 2f + barWidth * s;
                if (mDrawBarShadow) {
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContent.top, left + barWidth, mContent.bottom, mBarPaint);
                }
                float top = Math.max(mContent.top, getYPosition(Math.max(e.getVal(), base)));
                float bottom = Math.min(mContent.bottom, getYPosition(Math.min(e.getVal(), base)));
                mBarPaint.setColor(set.getColor());
                canvas.drawRect(left, top, left + barWidth, bottom, mBarPaint);
            }
        }
    }
}
