package com.syteza.zhealthy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-to-start control. The sliding view sits at the left edge and can be dragged to the right;
 * let go past two thirds of the way, it is dismissed, the layout after sliding is shown and the
 * listener hears slidingEnd. Let go earlier, it slides back and the listener hears slidingCancel.
 */
public class SlidingLayout extends FrameLayout {

    public interface SlidingListener {
        void startSliding();

        void slidingEnd();

        void slidingCancel();
    }

    private View mSlidingView;
    private View mSecondView;
    private SlidingListener mSlidingListener;
    private float mDownX;
    private boolean mDragging;
    private final Rect mHitRect = new Rect();

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlidingView(View view) {
        if (mSlidingView != null) {
            removeView(mSlidingView);
        }
        mSlidingView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** The view shown once the slide is done; hidden until then. */
    public void setLayoutAfterSliding(View view) {
        if (mSecondView != null) {
            removeView(mSecondView);
        }
        mSecondView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setSlidingListener(SlidingListener listener) {
        mSlidingListener = listener;
    }

    public void dismissSlidingView() {
        if (mSlidingView != null) {
            mSlidingView.animate().cancel();
            mSlidingView.setTranslationX(0);
            mSlidingView.setVisibility(GONE);
        }
    }

    public void displaySecondView() {
        if (mSecondView != null) {
            mSecondView.setVisibility(VISIBLE);
        }
    }

    /** Back to the start: the sliding view at the left edge, the layout after sliding hidden. */
    public void reset() {
        mDragging = false;
        if (mSlidingView != null) {
            mSlidingView.animate().cancel();
            mSlidingView.setTranslationX(0);
            mSlidingView.setVisibility(VISIBLE);
        }
        if (mSecondView != null) {
            mSecondView.setVisibility(GONE);
        }
    }

    private float getTravel() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()
                - mSlidingView.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mSlidingView != null
                && mSlidingView.getVisibility() == VISIBLE) {
            mSlidingView.getHitRect(mHitRect);
            if (mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSlidingView == null || mSlidingView.getVisibility() != VISIBLE) {
                    return false;
                }
                mSlidingView.getHitRect(mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
                mDownX = ev.getX();
                mDragging = true;
                if (mSlidingListener != null) {
                    mSlidingListener.startSliding();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mSlidingView.setTranslationX(
                            Math.max(0, Math.min(getTravel(), ev.getX() - mDownX)));
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                float travel = getTravel();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && travel > 0
                        && mSlidingView.getTranslationX() >= travel * 2 / 3) {
                    dismissSlidingView();
                    displaySecondView();
                    if (mSlidingListener != null) {
                        mSlidingListener.slidingEnd();
                    }
                } else {
                    mSlidingView.animate().translationX(0).setDuration(200);
                    if (mSlidingListener != null) {
                        mSlidingListener.slidingCancel();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
