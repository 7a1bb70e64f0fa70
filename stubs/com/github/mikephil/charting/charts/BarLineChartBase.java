/*
 * Stand-in for MPAndroidChart's BarLineChartBase (the library is not served): lays out the
 * content area inside the enabled axes, works out the value range from the left axis and draws
 * the grid background, the axes and the values; the bar and line charts draw the data itself.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> {

    private static final int Y_LABEL_COUNT = 6;

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    /**
     * The stub never draws this legend, whereas the library draws it by default.
     */
    private Legend mLegend = new Legend();
    private boolean mDrawGridBackground = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private int mMaxVisibleCount = 100;

    /** The area the data is drawn in, inside the axis labels. */
    protected RectF mContent = new RectF();
    /** The value range of the y axis. */
    protected float mYMin;
    protected float mYMax;

    private Paint mGridBackgroundPaint = new Paint();
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** The stand-in never zooms, so the chart always fits the view. */
    public void fitScreen() {
    }

    /** Values are written beside their points only while a set has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Centre x of the slot of an x index. */
    protected abstract float getXPosition(int xIndex);

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    /** Where a value's label is written; by default just above the point. */
    protected float getValueLabelY(float val) {
        return getYPosition(val) - Utils.convertDpToPixel(4f);
    }

    protected float getYPosition(float val) {
        return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcRange();
        calcContent();
        if (mDrawGridBackground) {
            mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        drawData(canvas);
        drawValues(canvas);
    }

    private void calcRange() {
        // Only the left axis and the data's own minimum and maximum set the range here; the
        // library also adds the axis's top and bottom space (10 percent by default) and lets the
        // right axis keep its own range.
        float min = mData.getYMin();
        float max = mData.getYMax();
        mYMin = mAxisLeft.isStartAtZeroEnabled() ? Math.min(0f, min) : min;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaxValue() : max;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private void calcContent() {
        float pad = Utils.convertDpToPixel(8f);
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (mAxisLeft.isEnabled()) {
            left += yLabelWidth(mAxisLeft);
        }
        if (mAxisRight.isEnabled()) {
            right -= yLabelWidth(mAxisRight);
        }
        // Room for the half of the top and bottom y labels that stands out of the content.
        if (mAxisLeft.isEnabled() || mAxisRight.isEnabled()) {
            float half = Utils.convertDpToPixel(Math.max(mAxisLeft.getTextSize(), mAxisRight.getTextSize())) / 2f;
            top += half;
            bottom -= half;
        }
        // Room for the values written above the highest points.
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.isDrawValuesEnabled() && set.getEntryCount() < mMaxVisibleCount) {
                applyTextStyle(null, set.getValueTextSize(), Color.BLACK);
                top = Math.max(top, getPaddingTop() + pad + mTextPaint.getFontSpacing());
            }
        }
        if (mXAxis.isEnabled()) {
            applyTextStyle(mXAxis.getTypeface(), mXAxis.getTextSize(), mXAxis.getTextColor());
            float h = mTextPaint.getFontSpacing() + Utils.convertDpToPixel(4f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= h;
            } else {
                top += h;
            }
        }
        mContent.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private void applyTextStyle(android.graphics.Typeface tf, float sizeDp, int color) {
        mTextPaint.setTypeface(tf);
        mTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
        mTextPaint.setColor(color);
    }

    private float yLabel(int i) {
        // Labels split the range into five equal steps, so 0 to 7 gives 0, 1.4, 2.8, 4.2, 5.6 and
        // 7; the library instead rounds its step to a round number.
        return mYMin + (mYMax - mYMin) * i / (Y_LABEL_COUNT - 1);
    }

    private String format(float val) {
        return val == Math.round(val) ? String.valueOf(Math.round(val)) : String.format("%.1f", val);
    }

    private float yLabelWidth(YAxis axis) {
        applyTextStyle(axis.getTypeface(), axis.getTextSize(), axis.getTextColor());
        float w = 0;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            w = Math.max(w, mTextPaint.measureText(format(yLabel(i))));
        }
        return w + Utils.convertDpToPixel(5f);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        applyTextStyle(axis.getTypeface(), axis.getTextSize(), axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(5f);
        float x = left ? mContent.left - gap : mContent.right + gap;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = getYPosition(yLabel(i));
            canvas.drawText(format(yLabel(i)), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float ax = left ? mContent.left : mContent.right;
            canvas.drawLine(ax, mContent.top, ax, mContent.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        applyTextStyle(mXAxis.getTypeface(), mXAxis.getTextSize(), mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = mData.getXVals();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float gap = Utils.convertDpToPixel(4f);
        float y = bottom ? mContent.bottom + gap - mTextPaint.ascent()
                : mContent.top - gap - mTextPaint.descent();
        int skip = 1;
        if (mXAxis.getLabelsToSkip() >= 0) {
            skip = mXAxis.getLabelsToSkip() + 1;
        } else if (labels.size() > 1) {
            float widest = 0;
            for (String label : labels) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            float needed = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            float slot = getXPosition(1) - getXPosition(0);
            skip = Math.max(1, (int) Math.ceil(needed / slot));
        }
        for (int i = 0; i < labels.size(); i += skip) {
            float x = getXPosition(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
            String label = labels.get(i);
            float half = mTextPaint.measureText(label) / 2f;
            // Every label is clamped to the view's width here; the library shifts only the first
            // and the last label.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, y, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            float ay = bottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, ay, mContent.right, ay, mLinePaint);
        }
    }

    private void drawValues(Canvas canvas) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            // The stub counts each set's own entries, whereas the library compares the total entry
            // count of all sets, scaled by the zoom, against the limit.
            if (!set.isDrawValuesEnabled() || set.getEntryCount() >= mMaxVisibleCount) {
                continue;
            }
            applyTextStyle(null, set.getValueTextSize(), Color.BLACK);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() >= 0 && e.getXIndex() < mData.getXValCount()) {
                    canvas.drawText(format(e.getVal()), getXPosition(e.getXIndex()),
                            getValueLabelY(e.getVal()), mTextPaint);
                }
            }
        }
    }
}
