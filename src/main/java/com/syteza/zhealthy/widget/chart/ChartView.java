/*
 * Draws optional chart pieces (axes, scales, dividers and data) onto one canvas in a fixed order,
 * skipping any that are not set. The setters only store the pieces, and onMeasure records the
 * content size inside the padding for use while drawing.
 */
package com.syteza.zhealthy.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syteza.zhealthy.widget.chart.element.Element;
import com.syteza.zhealthy.widget.chart.element.axis.Axis;
import com.syteza.zhealthy.widget.chart.element.data.Data;
import com.syteza.zhealthy.widget.chart.element.divider.Divider;
import com.syteza.zhealthy.widget.chart.element.scale.Scale;

public class ChartView extends View {
    protected int mWidth;
    protected int mHeight;

    protected Axis mAxisX;
    protected Axis mAxisY;

    protected Data mData;
    protected Element mDividerX;
    protected Element mDividerY;

    protected Scale mScaleX;
    protected Scale mScaleY;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec's size whatever its mode, minus padding: a width of 500 with 20 padding on
        // each side gives mWidth 460.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先绘制坐标轴的刻度，以免线条遮住数据部分
        if (mAxisX != null) mAxisX.draw(canvas, this);
        if (mScaleX != null) mScaleX.draw(canvas, this);
        if (mAxisY != null) mAxisY.draw(canvas, this);
        if (mScaleY != null) mScaleY.draw(canvas, this);
        // 先绘制分界线部分，以免线条遮住数据部分
        if (mDividerX != null) mDividerX.draw(canvas, this);
        if (mDividerY != null) mDividerY.draw(canvas, this);
        // Each element is given this view along with the canvas.
        if (mData != null) mData.draw(canvas, this);
    }

    /**
     * None of the setters redraws, so on a view already shown invalidate is needed after changing
     * pieces.
     */
    public void setAxisX(Axis axisX) {
        mAxisX = axisX;
    }

    public void setAxisY(Axis axisY) {
        mAxisY = axisY;
    }

    public void setScaleX(Scale scales) {
        mScaleX = scales;
    }

    public void setScaleY(Scale scales) {
        mScaleY = scales;
    }

    public void setDividerX(Divider dividerX) {
        mDividerX = dividerX;
    }

    public void setData(Data data) {
        mData = data;
    }

    public void setDividerY(Divider dividerY) {
        mDividerY = dividerY;
    }
}
