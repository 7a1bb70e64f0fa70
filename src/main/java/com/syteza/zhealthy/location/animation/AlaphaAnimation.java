/*
 * Sets the view's alpha from progress: the start value up to the start time, the end value from
 * the end time, and a linear blend in between.
 */
package com.syteza.zhealthy.location.animation;

public class AlaphaAnimation extends AnimationController{
    @Override
    public void animationProgress(double progress) {

        if(mAnimationParameters != null){
            if(progress <= mAnimationParameters.mStartTime){
                mTaget.setAlpha((float)mAnimationParameters.mStartValue);
            } else if(progress >= mAnimationParameters.mEndTime){
                mTaget.setAlpha((float)mAnimationParameters.mEndValue);
            } else {
                // Example: alpha 0 to 1 over times 0 to 100 gives mFactor 0.01, so progress 50
                // yields 0.5.
                double value = (progress - mAnimationParameters.mStartTime) * mAnimationParameters.mFactor;
                float resultValue = (float) mAnimationParameters.mStartValue + (float)value;
                mTaget.setAlpha(resultValue);
            }
        }
    }
}
