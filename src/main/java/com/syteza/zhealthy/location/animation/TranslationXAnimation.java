/*
 * Moves the view horizontally by setting translationX from progress, clamped to the start and end
 * values outside the time range and linear inside it.
 */
package com.syteza.zhealthy.location.animation;

public class TranslationXAnimation extends AnimationController{

    @Override
    public void animationProgress(double progress) {

        if(mAnimationParameters != null){
            if(progress <= mAnimationParameters.mStartTime){
                mTaget.setTranslationX((float)mAnimationParameters.mStartValue);
            } else if(progress >= mAnimationParameters.mEndTime){
                mTaget.setTranslationX((float)mAnimationParameters.mEndValue);
            } else {
                // Example: 0 to 300 px over times 20 to 80 gives mFactor 5, so progress 50 sets
                // 150.
                double value = ((progress - mAnimationParameters.mStartTime) * mAnimationParameters.mFactor);
                float resultValue = (float)mAnimationParameters.mStartValue + (float)value;
                mTaget.setTranslationX(resultValue);
            }
        }
    }
}
