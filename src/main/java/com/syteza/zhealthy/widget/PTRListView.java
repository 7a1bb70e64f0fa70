package com.syteza.zhealthy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListViewX;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh list. Its first header is a refresh header of height 0; pulling the list down
 * from its top opens it, and letting go once it is fully open (the bar height set by setViewHigh
 * plus the spinner) starts a refresh: the spinner stays until onRefreshComplete. Item clicks
 * report list positions, as ListView does: the headers come first.
 */
public class PTRListView extends ListViewX {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private FrameLayout mRefreshHeader;
    private ProgressBar mProgress;
    private int mProgressHeight;
    private int mViewHigh;
    private int mState = STATE_IDLE;
    private boolean mEnablePullToRefresh;
    private OnRefreshListener mOnRefreshListener;
    private ListAdapter mAdapter;
    private float mDownY = -1;
    private int mScrollDistance;
    private int mLastScrollDistance;

    public PTRListView(Context context) {
        this(context, null);
    }

    public PTRListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PTRListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshHeader = new FrameLayout(context);
        mProgress = new ProgressBar(context);
        mProgressHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mRefreshHeader.addView(mProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, mProgressHeight,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mRefreshHeader.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mProgress.setVisibility(GONE);
        addHeaderView(mRefreshHeader, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Sets the adapter again, so that headers added after setAdapter are wrapped with it, below
     * the refresh header.
     */
    public void reAddHeader() {
        if (mAdapter != null) {
            super.setAdapter(mAdapter);
        }
    }

    public void setEnablePullToRefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Height of the bar that covers the top of the list; the spinner opens below it. */
    public void setViewHigh(int high) {
        mViewHigh = high;
    }

    /** Vertical distance of the current touch, or the last one once it ended: down is positive. */
    public int getScrollDistance() {
        return mScrollDistance;
    }

    /** Distance of the touch before the current one. */
    public int getLastScrollDistance() {
        return mLastScrollDistance;
    }

    /** Shows the spinner as if a pull had been let go, without calling the refresh listener. */
    public void startRefresh() {
        mState = STATE_REFRESHING;
        setHeaderHeight(fullHeight());
    }

    /** Closes the refresh header: smoothly with true, at once with false. */
    public void onRefreshComplete(boolean smooth) {
        mState = STATE_IDLE;
        int from = mRefreshHeader.getLayoutParams().height;
        if (!smooth || from == 0) {
            setHeaderHeight(0);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A refresh started meanwhile keeps the header open.
                if (mState != STATE_REFRESHING) {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.start();
    }

    private int fullHeight() {
        return mViewHigh + mProgressHeight;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        params.height = height;
        mRefreshHeader.setLayoutParams(params);
        // ListView measures a row of height 0 as if unsized: with the spinner gone it is empty.
        mProgress.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrollDistance != 0) {
                    mLastScrollDistance = mScrollDistance;
                }
                mScrollDistance = 0;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollDistance = (int) (ev.getY() - mDownY);
                if (mEnablePullToRefresh && mState != STATE_REFRESHING
                        && (mState != STATE_IDLE || (mScrollDistance > 0 && isAtTop()))) {
                    // The header opens at half the finger's travel.
                    int height = Math.max(0, mScrollDistance / 2);
                    setHeaderHeight(height);
                    mState = height >= fullHeight() ? STATE_RELEASE_TO_REFRESH
                            : (height > 0 ? STATE_PULLING : STATE_IDLE);
                    if (mState != STATE_IDLE) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollDistance = (int) (ev.getY() - mDownY);
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                    cancelListTouch(ev);
                    return true;
                } else if (mState == STATE_PULLING) {
                    mState = STATE_IDLE;
                    setHeaderHeight(0);
                    cancelListTouch(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A pull is no tap or fling for the list underneath. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
