/*
 * Draws a horizontal bar split into colored segments, one for each gap between consecutive scale
 * values, with the inner scale values printed beneath it and a rounded label box with a downward
 * pointer marking the current value above it. The setters for value, scales and colors store their
 * input and then call adjustValue, which clamps the current value into the scale range and works
 * out its segment index and color index. onDraw reads that shared state and places the label by
 * linear interpolation inside the segment. onMeasure fixes the height from the label, pointer,
 * margin, bar and scale-text sizes, and takes the width from the measure spec.
 */
package com.syteza.zhealthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syteza.zhealthy.R;

public class ColorBar extends View {

    /**
     * Scale boundaries, expected in ascending order; n values give n-1 segments, so the defaults
     * give four segments: 0-60, 60-80, 80-100 and 100-150.
     */
    private float[] mValues = {0, 60, 80, 100, 150};
    /**
     * Segment colors matched by index; any segment past the end of this array reuses the last
     * color.
     */
    private int[] mColors = {Color.argb(0xff, 0x25, 0xBC, 0xEE),
            Color.argb(0xff, 0x82, 0xD2, 0x18),
            Color.argb(0xff, 0xFE, 0xBC, 0x32),
            Color.argb(0xff, 0xFB, 0x77, 0x17),};

    private Paint mPaint = new Paint();
    private Paint mInfoPaint = new Paint();
    private Paint mScalePaint = new Paint();
    private Path mPath = new Path();
    private Rect mRect = new Rect();
    private RectF mInfoRectF = new RectF();

    private int mWidth;
    private int mHeight;
    /**
     * Held within [mValues[0], last value] by adjustValue; mCurrentValueIndex is the segment
     * containing it, or the last index when the value sits at the top.
     */
    private float mCurrentValue;
    private int mCurrentValueIndex;
    private int mCurrentColorIndex;

    /**
     * An empty string makes onDraw print the current value in the label instead.
     */
    private String mInfoText = "";

    private float mBarWidth;
    private float mScaleTextSize;
    private int mScaleTextColor;
    private float mScaleTextMargin;
    private float mInfoMargin;
    private float mInfoCornerRadius;
    private float mInfoHeight;
    private float mInfoTriangleWidth;
    private float mInfoTriangleHeight;
    private float mInfoTextSize;
    private int mInfoTextColor;
    private float mInfoTextMarginStartEnd;

    public ColorBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are read by position in the styleable array, and the fallback defaults are
        // raw pixel values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorBar, defStyleAttr, defStyleRes);
        mBarWidth = ta.getDimension(0, 12);
        mScaleTextSize = ta.getDimension(1, 30);
        mScaleTextColor = ta.getColor(2, Color.argb(0xff, 0xb2, 0xb2, 0xb2));
        mScaleTextMargin = ta.getDimension(3, 18);
        mInfoMargin = ta.getDimension(4, 12);
        mInfoCornerRadius = ta.getDimension(5, 9);
        mInfoHeight = ta.getDimension(6, 42);
        mInfoTriangleWidth = ta.getDimension(7, 15);
        mInfoTriangleHeight = ta.getDimension(8, 9);
        mInfoTextSize = ta.getDimension(9, 33);
        mInfoTextColor = ta.getColor(10, Color.argb(0xff, 0xff, 0xff, 0xff));
        mInfoTextMarginStartEnd = ta.getDimension(11, 16);
        ta.recycle();

        mInfoPaint.setAntiAlias(true);
        mInfoPaint.setTextSize(mInfoTextSize);

        mScalePaint.setAntiAlias(true);
        mScalePaint.setStyle(Paint.Style.FILL);
        mScalePaint.setTextSize(mScaleTextSize);
        mScalePaint.setColor(mScaleTextColor);

        // Runs adjustValue once so the indices used by onDraw are valid before any setter is
        // called.
        setValue(0);
    }

    public ColorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ColorBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the defaults the height is 42+9+12+12+18+30 = 123 px, and any vertical padding is
        // left out of it.
        mHeight = Math.round(mInfoHeight + mInfoTriangleHeight + mInfoMargin + mBarWidth + mScaleTextMargin + mScaleTextSize);
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);

        // While no label text is set, the label shows the current value.
        String infoText = "".equals(mInfoText) ? String.valueOf(mCurrentValue) : mInfoText;

        int marginStart = getPaddingStart();
        int marginEnd = getPaddingEnd();
        // Half a bar width is kept free at each end for the round caps; for example, width 500
        // with no padding gives (500-12)/4 = 122 per segment.
        float segmentWidth = (mWidth - mBarWidth - marginStart - marginEnd) / (mValues.length - 1);
        // Vertical centre of the bar, which sits below the label box, the pointer and the gap
        // between them.
        float segmentY = mInfoHeight + mInfoTriangleHeight + mInfoMargin + mBarWidth / 2;
        float startX = marginStart + mBarWidth / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBarWidth);
        int i;
        for (i = 0; i < mValues.length - 1; i++) {
            mPath.reset();
            mPath.setLastPoint(i * segmentWidth + startX, segmentY);
            mPath.rLineTo(segmentWidth, 0);
            // Each segment is drawn as its own stroked line, so the segment ends are square and
            // the caps are added afterwards as circles.
            mPaint.setColor(mColors[i >= mColors.length ? mColors.length - 1 : i]);
            canvas.drawPath(mPath, mPaint);
        }

        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColors[0]);
        // Round cap at the start uses the first segment's color, and the end cap below uses the
        // color that the last segment used.
        canvas.drawCircle(startX, segmentY, mBarWidth / 2, mPaint);
        mPaint.setColor(mValues.length - 2 < mColors.length ? mColors[mValues.length - 2] : mColors[mColors.length - 1]);
        canvas.drawCircle((mValues.length - 1) * segmentWidth + startX, segmentY, mBarWidth / 2, mPaint);

        // Only the inner boundaries get a label; the first and last scale values are not printed.
        for (i = 1; i < mValues.length - 1; i++) {
            String text = String.valueOf(mValues[i]);
            float centerX = startX + i * segmentWidth;
            // Text is centred on the boundary, and its baseline sits one scale-text size below the
            // bar's bottom edge plus the margin.
            canvas.drawText(text, centerX - mScalePaint.measureText(text) / 2, segmentY + mBarWidth / 2 + mScaleTextMargin + mScaleTextSize, mScalePaint);
        }

        float infoPosition;
        mInfoPaint.setColor(mColors[mCurrentColorIndex]);

        // Only a value clamped to the maximum gets the last index, and there is no next boundary
        // to interpolate against, so the label goes to the bar's end.
        if (mCurrentValueIndex == mValues.length - 1) {
            infoPosition = startX + (mValues.length - 1) * segmentWidth;
        } else {
            // Fraction of the way through the segment; with default scales and value 70 the index
            // is 1 and the fraction is (70-60)/(80-60) = 0.5, which puts the label at startX + 1.5
            // segments.
            float segmentEdge = (mCurrentValue - mValues[mCurrentValueIndex]) / (mValues[mCurrentValueIndex + 1] - mValues[mCurrentValueIndex]);
            infoPosition = startX + mCurrentValueIndex * segmentWidth + segmentWidth * segmentEdge;
        }

        // Box is as wide as the text plus side padding on both sides, and mInfoHeight tall.
        mInfoRectF.set(0, 0, mInfoPaint.measureText(infoText) + mInfoTextMarginStartEnd * 2, mInfoHeight);

        // Centred over the value, and placed so its bottom sits above the bar top by the margin
        // plus the pointer height.
        mInfoRectF.offsetTo(infoPosition - mInfoRectF.width() / 2, segmentY - mBarWidth / 2 - mInfoMargin - mInfoTriangleHeight - mInfoHeight);

        // Keep the info box inside the view horizontally
        if (mInfoRectF.left < 0) {
            mInfoRectF.offset(-mInfoRectF.left, 0);
        }

        // Runs after the left check, so a box wider than the view ends up flush right with its
        // left edge off-screen.
        if (mInfoRectF.right > mWidth) {
            mInfoRectF.offset(mWidth - mInfoRectF.right, 0);
        }

        canvas.drawRoundRect(mInfoRectF, mInfoCornerRadius, mInfoCornerRadius, mInfoPaint);

        mPath.reset();
        // The pointer is centred on the box, not on the value, so when the box has been shifted to
        // the edge the pointer shifts along with it.
        float centerX = (mInfoRectF.left + mInfoRectF.right) / 2;
        mPath.setLastPoint(centerX - mInfoTriangleWidth / 2, mInfoRectF.bottom);
        mPath.lineTo(centerX, mInfoRectF.bottom + mInfoTriangleHeight);
        mPath.lineTo(centerX + mInfoTriangleWidth / 2, mInfoRectF.bottom);
        canvas.drawPath(mPath, mInfoPaint);

        mInfoPaint.setColor(mInfoTextColor);
        Paint.FontMetrics fm = mInfoPaint.getFontMetrics();
        // Baseline is moved up from the box bottom by half the font's bottom extent and half the
        // spare height, which roughly centres the text vertically.
        canvas.drawText(infoText, mInfoRectF.left + mInfoTextMarginStartEnd, mInfoRectF.bottom - fm.bottom / 2 - (mInfoHeight - mInfoTextSize) / 2, mInfoPaint);
    }

    /**
     * Values outside the scale range are clamped by adjustValue; for example, with the default
     * scales 200 becomes 150.
     */
    public void setValue(float value) {
        mCurrentValue = value;
        adjustValue();
    }

    /**
     * Needs at least two ascending values, because adjustValue's search and onDraw's segment width
     * both depend on that.
     */
    public void setScales(float[] values) {
        mValues = values;
        adjustValue();
    }

    public void setInfoText(String text) {
        mInfoText = text;
    }

    public void setInfoText(int text) {
        mInfoText = getContext().getString(text);
    }

    /**
     * Colors are ARGB ints; see setColorsResId for resource ids.
     */
    public void setColors(int[] colors) {
        mColors = colors;
        adjustValue();
    }

    /**
     * Resolves each color resource id to an ARGB value once, here, so later changes to the
     * resources are not picked up.
     */
    public void setColorsResId(int[] colors) {
        mColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            mColors[i] = getContext().getResources().getColor(colors[i]);
        }
        adjustValue();
    }

    /**
     * Color of the segment holding the current value, clamped to the last color the same way
     * onDraw does.
     */
    public int getCurrentColor() {
        return mColors[mCurrentColorIndex];
    }

    /**
     * Values at or below the first boundary and at or above the last are snapped to those
     * boundaries, and anything in between is searched for.
     */
    private void adjustValue() {
        if (mCurrentValue <= mValues[0]) {
            mCurrentValueIndex = 0;
            mCurrentValue = mValues[0];
        } else if (mCurrentValue >= mValues[mValues.length - 1]) {
            mCurrentValueIndex = mValues.length - 1;
            mCurrentValue = mValues[mValues.length - 1];
        } else {
            // Finds the first boundary greater than the value; with 70 that is 80 at i=2, which
            // gives segment index 1.
            for (int i = 1; i < mValues.length; i++) {
                if (mCurrentValue < mValues[i]) {
                    mCurrentValueIndex = i - 1;
                    break;
                }
            }
        }

        // For example, a value at 150 gives index 4 with four colors, so the color index becomes
        // 3.
        if (mCurrentValueIndex >= mColors.length) {
            mCurrentColorIndex = mColors.length - 1;
        } else {
            mCurrentColorIndex = mCurrentValueIndex;
        }
    }
}
