/*
 * Custom view that draws a circular progress ring: a flat secondary arc underneath, then a
 * gradient primary arc with rounded ends, then an optional bitmap decoration. Attributes supply
 * max, progress, colors, stroke width and start angles. onMeasure fits a square ring inside the
 * padding and caches its radius, and onDraw uses those bounds. Setters store or clamp a value and
 * call postInvalidate, which requests a redraw from any thread.
 */
package com.syteza.zhealthy.widget.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.syteza.zhealthy.R;

public class CircleProgressBar extends View {


    /**
     * When built from code, max is 1 and the secondary arc is full, because the initializers run
     * in order and mSecondaryProgress copies mMax.
     */
    private float mMax = 1;
    private float mProgress;
    private float mSecondaryProgress = mMax;

    /**
     * Drawable resource for the decoration icon, or -1 when the attribute is absent.
     */
    private int mHeaderIconId;
    // 主进度条颜色
    private int mProgressHeaderColor;
    private int mProgressMiddleColor;
    private int mProgressTailColor;
    // 副进度条颜色
    private int mSecondaryProgressColor;

    private float mProgressStartAngle;
    private float mSecondaryProgressStartAngle;

    private float mProgressWidth;

    private int mWidth;
    private int mHeight;
    private Paint mPaint = new Paint();
    private Paint mSecondaryPaint = new Paint();
    /**
     * Bounds of the stroke's centerline, inset by half the stroke width so the thick stroke stays
     * inside the padding.
     */
    private RectF mRectF = new RectF();
    /**
     * Reused square, one stroke wide, that holds the half-disc caps drawn at the ring's start and
     * head.
     */
    private RectF mEndArcRectF = new RectF();
    private float mAngle;
    /**
     * Radius of the stroke centerline, used to move the head cap along the ring.
     */
    private float mArcRadius;
    private DefaultCircleProgressDecoration mDecorationId;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, so the indices below must match the attribute order in
        // R.styleable.CircleProgressBar.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Without attributes, max, progress and secondary progress all default to 1000, so a bare
        // view shows a full ring.
        mMax = ta.getFloat(0, 1000);
        mProgress = ta.getFloat(1, 1000);
        mSecondaryProgress = ta.getFloat(2, 1000);

        mProgressWidth = ta.getDimension(7, 15);
        // header > middle > tail
        // 依次渐变颜色
        mProgressHeaderColor = ta.getInteger(3, Color.BLACK);
        mProgressMiddleColor = ta.getInteger(4, Color.RED);
        mProgressTailColor = ta.getInteger(5, Color.WHITE);
        // 副进度条颜色
        mSecondaryProgressColor = ta.getInteger(6, Color.GRAY);

        mProgressStartAngle = ta.getFloat(8, 0);
        mSecondaryProgressStartAngle = ta.getFloat(9, 0);

        mHeaderIconId = ta.getResourceId(10, -1);

        ta.recycle();

        // The decoration exists only when an icon is given; onDraw skips it otherwise.
        if (-1 != mHeaderIconId){
            mDecorationId = new DefaultCircleProgressDecoration(context, mHeaderIconId);
        }

        mPaint.setAntiAlias(true);
    }

    /**
     * Attributes are not read here, so fields keep their initial values: max 1, progress 0, stroke
     * width 0.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        mRectF.top = mProgressWidth / 2 + getPaddingTop();
        mRectF.left = mProgressWidth / 2 + getPaddingStart();
        // The smaller side sets the ring's square, anchored at the top-left padding corner of a
        // non-square view.
        int min = Math.min(mWidth, mHeight);
        mRectF.right = min - mProgressWidth / 2 - getPaddingEnd();
        mRectF.bottom = min - mProgressWidth / 2 - getPaddingBottom();

        float r = mProgressWidth / 2;
        mArcRadius = mRectF.width() / 2f;
        // Half-angle, in degrees, that a cap of radius r covers as seen from the ring center;
        // stroke 20 and radius 100 give asin(0.1), about 5.74 degrees.
        mAngle = (float)(Math.asin(r / mArcRadius) / Math.PI * 180 );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turning the canvas -90 degrees about the ring center moves drawArc's 0 degrees from 3
        // o'clock to 12 o'clock for everything drawn after it.
        canvas.rotate(-90, mRectF.centerX(), mRectF.centerY());

        // The secondary arc goes first so the primary arc paints over it.
        drawSecondaryProgress(canvas);
        drawProgress(canvas);

        if (null != mDecorationId){
            mDecorationId.draw(canvas, this);
        }
    }


    private void drawProgress(Canvas canvas){

        // E.g. progress 250 of max 1000 gives 90 degrees.
        float currentAngle = mProgress * 360 / mMax;

        float r = mProgressWidth / 2;
        // Past max the sweep exceeds 360, so a full ring is drawn with the canvas turned by the
        // total angle, which puts the gradient seam and the head dot at the current position;
        // progress 1250 of 1000 is 450 degrees, a quarter turn past the top.
        if (mProgress > mMax){

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mProgressWidth);
            int[] colors = new int[]{mProgressTailColor, mProgressMiddleColor, mProgressHeaderColor};
            float[] positions = new float[]{0, 0.2f, 1};
            // The tail-to-middle blend takes the first fifth of the turn after the seam, and
            // middle-to-header takes the rest, ending at the head.
            SweepGradient mProgressGradient = new SweepGradient(mRectF.centerX(), mRectF.centerY(), colors, positions);
            mPaint.setShader(mProgressGradient);
            // save and restore keep this extra rotation away from the decoration drawn afterwards.
            canvas.save();
            canvas.rotate(currentAngle, mRectF.centerX(), mRectF.centerY());
            canvas.drawArc(mRectF, 0, currentAngle, false, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setShader(null);
            mPaint.setColor(mProgressHeaderColor);
            // The dot's center is the rightmost point of the centerline, which the rotation has
            // moved to the current angle.
            canvas.drawCircle(mRectF.centerX() + mRectF.width() / 2, mRectF.centerY(), r, mPaint);
            canvas.restore();
        }else{
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setShader(null);
            mPaint.setColor(mProgressMiddleColor);

            mEndArcRectF.set(0, 0, mProgressWidth, mProgressWidth);
            // Centers the cap square on the centerline at angle 0, where the ring starts.
            mEndArcRectF.offsetTo(mRectF.right - r, mRectF.centerY() - r);

            // Sweeping from 175 to 365 fills the half disc behind the start point and overlaps 5
            // degrees on each side, rounding the tail end.
            canvas.drawArc(mEndArcRectF, 175f, 190, false, mPaint);

            int[] colors = new int[]{mProgressMiddleColor, mProgressHeaderColor};

            float[] positions = new float[]{0, 1};

            SweepGradient mProgressGradient = new SweepGradient(mRectF.centerX(), mRectF.centerY(), colors, positions);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mProgressWidth);
            mPaint.setShader(mProgressGradient);
            // The stroke starts at 0.2 degrees and runs one degree past the progress angle, so it
            // reaches under the head cap.
            canvas.drawArc(mRectF, 0.2f, currentAngle + 1, false, mPaint);

            currentAngle = mProgress / mMax * 360;
            // Moves the cap square from angle 0 back to the ring center and then out along the
            // current angle, so it is centered on the arc's head; at 90 degrees it lands below the
            // center, which the -90 turn shows at 3 o'clock.
            mEndArcRectF.offset(-mArcRadius, 0);
            mEndArcRectF.offset((float)Math.cos(currentAngle * Math.PI / 180) * mArcRadius, (float)Math.sin(currentAngle * Math.PI / 180) * mArcRadius);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            // Within 10 degrees of a full turn the head uses the solid header color, because the
            // sweep gradient jumps back to the middle color at 0 degrees and would split the cap.
            if (360f - currentAngle < 10f){
                mPaint.setShader(null);
                mPaint.setColor(mProgressHeaderColor);
            }else{
                mPaint.setShader(mProgressGradient);
            }
            // This half disc starts at the current angle and faces the direction of travel,
            // rounding the leading end.
            canvas.drawArc(mEndArcRectF, currentAngle, 180, false, mPaint);
        }
    }

    private void drawSecondaryProgress(Canvas canvas){
        // Paint settings are applied again on every draw, so the setters only need to store
        // values.
        mSecondaryPaint.setAntiAlias(true);
        mSecondaryPaint.setStyle(Paint.Style.STROKE);
        mSecondaryPaint.setStrokeWidth(mProgressWidth);
        mSecondaryPaint.setColor(mSecondaryProgressColor);

        // The secondary arc is a plain stroke with flat ends, measured clockwise from its own
        // start angle.
        float currentAngle = mSecondaryProgress * 360 / mMax;
        canvas.drawArc(mRectF, mSecondaryProgressStartAngle, currentAngle, false, mSecondaryPaint);

    }

    public void setMax(float max) {
        // Values below 1 become 1, which keeps both angle divisions away from zero.
        mMax = max < 1 ? 1 : max;
        postInvalidate();
    }

    public float getMax() {
        return mMax;
    }

    public void setProgress(float progress) {
        // Negative values become 0; values above max are kept and send drawProgress to its
        // full-ring branch.
        mProgress = progress < 0 ? 0 : progress;
        postInvalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.mSecondaryProgress = secondaryProgress;
        postInvalidate();
    }

    public void setSecondaryProgressColor(int color){
        mSecondaryProgressColor = color;
        postInvalidate();
    }

    /**
     * This only triggers a repaint; the ring bounds keep the old stroke inset until onMeasure runs
     * again.
     */
    public void setProgressWidth(int width){
        mProgressWidth = width;
        postInvalidate();
    }
}
