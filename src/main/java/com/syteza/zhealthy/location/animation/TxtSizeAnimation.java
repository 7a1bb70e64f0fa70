/*
 * Animates a TextView's text size from progress with the same clamped linear interpolation as the
 * other controllers.
 */
package com.syteza.zhealthy.location.animation;

import android.util.TypedValue;
import android.widget.TextView;

public class TxtSizeAnimation extends AnimationController{
    @Override
    public void animationProgress(double progress) {

        // instanceof is also false for a null view, so a missing or non-text target turns every
        // call into a no-op.
        if(mTaget instanceof TextView && mAnimationParameters != null){
            // Sizes use COMPLEX_UNIT_PX, so the values are raw pixels with no density or font
            // scaling.
            if(progress <= mAnimationParameters.mStartTime){
                ((TextView) mTaget).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mAnimationParameters.mStartValue);
            } else if(progress >= mAnimationParameters.mEndTime){
                ((TextView) mTaget).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mAnimationParameters.mEndValue);
            } else {
                double value = (progress - mAnimationParameters.mStartTime) * mAnimationParameters.mFactor;
                float resultValue = (float)mAnimationParameters.mStartValue + (float)value;
                ((TextView) mTaget).setTextSize(TypedValue.COMPLEX_UNIT_PX, resultValue);
            }
        }
    }
}
