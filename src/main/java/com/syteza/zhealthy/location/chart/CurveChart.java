/*
 * Draws Chart's data points as a smooth curve with a gradient-filled area below it. onDraw first
 * runs Chart's drawing, which maps values to points and draws the axes. It then derives two
 * control points per interior point once, and drawCurve joins the points with quadratic first and
 * last segments and cubic segments between. With only two points, the baseline and one value, it
 * draws a straight line without fill.
 */
package com.syteza.zhealthy.location.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class CurveChart extends Chart {

    private static final String TAG = "LP_CurveChart";

    /**
     * Control points of the curve
     */
    protected List<Point> mReferencePotin = null;

    public CurveChart(Context context){
        super(context);
    }

    public CurveChart(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected CHART_TYPE getChartType() {
        return CHART_TYPE.CURVE;
    }

    private void drawCurve(Canvas canvas){

        // Control points are only built for more than two value points, so only then are they
        // required here.
        if(mValuePotin == null
                || mValuePotin.size() < 2
                || (mValuePotin.size() > 2
                && (mReferencePotin == null
                || mReferencePotin.size() < 2))){
            return;
        }

        L.v(TAG, "drawCurve");
        int valueSize = mValuePotin.size();
        int controlSize = mReferencePotin == null ? 0 : mReferencePotin.size();
        L.v(TAG, "mValuePotin.size() == " + valueSize);
        L.v(TAG, "mReferencePotin.size() == " + controlSize);

        if(valueSize == 2){
            Point point1 = mValuePotin.get(0);
            Point point2 = mValuePotin.get(1);
            canvas.drawLine(point1.x, point1.y, point2.x, point2.y, mChartParameters.mCurvePaint);
        } else {
            // The gradient runs vertically from the top of the data bounds down to the baseline y.
            // It is built once, so later size or value changes keep the first gradient.
            if(mFillLG == null){
                mFillLG = new LinearGradient(mLeftTopPoint.x, mLeftTopPoint.y,
                        mLeftTopPoint.x, mValuePotin.get(0).y,
                        mChartParameters.mFillStartColor, mChartParameters.mFillEndColor,
                        Shader.TileMode.MIRROR);
                mChartParameters.mFillPaint.setShader(mFillLG);
            }

            Point startPoint = null;
            Point endPoint = null;
            Point modifyPoint = null;
            Point modifyPoint2 = null;

            Path mCurve = new Path();
            Path mFillPath = new Path();

            mCurve.reset();
            mFillPath.reset();

            // Segment i joins point i to i+1; interior point k owns controls 2k-2 (before it) and
            // 2k-1 (after it). With 4 points and controls 0 to 3, segment 0 is quadratic via 0,
            // segment 1 is cubic via 1 and 2, and segment 2 is quadratic via 3.
            for(int i = 0 ; i < valueSize - 1 ; i ++){
                endPoint = mValuePotin.get(i + 1);
                if(endPoint != null){
                    if(i == 0){
                        startPoint = mValuePotin.get(i);
                        modifyPoint = mReferencePotin.get(0);
                        mCurve.moveTo(startPoint.x, startPoint.y);
                        mCurve.quadTo(modifyPoint.x, modifyPoint.y, endPoint.x, endPoint.y);
                    } else if(i == valueSize - 2){
                        int control = i * 2 - 1;
                        if(control < controlSize){
                            modifyPoint = mReferencePotin.get(control);
                            if(modifyPoint != null) {
                                mCurve.quadTo(modifyPoint.x, modifyPoint.y, endPoint.x, endPoint.y);
                                // The fill copies the whole curve only once the last segment is
                                // added, then drops to the baseline under the last point; filling
                                // closes it back to the baseline start point.
                                mFillPath.addPath(mCurve);
                                mFillPath.lineTo(endPoint.x, mValuePotin.get(0).y);
                            }
                        }
                    } else {
                        // Requires i*2 < controlSize so that both control indices 2i-1 and 2i
                        // exist.
                        if(i * 2 < controlSize){
                            modifyPoint = mReferencePotin.get(i * 2 - 1);
                            modifyPoint2 = mReferencePotin.get(i * 2);

                            if(modifyPoint != null && modifyPoint2 != null) {
                                mCurve.cubicTo(modifyPoint.x, modifyPoint.y,
                                        modifyPoint2.x, modifyPoint2.y,
                                        endPoint.x, endPoint.y);
                            }
                        }
                    }
                }
            }

            // The fill is drawn first so the curve stroke lies on top of it.
            canvas.drawPath(mFillPath, mChartParameters.mFillPaint);
            canvas.drawPath(mCurve, mChartParameters.mCurvePaint);
        }
    }

    /**
     * To calculate two control points of reference of curve
     */
    private void setUpPoints(){
        L.v(TAG, "setUpPoints");
        L.v(TAG, "mValuePotin == null? " + (mValuePotin == null ? "true" : "false"));
        L.v(TAG, "null == mReferencePotin? " + (null == mReferencePotin ? "true" : "false"));
        // Separate from Chart's private setUpPoints, which still runs from Chart.onDraw; this one
        // builds controls once and only for three or more points.
        if(mValuePotin != null
                && mValuePotin.size() > 2
                && mReferencePotin == null){
            mReferencePotin = new ArrayList<>();
            int size = mValuePotin.size();

            Point point1 = null;
            Point point2 = null;
            Point point3 = null;

            Point result1 = null;
            Point result2 = null;

            // Loops over interior points only and adds two controls for each, so the list holds 2
            // * (size - 2) entries.
            for(int i = 1 ; i < size - 1; i ++){
                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                int x3 = 0;
                int y3 = 0;

                point1 = mValuePotin.get(i - 1);
                point2 = mValuePotin.get(i);
                point3 = mValuePotin.get(i + 1);

                // (x1, y1)
                x1 = point1.x;
                y1 = point1.y;
                // (x2, y2)
                x2 = point2.x;
                y2 = point2.y;
                // (x3, y3)
                x3 = point3.x;
                y3 = point3.y;

                // To calculate the control points
                result1 = new Point((x1 + x2) / 2, y2 + y1 / 4 - y3 / 4);
                // For both controls, x lies halfway to each neighbour and y is shifted by a
                // quarter of the neighbours' height difference, with each term divided separately
                // in integers. Example: (0,400), (100,300), (200,200) give (50,350) and (150,250),
                // which lie on the neighbours' slope through the middle point.
                result2 = new Point((x3 + x2) / 2, y2 + y3 / 4 - y1 / 4);

                mReferencePotin.add(result1);
                mReferencePotin.add(result2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Chart.onDraw must run first because it builds mValuePotin, which setUpPoints and
        // drawCurve read.
        if(mChartParameters != null) {
            super.onDraw(canvas);

            L.v(TAG, "===========================onDraw===========================");
            setUpPoints();
            drawCurve(canvas);
        }
    }
}
