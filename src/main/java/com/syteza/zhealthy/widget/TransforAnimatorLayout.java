/*
 * Reveals or hides its child views by clipping them to a circle whose radius is animated. Two
 * integer animators, one running 0 to 100 and one 100 to 0, feed a shared update listener. That
 * listener scales the value to a radius around the stored centre and calls setParameters, which
 * triggers a redraw, and dispatchDraw then clips the children with the current Region.Op. Whether
 * expanding or shrinking shows the content depends on that Op, and the start and end callbacks set
 * visibility to match before forwarding to an optional TransforAnimatorListener. The animators are
 * run through the start methods, because the callbacks read the centre point those methods store.
 */
package com.syteza.zhealthy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 通过圆形裁剪区域的扩张或缩小来显示或隐藏内容的布局。
 * 裁剪方式可通过 changeToIntersect() 或 changeToDifference() 切换。
 */
public class TransforAnimatorLayout extends RelativeLayout {

    /**
     * Duration in milliseconds, used by both animators.
     */
    private final static int TRANSFER_ANIMATOR_DURATION = 300;
    private final static int TRANSFER_ANIMATOR_VALUE_MIN = 0;
    /**
     * The update listener divides the animated value by this maximum, so the 0 to 100 range maps
     * the radius from zero up to mMaxRadius.
     */
    private final static int TRANSFER_ANIMATOR_VALUE_MAX = 100;
    /**
     * Centre and radius of the circle that dispatchDraw clips to, written only through
     * setParameters.
     */
    private float mCx = 0;
    private float mCy = 0;
    private float mRadius = 0;
    private final Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * INTERSECT draws the children only inside the circle and DIFFERENCE only outside it;
     * DIFFERENCE is the starting mode.
     */
    private Region.Op mOp = Region.Op.DIFFERENCE;
    private TransforAnimatorUpdateListener mTransforAUListener = null;
    private final ValueAnimator mShrinkAnimator = ValueAnimator.ofInt(TRANSFER_ANIMATOR_VALUE_MAX,
            TRANSFER_ANIMATOR_VALUE_MIN);
    private final ValueAnimator mExpansionAnimator = ValueAnimator.ofInt(TRANSFER_ANIMATOR_VALUE_MIN,
            TRANSFER_ANIMATOR_VALUE_MAX);
    private TransforAnimatorListener mTransforAnimatorListener = null;
    private Point mCenterPoint = null;
    /**
     * Stays -1 until a start method stores a positive radius.
     */
    private float mMaxRadius = -1;

    public TransforAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayerTransferAnimator();
    }

    public TransforAnimatorLayout(Context context) {
        super(context);
        this.initLayerTransferAnimator();
    }

    /**
     * 启动扩张动画。
     * 
     * @param startPoint 圆心
     * @param maxRadius 最大的圆半径
     */
    public void startExpansionAnimation(Point startPoint, float maxRadius) {
        // A null centre or a radius of zero or less returns without storing anything or starting
        // an animator.
        if (null == startPoint || maxRadius <= 0) {
            return;
        }
        this.mCenterPoint = startPoint;
        this.mMaxRadius = maxRadius;
        // The opposite animator is cancelled first so only one of them drives the radius at a
        // time.
        this.mShrinkAnimator.cancel();
        this.mExpansionAnimator.start();
    }

    /**
     * 启动缩小动画。
     * 
     * @param endPoint 圆心
     * @param maxRadius 最大的圆半径
     */
    public void startShrinkAnimation(Point endPoint, float maxRadius) {
        if (null == endPoint || maxRadius <= 0) {
            return;
        }
        this.mCenterPoint = endPoint;
        this.mMaxRadius = maxRadius;
        this.mExpansionAnimator.cancel();
        this.mShrinkAnimator.start();
    }

    /**
     * The call to invalidate is what makes the new circle show, on the next dispatchDraw.
     */
    public void setParameters(float cx, float cy, float radius) {
        this.mCx = cx;
        this.mCy = cy;
        this.mRadius = radius;
        invalidate();
    }

    /**
     * Neither Op change redraws by itself; the new Op is used at the next draw, such as the next
     * animation frame's setParameters.
     */
    public void changeToIntersect() {
        mOp = Region.Op.INTERSECT;
    }

    public void changeToDifference() {
        mOp = Region.Op.DIFFERENCE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path and rectangle are reused every draw, and the oval's bounds are the circle's
        // square: centre (100, 50) with radius 20 gives (80, 30, 120, 70). A radius of zero gives
        // an empty oval, so INTERSECT hides all children and DIFFERENCE hides none.
        mPath.reset();
        mRectF.set(mCx - mRadius, mCy - mRadius, mCx + mRadius, mCy + mRadius);
        mPath.addOval(mRectF, Path.Direction.CCW);
        canvas.clipPath(mPath, mOp);
        super.dispatchDraw(canvas);
    }

    public void setTransforAnimatorListener(TransforAnimatorListener transforAnimatorListener) {
        this.mTransforAnimatorListener = transforAnimatorListener;
    }

    private void initLayerTransferAnimator() {
        // Both constructors call this, and the null check keeps one update listener shared by the
        // two animators.
        if (null == mTransforAUListener) {
            mTransforAUListener = new TransforAnimatorUpdateListener();
        }
        mShrinkAnimator.addUpdateListener(mTransforAUListener);
        mExpansionAnimator.addUpdateListener(mTransforAUListener);
        mShrinkAnimator.setDuration(TRANSFER_ANIMATOR_DURATION);
        mExpansionAnimator.setDuration(TRANSFER_ANIMATOR_DURATION);
        mShrinkAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // With DIFFERENCE a shrinking hole reveals the content, so the layout is made
                // visible with no hole before the first frame.
                if (mOp == Region.Op.DIFFERENCE) {
                    setParameters(mCenterPoint.x, mCenterPoint.y, 0);
                    setVisibility(View.VISIBLE);
                }
                if (null != mTransforAnimatorListener) {
                    mTransforAnimatorListener.onShrinkAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With INTERSECT a shrinking circle ends up hiding everything, so the layout is
                // set to GONE once it reaches zero.
                if (mOp == Region.Op.INTERSECT) {
                    setVisibility(View.GONE);
                }
                if (null != mTransforAnimatorListener) {
                    mTransforAnimatorListener.onShrinkAnimationEnd(animation);
                }
            }

        });
        mExpansionAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // With INTERSECT a growing circle reveals the content, so the layout starts
                // visible at radius zero.
                if (mOp == Region.Op.INTERSECT) {
                    setParameters(mCenterPoint.x, mCenterPoint.y, 0);
                    setVisibility(View.VISIBLE);
                }
                if (null != mTransforAnimatorListener) {
                    mTransforAnimatorListener.onExpansionAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With DIFFERENCE a growing hole ends up covering the content, so the layout is
                // set to GONE.
                if (mOp == Region.Op.DIFFERENCE) {
                    setVisibility(View.GONE);
                }
                if (null != mTransforAnimatorListener) {
                    mTransforAnimatorListener.onExpansionAnimationEnd(animation);
                }
            }

        });
    }

    private class TransforAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            // An animated value of 50 with mMaxRadius 200 gives 0.5 × 200 = 100 as the radius.
            float realValue = (float) value / (float) TRANSFER_ANIMATOR_VALUE_MAX;
            setParameters(mCenterPoint.x, mCenterPoint.y, realValue * mMaxRadius);
        }

    }

    /**
     * 控件显示动画监听器。
     */
    public static abstract class TransforAnimatorListener {

        /**
         * Called from the expansion animator's start and end callbacks, after visibility has been
         * updated.
         */
        public abstract void onExpansionAnimationStart(Animator animator);

        public abstract void onExpansionAnimationEnd(Animator animator);

        /**
         * Called from the shrink animator's callbacks in the same way.
         */
        public abstract void onShrinkAnimationStart(Animator animator);

        public abstract void onShrinkAnimationEnd(Animator animator);
    }
}
