/*
 * Animates a view's layout height from progress, holding the start or end value outside the time
 * range and interpolating linearly inside.
 */
package com.syteza.zhealthy.location.animation;

import android.view.ViewGroup;

public class ViewHeightAnimation extends AnimationController {

    @Override
    public void animationProgress(double progress) {
        if(mAnimationParameters != null){
            if(progress <= mAnimationParameters.mStartTime){
                // Changing the height field alone would not relayout; handing the params back
                // through setLayoutParams requests a new layout. The view must already have layout
                // params.
                ViewGroup.LayoutParams layoutParams = mTaget.getLayoutParams();
                layoutParams.height = (int)mAnimationParameters.mStartValue;
                mTaget.setLayoutParams(layoutParams);
            } else if(progress >= mAnimationParameters.mEndTime){
                ViewGroup.LayoutParams layoutParams = mTaget.getLayoutParams();
                layoutParams.height = (int)mAnimationParameters.mEndValue;
                mTaget.setLayoutParams(layoutParams);
            } else {
                double value = (progress - mAnimationParameters.mStartTime) * mAnimationParameters.mFactor;
                // Start and offset are truncated separately, e.g. 100.7 plus 20.9 gives 100 + 20 =
                // 120 px.
                int resultValue = (int)mAnimationParameters.mStartValue + (int)value;
                ViewGroup.LayoutParams layoutParams = mTaget.getLayoutParams();
                layoutParams.height = resultValue;
                mTaget.setLayoutParams(layoutParams);
            }
        }
    }
}
