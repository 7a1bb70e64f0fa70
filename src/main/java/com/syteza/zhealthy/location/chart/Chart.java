/*
 * Maps x-to-y data values to pixel points inside padded axes and draws the two axis lines, leaving
 * the data drawing to subclasses. A ChartParameters object, usually built through its Builder,
 * supplies the paints, fill colours, ranges, padding and values through setChartParameters.
 * onMeasure caches the view size. Each onDraw then builds the points once per view, tracking their
 * bounding corners, and draws the axes. getChartType decides whether a CURVE baseline point at the
 * axis origin comes first in mValuePotin.
 */
package com.syteza.zhealthy.location.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart extends View {

    private static final String TAG = "LP_Chart";

    public enum CHART_TYPE{
        CURVE, POINT
    }

    /**
     * Mutable settings holder; its paint setters copy attributes into its own Paint objects, so
     * later edits to the passed paint do not affect the chart.
     */
    public static class ChartParameters{
        protected Paint mDescriptionPaint = new Paint();
        protected Paint mMarkValuePaint = new Paint();
        protected Paint mScaleplatePaint = new Paint();
        protected Paint mPointPaint = new Paint();
        protected Paint mCurvePaint = new Paint();
        protected Paint mFillPaint = new Paint();

        protected LinearGradient mFillColors = null;
        /**
         * These ARGB ints have zero alpha, so the fill stays fully transparent until setFillColors
         * is called.
         */
        protected int mFillStartColor = 0xFFFFFF;;
        protected int mFillEndColor = 0xFFFFFF;;

        /**
         * Data ranges in value units; mMaxY is stored 10% above what setMinAndMax receives, so the
         * passed maximum plots below the top edge.
         */
        protected long mMaxX = 0;
        protected long mMaxY = 0;
        protected long mMinX = 0;
        protected long mMinY = 0;

        protected int mCountX = 0;
        protected int mCountY = 0;

        protected int mIntervalX = 0;
        protected int mIntervalY = 0;

        /**
         * padding, offset value from the view,
         * include Left, Top, Right, Buttom
         */
        protected float mScaleplateLeftPadding = 0;
        protected float mScaleplateRightPadding = 0;
        protected float mScaleplateTopPadding = 0;
        protected float mScaleplateButtomPadding = 0;

        protected LongSparseArray<Double> mValues = null;

        public void setValues(LongSparseArray<Double> values){
            // Null or empty arrays are ignored and the previous values kept, so values cannot be
            // cleared here.
            if(values != null && values.size() > 0){
                mValues = values;
            }
        }

        public void setScaleplatePadding(float leftPadding, float topPadding, float rightPadding, float buttomPadding){
            mScaleplateLeftPadding = leftPadding;
            mScaleplateRightPadding = rightPadding;
            mScaleplateTopPadding = topPadding;
            mScaleplateButtomPadding = buttomPadding;
        }

        public void setScaleplatePaint(Paint paint){
            mScaleplatePaint.set(paint);
        }

        public void setDescriptionPaint(Paint paint){
            mDescriptionPaint.set(paint);
        }

        public void setMarkValuePaint(Paint paint){
            mMarkValuePaint.set(paint);
        }

        public void setFillColors(int startColor, int endColor){
            mFillStartColor = startColor;
            mFillEndColor = endColor;
        }

        /**
         * The fill paint copies the curve paint before its style becomes FILL, since set would
         * overwrite a style applied earlier; the point paint only takes the curve colour and a 50
         * px stroke.
         */
        public void setCurvePaint(Paint paint){
            mCurvePaint.set(paint);
            mFillPaint.set(paint);
            mFillPaint.setStyle(Paint.Style.FILL);

            mPointPaint.setStrokeWidth(50);
            mPointPaint.setColor(mCurvePaint.getColor());
        }

        /**
         * The parameter names shadow the fields, so the counts below use the passed mMaxY, not the
         * extended one.
         */
        public void setMinAndMax(long mMinX, long mMinY, long mMaxX, long mMaxY, int mIntervalX, int mIntervalY){
            this.mMinX = mMinX;
            this.mMinY = mMinY;

            this.mMaxX = mMaxX;
            //  extend mMaxY by 10%
            this.mMaxY = (long) ((double)mMaxY * 1.1);

            this.mIntervalX = mIntervalX;
            this.mIntervalY = mIntervalY;

            // Example: minX 0, maxX 100 and interval 30 give 3 intervals after truncation; an
            // interval of zero throws ArithmeticException.
            int countX = (int)(mMaxX - mMinX) / mIntervalX;
            // With minY 0, maxY 200 and interval 50, countY is 4, while the stored maximum is 220.
            int countY = (int)(mMaxY - mMinY) / mIntervalY;
            if(countX < 1)countX = 1;
            if(countY < 1)countY = 1;

            this.mCountX = countX;
            this.mCountY = countY;
        }

        /**
         * Every setter forwards to one ChartParameters and returns the builder; create returns
         * that same instance, so builder calls made after create still change it.
         */
        public static class Builder {
            private ChartParameters chartParameters = null;
            public Builder(){
                chartParameters = new ChartParameters();
            }

            public Builder setValues(LongSparseArray<Double> values){
                chartParameters.setValues(values);
                return this;
            }

            public Builder setScaleplatePadding(float leftPadding, float topPadding,
                                                float rightPadding, float buttomPadding){
                chartParameters.setScaleplatePadding(leftPadding, topPadding, rightPadding, buttomPadding);
                return this;
            }

            public Builder setScaleplatePaint(Paint paint){
                chartParameters.setScaleplatePaint(paint);
                return this;
            }

            public Builder setDescriptionPaint(Paint paint){
                chartParameters.setDescriptionPaint(paint);
                return this;
            }

            public Builder setMarkValuePaint(Paint paint){
                chartParameters.setMarkValuePaint(paint);
                return this;
            }

            public Builder setCurvePaint(Paint paint){
                chartParameters.setCurvePaint(paint);
                return this;
            }

            public Builder setFillColors(int startColor, int endColor){
                chartParameters.setFillColors(startColor, endColor);
                return this;
            }

            public Builder setMinAndMax(long mMinX, long mMinY, long mMaxX, long mMaxY,int mIntervalX, int mIntervalY){
                chartParameters.setMinAndMax(mMinX, mMinY, mMaxX, mMaxY, mIntervalX, mIntervalY);
                return this;
            }

            public ChartParameters create(){
                return chartParameters;
            }
        }
    }

    protected ChartParameters mChartParameters = null;
    /**
     * ArrayList to store the relative point transform from dirty data
     */
    protected List<Point> mValuePotin = null;

    protected int mWidth = 0;
    protected int mHeight = 0;

    /**
     * Store the coordinate of the left upper corner of chart area
     */
    protected Point mLeftTopPoint = new Point(1080, 1920);
    /**
     * Store the coordinate of the right buttom corner of chart area
     */
    protected Point mRightButtomPoint = new Point(0, 0);

    protected LinearGradient mFillLG = null;

    protected float mXScaleplateWidth = 0;
    protected float mYScaleplateHeight = 0;

    public Chart(Context context){
        super(context);
    }

    public Chart(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is set by super.onMeasure, so it is known before the first layout.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setChartParameters(ChartParameters chartParameters){
        this.mChartParameters = chartParameters;
    }

    protected abstract CHART_TYPE getChartType();
    /**
     * Runs on every draw but builds points only while mValuePotin is null, so values or sizes
     * changed after the first successful build are not reflected.
     */
    private void setUpPoints(){
        L.v(TAG, "setUpPoints");
        LongSparseArray<Double> values = mChartParameters.mValues;
        L.v(TAG, "mValuePotin == null? " + (mValuePotin == null ? "true" : "false"));
        L.v(TAG, "null == values? " + (null == values ? "true" : "false"));
        if(null != values
                && mValuePotin == null){
            mValuePotin = new ArrayList<>();

            // mYValue uses the extended maximum, so with minY 0 a value equal to the passed
            // maximum lands at about 91% of the plot height (200 / 220).
            double mXValue = mChartParameters.mMaxX - mChartParameters.mMinX;
            double mYValue = mChartParameters.mMaxY - mChartParameters.mMinY;
            L.v(TAG, "xValue = " + mXValue + " , yValue = " + mYValue);

            // Pixel bounds of the plot area; screen y grows downward, so the bottom is the view
            // height minus the bottom padding.
            int left = (int) mChartParameters.mScaleplateLeftPadding;
            int buttom = mHeight - (int) mChartParameters.mScaleplateButtomPadding;
            int right = mWidth - (int)mChartParameters.mScaleplateRightPadding;
            int top = (int) mChartParameters.mScaleplateTopPadding;

            if(getChartType() == CHART_TYPE.CURVE){
                // Baseline point at the axis origin, added before any data point; CurveChart
                // starts the curve and fill from it and uses its y as the bottom of the fill.
                mValuePotin.add(new Point(left, buttom));
            }

            int size = values.size();
            for(int i = 0 ; i < size ; i ++){
                // LongSparseArray keeps keys sorted ascending, so points are added in increasing x
                // order.
                double keyValue = values.keyAt(i);
                double valvalue = values.valueAt(i);
                double proportionX = (keyValue - mChartParameters.mMinX) / mXValue;
                double proportionY = (valvalue - mChartParameters.mMinY) / mYValue;

                // Example: left 40, right 1040, minX 0, maxX 100 and key 25 give 40 + 1000 * 0.25
                // = 290. Top minus bottom is negative, so larger values move up: top 20, bottom
                // 500 and value 110 over 0 to 220 give 500 - 240 = 260.
                int pointX = left + (int) ((double) (right - left) * proportionX);
                int pointY = buttom + (int) ((double) (top - buttom) * proportionY);

                // The bounds cover data points only, not the baseline; they start at (1080, 1920)
                // and (0, 0), so the minimums change only for coordinates below those starting
                // values.
                if(pointX < mLeftTopPoint.x){
                    mLeftTopPoint.x = pointX;
                }
                if(pointX > mRightButtomPoint.x){
                    mRightButtomPoint.x = pointX;
                }
                if(pointY < mLeftTopPoint.y){
                    mLeftTopPoint.y = pointY;
                }
                if(pointY > mRightButtomPoint.y){
                    mRightButtomPoint.y = pointY;
                }

                L.v(TAG, "setUpPoints : pointX = " + pointX
                        + " , pointY = " + pointY
                        + " , key = " + keyValue
                        + " , value = " + valvalue);
                mValuePotin.add(new Point(pointX, pointY));
            }
        }
    }


    /**
     * Draw coordinate axes
     */
    private void drawScaleplate(Canvas canvas){

        // The x axis runs along the bottom padding line between the side paddings; the y axis runs
        // up from there at the left padding to the top padding.
        canvas.drawLine(mChartParameters.mScaleplateLeftPadding, mHeight - mChartParameters.mScaleplateButtomPadding,
                mWidth - mChartParameters.mScaleplateRightPadding, mHeight - mChartParameters.mScaleplateButtomPadding,
                mChartParameters.mScaleplatePaint);

        canvas.drawLine(mChartParameters.mScaleplateLeftPadding, mHeight - mChartParameters.mScaleplateButtomPadding,
                mChartParameters.mScaleplateLeftPadding, mChartParameters.mScaleplateTopPadding,
                mChartParameters.mScaleplatePaint);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if(mChartParameters != null) {

            L.v(TAG, "===========================onDraw===========================");
            // Points are built here so that a subclass that calls super.onDraw first, as
            // CurveChart does, finds mValuePotin ready.
            setUpPoints();
            drawScaleplate(canvas);
        }
    }

}
