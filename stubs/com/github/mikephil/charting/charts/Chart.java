/*
 * Stand-in for MPAndroidChart's Chart (the library is not served): a view that holds its data and
 * draws a description, or the no-data text while it has no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mDrawMarkerViews = true;
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Utils.init(context);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /** Kept only: the stand-in neither drags nor zooms; clicks reach the view's listener either way. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Kept only: the stand-in has no marker views. */
    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setTypeface(null);
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null) {
            float y = getHeight() / 2f;
            canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
            if (mNoDataTextDescription != null) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                        y + mTextPaint.getFontSpacing(), mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        if (mDescription != null) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - Utils.convertDpToPixel(5f),
                    getHeight() - getPaddingBottom() - Utils.convertDpToPixel(5f), mTextPaint);
        }
    }

    /** Draws the data; called only when there is data. */
    protected abstract void drawChart(Canvas canvas);
}
