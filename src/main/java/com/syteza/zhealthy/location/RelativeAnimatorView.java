/*
 * A RelativeLayout that passes one animation progress value to its own listener and to each direct
 * child that implements AnimatorView. The child list is kept in step with addView and
 * onViewRemoved, so views added by inflation or code are included. A child that is itself a
 * RelativeAnimatorView passes the value further down.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syteza.zhealthy.location.animation.AnimatorView;

import java.util.ArrayList;
import java.util.List;

public class RelativeAnimatorView extends RelativeLayout implements AnimatorView {

    /**
     * Holds direct children only, in the order they were added.
     */
    private List<AnimatorView> mAnimatorViewList = new ArrayList<AnimatorView>();
    AnimationProgressListener mAnimationProgressListener = null;

    public RelativeAnimatorView(Context context) {
        super(context);
    }

    public RelativeAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof AnimatorView) {
            mAnimatorViewList.add((AnimatorView) child);
        }
        super.addView(child, index, params);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof AnimatorView) {
            mAnimatorViewList.remove(child);
        }
    }

    @Override
    public void setAnimationProgressListener(AnimationProgressListener animationProgressListener) {
        mAnimationProgressListener = animationProgressListener;
    }

    @Override
    public void setAnimationProgress(int progress) {
        setSelfAnmationProgress(progress);
        if (mAnimatorViewList != null && !mAnimatorViewList.isEmpty()) {
            for (AnimatorView animatorLayout : mAnimatorViewList) {
                animatorLayout.setAnimationProgress(progress);
            }
        }
    }

    @Override
    public void setSelfAnmationProgress(int progress) {
        if (mAnimationProgressListener != null) {
            mAnimationProgressListener.progress(progress);
        }
    }
}
