/*
 * Moves the view vertically by setting translationY from progress, holding the start or end value
 * outside the time range and interpolating linearly inside.
 */
package com.syteza.zhealthy.location.animation;

public class TranslationYAnimation extends AnimationController {
    @Override
    public void animationProgress(double progress) {

        if(mAnimationParameters != null){
            if(progress <= mAnimationParameters.mStartTime){
                mTaget.setTranslationY((float)mAnimationParameters.mStartValue);
            } else if(progress >= mAnimationParameters.mEndTime){
                mTaget.setTranslationY((float)mAnimationParameters.mEndValue);
            } else {
                // Example: 100 to -100 px over times 0 to 50 gives mFactor -4, so progress 10 sets
                // 60.
                double value = (progress - mAnimationParameters.mStartTime) * mAnimationParameters.mFactor;
                float resultValue = (float)mAnimationParameters.mStartValue + (float)value;
                mTaget.setTranslationY(resultValue);
            }
        }
    }
}
