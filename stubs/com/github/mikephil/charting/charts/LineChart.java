/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served): the labels spread from the
 * left to the right edge, each set a line through its entries in the given order with a circle
 * and a hole on each entry.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getXPosition(int xIndex) {
        int count = mData.getXValCount();
        if (count <= 1) {
            return mContent.centerX();
        }
        return mContent.left + mContent.width() * xIndex / (count - 1);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            mPath.reset();
            boolean first = true;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() < 0 || e.getXIndex() >= mData.getXValCount()) {
                    continue;
                }
                float x = getXPosition(e.getXIndex());
                float y = getYPosition(e.getVal());
                if (first) {
                    mPath.moveTo(x, y);
                    first = false;
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(mPath, mLinePaint);

            // Every entry gets a circle and a hole here whatever the set's settings; the library
            // draws them only when the set enables circles and circle holes.
            float radius = Utils.convertDpToPixel(set.getCircleRadius());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() < 0 || e.getXIndex() >= mData.getXValCount()) {
                    continue;
                }
                float x = getXPosition(e.getXIndex());
                float y = getYPosition(e.getVal());
                mCirclePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mCirclePaint);
                mCirclePaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, radius / 2f, mCirclePaint);
            }
        }
    }
}
